/*
 * Tests drive the app's protocol classes from both sides. ChatServer's output is captured by
 * accepting its connection on a loopback ServerSocket and decoding the bytes with PacketHeader and
 * TLVParser. Packet.readOnePacket is fed byte streams assembled from PacketHeader buffers and the
 * tlv and concat helpers. The class keeps no fields, so each test builds its own objects and
 * streams and the tests share no state.
 */
package com.norvero.show.ui;

import com.norvero.show.ui.core.ChatServer;
import com.norvero.show.ui.core.Packet;
import com.norvero.show.ui.core.PacketHeader;
import com.norvero.show.ui.core.TLVParser;
import com.norvero.show.ui.entity.Login_Quick;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.entity.RoomTlvDef.CMDNO_MSG_SEND_REQ;
import com.norvero.show.ui.entity.RoomTlvDef.CMDNO_VIRTUALUSERLIST_REQ;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The chat protocol's rules below the screens: what ChatServer writes on a socket (read back with
 * the app's PacketHeader and TLVParser), how Packet reads what a server sends, and ByteUtils'
 * big-endian reads and writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    /** Login, keep-alive, a public chat line and a gift, as ChatServer writes them to a local socket. */
    @Test
    public void chatServerWritesLoginKeepAliveChatAndGift() throws Exception {
        // The ids and names set here come back in the assertions: 10003 as login and chat tag 2,
        // 10001 and "anchor" in the gift, and room id 1001.
        User viewer = new User();
        viewer.setSkyId("10003");
        viewer.setNickName("viewer");
        Room room = new Room();
        room.setSkyId("10001");
        room.setNickName("anchor");
        room.setRoomId("1001");
        ChatServer chat = new ChatServer();
        // Port 0 lets the system pick a free port on the loopback address, and the backlog is 1
        // because only ChatServer connects; the 10-second timeout makes a missing connection fail
        // the test instead of hanging it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            // The session string "se-7" is expected back as tag 1 of both the login and the chat
            // line.
            chat.connect("127.0.0.1", server.getLocalPort(), "se-7", viewer, room);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                InputStream in = peer.getInputStream();

                PacketHeader header = new PacketHeader(in);
                byte[] h = header.getBuffer();
                assertEquals(3, header.getVersion());
                assertEquals(0x1105, header.getCmdId());
                assertEquals(0, header.getSeqId());
                assertEquals(0, header.getResult());
                // Byte 1 must equal the XOR of header bytes 0, 2, 4, 8 and 10 with bit 0 cleared,
                // since bit 0 of byte 1 is the fragment flag and is not part of the check.
                assertEquals((h[0] ^ h[2] ^ h[4] ^ h[8] ^ h[10]) & 0xfe, h[1] & 0xff);
                // session 3+4, usrid 3+4, entry 3+1, roomid 3+2, six channels 3+4 each
                assertEquals(65, header.getLength());
                // Adding up the comment's sizes gives 7 + 7 + 4 + 5 + 6 × 7 = 65, so the streaming
                // parser consumes exactly the login body and leaves the stream at the next header.
                Map<Integer, ArrayList<byte[]>> login = new TLVParser(in, header.getLength(), false).getElements();
                assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 8, 10)), login.keySet());
                assertEquals("se-7", new String(login.get(1).get(0), "UTF-8"));
                assertEquals(10003, ByteUtils.bytesArrayToInt(login.get(2).get(0)));
                assertArrayEquals(new byte[]{2}, login.get(3).get(0));
                // Room id "1001" goes out as two big-endian bytes: 1001 = 0x03e9.
                assertArrayEquals(new byte[]{0x03, (byte) 0xe9}, login.get(8).get(0));
                List<Integer> channels = new ArrayList<Integer>();
                for (byte[] channel : login.get(10)) {
                    channels.add(ByteUtils.bytesArrayToInt(channel));
                }
                // The channels must come back in written order 1, 2, 4, 3, 5, 6, not sorted, so
                // the repeated tag 10 keeps its order.
                assertEquals(Arrays.asList(1, 2, 4, 3, 5, 6), channels);

                // The keep-alive is read right after the login without the test calling anything,
                // so ChatServer writes it on its own after logging in.
                PacketHeader keepAlive = new PacketHeader(in);
                assertEquals(0x1000, keepAlive.getCmdId());
                assertEquals(0, keepAlive.getLength());

                chat.sendPublicChatMessage("hello room");
                Map<Integer, ArrayList<byte[]>> line = readMessage(in);
                assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 4, 5, 6, 7, 8, 11, 14)), line.keySet());
                assertEquals("se-7", new String(line.get(1).get(0), "UTF-8"));
                assertEquals(10003, ByteUtils.bytesArrayToInt(line.get(2).get(0)));
                assertEquals(2, ByteUtils.bytesArrayToInt(line.get(4).get(0)));
                assertEquals(1001, ByteUtils.bytesToShort(line.get(5).get(0)));
                assertEquals(1, ByteUtils.bytesToShort(line.get(6).get(0)));
                // Only the shape of tag 7 is checked, as digits laid out like "yyyy-MM-dd
                // HH:mm:ss", because its value depends on the clock.
                assertTrue(new String(line.get(7).get(0), "UTF-8").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
                assertEquals(16, ByteUtils.bytesArrayToInt(line.get(8).get(0)));
                assertEquals("viewer", new String(line.get(14).get(0), "UTF-8"));
                assertEquals("hello room", innerText(line.get(11).get(0)));

                chat.sendGiftMessage("77", room);
                Map<Integer, ArrayList<byte[]>> gift = readMessage(in);
                // Compared with the chat line, the gift adds tags 3 and 15, which carry the room's
                // sky id and nickname, and tags 4, 6 and 8 change from 2, 1 and 16 to 4, 3 and 32.
                assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 11, 14, 15)), gift.keySet());
                assertEquals(4, ByteUtils.bytesArrayToInt(gift.get(4).get(0)));
                assertEquals(3, ByteUtils.bytesToShort(gift.get(6).get(0)));
                assertEquals(32, ByteUtils.bytesArrayToInt(gift.get(8).get(0)));
                assertEquals(10001, ByteUtils.bytesArrayToInt(gift.get(3).get(0)));
                assertEquals("anchor", new String(gift.get(15).get(0), "UTF-8"));
                assertEquals("77", innerText(gift.get(11).get(0)));
            } finally {
                // Disconnecting in finally closes ChatServer's connection even when an assertion
                // above fails.
                chat.disconnect();
            }
        }
    }

    @Test
    public void loginFieldsThatDoNotEncodeAreLeftOut() {
        // Each field is a one-entry map, in the list form getLoginData takes.
        List<Map<Login_Quick, String>> fields = new ArrayList<Map<Login_Quick, String>>();
        fields.add(Collections.singletonMap(Login_Quick.x1105_tag_session, "se"));
        fields.add(Collections.singletonMap(Login_Quick.x1105_tag_usrid, "viewer"));
        fields.add(Collections.singletonMap(Login_Quick.x1105_tag_roomid, "40000"));
        List<byte[]> tlvs = new ChatServer().getLoginData(fields);
        // Only the session field encodes here: the non-numeric user id "viewer" and the room id
        // "40000" produce no entry.
        assertEquals(1, tlvs.size());
        // Tag 1, big-endian length 0x0002, then the bytes 's' and 'e'.
        assertArrayEquals(new byte[]{1, 0, 2, 's', 'e'}, tlvs.get(0));
    }

    /** A command's fields are each written once, and the virtual users' room id is as long as it says. */
    @Test
    public void commandFieldsAndVirtualUsersRoomIdReadBackWhole() {
        ChatServer chat = new ChatServer();
        byte[] command = chat.getTLVData(CMDNO_MSG_SEND_REQ.x1110_tag_msginfo, "", 2);
        // The first three bytes are the outer tag and 16-bit length, and skipping them leaves the
        // msginfo value, which is itself a TLV set.
        Map<Integer, ArrayList<byte[]>> fields = new TLVParser(Arrays.copyOfRange(command, 3, command.length)).getElements();
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), fields.keySet());
        assertEquals(1, fields.get(1).size());
        // With empty text and 2 as arguments, the inner set holds tag 1 with value 30 and one tag
        // 2 entry, each exactly once.
        assertEquals(30, ByteUtils.bytesArrayToInt(fields.get(1).get(0)));
        assertEquals(1, fields.get(2).size());

        byte[] room = chat.getTLVData(CMDNO_VIRTUALUSERLIST_REQ.x2111_tag_roomid, "1001");
        Map<Integer, ArrayList<byte[]>> request = new TLVParser(room).getElements();
        // The map is keyed by the tag's ordinal, and "1001" must read back as the whole number
        // 1001.
        assertEquals(1001, ByteUtils.bytesArrayToInt(request.get(CMDNO_VIRTUALUSERLIST_REQ.x2111_tag_roomid.ordinal()).get(0)));
    }

    /** Unknown commands and other versions are skipped whole, so the next packet still reads. */
    @Test
    public void readSkipsWhatItDoesNotAcceptAndStaysInStep() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 0x1105 is the login command the client sends, so readOnePacket does not accept it.
        stream.write(Packet.wrapOnePacket(0x1105, 0, Arrays.asList(tlv(1, new byte[]{9, 9}))));
        byte[] oldVersion = Packet.wrapOnePacket(0x2105, 0, Arrays.asList(tlv(1, new byte[]{8})));
        // Overwriting byte 0, the version, with 2 makes this packet one of another version.
        ByteUtils.writeUint8ToBytesArray(oldVersion, 0, 2);
        stream.write(oldVersion);
        PacketHeader expired = new PacketHeader();
        expired.setCmdId(0x2105);
        expired.setResult((short) 10502);
        // Length 4 matches the body written next: tlv(2, {7}) is 3 header bytes plus 1 value byte.
        expired.setLength(4);
        stream.write(expired.getBuffer());
        stream.write(tlv(2, new byte[]{7}));
        PacketHeader cut = new PacketHeader();
        cut.setCmdId(0x3110);
        // The header promises 10 body bytes but only 3 follow, which is what makes the last read
        // fail.
        cut.setLength(10);
        stream.write(cut.getBuffer());
        stream.write(new byte[]{7, 0, 2});
        InputStream in = new ByteArrayInputStream(stream.toByteArray());

        // Each rejected packet returns null but is consumed whole, so the following read starts on
        // the next header.
        assertNull(Packet.readOnePacket(in));
        assertNull(Packet.readOnePacket(in));
        Packet packet = Packet.readOnePacket(in);
        assertEquals(0x2105, packet.getHeader().getCmdId());
        assertEquals(10502, packet.getHeader().getResult());
        // The result code 10502 does not stop the body from being parsed.
        assertArrayEquals(new byte[]{7}, packet.getTlv().getElements().get(2).get(0));
        try {
            Packet.readOnePacket(in);
            fail("a body cut short must throw");
        } catch (EOFException expected) {
        }
    }

    /** 0x2000 is not TLV: its body is kept whole under tag 0, and an empty body gives no tags. */
    @Test
    public void keepAliveBodyIsKeptRaw() throws Exception {
        // As a TLV these bytes would read as tag 1 with length 5 and no data, which throws; under
        // 0x2000 they are kept raw instead, so nothing throws.
        byte[] body = {1, 0, 5};
        Packet raw = Packet.readOnePacket(new ByteArrayInputStream(
                Packet.wrapOnePacket(0x2000, 0, Arrays.asList(body))));
        assertEquals(Collections.singleton(0), raw.getTlv().getElements().keySet());
        assertArrayEquals(body, raw.getTlv().getElements().get(0).get(0));
        Packet empty = Packet.readOnePacket(new ByteArrayInputStream(
                Packet.wrapOnePacket(0x2000, 0, new ArrayList<byte[]>())));
        assertTrue(empty.getTlv().getElements().isEmpty());
    }

    /** Bit 0 of byte 1 says another fragment follows; the fragments fill one TLV set. */
    @Test
    public void fragmentsJoinIntoOneTagSet() throws Exception {
        byte[] first = concat(tlv(2, new byte[]{0, 0, 0, 2}), tlv(3, new byte[]{'a'}));
        byte[] second = tlv(3, new byte[]{'b'});
        PacketHeader more = new PacketHeader();
        // Setting reserved to 1 sets bit 0 of byte 1, marking that another fragment follows.
        more.setReserved(1);
        more.setCmdId(0x3105);
        more.setLength(first.length);
        PacketHeader last = new PacketHeader();
        last.setCmdId(0x3105);
        last.setLength(second.length);
        // A keep-alive packet is appended so the last assertion can show the reader stops right
        // after the second fragment.
        byte[] stream = concat(more.getBuffer(), first, last.getBuffer(), second, Packet.wrapOnePacket(0x2000, 0, new ArrayList<byte[]>()));
        InputStream in = new ByteArrayInputStream(stream);

        Packet packet = Packet.readOnePacket(in);
        // The joined packet reports no further fragment.
        assertFalse(packet.getHeader().isMultiPacket());
        List<byte[]> users = packet.getTlv().getElements().get(3);
        assertEquals(2, users.size());
        assertArrayEquals(new byte[]{'a'}, users.get(0));
        assertArrayEquals(new byte[]{'b'}, users.get(1));
        // Tag 2 comes only from the first fragment, while tag 3 collects one entry from each
        // fragment in arrival order.
        assertEquals(2, ByteUtils.bytesArrayToInt(packet.getTlv().getElements().get(2).get(0)));
        assertEquals(0x2000, Packet.readOnePacket(in).getHeader().getCmdId());
    }

    /** Empty values are dropped, repeated tags keep their order, and a length past the end throws. */
    @Test
    public void tlvParseRules() {
        // {4, 0, 0} is tag 4 with length 0, which the parser drops, so only tags 3 and 5 remain.
        byte[] body = concat(new byte[]{4, 0, 0}, tlv(3, new byte[]{1}), tlv(5, new byte[]{2, 2}), tlv(3, new byte[]{3}));
        Map<Integer, ArrayList<byte[]>> tags = new TLVParser(body).getElements();
        assertEquals(new HashSet<Integer>(Arrays.asList(3, 5)), tags.keySet());
        assertArrayEquals(new byte[]{1}, tags.get(3).get(0));
        assertArrayEquals(new byte[]{3}, tags.get(3).get(1));
        assertArrayEquals(new byte[]{2, 2}, tags.get(5).get(0));
        try {
            // Tag 1 claims 5 bytes but only 'a' and 'b' follow.
            new TLVParser(new byte[]{1, 0, 5, 'a', 'b'});
            fail("a length past the end must throw");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void byteUtilsWriteBigEndianAtOffsetsAndReadUnsigned() {
        byte[] buf = new byte[10];
        // Filling with 0x55 shows which bytes each write leaves untouched.
        Arrays.fill(buf, (byte) 0x55);
        ByteUtils.writeUint16ToBytesArray(buf, 1, 0xabcd);
        ByteUtils.writeUint32ToBytesArray(buf, 3, 0x01020304);
        // Writing 0x1ff as a uint8 keeps only its low byte, 0xff.
        ByteUtils.writeUint8ToBytesArray(buf, 7, 0x1ff);
        assertArrayEquals(new byte[]{0x55, (byte) 0xab, (byte) 0xcd, 1, 2, 3, 4, (byte) 0xff, 0x55, 0x55}, buf);
        assertEquals(0xabcd, ByteUtils.readUint16FromBytesArray(buf, 1));
        assertEquals(0x01020304, ByteUtils.readUint32FromBytesArray(buf, 3));
        assertEquals(255, ByteUtils.readUint8FromBytesArray(buf, 7));
        byte[] ones = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        assertEquals(65535, ByteUtils.readUint16FromBytesArray(ones, 0));
        // The uint16 read of all ones comes back unsigned as 65535, but the uint32 read returns an
        // int, so 0xffffffff comes back as -1.
        assertEquals(-1, ByteUtils.readUint32FromBytesArray(ones, 0));
    }

    /** How MessageManager reads server values: numbers of any width, shorts and UTF-8 text. */
    @Test
    public void byteUtilsReadServerValues() throws Exception {
        // Any width reads as unsigned big-endian: 0x2711 = 10001, 0x04d2 = 1234, and the single
        // byte 0xc8 gives 200, not -56.
        assertEquals(10001, ByteUtils.bytesArrayToInt(new byte[]{0, 0, 0x27, 0x11}));
        assertEquals(1234, ByteUtils.bytesArrayToInt(new byte[]{0x04, (byte) 0xd2}));
        assertEquals(200, ByteUtils.bytesArrayToInt(new byte[]{(byte) 0xc8}));
        // bytesToShort is signed: 0xfffe is -2.
        assertEquals(-2, ByteUtils.bytesToShort(new byte[]{(byte) 0xff, (byte) 0xfe}));
        // The round trip includes multi-byte UTF-8 characters.
        assertEquals("主播 A", ByteUtils.bytesArrayToUTFString("主播 A".getBytes("UTF-8")));
    }

    @Test
    public void byteUtilsMergeAndReadBytesArrayBounds() {
        byte[] dst = new byte[6];
        // merge copies the source into dst starting at offset 2, filling indexes 2 to 4.
        ByteUtils.merge(dst, new byte[]{1, 2, 3}, 2);
        assertArrayEquals(new byte[]{0, 0, 1, 2, 3, 0}, dst);
        // Reading 3 bytes from offset 3 gives indexes 3 to 5, {2, 3, 0}.
        byte[] part = ByteUtils.readBytesArray(dst, 3, 3);
        assertArrayEquals(new byte[]{2, 3, 0}, part);
        // Changing the returned array leaves dst as it was, so readBytesArray returns a copy.
        part[0] = 9;
        assertEquals(2, dst[3]);
        try {
            // Offset 4 plus 3 bytes needs index 6, one past the end of a 6-byte array.
            ByteUtils.readBytesArray(dst, 4, 3);
            fail("reading past the end must throw");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        try {
            // Merging 3 bytes at offset 4 would also need index 6.
            ByteUtils.merge(dst, new byte[]{1, 2, 3}, 4);
            fail("merging past the end must throw");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    /** Reads one 0x1110 packet and returns its tags. */
    private static Map<Integer, ArrayList<byte[]>> readMessage(InputStream in) throws Exception {
        PacketHeader header = new PacketHeader(in);
        // Both the chat line and the gift go out as 0x1110, and the body is read from the stream
        // for exactly the header's length.
        assertEquals(0x1110, header.getCmdId());
        return new TLVParser(in, header.getLength(), false).getElements();
    }

    /** The text of a msginfo value: one inner TLV with tag 1. */
    private static String innerText(byte[] msginfo) throws Exception {
        // A msginfo value must hold tag 1 and nothing else.
        Map<Integer, ArrayList<byte[]>> inner = new TLVParser(msginfo).getElements();
        assertEquals(Collections.singleton(1), inner.keySet());
        return new String(inner.get(1).get(0), "UTF-8");
    }

    /** One tag | len16 | value entry, as a server writes it. */
    private static byte[] tlv(int tag, byte[] value) {
        // For example, tlv(3, {'a'}) gives {3, 0, 1, 'a'}: one tag byte, two length bytes, then
        // the value.
        byte[] entry = new byte[3 + value.length];
        ByteUtils.writeUint8ToBytesArray(entry, 0, tag);
        ByteUtils.writeUint16ToBytesArray(entry, 1, value.length);
        ByteUtils.merge(entry, value, 3);
        return entry;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // The three-argument write of ByteArrayOutputStream throws no IOException, so the
            // method needs no throws clause.
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
