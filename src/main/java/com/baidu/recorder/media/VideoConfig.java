package com.baidu.recorder.media;

/**
 * Video settings handed from the session to the camera: which camera, which encoder and the frame
 * size.
 */
public class VideoConfig {

    private boolean frontCamera;
    private boolean useSoftwareEncoder;
    private int width;
    private int height;

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setUseSoftwareEncoder(boolean useSoftwareEncoder) {
        this.useSoftwareEncoder = useSoftwareEncoder;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
