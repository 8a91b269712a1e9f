/*
 * Entry login screen with two button panels that slide in and out of view. The phone button opens
 * the phone or email form. The Sina, WeChat and QQ buttons authorize through UMShareAPI. That runs
 * OAuth if needed, then fetches the platform profile into this activity's onComplete. onComplete
 * copies the profile fields into the open* fields and calls RequestUtil.unionLogin. On success the
 * user and those fields go to preferences and the main screen opens. onActivityResult must forward
 * results to mShareAPI so the SDK receives replies from the platform screens.
 */
package com.norvero.show.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.RequestUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity implements UMAuthListener, RequestUtil.ResultCallBack<UserResponse> {

    /**
     * Platform codes sent as openType to unionLogin and stored under "open_type"; the values are
     * passed on unchanged.
     */
    private static final int WEIBO = 2;
    private static final int WECHAT = 28;
    private static final int QQ = 1;

    @Bind(R.id.login_buttons_layout_1)
    View buttonsLayout1;
    @Bind(R.id.login_buttons_layout_2)
    View buttonsLayout2;

    private UMShareAPI mShareAPI;

    /**
     * Per-attempt login data, filled in onComplete and read in onSuccess. unionId is assigned only
     * for WeChat, so for QQ and Sina it keeps its earlier value, which is "" on a fresh activity.
     */
    private int openType = 0;
    private String openId = "";
    private String unionId = "";
    private String nickName = "";
    private String userIcon = "";

    /**
     * Loaded once in afterViewBind and reused for both panels on every swap.
     */
    private Animation slideInFromBottom, slideOutToBottom;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        mShareAPI = UMShareAPI.get(this);
        slideInFromBottom = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        slideOutToBottom = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
    }

    @OnClick(R.id.login_btn_other)
    public void other() {
        // Starts the slide animations and switches visibility at once, so panel 2 takes over the
        // layout immediately while the animations play.
        buttonsLayout1.startAnimation(slideOutToBottom);
        buttonsLayout2.startAnimation(slideInFromBottom);
        buttonsLayout2.setVisibility(View.VISIBLE);
        buttonsLayout1.setVisibility(View.GONE);
    }

    @OnClick(R.id.login_btn_cancel)
    public void cancel() {
        // The reverse of other, bringing panel 1 back and hiding panel 2.
        buttonsLayout1.startAnimation(slideInFromBottom);
        buttonsLayout2.startAnimation(slideOutToBottom);
        buttonsLayout1.setVisibility(View.VISIBLE);
        buttonsLayout2.setVisibility(View.GONE);
    }

    @OnClick(R.id.login_btn_phone)
    public void phone() {
        startActivity(CellphoneLoginActivity.class);
    }

    @OnClick(R.id.login_btn_sina)
    public void sina() {
        doAuthorize(SHARE_MEDIA.SINA);
    }

    @OnClick(R.id.login_btn_wechat)
    public void wechat() {
        doAuthorize(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.login_btn_qq)
    public void qq() {
        doAuthorize(SHARE_MEDIA.QQ);
    }

    private void doAuthorize(SHARE_MEDIA share_media) {
        // If the platform is already authorized, the profile is fetched directly. Otherwise OAuth
        // runs first and its completion fetches the profile. Both paths deliver the profile to
        // this activity's own UMAuthListener methods. The anonymous listener handles only the
        // OAuth step.
        if (mShareAPI.isAuthorize(this, share_media))
            mShareAPI.getPlatformInfo(LoginActivity.this, share_media, LoginActivity.this);
        else
            mShareAPI.doOauthVerify(this, share_media, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    mShareAPI.getPlatformInfo(LoginActivity.this, share_media, LoginActivity.this);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    toast("第三方授权失败");
                    throwable.printStackTrace();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    // Here "this" is the anonymous listener, not the activity.
                    MLog.d(this, "授权取消");
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so it can complete authorization started by
        // doOauthVerify.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Case labels are SHARE_MEDIA constants. Inside the bodies, WECHAT, QQ and WEIBO are this
        // class's int codes, so "openType = QQ" stores 1. Another platform matches no case, the
        // fields keep their previous values, and unionLogin still runs. Keys missing from the map
        // give null values.
        switch (share_media){
            case WEIXIN:
                openType = WECHAT;
                openId = map.get("openid");
                unionId = map.get("unionid");
                nickName = map.get("nickname");
                userIcon = map.get("headimgurl");
                break;
            case QQ:
                openType = QQ;
                openId = map.get("openid");
                nickName = map.get("screen_name");
                userIcon = map.get("profile_image_url");
                break;
            case SINA:
                openType = WEIBO;
                // Sina's profile arrives as one JSON string under "result", so the fields are read
                // from the parsed object instead of directly from the map.
                JSONObject json = JSON.parseObject(map.get("result"));
                openId = json.getString("idstr");
                nickName = json.getString("screen_name");
                userIcon = json.getString("avatar_large");
                break;
        }
        logD("Third login onComplete data:" + map);
        // Both the context and the result callback are this activity, so the response comes to
        // onSuccess or onFailure below.
        RequestUtil.unionLogin(openType, openId, unionId, nickName, userIcon, this, this);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        toast("拉取用户信息失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        logD("取消拉取用户信息");
    }

    @Override
    public void onSuccess(UserResponse result) {
        SkyApplication.getInstance().saveUser(result.getData());
        // The fields saved here come from the most recent onComplete. Only this activity is
        // finished afterwards.
        SkyApplication.savePreference("open_type", openType);
        SkyApplication.savePreference("open_id", openId);
        SkyApplication.savePreference("union_id", unionId);
        SkyApplication.savePreference("nick_name", nickName);
        SkyApplication.savePreference("user_icon", userIcon);
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onFailure(int code, String message) {
        toast(message);
    }
}
