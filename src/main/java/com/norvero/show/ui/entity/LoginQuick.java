/*
 * Its tag names have ordinals 0 to 15 that match x1105_tag in RoomTlvDef one for one, and it adds
 * x1105_tag_json at ordinal 16.
 */
package com.norvero.show.ui.entity;

/** 登陆快速推出 */
public enum LoginQuick {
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
    x1105_tag_badge_pic,
    x1105_tag_json
}
