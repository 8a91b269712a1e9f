/*
 * Provides the ShareSDK plumbing used by the room share helpers. A ShareParamProvider supplies the
 * title, link, text, image and WeChat share type, and RoomShareParam fills these once from string
 * resources. Each per-platform builder is an RxJava Func1 that ignores its input and copies the
 * provider's values into that platform's ShareParams. invokeShare looks up the platform by name,
 * attaches the listener, calls the builder and starts the share, while DefaultShareListener only
 * logs outcomes.
 */
package com.norvero.show.ui.util.share;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norvero.show.ui.R;
import com.norvero.show.ui.presentation.ui.widget.CustomToast;
import com.norvero.show.ui.util.L;

import java.util.HashMap;

import rx.functions.Func1;

public class ShareHelper {

    private static final String LOG_TAG = "ShareHelper";

    /**
     * Contract read by every builder. The builders call these getters on each build, so they see
     * the values current at the time of the share. getShareImage is the only getter here without a
     * non-null annotation.
     */
    public interface ShareParamProvider {
        String getShareImage();
        @NonNull String getShareText();
        @NonNull String getShareTitleUrl();
        @NonNull String getShareTitle();
        int getWechatShareType();
    }

    /**
     * Computes all four strings once in the constructor, so a new room, anchor or title needs a
     * new instance.
     */
    public static final class RoomShareParam implements ShareParamProvider {
        private String shareTitleUrl;
        private String shareTitle;
        private String shareText;
        private String  imageurl;

        /**
         * @param title 创建房间名称
         * @param shareMode  1 房间分享 2个人分享
         */
        public RoomShareParam(Context context,String roomId,String anchorName,
                              String imagePath,String title,int shareMode ) {
            // Only mode 1 takes the room branch, while 2 and any other value take the user branch.
            // Both branches build the same link from roomId and use imagePath unchanged. They
            // differ in the title, which is a fixed resource for mode 1 but is formatted with
            // anchorName and title otherwise, and in which text resource is used.
            if (shareMode==1){
                shareTitle = context.getString(R.string.share_title);
                shareTitleUrl = context.getString(R.string.share_room_url, "http://www.share-host.example",roomId);
                shareText = context.getString(R.string.share_room_text,anchorName,title);
                imageurl=imagePath;
            }else {
                shareTitle = context.getString(R.string.share_title_user,anchorName,title);
                shareTitleUrl = context.getString(R.string.share_room_url, "http://www.share-host.example",roomId);
                shareText = context.getString(R.string.share_room_text_user,anchorName,title);
                imageurl=imagePath;
            }


        }

        @Override
        @NonNull  public String getShareTitleUrl() {
            return shareTitleUrl;
        }

        @Override
        @NonNull  public String getShareTitle() {
            return shareTitle;
        }

        @Override
        @NonNull public String getShareText() {
            return shareText;
        }

        @Override
        @NonNull public String getShareImage() {
            return imageurl;
        }
        @Override public int getWechatShareType(){
            // web page share type
            return 4;
        }
    }

    /**
     * The listener is set before share, so the callbacks for this share reach it. The builder
     * receives null because its input type is Void and no builder reads it. A runtime exception
     * from the builder propagates out of invokeShare before platform.share is reached.
     */
    public <T extends Platform.ShareParams> void invokeShare(String platformName, PlatformActionListener listener,
                                                             Func1<Void, T> shareParamBuilder) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        T shareParam = shareParamBuilder.call(null);
        platform.share(shareParam);
    }


    /**
     * Used by subclasses to report share start and failure, with the toast shown on the given
     * context.
     */
    protected void toastShort(Context context, @NonNull String msg) {
        CustomToast.makeCustomText(context, msg, 0).show();
    }


    /**
     * Logs completion and cancellation at info level and errors at error level; it neither retries
     * nor informs the user.
     */
    public static class DefaultShareListener implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
            L.i(LOG_TAG, "onComplete, platform=%s, i=%s, map=%s", platform.getName(), i, map);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            L.e(LOG_TAG, "onError, platform=%s, i=%s, throwable=%s", platform.getName(), i, throwable);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            L.i(LOG_TAG, "onCancel, platform=%s, i=%s", platform.getName(), i);
        }
    }

    /**
     * Fills the title link, title, text and image URL from the provider. QZoneParamBuilder and
     * SinaWeiboParamBuilder below set the same four fields in the same way.
     */
    public static final class QQParamBuilder implements Func1<Void, QQ.ShareParams> {

        private ShareParamProvider provider;

        public QQParamBuilder(ShareParamProvider provider) {
            this.provider = provider;
        }

        @Override
        public QQ.ShareParams call(Void aVoid) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitleUrl(provider.getShareTitleUrl()); // 标题的超链接
            sp.setTitle(provider.getShareTitle());
            sp.setText(provider.getShareText());
            sp.setImageUrl(provider.getShareImage());
            return sp;

        }
    }

    public static final class QZoneParamBuilder implements Func1<Void, QZone.ShareParams> {

        private ShareParamProvider provider;

        public QZoneParamBuilder(ShareParamProvider provider) {
            this.provider = provider;
        }

        @Override
        public QZone.ShareParams call(Void aVoid) {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitleUrl(provider.getShareTitleUrl()); // 标题的超链接
            sp.setTitle(provider.getShareTitle());
            sp.setText(provider.getShareText());
            sp.setImageUrl(provider.getShareImage());
            return sp;

        }

    }

    public static final class SinaWeiboParamBuilder implements Func1<Void, SinaWeibo.ShareParams> {

        private ShareParamProvider provider;

        public SinaWeiboParamBuilder(ShareParamProvider provider) {
            this.provider = provider;
        }

        @Override
        public SinaWeibo.ShareParams   call(Void aVoid) {

            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setTitleUrl(provider.getShareTitleUrl()); // 标题的超链接
            sp.setTitle(provider.getShareTitle());
            sp.setText(provider.getShareText());
            sp.setImageUrl(provider.getShareImage());
            return sp;
        }


    }

    /**
     * Besides the four common fields, sets the share type from the provider and sets the page URL
     * to the same link used as the title link.
     */
    public static final class WechatParamBuilder implements Func1<Void, Wechat.ShareParams> {

        private ShareParamProvider provider;

        public WechatParamBuilder(ShareParamProvider provider) {
            this.provider = provider;
        }

        @Override
        public Wechat.ShareParams  call(Void aVoid) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setTitleUrl(provider.getShareTitleUrl()); // 标题的超链接
            sp.setTitle(provider.getShareTitle());
            sp.setText(provider.getShareText());
            sp.setShareType(provider.getWechatShareType());
            sp.setUrl(provider.getShareTitleUrl());
            sp.setImageUrl(provider.getShareImage());
            return sp;
        }


    }

    /**
     * Sets the same fields as WechatParamBuilder, except that the title is taken from
     * getShareText, so the Moments title and text are identical.
     */
    public static final class WechatMomentsParamBuilder implements Func1<Void, WechatMoments.ShareParams> {

        private ShareParamProvider provider;

        public WechatMomentsParamBuilder(ShareParamProvider provider) {
            this.provider = provider;
        }

        @Override
        public WechatMoments.ShareParams  call(Void aVoid) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setTitleUrl(provider.getShareTitleUrl()); // 标题的超链接
            sp.setTitle(provider.getShareText());
            sp.setText(provider.getShareText());
            sp.setShareType(provider.getWechatShareType());
            sp.setUrl(provider.getShareTitleUrl());
            sp.setImageUrl(provider.getShareImage());
            return sp;
        }
    }


}
