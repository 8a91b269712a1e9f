// Part of the stand-in chat server (see ChatStubServer): the packet framing and TLV coding.
package com.norvero.show.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the room chat server's framing, as the client's core.Packet, core.PacketHeader
 * and core.TLVParser write and read it (no app classes: those need Android).
 *
 * A packet is a 12-byte big-endian header, then the body:
 * version u8 (3) | check u8 (bit 0 = more fragments follow) | total length u16 including the
 * header | seq u32 | cmd u16 | result i16. The body is a run of tag u8 | len u16 | value.
 */
final class ChatWire {
    static final int HEAD_LEN = 12;
    private static final int VERSION = 3;
    static final Charset UTF8 = Charset.forName("UTF-8");

    private ChatWire() {
    }

    /**
     * One packet as read: the cmd and result of its last header, and the bodies of all its
     * fragments one after another.
     */
    static final class Frame {
        final int cmd;
        final int result;
        final byte[] body;

        Frame(int cmd, int result, byte[] body) {
            this.cmd = cmd;
            this.result = result;
            this.body = body;
        }
    }

    /**
     * Reads one packet, following the "more fragments" bit as Packet.readOnePacket does. Version
     * and check bits are not verified (the client does not verify them either).
     *
     * @return the packet, or null when the stream ends before a header starts
     */
    static Frame read(DataInputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] head = new byte[HEAD_LEN];
        int first = in.read();
        if (first < 0) {
            return null;
        }
        head[0] = (byte) first;
        in.readFully(head, 1, HEAD_LEN - 1);
        while (true) {
            int len = readU16(head, 2) - HEAD_LEN;
            if (len > 0) {
                byte[] part = new byte[len];
                in.readFully(part);
                body.write(part, 0, len);
            }
            if ((head[1] & 0x01) == 0) {
                break;
            }
            in.readFully(head);
        }
        return new Frame(readU16(head, 8), (short) readU16(head, 10), body.toByteArray());
    }

    /**
     * Wraps one packet with seq 0, as Packet.wrapOnePacket does, and the check byte
     * PacketHeader.calcReserved computes: the first bytes of version, length, seq, cmd and result
     * xored, bit 0 cleared. The body must fit one fragment (65523 bytes).
     */
    static byte[] wrap(int cmd, int result, byte[] body) {
        int total = HEAD_LEN + body.length;
        if (total > 0xFFFF) {
            throw new IllegalArgumentException("body too long for one packet: " + body.length);
        }
        byte[] pack = new byte[total];
        pack[0] = VERSION;
        writeU16(pack, 2, total);
        // seq, bytes 4-7, stays 0
        writeU16(pack, 8, cmd);
        writeU16(pack, 10, result);
        pack[1] = (byte) ((pack[0] ^ pack[2] ^ pack[4] ^ pack[8] ^ pack[10]) & 0xFE);
        System.arraycopy(body, 0, pack, HEAD_LEN, body.length);
        return pack;
    }

    /**
     * Parses a TLV body leniently, keeping every value of a repeated tag in order. Entries with
     * length 0 are dropped, as TLVParser drops them. A tag byte 0 is skipped on its own: no
     * enum uses tag 0 (it is the *_disable_used placeholder), and the client's action msginfo
     * carries such stray bytes. A length running past the end takes what is left.
     */
    static Map<Integer, List<byte[]>> parse(byte[] buf) {
        Map<Integer, List<byte[]>> tags = new LinkedHashMap<Integer, List<byte[]>>();
        int ptr = 0;
        while (ptr < buf.length) {
            int tag = buf[ptr] & 0xFF;
            if (tag == 0) {
                ptr += 1;
                continue;
            }
            if (ptr + 3 > buf.length) {
                break;
            }
            int len = readU16(buf, ptr + 1);
            ptr += 3;
            len = Math.min(len, buf.length - ptr);
            if (len > 0) {
                byte[] value = new byte[len];
                System.arraycopy(buf, ptr, value, 0, len);
                put(tags, tag, value);
                ptr += len;
            }
        }
        return tags;
    }

    private static void put(Map<Integer, List<byte[]>> tags, int tag, byte[] value) {
        List<byte[]> values = tags.get(tag);
        if (values == null) {
            values = new ArrayList<byte[]>();
            tags.put(tag, values);
        }
        values.add(value);
    }

    /** First value of a tag, or null. */
    static byte[] first(Map<Integer, List<byte[]>> tags, int tag) {
        List<byte[]> values = tags.get(tag);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Big-endian value of 1 to 4 bytes; a 2-byte value is signed, as the client's int16 fields. */
    static Integer toInt(byte[] value) {
        if (value == null) {
            return null;
        }
        int v = 0;
        for (byte b : value) {
            v = (v << 8) | (b & 0xFF);
        }
        return value.length == 2 ? (int) (short) v : v;
    }

    static String toText(byte[] value) {
        return value == null ? null : new String(value, UTF8);
    }

    static int readU16(byte[] b, int off) {
        return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
    }

    private static void writeU16(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 8);
        b[off + 1] = (byte) v;
    }

    /**
     * Builds a TLV body in the order the fields are added.
     */
    static final class Tlv {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Tlv u8(int tag, int v) {
            return bytes(tag, new byte[]{(byte) v});
        }

        Tlv i16(int tag, int v) {
            return bytes(tag, new byte[]{(byte) (v >>> 8), (byte) v});
        }

        Tlv i32(int tag, int v) {
            return bytes(tag, new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
        }

        /** UTF-8 string, left out when null. */
        Tlv str(int tag, String s) {
            return s == null ? this : bytes(tag, s.getBytes(UTF8));
        }

        /** Raw value, left out when null; a value longer than 65535 bytes is an error. */
        Tlv bytes(int tag, byte[] value) {
            if (value == null) {
                return this;
            }
            if (value.length > 0xFFFF) {
                throw new IllegalArgumentException("value too long for tag " + tag + ": " + value.length);
            }
            out.write(tag);
            out.write(value.length >>> 8);
            out.write(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        byte[] toBytes() {
            return out.toByteArray();
        }
    }
}
