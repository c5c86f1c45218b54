/*
 * Builds one request message and writes it to a byte stream: a 96-byte big-endian header, a 2-byte
 * API suffix and an optional payload. Callers fill the header fields through the setters or one of
 * the setHeader overloads, which copy values out of CSLOptions and CSLIOOptions, and then call
 * send. send marks the object as waiting, and matches later pairs a CSLRespondObj with it by
 * sequence number. The date and time fields start from the CSLConnection globals as they stand
 * when the object is created.
 */
package com.soltenor.csl.cslapi;

import java.io.IOException;
import java.io.OutputStream;

public class CSLRequestObj {

  // the values in the header might be paded with {char_null}
  private static char char_null   = 0;

  /**
   * The 96 header bytes plus the 2-byte API suffix that send writes after them.
   */
  public static byte ReqHdrSize = 98;

  private int lSize = 0;				// header: request size in bytes, big endian
  private short uiPCVersion = (short)CSLCommandValues.PCVERSION;	// header: protocolversion
  private short eSeqNo = 0;				// header: SequenceNumber
  /**
   * The time fields are copied from the CSLConnection globals when this object is constructed, so
   * later changes to the globals don't reach an existing object.
   */
  private short uiTimeYear = CSLConnection.uiTimeYear_global;
  private short uiTimeMonth = CSLConnection.uiTimeMonth_global;
  private short uiTimeDay = CSLConnection.uiTimeDay_global;
  private short uiTimeHour = CSLConnection.uiTimeHour_global;
  private short uiTimeMinute = CSLConnection.uiTimeMinute_global;
  private short uiTimeSecond = CSLConnection.uiTimeSecond_global;
  private int lDataSize = 0;				// header: content length in bytes
  private short eCompression = 0;		// header: compression type
  private String sApiSuffix = "J\0";			// 2 characters: API identifier + '\0'
  private short eFunction = 0;			// header: CSLCommandValues
  private String szPathmonName = "";		// header: 17 characters
  private String szServerName = ""; 		// header: servicename
  /**
   * Scratch buffer that send reuses to pad each name to its fixed field width.
   */
  private StringBuffer stringbuf_template = null;
  /**
   * The length fields are written as stored at header offsets 60-63 and are not recomputed from
   * the names at send time, so setHeader or the setters must keep them in step.
   */
  private short uiPathmonLen = 0;
  private short uiServerLen = 0;
  private int lServerTimeout = 0;        // timeout
  private int lReplySize = 31000;			// header: max. buffer size for return message
  private short eTMFOption = 0;
  private short uiSuccessLo = 0;		// encoded Acknowledgement for successful transmission process
  private short uiSuccessHi = 0;      // encoded Acknowledgement for successful transmission process
  private short eEvaluationOption = 0; // enabling of error evaluation
  private short eSuccessLo = 0;		// encoded error numbers for success
  private short eSuccessHi = 0;       // encoded error numbers for success

  /**
   * Payload written after the suffix; when it is null, no payload bytes are sent.
   */
  private byte[] data = null;// hold input argument

  // Returns false if there is no request pending
  // or if it was assumed to be another request than
  // response.
  boolean waitingForResponse = false;
	/**
	 * Header buffer reused by every call to send; all 96 of its bytes are overwritten each time.
	 */
	private byte[] bytes_output = new byte[96]; 

  /**
   * Guarded by the object lock, as matches is, and returns this so the call can be chained.
   */
  private synchronized CSLRequestObj setWaitingForResponse(boolean value)
  {
	  waitingForResponse = value;
	  return this;
  }

  /**
   * True only while a request is pending and the response carries the same sequence number, e.g.
   * eSeqNo 7 matches a response whose header bytes 6-7 parsed to 7; a null response or no pending
   * request gives false.
   */
  public synchronized boolean matches(CSLRespondObj response)
  { 
	  if(!waitingForResponse)
	  { return false; }
	  if (response == null)
	  { return false; }
	  else
	  {
		  return eSeqNo == response.geteSequenceNumber();
	  }
  } 
  
  /**
   * Keeps the default suffix, 'J' followed by a NUL.
   */
  CSLRequestObj()
  {
	  this.sApiSuffix = "J\0";
  } 
  
  /**
   * Builds the suffix from aVal and a trailing NUL through setApiSuffix.
   */
  CSLRequestObj(char aVal)
  {
	  setApiSuffix(aVal);
  } 
   
  /**
   * Sets both the total size and the data size to the same value; call setlDataSize afterwards if
   * they must differ.
   */
  public void setlSize(int aValue)
  {
	  this.lSize = aValue;
	  this.lDataSize = aValue;		// copy request size as data size
  }
  public void setuiPCVersion(short aValue)
  {
	  this.uiPCVersion = aValue;
  }
  public void seteSequenceNumber(short aValue)
  {
	  this.eSeqNo = aValue;
  }
  public void setuiTimeYear(short aValue)
  {
	  this.uiTimeYear = aValue;
  }
  public void setuiTimeMonth(short aValue)
  {
	  this.uiTimeMonth = aValue;
  }
  public void setuiTimeDay(short aValue)
  {
	  this.uiTimeDay = aValue;
  }
  public void setuiTimeHour(short aValue)
  {
	  this.uiTimeHour = aValue;
  }
  public void setuiTimeMinute(short aValue)
  {
	  this.uiTimeMinute = aValue;
  }
  public void setuiTimeSecond(short aValue)
  {
	  this.uiTimeSecond = aValue;
  }
  public void setlDataSize(int aValue)
  {
	  this.lDataSize = aValue;
  }
  public void seteCompression(short aValue)
  {
	  this.eCompression = aValue;
  }
  /**
   * Stores the string as the API suffix unchanged; send writes only its first two encoded bytes
   * and fails with IndexOutOfBoundsException if it encodes to fewer than two.
   */
  public void setsFiller(String aValue)
  {
	  this.sApiSuffix = aValue;
  }
  /**
   * Yields a two-character string, aVal then NUL, so 'J' gives the default suffix.
   */
  public void setApiSuffix(char aVal)
  {
	  StringBuilder temp = new StringBuilder("\0"+"\0");
	  temp.setCharAt(0,aVal);
	  this.sApiSuffix = temp.toString();
  }
  public void seteFunction(short aValue)
  {
	  this.eFunction = aValue;
  }
  public short geteFunction()
  {
	  return eFunction;
  }
  public void setszPathmonName(String aValue)
  {
	  this.szPathmonName = aValue;
  }
  public String getszPathmonName()
  {
    return szPathmonName;
  }
  public void setszServerName(String aValue)
  {
	  this.szServerName = aValue;
  }
  public String getszServerName()
  {
    return szServerName;
  }
  
  public void setuiPathmonLen(short aValue) {
    uiPathmonLen = aValue;
  }

  /**
   * Returns the current name length, not the stored uiPathmonLen, so the two can differ, e.g.
   * after setHeader(CSLOptions) has stored length+1.
   */
  public short getuiPathmonLen() {
    return (short) szPathmonName.length();
  }

  public void setuiServerLen(short aValue) {
    uiServerLen = aValue;
  }

  /**
   * Likewise derived from szServerName rather than from the stored uiServerLen.
   */
  public short getuiServerLen() {
    return (short) szServerName.length();
   }

  public void seteTMFOption(short eTMFOption)
  {
    this.eTMFOption = eTMFOption;
  }
  
  public short geteTMFOption(){
	  return eTMFOption;
  }
  
  public void setlServerTimeout(int aValue)
  {
	  this.lServerTimeout = aValue;
  }
  public void setlReplySize(int aValue)
  {
	  this.lReplySize = aValue;
  }  
  public void setdata(byte[] aValue)
  {
    data = aValue;
  }
  public byte[] getdata()
  {
    return data;
  }

  // Writes the 96 byte header, the 2 byte API suffix and the data.
  public void send(OutputStream out) throws IOException {
    // A null stream is reported as a lost connection rather than failing later with a
    // NullPointerException.
    if (out == null)
      throw new IOException("Connection to host was lost or not started : "
          + "OutputStream was not returned from socket.");

    // Locking the stream keeps the header, suffix and payload of one request contiguous when
    // several threads share the connection.
    synchronized (out) {

      final String SIGNATURE = "CSLRequestObj.send()";
      long s = System.currentTimeMillis();
      CSLOptions.getLogger().debug(SIGNATURE, "Send                 " + s);

      // Each multi-byte value is written big-endian, most significant byte first, e.g. lSize 1000
      // gives 00 00 03 E8.
      bytes_output[0] = (byte) ((lSize >>> 24) & 0xFF);
      bytes_output[1] = (byte) ((lSize >>> 16) & 0xFF);
      bytes_output[2] = (byte) ((lSize >>> 8) & 0xFF);
      bytes_output[3] = (byte) ((lSize >>> 0) & 0xFF);

      // The version is forced to 300 here, overriding any value from setuiPCVersion or setHeader;
      // 300 is 0x012C, so bytes 4-5 are 01 2C.
      uiPCVersion = (short) 300;
      bytes_output[4] = (byte) ((uiPCVersion >>> 8) & 0xFF);
      bytes_output[5] = (byte) ((uiPCVersion >>> 0) & 0xFF);

      bytes_output[6] = (byte) ((eFunction >>> 8) & 0xFF);
      bytes_output[7] = (byte) ((eFunction >>> 0) & 0xFF);

      bytes_output[8] = (byte) ((eSeqNo >>> 8) & 0xFF);
      bytes_output[9] = (byte) ((eSeqNo >>> 0) & 0xFF);

      // Index of the last byte written; the name loops pre-increment it, so the pathmon name lands
      // at offsets 10-26 and the server name at 27-59.
      int header_counter = 9;

      int v;
      int len = 17;

      int szPathmonName_length = szPathmonName.length();

      stringbuf_template = new StringBuffer(len);
      stringbuf_template.append(szPathmonName);

      // Pads with NUL up to 17 characters; a longer name is cut to its first 17 characters by the
      // copy loop below.
      if (len > szPathmonName_length) {
        for (int buf_counter = 0; buf_counter < len - szPathmonName_length; buf_counter++)
          stringbuf_template.append(char_null);
      }

      for (int i = 0; i < len; i++) {
        v = (int) stringbuf_template.charAt(i);
        header_counter++;
        // Only the low 8 bits of each char are kept, so characters above U+00FF lose their high
        // byte.
        bytes_output[header_counter] = (byte) ((v >>> 0) & 0xFF);
      }

      len = 33;
      int szServerName_length = szServerName.length();

      stringbuf_template = new StringBuffer(len);
      stringbuf_template.append(szServerName);

      // Same padding and truncation, with a 33-character field.
      if (len > szServerName_length) {
        for (int buf_counter = 0; buf_counter < len - szServerName_length; buf_counter++)
          stringbuf_template.append(char_null);
      }

      for (int i = 0; i < len; i++) {
        v = (int) stringbuf_template.charAt(i);
        header_counter++;
        bytes_output[header_counter] = (byte) ((v >>> 0) & 0xFF);
      }

      // These fixed offsets follow the 10 + 17 + 33 = 60 bytes used so far.
      bytes_output[60] = (byte) ((uiPathmonLen >>> 8) & 0xFF);
      bytes_output[61] = (byte) ((uiPathmonLen >>> 0) & 0xFF);

      bytes_output[62] = (byte) ((uiServerLen >>> 8) & 0xFF);
      bytes_output[63] = (byte) ((uiServerLen >>> 0) & 0xFF);

      bytes_output[64] = (byte) ((eTMFOption >>> 8) & 0xFF);
      bytes_output[65] = (byte) ((eTMFOption >>> 0) & 0xFF);

      // The timeout goes out as already scaled by setHeader, e.g. an option of 30 is sent as 3000.
      bytes_output[66] = (byte) ((lServerTimeout >>> 24) & 0xFF);
      bytes_output[67] = (byte) ((lServerTimeout >>> 16) & 0xFF);
      bytes_output[68] = (byte) ((lServerTimeout >>> 8) & 0xFF);
      bytes_output[69] = (byte) ((lServerTimeout >>> 0) & 0xFF);

      bytes_output[70] = (byte) ((uiTimeYear >>> 8) & 0xFF);
      bytes_output[71] = (byte) ((uiTimeYear >>> 0) & 0xFF);

      bytes_output[72] = (byte) ((uiTimeMonth >>> 8) & 0xFF);
      bytes_output[73] = (byte) ((uiTimeMonth >>> 0) & 0xFF);

      bytes_output[74] = (byte) ((uiTimeDay >>> 8) & 0xFF);
      bytes_output[75] = (byte) ((uiTimeDay >>> 0) & 0xFF);

      bytes_output[76] = (byte) ((uiTimeHour >>> 8) & 0xFF);
      bytes_output[77] = (byte) ((uiTimeHour >>> 0) & 0xFF);

      bytes_output[78] = (byte) ((uiTimeMinute >>> 8) & 0xFF);
      bytes_output[79] = (byte) ((uiTimeMinute >>> 0) & 0xFF);

      bytes_output[80] = (byte) ((uiTimeSecond >>> 8) & 0xFF);
      bytes_output[81] = (byte) ((uiTimeSecond >>> 0) & 0xFF);

      bytes_output[82] = (byte) ((lDataSize >>> 24) & 0xFF);
      bytes_output[83] = (byte) ((lDataSize >>> 16) & 0xFF);
      bytes_output[84] = (byte) ((lDataSize >>> 8) & 0xFF);
      bytes_output[85] = (byte) ((lDataSize >>> 0) & 0xFF);

      bytes_output[86] = (byte) ((lReplySize >>> 24) & 0xFF);
      bytes_output[87] = (byte) ((lReplySize >>> 16) & 0xFF);
      bytes_output[88] = (byte) ((lReplySize >>> 8) & 0xFF);
      bytes_output[89] = (byte) ((lReplySize >>> 0) & 0xFF);

      bytes_output[90] = (byte) ((eCompression >>> 8) & 0xFF);
      bytes_output[91] = (byte) ((eCompression >>> 0) & 0xFF);

      bytes_output[92] = (byte) ((uiSuccessLo >>> 8) & 0xFF);
      bytes_output[93] = (byte) ((uiSuccessLo >>> 0) & 0xFF);

      bytes_output[94] = (byte) ((uiSuccessHi >>> 8) & 0xFF);
      bytes_output[95] = (byte) ((uiSuccessHi >>> 0) & 0xFF);
      
      // Marked pending before anything is written, and not cleared here even if a write below
      // throws.
      setWaitingForResponse(true);

      out.write(bytes_output);

      long sentHTime = System.currentTimeMillis();
      CSLOptions.getLogger().debug(SIGNATURE, "Header sent          " + sentHTime + " "
          + (sentHTime - s) + " [ms] ");

      // String.getBytes uses the platform default charset, and only the first two bytes are sent.
      out.write(sApiSuffix.getBytes(), 0, 2);

      int dataLength = 0;
      if (data != null) {
        out.write(data);
        dataLength = data.length;
      }

      // Flushing pushes any buffered bytes out so the complete request leaves the stream.
      out.flush();

      long sentDTime = System.currentTimeMillis();
      CSLOptions.getLogger().debug(SIGNATURE, "Data sent            " + sentDTime + " "
          + (sentDTime - sentHTime) + " [ms] " + dataLength);

    } // outputstream
  } //send

  // Set header with data out of cslOptions.
  public void setHeader(CSLOptions cslOptions) {
    // The pathmon name is system and pathmon joined by a dot, e.g. "S1" and "P1" give "S1.P1" with
    // a stored length of 6, one more than the string; the server name and its length are left
    // untouched.
    String szPN = cslOptions.getCSL_System() + "." + cslOptions.getCSL_PathMon();
    setszPathmonName(szPN);
    setuiPathmonLen((short) (szPN.length() + 1));

    // Positive timeouts are multiplied by 100 (30 becomes 3000); zero or negative values pass
    // through unchanged.
    if (cslOptions.getCSL_TimeOut() > 0)
      setlServerTimeout(cslOptions.getCSL_TimeOut() * 100);
    else
      setlServerTimeout(cslOptions.getCSL_TimeOut());

    setuiPCVersion((short) cslOptions.getCSL_Version());
  }

  // Set header parts out of options.
  public void setHeader(CSLOptions options, CSLIOOptions ioOptions) {
    // Applies the base header first, then copies the success, TMF and evaluation settings from
    // ioOptions.
    setHeader(options);
    setUiSuccessLo(ioOptions.getCSL_SUCCESS_LO());
    setUiSuccessHi(ioOptions.getCSL_SUCCESS_HI());
    seteTMFOption(ioOptions.getCSL_TMFOption());
    setESuccessLo(ioOptions.getEvalSuccessLow());
    setESuccessHi(ioOptions.getEvalSuccessHigh());
    setEEvaluationOption(ioOptions.getErrorEvaluationMode());
  }

  // Set header parts out of options and server
  public void setHeader(CSLOptions cslOptions, CSLIOOptions ioOptions, String server) {
    // An empty server name leaves the whole header unchanged; a null server throws
    // NullPointerException.
    if (server.length() <= 0)
      return;

    setszServerName(server);
    // The server length is the plain string length, without the +1 that setHeader(CSLOptions) uses
    // for the pathmon name.
    setuiServerLen((short) getszServerName().length());

    // A server name starting with '$' uses the system alone as the pathmon name; a null system is
    // replaced with "" in the options object itself.
    if (server.charAt(0) == '$') {
      if (cslOptions.getCSL_System() == null)
        cslOptions.setCSL_System("");
      setszPathmonName(cslOptions.getCSL_System());
    } else {
      // Otherwise the system is prefixed only when it starts with a backslash, giving
      // system.pathmon; in any other case the pathmon name stands alone.
      if (cslOptions.getCSL_System() != null && cslOptions.getCSL_System().length() > 0
          && cslOptions.getCSL_System().charAt(0) == '\\')
        setszPathmonName(cslOptions.getCSL_System() + "." + cslOptions.getCSL_PathMon());
      else
        setszPathmonName(cslOptions.getCSL_PathMon());
    }

    // Stores the plain length of the chosen pathmon name, again without +1.
    setuiPathmonLen(getuiPathmonLen());

    if (cslOptions.getCSL_TimeOut() > 0)
      setlServerTimeout(cslOptions.getCSL_TimeOut() * 100);
    else
      setlServerTimeout(cslOptions.getCSL_TimeOut());

    // Repeats the version and ioOptions steps of the other overloads, because this one does not
    // call them.
    setuiPCVersion((short) cslOptions.getCSL_Version());
    setUiSuccessLo(ioOptions.getCSL_SUCCESS_LO());
    setUiSuccessHi(ioOptions.getCSL_SUCCESS_HI());
    seteTMFOption(ioOptions.getCSL_TMFOption());
    setESuccessLo(ioOptions.getEvalSuccessLow());
    setESuccessHi(ioOptions.getEvalSuccessHigh());
    setEEvaluationOption(ioOptions.getErrorEvaluationMode());
  }

  public short getUiSuccessLo() {
    return uiSuccessLo;
  }

  public void setUiSuccessLo(short uiSuccessLo) {
    this.uiSuccessLo = uiSuccessLo;
  }

  public short getUiSuccessHi() {
    return uiSuccessHi;
  }

  public void setUiSuccessHi(short uiSuccessHi) {
    this.uiSuccessHi = uiSuccessHi;
  }

  public short getEEvaluationOption() {
    return eEvaluationOption;
  }

  public void setEEvaluationOption(short evaluationOption) {
    eEvaluationOption = evaluationOption;
  }

  public short getESuccessLo() {
    return eSuccessLo;
  }

  public void setESuccessLo(short successLo) {
    eSuccessLo = successLo;
  }

  public short getESuccessHi() {
    return eSuccessHi;
  }

  public void setESuccessHi(short successHi) {
    eSuccessHi = successHi;
  }

}
