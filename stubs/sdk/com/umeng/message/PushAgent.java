// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (no push service here). It keeps
// whether push is enabled and counts app starts; no message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * One agent per process. Push starts disabled until enable() is called.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";

    private static PushAgent instance;

    private final Context context;
    private volatile boolean enabled;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Called by every screen on create; the real agent reports the app start to its statistics.
     */
    public synchronized void onAppStart() {
        appStarts++;
        Log.d(TAG, "app start " + appStarts + " of " + context.getPackageName());
    }

    public void enable() {
        enabled = true;
        Log.d(TAG, "push enabled");
    }

    public void disable() {
        enabled = false;
        Log.d(TAG, "push disabled");
    }

    public boolean isEnabled() {
        return enabled;
    }
}
