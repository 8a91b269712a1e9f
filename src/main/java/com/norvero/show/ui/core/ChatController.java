/*
 * Ties a live room's chat screen, input bar, gift popup and gift display areas to a chat server
 * connection and the app's HTTP calls. The page in the WebView calls back through the "android"
 * bridge; that call is posted to this Handler, which then fills the page with room data, asks the
 * server for the chat host and connects. Server events arrive through the MessageManager callbacks
 * and are sent to the page with javascript: URLs, shown as toasts or dialogs, or played in the
 * gift areas. The user's gold balance is cached on the User object, refreshed after recharge or a
 * sent gift, and saved through the application.
 */
package com.norvero.show.ui.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.personal.RechargeActivity;
import com.norvero.show.ui.activities.user.LoginActivity;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.entity.Gift;
import com.norvero.show.ui.entity.GiftMsg;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.http.UserBalanceResponse;
import com.norvero.show.ui.utils.BaseDialog;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.views.GiftPresentView;
import com.norvero.show.ui.views.LuxuryPresentView;
import com.norvero.show.ui.views.MyToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 聊天交互控制器，把消息相关的组件聚合在一起
 */
public class ChatController extends Handler implements UMShareListener, MessageManager.MessageHandler,
        GiftManager.GiftDataStateCallback, InputBarController.OptionsListener,
        GiftPopupController.OnGiftOptionListener, RequestUtil.ResultCallBack<UserBalanceResponse> {
    private static final String TAG = "ChatController";

    //自定义消息
    private static final int JS_LOAD_READY = 60;
    /**
     * Handler message codes, matched only by the switch in handleMessage.
     */
    private static final int SEND_GIFT = 250;

    // 充值请求
    private static final int REQUEST_RECHARGE = 204;

    //重要组件
    private ChatServer chatServer;

    /**
     * Shared gift data from the application; it is also handed to MessageManager and
     * GiftPopupController.
     */
    private GiftManager giftManager;

    // 上下文
    private BaseActivity activity;

    /**
     * Signed-in user read once at construction; its gold balance is updated in place and saved
     * back through the application.
     */
    private User user;
    /**
     * Room being watched; its follow flag and total income are changed locally after follow
     * requests and gift messages.
     */
    private Room shower;

    private MessageManager messageManager;

    // 普通礼物展示区域
    private GiftPresentView giftPresentArea;

    // 豪华礼物展示区域
    private LuxuryPresentView luxuryPresentArea;

    // 聊天屏幕
    private WebView chatScreen;

    // 输入区域
    private View inputBar;
    /**
     * Stays null when the controller is built with disableMessage, as does giftPopupController.
     */
    private InputBarController inputBarController;

    // 礼物窗口控制器
    private GiftPopupController giftPopupController;

    /**
     * With disableMessage the input bar is only hidden, and the input bar controller, gift popup
     * and gift list request are all skipped. The chat screen setup and balance refresh run in both
     * cases. The Handler has no looper argument, so it is bound to the looper of the thread that
     * builds it.
     */
    public ChatController(BaseActivity activity, View chatView, Room shower, boolean disableMessage) {
        this.activity = activity;
        this.shower = shower;
        user = SkyApplication.getInstance().getCurrentUser();

        chatServer = new ChatServer();
        giftManager = SkyApplication.getInstance().getGiftManager();
        messageManager = new MessageManager(chatServer, giftManager);
        messageManager.setMessageHandler(this);

        // 豪华礼物显示区域
        luxuryPresentArea = chatView.findViewById(R.id.chat_view_luxury_area);
        // 普通礼物显示区域
        giftPresentArea = chatView.findViewById(R.id.chat_view_gift_area);

        // 聊天屏幕
        chatScreen = chatView.findViewById(R.id.chat_view_chat_screen);
        // 输入面板
        inputBar = chatView.findViewById(R.id.chat_view_input_bar);
        if (disableMessage) {
            // 不允许聊天
            inputBar.setVisibility(View.INVISIBLE);
        } else {
            // 初始化输入界面
            inputBarController = new InputBarController(activity, inputBar, this);
            inputBarController.setFollowed(shower.isCollection());

            // 初始化礼物组件
            View giftInputPop = chatView.findViewById(R.id.chat_gift_popup_window);
            giftPopupController = new GiftPopupController(activity, giftInputPop, giftManager);
            giftPopupController.setOnGiftOptionListener(this);

            // 异步读取礼物列表
            giftManager.getGiftData(this);
        }

        // 初始化聊天屏幕
        initChatScreenConfig();

        // 加载用户余额
        refreshUserBalance();
    }

    /**
     * The page is transparent so the gift areas and video behind it show through. JavaScript must
     * be on, because every later update to the page is a javascript: URL.
     */
    private void initChatScreenConfig() {
        WebSettings settings = chatScreen.getSettings();

        chatScreen.setBackgroundColor(Color.TRANSPARENT);
        chatScreen.setVisibility(View.VISIBLE);

        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 滚动条覆盖在内容内部
        chatScreen.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //当系统大于等于3.0时候设置层类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Layer type NONE makes the view draw without an offscreen layer; the call exists only
            // from API 11 onward, hence the version check.
            chatScreen.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        chatScreen.loadUrl("file:///android_asset/index.html");
        // Page scripts reach JSInterface under the global name "android"; onJsLoadReady is the
        // call that starts the room setup.
        chatScreen.addJavascriptInterface(new JSInterface(), "android");
        chatScreen.clearCache(true);
        chatScreen.clearHistory();

        //增加H5支持
        chatScreen.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the alert is handled, so no dialog appears;
                // confirming after 300 ms lets the blocked script continue.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        result.confirm();
                    }
                }, 300);

                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Page console output goes to the app log with its line number and source, and
                // returning true marks the message as handled.
                MLog.e(this, cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                return true;
            }
        });
    }

    /**
     * Passes the callback straight to MessageManager; this class keeps no copy of it.
     */
    public void setLiveStateCallback(MessageManager.LiveStateCallback liveStateCallback) {
        messageManager.setLiveStateCallback(liveStateCallback);
    }

    // 关注主播
    public void onFollowClick() {
        // 防止用户关注自己
        if (user.getRoomId().equals(shower.getRoomId())) {
            // Compares room ids; a user whose own room id matches the room being shown is refused
            // before any request is made.
            activity.toast("不能关注自己");
            return;
        }
        // Asks for the opposite of the current flag. Local state changes only in onSuccess, so
        // onFailure still sees the old value. For example, while following, a failed request
        // reports that unfollowing failed.
        RequestUtil.follow(shower.getRoomId(), !shower.isCollection(),
                new RequestUtil.ResultCallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        shower.setCollection(!shower.isCollection());
                        inputBarController.setFollowed(shower.isCollection());
                        activity.toast((shower.isCollection() ? "成功" : "取消") + "关注主播");
                    }

                    @Override
                    public void onFailure(int status, String errorMessage) {
                        // 操作失败
                        activity.toast((shower.isCollection() ? "取消" : "添加") + "关注失败");
                    }
                }, activity);
    }

    // 分享主播
    public void onShareClick() {
        // 分享主播到各平台
        String title = String.format("「%s」傲娇开播ing，颜值巅峰、傲娇当道。速来围观本大仙！",
                shower.getNickName());
        String img = "http://images.example/image/" + shower.getRoomPic();
        // The share dialog offers the five listed platforms; the link carries the room owner's
        // skyId. The result reaches onResult, onError or onCancel below.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withText(title)
                .withTargetUrl(HttpConstants.SERVER_PATH + "center!share.action?skyId=" + shower.getSkyId())
                .withMedia(new UMImage(activity, img))
                .setCallback(this)
                .open();
    }

    //友盟分享回调
    public void onResult(SHARE_MEDIA platform) {
        activity.toast("分享成功");
        // Only a successful share is reported to the server, keyed by room id.
        RequestUtil.shareLog(shower.getRoomId());
    }

    public void onError(SHARE_MEDIA platform, Throwable t) {
        activity.toast("分享失败");
    }

    public void onCancel(SHARE_MEDIA platform) {
        activity.toast("分享取消");
    }

    //礼物选项卡监听 显示礼物
    public void onPopupGiftWindow() {
        popupGiftWindow();
    }

    @Override
    public void onSendMessage(String message) {
        chatServer.sendPublicChatMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case JS_LOAD_READY:
                // Runs on the Handler's thread rather than the bridge thread that posted
                // JS_LOAD_READY, because the WebView must be used from the thread it belongs to.
                chatScreen.loadUrl("javascript:show_notice()");
                initChatRoom();
                giftManager.loadGiftData();
                break;

            case SEND_GIFT:
                popupGiftWindow();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化聊天室
     */
    public void initChatRoom() {
        MLog.d(TAG, "init chat room:javascript:initRoomData('" + user.getSkyId() + "','" + shower.getSkyId() + "','" + shower.getUserLevel() + "','" + shower.getNickName() + "','" + shower.getRoomId() + "')");
        // Each argument goes through jsString, so quotes or backslashes in a nickname cannot end
        // the string literal early.
        chatScreen.loadUrl("javascript:initRoomData(" + jsString(user.getSkyId()) + "," + jsString(shower.getSkyId()) + "," + jsString(shower.getUserLevel()) + "," + jsString(shower.getNickName()) + "," + jsString(shower.getRoomId()) + ")");

        //获取服务器地址
        RequestParams request = new RequestParams(HttpConstants.SERVER_PATH + "room!getRoomAddress.action?roomId=" + shower.getRoomId() + "&skyId=" + user.getSkyId());
        // The reply is expected to be JSON with a chatHostPort object holding host and port, plus
        // a top-level seId that goes to connect. Network errors reach SimpleRequest's empty
        // onError, so no connection is attempted.
        x.http().get(request, new SimpleRequest() {
            @Override
            public void onSuccess(String result) {
                MLog.d(TAG, "chat server ip:" + result);
                final JSONObject json = JSON.parseObject(result);
                JSONObject values = json.getJSONObject("chatHostPort");
                chatServer.connect(values.getString("host"), values.getIntValue("port"),
                        json.getString("seId"), user, shower);
            }
        });
    }

    /*
     * 弹出礼物列表
     */
    public void popupGiftWindow() {
        inputBarController.hide();
        // Shows the cached balance at once; a fresh value arrives later through onSuccess if a
        // refresh is pending.
        giftPopupController.setBalance(user.getGoldBalance());
        giftPopupController.show();
        // 隐藏聊天屏幕
        chatScreen.setVisibility(View.INVISIBLE);
    }

    // 关闭礼物列表
    public void onGiftPopupHidden() {
        inputBarController.show();
        // 显示聊天屏幕
        chatScreen.setVisibility(View.VISIBLE);
    }

    public void onRecharge() {
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class), REQUEST_RECHARGE);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Only a RESULT_OK return counts; a cancelled recharge leaves the cached balance as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RECHARGE:
                    // 刷新用户余额
                    refreshUserBalance();
                    break;
                default:
                    break;
            }
        }
    }

    // 发送礼物事件
    @Override
    public void onSendGift(Gift gift, int count) {
        // The count goes as a decimal string, for example 5 becomes "5"; the target is the room
        // owner's skyId.
        RequestParams request = new SendGiftRequest(user.getSkyId(), shower.getRoomId(),
                Integer.toString(count), shower.getSkyId(), gift.getId());
        x.http().post(request, new SimpleRequest() {
            @Override
            public void onSuccess(String result) {
                MLog.d(TAG, result);
                // An empty reply is ignored without a toast. Otherwise the "error" field is both
                // the success flag, equal to "succ", and the message shown on failure.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = JSON.parseObject(result);
                    String failure = json.getString("error");
                    if ("succ".equals(failure)) {
                        // 发送礼物消息
                        chatServer.sendGiftMessage(json.getString("orderid"), shower);
                        giftPopupController.hide();

                        refreshUserBalance();
                    } else {
                        MyToast.showBottom(failure);
                    }
                }
            }
        });
    }

    /* 成功获取用户余额 */
    @Override
    public void onSuccess(UserBalanceResponse result) {
        //显示用户余额
        user.setGoldBalance(result.getGold_balance());
        // Null when chat is disabled, yet the balance is still stored on the user and saved.
        if (giftPopupController != null) {
            giftPopupController.setBalance(user.getGoldBalance());
        }

        // 保存用户信息
        SkyApplication.getInstance().saveUser(user);
    }

    /* 获取用户余额失败 */
    @Override
    public void onFailure(int status, String errMsg) {
        MLog.d(this, "get user balance failed:" + errMsg);
    }

    private void refreshUserBalance() {
        // This controller is the callback, so the result lands in onSuccess or onFailure of this
        // class.
        RequestUtil.getUserBalance(this, null);
    }

    public boolean onBackPressed() {
        // Returns true if either controller is missing. Otherwise both must return true, and the
        // gift popup is asked only when the input bar returns true.
        return inputBarController == null || giftPopupController == null ||
                inputBarController.onBackPressed() && giftPopupController.onBackPressed();
    }

    public void destroy() {
        // Disconnects first, then saves the user so the last balance is persisted.
        chatServer.disconnect();

        if (user != null) {
            SkyApplication.getInstance().saveUser(user);
        }
    }

    /**********************
     *    消息处理回调   *
     **********************
     **/
    // 错误消息
    @Override
    public void onErrorMessage(String message) {
        MyToast.showBottom(message);
    }

    @Override
    public void onMessageSent() {
        if (inputBarController != null) {
            // Clears typed text only after the server confirms the message, so a failed send keeps
            // the user's input.
            inputBarController.clearInput();
        }
    }

    // 房间禁言消息
    @Override
    public void onRoomShutUp(String message) {
        BaseDialog.getDialog(activity, "提示", message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    // 房间踢人
    @Override
    public void onRoomKickOut(String message) {
        MyToast.showBottom(message);
        // The toast is shown before finish, so the reason stays visible as the room closes.
        activity.finish();
    }

    // 设置管理员
    @Override
    public void onRoomSetAdmin(String message) {
        MyToast.showBottom(message);
    }

    // 飞屏消息
    @Override
    public void onFlyScreenMessage(String message) {
        MLog.d(this, "FlyScreen message:" + message);
    }

    // 系统消息
    @Override
    public void onSystemMessage(String message, int area) {
        // Area 1 goes to the public message list and 2 to the private one; 4 is only logged, and
        // any other area is dropped.
        switch (area) {
            case 1:
                chatScreen.loadUrl("javascript:Room.showPubMsg(" + jsString(message) + ")");
                break;
            case 2:
                chatScreen.loadUrl("javascript:Room.showPriMsg(" + jsString(message) + ")");
                break;
            case 4:
                MLog.d(this, "FlyScreen message:" + message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScreenMessage(String message) {
        MLog.d(this, "onScreenMessage:" + message);
        chatScreen.loadUrl("javascript:callJs(" + jsString(message) + ")");
    }

    private static String jsString(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    // 礼物回调
    @Override
    public void onGiftListLoaded(String giftJson) {
        MLog.d(TAG, "onGiftListLoaded:" + giftJson);
        // The whole gift list JSON goes to the page as one escaped string, so the page must parse
        // it.
        chatScreen.loadUrl("javascript:initGift(" + jsString(giftJson) + ")");
    }

    @Override
    public void onGiftCategoryLoaded(List<GiftManager.GiftCategory> categories) {
        // Not guarded against null, so it relies on the gift popup existing whenever categories
        // load.
        giftPopupController.setGiftCategories(categories);
    }

    public void setOnShowerPointUpdateListener(OnShowerPointUpdateListener onShowerPointUpdateListener) {
        this.onShowerPointUpdateListener = onShowerPointUpdateListener;
    }

    // 主播收入变化
    public interface OnShowerPointUpdateListener {
        void onShowerPointUpdate(long totalIncome);
    }

    private OnShowerPointUpdateListener onShowerPointUpdateListener;

    private void onShowerPointUpdate(GiftMsg giftMsg) {
        if (onShowerPointUpdateListener != null) {
            // Adds price times count to the stored total, for example 1000 + 10 × 5 = 1050, then
            // reports the new total. When no listener is set, the total is not updated at all.
            long totalIncome = shower.getTotalIncome() + giftMsg.getPrice() * giftMsg.getCount();
            shower.setTotalIncome(totalIncome);
            onShowerPointUpdateListener.onShowerPointUpdate(totalIncome);
        }
    }

    @Override
    public void onNormalGift(GiftMsg giftMsg) {
        MLog.d(this, "on normal gift:" + giftMsg.toString());
        // Normal and luxury gifts differ only in which area plays them; both add to the room
        // owner's income.
        giftPresentArea.presentGift(giftMsg);
        onShowerPointUpdate(giftMsg);
    }

    @Override
    public void onLuxuryGift(GiftMsg giftMsg) {
        MLog.d(this, giftMsg.toString());
        luxuryPresentArea.presentGift(giftMsg);
        onShowerPointUpdate(giftMsg);
    }

    final class JSInterface {
        @JavascriptInterface
        public void onJsLoadReady() {
            // Bridge methods run on a WebView background thread, so this only posts a message;
            // handleMessage does the work on the Handler's thread.
            sendEmptyMessage(JS_LOAD_READY);
        }

        @JavascriptInterface
        public void receiverPrivateMsg() {
        }

        @JavascriptInterface
        public void showGiftPop() {
        }

        @JavascriptInterface
        public void onLogin() {
            // 登陆帐号
            activity.startActivity(LoginActivity.class);
        }

        // 个人点击
        @JavascriptInterface
        public void personClick(String nickname, String skyId) {
        }
    }

    /**
     * Gives empty cancel, finish and error handlers so callers only write onSuccess; failures and
     * cancels are silently dropped.
     */
    public abstract static class SimpleRequest implements org.xutils.common.Callback.CommonCallback<String> {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }
    }

    /**
     * The POST parameters for the send-gift endpoint, held as fields with getters and setters and
     * logged when built.
     */
    public static class SendGiftRequest extends RequestParams {
        private String skyid;
        private String room_id;
        private String count;
        private String target_id;
        private String gift_group_id;
        /**
         * Field initializers run after the super call and before the constructor body, so the
         * session id of the user signed in at that moment is captured here.
         */
        private String session_id = SkyApplication.getInstance().getCurrentUser().getSessionId();

        public SendGiftRequest(String skyid, String room_id, String count, String target_id,
                               String gift_group_id) {
            super(HttpConstants.SERVER_PATH + "shop/send_gift");
            this.skyid = skyid;
            this.room_id = room_id;
            this.count = count;
            this.target_id = target_id;
            this.gift_group_id = gift_group_id;
            MLog.d(TAG, toString());
        }

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public String getSkyid() {
            return skyid;
        }

        public void setSkyid(String skyid) {
            this.skyid = skyid;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }

        public String getGift_group_id() {
            return gift_group_id;
        }

        public void setGift_group_id(String gift_group_id) {
            this.gift_group_id = gift_group_id;
        }
    }
}
