// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (no analytics service
// here). It keeps the page sessions it is told about in the log instead of reporting them.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Page session tracking: onResume starts a session for the given screen and onPause ends it,
 * logging its duration.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static String currentPage;
    private static long resumedAt;

    public static synchronized void onResume(Context context) {
        currentPage = context.getClass().getName();
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "session start: " + currentPage);
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        if (page.equals(currentPage)) {
            Log.d(TAG, "session end: " + page + " after " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            currentPage = null;
        }
    }
}
