/*
 * Runs one client session over a TCP socket from the CSLConnection, using a copy of its options.
 * beginSession opens the socket, starts this object as a receiver thread and runs the handshake in
 * startConnection: a version request whose reply is checked, then a login request of fixed-width
 * NUL-padded fields whose reply carries an error code. Callers send through
 * sendQueryAndGetResponse, which registers the request in pendingRequests and waits on this
 * object's monitor. The receiver thread hands each reply to pendingRequests and calls notifyAll,
 * or records a sessionException that ends every wait. Replies with sequence number 3003 or 3004 go
 * instead, on a new thread, to the registered listeners as UMS requests; beginEndSync keeps
 * beginSession and cleanup from overlapping.
 */
package com.soltenor.csl.cslapi;

import com.soltenor.csl.io.CSLTimeoutException;
import com.soltenor.csl.utils.CSLShortCounter;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.Timer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CSLSession implements Runnable
{
    // stringbuf_template is reused to build the login data
    private Object beginEndSync = new Object();
    private StringBuffer stringbuf_template = new StringBuffer(0);
    /**
     * NUL character used by fillFields and for the two reserve bytes of the login record.
     */
    private static char char_null = '\000';
    private boolean ErrorDetected;
    private short ErrorCode = 0;
    private String ErrorString = "";
    /**
     * Volatile because both the client thread and the receiver thread write and read these flags.
     */
    private volatile boolean isAlive = false;
    private volatile boolean isReceiverAlive = false;
    /**
     * run() sets this on start and cleanup() clears it, so when the client has already cleaned up,
     * the receiver skips a second cleanup.
     */
    private volatile boolean shouldBeCleaned = false;
    private Socket serverSocket;
    private int localPort = 0;
    private CSLShortCounter sequence_number_generator = new CSLShortCounter((short)8, (short)3000);
    private CSLConnection connection;
    private CSLOptions options;
    private InputStream inStream;
    private OutputStream outStream;
    /**
     * CopyOnWriteArrayList iterators walk a snapshot, so listeners added or removed from another
     * thread during a fire loop do not disturb it.
     */
    private List listeners = new CopyOnWriteArrayList();
    private Thread receiveThread = null;
    /**
     * Written by the client thread and read by the receiver loop; it also tells run() whether a
     * read failure came from a client-side close.
     */
    private volatile boolean receiveStop = false;
    /**
     * run() sets this after its loop ends; cleanup() drops inStream only then, so the receiver
     * never reads a null stream.
     */
    private boolean receiveStopConfirmed = false;
    /**
     * Written only through the synchronized setSessionException and cleared at the start of each
     * sendQueryAndGetResponse; a non-null value ends the wait there.
     */
    private IOException sessionException = null;
    /**
     * Matches each incoming reply to the request that is waiting for it.
     */
    CSLPendingRequests pendingRequests  =  new CSLPendingRequests();
    private CSLSessionErrorConstants sessErrorConstants = new CSLSessionErrorConstants(); 
	/**
	 * Passed to every CSLRequestObj this class builds; setApiID switches it.
	 */
	private char apiId = 'J';

    public int getSessionErrorCode(){
    	return this.ErrorCode;
    }

    public String getSessionErrorString(){
    	return this.ErrorString;
    }

	/** This method initializes a session with a copy of the connection's options. */
    public CSLSession(CSLConnection connection) throws CSLException
    {

        String SIGNATURE = "CSLSession(CSLConnection connection)";
        this.connection = connection;

        try
        {
            // Because the session works on a copy, setACS_MESSAGE_AREA after login writes to the
            // session's options object, not to the connection's.
            options = (CSLOptions)connection.getCSLOptions().clone();
        }
        catch(CloneNotSupportedException k)
        {
            CSLOptions.getLogger().info(SIGNATURE, " clone not supported, generate new options with INIPath.");
            options = new CSLOptions(connection.getCSLOptions().INIPath);
        }

        CSLOptions.getLogger().trace(SIGNATURE,
            "***connection: " + this.options.getCSL_System() + "." + this.options.getCSL_PathMon() +
            "@" + this.options.getCSL_Address() + ":" + this.options.getCSL_Port());
        CSLOptions.getLogger().trace(SIGNATURE,
            "***session: " + this.getCSLOptions().getCSL_Version() + "." + this.getCSLOptions().getCSL_TermName() +
            "." + this.getCSLOptions().getCSL_GroupAlias() + "." + this.getCSLOptions().getCSL_DefaultAlias());
        CSLOptions.getLogger().trace(SIGNATURE,
            "***UMS support: " + this.getCSLOptions().getCSL_UMSMessages());
    }

	/** This method sets the API Id to indicate which API is in use.
		Parameter aApiID 'i' or 'I' selects 'I', any other value selects 'J'.
	*/
	public void setApiID( char aApiID ) {
		if( aApiID == 'I' ||
			aApiID == 'i' )
			apiId = 'I';
		else
			apiId = 'J';
	}

	/** This method starts a session.
	    @throws CSLException
            @throws CSLTimeoutException
	 */
    public void beginSession() throws IOException, SocketException, CSLException {
	// synchronize session start/end
	synchronized (beginEndSync) {

	    String SIGNATURE = "start beginSession()";

	    CSLOptions.getLogger().debug(SIGNATURE, "begin session: ");

	    // Error code and string are reset on every call, even when the session is already alive
	    // and nothing else happens.
	    ErrorCode = 0;
	    ErrorString = "OK";

	    // port allocation only necessary if previous session is not
	    // already alive
	    if (!isAlive) {
		// One timer covers connect, version check and login. Its elapsed time is logged if connect
		// times out, and the same instance goes to startConnection, so connect time is taken from
		// the query budget. With CSL_TimeOut 30 the whole start has 30000 ms.
		Timer timeout = new Timer(getCSLOptions().getCSL_TimeOut() * 1000).start();
		try {
		    serverSocket = connection.getNewSocket(options);
		} catch (SocketTimeoutException toEx) {
		    CSLOptions.getLogger().error(SIGNATURE, "Socket connect timed out after " + timeout.stop().elapsedTime() + " ms");
		    throw toEx;
		}

		outStream = serverSocket.getOutputStream();
		if (outStream == null)
		    throw new CSLException("Output Stream is null (socket.getOutputStream()).");

		inStream = serverSocket.getInputStream();
		if (inStream == null)
		    throw new CSLException("Input Stream is null (socket.getInputStream()).");

		this.localPort = serverSocket.getLocalPort();
		this.isAlive = true;

		// Cleared before the thread starts, because a flag left true by an earlier finishSession
		// would end the new receive loop at once.
		receiveStop = false;
		// Thread name for log analysis
		receiveThread = new Thread(this,"Receiver@"+getCSLOptions().getCSL_TermName()+"."+getCSLOptions().getCSL_GroupAlias()+"."+getCSLOptions().getCSL_DefaultAlias());
		// The receiver must run before the handshake, because in this class only run() reads
		// replies from inStream.
		receiveThread.start();

		boolean started = false;
		try {
		    startConnection(timeout);
		    started = true;
		} finally {
		    // Any exception from the handshake leaves started false. Setting the stop flag before
		    // closing the socket makes the receiver's blocked read fail and log the failure as a
		    // client close.
		    if (!started) {
			receiveStop = true;
			cleanup();
		    }
		}
		CSLOptions.getLogger().debug(SIGNATURE, "end beginSession(): ");
	    }
	}
    }

    public short nextSequenceNumber() {
	// Locks the counter itself, so callers outside sendQueryAndGetResponse also get distinct
	// values.
	synchronized (sequence_number_generator) {
	    return sequence_number_generator.nextValue();
	}
    }

    public void finishSession() {
	if (!isAlive)
	    return;
	// Set before cleanup, so the IOException that closing the socket causes in run() is logged at
	// debug level.
	receiveStop = true;
	cleanup();
    }

    /**
     * Called from the client thread (finishSession, failed beginSession) and from the receiver at
     * the end of run(). Close failures are ignored so that every resource is still attempted.
     */
    private void cleanup() {
	// synchronize session start/end
	synchronized (beginEndSync) {
            shouldBeCleaned = false;
	    String SIGNATURE = "cleanup()";
	    CSLOptions.getLogger().debug(SIGNATURE, "begin cleanup(): ");

	    if (outStream != null) {
		try {
		    outStream.close();
		} catch (Exception e) {}
	    }

	    if (inStream != null) {
		try {
		    inStream.close();
		} catch (Exception e) {}
	    }

	    if (serverSocket != null) {
		try {
		    serverSocket.close();
		} catch (Exception e) {}
	    }

	    // inStream is dropped only once run() has confirmed its loop ended; otherwise the closed
	    // stream stays referenced for the receiver.
	    if (receiveStopConfirmed) {
		inStream = null;
		receiveStopConfirmed = false;
	    }
	    outStream = null;
	    serverSocket = null;
	    isAlive = false;
	    CSLOptions.getLogger().debug(SIGNATURE, "end cleanup: ");
	}
    }

    public boolean isAlive() { return isAlive; }

    public CSLOptions getCSLOptions() { return this.options; }

    /**
     * Appends limit minus temp_length NULs so each field fills its fixed slot; "ABC" with limit 10
     * gets 7 NULs. Lengths are counted in chars, and a value longer than limit is appended whole
     * with no padding.
     */
    private void fillFields(int temp_length, int limit) {
		// pad the current field with NUL characters up to its fixed length
		for (int counter = 0; counter < (limit - temp_length); counter++) {
			stringbuf_template.append(char_null);
		}
    }

    /**
     * Runs the two-step handshake on the caller's thread while the receiver collects replies; any
     * failure throws, and beginSession then tears the session down.
     */
    private void startConnection(Timer timeout) throws CSLException, IOException {
        String SIGNATURE = "start connection";
        CSLOptions.getLogger().debug(SIGNATURE, "begin:");

        /* verify protocol version */
        CSLOptions.getLogger().debug(SIGNATURE, " verify version ");
        // we will send an empty command, only for version verification
        CSLQuery query = new CSLQuery( this );
        // The version request carries only the header: lSize is the header size, lDataSize is 0
        // and the payload is empty.
        CSLRequestObj request = new CSLRequestObj( this.apiId );
        request.setHeader(options);
        request.seteFunction((short) CSLCommandValues.VERSION);
        request.setlSize(CSLRequestObj.ReqHdrSize);
        request.setlDataSize(0);
        request.setdata( new byte[0] );

        query.setRequest( request );

        request = new CSLRequestObj( this.apiId );
        CSLRespondObj respond = query.doQuery(timeout);

        // Only byte index 1 of the version reply is compared; any other value aborts, and a reply
        // shorter than two bytes throws an index exception instead.
        if(respond.getData()[1] != -56 )
        {
            throw new CSLException("Unexeptable protocol version");
        }

        /* session initialisation */
	stringbuf_template.setLength(0);

        request.setHeader( options);

        request.seteFunction( (short) CSLCommandValues.LOGIN );

        String temp_string;

        /* user ID */
        temp_string = this.getCSLOptions().getCSL_UserID();
	// Record layout in chars: user ID 20, password 20, terminal 10, connection name 32, session
	// name 32, two reserve bytes and message area 128. That is 244 in total when no value exceeds
	// its width.
	stringbuf_template.append(temp_string);
	fillFields(temp_string.length(), 20);
  
        /* password */
	temp_string = this.getCSLOptions().getCSL_Password();
	stringbuf_template.append(temp_string);
	fillFields(temp_string.length(), 20);

        /* Termid */
	temp_string = this.getCSLOptions().getCSL_TermName();
        // Terminal, connection and session names are sent upper-case; user ID and password keep
        // their case.
        temp_string = temp_string.toUpperCase();
	stringbuf_template.append(temp_string);
	fillFields(temp_string.length(), 10);
        
        /* connection name */
	temp_string = this.getCSLOptions().getCSL_DefaultAlias();
        temp_string = temp_string.toUpperCase();
	stringbuf_template.append(temp_string);
	fillFields(temp_string.length(), 32);
        
        /* session name */
        temp_string = this.getCSLOptions().getCSL_GroupAlias();
        temp_string = temp_string.toUpperCase();
	stringbuf_template.append(temp_string);
	fillFields(temp_string.length(), 32);

        /* reserve and internal00 */
	stringbuf_template.append(char_null).append(char_null);
        
        /* ACS message area */
	temp_string = this.getCSLOptions().getACS_MESSAGE_AREA();
	stringbuf_template.append(temp_string);
	fillFields(temp_string.length(), 128);

        String from_stringbuf = stringbuf_template.toString();

        // getBytes() uses the platform default charset, so the byte length equals 244 only when
        // every char encodes to one byte; the sizes below use the encoded length.
        request.setdata(from_stringbuf.getBytes());
        // Unlike the version request, both sizes are header plus payload, and the mask clears the
        // sign bit. With 244 payload bytes both become ReqHdrSize + 244.
        request.setlSize((CSLRequestObj.ReqHdrSize + from_stringbuf.getBytes().length)  & 0x7fffffff );
        request.setlDataSize((CSLRequestObj.ReqHdrSize + from_stringbuf.getBytes().length)  & 0x7fffffff)  ;

        CSLOptions.getLogger().debug(SIGNATURE, " register session ");
        query.setRequest( request );
        
        // finally send the request to the server
        respond = query.doQuery(timeout);

        ByteArrayInputStream in = new ByteArrayInputStream(respond.getData());
        DataInputStream inD = new DataInputStream(in);

        // The login reply starts with a big-endian two-byte error code, where 0 means success.
        setErrorCode(inD.readShort());
        short currErrorCode = getErrorCode();
        if(currErrorCode ==0 )
        {
        	// On success, the remaining available() bytes are decoded with the session code page,
        	// trimmed and stored as the new ACS message area.
        	getCSLOptions().setACS_MESSAGE_AREA(new CSLInputStream(inD, getCSLOptions().getCSL_CodePage()).readString(inD.available()).trim());

            CSLOptions.getLogger().debug(SIGNATURE, " connected ...");
        }
        else
        {
            setErrorDetected(true);
            // Codes 1 to 7 map to fixed messages; for example, 2 gives the alias-already-logged-in
            // text. Any other non-zero code gives "Unknown login error", and the thrown exception
            // makes beginSession clean up.
            if(CSLSessionErrorConstants.sessionErrorsMap.containsKey(currErrorCode))
            	setErrorString(CSLSessionErrorConstants.sessionErrorsMap.get(currErrorCode));
            else
            setErrorString("Unknown login error");
            throw new CSLException(getErrorString());
        }

	CSLOptions.getLogger().debug(SIGNATURE, "end: ");
    }

    /** add a ServerCallEventListener.
	@param listener is a ServerCallEventListener 
    */
    public void addCSLListener(ServerCallEventListener listener)
    {
	String SIGNATURE = "addCSLListener(...)";
        
        CSLOptions.getLogger().debug(SIGNATURE, " add listener ...");
        listeners.add(listener);
    }

    /** remove a ServerCallEventListener.
	@param listener is a ServerCallEventListener 
	You should remove a ServerCallEventListener if you are sure that you
	don't need the events any longer.
    */
    public void removeCSLListener(ServerCallEventListener listener)
    {
	String SIGNATURE = "removeCSLListener(...)";
        
        CSLOptions.getLogger().debug(SIGNATURE, " remove listener ...");
        listeners.remove(listener);
    }
    /** remove all listeners. */
    public void removeAll() { listeners.clear(); }

    public OutputStream getOutStream() { return outStream; }

    public InputStream getInStream() { return inStream; }

    private void setErrorCode(short errorCode)
    {
        this.ErrorCode = errorCode;
    }

    private short getErrorCode()
    {
        return this.ErrorCode;
    }

    private void setErrorDetected(boolean errorDetected)
    {
        this.ErrorDetected = errorDetected;
    }

    public boolean getErrorDetected()
    {
        return this.ErrorDetected;
    }

    private void setErrorString(String errorString)
    {
        this.ErrorString = errorString;
    }

    private String getErrorString()
    {
        return this.ErrorString;
    }

    private void umsReceived(final CSLRespondObj respond) {
	/** dispatch UMS in extra thread to avoid blocking when reply is sent from user event handler */
	String SIGNATURE = "umsReceived(CSLResponseObj respond)";
	/** 1. check listeners, where should the UMS be dispatched? */
	if (listeners.size() == 0)
	{
		/** no listener: drop the incoming message and go ahead */
        CSLOptions.getLogger().error(SIGNATURE, " WARNING NO LISTENER FOR UMS " + respond.getlDataSize() );
		return;
	}
	/** 2. handle UMS message reception in extra thread to avoid blocking during UMS processing */
	Thread UMSDispatcher = new Thread("UMSDispatcher@"+this.getCSLOptions().getCSL_TermName()+"."+this.getCSLOptions().getCSL_GroupAlias()+"."+this.getCSLOptions().getCSL_DefaultAlias()) {
		public void run() {
			  CSLOptions.getLogger().debug(SIGNATURE, " preparing UMS data ");
			  CSLError err = new CSLError(respond);
			  byte[] data = (byte[]) respond.getData();
			  CSLUMSRequest request = new CSLUMSRequest();
			  /* set character encoding for CSL */
			  request.setCharacterEncoding(CSLSession.this.getCSLOptions().getCSL_CodePage());
			  // UMS payload header: bytes 0-1 hold the IO handle, 2-3 the body size and 4-5 the
			  // reply count; the body starts at offset 6.
			  short handle = CSLDataConversion.byteToShort(data[0], data[1]);
			  if (handle == -1) // -1 = noreplyhandle
			  request.reply = false;
			  else
			  {
				  request.reply = true;
			  }
			  short size = CSLDataConversion.byteToShort(data[2], data[3]);
			  short replyCount = CSLDataConversion.byteToShort(data[4], data[5]);
			  request.setIOHandle(handle);
			  request.setReplyCount(replyCount);

			  // Copies size bytes from offset 6; with size 10 that is data[6] to data[15]. If data
			  // is shorter, the copy stops at the bounds error, the error object is flagged and
			  // the partly filled array is still delivered.
			  byte[] withoutHdr = new byte[size];
			  try {
				  for (int j = 0; j < size; j++)
				  withoutHdr[j] = data[j + 6];
			  } catch (Exception e) {
				  err.setError(true);
				  err.setUmsError("Wrong UMS message length ");
			  }
			  request.setData(withoutHdr);
			  // Listeners run on this dispatcher thread, with one new thread per message.
			  fireUMSReceived(request, err);
		}
	}; // end of inner class
	UMSDispatcher.start(); // do not wait for thread to terminate - go back in receiver loop immediately
    }
    /** Sends the request and blocks until its response, a timeout or a session error. */
    public synchronized CSLRespondObj sendQueryAndGetResponse(CSLRequestObj request, Timer timeout) throws IOException {
	String SIGNATURE = "sendQueryAndGetResponse(CSLRequestObj request)";
	// Clears an error from an earlier call, so only failures during this wait count.
	sessionException = null;
	request.seteSequenceNumber(nextSequenceNumber());
	// Registered before sending, so a reply that arrives quickly finds its pending entry instead
	// of being dropped as unknown.
	pendingRequests.push(request);
	request.send(outStream);
	// Without a caller timer, the wait gets a fresh budget of CSL_TimeOut seconds.
	if (timeout == null) {
	    timeout = new Timer(getCSLOptions().getCSL_TimeOut() * 1000).start();
	}
	// Re-checks after every wake-up, because notifyAll also fires for other requests' replies.
	// wait releases this monitor, which lets the receiver's synchronized respondReceived and
	// setSessionException run.
	while (!pendingRequests.hasResponseFor(request) && (sessionException == null) && !timeout.exceeded()) {
	    try {
		wait(timeout.remainingTime());
	    } catch (InterruptedException e) {} // no big deal
	}    
	// null here means no reply arrived for this request.
	CSLRespondObj response = pendingRequests.handle(request); 
	// A timeout is reported only when no reply came, so a reply found at the deadline is still
	// returned; a timeout takes precedence over a session exception.
	if (response == null && timeout.stop().exceeded()) {
	    String msg = "A timeout(" + timeout.elapsedTime() + " ms) occurred while waiting for the server response";
	    CSLOptions.getLogger().error(SIGNATURE, msg);
	    throw new CSLTimeoutException(msg);
	}
	if (sessionException != null) {
	    throw sessionException;
	}
	return response;
    }

    /**
     * Unknown replies are logged and dropped without waking waiters.
     */
    private synchronized void respondReceived(CSLRespondObj respond) {
	String SIGNATURE = "responseReceived(CSLResponseObj respond)";
	try {
	    pendingRequests.responseReceived(respond);
	} catch (NotFoundException e) {
            CSLOptions.getLogger().error(SIGNATURE, " WARNING UNKNOWN RESPONSE " + respond.getlDataSize() );
	    return;
	}
	notifyAll();
    }

    private synchronized void setSessionException( IOException e ) {
	sessionException = e;
	notifyAll(); // wakes up the waiting client thread(s)
    }

    public void run() {
	String SIGNATURE = "CSLSession.run()";
        CSLOptions.getLogger().debug(SIGNATURE, " start receiver ");
	try {
	    isReceiverAlive = true;
            shouldBeCleaned = true;
	    // socket timeouts are ignored; the loop ends when receiveStop is set
	    while (!receiveStop)
           try
	    {
              CSLRespondObj respond = new CSLRespondObj();
                respond.receive(inStream);
                // Sequence numbers 3003 and 3004 mark unsolicited UMS messages; every other reply
                // is matched to a pending request.
                if (respond.geteSequenceNumber() == 3003 | respond.geteSequenceNumber() == 3004) {
                    umsReceived(respond);
                } else {
                    respondReceived(respond);
                }
	    }

            catch (SocketTimeoutException toe) { }
	}
	catch (NegativeArraySizeException toe)
	{
                CSLOptions.getLogger().error(SIGNATURE, "error: unexpected response data: " + toe.getLocalizedMessage());
		setSessionException(new IOException("error: unexpected response data: " + toe.getLocalizedMessage()));
	}
	
	catch (IOException ioe) {
	    // A client close through finishSession also lands here, so listeners get sessionError for
	    // it too; only the log level differs.
	    setSessionException(new IOException("io exception: " + ioe.getMessage()));
	    if (receiveStop) {
			CSLOptions.getLogger().debug(SIGNATURE, "Socket was closed from the client: " + ioe.getLocalizedMessage());
            }
            else {
		CSLOptions.getLogger().error(SIGNATURE, "error: " + ioe.getLocalizedMessage());
            }
	} catch (Exception e) {
	    CSLOptions.getLogger().error(SIGNATURE, "error: " + e.getLocalizedMessage());
	    setSessionException(new IOException("error: " + e.getMessage()));
	}
	receiveStopConfirmed = true;
        CSLOptions.getLogger().debug(SIGNATURE, " Check if session  should be cleaned from the receiving thread ");
        // Cleans up only if no cleanup has run since this receiver started, as when the server
        // closes the connection.
        if(shouldBeCleaned) {
            cleanup();
        }
        isReceiverAlive = false;
        CSLOptions.getLogger().debug(SIGNATURE, " end receiver ");
	if (sessionException != null) {
	    // Listeners are told on the receiver thread, after cleanup.
	    fireSessionError(sessionException);
	}
    }

    /**
     * Called on the UMS dispatcher thread; a listener that throws stops delivery to the ones after
     * it.
     */
    private void fireUMSReceived(CSLUMSRequest request, CSLError err)
    {
            Iterator it = listeners.iterator();
            while(it.hasNext())
            {
                ServerCallEventListener l = (ServerCallEventListener)it.next();
                l.UMSRequestReceived(request,err);
            }
    }

    private void fireSessionError(IOException err) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        ServerCallEventListener l = (ServerCallEventListener)it.next();
        l.sessionError(err);
      }
    }

    void fireResponseReceived(CSLRespondObj response, CSLError err)
    {
            Iterator it = listeners.iterator();
            while(it.hasNext())
            {
                ServerCallEventListener l = (ServerCallEventListener)it.next();
                l.replyReceived(response, err);
            }
    }

    /**
     * 0 until beginSession has opened a socket.
     */
    public int getLocalPort() { return localPort; }

}
