/*
 * Keeps one TCP connection to a chat-room server and exchanges TLV-encoded packets over it. The
 * public connect stores the session, user and room owner and starts a background thread. That
 * thread opens the socket, sends a quick-login packet, starts a reader thread that hands each
 * incoming packet to the listener, and sends one keep-alive. Outgoing chat, gift, moderation and
 * virtual-user requests become lists of TLV byte arrays (tag byte from the enum ordinal, two-byte
 * length, value), which are wrapped into a packet and written on a single writer thread.
 * socketLock, mSocket and the disconnects counter decide which socket is current, so threads tied
 * to an older socket stop instead of reconnecting.
 */
package com.norvero.show.ui.core;

import android.text.TextUtils;

import com.norvero.show.ui.entity.Chanel_Type;
import com.norvero.show.ui.entity.Login_Quick;
import com.norvero.show.ui.entity.RoomTlvDef.CMDNO_MSG_SEND_REQ;
import com.norvero.show.ui.entity.RoomTlvDef.CMDNO_VIRTUALUSERLIST_REQ;
import com.norvero.show.ui.entity.RoomTlvDef.action_tag;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.utils.ByteUtils;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.views.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatServer {
    private final static String TAG = "ChatServer";
    /**
     * Pause in milliseconds before a failed connect attempt tries again.
     */
    private final static long RETRY_DELAY = 2000;
    /**
     * Stream of the current socket, replaced on each successful connect; write and the keep-alive
     * read it without holding socketLock.
     */
    private OutputStream mOutputStream;
    /**
     * Always a PushbackInputStream once set, because waitForData casts it to unread the byte it
     * peeks.
     */
    private InputStream mInputStream;
    /**
     * Volatile so reader and writer threads see a cleared or replaced socket; null both before a
     * connect attempt has opened its socket and after disconnect.
     */
    private volatile Socket mSocket = null;
    /**
     * Guards changes to mSocket and disconnects; it is taken again by reConnect while already
     * held, which Java monitors allow.
     */
    private Object socketLock = new Object();
    // Counts disconnect calls, so that a connect attempt that opens or fails after one neither
    // keeps its socket nor tries again.
    private int disconnects;
    /**
     * Connection parameters kept so that every later reconnect logs in with the same values.
     */
    private String host;
    private int port;
    private String sessionId;
    private User user;
    /**
     * Only the room id is read from this user.
     */
    private User shower;
    /**
     * Called on the reader thread, once per packet.
     */
    private OnMessageReceiveListener onMessageReceiveListener;
    // Sends come from the main thread, where Android forbids socket writes; they run here, in order.
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public String getSessionId() {
        return sessionId;
    }

    public User getUser() {
        return user;
    }

    public User getShower() {
        return shower;
    }

    public void setOnMessageReceiveListener(OnMessageReceiveListener onMessageReceiveListener) {
        this.onMessageReceiveListener = onMessageReceiveListener;
    }

    public void connect(String host, int port, String sessionId, User user, User shower) {
        // The fields are set before reConnect starts the new thread, which reads them when it
        // builds the login packet.
        this.host = host;
        this.port = port;
        this.sessionId = sessionId;
        this.user = user;
        this.shower = shower;
        // A renewed session (after a session-expired answer) needs a new socket to log in on.
        reConnect();
    }

    /**
     * Returns at once: opening the socket, the login packet, the reader thread and the keep-alive
     * all run on a new thread. It does nothing while mSocket is set; a disconnect before the socket
     * is open closes it unused, and any failure on that thread retries through reConnect after a
     * pause, unless disconnect was called meanwhile.
     */
    private void connect() {
        synchronized (socketLock) {
            if (mSocket == null) {
                // Example: disconnects is 3 here; a disconnect while new Socket is still opening
                // raises it to 4, so the check below closes the socket instead of keeping it.
                final int attempt = disconnects;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MLog.d(TAG, "connect");
                        Socket socket = null;
                        try {
                            // Blocks until the TCP connect succeeds or throws; on failure socket
                            // stays null, so reConnect(null) below proceeds only while mSocket is
                            // also still null.
                            socket = new Socket(host, port);
                            synchronized (socketLock) {
                                // A disconnect while the socket was opening (a closed screen, or
                                // a newer connect) leaves it unused.
                                if (attempt != disconnects) {
                                    socket.close();
                                    return;
                                }
                                mSocket = socket;
                            }
                            if (mSocket.isConnected()) {
                                // Reads block for at most 7 seconds and then throw. Waiting for the
                                // next packet goes on after that; a packet that stops arriving
                                // midway is handled like any other error, by reconnecting.
                                mSocket.setSoTimeout(1000 * 7);
                                //得到输入输出流
                                mInputStream = new PushbackInputStream(mSocket.getInputStream());
                                mOutputStream = mSocket.getOutputStream();

                                // Each map holds one field so the list keeps the field order; the
                                // channel tag appears six times, which a single map with unique
                                // keys could not hold.
                                List<Map<Login_Quick, String>> wantData = new ArrayList<Map<Login_Quick, String>>();
                                Map<Login_Quick, String> tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_session, sessionId);
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_usrid, user.getSkyId());
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                // Encoded by getTLVData as a single byte.
                                tlvDataItm.put(Login_Quick.x1105_tag_entry, "2");
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_roomid, shower.getRoomId());
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_channelid, Chanel_Type.CH_CMD.getValue() + "");
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_channelid, Chanel_Type.CH_CHAT.getValue() + "");
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_channelid, Chanel_Type.CH_GIFT_NORMAL.getValue() + "");
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_channelid, Chanel_Type.CH_SYSTEM.getValue() + "");
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_channelid, Chanel_Type.CH_GIFT_MIDDLE.getValue() + "");
                                wantData.add(tlvDataItm);
                                tlvDataItm = new HashMap<Login_Quick, String>();
                                tlvDataItm.put(Login_Quick.x1105_tag_channelid, Chanel_Type.CH_GIFT_LARGE.getValue() + "");
                                wantData.add(tlvDataItm);

                                // Login goes out before the reader and keep-alive threads start,
                                // so it is the first packet written on this socket.
                                mOutputStream.write(Packet.wrapOnePacket(ProtocolDef.CMDNO_CLIENT_QUICK_LOGIN_REQ, 0, getLoginData(wantData)));
                                mOutputStream.flush();

                                // readServerMsg snapshots mSocket and mInputStream, so it must run
                                // after both are set above.
                                readServerMsg();
                                // Sends a single keep-alive on its own thread; nothing in the
                                // shown code repeats it.
                                sendKeepLiveTLVData();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unreachable host is tried again after a pause, not in a tight loop.
                            try {
                                Thread.sleep(RETRY_DELAY);
                            } catch (InterruptedException ignored) {
                            }
                            // Checked under the lock, so a disconnect that lands during the sleep
                            // stops the retry.
                            synchronized (socketLock) {
                                if (attempt == disconnects) {
                                    reConnect(socket);
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Raising the counter first makes any connect attempt still in flight discard its socket.
     * Closing the socket makes blocked reads fail, and clearing mSocket ends the reader loop,
     * whose condition compares against its own snapshot. mSocket is cleared only when close
     * returns without an exception.
     */
    public void disconnect() {
        synchronized (socketLock) {
            MLog.d(TAG, "disconnect");
            disconnects++;
            if (mSocket != null) {
                try {
                    mSocket.close();
                    mSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the current socket, then starts a fresh attempt; connect does nothing if mSocket is
     * still set.
     */
    private void reConnect() {
        disconnect();
        connect();
    }

    /**
     * Reconnects after a failure of the given socket only while it is still the current one, so
     * that a socket that disconnect closed stays closed.
     */
    private void reConnect(Socket failed) {
        // Called from reader, writer and connect threads; holding the lock across the compare and
        // reConnect keeps a concurrent disconnect or new connection from slipping in between.
        synchronized (socketLock) {
            if (mSocket == failed) {
                reConnect();
            }
        }
    }

    /**
     * Runs until mSocket is cleared or replaced by a new connection. Each packet is handed to the
     * listener on this background thread.
     */
    private void readServerMsg() {
        // Both values are captured once, so this thread keeps reading the socket it started with
        // even after mSocket changes.
        MLog.d(TAG, "readServerMsg");
        final Socket socket = mSocket;
        final InputStream input = mInputStream;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ends when disconnect clears mSocket or a newer connection replaces it.
                while (socket != null && mSocket == socket) {
                    // If this socket is still current, reConnect clears mSocket and the loop ends
                    // on its next check; otherwise reConnect does nothing and the loop ends the
                    // same way.
                    if (socket.isClosed() || socket.isInputShutdown()) {
                        reConnect(socket);
                    } else {
                        try {
                            // wait until at least a packet header is available
                            while (mSocket == socket && !socket.isClosed() && input.available() < PacketHeader.HEAD_LEN) {
                                // available() does not tell that the server closed the stream;
                                // a read does, by returning -1, which the catch below handles.
                                if (input.available() == 0 && !waitForData(input)) {
                                    throw new EOFException("closed by the server");
                                }
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Checked again because a disconnect may have happened during the
                            // wait.
                            if (mSocket != socket || socket.isClosed()) {
                                continue;
                            }
                            // A null result skips the packet and the loop goes on waiting for the
                            // next one.
                            Packet pack = Packet.readOnePacket(input);
                            if (pack != null) {
                                MLog.d(TAG, "onMessageReceived");
                                onMessageReceived(pack);
                            }
                        } catch (Exception e) {
                            // Covers the EOFException above, a read timeout in the middle of a
                            // packet and any parse error.
                            e.printStackTrace();
                            reConnect(socket);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks until a byte arrives, up to the socket's read timeout, and puts it back. Returns false
     * at the end of the stream; a read that times out while the room is quiet returns true.
     */
    private static boolean waitForData(InputStream input) throws IOException {
        try {
            // Blocks for up to the 7-second read timeout set in connect.
            int b = input.read();
            if (b < 0) {
                return false;
            }
            ((PushbackInputStream) input).unread(b);
        } catch (SocketTimeoutException e) {
            // nothing arrived in time; the caller goes on waiting
        }
        return true;
    }

    /**
     * Runs on the reader thread; a listener that touches views has to move that work to Android's
     * main thread itself.
     */
    public void onMessageReceived(Packet pack) {
        if (onMessageReceiveListener != null) {
            onMessageReceiveListener.onMessageReceive(pack);
        }
    }

    public interface OnMessageReceiveListener {
        void onMessageReceive(Packet pack);
    }

    /**
     * Writes directly on a new thread rather than through the writer executor; the empty list
     * gives a packet that carries no TLV fields.
     */
    public void sendKeepLiveTLVData() {
        MLog.d(TAG, "sendKeepLiveTLVData");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The packet is skipped when there is no socket at that moment.
                if (mSocket != null && !mSocket.isOutputShutdown()) {
                    ArrayList<byte[]> keeplive = new ArrayList<byte[]>();
                    try {
                        mOutputStream.write(Packet.wrapOnePacket(ProtocolDef.CMDNO_KEEP_LIVE_REQ, 0, keeplive));
                        mOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Flattens the maps in list order; within one map HashMap order is unspecified, which is why
     * callers put one field per map. A field whose encoding fails comes back null and is left out
     * of the packet.
     */
    public List<byte[]> getLoginData(List<Map<Login_Quick, String>> wantData) {
        List<byte[]> tlvs = new ArrayList<byte[]>();
        for (Map<Login_Quick, String> hashMap : wantData) {
            Set<Entry<Login_Quick, String>> entries = hashMap.entrySet();
            for (Entry<Login_Quick, String> entry : entries) {
                byte[] tlvData = getTLVData(entry.getKey(), entry.getValue());

                if (tlvData != null)
                    tlvs.add(tlvData);
            }
        }
        return tlvs;
    }

    /**
     * The tag byte is the enum ordinal, so the declaration order of Login_Quick sets the wire
     * tags. Example: x1105_tag_usrid with "1234" gives the tag byte, then 00 04, then 00 00 04 D2.
     */
    public byte[] getTLVData(Login_Quick subKey, String value) {
        ByteArrayOutputStream datas = new ByteArrayOutputStream();
        DataOutputStream reqData = new DataOutputStream(datas);
        try {
            reqData.writeByte((byte) subKey.ordinal());
            switch (subKey) {
                case x1105_tag_session:
                    // The length is the string's char count and the body its bytes in the platform
                    // charset; for an ASCII session the two are equal.
                    reqData.writeShort((short) value.length());
                    reqData.write(value.getBytes());
                    break;
                case x1105_tag_entry:
                    reqData.writeShort((short) 1);
                    // The value is parsed as an int and only its low byte is written.
                    reqData.write((byte) Integer.valueOf(value).intValue());
                    break;
                case x1105_tag_roomid:
                    // A room id outside the short range makes Short.valueOf throw; the catch
                    // returns null and the field is dropped.
                    reqData.writeShort((short) 2);
                    reqData.writeShort(Short.valueOf(value).shortValue());
                    break;
                case x1105_tag_usrid:
                case x1105_tag_channelid:
                    reqData.writeShort((short) 4);
                    reqData.writeInt(Integer.valueOf(value).intValue());
                    break;
            }

            // Any parse or write error reaches the catch and the method returns null instead of
            // throwing.
            return datas.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect on the array already returned.
            Utils.closeStream(reqData);
            Utils.closeStream(datas);
        }
        return null;
    }

    public ArrayList<byte[]> getVirtualData(ArrayList<HashMap<CMDNO_VIRTUALUSERLIST_REQ, String>> wantData) {
        ArrayList<byte[]> tlvs = new ArrayList<byte[]>();
        for (HashMap<CMDNO_VIRTUALUSERLIST_REQ, String> hashMap : wantData) {
            Set<Entry<CMDNO_VIRTUALUSERLIST_REQ, String>> entries = hashMap.entrySet();
            for (Entry<CMDNO_VIRTUALUSERLIST_REQ, String> entry : entries) {
                byte[] tlvData = getTLVData(entry.getKey(), entry.getValue());
                if (tlvData != null) {
                    tlvs.add(tlvData);
                }
            }
        }
        return tlvs;
    }

    /**
     * Both tags carry a four-byte int. Example: x2111_tag_count with "200" gives the tag byte, 00
     * 04, then 00 00 00 C8.
     */
    public byte[] getTLVData(CMDNO_VIRTUALUSERLIST_REQ subKey, String value) {
        ByteArrayOutputStream datas = new ByteArrayOutputStream();
        DataOutputStream reqData = new DataOutputStream(datas);
        try {
            reqData.writeByte((byte) subKey.ordinal());
            switch (subKey) {
                case x2111_tag_roomid:
                    reqData.writeShort((short) 4);
                    break;
                case x2111_tag_count:
                    reqData.writeShort((short) 4);
                    break;
            }
            reqData.writeInt(Integer.valueOf(value).intValue());
            return datas.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeStream(reqData);
            Utils.closeStream(datas);
        }
        return null;
    }

    public ArrayList<byte[]> getMsgData(ArrayList<HashMap<CMDNO_MSG_SEND_REQ, String>> wantData, int msgType) {
        ArrayList<byte[]> tlvs = new ArrayList<byte[]>();
        for (HashMap<CMDNO_MSG_SEND_REQ, String> hashMap : wantData) {
            Set<Entry<CMDNO_MSG_SEND_REQ, String>> entries = hashMap.entrySet();
            for (Entry<CMDNO_MSG_SEND_REQ, String> entry : entries) {
                byte[] tlvData = getTLVData(entry.getKey(), entry.getValue(), msgType);
                if (tlvData != null) {
                    tlvs.add(tlvData);
                }
            }
        }
        return tlvs;
    }

    /**
     * Encodes one field of a chat send request; msgType is used only by x1110_tag_msginfo.
     * Failures return null, as in the login encoder.
     */
    public byte[] getTLVData(CMDNO_MSG_SEND_REQ subKey, String value, int msgType) {
        ByteArrayOutputStream datas = new ByteArrayOutputStream();
        DataOutputStream reqData = new DataOutputStream(datas);
        DataOutputStream msgReqData = null;
        ByteArrayOutputStream msgDatas = null;
        try {

            reqData.writeByte((byte) subKey.ordinal());
            switch (subKey) {
                case x1110_tag_msgtype:
                    reqData.writeShort((short) 2);
                    reqData.writeShort(Short.valueOf(value).shortValue());
                    break;
                case x1110_tag_src_usrid:
                    reqData.writeShort((short) 4);
                    reqData.writeInt(Integer.valueOf(value).intValue());
                    break;

                case x1110_tag_channelid:
                    reqData.writeShort((short) 4);
                    reqData.writeInt(Integer.valueOf(value).intValue());
                    break;

                case x1110_tag_session:
                    reqData.writeShort((short) value.length());
                    reqData.write(value.getBytes());
                    break;

                // getTimeStamp's pattern gives 19 characters, so this length is 19.
                case x1110_tag_timstamp:
                    reqData.writeShort((short) value.length());
                    reqData.write(value.getBytes());
                    break;

                case x1110_tag_src_lucknumber:
                case x1110_tag_dst_lucknumber:
                    reqData.writeShort((short) value.length());
                    reqData.write(value.getBytes());
                    break;

                case x1110_tag_roomid:
                    reqData.writeShort((short) 2);
                    reqData.writeShort(Short.valueOf(value).shortValue());
                    break;

                // The message body is itself a TLV run nested inside this field's value, built in
                // a second buffer.
                case x1110_tag_msginfo:
                    msgDatas = new ByteArrayOutputStream();
                    msgReqData = new DataOutputStream(msgDatas);
                    byte[] msginfoValue = new byte[0];
                    // msgType: 1 text, 2 command, 3 gift
                    switch (msgType) {
                        case 1:
                        case 3:
                            msgReqData.writeByte(1);
                            // The length counts bytes in the default charset and the body is
                            // UTF-8; on Android the default charset is UTF-8, so they agree.
                            msgReqData.writeShort((short) value.getBytes().length);
                            msgReqData.write(value.getBytes("utf-8"));
                            msginfoValue = msgDatas.toByteArray();
                            break;
                        case 2:
                            ArrayList<byte[]> cmdDatas = new ArrayList<byte[]>();
                            // One inner TLV per action_tag value, tagged with its ordinal.
                            for (action_tag subcmd : action_tag.values()) {
                                // each field is copied out on its own
                                msgDatas.reset();
                                msgReqData.writeByte((byte) subcmd.ordinal());
                                switch (subcmd) {
                                    // This TLV is 1 + 2 + 4 = 7 bytes.
                                    case action_tag_timelimit:
                                        msgReqData.writeShort((short) 4);
                                        msgReqData.writeInt(30);
                                        cmdDatas.add(msgDatas.toByteArray());
                                        break;
                                    case action_tag_selfparam:
                                        String data = "fuck";
                                        msgReqData.writeShort((short) data.length());
                                        msgReqData.write(data.getBytes());
                                        cmdDatas.add(msgDatas.toByteArray());
                                        break;
                                }
                            }
                            // Two passes: the first sums the lengths to size the array, the second
                            // copies each part at a running offset. Example: parts of 7 and 9
                            // bytes give a 16-byte array with the second part starting at offset
                            // 7.
                            int totalCount = 0;
                            for (byte[] dt : cmdDatas) {
                                if (dt != null)
                                    totalCount += dt.length;
                            }
                            msginfoValue = new byte[totalCount];
                            totalCount = 0;
                            for (byte[] dt : cmdDatas) {
                                if (dt != null) {
                                    ByteUtils.merge(msginfoValue, dt, totalCount);
                                    totalCount = totalCount + dt.length;
                                }
                            }
                            break;
                    }
                    // writeShort keeps the low 16 bits of the length.
                    reqData.writeShort(msginfoValue.length);
                    reqData.write(msginfoValue);
                    break;

                case x1110_tag_operater_l:
                    reqData.writeShort((short) 4);
                    reqData.writeInt(Integer.valueOf(value).intValue());
                    break;

                case x1110_tag_src_nickname:
                    reqData.writeShort((short) value.getBytes().length);
                    reqData.write(value.getBytes());
                    break;

                case x1110_tag_dst_usrid:
                    reqData.writeShort((short) 4);
                    reqData.writeInt(Integer.valueOf(value).intValue());
                    break;

                case x1110_tag_dst_nickname:
                    reqData.writeShort((short) value.getBytes().length);
                    reqData.write(value.getBytes());
                    break;
            }

            return datas.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeStream(msgReqData);
            Utils.closeStream(msgDatas);

            Utils.closeStream(reqData);
            Utils.closeStream(datas);
        }
        return null;
    }

    /**
     * Each sender passes its content, a message type (1 text, 2 command, 3 gift) that also picks
     * the channel, and a number sent as x1110_tag_operater_l.
     */
    public void sendPublicChatMessage(String msg) {
        sendMessage(msg, 1, 16, null);
    }

    public void sendPrivateChatMessage(String msg, User toUser) {
        sendMessage(msg, 1, 64, toUser);
    }

    /**
     * The order id becomes the message text, sent on the gift channel.
     */
    public void sendGiftMessage(String orderId, User toUser) {
        sendMessage(orderId, 3, 32, toUser);
    }

    /**
     * Command messages send an empty text; their body comes from action_tag.
     */
    public void sendShutUpMessage(User toUser) {
        sendMessage("", 2, 1, toUser);
    }

    public void sendKickOutMessage(User toUser) {
        sendMessage("", 2, 4, toUser);
    }

    /**
     * Builds the fields in a fixed order, one per map, and queues the packet on the writer thread.
     * When no socket is connected it only shows a toast, so the calling thread must be one that
     * can show it.
     */
    private void sendMessage(String msgContent, int msgType, int opLevel, User toUser) {
        if (mSocket != null && mSocket.isConnected()) {
            ArrayList<HashMap<CMDNO_MSG_SEND_REQ, String>> wantData = new ArrayList<HashMap<CMDNO_MSG_SEND_REQ, String>>();
            HashMap<CMDNO_MSG_SEND_REQ, String> tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_session, sessionId);
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_src_usrid, user.getSkyId());
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            // A message type other than 1, 2 or 3 leaves this map empty, so no channel field is
            // sent.
            switch (msgType) {
                case 1:
                case 2:
                    tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_channelid, Chanel_Type.CH_CHAT.getValue() + "");
                    break;
                case 3:
                    tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_channelid, Chanel_Type.CH_GIFT_NORMAL.getValue() + "");
                    break;
            }
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_msgtype, String.valueOf(msgType));
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_timstamp, getTimeStamp());
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_roomid, shower.getRoomId());
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_operater_l, Integer.toString(opLevel));
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_src_nickname, user.getNickName());
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
            tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_msginfo, msgContent);
            wantData.add(tlvDataItm);
            //私聊，送礼等
            if (toUser != null) {
                tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
                tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_dst_usrid, toUser.getSkyId());
                wantData.add(tlvDataItm);
                // The target nickname is optional and is sent only when it is not empty.
                if (!TextUtils.isEmpty(toUser.getNickName())) {
                    tlvDataItm = new HashMap<CMDNO_MSG_SEND_REQ, String>();
                    tlvDataItm.put(CMDNO_MSG_SEND_REQ.x1110_tag_dst_nickname, toUser.getNickName());
                    wantData.add(tlvDataItm);
                }
            }
            // A failed chat write reconnects, as long as the socket it was queued for is still
            // current.
            write(Packet.wrapOnePacket(ProtocolDef.CMDNO_MSG_SEND_REQ, 0, getMsgData(wantData, msgType)), true);
        } else {
            MyToast.showBottom("聊天服务器已断开");
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so a new one is made per call; the time is in the
     * device's time zone.
     */
    private String getTimeStamp() {
        Date date = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateformat.format(date);
    }

    /**
     * Asks for 200 entries for this room; it does nothing when not connected, and a failed write
     * does not reconnect.
     */
    public void createVirtualUsers() {
        if (mSocket != null && mSocket.isConnected()) {
            ArrayList<HashMap<CMDNO_VIRTUALUSERLIST_REQ, String>> wantData = new ArrayList<HashMap<CMDNO_VIRTUALUSERLIST_REQ, String>>();
            HashMap<CMDNO_VIRTUALUSERLIST_REQ, String> tlvDataItm;
            tlvDataItm = new HashMap<CMDNO_VIRTUALUSERLIST_REQ, String>();
            tlvDataItm.put(CMDNO_VIRTUALUSERLIST_REQ.x2111_tag_roomid, shower.getRoomId());
            wantData.add(tlvDataItm);
            tlvDataItm = new HashMap<CMDNO_VIRTUALUSERLIST_REQ, String>();
            tlvDataItm.put(CMDNO_VIRTUALUSERLIST_REQ.x2111_tag_count, "200");
            wantData.add(tlvDataItm);
            write(Packet.wrapOnePacket(ProtocolDef.CMDNO_VIRTUALUSERLIST_REQ, 0, getVirtualData(wantData)), false);
        }
    }

    /**
     * Writes on the writer thread; a failed write reconnects when asked to, while its socket is
     * still the current one.
     */
    private void write(final byte[] packet, final boolean reConnectOnError) {
        // The socket is captured when the write is queued, while mOutputStream is read only when
        // the task runs. If the connection changes in between, the comparison in reConnect keeps a
        // failure from tearing down the newer connection.
        final Socket socket = mSocket;
        // The single-thread executor keeps writes in the order they were queued and off the main
        // thread.
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mOutputStream.write(packet);
                    mOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (reConnectOnError) {
                        reConnect(socket);
                    }
                }
            }
        });
    }
}
