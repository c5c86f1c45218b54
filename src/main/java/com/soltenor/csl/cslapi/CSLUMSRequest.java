/*
 * Holds an incoming UMS request: its IO handle, reply count and raw payload, plus the character
 * encoding used to decode that payload, which defaults to ISO-8859-1.
 */
package com.soltenor.csl.cslapi;

public class CSLUMSRequest{
	String characterEncoding = "ISO-8859-1";
	private short ioHandle;
	private short replyCount;
	private byte[] byteData;
	public boolean reply;

	/**
	 * Package-private, so instances are created only within this package.
	 */
	CSLUMSRequest(){
	}
	public short getIOHandle() {
		return ioHandle;
	}

	public void setIOHandle(short ioHandle) {
		this.ioHandle = ioHandle;
	}
	public boolean isReply() {
		return reply;
	}

	public short getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(short replyCount) {
		this.replyCount = replyCount;
	}

	
	public byte[] getData() {
		return byteData;
	}
	public void setData(byte[] data) {
		this.byteData=data;
	}

	/**
	 * Decodes with the encoding set at call time, so any change of encoding must come first.
	 */
	public CSLInputStream getStreamedData() throws CSLException{
		return CSLDataConversion.BytesToInStream(getData(),getCharacterEncoding());
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	
}
