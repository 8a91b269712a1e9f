// Stand-in for the Umeng social SDK's com.umeng.socialize.UMShareAPI, used for third-party sign-in.
// No platform client is installed here: each platform authorises at once with an account of its
// own (the same account every time), and its profile comes back keyed as that platform keys it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One instance per process. Answers arrive on the main thread, after the call returns, as the SDK
 * delivers them.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * true once doOauthVerify or getPlatformInfo has authorised the platform in this process.
     */
    public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /**
     * Authorises the platform; onComplete gets the account's id and access token.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openId = openId(platform);
        if (openId == null) {
            deliverError(platform, ACTION_AUTHORIZE, listener);
            return;
        }
        synchronized (this) {
            authorized.add(platform);
        }
        final Map<String, String> data = new HashMap<>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", openId);
        data.put("access_token", token(platform));
        data.put("expires_in", "7776000");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /**
     * Fetches the account's profile. WeChat answers openid, unionid, nickname, headimgurl; QQ answers
     * openid, screen_name, profile_image_url; Weibo answers "result", its user JSON (idstr,
     * screen_name, avatar_large).
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openId = openId(platform);
        if (openId == null) {
            deliverError(platform, ACTION_GET_PROFILE, listener);
            return;
        }
        synchronized (this) {
            authorized.add(platform);
        }
        final Map<String, String> data = new HashMap<>();
        switch (platform) {
            case WEIXIN:
                data.put("openid", openId);
                data.put("unionid", "weixin-unionid-1");
                data.put("nickname", "weixin-user-1");
                data.put("headimgurl", "http://avatar.example/weixin/" + openId + ".png");
                break;
            case QQ:
                data.put("openid", openId);
                data.put("screen_name", "qq-user-1");
                data.put("profile_image_url", "http://avatar.example/qq/" + openId + ".png");
                break;
            case SINA:
                JSONObject user = new JSONObject();
                user.put("idstr", openId);
                user.put("screen_name", "sina-user-1");
                user.put("avatar_large", "http://avatar.example/sina/" + openId + ".png");
                data.put("result", user.toJSONString());
                break;
        }
        data.put("access_token", token(platform));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * Nothing is started for a result here: authorisation needs no other app.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The account each sign-in platform authorises with; null for a platform that offers no
     * sign-in.
     */
    private static String openId(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "weixin-openid-1";
            case QQ:
                return "qq-openid-1";
            case SINA:
                return "sina-uid-1";
            default:
                return null;
        }
    }

    private static String token(SHARE_MEDIA platform) {
        return platform.name().toLowerCase(Locale.US) + "-token-1";
    }

    private void deliverError(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, action, new IllegalArgumentException(platform + " offers no sign-in"));
            }
        });
    }
}
