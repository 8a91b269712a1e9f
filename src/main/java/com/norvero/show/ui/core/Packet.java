/*
 * Frames protocol messages on a byte stream. readOnePacket reads a PacketHeader and then handles
 * the body in one of two ways. For an unknown command it skips the body and returns null;
 * otherwise it hands the body to a TLVParser. While a header carries the multi-packet flag, the
 * next header and body are read and merged into the same parser. wrapOnePacket builds the outgoing
 * form: a header whose length field covers the given items, followed by the items' bytes in list
 * order.
 */
package com.norvero.show.ui.core;

import android.util.Log;

import com.norvero.show.ui.utils.ByteUtils;
import com.norvero.show.ui.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 收发包模型
 */
public class Packet
{
    private static final String TAG = "Packet";
    private static boolean DEBUG = true;
    /**
     * header
     */
    private final PacketHeader header;

    /**
     * TLV数据
     */
    private final TLVParser tlv;

    private Packet(PacketHeader _header, TLVParser _tlv)
    {
        header = _header;
        tlv = _tlv;
    }
    
    /**
     * get header
     * 
     * @return
     */
    public PacketHeader getHeader()
    {
        return this.header;
    }
    
    /**
     * get tlv
     * 
     * @return
     */
    public TLVParser getTlv()
    {
        return this.tlv;
    }
    
    /**
     * Read a packet or throw exception
     * 
     * @param ins
     * @return
     * @throws IOException
     */
    public static Packet readOnePacket(InputStream ins) throws IOException
    {
        // Stays null when the command is not recognised, so callers get null rather than an
        // exception for such packets.
        Packet result = null;

        // 解析包头
        PacketHeader header = new PacketHeader(ins);

        if (DEBUG) {
        	 String.format("Read:id: 0x%x len:%d", header.getCmdId(),
                     header.getLength());
        	 Log.i("PacketHeader", "cmid: "+header.getCmdId()+" len: "+header.getLength()+"  result:"+header.getResult());
        }
        
        // 解析包体
        if (!header.isCmdValid())
        {
            // 过滤掉未识别命令字对应的包
            StreamUtils.skipAll(ins, header.getLength());
        }
        else
        {
            // 已识别命令字，解析包体
            if (0 == header.getLength())
            {
                // 不带包体内容
                TLVParser tlv = new TLVParser();
                // An empty body gives a parser whose getBuffer returns null and whose element map
                // is empty.
                result = new Packet(header, tlv);
            }
            else
            {
                // 带包体内容
                TLVParser tlv = new TLVParser(ins, header.getLength(),
                        header.isCmdNotTlv());
                // Each continuation header replaces header, so the returned Packet carries the
                // last header read, whose multi-packet flag is clear. The body of every frame is
                // parsed into the one tlv.
                while (header.isMultiPacket())
                {
                    // 读取更多的包
                    header = new PacketHeader(ins);
                    tlv.parse(ins, header.getLength(), header.isCmdNotTlv());
                }
                
                result = new Packet(header, tlv);
            }
        }
        
        return result;
    }

    /**
     * Wrap a single packet. 必须知道Len,因此必须事先组装完整
     * 
     * @param cmd
     * @param seq
     * @param items
     * @return
     */
    public static byte[] wrapOnePacket(int cmd, int seq, List<byte[]> items)
    {
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.setCmdId(cmd);
        packetHeader.setSeqId(seq);

        // Null items are skipped both here and in the copy below, so the length written matches
        // the bytes copied. For items of 5 and 7 bytes, datalen is 12 and the header stores 24.
        int datalen = 0;
        for (byte[] data : items)
        {
            if (null != data)
            {
                datalen += data.length;
            }
        }
        packetHeader.setLength(datalen);

        // Each setter above recomputes the header's check bits, so they already reflect cmd, seq
        // and length.
        byte[] head = packetHeader.getBuffer();

        int packlen = head.length + datalen;

        byte[] pack = new byte[packlen];
        int pos = 0;
        ByteUtils.merge(pack, head, pos);
        pos += head.length;

        for (byte[] data : items)
        {
            if (null != data)
            {
                ByteUtils.merge(pack, data, pos);
                pos += data.length;
            }
        }
        if( DEBUG){
        	String.format("Write:cmd: 0x%x seq:%d", cmd,
                    seq);
        }
        return pack;
    }
}
