package com.norvero.show.ui.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Blocking reads of an exact number of bytes, for the chat packet reader.
 */
public class StreamUtils {

    /**
     * Fills buf completely, waiting for more data as needed.
     *
     * @throws EOFException when the stream ends before buf is full
     */
    public static void readAll(InputStream ins, byte[] buf) throws IOException {
        int pos = 0;
        while (pos < buf.length) {
            int count = ins.read(buf, pos, buf.length - pos);
            if (count < 0) {
                throw new EOFException("stream ended after " + pos + " of " + buf.length + " bytes");
            }
            pos += count;
        }
    }

    /**
     * Reads and drops exactly len bytes.
     *
     * @throws EOFException when the stream ends first
     */
    public static void skipAll(InputStream ins, int len) throws IOException {
        readAll(ins, new byte[len]);
    }
}
