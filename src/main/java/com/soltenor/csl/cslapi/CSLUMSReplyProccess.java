/*
 * Builds a UMS reply request and writes it to a session's output stream. sendUMSReply fills a
 * CSLRequestObj from the session's CSL options (pathmon name, timeout, version) and from the IO
 * options held here (success range, TMF option). It then prefixes the reply payload with a 6-byte
 * header and sends it. The session and options are set at construction and used by every send.
 */
package com.soltenor.csl.cslapi;

import java.io.IOException;

public class CSLUMSReplyProccess extends Thread{
	private int ReplySize=31000;
	private CSLSession currentSession;
	private CSLIOOptions writeOptions;
	public CSLUMSReplyProccess(CSLSession currentSession) throws CSLException{
		this.currentSession=currentSession;
		// Without explicit options, sends use a fresh CSLIOOptions with its default values.
		this.writeOptions=new CSLIOOptions();
	}
	public CSLUMSReplyProccess(CSLSession currentSession, CSLIOOptions writeOptions) throws CSLException{
		this.currentSession=currentSession;
		this.writeOptions=writeOptions;
	}


	
	public CSLSession getSession() {
		return currentSession;
	}
	public CSLIOOptions getIOOptions() {
		return writeOptions;
	}
	
	
	public void sendUMSReply(CSLUMSReply UMSReply) throws CSLException,IOException{
		CSLRequestObj request = new CSLRequestObj();
		request.setszPathmonName(this.currentSession.getCSLOptions().getCSL_PathMon());
		request.setuiPathmonLen((short)this.currentSession.getCSLOptions().getCSL_PathMon().length());
		// A positive timeout is scaled by 100, so 30 becomes 3000; zero or negative values pass
		// through unchanged.
		if(this.currentSession.getCSLOptions().getCSL_TimeOut()>0)
			request.setlServerTimeout(this.currentSession.getCSLOptions().getCSL_TimeOut()*100);
		else
			request.setlServerTimeout(this.currentSession.getCSLOptions().getCSL_TimeOut());
		request.setuiPCVersion((short)this.currentSession.getCSLOptions().getCSL_Version());
		request.setUiSuccessLo(this.writeOptions.getCSL_SUCCESS_LO());
		request.setUiSuccessHi(this.writeOptions.getCSL_SUCCESS_HI());
		request.seteTMFOption(this.writeOptions.getCSL_TMFOption());
		request.setlReplySize(ReplySize);
		request.seteFunction((short) CSLCommandValues.UMSREPLY);
		// Sized for the header plus the payload, so a 10-byte reply gives a 16-byte buffer.
		byte[] data = new byte[UMSReply.getData().length+6];

		// 6-byte header: IO handle, payload length, two reserved bytes
		data[0] = CSLDataConversion.shortToBytes(UMSReply.getIOHandle())[0];
		data[1] = CSLDataConversion.shortToBytes(UMSReply.getIOHandle())[1];
		data[2]  =  CSLDataConversion.shortToBytes((short)UMSReply.getData().length)[0];
		data[3]  =  CSLDataConversion.shortToBytes((short)UMSReply.getData().length)[1];
		data[4]=0;
		data[5]=0;
		// Any exception during the copy becomes a CSLException, and the original cause is dropped.
		try
		{
		for (int i=6;i<data.length; i++)
			data[i] = UMSReply.getData()[i-6];
		}
		catch(Exception e)
		{throw new CSLException("Wrong UMS message length ");}
		
		request.setdata(data);
		// The total is the request header size plus the UMS header and payload, so a 10-byte reply
		// gives ReqHdrSize + 16; the mask clears the sign bit.
		request.setlSize(0x7FFFFFFF & (CSLRequestObj.ReqHdrSize + data.length));
		request.setlDataSize(data.length);
		
		request.setlReplySize(ReplySize);
		request.send(this.currentSession.getOutStream());

		}
}
