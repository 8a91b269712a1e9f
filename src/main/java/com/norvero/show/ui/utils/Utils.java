package com.norvero.show.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.norvero.show.ui.constants.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Closes the stream if it is not null; an error while closing is only printed.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dp to pixels for the screen's density, rounded, e.g. 50 dp is 150 px at density 3.
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. Returns null if reading fails.
     */
    public static String readString(InputStream ins) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = ins.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeStream(ins);
        }
    }

    /**
     * Shows the viewer level badge: level n is AppConstants.USER_LEVEL[n] (v0 to v22); levels out
     * of range show the nearest end.
     */
    public static void setUserLevel(int level, ImageView view) {
        view.setImageResource(AppConstants.USER_LEVEL[clamp(level, AppConstants.USER_LEVEL.length)]);
    }

    /**
     * Shows the anchor level badge: level n is AppConstants.HOST_LEVEL[n - 1] (h1 to h20); levels
     * out of range show the nearest end.
     */
    public static void setHostLevel(int level, ImageView view) {
        view.setImageResource(AppConstants.HOST_LEVEL[clamp(level - 1, AppConstants.HOST_LEVEL.length)]);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(index, length - 1));
    }
}
