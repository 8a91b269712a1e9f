package com.baidu.recorder.config;

/**
 * Video settings of a session. The requested size is what the caller asked for; the adapted size
 * is the preview size the camera actually delivers, set by the camera controller once the camera
 * is open. Until then the adapted size is the requested one.
 */
public class SessionConfig {

    private int videoWidth = 1280;
    private int videoHeight = 720;
    private int captureFps = 15;
    private int bitrate = 1024000;
    /**
     * 1 selects the front camera, 0 the back camera.
     */
    private int orientation = 0;
    private int adaptedVideoWidth = 0;
    private int adaptedVideoHeight = 0;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setCaptureFps(int captureFps) {
        this.captureFps = captureFps;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getVideoBitrate() {
        return bitrate;
    }

    public int getVideoFrameRate() {
        return captureFps;
    }

    /**
     * Records the preview size the camera delivers.
     */
    public void setAdaptedVideoSize(int width, int height) {
        adaptedVideoWidth = width;
        adaptedVideoHeight = height;
    }

    public int getAdaptedVideoWidth() {
        return adaptedVideoWidth > 0 ? adaptedVideoWidth : videoWidth;
    }

    public int getAdaptedVideoHeight() {
        return adaptedVideoHeight > 0 ? adaptedVideoHeight : videoHeight;
    }
}
