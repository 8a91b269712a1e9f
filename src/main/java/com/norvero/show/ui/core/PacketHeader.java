/*
 * Holds one 12-byte message header and reads and writes its fields by offset. Byte 0 is the
 * version and byte 1 is reserved, with bit 0 as the multi-packet flag. Bytes 2 and 3 hold the
 * total length including the header, bytes 4 to 7 the sequence id, bytes 8 and 9 the command id,
 * and bytes 10 and 11 the result. One constructor prepares an outgoing header with version 3 and
 * an empty body; the other fills the bytes from a stream. Every setter except setReserved rewrites
 * the upper bits of byte 1 through calcReserved, and the command tables used for checks come from
 * ProtocolDef.
 */
package com.norvero.show.ui.core;

import com.norvero.show.ui.utils.ByteUtils;
import com.norvero.show.ui.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 包处理对象
 */
public class PacketHeader implements ProtocolDef
{
    /**
     * Header length
     */
    static final int HEAD_LEN = 12;

    /**
     * Version
     */
    private static final int DEF_VER = 3;

    /**
     * Header
     */
    private final byte[] header;

    /**
     * 构造方法
     */
    public PacketHeader()
    {
        header = new byte[HEAD_LEN];

        // 设置协议头内容
        ByteUtils.writeUint8ToBytesArray(header, 0, DEF_VER);
        // The stored length counts the header itself, so 12 here means a body of zero bytes.
        ByteUtils.writeUint16ToBytesArray(header, 2, HEAD_LEN);
    }

    /**
     * 构造方法
     * 
     * @param ins
     * @throws IOException
     */
    public PacketHeader(InputStream ins) throws IOException
    {
        header = new byte[HEAD_LEN];
        StreamUtils.readAll(ins, header);
    }
    
    /**
     * 是否命令支持
     * 
     * @return
     */
    public boolean isCmdValid()
    {
        boolean result = false;
        
        // A header is accepted only with version 3 and a command listed in CmdValue. Any other
        // version is rejected whatever its command, and Packet then skips its body.
        if (DEF_VER == getVersion())
        {
            int cmd = getCmdId();
            for (int i : CmdValue)
            {
                if (cmd == i)
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }

    /**
     * 是否非tlv方式
     * 
     * @return
     */
    public boolean isCmdNotTlv()
    {
        boolean result = false;
        int cmd = getCmdId();
        for (int i : CmdNotTlv)
        {
            if (cmd == i)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Get version
     * 
     * @return
     */
    public int getVersion()
    {
        return ByteUtils.readUint8FromBytesArray(header, 0);
    }

    /**
     * Get reserved内容
     * 
     * @return
     */
    public int getReserved()
    {
        int res = ByteUtils.readUint8FromBytesArray(header, 1);
        // Only bit 0, the multi-packet flag, is returned; the check bits above it are masked off.
        return (res & 0x01);
    }

    /**
     * Set reserved
     * 
     * @param val
     */
    public void setReserved(int val)
    {
        ByteUtils.writeUint8ToBytesArray(header, 1, val);
    }

    /**
     * Get length
     * 
     * @return
     */
    public int getLength()
    {
        int len = ByteUtils.readUint16FromBytesArray(header, 2);
        // Turns the stored total into the body size; for example, a stored 20 gives 8.
        return (len - HEAD_LEN);
    }

    /**
     * Set Length
     * 
     * @param len
     */
    public void setLength(int len)
    {
        ByteUtils.writeUint16ToBytesArray(header, 2, len + HEAD_LEN);

        calcReserved();
    }

    /**
     * Get seq id
     * 
     * @return
     */
    public int getSeqId()
    {
        return ByteUtils.readUint32FromBytesArray(header, 4);
    }

    /**
     * Set seq id
     * 
     * @param seq
     */
    public void setSeqId(int seq)
    {
        ByteUtils.writeUint32ToBytesArray(header, 4, seq);

        calcReserved();
    }

    /**
     * Get cmd id
     * 
     * @return
     */
    public int getCmdId()
    {
        return ByteUtils.readUint16FromBytesArray(header, 8);
    }

    /**
     * Set cmd id
     * 
     * @param cmd
     */
    public void setCmdId(int cmd)
    {
        ByteUtils.writeUint16ToBytesArray(header, 8, cmd);

        calcReserved();
    }

    /**
     * Get result
     * 
     * @return
     */
    public int getResult()
    {
        // The cast sign-extends, so a stored 0xFFFF reads as -1.
        return (short) ByteUtils.readUint16FromBytesArray(header, 10);
    }

    /**
     * Set result
     * 
     * @param ret
     */
    public void setResult(short ret)
    {
        ByteUtils.writeUint16ToBytesArray(header, 10, ret);

        calcReserved();
    }

    /**
     * 返回buffer内容
     * 
     * @return
     */
    public byte[] getBuffer()
    {
        // Returns the header's own array, so later setter calls change what the caller holds.
        return header;
    }

    /**
     * 是否多帧方式存储
     * 
     * @return
     */
    public boolean isMultiPacket()
    {
        return (0 != (getReserved() & 0x01));
    }

    /**
     * 简单校验
     */
    private void calcReserved()
    {
        // getReserved yields only bit 0, so the flag survives each recompute. For example, with
        // bytes 0, 2, 4, 8 and 10 holding 0x03, 0x00, 0x00, 0x11 and 0x00 and the flag clear, byte
        // 1 becomes 0x12.
        int byt = getReserved() & 1;

        /* 版本、长度、序列号、命令字、结果字段首字节异或，最低位保留多帧标志 */
        byt += (header[0] ^ header[2] ^ header[4] ^ header[8] ^ header[10]) & 0xfe;

        setReserved(byt);
    }
}
