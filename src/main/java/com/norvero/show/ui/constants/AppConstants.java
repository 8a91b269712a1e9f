/*
 * Holds app-wide constants. A static block picks one set of server, image, stream, gift-page and
 * payment-notify addresses by VERSION. Drawable tables map level badges, and fixed strings serve
 * as keys and share texts. The address fields are filled once, when the class is first loaded, and
 * nothing in this class changes them afterwards.
 */
package com.norvero.show.ui.constants;

import com.norvero.show.ui.R;

public class AppConstants {

    // selects which set of server addresses below is used
    public static final int VERSION = 1;

    /**
     * Not final, so each stays null unless the branch chosen by VERSION sets it: with VERSION 0
     * all six are null, and with VERSION 3 ALIPAY_NOTIFY_URL stays null.
     */
    public static String BASE_PATH;
    public static String BASE_HEAD_PATH;//头像路径
    public static String BASE_HALL_PATH;
    public static String RTMP_URL;//直播地址
    public static String GET_GIFT_HTML;
    public static String ALIPAY_NOTIFY_URL;

    static {
        // Runs once at class load, and since VERSION is 1 only the second branch's values take
        // effect.
        switch (VERSION) {
            case 0:
                break;
            case 1:
                BASE_PATH = "http://www.liveshow.example/";
                BASE_HEAD_PATH = "http://img.liveshow.example/header/";
                BASE_HALL_PATH = "http://img.liveshow.example/image/";
                RTMP_URL = "rtmp://down.liveshow.example/liveapp/";
                GET_GIFT_HTML = "http://apk.streamhall.example/flashgifts/";
                ALIPAY_NOTIFY_URL = "http://www.liveshow.example/aliqbpay_notify/notify";
                break;
            case 2:
                BASE_PATH = "http://www.streamhall.example/";
                BASE_HEAD_PATH = "http://pic.streamhall.example/header/";
                BASE_HALL_PATH = "http://pic.streamhall.example/image/";
                RTMP_URL = "rtmp://dllv.streamhall.example/hall/";
                GET_GIFT_HTML = "http://apk.streamhall.example/flashgifts/";
                ALIPAY_NOTIFY_URL = "http://www.streamhall.example/aliqbpay_notify/notify";
                break;
            case 3:
                BASE_PATH = "http://mshow.partyroom.example/";
                BASE_HEAD_PATH = "http://imgshow.partyroom.example/header/";
                BASE_HALL_PATH = "http://imgshow.partyroom.example/image/";
                RTMP_URL = "rtmp://203.0.113.86/live/";
                GET_GIFT_HTML = "http://apk.streamhall.example/flashgifts/";
                break;
        }
    }

    /**
     * Twenty badges, with h1 at index 0 through h20 at index 19; any index outside 0..19 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] HOST_LEVEL = {
            R.drawable.h1,
            R.drawable.h2,
            R.drawable.h3,
            R.drawable.h4,
            R.drawable.h5,
            R.drawable.h6,
            R.drawable.h7,
            R.drawable.h8,
            R.drawable.h9,
            R.drawable.h10,
            R.drawable.h11,
            R.drawable.h12,
            R.drawable.h13,
            R.drawable.h14,
            R.drawable.h15,
            R.drawable.h16,
            R.drawable.h17,
            R.drawable.h18,
            R.drawable.h19,
            R.drawable.h20,
    };

    /**
     * Twenty-three badges, with v0 at index 0 through v22 at index 22, so index and badge number
     * match here, unlike in HOST_LEVEL.
     */
    public static final int[] USER_LEVEL = {
            R.drawable.v0,
            R.drawable.v1,
            R.drawable.v2,
            R.drawable.v3,
            R.drawable.v4,
            R.drawable.v5,
            R.drawable.v6,
            R.drawable.v7,
            R.drawable.v8,
            R.drawable.v9,
            R.drawable.v10,
            R.drawable.v11,
            R.drawable.v12,
            R.drawable.v13,
            R.drawable.v14,
            R.drawable.v15,
            R.drawable.v16,
            R.drawable.v17,
            R.drawable.v18,
            R.drawable.v19,
            R.drawable.v20,
            R.drawable.v21,
            R.drawable.v22,
    };

    /**
     * Field names and string values differ (ACCOUNT holds user_name, PASSWORD holds user_pwd), so
     * search for the value when tracing the same key elsewhere.
     */
    public static final String USER_INFO = "user_info";
    public static final String ACCOUNT = "user_name";
    public static final String PASSWORD = "user_pwd";

    public static final String NICK_NAME = "nick_name";
    public static final String USER_ICON = "user_icon";

    public static final String OPEN_ID = "open_id";
    public static final String UNION_ID = "union_id";
    public static final String OPEN_TYPE = "open_type";//第三方平台登录类型

    public static final String LIVE_NAME = "live_name";
    public static final String LIVE_NOTIFY = "live_notify";

    /**
     * Two %s slots, filled in order by String.format; passing only one argument throws
     * MissingFormatArgumentException.
     */
    public static final String SHOWER_SHARE_TEMPLATE = "「%s」傲娇开播ing「%s」速来围观本大仙！";
    /**
     * Only one %s slot; String.format ignores any extra arguments.
     */
    public static final String USER_SHARE_TEMPLATE = "「%s」傲娇开播ing，颜值巅峰、傲娇当道。速来围观本大仙！";

}
