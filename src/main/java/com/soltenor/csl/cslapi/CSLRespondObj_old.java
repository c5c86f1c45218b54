/*
 * Decodes one reply from a CSLInputStream: a fixed 54-byte header (42 bytes of big-endian binary
 * fields, then a 12-character filler string) followed by a payload. The payload length is the
 * header's total size minus 54. recieve overwrites every header field and fills data. Until then
 * the time fields hold the local clock at construction and the rest are zero or empty. The
 * package-private getters expose the header, getData returns the raw payload, and getStreamedData
 * wraps it for field-by-field reading.
 */
package com.soltenor.csl.cslapi;

import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;

public class CSLRespondObj_old {
  
    /**
     * Header length that lDataSize includes: 42 binary bytes plus the 12-byte filler read by
     * readString(12).
     */
    static byte RplHdrSize = 54 ;

    Calendar rightNow = Calendar.getInstance() ;
    private short  uiSize = 0 ;

    private short  uiZero = 0 ; 
    private short  uiPCVersion = (short)CSLCommandValues.PCVERSION; 
    private short  eSegNo = 0 ;
    private short  uiTimeYear = (short)rightNow.get(Calendar.YEAR)  ;
    /**
     * Calendar.MONTH is zero-based, so January is 0 here; recieve replaces it with the server's
     * value anyway.
     */
    private short  uiTimeMonth = (short)rightNow.get(Calendar.MONTH)  ;
    private short  uiTimeDay = (short)rightNow.get(Calendar.DAY_OF_MONTH)  ;
    private short  uiTimeHour = (short)rightNow.get(Calendar.HOUR_OF_DAY)  ;
    private short  uiTimeMinute = (short)rightNow.get(Calendar.MINUTE)  ;
    private short  uiTimeSecond = (short)rightNow.get(Calendar.SECOND)  ;
    private int   lDataSize = 0 ;
    private short  eCompression = 0 ;
    private String sFiller = "";
    private long llTransID = 0 ;
    private short  iPriError = 0 ;
    private short  iError = 0 ;
    private short  iFileError = 0 ;
    private short  iFiller = 0 ;

    private byte [] data ;

    short getuiSize() { return this.uiSize ; }

    short getuiZero() { return this.uiZero ; }

    short getuiPCVersion() { return this.uiPCVersion ; }

    short geteSegNo() { return this.eSegNo ; }

    short getuiTimeYear() { return this.uiTimeYear ; }

    short getuiTimeMonth() { return this.uiTimeMonth ; }

    short getuiTimeDay() { return this.uiTimeDay ; }

    short getuiTimeHour() { return this.uiTimeHour ; }

    short getuiTimeMinute() { return this.uiTimeMinute ; }

    short getuiTimeSecond() { return this.uiTimeSecond ; }

    int getlDataSize() { return this.lDataSize ; }

    short geteCompression() { return this.eCompression ; }

    String getsFiller() { return this.sFiller ; }

    long getllTransID() { return this.llTransID ; }

    short getiPriError() { return this.iPriError ; }

    short getiError() { return this.iError ; }

    short getiFileError() { return this.iFileError ; }

    short getiFiller() { return this.iFiller ; }

    public byte [] getData() { return this.data ; }
  
    public CSLInputStream getStreamedData() throws CSLException
    {
	return CSLDataConversion.BytesToInStream(this.data);	    
    }


    CSLRespondObj_old()
    {
    }

    public void recieve(CSLInputStream in) throws IOException
    {
	// 42 bytes of binary header fields, followed by a 12 byte filler string
	byte b[] = new byte[42];
	// A single read may return fewer bytes than asked, so the loop advances off until all 42 bytes
	// are in; a stream end throws.
	for (int off = 0, n; off < 42; off += n)
	    if ((n = in.read(b, off, 42 - off)) < 0)
		throw new EOFException("Unexpected end of response header");

        // Big-endian: the short cast cuts off the high byte's sign bits, but the low byte must be
        // masked. Otherwise a byte such as 0x80 would sign-extend to 0xFFFFFF80 and overwrite the
        // high byte; 0x01,0x80 gives 384.
        this.uiSize = (short)(( b[0] << 8) | ((b[1] & 0xff) << 0));

        this.uiZero = (short)(( b[2] << 8) | ((b[3] & 0xff) << 0));

        this.uiPCVersion = (short)(( b[4] << 8) | ((b[5] & 0xff) << 0));

        this.eSegNo = (short)(( b[6] << 8) | ((b[7] & 0xff) << 0));

      // The transaction ID sits at offsets 8 to 15, before the time fields, so wire order differs
      // from declaration order. Byte 12 needs the long cast because a 24-place shift in int
      // arithmetic could set the sign bit and sign-extend across the upper half. Bytes 13 to 15
      // fit in 24 bits and stay non-negative.
      long l =    ((long) b[8]  << 56) |
             ((long) (b[9]  & 0xff) << 48) |
              ((long) (b[10]  & 0xff) << 40) |
              ((long) (b[11] & 0xff) << 32) |
              ((long) (b[12] & 0xff) << 24) |
              ((b[13] & 0xff) << 16) |
              ((b[14] & 0xff) <<  8) |
              ((b[15] & 0xff) <<  0) ;

        this.llTransID = l;

        this.uiTimeYear = (short)(( b[16] << 8) | ((b[17] & 0xff) << 0));

        this.uiTimeMonth = (short)(( b[18] << 8) | ((b[19] & 0xff) << 0));

        this.uiTimeDay = (short)(( b[20] << 8) | ((b[21] & 0xff) << 0));

        this.uiTimeHour = (short)(( b[22] << 8) | ((b[23] & 0xff) << 0));

        this.uiTimeMinute = (short)(( b[24] << 8) | ((b[25] & 0xff) << 0));


        this.uiTimeSecond = (short)(( b[26] << 8) | ((b[27] & 0xff) << 0));

        this.iPriError = (short)(( b[28] << 8) | ((b[29] & 0xff) << 0));

        this.eCompression = (short)(( b[30] << 8) | ((b[31] & 0xff) << 0));

        this.iError = (short)(( b[32] << 8) | ((b[33] & 0xff) << 0));

        this.iFileError = (short)(( b[34] << 8) | ((b[35] & 0xff) << 0));

        this.iFiller = (short)(( b[36] << 8) | ((b[37] & 0xff) << 0));
  
        // Total reply length, header included, read from offsets 38 to 41.
        int ii = ((b[38] & 0xff) << 24) |
              (((b[39]  & 0xff) << 16) |
              ((b[40]  & 0xff) << 8) |
               (b[41] & 0xff) << 0); 
        this.lDataSize =ii ;

 
	this.sFiller = in.readString(12);
 
	// Rejects sizes below 54 before they reach the array allocation, including negatives from a
	// set top bit. Exactly 54 yields an empty payload and skips the loop below.
	if (lDataSize < CSLRespondObj_old.RplHdrSize)
	    throw new IOException("Invalid response data size: " + lDataSize);
	// Example: lDataSize 154 gives a 100-byte payload.
	this.data = new byte[lDataSize - CSLRespondObj_old.RplHdrSize];
	int read = 0;
	// Reads until the remaining count is zero; a stream end throws rather than leaving a short
	// array.
	while( lDataSize - CSLRespondObj_old.RplHdrSize - read !=0 )
	{
	    int n = in.read( this.data, read, lDataSize - CSLRespondObj_old.RplHdrSize - read );
	    if (n < 0)
		throw new EOFException("Unexpected end of response data");
	    read += n;
	}
    }

}
