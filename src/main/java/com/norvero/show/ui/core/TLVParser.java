/*
 * Collects message body values into a map from tag to a list of byte arrays, kept in arrival
 * order. A body is read as records made of a 1-byte tag, a 2-byte length and that many value
 * bytes. A body sent without that layout is stored whole under tag 0. parse can run several times
 * on one parser, as Packet does for multi-packet messages, adding to the same map while data keeps
 * only the latest buffer.
 */
package com.norvero.show.ui.core;

import com.norvero.show.ui.utils.ByteUtils;
import com.norvero.show.ui.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息内容解析
 */
public class TLVParser {
	
	/**
	 * 原始信息
	 */
	byte [] data;

	/**
	 * 缓存元素
	 */
	private final Map<Integer, ArrayList<byte[]>> elements = new HashMap<Integer, ArrayList<byte[]>>();

	/**
	 * 构造方法
	 */
	public TLVParser() {
		super();
	}

	/**
	 * 构造方法
	 * 
	 * @param ins
	 * @param len
	 * @throws IOException
	 */
	public TLVParser(InputStream ins, int len, boolean nottlv)
			throws IOException {
		parse(ins, len,nottlv);
	}
	
	/**
	 * 构造方法
	 * 
	 * @param buf
	 */
	public TLVParser(byte [] buf){
		data = buf;
		parse(buf);
	}

	/**
	 * 解析内容
	 * 
	 * @param ins
	 * @param len
	 * @throws IOException
	 */
	public void parse(InputStream ins, int len, boolean isNotTlv)
			throws IOException {
		byte[] buf = new byte[len];
		StreamUtils.readAll(ins, buf);
		data = buf;
		if(isNotTlv){
			putValueForTag(0, buf);
		}else{
			parse(buf);
		}
		
	}

	/**
	 * 返回数组内容
	 * 
	 * @return
	 */
	public byte[] getBuffer() {
		return data;
	}

	/**
	 * 解析二进制内容
	 * 
	 * @param buf
	 */
	public void parse(byte[] buf) {
		int ptr = 0;
		
		//依次进行解析
		while (ptr < buf.length) {
			//解析Tag字段
			int tag = ByteUtils.readUint8FromBytesArray(buf, ptr);
			ptr += 1;
			
			//解析Len字段
			int len = ByteUtils.readUint16FromBytesArray(buf, ptr);
			ptr += 2;
			
			//解析Value字段,写数据到内存
			if(len > 0){
				byte [] data = ByteUtils.readBytesArray(buf, ptr, len);
				ptr += len;
				putValueForTag(tag, data);
			}
		}

	}

	/**
	 * 存储相关元素
	 * 
	 * @param tag
	 * @param data
	 */
	public void putValueForTag(int tag, byte[] data) {
		// A repeated tag appends to its list; two records with tag 7 give a list of two arrays.
		ArrayList<byte[]> values = elements.get(tag);
		if (values == null) {
			values = new ArrayList<byte[]>();
		}
		values.add(data);
		elements.put(tag, values);
	}

    /**
     * get elements
     * 
     * @return
     */
    public Map<Integer, ArrayList<byte[]>> getElements(){
    	return elements;
    }
    
}
