/*
 * Builds the HTTP endpoint addresses the app calls. The API host comes from the show.api.host
 * system property, read once at class load with a fallback host. Nearly every endpoint is that
 * base plus a fixed path, while the image, stream and gift-page addresses are fixed and ignore the
 * property. All fields are static final strings, so they cannot change once the class has loaded.
 */
package com.norvero.show.ui.constants;

public class HttpConstants {

    /**
     * Read during class initialization only: setting show.api.host after this class has loaded
     * leaves every endpoint on the old host. It must stay declared above the endpoints, which
     * concatenate it as they are initialized in declaration order.
     */
    public static final String BASE_PATH = "http://" + System.getProperty("show.api.host", "203.0.113.223") + "/";
    // host of the request classes, the chat address, gifts and agreements; set by show.server.host
    public static final String SERVER_PATH = "http://" + System.getProperty("show.server.host", "203.0.113.10") + "/";
    /**
     * These hosts are fixed and independent of show.api.host, so pointing the API elsewhere leaves
     * image and stream traffic where it was.
     */
    public static final String IMAGE_PATH = "http://img.liveshow.example/image/";//直播间背景
    public static final String RTMP_URL_PUSH = "rtmp://up.liveshow.example/liveapp/";//上行推流
    public static final String RTMP_URL_GET = "rtmp://down.liveshow.example/liveapp/";//下行链接

    //注册登录
    public static final String USER_REGISTER = BASE_PATH + "mapi!register.action";
    /**
     * Each constant already holds the full URL including host; paths come in two styles,
     * name.action after mapi!, room!, center! or rank!, and plain shop/ or mail/ paths.
     */
    public static final String USER_LOGIN = BASE_PATH + "mapi!accountLogin.action";
    public static final String UNION_LOGIN = BASE_PATH + "mapi!thirdLogin.action";
    //短信验证码
    public static final String GET_VERIFY_CODE = BASE_PATH + "mapi!verificationCode.action";
    //重置密码
    public static final String RESET_PASSWORD = BASE_PATH + "mapi!resetPwd.action";
    //修改用户信息
    public static final String MODIFY_USER_INFO = BASE_PATH + "center!modifyUserInfoApp.action";
    //上传身份审核信息
    public static final String IDENTIFICATION = BASE_PATH + "mapi!uploadCheckInfo.action";
    //创建直播间
    public static final String CREATE_ROOM = BASE_PATH + "mapi!live.action";
    //关注/取消关注
    public static final String FOLLOW = BASE_PATH + "room!follow.action";
    //反馈意见
    public static final String FEEDBACK = BASE_PATH + "mapi!feedback.action";
    //进入直播间
    public static final String GET_ROOM_INFO = BASE_PATH + "mapi!roomInfo.action";//获取直播间信息
    //关注列表
    public static final String GET_FOLLOWED_LIST = BASE_PATH + "mapi!collectionList.action";
    //送礼
    public static final String SEND_GIFT = BASE_PATH + "shop/send_gift";
    //榜单
    public static final String GET_SHOWER_RANKS = BASE_PATH + "rank!showerRankList.action?num=50";
    /**
     * Like the shower ranking above, these already carry ?num=50, so any further query parameter
     * must be joined with & rather than ?.
     */
    public static final String GET_USER_RANKS = BASE_PATH + "rank!userRankList.action?num=50";
    public static final String GET_SHARE_RANKS = BASE_PATH + "rank!shareRankList.action?num=50";
    //分享
    public static final String SHARE_LOG = BASE_PATH + "mapi!shareRecord.action";
    public static final String SHARE_URL = BASE_PATH + "center!share.action";
    //轮播图
    public static final String GET_BANNER = BASE_PATH + "mapi!banner.action";
    //直播间赠礼记录
    public static final String GET_ROOM_GIFT_LOG = BASE_PATH + "mapi!userGiftList.action";
    //上传直播间背景、头像
    public static final String UPLOAD_ROOM_POSTER = BASE_PATH + "mapi!uploadCover.action";
    public static final String UPLOAD_USER_ICON = BASE_PATH + "mapi!uploadHeadPortrait.action";
    //直播列表
    public static final String GET_ROOM_LIST = BASE_PATH + "mapi!liveHall.action";
    //余额查询
    public static final String GET_USER_COIN = BASE_PATH + "shop/shop_querybalance";
    //礼物清单
    public static final String GET_GIFT_CATEGORY = BASE_PATH + "shop/query_gift_menu";
    public static final String GET_GIFT_LIST = BASE_PATH + "shop/query_gift_group";
    /**
     * The agreement pages are static HTML under the API host, so they move with show.api.host as
     * well.
     */
    public static final String SHOWER_AGREEMENT = BASE_PATH + "agreement/shower.html";
    public static final String USER_AGREEMENT = BASE_PATH + "agreement/users.html";
    //Flash礼物
    public static final String GET_GIFT_HTML = "http://apk.streamhall.example/flashgifts/";
    //聊天室IP
    public static final String GET_CHAT_IP = BASE_PATH + "room!getRoomAddress.action";
    //主播信息
    public static final String GET_SHOWER_INFO = BASE_PATH + "room!getShowerInfo.action";
    //支付宝充值
    public static final String CREATE_ALIPAY_ORDER = BASE_PATH + "shop/shop_recharge";
    //获取系统消息
    public static final String GET_SYSTEM_MESSAGES = BASE_PATH + "mail/showMessageForApp.do";
    //删除系统消息
    public static final String DEL_SYSTEM_MESSAGE = BASE_PATH + "mail/deleteForApp.do";
}
