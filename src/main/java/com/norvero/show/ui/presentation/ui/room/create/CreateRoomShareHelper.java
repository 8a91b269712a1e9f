/*
 * Builds and starts a ShareSDK share for a room being created, for whichever platform object the
 * caller passes in. The constructor stores the room, anchor, image and listener. setTitle turns
 * them into a RoomShareParam in room-share mode 1. share then picks a per-platform parameter
 * builder over that provider and hands it to the inherited invokeShare. setTitle must run before
 * share, because the provider field stays null until then.
 */
package com.norvero.show.ui.presentation.ui.room.create;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norvero.show.ui.util.share.ShareHelper;

import rx.functions.Func1;

/**
 * Shares a newly created room. The share parameters exist only after setTitle has supplied
 * the room title.
 */
public class CreateRoomShareHelper extends ShareHelper {
    private String mRoomId;
    private String mAnchorName;
    private String mImagePath;
    private PlatformActionListener listener;
    /**
     * Null until setTitle runs, and each later setTitle replaces it; a share uses whichever
     * provider is current when share is called.
     */
    private ShareParamProvider provider;
    private Context mContext;

    public CreateRoomShareHelper(Context context, String roomId, String anchorName, String imagepath, PlatformActionListener listener) {
        mContext = context;
        mRoomId = roomId;
        mAnchorName = anchorName;
        mImagePath = imagepath;
        this.listener = listener;
    }

    public void setTitle(String title) {
        provider = new RoomShareParam(
                mContext, mRoomId, mAnchorName, mImagePath,title,1);
    }

    public void share(Platform platform) {
        String platformName = platform.getName();
        invokeShare(platformName, listener, parseParam(platform));
    }

    /**
     * Chooses the builder by the runtime class of the platform. Wechat and WechatMoments both get
     * a WechatParamBuilder, and any other platform throws IllegalArgumentException before
     * invokeShare is reached.
     */
    private Func1<Void, ? extends Platform.ShareParams> parseParam(Platform platform) {
        Func1<Void, ? extends Platform.ShareParams> shareParamFun;
        if (platform instanceof QQ) {
            shareParamFun = new QQParamBuilder(provider);
        } else if (platform instanceof QZone) {
            shareParamFun = new QZoneParamBuilder(provider);
        } else if (platform instanceof Wechat) {
            shareParamFun = new WechatParamBuilder(provider);
        } else if (platform instanceof WechatMoments) {
            shareParamFun = new WechatParamBuilder(provider);
        } else if (platform instanceof SinaWeibo) {
            shareParamFun = new SinaWeiboParamBuilder(provider);
        } else {
            throw new IllegalArgumentException("Unsupported platform!");
        }
        return shareParamFun;
    }

}
