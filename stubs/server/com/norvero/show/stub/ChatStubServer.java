// Stand-in for the room chat server (TCP) that core.ChatServer connects to.
package com.norvero.show.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the room chat server that core.ChatServer connects to (the host and port
 * getRoomAddress answers). Plain TCP on 127.0.0.1, one thread per connection, framing in
 * ChatWire. What it does, by client command:
 * <ul>
 * <li>0x1105 login: the session must be one ApiServer issued (chatUser), else 0x2105 with result
 * 10502 (session expired). Otherwise 0x2105 result 0, the room's user list 0x3105 to the new
 * user, and 0x3106 update 1 to the others when this user was not in the room yet.</li>
 * <li>0x1000 keep-alive: 0x2000 with an empty body, every time.</li>
 * <li>0x2111 virtual users: 0x1111 with a few guest names made from the room id.</li>
 * <li>0x1110 message: 0x2110 to the sender, then 0x3110 to everyone in the room, sender
 * included, with the request tags moved to the notify tags. A gift (type 3) carries the order id
 * of shop/send_gift; the notice carries the gift ApiServer recorded under it.</li>
 * <li>A closed connection: when it was the user's last one, ApiServer.leaveRoom and 0x3106
 * update 0 to the others; when it was the anchor's (the user whose own room it is), ApiServer.setLive(room, false).</li>
 * </ul>
 * Live start and stop (ApiServer's LiveListener) go to the room as 0x3110 type 12 with the JSON
 * {"msgType":1,"content":{"roomId":..,"type":"1" stop / "0" start}}.
 */
public class ChatStubServer {
    private static final int KEEP_LIVE_REQ = 0x1000;
    private static final int KEEP_LIVE_RESP = 0x2000;
    private static final int QUICK_LOGIN_REQ = 0x1105;
    private static final int QUICK_LOGIN_RESP = 0x2105;
    private static final int MSG_SEND_REQ = 0x1110;
    private static final int MSG_SEND_RESP = 0x2110;
    private static final int MSG_SEND_NOTIFY = 0x3110;
    private static final int VIRTUALUSERLIST_REQ = 0x2111;
    private static final int VIRTUALUSERLIST_NOTIFY = 0x1111;
    private static final int USERLIST_NOTIFY = 0x3105;
    private static final int USERUPDATE_NOTIFY = 0x3106;

    /** Header results the client checks (MessageManager.handleMessage). */
    private static final int RESULT_SESSION_EXPIRED = 10502;
    private static final int RESULT_NOT_LOGGED_IN = 10504;
    private static final int RESULT_NO_PERMISSION = 10507;

    /** Chanel_Type.CH_SYSTEM. */
    private static final int CHANNEL_SYSTEM = 3;
    /** Message types of 0x1110/0x3110. */
    private static final int MSG_TEXT = 1;
    private static final int MSG_GIFT = 3;
    private static final int MSG_JSON = 12;

    /** At most this many virtual users are made up for a room. */
    private static final int MAX_VIRTUAL_USERS = 3;

    private final ApiServer api;
    private final int requestedPort;
    private volatile ServerSocket serverSocket;
    private volatile Thread acceptor;
    private volatile boolean stopped;

    /** Guards rooms and connections. */
    private final Object lock = new Object();
    /** Room key (see roomKey) to the logged-in connections in join order. */
    private final Map<String, List<Connection>> rooms = new HashMap<String, List<Connection>>();
    private final List<Connection> connections = new ArrayList<Connection>();
    /** Room key to the number of live notices sent, to tell whether setLive sent one. */
    private final Map<String, Integer> liveNotices = new HashMap<String, Integer>();

    /**
     * @param port the port to listen on, 0 for any free one (see port())
     */
    public ChatStubServer(ApiServer api, int port) {
        this.api = api;
        this.requestedPort = port;
        api.setLiveListener(new ApiServer.LiveListener() {
            @Override
            public void onLive(String roomId, boolean live) {
                sendLiveNotice(roomId, live);
            }
        });
    }

    /**
     * Binds 127.0.0.1 and accepts connections on a daemon thread.
     */
    public void start() {
        try {
            final ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
            serverSocket = server;
            stopped = false;
            Thread acceptor = this.acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!server.isClosed()) {
                        try {
                            Socket socket = server.accept();
                            Connection connection = new Connection(socket, socket.getOutputStream());
                            synchronized (lock) {
                                connections.add(connection);
                            }
                            Thread reader = new Thread(connection, "chat-stub-" + socket.getPort());
                            reader.setDaemon(true);
                            reader.start();
                        } catch (IOException e) {
                            // closed by stop()
                        }
                    }
                }
            }, "chat-stub-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Closes the listening socket and every connection, without leave or live notices, and returns
     * once the port is free.
     */
    public void stop() {
        stopped = true;
        List<Connection> open;
        synchronized (lock) {
            open = new ArrayList<Connection>(connections);
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        for (Connection connection : open) {
            connection.close();
        }
        // The port is free only once the accepting thread has left accept().
        try {
            if (acceptor != null) {
                acceptor.join(5000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The port bound by start(), or the one asked for before that.
     */
    public int port() {
        ServerSocket server = serverSocket;
        return server != null ? server.getLocalPort() : requestedPort;
    }

    /**
     * Sends the 0x3110 type 12 live notice to everyone in the room. roomId is the API's own
     * string: the client compares it with Room.getRoomId() as text.
     */
    private void sendLiveNotice(String roomId, boolean live) {
        String key = roomKey(roomId);
        synchronized (lock) {
            Integer sent = liveNotices.get(key);
            liveNotices.put(key, sent == null ? 1 : sent + 1);
        }
        JSONObject content = new JSONObject(true);
        content.put("roomId", roomId);
        content.put("type", live ? "0" : "1");
        JSONObject json = new JSONObject(true);
        json.put("msgType", 1);
        json.put("content", content);
        ChatWire.Tlv body = new ChatWire.Tlv()
                .i32(5, CHANNEL_SYSTEM);
        Integer number = roomNumber(key);
        if (number != null) {
            body.i16(6, number);
        }
        body.i16(7, MSG_JSON)
                .str(8, now())
                .bytes(12, new ChatWire.Tlv().str(1, json.toJSONString()).toBytes());
        broadcast(key, null, MSG_SEND_NOTIFY, body.toBytes());
    }

    private int liveNoticeCount(String key) {
        synchronized (lock) {
            Integer sent = liveNotices.get(key);
            return sent == null ? 0 : sent;
        }
    }

    /**
     * Sends one packet to every connection in the room but the one left out (may be null).
     */
    private void broadcast(String room, Connection except, int cmd, byte[] body) {
        List<Connection> members;
        synchronized (lock) {
            List<Connection> list = rooms.get(room);
            members = list == null ? new ArrayList<Connection>() : new ArrayList<Connection>(list);
        }
        byte[] pack = ChatWire.wrap(cmd, 0, body);
        for (Connection member : members) {
            if (member != except) {
                member.write(pack);
            }
        }
    }

    /**
     * The key a room is kept under: the number as plain decimal when it is one, so that "1234"
     * from the API and 1234 from the wire meet.
     */
    private static String roomKey(String roomId) {
        try {
            return String.valueOf(Integer.parseInt(roomId.trim()));
        } catch (NumberFormatException e) {
            return roomId;
        }
    }

    /**
     * The room id as the client's int16 roomid field can carry it, or null.
     */
    private static Integer roomNumber(String key) {
        try {
            int n = Integer.parseInt(key);
            return n >= Short.MIN_VALUE && n <= Short.MAX_VALUE ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Local time as the client writes timstamp: yyyy-MM-dd HH:mm:ss. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * userinfo_tag record: 1 usrid, 2 level, 3 name (tag 1 is required by the reader).
     */
    private byte[] userInfo(String skyId) {
        JSONObject user = api.user(skyId);
        ChatWire.Tlv info = new ChatWire.Tlv().i32(1, Integer.parseInt(skyId));
        if (user != null) {
            info.i32(2, user.getIntValue("userLevel")).str(3, user.getString("nickName"));
        }
        return info.toBytes();
    }

    private String nickName(String skyId) {
        JSONObject user = skyId == null ? null : api.user(skyId);
        return user == null ? null : user.getString("nickName");
    }

    /**
     * One client socket: reads packets until the stream ends, answers them, then leaves the room.
     */
    private final class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private final Object writeLock = new Object();
        /** Set by a successful login; info is the user's userinfo record, taken once then. */
        private String skyId;
        private byte[] info;
        private String room;
        private boolean anchor;
        private String anchorRoomId;

        Connection(Socket socket, OutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                ChatWire.Frame frame;
                while ((frame = ChatWire.read(in)) != null) {
                    handle(frame);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
                leave();
            }
        }

        private void handle(ChatWire.Frame frame) {
            switch (frame.cmd) {
                case QUICK_LOGIN_REQ:
                    login(frame.body);
                    break;
                case KEEP_LIVE_REQ:
                    send(KEEP_LIVE_RESP, 0, new byte[0]);
                    break;
                case VIRTUALUSERLIST_REQ:
                    virtualUsers(frame.body);
                    break;
                case MSG_SEND_REQ:
                    message(frame.body);
                    break;
                default:
                    // the client sends nothing else
                    break;
            }
        }

        /**
         * 0x1105, tags as Login_Quick: 1 session, 2 usrid int32, 3 entry, 8 roomid int16,
         * 10 channelid (repeated). usrid and roomid are left out by the client when they do not
         * fit; then the session alone names the user, and the user's own room is taken.
         */
        private void login(byte[] body) {
            if (skyId != null) {
                return;
            }
            Map<Integer, List<byte[]>> tags = ChatWire.parse(body);
            String session = ChatWire.toText(ChatWire.first(tags, 1));
            Integer usrid = ChatWire.toInt(ChatWire.first(tags, 2));
            Integer roomid = ChatWire.toInt(ChatWire.first(tags, 8));

            String issued = session == null ? null : api.chatUser(session);
            JSONObject user = issued == null ? null : api.user(issued);
            String ownRoom = user == null ? null : user.getString("roomId");
            String joinRoom = roomid != null ? String.valueOf(roomid) : ownRoom == null ? null : roomKey(ownRoom);
            if (issued == null || !isInt(issued) || joinRoom == null
                    || usrid != null && usrid != Integer.parseInt(issued)) {
                send(QUICK_LOGIN_RESP, RESULT_SESSION_EXPIRED, new byte[0]);
                return;
            }

            // Joining, the answer and the list are done under this connection's write lock, so a
            // broadcast to the room cannot come before them. ApiServer is not called while a lock
            // is held, since its live listener takes them.
            byte[] ownInfo = userInfo(issued);
            boolean first;
            List<String> present = new ArrayList<String>();
            List<byte[]> infos = new ArrayList<byte[]>();
            synchronized (writeLock) {
                synchronized (lock) {
                    skyId = issued;
                    info = ownInfo;
                    room = joinRoom;
                    anchor = ownRoom != null && roomKey(ownRoom).equals(joinRoom);
                    anchorRoomId = ownRoom;
                    List<Connection> members = rooms.get(room);
                    if (members == null) {
                        members = new ArrayList<Connection>();
                        rooms.put(room, members);
                    }
                    first = !hasUser(members, skyId);
                    members.add(this);
                    for (Connection member : members) {
                        if (!present.contains(member.skyId)) {
                            present.add(member.skyId);
                            infos.add(member.info);
                        }
                    }
                }
                Integer number = roomNumber(room);
                ChatWire.Tlv answer = new ChatWire.Tlv().i32(1, Integer.parseInt(skyId));
                if (number != null) {
                    answer.i16(2, number);
                }
                send(QUICK_LOGIN_RESP, 0, answer.str(3, now()).toBytes());

                ChatWire.Tlv list = new ChatWire.Tlv();
                if (number != null) {
                    list.i16(1, number);
                }
                list.i32(2, infos.size());
                for (byte[] memberInfo : infos) {
                    list.bytes(3, memberInfo);
                }
                send(USERLIST_NOTIFY, 0, list.toBytes());
            }
            if (first) {
                broadcast(room, this, USERUPDATE_NOTIFY, userUpdate(1));
            }
        }

        /**
         * 0x3106: 1 roomid, 2 update (1 entered, 0 left), 3 userinfo, 5 svrtime.
         */
        private byte[] userUpdate(int update) {
            ChatWire.Tlv body = new ChatWire.Tlv();
            Integer number = roomNumber(room);
            if (number != null) {
                body.i16(1, number);
            }
            return body.u8(2, update).bytes(3, info).str(5, now()).toBytes();
        }

        /**
         * 0x2111: 1 roomid, 2 count. Answers 0x1111 with 1 count and 2 usrname per guest; the
         * names are "游客" (guest) followed by the room id and a serial number.
         */
        private void virtualUsers(byte[] body) {
            if (skyId == null) {
                return;
            }
            Integer asked = ChatWire.toInt(ChatWire.first(ChatWire.parse(body), 2));
            int count = Math.max(0, Math.min(asked == null ? 0 : asked, MAX_VIRTUAL_USERS));
            ChatWire.Tlv answer = new ChatWire.Tlv().i32(1, count);
            for (int i = 1; i <= count; i++) {
                answer.str(2, "游客" + room + "0" + i);
            }
            send(VIRTUALUSERLIST_NOTIFY, 0, answer.toBytes());
        }

        /**
         * 0x1110, tags as RoomTlvDef.CMDNO_MSG_SEND_REQ, relayed as 0x3110 with the tags of
         * RoomTlvDef.CMDNO_MSG_SEND_NOTIFY. The sender and the room are the logged-in ones; the
         * nicknames are ApiServer's, else the ones sent.
         */
        private void message(byte[] body) {
            if (skyId == null) {
                send(MSG_SEND_RESP, RESULT_NOT_LOGGED_IN, new byte[0]);
                return;
            }
            Map<Integer, List<byte[]>> req = ChatWire.parse(body);
            Integer type = ChatWire.toInt(ChatWire.first(req, 6));
            int msgType = type == null ? MSG_TEXT : type;
            byte[] msginfo = ChatWire.first(req, 11);

            byte[] content;
            if (msgType == MSG_TEXT) {
                content = new ChatWire.Tlv().bytes(1, singleValue(msginfo)).toBytes();
            } else if (msgType == MSG_GIFT) {
                String orderId = ChatWire.toText(singleValue(msginfo));
                JSONObject order = orderId == null ? null : api.giftOrder(orderId);
                if (order == null) {
                    send(MSG_SEND_RESP, RESULT_NO_PERMISSION, new byte[0]);
                    return;
                }
                content = giftInfo(orderId, order);
            } else {
                // Other types are passed on with their msginfo re-encoded from what parses, so
                // the malformed action msginfo of type 2 reaches nobody as it was written.
                ChatWire.Tlv rebuilt = new ChatWire.Tlv();
                if (msginfo != null) {
                    for (Map.Entry<Integer, List<byte[]>> entry : ChatWire.parse(msginfo).entrySet()) {
                        rebuilt.bytes(entry.getKey(), entry.getValue().get(0));
                    }
                }
                content = rebuilt.toBytes();
            }

            Integer dst = ChatWire.toInt(ChatWire.first(req, 3));
            String srcName = nickName(skyId);
            String dstName = dst == null ? null : nickName(String.valueOf(dst));
            byte[] time = ChatWire.first(req, 7);
            Integer number = roomNumber(room);

            ChatWire.Tlv notify = new ChatWire.Tlv().i32(1, Integer.parseInt(skyId));
            if (dst != null) {
                notify.i32(2, dst);
            }
            if (srcName != null) {
                notify.str(3, srcName);
            } else {
                notify.bytes(3, ChatWire.first(req, 14));
            }
            if (dstName != null) {
                notify.str(4, dstName);
            } else {
                notify.bytes(4, ChatWire.first(req, 15));
            }
            notify.bytes(5, ChatWire.first(req, 4));
            if (number != null) {
                notify.i16(6, number);
            }
            notify.i16(7, msgType);
            notify.bytes(8, time != null ? time : now().getBytes(ChatWire.UTF8));
            notify.bytes(9, ChatWire.first(req, 8));
            notify.bytes(10, ChatWire.first(req, 9));
            notify.bytes(11, ChatWire.first(req, 10));
            if (content.length > 0) {
                notify.bytes(12, content);
            }
            notify.bytes(13, ChatWire.first(req, 12));
            notify.bytes(14, ChatWire.first(req, 13));
            notify.bytes(15, ChatWire.first(req, 16));

            ChatWire.Tlv answer = new ChatWire.Tlv().i32(1, Integer.parseInt(skyId));
            answer.bytes(2, ChatWire.first(req, 8));
            send(MSG_SEND_RESP, 0, answer.toBytes());
            broadcast(room, null, MSG_SEND_NOTIFY, notify.toBytes());
        }

        /**
         * The content of the one inner TLV the client writes for text and gift messages:
         * 01 | len | UTF-8 bytes. The client counts len in its default charset but writes UTF-8,
         * so len is not trusted: everything after the 3-byte head is the content.
         */
        private byte[] singleValue(byte[] msginfo) {
            if (msginfo == null || msginfo.length < 3) {
                return null;
            }
            byte[] value = new byte[msginfo.length - 3];
            System.arraycopy(msginfo, 3, value, 0, value.length);
            return value;
        }

        /**
         * gift_dn_tag msginfo: 1 orderid int32 (GiftManager reads it as an int; left out when the
         * order id is not one), 2 giftid int32, 3 giftnum int32, 4 giftname.
         */
        private byte[] giftInfo(String orderId, JSONObject order) {
            ChatWire.Tlv gift = new ChatWire.Tlv();
            if (isInt(orderId)) {
                gift.i32(1, Integer.parseInt(orderId));
            }
            return gift.i32(2, order.getIntValue("giftId"))
                    .i32(3, order.getIntValue("count"))
                    .str(4, order.getString("name"))
                    .toBytes();
        }

        /**
         * Ends the session: tells the others when this was the user's last connection in the
         * room, and ends the show when it was the anchor's.
         */
        private void leave() {
            boolean last;
            synchronized (lock) {
                connections.remove(this);
                if (skyId == null) {
                    return;
                }
                List<Connection> members = rooms.get(room);
                members.remove(this);
                last = !hasUser(members, skyId);
                if (members.isEmpty()) {
                    rooms.remove(room);
                }
            }
            if (stopped || !last) {
                return;
            }
            api.leaveRoom(room, skyId);
            broadcast(room, null, USERUPDATE_NOTIFY, userUpdate(0));
            if (anchor) {
                // ApiServer's listener sends the stop notice; send it here only if it did not.
                int before = liveNoticeCount(room);
                api.setLive(anchorRoomId, false);
                if (liveNoticeCount(room) == before) {
                    sendLiveNotice(anchorRoomId, false);
                }
            }
        }

        private void send(int cmd, int result, byte[] body) {
            write(ChatWire.wrap(cmd, result, body));
        }

        /**
         * Writes one whole packet; a failed write closes the socket, which ends the reader.
         */
        void write(byte[] pack) {
            synchronized (writeLock) {
                try {
                    out.write(pack);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static boolean hasUser(List<Connection> members, String skyId) {
        for (Connection member : members) {
            if (skyId.equals(member.skyId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
