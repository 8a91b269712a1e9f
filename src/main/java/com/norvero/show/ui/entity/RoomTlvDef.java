/*
 * Groups the tag sets of the room protocol as nested enums and holds no state or methods. Each
 * constant's ordinal is its tag value, and every enum opens with a *_disable_used constant at
 * ordinal 0, so the first named tag is 1. The same field name often has a different value in each
 * enum, so each tag set must be read with its own enum. Inserting, removing or reordering a
 * constant renumbers every later tag, so new tags belong at the end.
 */
package com.norvero.show.ui.entity;

/** 房间协议各命令的 TLV 标签定义，枚举序号即标签值 */
public class RoomTlvDef {
    /** 用户信息 */
    enum userinfo_tag {
        /**
         * Here tag_usrName is 3 and tag_lucknumber is 4, while x1105_tag puts its luck number at
         * 5, so these two tag sets cannot share one enum.
         */
        tag_user_disable_used,
	tag_usrid,
	tag_usrLevel,
	tag_usrName,
	tag_lucknumber,
	tag_badge_l,
	tag_badge_h,
	tag_hide,
	tag_propcode_l,
	tag_propcode_h,
	tag_star, /* 达人星 */
	tag_sort, /* 排序位table */
	tag_badge_pic /* 用户徽章图标 */
    }

    /** 房间频道 */
    enum channelinfo_tag {
        tag_channel_disable_used,
	/**
	 * tag_channelid is 1, tag_channelname 2 and tag_channeltype 3.
	 */
	tag_channelid,
	tag_channelname,
	tag_channeltype
    }

    /** 保持连接请求 */
    public enum CMDNO_KEEP_LIVE_REQ {
        /**
         * Only ordinal 0 exists here, so this enum yields no tag value above 0.
         */
        x1000_tag_disable_used
    }

    /**
     * 整点奖励action节点
     * */
    public enum action_tag{
        action_tag_disable_used,
        /**
         * action_tag_timelimit is 1 and action_tag_selfparam 2.
         */
        action_tag_timelimit,
        action_tag_selfparam
    }

    /**
     * 平台给用户派发礼物的下行节点
     * */
    public enum gift_dn_tag {
        gift_dn_tag_disable_used,
        /**
         * On the downstream side the user parameter is tag 5, after giftname at 4. The upstream
         * enum below puts it at 2, so the two directions cannot be decoded with one enum.
         */
        gift_dn_tag_orderid,
        gift_dn_tag_giftid,
        gift_dn_tag_giftnum,
        gift_dn_tag_giftname,
        gift_dn_tag_userparam
    }

    /**
     * 平台给用户派发礼物的上行节点
     * */
    public enum gift_up_tag {
        gift_up_tag_disable_used,
        /**
         * gift_up_tag_orderid is 1 and gift_up_tag_userparam 2.
         */
        gift_up_tag_orderid,
        gift_up_tag_userparam
    }

    /**
     * Enums without public are package-private; only code in com.norvero.show.ui.entity can use
     * them.
     */
    enum levelnotify_tag {
        levelnotify_tag_disable_used,
        /**
         * The values run level 1, star 2, prop_l 3, prop_h 4, sort 5, flag 6, nickname 7 and
         * badge_pic 8.
         */
        levelnotify_tag_level,
        levelnotify_tag_star,
        levelnotify_tag_prop_l,
        levelnotify_tag_prop_h,
        levelnotify_tag_sort,
        levelnotify_tag_flag,
        levelnotify_tag_nickname,
        levelnotify_tag_badge_pic
    }

    enum sysnotify_tag {
        sysnotify_tag_disable_used,
        sysnotify_tag_content
    }

    enum remote_ctrl_tag {
        remote_ctrl_tag_disable_used,
        /**
         * remote_ctrl_tag_ctrltype is 1 and remote_ctrl_tag_ctrlinfo 2.
         */
        remote_ctrl_tag_ctrltype,
        remote_ctrl_tag_ctrlinfo
    }

    enum rule_tag {
        rule_tag_disable_used,
        /**
         * rule_tag_orderid is 1 and rule_tag_prompt 2; giving_tag below uses only orderid, at 1.
         */
        rule_tag_orderid,
        rule_tag_prompt
    }

    enum giving_tag {
        giving_tag_disable_used,
        giving_tag_orderid
    }

    enum prize_tag {
        prize_tag_disable_used,
        prize_tag_orderid,
        /**
         * prize_tag_multiple is 2 and prize_tag_multiple_den is 8. Count, group id, group name,
         * group count and room id take 3 to 7 between them, and prize_msg comes last at 9.
         */
        prize_tag_multiple, // 单位转换的倍率
        prize_tag_count,
        prize_tag_gift_group_id,
        prize_tag_gift_group_name,
        prize_tag_gift_group_count,
        prize_tag_prize_roomid, // 礼物的房间
        prize_tag_multiple_den, // 充值的比例
        prize_tag_prize_msg
    }

    enum marquee_tag {
        marquee_tag_disable_used,
        /**
         * marquee_tag and horn_tag share one layout: orderid 1, content 2.
         */
        marquee_tag_orderid,
        marquee_tag_content
    }

    enum horn_tag {
        horn_tag_disable_used,
        horn_tag_orderid,
        horn_tag_content
    }

    enum sys_tag {
        sys_tag_disable_used,
        sys_tag_content
    }

    enum chat_tag {
        chat_tag_disable_used,
        /**
         * chat_tag_content is 1, chat_tag_size 2 and chat_tag_color 3.
         */
        chat_tag_content,
        chat_tag_size,
        chat_tag_color
    }

    /** 消息发送通知 */
    public enum CMDNO_MSG_SEND_NOTIFY {
            /**
             * In this enum roomid is 6, msgtype 7 and msginfo 12. CMDNO_MSG_SEND_REQ puts roomid
             * at 5 and msginfo at 11, because it adds session at 1 and moves both nicknames after
             * the luck numbers.
             */
            x3110_tag_disable_used,
	    x3110_tag_src_usrid,
	    x3110_tag_dst_usrid,
	    x3110_tag_src_nickname,
	    x3110_tag_dst_nickname,
	    x3110_tag_channelid,
	    x3110_tag_roomid,
	    x3110_tag_msgtype, /* 消息类型 */
	    x3110_tag_timstamp,
	    x3110_tag_operater_l, /*
								 * 操作请求id低值，
								 * 推送操作切回需要
								 */
	    x3110_tag_operater_h, /*
								 * 操作请求id高值，
								 * 推送操作切回需要
								 */
	    x3110_tag_issetopera, /*
								 * 1 设置命令操作， 0
								 * 命令操作
								 */
	    x3110_tag_msginfo, /*
								 * 消息内容（根据messagetype
								 * 做相应处理，用来解析，推送
								 * 等信息）
								 */
	    x3110_tag_src_lucknumber,
	    x3110_tag_dst_lucknumber,
	    x3110_tag_ext_type
    }

    enum x1111_tag {
        x1111_tag_disable_used,
	x1111_tag_count,
	x1111_tag_usrname
    }

    enum x1113_tag {
        x1113_tag_disable_used,
	x1113_tag_midgift_mount,
	x1113_tag_lrggift_mount
    }

    /** 房间用户在线状态 */

    enum usronlineinfo_tag {
        tag_online_disable_used,
	tag_onlineusrid,
	tag_onlinestatus
    }

    /** 房间用户在线状态_推送 */

    enum x2112_tag {
        x2112_tag_disable_used,
	/**
	 * x2112_tag_roomid is 1, x2112_tag_count 2 and x2112_tag_usronlineinfo 3.
	 */
	x2112_tag_roomid,
	x2112_tag_count,
	x2112_tag_usronlineinfo
    }

    /** 虚拟用户列表_推送 */
    public enum CMDNO_VIRTUALUSERLIST_REQ {
        x2111_tag_disable_used,
	/**
	 * roomid 1 and count 2 match x1112_tag below, which adds usrid at 3.
	 */
	x2111_tag_roomid,
	x2111_tag_count
    }

    /**
     * 虚拟用户列表_申请 应答 报文
     * */
    enum x1112_tag {
        x1112_tag_disable_used,
        x1112_tag_roomid,
        x1112_tag_count,
        x1112_tag_usrid
    }

    /**
     * 欢迎信息
     */
    enum wellcome_tag {
        wellcome_tag_disable_used,
        wellcome_tag_words,
        wellcome_tag_url
    }

    enum x1114_tag {
        x1114_tag_disable_used,
        /**
         * x1114_tag, x1116_tag, x1117_tag and CMDNO_LEAVE_ROOM_REQ all share this layout: session
         * 1, usrid 2, roomid 3.
         */
        x1114_tag_session,
        x1114_tag_usrid,
        x1114_tag_roomid
    }

    enum x2114_tag {
        x2114_tag_disable_used,
        /**
         * x2114_tag, x2116_tag, x2117_tag and x2118_tag each define only roomid, at 1.
         */
        x2114_tag_roomid
    }

    enum x1115_tag {
        x1115_tag_disable_used,
        x1115_tag_roomid,
        x1115_tag_wellcome
    }

    enum x1116_tag {
        x1116_tag_disable_used,
        x1116_tag_session,
        x1116_tag_usrid,
        x1116_tag_roomid
    }

    enum x2116_tag {
        x2116_tag_disable_used,
        x2116_tag_roomid
    }

    enum x1117_tag {
        x1117_tag_disable_used,
        x1117_tag_session,
        x1117_tag_usrid,
        x1117_tag_roomid
    }

    enum x2117_tag {
        x2117_tag_disable_used,
        x2117_tag_roomid
    }

    /**
     * 禁言用户
     */
    enum x1118_tag {
        /**
         * After session 1, usrid 2 and roomid 3, the values run from dstid at 4 to operator at 10.
         */
        x1118_tag_disable_used,
        x1118_tag_session,
        x1118_tag_usrid,
        x1118_tag_roomid,
        x1118_tag_dstid,
        x1118_tag_remove,
        x1118_tag_status,
        x1118_tag_index,
        x1118_tag_addtime,
        x1118_tag_window_id,
        x1118_tag_operator
    }

    /**
     * 禁言用户应答
     */
    enum x2118_tag {
        x2118_tag_disable_used,
        x2118_tag_roomid
    }

    enum x111a_tag {
        x111a_tag_disable_used,
        x111a_tag_session,
        x111a_tag_usrid,
        x111a_tag_roomid,
        /**
         * x111a_tag_enable is 4, then name 5, singer 6 and dst_usrid 7.
         */
        x111a_tag_enable,
        x111a_tag_name,
        x111a_tag_singer,
        x111a_tag_dst_usrid
    }

    enum x211a_tag {
        /**
         * x211a_tag, x211b_tag and x211c_tag hold only ordinal 0, like CMDNO_KEEP_LIVE_REQ.
         */
        x211a_tag_disable_used
    }

    enum x111b_tag {
        x111b_tag_disable_used,
        x111b_tag_session,
        x111b_tag_usrid,
        x111b_tag_roomid,
        /**
         * x111b_tag_index is 4 and x111b_tag_agree 5.
         */
        x111b_tag_index,
        x111b_tag_agree
    }

    enum x211b_tag {
        x211b_tag_disable_used
    }

    enum x111c_tag {
        x111c_tag_disable_used,
        x111c_tag_session,
        x111c_tag_usrid,
        x111c_tag_roomid,
        /**
         * x111c_tag_content is 4, after session, usrid and roomid; x111d_tag and x211d_tag put
         * content at 1.
         */
        x111c_tag_content
    }

    enum x211c_tag {
        x211c_tag_disable_used
    }

    enum x111d_tag {
        x111d_tag_disable_used,
        x111d_tag_content
    }

    enum x211d_tag {
        x211d_tag_disable_used,
        x211d_tag_content
    }


    /**
     * 直播状态
     */
    public enum CMDNO_LIVESTATUS_NOFITY
    {
            x3108_tag_disable_used,
	    /**
	     * The values run roomid 1, livestatus 2, video_param 3 and livetype 4.
	     */
	    x3108_tag_roomid,
	    x3108_tag_livestatus,
	    x3108_tag_video_param,
	    x3108_tag_livetype
    }

    public enum CMDNO_JSON_INFO_NOTIFY {
        x310f_tag_disable_used,
        /**
         * x310f_tag_content is the only tag above 0, at 1.
         */
        x310f_tag_content
    }


    /**
     * 积分
     */
    enum x310e_tag {
        x310e_tag_disable_used,
        /**
         * x310e_tag and CMDNO_SHOW_SCOREUSER_NOTIFY use the same values: roomid 1, count 2,
         * userscore 3.
         */
        x310e_tag_roomid,
        x310e_tag_count,
        x310e_tag_userscore
    };

    /***
     * 积分索引
     */
    enum userscore_tag {
    	tag_userscore_disable_used,
    	/**
    	 * tag_us_userid is 1, score 2, level 3 and nickname 4.
    	 */
    	tag_us_userid,
    	tag_us_score,
    	tag_us_level,
    	tag_us_nickname
    };

    enum CMDNO_SHOW_SCOREUSER_NOTIFY {
        x3109_tag_disable_used,
        x3109_tag_roomid,
        x3109_tag_count,
        x3109_tag_userscore
    };
    /**
     * 点歌表
     */
    enum x310d_tag
    {
        x310d_tag_disable_used,
        x310d_tag_roomid,
        x310d_tag_content
    };

    /**
     * 排麦通知
     */
    enum x310c_tag
    {
        x310c_tag_disable_used,
        /**
         * The values are roomid 1, count 2 and song_info 3; x310b_tag below has the same shape
         * with safa_info at 3.
         */
        x310c_tag_roomid,
        x310c_tag_count,
        x310c_tag_song_info
    };

    /**
     * 点播排行信息 索引
     */
    enum safa_info_tag
    {
        tag_safa_disable_used,
        /**
         * tag_safa_userinfo is 1, tag_safa_index 2 and tag_safa_giftcount 3.
         */
        tag_safa_userinfo,
        tag_safa_index,
        tag_safa_giftcount
    };

    public enum CMDNO_LEAVE_ROOM_REQ
    {
        /**
         * Declared public, unlike most enums here, so code outside this package can use its
         * values.
         */
        x1109_tag_disable_used,
        x1109_tag_session,
        x1109_tag_usrid,
        x1109_tag_roomid
    };

    /**
     * 排行榜数据
     */
    enum x310b_tag
    {
        x310b_tag_disable_used,
        x310b_tag_roomid,
        x310b_tag_count,
        x310b_tag_safa_info
    };

    /**
     * 房间成员信息
     */
    enum CMDNO_USERLIST_NOTIFY
    {
        x3105_tag_disable_used,
        /**
         * count is 2 here, but in CMDNO_USERUPDATE_NOTIFY it is 4, after update at 2 and userinfo
         * at 3.
         */
        x3105_tag_roomid,
        x3105_tag_count,
        x3105_tag_userinfo
    };

    /**
     * 房间成员信息变动消息
     */
    enum CMDNO_USERUPDATE_NOTIFY
    {
        x3106_tag_disable_used,
        x3106_tag_roomid,
        x3106_tag_update,
        x3106_tag_userinfo,
        x3106_tag_count,
        x3106_tag_svrtime,
        /**
         * x3106_tag_svrtime is 5 and x3106_tag_ip is the last value, 6.
         */
        x3106_tag_ip
    };

    /**
     * 频道改变通知
     */
    enum x3102_tag
    {
        /**
         * x3107_tag_roomid is 1, x3107_tag_count 2 and x3107_tag_channelinfo 3.
         */
        x3107_tag_disable_used,
        x3107_tag_roomid,
        x3107_tag_count,
        x3107_tag_channelinfo
    };

    /**
     * 歌曲信息
     */
    enum song_info_tag
    {
        tag_song_disable_used,
        /**
         * The values run userinfo 1, index 2, time 3, status 4, name 5, singer 6, dst_skyid 7 and
         * dst_nickname 8.
         */
        tag_song_userinfo,
        tag_song_index,
        tag_song_time,
        tag_song_status,
        tag_song_name,
        tag_song_singer,
        tag_song_dst_skyid,
        tag_song_dst_nickname
    };

    enum x310a_tag
    {
        x310a_tag_disable_used,
        x310a_tag_roomid,
        /**
         * x310a_tag_type takes 2, so count is 3 and ktv_queue 4, one higher than the matching tags
         * in x310c_tag.
         */
        x310a_tag_type,
        x310a_tag_count,
        x310a_tag_ktv_queue
    };

    enum ktv_queue_tag
    {
        tag_ktv_queue_disable_used,
        /**
         * The values run from userinfo at 1 to rtmp_stream at 7, with window_id at 4.
         */
        tag_ktv_queue_userinfo,
        tag_ktv_queue_index,
        tag_ktv_queue_status,
        tag_ktv_queue_window_id,
        tag_ktv_queue_remaining_time,
        tag_ktv_queue_timestamp,
        tag_ktv_queue_rtmp_stream
    };

    enum x3104_tag
    {
        x3104_tag_disable_used,
        x3104_tag_roomid,
        x3104_tag_reason
    };

    enum x2110_tag
    {
        x2110_tag_disable_used,
        /**
         * x2110_tag_usrid is 1, and the operater low and high parts are 2 and 3, against 8 and 9
         * in CMDNO_MSG_SEND_REQ.
         */
        x2110_tag_usrid,
        x2110_tag_operater_l,
        x2110_tag_operater_h
    };

    /**
     * 消息发送请求
     */
    public enum CMDNO_MSG_SEND_REQ
    {
        x1110_tag_disable_used,
        x1110_tag_session,
        x1110_tag_src_usrid,
        x1110_tag_dst_usrid,
        x1110_tag_channelid,
        x1110_tag_roomid,
        x1110_tag_msgtype,
        x1110_tag_timstamp,
        x1110_tag_operater_l,
        x1110_tag_operater_h,
        x1110_tag_issetopera,
        x1110_tag_msginfo,
        x1110_tag_src_lucknumber,
        x1110_tag_dst_lucknumber,
        x1110_tag_src_nickname,
        x1110_tag_dst_nickname,
        /**
         * x1110_tag_ext_type is the last value, 16, one above the 15 it has in the notify enum.
         */
        x1110_tag_ext_type
    };

    enum x2109_tag
    {
        x2109_tag_disable_used,
        x2109_tag_roomid
    };

    enum x2105_tag
    {
        x2105_tag_disable_used,
        x2105_tag_usrid,
        x2105_tag_roomid,
        x2105_tag_svrtime
    };

    enum x1105_tag
    {
        /**
         * Ordinals 0 to 7 match x1101_tag name for name; this enum then continues from roomid at 8
         * to badge_pic at 15.
         */
        x1105_tag_disable_used,
        x1105_tag_session,
        x1105_tag_usrid,
        x1105_tag_entry,
        x1105_tag_level,
        x1105_tag_lucknumber,
        x1105_tag_badge_l,
        x1105_tag_badge_h,
        x1105_tag_roomid,
        x1105_tag_password,
        x1105_tag_channelid,
        x1105_tag_hide,
        x1105_tag_propcode_l,
        x1105_tag_propcode_h,
        x1105_tag_star,
        x1105_tag_badge_pic
    };

    enum x2104_tag
    {
        x2104_tag_disable_used,
        /**
         * x2104_tag and x2103_tag both use channelid 1 and roomid 2.
         */
        x2104_tag_channelid,
        x2104_tag_roomid
    };

    enum x1104_tag
    {
        x1104_tag_disable_used,
        /**
         * x1104_tag and x1103_tag both use session 1, usrid 2, channelid 3 and roomid 4.
         */
        x1104_tag_session,
        x1104_tag_usrid,
        x1104_tag_channelid,
        x1104_tag_roomid
    };

    enum x2103_tag
    {
        x2103_tag_disable_used,
        x2103_tag_channelid,
        x2103_tag_roomid
    };

    enum x1103_tag
    {
        x1103_tag_disable_used,
        x1103_tag_session,
        x1103_tag_usrid,
        x1103_tag_channelid,
        x1103_tag_roomid
    };

    enum x2102_tag
    {
        x2102_tag_disable_used,
        x2102_tag_roomid,
        x2102_tag_svrtime
    };

    enum x1102_tag
    {
        x1102_tag_disable_used,
        x1102_tag_session,
        x1102_tag_usrid,
        x1102_tag_roomid,
        /**
         * x1102_tag_password is 4, after session, usrid and roomid.
         */
        x1102_tag_password
    };

    enum x2101_tag
    {
        x2101_tag_disable_used,
        x2101_tag_usrid
    };

    enum x1101_tag
    {
        x1101_tag_disable_used,
        x1101_tag_session,
        x1101_tag_usrid,
        x1101_tag_entry,
        x1101_tag_level,
        x1101_tag_lucknumber,
        x1101_tag_badge_l,
        x1101_tag_badge_h
    };

    enum x2000_tag
    {
        /**
         * x2000_tag and x1000_tag hold only ordinal 0.
         */
        x2000_tag_disable_used
    };

    enum x1000_tag
    {
        x1000_tag_disable_used
    };
}
