/*
 * Reads one response message from a byte stream: a 54-byte big-endian header followed by a payload
 * whose length the header gives. receive fills every header field and the data array, and the
 * package-private getters expose them, such as the sequence number that CSLRequestObj.matches
 * compares. The character encoding, ISO-8859-1 unless set otherwise, is used only when
 * getStreamedData converts the payload.
 */
package com.soltenor.csl.cslapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CSLRespondObj {

  /**
   * Header length in bytes; it is also the smallest valid lDataSize, since lDataSize counts the
   * header too.
   */
  static byte RplHdrSize = 54;

  private String characterEncoding = "ISO-8859-1";

 //Header-Values
  private int lSize = 0;					// response size in bytes
  private short uiPCVersion = (short)CSLCommandValues.PCVERSION;		// response: protocolversion
  private short eSeqNo = 0;				// Header: SequenceNumber
  private short uiTimeYear = CSLConnection.uiTimeYear_global;
  private short uiTimeMonth = CSLConnection.uiTimeMonth_global;
  private short uiTimeDay = CSLConnection.uiTimeDay_global;
  private short uiTimeHour = CSLConnection.uiTimeHour_global;
  private short uiTimeMinute = CSLConnection.uiTimeMinute_global;
  private short uiTimeSecond = CSLConnection.uiTimeSecond_global;
  private int lDataSize = 0;              // binary

  // set by server
  private short eCompression = 0;
  /**
   * Empty unless all 12 trailing header bytes are non-zero.
   */
  private String sFiller = "";
  private long llTransID = 0L;          // binary
  private short iPriError = 0;
  private short iError = 0;
  private short iFileError = 0;
  private short iFiller = 0;

  // content
  private byte[] data;

  //Get-Struktur-Methods
  int getlSize() { 
	  return this.lSize; 
	  }
  short getuiPCVersion() { 
	  return this.uiPCVersion; 
	  }
  short geteSequenceNumber() { 
	  return this.eSeqNo; 
	  }
  short getuiTimeYear() { 
	  return this.uiTimeYear; 
	  }
  short getuiTimeMonth() { 
	  return this.uiTimeMonth; 
	  }
  short getuiTimeDay() { 
	  return this.uiTimeDay; 
	  }
  short getuiTimeHour() { 
	  return this.uiTimeHour; 
	  }
  short getuiTimeMinute() { 
	  return this.uiTimeMinute; 
	  }
  short getuiTimeSecond() { 
	  return this.uiTimeSecond; 
	  }
  int getlDataSize() { 
	  return this.lDataSize; 
	  }
  short geteCompression() { 
	  return this.eCompression; 
	  }
  String getsFiller() { 
	  return this.sFiller; 
	  }
  long getllTransID() { 
	  return this.llTransID; 
	  }
  short getiPriError() { 
	  return this.iPriError; 
	  }
  short getiError() { 
	  return this.iError; 
	  }
  short getiFileError() { 
	  return this.iFileError; 
	  }
  short getiFiller() { 
	  return this.iFiller; 
	  }
  
  public byte[] getData()
  {
    return data;
  }
  
  /**
   * Special method to return the streamed data.
   * @return the received data as <code>CSLInputStream</code>
   * @throws CSLException
   */
  public CSLInputStream getStreamedData() throws CSLException
  {
    // Passes the raw payload and the current encoding to CSLDataConversion.
    return CSLDataConversion.BytesToInStream(data, getCharacterEncoding());
  }

  /**
   * Constructor for CSLRespondObj with default encoding "ISO-8859-1".
   */
  CSLRespondObj()
  {
      
  }

  /**
   * @param characterEncoding <code>String</code> default encoding for data conversions
   */
  CSLRespondObj(String characterEncoding) { 
	  setCharacterEncoding(characterEncoding);
	  }

  /**
   * Per-instance buffers reused by every receive; DATA caps each payload read at 4096 bytes.
   */
  final byte[] HEADER = new byte[RplHdrSize];
  final byte[] DATA  = new byte[4096];

  public void receive(InputStream in) throws IOException {

    // Locking the stream keeps one message's header and payload together when several threads read
    // the same connection.
    synchronized (in) {

    	final String SIGNATURE = "CSLRepondObj.receive()";
    	long s = System.currentTimeMillis();
    	CSLOptions.getLogger().debug(SIGNATURE, "Waiting              " + s);

    	// A single read may return fewer than 54 bytes, so the loop below keeps reading until the
    	// header is complete; end of stream at any point raises an IOException.
    	int bytesRead = in.read(HEADER, 0, RplHdrSize);

    	long receivedTime = System.currentTimeMillis();
    	CSLOptions.getLogger().debug(SIGNATURE, "Data received        " + receivedTime + " "
    			+ (receivedTime - s) + " [ms]");
    	if (bytesRead == -1) {
    		throw new IOException("session aborted by server");
    	}
    	while (bytesRead < RplHdrSize) {
    		int n = in.read(HEADER, bytesRead, RplHdrSize - bytesRead);
    		if (n == -1) {
    			throw new IOException("session aborted by server");
    		}
    		bytesRead += n;
    	}

    	// The top bytes are not masked because shifting by 24, or the cast to short for 16-bit
    	// fields, drops their sign-extended bits, e.g. 0xFF and 0xFE in bytes 4-5 give -2.
    	lSize = (HEADER[0] << 24) | ((HEADER[1] & 0xff) << 16)
    	| ((HEADER[2] & 0xff) << 8) | ((HEADER[3] & 0xff) << 0);
    	uiPCVersion = (short) (HEADER[4] << 8 | ((HEADER[5] & 0xff) << 0));

    	eSeqNo = (short) (HEADER[6] << 8 | ((HEADER[7] & 0xff) << 0));

    	// Bytes 8-15 carry a 64-bit value; only the first byte is left unmasked, since its sign
    	// bits shift out of the long.
    	llTransID = (((long) HEADER[8]) << 56) 
        | (((long) (HEADER[9] & 0xff)) << 48) 
        | (((long) (HEADER[10] & 0xff)) << 40)
        | (((long) (HEADER[11] & 0xff)) << 32) 
        | (((long) (HEADER[12] & 0xff)) << 24)
        | (((long) (HEADER[13] & 0xff)) << 16) 
        | (((long) (HEADER[14] & 0xff)) << 8)
        | (((long) (HEADER[15] & 0xff)) << 0);

    	uiTimeYear = (short) (HEADER[16] << 8 | ((HEADER[17] & 0xff) << 0));
    	uiTimeMonth = (short) (HEADER[18] << 8 | ((HEADER[19] & 0xff) << 0));
    	uiTimeDay = (short) (HEADER[20] << 8 | ((HEADER[21] & 0xff) << 0));
    	uiTimeHour = (short) (HEADER[22] << 8 | ((HEADER[23] & 0xff) << 0));
    	uiTimeMinute = (short) (HEADER[24] << 8 | ((HEADER[25] & 0xff) << 0));
    	uiTimeSecond = (short) (HEADER[26] << 8 | ((HEADER[27] & 0xff) << 0));

    	iPriError = (short) (HEADER[28] << 8 | ((HEADER[29] & 0xff) << 0));
    	eCompression = (short) (HEADER[30] << 8 | ((HEADER[31] & 0xff) << 0));
    	iError = (short) (HEADER[32] << 8 | ((HEADER[33] & 0xff) << 0));
    	iFileError = (short) (HEADER[34] << 8 | ((HEADER[35] & 0xff) << 0));
    	iFiller = (short) (HEADER[36] << 8 | ((HEADER[37] & 0xff) << 0));

    	// Total message length including this header, e.g. 10054 means 10000 payload bytes.
    	lDataSize = (HEADER[38] << 24) | ((HEADER[39] & 0xff) << 16) 
        | ((HEADER[40] & 0xff) << 8) | ((HEADER[41] & 0xff) << 0);

    	// Anything shorter than the header itself is rejected before any payload is read.
    	if (lDataSize < RplHdrSize) {
    		throw new IOException("invalid response size " + lDataSize);
    	}

    	// A single zero byte anywhere in bytes 42-53 makes the filler empty; otherwise all 12
    	// bytes become a string in the platform default charset.
    	boolean found = false;
    	for (int i = 42; i < RplHdrSize; i++) {
    		if (HEADER[i] == 0) {
    			found = true;
    		}
    	}

    	if (found) {
    		sFiller = "";
    	} else {
    		sFiller = new String(HEADER, 42, 12);
    	}

    	long headerTime = System.currentTimeMillis();
    	CSLOptions.getLogger().debug(SIGNATURE, "Reading message      " + headerTime + " "
    			+ (headerTime - receivedTime) + " [ms] " + lDataSize + "[bytes]");

    	// lDataSize includes the header
    	int dataSize = lDataSize - RplHdrSize;
    	// Initial capacity is capped at 4096, and the stream grows as needed.
    	ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(DATA.length, dataSize));

    	int ci = 0, actualRead = 0;
    	// Reads until exactly dataSize bytes have arrived, each read asking for at most what is
    	// still missing, so bytes of the next message are never consumed; with dataSize 0 the loop
    	// is skipped and data becomes an empty array.
    	while ((dataSize - ci) != 0) {
            
    		actualRead = in.read(DATA, 0, Math.min(DATA.length, dataSize - ci));
    		if (actualRead == -1) {
    			throw new IOException("session aborted by server");
    		}

    		buffer.write(DATA, 0, actualRead);

    		ci += actualRead;

    	}
    	data = buffer.toByteArray();
    	long finishTime = System.currentTimeMillis();
    	CSLOptions.getLogger().debug(SIGNATURE, "Finishing            " + finishTime + " "
    			+ (finishTime - headerTime) + " [ms] " + ci + "[bytes]");
    }
  } //receive
   
  /**
   * Copies the first length bytes of from into to, starting at offset; if either array is too
   * short, ArrayIndexOutOfBoundsException is thrown.
   */
  private void copyTo(byte[]from, byte[]to, int offset, int length) {
    for (int i = 0; i < length; i++) {
      to[offset++] = from[i];
    }
  }

  /**
   * Returns default encoding for data conversions
   * @return default encoding for data conversions
   */
  public String getCharacterEncoding() {
    return characterEncoding;
  }

  /**
   * Sets default encoding for data conversions
   * @param characterEncoding default encoding for data conversions
   */
  public void setCharacterEncoding(String characterEncoding) {
    this.characterEncoding = characterEncoding;
  }
}
