/*
 * Wraps a CSL connection. The constructor builds CSLOptions and a CSLConnection, and
 * connectCSLServer opens a session, attaches a listener for messages the server sends, and builds
 * the CSLIOProcess used for sending. Each send first reconnects when there is no session or it no
 * longer answers, applies non-empty pathmon and system overrides, and performs one write-read
 * against the named server. Close drops the session but keeps the connection so a later send can
 * reconnect; destroy also drops the connection, so connecting afterwards fails.
 */
package com.soltenor.csl.adapter;

import com.soltenor.csl.cslapi.CSLConnection;
import com.soltenor.csl.cslapi.CSLError;
import com.soltenor.csl.cslapi.CSLErrorException;
import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLIOProcess;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.CSLRespondObj;
import com.soltenor.csl.cslapi.CSLSession;
import com.soltenor.csl.cslapi.CSLStreamable;
import com.soltenor.csl.cslapi.CSLUMSReply;
import com.soltenor.csl.cslapi.CSLUMSReplyProccess;
import com.soltenor.csl.cslapi.CSLUMSRequest;
import com.soltenor.csl.cslapi.ServerCallEventListener;
import com.soltenor.log.ILogger;
import com.soltenor.util.Version;

import java.io.IOException;
import java.util.Properties;

public class  CSLMessageConnection_Impl implements CSLMessageConnection {
	/**
	 * Trace sizes and offsets start at zero and are copied into options by updateTraceOptions,
	 * both in the constructor and on each setTraceParameters call.
	 */
	private Integer cslRequestDumpSize=0,
    cslReplyDumpSize=0, cslRequestDumpOffset=0, cslReplyDumpOffset=0;
	private CSLOptions 	options = null;
	private CSLConnection 	connection = null;
	private CSLIOProcess		ioProcess = null;
	private CSLSession 		session;
	private boolean			serverConnected = false;
	/**
	 * Static, so getCounter reports sends across every instance; increments lock on the class
	 * object because send itself is not synchronized.
	 */
	private static int			counter = 0;
	private CSLMessageListener	listener = null;
	/**
	 * Updates the fields and pushes them into options at once; options is non-null once a
	 * constructor has returned.
	 */
	public void setTraceParameters(int reqDumpSize, int reqDumpOffset, int repDumpSize, int repDumpOffset) {
		cslRequestDumpSize = reqDumpSize;
		cslRequestDumpOffset = reqDumpOffset;
		cslReplyDumpSize = repDumpSize;
		cslReplyDumpOffset = repDumpOffset;
		updateTraceOptions();
	}
	
	/**
	 * Has no effect before connectCSLServer has built the IO process, or after close or destroy
	 * has cleared it.
	 */
	public void setReplySize (Integer size) {
		if (getIoProcess() != null)
			getIoProcess().setReplySize(size);
	}
	
	public CSLMessageConnection_Impl(
			String cslUserName,
			String cslPassword,
			String cslIpAddress,
			int cslPort,
			String cslSystem,
			String cslPathmon,
			int cslTimeOut,
			String cslDefaultAlias,
			String cslGroupAlias,
			String cslTermName,
			int cslVersion,
			Properties cslSecurity,
			ILogger cslLogger) throws CSLException {
		// Delegates with ISO-8859-1 as the code page.
		this(cslUserName, cslPassword, cslIpAddress, cslPort, cslSystem, cslPathmon, cslTimeOut, cslDefaultAlias,
			cslGroupAlias, cslTermName, cslVersion, "ISO-8859-1", cslSecurity, cslLogger);
	}

	private void updateTraceOptions() {
		options.setCSL_RequestDumpSize(cslRequestDumpSize);
		options.setCSL_RequestDumpOffset(cslRequestDumpOffset);
		options.setCSL_ReplyDumpSize(cslReplyDumpSize);
		options.setCSL_ReplyDumpOffset(cslReplyDumpOffset);
	}
	
	public CSLMessageConnection_Impl(
		String cslUserName,
		String cslPassword,
		String cslIpAddress,
		int cslPort,
		String cslSystem,
		String cslPathmon,
		int cslTimeOut,
		String cslDefaultAlias,
		String cslGroupAlias,
		String cslTermName,
		int cslVersion,
		String cslCodePage,
		Properties cslSecurity,
		ILogger cslLogger)
		throws CSLException {
			// Static settings on CSLOptions, applied before the options object is created;
			// connectCSLServer and send later read the logger back through the static getLogger.
			CSLOptions.setLogger(cslLogger);
			CSLOptions.setLoadConfiguration(false);
			try {
				options = new CSLOptions(cslSecurity);
			} catch (Exception cfe) {
				// Any failure, checked or unchecked, becomes a CSLException whose message holds
				// the stack trace text and the original message, but not the cause object.
				CSLException re =
					new CSLException(
						"Exception during the defining new CSLOptions object"
							+ java.util.Arrays.toString(cfe.getStackTrace())
							+ cfe.getMessage());
				throw re;
			}
			options.setCSL_UserID(cslUserName);
			options.setCSL_Password(cslPassword);
			options.setCSL_Address(cslIpAddress);
			options.setCSL_Port(cslPort);
			options.setCSL_System(cslSystem);
			options.setCSL_PathMon(cslPathmon);
			options.setCSL_TimeOut(cslTimeOut);
			options.setCSL_CodePage(cslCodePage);
			// Copies the four trace fields, still zero at this point, into the new options.
			updateTraceOptions();
			options.setCSL_DefaultAlias(cslDefaultAlias);
			options.setCSL_GroupAlias(cslGroupAlias);
			options.setCSL_TermName(cslTermName);
			options.setCSL_Version(cslVersion);
			try {
				// Opening a session is left to connectCSLServer.
				connection = new CSLConnection(options);
			} catch (Exception cfe) {
				CSLException re =
					new CSLException(
						"Exception during connection to CSL server. Connection failed." + cfe.getMessage());
				throw re;
			}
	}

    public synchronized void connectCSLServer()	throws CSLException	{
    		final String SIGNATURE = "connectCSLServer()";
    		CSLOptions.getLogger().debug(SIGNATURE," connecting ...");
			try {
				// After destroyCSLConnection this throws, and the catch just below rewraps it with
				// the "Connection failed." prefix.
				if (connection == null) {
	            	CSLException re = new CSLException("Exception during connection to CSL server. CSL connection object is not defined ");
	            	throw re;
				}
	            session = new CSLSession(connection);
	        } catch (Exception cfe) {
	            CSLException re = new CSLException("Exception during connection to CSL server. Connection failed." + cfe.getLocalizedMessage(), cfe);
	            throw re;
	        }

	        try {
	          // The listener is attached before beginSession, so it is in place when the session
	          // starts.
	          session.addCSLListener(new DefaultConnectionListener());
	          session.beginSession();
	          ioProcess = new CSLIOProcess(session);

	        } catch (Exception cfe) {
	            CSLException re = new CSLException("Exception during connection to CSL server. Connection failed." + cfe.getLocalizedMessage(), cfe);
	            throw re;
	        }
	        // Set only after every step succeeds; on a failure the flag is unchanged and a partly
	        // started session may remain in the field.
	        serverConnected = true;
     }

    /**
     * Errors from finishSession are ignored so the fields are always cleared; connection is kept
     * so that send can reconnect.
     */
    public synchronized void closeCSLConnection() {
		try {
			if (session != null)
				session.finishSession();
		} catch (Exception e) {}
		session = null;
		ioProcess = null;
		serverConnected = false;
    }
    
    /**
     * Same as closeCSLConnection but also clears connection, so a later connectCSLServer or send
     * throws CSLException.
     */
    public synchronized void destroyCSLConnection() {
		try {
			if (session != null)
				session.finishSession();
		} catch (Exception e) {}
		session = null;
		connection = null;
		ioProcess = null;
		serverConnected = false;
    }
    
	
    public void send(CSLStreamable requestMessage, CSLStreamable replyMessage, String pathmon, String system, String server) throws CSLException	{
    		final String SIGNATURE="send()";
    		CSLOptions.getLogger().debug(SIGNATURE," message ...");
    		// Reconnects lazily; isServerConnected also treats a session whose isAlive call throws
    		// as disconnected.
    		if ((session == null) || (!isServerConnected()))
    			connectCSLServer();
    		
    		CSLInputStream in = null;
	      	try {
	      		// The overrides change the session's options, so they stay in effect for later
	      		// sends that pass empty strings.
	      		if (!"".equals(pathmon))   session.getCSLOptions().setCSL_PathMon(pathmon);
	      		if (!"".equals(system))    session.getCSLOptions().setCSL_System(system);
	      	
				// Writes the request into the IO process's write stream; the write-read then sends
				// it and returns the reply stream.
				fillRequest(ioProcess, requestMessage);
				in = ioProcess.CSLWriteRead(true, server);
        	} catch (CSLErrorException re) {
        		// CSLErrorException passes through unchanged; every other failure is rewrapped
        		// with only its message.
        		throw re;
        	} catch (Exception smfe) {
        		CSLException re = new CSLException("Sending message failed." +smfe.getMessage());
        		throw re;
        	}
	      	
      		// Read the reply into the reply message
    		try {
    			// The reply object reads itself from the returned stream; a read failure is
    			// reported separately from a send failure.
    			fillReply (in, replyMessage);
    		} catch (Exception smfe) {
        		CSLException re = new CSLException("Error reading the reponse: "  +smfe.getMessage());
        		throw re;
    		}
    		// Counted only after the reply has been read, so failed sends are not counted.
    		synchronized (CSLMessageConnection_Impl.class) { counter ++; }
     }
    
    /**
     * Raw variant: the caller supplies the written request stream and gets the reply stream back
     * unread, counted once the write-read returns.
     */
    public CSLInputStream send(CSLOutputStream requestMessage, String pathmon, String system, String server) throws CSLException	{
    		if ((session == null) || (!isServerConnected()))
    			connectCSLServer();
    		
    		CSLInputStream in = null;
	      	try {
	      		if (!"".equals(pathmon))   session.getCSLOptions().setCSL_PathMon(pathmon);
	      		if (!"".equals(system))    session.getCSLOptions().setCSL_System(system);
	      	
				in = ioProcess.CSLWriteRead(requestMessage, true, server);
        	} catch (CSLErrorException re) {
        		throw re;
        	} catch (Exception smfe) {
        		CSLException re = new CSLException("Sending message failed." +smfe.getMessage());
        		throw re;
        	}
      		
    		synchronized (CSLMessageConnection_Impl.class) { counter ++; }
    		return in;
     }
    
    private void fillRequest(CSLIOProcess process, CSLStreamable request) throws IOException	{
      	CSLOutputStream outs = process.getWriteStream();
      	request.write(outs);
    }

    private void fillReply(CSLInputStream in, CSLStreamable reply) throws IOException {
    		reply.read(in);
      }

    public int getCounter() {
		return counter;
	}

	/**
	 * With no session, isAlive throws NullPointerException, which is caught, so the result is
	 * false; only connectCSLServer sets the flag back to true.
	 */
	public boolean isServerConnected() {
		try {
			session.isAlive();
		} catch (Exception smfe) {
			serverConnected = false;
		}
		return serverConnected;
	}
	
	/**
	 * Handles session events: replies are ignored, server requests go to the registered listener,
	 * and a session IO error closes the connection.
	 */
	class DefaultConnectionListener implements ServerCallEventListener {

	       public void replyReceived(CSLRespondObj event, CSLError Err) {
	       }

	       public void UMSRequestReceived(CSLUMSRequest event, CSLError Err) {
	        	   if (CSLMessageConnection_Impl.this.getMessageListener() != null) {
	        		   // A request that expects a reply goes to feedback, and the returned stream
	        		   // is sent back as a UMS reply over the current session; a null result or
	        		   // any failure sends nothing. Other requests go to broadcast, and its
	        		   // failures are ignored.
	        		   if( event.reply ) {
	        			   CSLOutputStream out = null;
	        			   try {
	        				   out = CSLMessageConnection_Impl.this.getMessageListener().feedback(event.getStreamedData());
	        			   } catch (Exception e) {
	        				   // do nothing
	        			   }	        				   
	        			   if (out == null)
	        				   return;
	        			   // There should be a reply
	               		   try
	                   {
	                       CSLUMSReply respond = new CSLUMSReply( event );
	                       respond.setData(out.getByteArrayOutputStream().toByteArray());
	                       CSLUMSReplyProccess umsProcess = new CSLUMSReplyProccess(CSLMessageConnection_Impl.this.getSession());
	                       umsProcess.sendUMSReply(respond);
	               		   } catch (Exception e) {
	               			  // do nothing
	               		   }
	        		   } else {
	        			   try {
		        				   CSLMessageConnection_Impl.this.getMessageListener().broadcast(event.getStreamedData());
		        		   } catch (Exception e) {
		        			// do nothing
		        		   }
	        		   }
	        	   }
	       }

	       public void sessionError(IOException exception) {
	       	// Only closes; the next send finds no session and reconnects.
	       	CSLMessageConnection_Impl.this.closeCSLConnection();
	       }
	    }


	public void registerMessageListener(CSLMessageListener listener)
			throws CSLException {
		// Only one listener at a time; registering a second one, or the same one again, throws
		// until the current one is unregistered.
		if (this.listener == null) {
			this.listener = listener;
		} else {
			throw new CSLException("Please unregister old listener first");
		}
	}
	
	public void unregisterMessageListener(CSLMessageListener listener)
			throws CSLException {
		// Compares by identity; passing null while no listener is registered succeeds and leaves
		// the field null.
		if (this.listener == listener) {
			this.listener = null;
		} else {
			throw new CSLException("Listener is not the registered listener");
		}
	}
	
	private CSLMessageListener getMessageListener () {
		return listener;
	}
	
	private CSLSession getSession() {
		return session;
	}
	
	/**
	 * Each call builds a new manager bound to this connection.
	 */
	public TransactionManager getTransactionManager() {
		return new TransactionManager(this);
	}
	
	public EvaluationManager getEvaluationManager() {
		return new EvaluationManager(this);
	}

	public CSLIOProcess getIoProcess() {
		return ioProcess;
	}
	
	/**
	 * Comes from a static CSLOptions call, not from this connection's options.
	 */
	public Version getVersion() {
		return CSLOptions.getVersion();
	}

	
	
}
