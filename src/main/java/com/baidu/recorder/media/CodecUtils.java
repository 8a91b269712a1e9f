package com.baidu.recorder.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Codec queries.
 */
public class CodecUtils {

    private static final String MIME_AVC = "video/avc";

    /**
     * true when the device has an H.264 (video/avc) encoder that is not a software codec.
     */
    public static boolean isHardwareEncoderAvailable(Context context) {
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder() || !supportsAvc(info)) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= 29) {
                if (info.isHardwareAccelerated()) {
                    return true;
                }
            } else if (!isSoftwareCodecName(info.getName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean supportsAvc(MediaCodecInfo info) {
        for (String type : info.getSupportedTypes()) {
            if (MIME_AVC.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The platform's software codecs are named OMX.google.* (and c2.android.* from Android 10).
     */
    private static boolean isSoftwareCodecName(String name) {
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
    }
}
