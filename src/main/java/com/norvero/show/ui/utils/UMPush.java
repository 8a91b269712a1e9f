package com.norvero.show.ui.utils;

import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.AppConstants;
import com.umeng.message.PushAgent;

/**
 * Umeng push for the application context.
 */
public class UMPush {

    private static final UMPush instance = new UMPush();

    private UMPush() {
    }

    public static UMPush getInstance() {
        return instance;
    }

    /**
     * Turns push on. Does not touch the preferences, because SkyApplication calls it before they
     * are loaded.
     */
    public void enable() {
        PushAgent.getInstance(SkyApplication.getInstance()).enable();
    }

    /**
     * Stores the live-notification choice under "live_notify" (read by SettingsActivity) and
     * turns push on or off to match.
     */
    public void enableNotify(boolean enable) {
        SkyApplication.savePreference(AppConstants.LIVE_NOTIFY, enable);
        PushAgent pushAgent = PushAgent.getInstance(SkyApplication.getInstance());
        if (enable) {
            pushAgent.enable();
        } else {
            pushAgent.disable();
        }
    }
}
