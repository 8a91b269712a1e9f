package com.norvero.show.ui.core;

/**
 * 协议及配置访问类
 */
public interface ProtocolDef {

    /**
     * 打印
     */
    public boolean SOCKET_DEBUG = false;

    /**
     * 心跳请求包
     */
    public static final int CMDNO_KEEP_LIVE_REQ = 0x1000;

    /**
     * 心跳应答包
     */
    public static final int CMDNO_KEEP_LIVE_RESP = 0x2000;

    /**
     * 进入频道请求包
     */
    public static final int CMDNO_JOIN_ROOM_REQ = 0x1102;

    /***
     * 进入频道应答包
     */
    public static final int CMDNO_JOIN_ROOM_RESP = 0x2102;

    /***
     * 退出频道请求包
     */
    public static final int CMDNO_LEAVE_ROOM_REQ = 0x1109;

    /***
     * 退出频道应答包
     */
    public static final int CMDNO_LEAVE_ROOM_RESP = 0x2109;

    /***
     * 订阅频道请求包
     */
    public static final int CMDNO_SUB_CHANNEL_REQ = 0x1103;

    /***
     * 订阅频道应答包
     */
    public static final int CMDNO_SUB_CHANNEL_RESP = 0x2103;

    /***
     * 取消订阅频道请求包
     */
    public static final int CMDNO_UNSUB_CHANNEL_REQ = 0x1104;

    /***
     * 取消订阅频道应答包
     */
    public static final int CMDNO_UNSUB_CHANNEL_RESP = 0x2104;

    /***
     * PC媒体通知包
     */
    public static final int CMDNO_PC_MEDIA_NOTIFY = 0x2000;

    /**
     * 客户端快速登录请求包
     */
    public static final int CMDNO_CLIENT_QUICK_LOGIN_REQ = 0x1105;

    /**
     * 客户端快速登录应答包
     */
    public static final int CMDNO_CLIENT_QUICK_LOGIN_RESP = 0x2105;

    /***
     * 消息发送请求包
     */
    public static final int CMDNO_MSG_SEND_REQ = 0x1110;
    /**
     * 消息发送通知包
     */
    public static final int CMDNO_MSG_SEND_NOTIFY = 0x3110;
    /**
     * 消息发送应答包
     */
    public static final int CMDNO_MSG_SEND_RESP = 0x2110;

    /***
     * 虚拟用户列表请求包
     */
    public static final int CMDNO_VIRTUALUSERLIST_REQ = 0x2111;

    /***
     * 虚拟用户列表通知包，包括进入
     */
    public static final int CMDNO_VIRTUALUSERLIST_NOTIFY = 0x1111;

    /**
     * JSON通知消息
     */
    public static final int CMDNO_JSON_INFO_NOTIFY = 0x310f;

    /**
     * 返回自己信息的通知消息
     */
    public static final int CMDNO_USERSELF_BYKICKOFF_NOTIFY = 0x3104;

    /**
     * 频道用户列表通知消息
     */
    public static final int CMDNO_USERLIST_NOTIFY = 0x3105;

    /**
     * 频道用户更新通知消息
     */
    public static final int CMDNO_USERUPDATE_NOTIFY = 0x3106;

    /**
     * 频道列表通知消息
     */
    public static final int CMDNO_CHANNELLIST_NOTIFY = 0x3107;

    /**
     * 频道直播显示
     */
    public static final int CMDNO_LIVESTATUS_NOFITY = 0x3108;

    /**
     * 点歌评分通知
     */
    public static final int CMDNO_SHOW_SCOREUSER_NOTIFY = 0x3109;

    /**
     * 歌曲信息
     */
    public static final int CMDNO_SONG_INFO_NOTIFY = 0x310C;

    /**
     * 所有支持的命令字
     */
    public static final int[] CmdValue = { CMDNO_CLIENT_QUICK_LOGIN_RESP,
            CMDNO_JSON_INFO_NOTIFY, CMDNO_SONG_INFO_NOTIFY,
            CMDNO_MSG_SEND_RESP, CMDNO_JOIN_ROOM_RESP, CMDNO_LEAVE_ROOM_RESP,
            CMDNO_CHANNELLIST_NOTIFY, CMDNO_USERLIST_NOTIFY,
            CMDNO_USERUPDATE_NOTIFY, CMDNO_LIVESTATUS_NOFITY,
            CMDNO_SHOW_SCOREUSER_NOTIFY, CMDNO_USERSELF_BYKICKOFF_NOTIFY,
            CMDNO_VIRTUALUSERLIST_NOTIFY, CMDNO_MSG_SEND_NOTIFY,CMDNO_SUB_CHANNEL_RESP,CMDNO_UNSUB_CHANNEL_RESP,CMDNO_PC_MEDIA_NOTIFY };

    /**
     * 该命令的内容使用非tlv方式存放
     */
    public static final int[] CmdNotTlv = { CMDNO_PC_MEDIA_NOTIFY };
}
