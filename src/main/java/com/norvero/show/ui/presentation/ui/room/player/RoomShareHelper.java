/*
 * Wires the five share buttons of a room's bottom share panel to ShareSDK. The constructor finds
 * each button and builds one personal-share RoomShareParam from the logged-in user's avatar. It
 * then subscribes every button through subscribeShareClick, with a builder for that button's
 * platform. A click shows a toast, hides the panel and calls the inherited invokeShare with a
 * DefaultShareListener, which only logs the outcome. The click subscriptions live in one
 * CompositeSubscription that unsubscribeAll cancels, and showShareLayout and hideShareLayout
 * toggle the panel.
 */
package com.norvero.show.ui.presentation.ui.room.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jakewharton.rxbinding.view.RxView;
import com.norvero.show.ui.R;
import com.norvero.show.ui.data.bean.LoginInfo;
import com.norvero.show.ui.data.repository.SourceFactory;
import com.norvero.show.ui.domain.LocalDataManager;
import com.norvero.show.ui.util.share.ShareHelper;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class RoomShareHelper extends ShareHelper {

    private static final String LOG_TAG = "RoomShareHelper";

    /**
     * Collects every click subscription made in the constructor, so that unsubscribeAll can cancel
     * them together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    private View shareLayout;
    private LinearLayout mQQ,mQzone,mWechat,mWechatCircle,mWeibo ;

    private ShareParamProvider shareParamProvider;

    private Action1<Void> onShareBegin;
    private PlatformActionListener actionListener;

    public RoomShareHelper(@NonNull View shareBottom, String roomId, String anchorName) {

        shareLayout=shareBottom;
        mQQ = (LinearLayout) shareBottom.findViewById(R.id.player_share_ll_qq);
        mQzone = (LinearLayout) shareBottom.findViewById(R.id.player_share_ll_qzone);
        mWechat = (LinearLayout) shareBottom.findViewById(R.id.player_share_ll_wechat);
        mWechatCircle = (LinearLayout) shareBottom.findViewById(R.id.player_share_ll_circle);
        mWeibo = (LinearLayout) shareBottom.findViewById(R.id.player_share_ll_weibo);

        LoginInfo info= LocalDataManager.getInstance().getLoginInfo();

        // Mode 2 selects the user-style title and text. The title argument is empty here, so the
        // formatted strings receive an empty title, and the image is the current user's avatar
        // path passed through SourceFactory.wrapPath.
        shareParamProvider = new RoomShareParam(shareBottom.getContext(), roomId,
                anchorName,SourceFactory.wrapPath(info.getAvatar()),"",2);
        actionListener = new DefaultShareListener();
        onShareBegin = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                hideShareLayout();
            }
        };

        subscribeShareClick(mQQ, QQ.NAME, new QQParamBuilder(shareParamProvider));
        subscribeShareClick(mQzone,QZone.NAME,new QZoneParamBuilder(shareParamProvider));
        subscribeShareClick(mWeibo,SinaWeibo.NAME,new SinaWeiboParamBuilder(shareParamProvider));

        subscribeShareClick(mWechat,Wechat.NAME,new WechatParamBuilder(shareParamProvider));

        subscribeShareClick(mWechatCircle,WechatMoments.NAME,new WechatMomentsParamBuilder(shareParamProvider));

    }
    protected void hideShareLayout() {
        shareLayout.setVisibility(View.INVISIBLE);
    }

    private <T extends Platform.ShareParams> void subscribeShareClick(final View view, final String platformName,
                                                                      final Func1<Void, T> shareParamBuilder) {
        // throttleFirst lets one click through and drops further clicks for 50 ms, so taps at 0,
        // 30 and 80 ms start shares only at 0 and 80. The map step runs the builder first, so an
        // exception thrown there reaches the error action and shows the failure toast instead of
        // sharing. invokeShare then runs the builder again for the actual share.
        Subscription shareSub = RxView.clicks(view)
                .throttleFirst(50, TimeUnit.MILLISECONDS)
                .map(shareParamBuilder)
                .subscribe(new Action1<T>() {
                               @Override
                               public void call(T shareParam) {
                                   toastShort(view.getContext(), "开始分享");
                                   hideShareLayout();

                                   invokeShare(platformName, actionListener, shareParamBuilder);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                toastShort(view.getContext(), "分享失败");
                            }
                        });
    
        mSubscriptions.add(shareSub);
    }


    /**
     * The context is used only to load the slide-in animation, which starts after the panel has
     * been made visible.
     */
    protected void showShareLayout(Context context) {
        shareLayout.setVisibility(View.VISIBLE);
		Animation headerAnim= AnimationUtils.loadAnimation(context, R.anim.room_buttom_in);
		shareLayout.startAnimation(headerAnim);
    }

    /**
     * Cancels all the click streams at once, after which the buttons no longer start shares. Under
     * RxJava's CompositeSubscription rules, any subscription added afterwards is cancelled
     * immediately.
     */
    public final void unsubscribeAll() {
        mSubscriptions.unsubscribe();
    }




}
