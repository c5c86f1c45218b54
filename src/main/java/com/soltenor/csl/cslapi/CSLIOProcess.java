/*
 * Builds requests for one CSLSession, sends them to the CSL server through CSLQuery, and keeps the
 * error state of the last call. Outgoing payload bytes collect in a byte-array buffer wrapped by a
 * CSLOutputStream. CSLWrite and CSLWriteRead take a snapshot of that buffer, reset it, and put the
 * bytes into a CSLRequestObj with a function code, sizes and a reply size. The transaction
 * commands send requests that carry only a header, and they copy any CSLErrorException into the
 * error fields. The error state belongs to the instance and is shared by every method, so read it
 * after a call and before the next one.
 */
package com.soltenor.csl.cslapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**CSLIOProcess - component of CSLSession class.<P> This is the support class to CSLSession. It provides<BR>
 * 		methods which support the processing of transactions to/from the CSLServer.<BR>
 * </P>
 * See CSLOptions for option information.
 * @see CSLOptions
 */
public class CSLIOProcess {

    private CSLSession currentSession; // Currently assigned CSL Session
    /**
     * Header options sent with every request; the constructor sets their character encoding from
     * the session code page, and every stream built here uses that encoding.
     */
    private CSLIOOptions writeOptions;

    /**
     * Set by the transaction commands when the server call throws a CSLErrorException;
     * resetErrorCode clears it.
     */
    private boolean ErrorDetected = false;
    /**
     * Holds the full int error code; setErrorCode also stores a short copy of it in errorCode.
     */
    private int errorCodeInternal = 0;
    private String ErrorString = "";

    /**
     * Holds the last time returned by getServerTime and stays null until that method runs.
     */
    public Date serverDate;
    public byte[] WaitedData;

    // Reply buffer size requested from the CSL server with each write request.
    private int replySize = 31000;
    
    /**
     * Backing buffer of out; each write method takes its bytes and then resets it, so a payload is
     * sent only once.
     */
    private ByteArrayOutputStream pipO;
    private ByteArrayInputStream pipI;
    
    CSLOutputStream out;

   /**
    * Short copies that getError, getErrorType and getFileError return; fileErrorCode changes only
    * through setFileError.
    */
   private short errorCode = 0;
   private short errorCodeType = 0;
   private short fileErrorCode = 0;

    /**
     * Constructor
     * @param newSession CSLSession
     * @throws CSLException
     */
    public CSLIOProcess(CSLSession newSession) throws CSLException, IOException {
        currentSession = newSession;
        writeOptions = new CSLIOOptions();
        // The encoding has to be set before the stream below is built, because the stream takes
        // the encoding when it is created.
        writeOptions.setCharacterEncoding(newSession.getCSLOptions().getCSL_CodePage());

        // 100000 is only the starting capacity; a ByteArrayOutputStream grows as data is written.
        pipO = new ByteArrayOutputStream(100000);
        out = new CSLOutputStream(pipO, getCSLIOOptions().getCharacterEncoding());
    }
    
    public short getError()
    {
        return(errorCode);
    }

    public short getErrorType()
    {
        return(errorCodeType);
    }

    public short getFileError()
    {
        return(fileErrorCode);
    }
    
    protected void setError(short error)
    {
        errorCode = error;
    }

    protected void setErrorType(short errorType)
    {
        errorCodeType = errorType;
    }

    protected void setFileError(short fileError)
    {
        fileErrorCode = fileError;
    }    

    public CSLOutputStream getWriteStream() throws IOException {
    	// Replaces both the buffer and the stream, so bytes written to a stream obtained earlier
    	// are no longer sent by CSLWrite(String) or CSLWriteRead(boolean, String).
    	pipO = new ByteArrayOutputStream(100000);
        out = new CSLOutputStream(pipO, getCSLIOOptions().getCharacterEncoding());
    	return out;
    }

    public CSLSession getSession() {
        return currentSession;
    }
    
    public int getOperationCode() {
        // Returns the full int code rather than the short one from getError.
        return(getErrorCode());
    }

    /**
     * Request the time on the CSL server
     * @return Date
     * @throws CSLException
     * @throws IOException
     * @throws InterruptedException
     */
    public Date getServerTime() throws CSLException, IOException, InterruptedException {

        CSLRequestObj request = new CSLRequestObj();
        request.setHeader(currentSession.getCSLOptions(), writeOptions);
        request.seteFunction((short) CSLCommandValues.TIME);
        // A time request carries only a header, so its total size is the header size and its data
        // size is zero.
        request.setlSize(CSLRequestObj.ReqHdrSize);
        request.setlDataSize(0);

        CSLQuery query = new CSLQuery(this);
        query.setRequest(request);
        CSLRespondObj respond = query.doQuery();

        // Calendar months count from zero, so the server month is lowered by one; for example a
        // server month of 3 becomes Calendar.MARCH (2). The fields are read in the default time
        // zone.
        Calendar respondTime = new GregorianCalendar( respond.getuiTimeYear(),
                                                      respond.getuiTimeMonth() - 1,
                                                      respond.getuiTimeDay(),
                                                      respond.getuiTimeHour(),
                                                      respond.getuiTimeMinute(),
                                                      respond.getuiTimeSecond());
        serverDate = respondTime.getTime();
        return(serverDate);

    }

    public CSLIOOptions getCSLIOOptions() {
        return(writeOptions);
    }
    
    /**
     * Write the CSLOutputStream to CSL
     * @param serverName
     * @return boolean - status
     * @throws CSLException
     * @throws IOException
     */
    public boolean CSLWrite(String serverName) throws CSLException, IOException {

    	// Copy first, then reset: anything written to out after this point goes into the next
    	// request.
    	pipI = new ByteArrayInputStream(pipO.toByteArray());
    	pipO.reset();
    	
    	return CSLWrite(CSLDataConversion.InStreamToBytes(pipI), serverName);
    	
    }
    
    /**
     * Write synchronously byte data to the CSL server.
     * @param dataWrite
     * @param serverName
     * @return boolean - status
     * @throws CSLException
     * @throws IOException
     */
    public boolean CSLWrite(byte[] dataWrite, String serverName) throws CSLException, IOException {

    	// Tag for the log entry written if the query fails.
    	String SIGNATURE = "CSLWrite";

        CSLRequestObj request = new CSLRequestObj();

        request.setHeader(currentSession.getCSLOptions(), writeOptions, serverName);
        request.seteFunction((short) CSLCommandValues.WRITE);
        request.setdata(dataWrite);
        // Addition binds tighter than &, so the mask applies to the whole header-plus-data sum and
        // clears its sign bit; an overflowed sum of 0x80000010 becomes 0x10.
        request.setlSize(CSLRequestObj.ReqHdrSize + dataWrite.length & 0x7fffffff);
        // In this request the data size field carries the same header-plus-data total as lSize.
        request.setlDataSize(CSLRequestObj.ReqHdrSize + dataWrite.length & 0x7fffffff );
        // Every write asks for a reply buffer of replySize bytes, 31000 unless setReplySize
        // changed it.
        request.setlReplySize(getReplySize());

        CSLQuery query = new CSLQuery(this);
        query.setRequest(request);
        
        // A CSLException is logged and turned into false, and the error fields are not set; an
        // IOException still reaches the caller.
        try {
        	query.doQuery();
        	return true;
        } catch (CSLException e) {
           
            CSLOptions.getLogger().error(SIGNATURE, "Exception: " + e.getMessage());
            return false;
        }

    }
    
    public CSLInputStream CSLWriteRead(boolean waited, String serverName)throws CSLException, IOException {

    	pipI = new ByteArrayInputStream(pipO.toByteArray());
    	pipO.reset();
    	
    	// The reply bytes are wrapped in a CSLInputStream that uses the same encoding as the
    	// outgoing stream.
    	CSLInputStream in = CSLDataConversion.BytesToInStream(
    			CSLWriteRead(
    					CSLDataConversion.InStreamToBytes(pipI), waited, serverName), getCSLIOOptions().getCharacterEncoding());
    	
    	return in;
    }
    
    
    public CSLInputStream CSLWriteRead(CSLOutputStream out, boolean waited, String serverName)throws CSLException, IOException {

    	// Adopts the caller's stream and its buffer, so the overload below sends what the caller
    	// wrote and later writes through out go to that stream.
    	pipO = out.getByteArrayOutputStream();
    	this.out =  out;
    	
    	return CSLWriteRead(waited, serverName);
    }
    
    /**
     * Clears the detected flag, the code, the type and the text, but not fileErrorCode.
     */
    private void resetErrorCode() {
        setErrorDetected(false);
        setErrorCode(0);
        setErrorType((short) 0);
        setErrorString("");
    }
    
    /**
     * Write synchronously or asynchronously byte data to the CSL server.<BR>
     * @param dataWrite
     * @param waited boolean - indicates if the data write should be synchronous or asynchronous
     * @param serverName
     * @return byte[] - the reply data when waited, otherwise null.
     * @throws CSLException
     * @throws IOException
     */
    public byte[] CSLWriteRead(byte[] dataWrite, boolean waited, String serverName) throws CSLException, IOException {

    	// Clears the error state so nothing left from an earlier call is read after this one.
    	resetErrorCode();
    	
        CSLRequestObj request = new CSLRequestObj();

        request.setHeader(currentSession.getCSLOptions(), writeOptions, serverName);
        request.seteFunction((short) CSLCommandValues.WRITEREAD);
        request.setdata(dataWrite);
        request.setlSize(CSLRequestObj.ReqHdrSize + dataWrite.length & 0x7fffffff);
        // Here the data size is the payload length alone, without the header.
        request.setlDataSize(dataWrite.length);
        request.setlReplySize(this.getReplySize());

        CSLQuery query = new CSLQuery(this);
        query.setRequest(request);

        // A waited call blocks in doQuery and returns the reply data; otherwise the query is
        // started and null comes back at once, so no reply or failure reaches the caller from this
        // method.
        if (waited) {
            return query.doQuery().getData();
        } else {
            query.start(); // Asynchronous written data will be deferred to Background
            return null;
        }

    }
    
    public byte[] CSLWriteRead(byte[] dataWrite, String serverName) throws CSLException, IOException {
        // Shortcut for a waited (synchronous) write-read.
        return CSLWriteRead(dataWrite, true, serverName);
    }    
    
    /**
     * Send the Begin Transaction Command to CSL.
     * @throws CSLException
     * @throws IOException
     */
    public void CSLBeginTransaction() throws CSLException, IOException {

    	// Tag used for the log entry written if the server rejects the request.
    	String SIGNATURE = "CSLEndTransaction";
    	resetErrorCode();
    	
        CSLRequestObj request = new CSLRequestObj();
        request.setHeader(currentSession.getCSLOptions(), writeOptions);
        request.seteFunction((short) CSLCommandValues.BEGINTRANSACTION);
        // Transaction commands carry an empty payload; the sizes below count only the header.
        request.setdata(new byte[0]);
        request.setlSize(CSLRequestObj.ReqHdrSize);
        request.setlDataSize(0);

        CSLQuery query = new CSLQuery(this);
        query.setRequest(request);
        
        // Only a CSLErrorException is caught; its code and text are stored so the check below can
        // translate them and throw.
        try {
        	query.doQuery();
        	
        } catch (CSLErrorException e) {
            
            CSLOptions.getLogger().error(SIGNATURE, "Exception: " + e.getErrorText());
            
            setErrorCode(e.getErrorCode());
            setErrorDetected(true);
            setErrorString(e.getErrorText());
        }
        
        if (isErrorDetected()) {

        	// Server code 57939 is changed to code 27 with matching text; any other code is kept,
        	// and the server text becomes the exception message.
        	if (getErrorCode() == 57939) {
        		setErrorCode(27);  // TRANSACTION IN PROGRESS
        		setErrorString("TRANSACTION IN PROGRESS");
        	}        	
            // The error fields are already set when this is thrown, so a handler can read
            // getErrorCode and getErrorString.
            throw new CSLException(ErrorString);
        }        
    }


    /**
     * Send the End Transaction Command to CSL.
     * @throws CSLException
     * @throws IOException
     */
    public void CSLEndTransaction() throws CSLException, IOException {

    	String SIGNATURE = "CSLEndTransaction";
    	resetErrorCode();
    	
        CSLRequestObj request = new CSLRequestObj();
        request.setHeader(currentSession.getCSLOptions(), writeOptions);
        request.seteFunction((short) CSLCommandValues.COMMITTRANSACTION);
        request.setdata(new byte[0]);
        request.setlSize(CSLRequestObj.ReqHdrSize);
        request.setlDataSize(0);

        CSLQuery query = new CSLQuery(this);
        query.setRequest(request);
        
        try {
        	query.doQuery();
        	
        } catch (CSLErrorException e) {
            
            CSLOptions.getLogger().error(SIGNATURE, "Exception: " + e.getErrorText());
            
            setErrorCode(e.getErrorCode());
            setErrorDetected(true);
            setErrorString(e.getErrorText());
        }
        
        if (isErrorDetected()) {
        	
        	// Server code 58970 is changed to code 19 with matching text before the exception is
        	// thrown.
        	if (getErrorCode() == 58970) {
        		setErrorCode(19);  // NO TRANSACTION IN PROGRESS
        		setErrorString("NO TRANSACTION IN PROGRESS");
        	}
        	
            throw new CSLException(ErrorString);
        }        
    }
    
    /**
     * Send the Abort Transaction Command to CSL.
     * Errors are recorded but not thrown.
     * @throws CSLException
     * @throws IOException
     */
    public void CSLAbortTransaction() throws CSLException, IOException {

    	String SIGNATURE = "CSLAbortTransaction";
    	resetErrorCode();
    	
        CSLRequestObj request = new CSLRequestObj();
        request.setHeader(currentSession.getCSLOptions(), writeOptions);
        request.seteFunction((short) CSLCommandValues.ABORTTRANSACTION);
        request.setdata(new byte[0]);
        request.setlSize(CSLRequestObj.ReqHdrSize);
        request.setlDataSize(0);

        CSLQuery query = new CSLQuery(this);
        query.setRequest(request);
        
        try {
        	query.doQuery();
        	
        } catch (CSLErrorException e) {
            
            CSLOptions.getLogger().error(SIGNATURE, "Exception: " + e.getErrorText());
            
            setErrorCode(e.getErrorCode());
            setErrorDetected(true);
            setErrorString(e.getErrorText());
        }
        
        // A server error is recorded but never thrown here, so callers must check isErrorDetected
        // after an abort.
        if (isErrorDetected()) {
        	
        	// Server code 58458 is changed to code 19, the same code that CSLEndTransaction uses.
        	if (getErrorCode() == 58458) {
        		setErrorCode(19);  // NO TRANSACTION IN PROGRESS
        		setErrorString("NO TRANSACTION IN PROGRESS");
        	}
        }        
    }    
    
    
	public CSLSession getCurrentSession() {
		return currentSession;
	}

	public void setErrorDetected(boolean errorDetected) {
		this.ErrorDetected = errorDetected;
	}

	public boolean isErrorDetected() {
		return ErrorDetected;
	}

	/**
	 * Keeps the int value and a short copy; the short copy holds only the low 16 bits, so small
	 * codes such as 19 or 27 are the same in both.
	 */
	protected void setErrorCode(int errorCode) {
		this.errorCodeInternal = errorCode;
		this.errorCode = (short) errorCode;
	}

	public int getErrorCode() {
		return errorCodeInternal;
	}

	public void setErrorString(String errorString) {
		this.ErrorString = errorString;
	}

	public String getErrorString() {
		return ErrorString;
	}
	
    public int getReplySize() {
		return replySize;
	}

	/**
     * User can set the Reply Size manually by calling setReplySize.
     * @param replySize
     */
    public void setReplySize(int replySize) {
		// The value goes unchanged into the reply size of every write request built after this
		// call.
		this.replySize = replySize;
	}
}
