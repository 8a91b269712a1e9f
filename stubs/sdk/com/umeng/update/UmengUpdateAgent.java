// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (no update service here).
// The check always finds no newer version, so nothing is shown.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    /**
     * Checks for a newer version of the calling app. There is no update service, so the installed
     * version is the latest one and no dialog appears.
     */
    public static void update(Context context) {
        Log.d(TAG, "no update found for " + context.getPackageName());
    }
}
