/*
 * Turns packets from a ChatServer into UI callbacks for a live room. Packets arrive through
 * onMessageReceive and are reposted to the main looper, with the command id as the message code.
 * handleMessage then decodes each packet's TLV elements into a JSON body, keeps the audiences list
 * up to date and calls MessageHandler and LiveStateCallback. GiftManager is linked both ways: it
 * reports gifts back through onNormalGift and onLuxuryGift, and it also receives gift chat
 * messages and every chat body. Set a MessageHandler before traffic starts, because packets that
 * arrive while it is null are dropped, and set LiveStateCallback too, because it is called without
 * a null check.
 */
package com.norvero.show.ui.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.ui.entity.FansBean;
import com.norvero.show.ui.entity.GiftMsg;
import com.norvero.show.ui.entity.UserRank;
import com.norvero.show.ui.utils.ByteUtils;
import com.norvero.show.ui.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 *
 * 消息管理器，完成业务逻辑
 * 包括聊天消息、礼物消息处理
 *
 */
public class MessageManager extends Handler implements ChatServer.OnMessageReceiveListener, GiftManager.GiftHandler {
    private static final String TAG = MessageManager.class.getSimpleName();

    /**
     * Receives every UI-facing result. It also gates onMessageReceive: while this is null,
     * incoming packets are discarded rather than queued.
     */
    private MessageHandler messageHandler;
    /**
     * Receives audience, live-status and session events. handleMessage calls it without a null
     * check, so it has to be set before user list, user update, live status, quick login or JSON
     * notify packets arrive.
     */
    private LiveStateCallback liveStateCallback;

    // 直播房间观众列表
    private List<UserRank> audiences;

    /**
     * Supplies packets and sends keep-alive data. It also provides the logged-in user and the
     * shower, whose skyIds are compared against incoming ids to pick out messages about the
     * current user or the host.
     */
    private ChatServer chatServer;

    /**
     * Linked both ways: this class registers itself as its GiftHandler, and it passes gift
     * payloads and every chat body back to it.
     */
    private GiftManager giftManager;

    /**
     * The constructor wires both listeners and starts with an empty audience list. After this, the
     * list is changed only inside handleMessage, on the main thread.
     */
    public MessageManager(ChatServer chatServer, GiftManager giftManager) {
        // Binding to the main looper means handleMessage and the delayed keep-alive runnable run
        // on the UI thread, so the handlers can touch views directly.
        super(Looper.getMainLooper());
        chatServer.setOnMessageReceiveListener(this);
        this.chatServer = chatServer;
        this.giftManager = giftManager;
        // From this point, gift events raised by giftManager reach onNormalGift and onLuxuryGift,
        // which pass them on to messageHandler.
        this.giftManager.setGiftHandler(this);
        audiences = new ArrayList<>();
    }


    /**
     * Also controls whether packets are accepted at all, because onMessageReceive checks this
     * field before posting anything.
     */
    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Must be set before room notifications arrive, because several branches of handleMessage call
     * it directly.
     */
    public void setLiveStateCallback(LiveStateCallback liveStateCallback) {
        this.liveStateCallback = liveStateCallback;
    }

    // 接收回调
    @Override
    public void onMessageReceive(Packet packet) {
        // Hands the packet over to the main looper, using the header's command id as msg.what and
        // the packet as msg.obj. Any packet that arrives before a handler is set is lost for good.
        if (messageHandler != null) {
            sendMessage(obtainMessage(packet.getHeader().getCmdId(), packet));
        }
    }

    /**
     * Every branch starts from a JSON body that holds "command" as the decimal command id, then
     * adds keys for that command. Command ids not listed in the switch produce no callback.
     * Several branches read one tag's value while handling another tag, so their results depend on
     * the order in which the element map iterates its tags.
     */
    @Override
    public void handleMessage(Message msg) {
        Packet packet = (Packet) msg.obj;
        JSONObject messageBody = new JSONObject();
        messageBody.put("command", Integer.toString(msg.what));
        // Each tag maps to a list of raw values. Single-valued tags are read with get(0), and
        // repeated tags such as user records are read by looping over the list.
        Map<Integer, ArrayList<byte[]>> messageMap = packet.getTlv().getElements();
        // The entry set is a live view of messageMap, so when the chat branch removes tag 7 below,
        // the loops no longer visit that tag.
        Set<Map.Entry<Integer, ArrayList<byte[]>>> messageSet = messageMap.entrySet();
        switch (msg.what) {
            // Every tag-2 value is a UTF-8 nickname. Each one is added to "usrname" and appended
            // to audiences. The list is not cleared here, so these entries pile up on top of
            // whatever the last user list left.
            case ProtocolDef.CMDNO_VIRTUALUSERLIST_NOTIFY: {// 虚拟用户列表
                JSONArray virtualUser = new JSONArray();
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    switch (entry.getKey()) {
                        case 2:
                            for (int j = 0; j < entry.getValue().size(); j++) {
                                String name = ByteUtils.bytesArrayToUTFString(entry.getValue().get(j));
                                virtualUser.add(name);
                                UserRank virtualRank = new UserRank();
                                // A null skyId marks an entry as virtual, while real users parsed
                                // from the user list always carry a numeric id string.
                                virtualRank.setSkyId(null);
                                virtualRank.setNickName(name);
                                audiences.add(virtualRank);
                            }
                            break;
                    }
                }
                // Passes the shared list itself, so the receiver sees every later change made by
                // handleMessage.
                liveStateCallback.onAudienceChange(audiences);
                messageBody.put("usrname", virtualUser);
                messageHandler.onScreenMessage(messageBody.toJSONString());
            }
            break;
            case ProtocolDef.CMDNO_KEEP_LIVE_RESP://网络通信--服务器保持连接响应
                // Each keep-alive response schedules the next send 3000 ms later. The heartbeat
                // keeps running only while responses keep arriving, and the first send has to come
                // from somewhere else.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 发送保持连接数据
                        chatServer.sendKeepLiveTLVData();
                    }
                }, 3 * 1000);
                break;
            case ProtocolDef.CMDNO_CLIENT_QUICK_LOGIN_RESP:
                // Only result 10502 is acted on, and it is reported as an expired session. Every
                // other result of a quick login, success included, is ignored here.
                int result = packet.getHeader().getResult();
                if (result == 10502) {
                    liveStateCallback.onSessionExpired();
                }
                break;
            case ProtocolDef.CMDNO_MSG_SEND_RESP:
                // Known failure results are turned into Chinese error text for the user. Any other
                // result, success included, produces no callback.
                int code = packet.getHeader().getResult();
                switch (code) {
                    case 10504:
                        messageHandler.onErrorMessage("用户未登陆 ");
                        break;
                    case 10507:
                        messageHandler.onErrorMessage("您被禁言或权限不足!");
                        break;
                    case 10513:
                        messageHandler.onErrorMessage("通道号错误");
                        break;
                    case 10516:
                        messageHandler.onErrorMessage("无法发送信息，对方已退出房间！");
                        break;
                }
                break;
            case ProtocolDef.CMDNO_LEAVE_ROOM_RESP:
                // Leaving the room is only logged, and it raises no callback.
                Log.e("leave room", "离开房间");
                break;
            case ProtocolDef.CMDNO_USERSELF_BYKICKOFF_NOTIFY:
                // The first value of each tag is fetched before checking the tag, so every tag in
                // this packet needs at least one value. Only tag 2 is read, as a one-byte reason.
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    byte[] value = entry.getValue().get(0);
                    switch (entry.getKey()) {
                        case 2:
                            char kickoutReason = (char) value[0];
                            if (kickoutReason == 0x01)
                                messageHandler.onRoomKickOut("房间满员,你被挤出房间,开通VIP,可以进入满员房间");
                            else if (kickoutReason == 0x03)
                                messageHandler.onRoomKickOut("检测到你在别处登录");
                            break;
                    }
                }
                break;
            // Rebuilds the audience list from scratch. Tag 2 carries the user count, and tag 3
            // carries one nested TLV record per user.
            case ProtocolDef.CMDNO_USERLIST_NOTIFY:
                int usernumber = 0;
                // The clear happens before createVirtualUsers is called and before real users are
                // parsed, so the list the callback receives holds only this packet's users plus
                // whatever is added along the way.
                audiences.clear();
                chatServer.createVirtualUsers();
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    switch (entry.getKey()) {
                        case 2:
                            // usernumber stays 0 until tag 2 is visited, so tag 3 records are
                            // parsed only if the element map iterates tag 2 before tag 3.
                            usernumber = ByteUtils.bytesArrayToInt(entry.getValue().get(0));
                            break;
                        case 3:
                            JSONArray userinfo = new JSONArray();
                            // The loop stops at whichever is smaller, the announced count or the
                            // number of records. A count of 5 with 3 records parses 3, and a count
                            // of 2 with 3 records parses 2.
                            for (int j = 0; j < usernumber && j < entry.getValue().size(); j++) {
                                // Each user record is itself a TLV blob, so it gets its own parser
                                // and its own element map.
                                TLVParser tlvHandler = new TLVParser();
                                tlvHandler.parse(entry.getValue().get(j));
                                Map<Integer, ArrayList<byte[]>> msgContent = tlvHandler.getElements();
                                Set<Map.Entry<Integer, ArrayList<byte[]>>> message = msgContent.entrySet();
                                JSONObject usrinfo = new JSONObject();
                                UserRank user = new UserRank();
                                for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                    // This debug line decodes the first value of every tag as a
                                    // string, whatever type that tag actually holds.
                                    MLog.d(this, "user list element: key = " + mess.getKey() + " ,value = " + ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                    switch (mess.getKey()) {
                                        case 1:
                                            // The numeric id is kept twice: as an int in the JSON
                                            // and as a decimal string in skyId, which the filters
                                            // below compare with string equality.
                                            int usrid = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                            usrinfo.put("usrid", usrid);
                                            user.setSkyId(Integer.toString(usrid));
                                            break;
                                        case 2:
                                            int usrLevel = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                            usrinfo.put("usrLevel", usrLevel);
                                            user.setUserLevel(usrLevel);
                                            break;
                                        case 3:
                                            String usrName = ByteUtils.bytesArrayToUTFString(mess.getValue().get(0));
                                            usrinfo.put("usrName", usrName);
                                            user.setNickName(usrName);
                                            break;
                                        case 4:
                                            usrinfo.put("lucknumber", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                            break;
                                        case 5:
                                            usrinfo.put("badge_l", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                            break;
                                        case 6:
                                            usrinfo.put("badge_h", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                            break;
                                        case 8:
                                            usrinfo.put("propcode_l", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                            break;
                                        case 10:
                                            // The cast sign-extends the star byte, so 0x05 gives 5
                                            // but 0xFF gives 65535 in the JSON.
                                            char star = (char) mess.getValue().get(0)[0];
                                            usrinfo.put("star", (int) star);
                                            break;
                                        case 11:
                                            // Only this field sets the rank on the UserRank. Level
                                            // and name are the other fields copied from the
                                            // record.
                                            int sort = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                            usrinfo.put("sort", sort);
                                            user.setRank(sort);
                                            MLog.d(this, "set room user sort:" + user);
                                            break;
                                        case 12:
                                            usrinfo.put("badge_pic", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                            break;
                                    }
                                }
                                // A user is kept only if the skyId parses to a value of 0 or more,
                                // so the record has to include tag 1. Users that fail this check
                                // are left out of both audiences and the JSON.
                                if (Integer.valueOf(user.getSkyId()) >= 0) {
                                    // The host, identified by the shower's skyId, is left out of
                                    // audiences but still appears in the JSON userinfo.
                                    if (!user.getSkyId().equals(chatServer.getShower().getSkyId()))
                                        audiences.add(user);
                                    userinfo.add(usrinfo);
                                    // The same array is stored again on every pass. The key is
                                    // absent only when no user passes the filter.
                                    messageBody.put("userinfo", userinfo);
                                }
                            }
                            break;
                    }
                }
                // Both callbacks fire even when no users were parsed. In that case the audience
                // list holds only what was added after the clear.
                liveStateCallback.onAudienceChange(audiences);
                messageHandler.onScreenMessage(messageBody.toJSONString());
                break;
            // Tag 2 is an update flag, tag 3 is a single user record, and tag 5 is the server
            // time. As in other branches, the first value of every tag is read before the tag is
            // checked.
            case ProtocolDef.CMDNO_USERUPDATE_NOTIFY:
                UserRank user = new UserRank();
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    byte[] values = entry.getValue().get(0);
                    switch (entry.getKey()) {
                        case 2:
                            // The flag is sign-extended from the first byte. Later code treats
                            // exactly 1 as a join and any other value as a leave.
                            messageBody.put("update", (int) values[0]);
                            break;
                        case 3:
                            TLVParser tlvHandler = new TLVParser();
                            tlvHandler.parse(values);
                            Map<Integer, ArrayList<byte[]>> msgContent = tlvHandler.getElements();
                            Set<Map.Entry<Integer, ArrayList<byte[]>>> message = msgContent.entrySet();
                            JSONArray userinfo = new JSONArray();
                            JSONObject usrinfo = new JSONObject();
                            for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                switch (mess.getKey()) {
                                    case 1:
                                        int usrid = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                        usrinfo.put("usrid", usrid);
                                        user.setSkyId(Integer.toString(usrid));
                                        break;
                                    case 2:
                                        int usrLevel = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                        usrinfo.put("usrLevel", usrLevel);
                                        user.setUserLevel(usrLevel);
                                        break;
                                    case 3:
                                        String usrName = ByteUtils.bytesArrayToUTFString(mess.getValue().get(0));
                                        usrinfo.put("usrName", usrName);
                                        user.setNickName(usrName);
                                        break;
                                    case 4:
                                        usrinfo.put("lucknumber", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                        break;
                                    case 5:
                                        usrinfo.put("badge_l", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                        break;
                                    case 6:
                                        usrinfo.put("badge_h", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                        break;
                                    case 7:
                                        // Stored as the raw Byte, not converted to an int.
                                        usrinfo.put("hide", mess.getValue().get(0)[0]);
                                        break;
                                    case 8:
                                        int opercode = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                        usrinfo.put("propcode_l", opercode + "");
                                        // This reads the flag from messageBody. If tag 3 is
                                        // visited before tag 2, the key is missing, getIntValue
                                        // returns 0, and no self-notification fires even for an
                                        // update.
                                        if (messageBody.getIntValue("update") == 1) {
                                            // Reacts only to updates about the logged-in user.
                                            // Operation codes 1, 2 and 16384 mute the user, 4 and
                                            // 8 kick them out, and 256 makes them an admin. Other
                                            // codes only reach the JSON, as a string.
                                            if (user.getSkyId() != null && user.getSkyId().equals(chatServer.getUser().getSkyId())) {
                                                switch (opercode) {
                                                    case 1:
                                                    case 2:
                                                    case 16384:
                                                        messageHandler.onRoomShutUp("你被禁言了");
                                                        break;
                                                    case 4:
                                                    case 8:
                                                        messageHandler.onRoomKickOut("你被踢出房间,暂时无法进入房间");
                                                        break;
                                                    case 256:
                                                        messageHandler.onRoomSetAdmin("你被设置为管理员");
                                                        break;
                                                }
                                            }
                                        }
                                        break;
                                    case 10:
                                        // This stores the raw Byte, whereas the user list stores
                                        // "star" as an int, so consumers see different types under
                                        // the same key.
                                        usrinfo.put("star", mess.getValue().get(0)[0]);
                                        break;
                                    case 11:
                                        // The rank goes only to the UserRank, with no "sort" key
                                        // added to the JSON here, unlike the user list branch.
                                        user.setRank(ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                        break;
                                    case 12:
                                        usrinfo.put("badge_pic", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                        break;
                                }
                            }

                            userinfo.add(usrinfo);
                            messageBody.put("userinfo", userinfo);
                            break;
                        case 5:
                            messageBody.put("svrtime", ByteUtils.bytesArrayToString(values));
                            break;
                    }
                }
                // A flag of 1 appends the user without checking for an existing entry, so a
                // repeated join adds a duplicate. Removal uses List.remove(Object) on a newly
                // built UserRank, so it only finds the stored entry if UserRank.equals matches on
                // its fields.
                if (Integer.valueOf(user.getSkyId()) >= 0) {
                    if (messageBody.getIntValue("update") == 1)
                        audiences.add(user);
                    else audiences.remove(user);
                    // Both callbacks fire only for updates whose id passes the non-negative check.
                    liveStateCallback.onAudienceChange(audiences);
                    messageHandler.onScreenMessage(messageBody.toJSONString());
                }
                break;
            // Only tag 2 is read. A first byte of 0 reports an idle room, and any other status
            // produces no callback.
            case ProtocolDef.CMDNO_LIVESTATUS_NOFITY: {//房间状态通知
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    switch (entry.getKey()) {
                        case 2:
                            char status = (char) (entry.getValue().get(0))[0];
                            if (status == 0)
                                liveStateCallback.onIdleRoom();
                            break;
                    }
                }

            }
            break;
            // Tag 3 holds one nested record per user, with an id, a score, a level and a nickname.
            // The records are collected under "userscore", and the screen message is sent even
            // when tag 3 is absent.
            case ProtocolDef.CMDNO_SHOW_SCOREUSER_NOTIFY:// 用户积分等级通知
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    switch (entry.getKey()) {
                        case 3:
                            JSONArray msginfo = new JSONArray();
                            for (int j = 0; j < entry.getValue().size(); j++) {
                                JSONObject jsonfun = new JSONObject();
                                FansBean fansbean = new FansBean();
                                TLVParser tlvHandler = new TLVParser();
                                tlvHandler.parse(entry.getValue().get(j));
                                Map<Integer, ArrayList<byte[]>> msgContent = tlvHandler.getElements();
                                Set<Map.Entry<Integer, ArrayList<byte[]>>> message = msgContent.entrySet();
                                for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                    switch (mess.getKey()) {
                                        case 1:
                                            int usrid = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                            jsonfun.put("usrid", usrid);
                                            fansbean.setUsrid(usrid + "");
                                            break;
                                        case 2:
                                            int score = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                            // The score is stored as a string, while the level is
                                            // stored as an int.
                                            jsonfun.put("score", score + "");
                                            fansbean.setScore(score + "");
                                            break;
                                        case 3:
                                            int level = ByteUtils.bytesArrayToInt(mess.getValue().get(0));
                                            jsonfun.put("level", level);
                                            fansbean.setLevel(level + "");
                                            break;
                                        case 4:
                                            String nickname = ByteUtils.bytesArrayToString(mess.getValue().get(0));
                                            jsonfun.put("nickname", nickname);
                                            fansbean.setNickname(nickname);
                                            break;
                                    }
                                }
                                msginfo.add(jsonfun);
                            }
                            messageBody.put("userscore", msginfo);
                            break;
                    }

                }
                messageHandler.onScreenMessage(messageBody.toJSONString());
                break;

            case ProtocolDef.CMDNO_MSG_SEND_NOTIFY:
                // 消息类型
                short messageType = ByteUtils.bytesToShort(messageMap.remove(7).get(0));
                messageBody.put("msgtype", messageType);
                // Several content types below read src_nickname, dst_usrid or operater_l back from
                // messageBody, so they see those values only if their tags were visited before tag
                // 12.
                for (Map.Entry<Integer, ArrayList<byte[]>> entry : messageSet) {
                    byte[] values = entry.getValue().get(0);
                    switch (entry.getKey()) {
                        case 1:
                            // The id is stored as a string. When it matches the logged-in user's
                            // skyId, the handler is told its own message came back. The comparison
                            // unboxes to int, so it compares numbers rather than references.
                            int srcUserId = ByteUtils.bytesArrayToInt(values);
                            messageBody.put("src_usrid", srcUserId + "");
                            if (Integer.valueOf(chatServer.getUser().getSkyId()) == srcUserId)
                                messageHandler.onMessageSent();
                            break;
                        case 2:
                            messageBody.put("dst_usrid", ByteUtils.bytesArrayToInt(values) + "");
                            break;
                        case 3:
                            String srcName = ByteUtils.bytesArrayToUTFString(values);
                            messageBody.put("src_nickname", srcName);
                            break;
                        case 4:
                            String dstName = ByteUtils.bytesArrayToUTFString(values);
                            messageBody.put("dst_nickname", dstName);
                            break;
                        case 13:
                            messageBody.put("src_lucknumber", ByteUtils.bytesArrayToString(values));

                            break;
                        case 14:
                            messageBody.put("dst_lucknumber", ByteUtils.bytesArrayToString(values));
                            break;
                        case 5:
                            messageBody.put("channelid", ByteUtils.bytesArrayToInt(values));
                            break;
                        case 6:
                            messageBody.put("roomid", ByteUtils.bytesToShort(values));
                            break;
                        case 9:
                            // This is only recorded here. The action type (2) reads it back to
                            // choose mute, kick or admin.
                            messageBody.put("operater_l", ByteUtils.bytesArrayToInt(values));
                            break;
                        case 8:
                            String timeStamp = ByteUtils.bytesArrayToString(values);
                            messageBody.put("timstamp", timeStamp);
                            break;
                        case 12:
                            // The tag-12 payload is a nested TLV read according to messageType.
                            // Most types add one object to msginfo, types 2 and 4 add nothing, and
                            // unknown types leave it empty.
                            JSONArray msginfo = new JSONArray();
                            TLVParser tlvHandler = new TLVParser();
                            tlvHandler.parse(values);
                            Map<Integer, ArrayList<byte[]>> msgContent = tlvHandler.getElements();
                            Set<Map.Entry<Integer, ArrayList<byte[]>>> message = msgContent.entrySet();
                            MLog.d(this, "messageType:" + messageType);

                            JSONObject jsonMsg;
                            switch (messageType) {
                                // A text message: UTF-8 content, a short font size and a color
                                // string.
                                case 1:
                                    jsonMsg = new JSONObject();
                                    for (Map.Entry<Integer, ArrayList<byte[]>> messageContent : message) {
                                        switch (messageContent.getKey()) {
                                            case 1:
                                                String content = ByteUtils.bytesArrayToUTFString(messageContent.getValue().get(0));
                                                jsonMsg.put("content", content);
                                                break;


                                            case 2:
                                                jsonMsg.put("size", ByteUtils.bytesToShort(messageContent.getValue().get(0)));
                                                break;
                                            case 3:
                                                String color = ByteUtils.bytesArrayToString(messageContent.getValue().get(0));
                                                jsonMsg.put("color", color);
                                                break;
                                        }
                                    }
                                    MLog.d(this, "msgInfo.add(" + jsonMsg + ")");
                                    msginfo.add(jsonMsg);
                                    break;
                                case 2:
                                    Log.e("action", "action 互动");
                                    // dst_usrid was stored as a string, and getIntValue converts
                                    // it back to an int. If tags 2 or 9 were not visited yet, the
                                    // value is 0. Codes 1, 2 and 16384 mute, 4, 8192 and 8 kick,
                                    // and 256 grants admin, each naming the acting user.
                                    if (messageBody.getIntValue("dst_usrid") == Integer.valueOf(chatServer.getUser().getSkyId())) {
                                        switch (messageBody.getIntValue("operater_l")) {
                                            case 1:
                                            case 16384:
                                            case 2:
                                                messageHandler.onRoomShutUp("你被" + messageBody.getString("src_nickname") + "禁言了");
                                                break;
                                            case 4:
                                            case 8192:
                                            case 8:
                                                messageHandler.onRoomKickOut("你被" + messageBody.getString("src_nickname") + "踢出房间");
                                                break;
                                            case 256:
                                                messageHandler.onRoomSetAdmin("你被" + messageBody.getString("src_nickname") + "设置为管理员");
                                                break;
                                        }
                                    }
                                    break;
                                case 3:
                                    // Gift payloads are decoded by giftManager, and whatever it
                                    // returns is added to msginfo as it is.
                                    msginfo.add(giftManager.handleGiftMessage(message));
                                    break;
                                case 4:
                                    Log.e("tool", "道具消息");
                                    break;
                                // A broadcast message: only tag 1 is read, as content, and it is
                                // also logged.
                                case 5:
                                    JSONObject jsonbc = new JSONObject();
                                    for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                        switch (mess.getKey()) {
                                            case 1:
                                                jsonbc.put("content", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                                Log.e("喇叭", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                                break;
                                        }
                                    }
                                    msginfo.add(jsonbc);
                                    break;
                                // A fly-screen message: tag 2 is the content. It is also passed on
                                // as "<nickname>说 <content>". If src_nickname has not been read
                                // yet, that part becomes the text "null".
                                case 6:
                                    JSONObject jsonfly = new JSONObject();
                                    for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                        switch (mess.getKey()) {
                                            case 2:
                                                String content = ByteUtils.bytesArrayToString(mess.getValue().get(0));
                                                jsonfly.put("content", content);
                                                String flyMsg = messageBody.getString("src_nickname") + "说 " + content;
                                                messageHandler.onFlyScreenMessage(flyMsg);
                                                break;
                                        }
                                    }
                                    msginfo.add(jsonfly);
                                    break;
                                // A prize record: order id, multiple and denominator, gift group
                                // id, name and count, room id and prize text. The object is added
                                // to msginfo before the reward check below.
                                case 7:
                                    JSONObject jsonMessage = new JSONObject();
                                    for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                        switch (mess.getKey()) {
                                            case 1:
                                                jsonMessage.put("orderid", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                                break;
                                            case 2:
                                                jsonMessage.put("multiple", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                                break;
                                            case 3:
                                                jsonMessage.put("count", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                                break;
                                            case 4:
                                                jsonMessage.put("gift_group_id", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                                break;
                                            case 5:
                                                jsonMessage.put("gift_group_name", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                                break;
                                            case 6:
                                                jsonMessage.put("gift_group_count", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                                break;
                                            case 7:
                                                jsonMessage.put("prize_roomid", ByteUtils.bytesToShort(mess.getValue().get(0)));
                                                break;
                                            case 8:
                                                jsonMessage.put("multiple_den", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
                                                break;
                                            case 9:
                                                jsonMessage.put("prize_msg", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                                break;
                                        }
                                    }
                                    msginfo.add(jsonMessage);
                                    // The zero check avoids dividing by zero. The integer division
                                    // truncates, so a multiple of 1505 with a denominator of 10
                                    // gives 150.
                                    if (0 != jsonMessage.getIntValue("multiple_den")) {
                                        int multiple = jsonMessage.getIntValue("multiple") / jsonMessage.getIntValue("multiple_den");
                                        if (multiple >= 50) {
                                            // The value is the gift's unit price × group count ×
                                            // multiple. For example, a price of 10, a count of 200
                                            // and a multiple of 50 gives 100000, which just
                                            // reaches the threshold below.
                                            int price = giftManager.getGiftByGiftId(jsonMessage.getString("gift_group_id")).getPrice()
                                                    * jsonMessage.getIntValue("gift_group_count") * multiple;
                                            // A system fly-screen fires only when the value is at
                                            // least 100000 and the channel is not 10000. A missing
                                            // channelid reads as 0, so it passes.
                                            if (price >= 100000 && 10000 != messageBody.getIntValue("channelid")) {
                                                String flyMsg = messageBody.getString("src_nickname") + "送给" + messageBody.getString("dst_nickname") +
                                                        jsonMessage.getIntValue("gift_group_count") + "个" + jsonMessage.getString("gift_group_name") +
                                                        ",喜获" + multiple + "倍大奖,价值" + price + "乐币";
                                                messageHandler.onFlyScreenMessage("[系统消息]：" + flyMsg);
                                            }
                                        }
                                    }
                                    break;
                                // A system notice: only tag 1 is read, as content.
                                case 10:
                                    Log.e("sys_notice", "系统消息");
                                    JSONObject jsonSys = new JSONObject();
                                    for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                        switch (mess.getKey()) {
                                            case 1:
                                                jsonSys.put("content", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
                                                break;
                                        }
                                    }
                                    msginfo.add(jsonSys);
                                    break;
                                // Tag 1 holds JSON text. A msgType of 1 reports live start or
                                // finish for the shower's room. A msgType of 2 passes a system
                                // note to the handler. The raw text is always kept as "content",
                                // even when parsing fails.
                                case 12:
                                    JSONObject json = new JSONObject();
                                    for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
                                        switch (mess.getKey()) {
                                            case 1:
                                                String content = ByteUtils.bytesArrayToString(mess.getValue().get(0));
                                                json.put("content", content);
                                                JSONObject jsonContent, notifyJson;
                                                short msgType = 0;
                                                try {
                                                    notifyJson = JSON.parseObject(content);
                                                    msgType = notifyJson.getShortValue("msgType");
                                                    jsonContent = notifyJson.getJSONObject("content");
                                                    if (jsonContent != null) {
                                                        switch (msgType) {
                                                            case 1:
                                                                // Acts only on notices for the current shower's
                                                                // room. A type of "1" means the live show finished,
                                                                // and any other type means it started. A missing
                                                                // roomId throws, and the catch below absorbs it.
                                                                if (jsonContent.getString("roomId").equals(chatServer.getShower().getRoomId())) {
                                                                    if ("1".equals(jsonContent.getString("type"))) {
                                                                        liveStateCallback.onLiveFinished();
                                                                    } else {
                                                                        liveStateCallback.onLiveStarted();
                                                                    }
                                                                }
                                                                break;
                                                            case 2:
                                                                String sysNote = "";
                                                                int displayType = jsonContent.getIntValue("displayType");
                                                                // Each ' becomes \' before the notes are wrapped, so
                                                                // it's becomes it\'s.
                                                                String notes = jsonContent.getString("notes").replace("'", "\\'");
                                                                if (displayType == 1) {
                                                                    // Display types 1 and 2 produce the same list-item
                                                                    // markup, except that type 1 uses an ASCII colon and
                                                                    // type 2 a full-width one. Type 4 passes the notes
                                                                    // through unchanged.
                                                                    sysNote = "<li class=syMsg Stat 4_2><span>" + "【系统消息】:" + notes + "</span></li>";
                                                                } else if (displayType == 2) {
                                                                    sysNote = "<li class=syMsg Stat 4_2><span>" + "【系统消息】：" + notes + "</span></li>";
                                                                } else if (displayType == 4) {
                                                                    sysNote = notes;
                                                                }
                                                                // This is called for any display type. Types other
                                                                // than 1, 2 and 4 deliver an empty string together
                                                                // with that type.
                                                                messageHandler.onSystemMessage(sysNote, displayType);
                                                                break;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // Any error from parsing the JSON or reading missing
                                                    // fields is only printed, and the raw content added
                                                    // above stays in the JSON.
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }
                                    msginfo.add(json);
                                    break;

                            }
                            MLog.d(this, "messageBody.put(msginfo" + msginfo + ")");
                            // msginfo is stored even when it is empty, for example for action or
                            // tool messages.
                            messageBody.put("msginfo", msginfo);
                            break;
                    }
                }
                // Every chat notify body goes to giftManager first, and only then to the screen
                // handler.
                giftManager.firePendingGift(messageBody);
                messageHandler.onScreenMessage(messageBody.toJSONString());
                break;
        }
    }

    /**
     * 处理普通礼物
     *
     * @param giftMsg
     */
    @Override
    public void onNormalGift(GiftMsg giftMsg) {
        // Gift events that giftManager raises on this object are passed on unchanged to the UI
        // handler.
        messageHandler.onNormalGift(giftMsg);
    }

    /**
     * 处理豪华礼物
     *
     * @param giftMsg
     */
    @Override
    public void onLuxuryGift(GiftMsg giftMsg) {
        // Same forwarding as for normal gifts, but through the luxury-gift callback.
        messageHandler.onLuxuryGift(giftMsg);
    }

    /**
     * Extends GiftHandler so the same UI object receives the gift events forwarded above.
     * Callbacks made from handleMessage run on the main thread.
     */
    public interface MessageHandler extends GiftManager.GiftHandler {
        void onMessageSent();

        /**
         * Receives the JSON body built by handleMessage, which always holds "command" plus keys
         * that depend on the command.
         */
        void onScreenMessage(String message);

        void onFlyScreenMessage(String message);

        /**
         * The display type is the one from the system notice. For types other than 1, 2 and 4, the
         * message is empty.
         */
        void onSystemMessage(String message, int displayType);

        void onErrorMessage(String errorMessage);

        void onRoomKickOut(String message);

        void onRoomShutUp(String message);

        void onRoomSetAdmin(String message);
    }

    /**
     * onAudienceChange receives the internal audiences list itself, which includes entries with a
     * null skyId added from the virtual user list.
     */
    public interface LiveStateCallback {
        void onLiveStarted();

        void onLiveFinished();

        void onAudienceChange(List<UserRank> audiences);

        void onIdleRoom();

        void onSessionExpired();
    }
}
