package com.norvero.show.ui.utils;

import java.nio.charset.Charset;

/**
 * Byte helpers for the chat protocol. Every multi-byte number is big-endian (network order), the
 * order DataOutputStream writes in.
 */
public class ByteUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void writeUint8ToBytesArray(byte[] buf, int offset, int value) {
        buf[offset] = (byte) value;
    }

    public static void writeUint16ToBytesArray(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 8);
        buf[offset + 1] = (byte) value;
    }

    public static void writeUint32ToBytesArray(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 24);
        buf[offset + 1] = (byte) (value >> 16);
        buf[offset + 2] = (byte) (value >> 8);
        buf[offset + 3] = (byte) value;
    }

    /**
     * @return 0 to 255
     */
    public static int readUint8FromBytesArray(byte[] buf, int offset) {
        return buf[offset] & 0xff;
    }

    /**
     * @return 0 to 65535
     */
    public static int readUint16FromBytesArray(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff);
    }

    /**
     * Values above Integer.MAX_VALUE come back negative.
     */
    public static int readUint32FromBytesArray(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    /**
     * Copies len bytes from offset into a new array; throws ArrayIndexOutOfBoundsException when
     * buf holds fewer.
     */
    public static byte[] readBytesArray(byte[] buf, int offset, int len) {
        byte[] result = new byte[len];
        System.arraycopy(buf, offset, result, 0, len);
        return result;
    }

    /**
     * Copies all of src into dst starting at offset.
     */
    public static void merge(byte[] dst, byte[] src, int offset) {
        System.arraycopy(src, 0, dst, offset, src.length);
    }

    /**
     * Reads a big-endian number of any length the server chose (1 to 4 bytes), e.g. 00 00 27 11
     * is 10001 and 04 D2 is 1234. A 4-byte value keeps its sign.
     */
    public static int bytesArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Reads a big-endian 16-bit number, e.g. 00 01 is 1.
     */
    public static short bytesToShort(byte[] bytes) {
        return (short) bytesArrayToInt(bytes);
    }

    /**
     * Text as the client writes it: String.getBytes() uses the platform charset, which is UTF-8 on
     * Android. Decoded as UTF-8 explicitly so that a JVM with another default reads the same.
     */
    public static String bytesArrayToString(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    /**
     * Raw UTF-8 text without a length prefix (not DataInput.readUTF).
     */
    public static String bytesArrayToUTFString(byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
