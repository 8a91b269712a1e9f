package com.norvero.show.ui.utils;

/**
 * Umeng share setup.
 */
public class UMShare {

    /**
     * Called once from SkyApplication.onCreate. Nothing to configure: the platform keys (WeChat,
     * QQ, Sina) would go to com.umeng.socialize.PlatformConfig, which no code here uses and the
     * stand-in does not provide.
     */
    public static void init() {
    }
}
