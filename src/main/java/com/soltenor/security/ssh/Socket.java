/*
 * Opens an SSH-2 connection behind the java.net.Socket interface, so code that expects a plain
 * socket reads and writes SSH channel streams instead. Every connecting constructor runs initSSH.
 * It takes settings from the static initial context or the default context, then connects on a
 * separate thread while the constructing thread waits on this object's monitor. It then
 * authenticates, holding KerberosExportLock when a gssapi mechanism is allowed, and opens an SFTP
 * client or a shell or subsystem session. The static initialContext, jaasConf, hostkeyVerifier and
 * kerberosActionDeterminer are shared by all instances, and most remaining socket methods delegate
 * to the connection's underlying socket.
 */
package com.soltenor.security.ssh;

import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.gssapi.GSSConfigFileJAAS;
import com.soltenor.security.gssapi.GSSHost;
import com.soltenor.security.gssapi.GSSHostResolver;
import com.soltenor.security.gssapi.GSSHostResolverImpl;
import com.soltenor.security.krb5.ConcurrentActionDeterminerImpl;
import com.soltenor.security.krb5.JavaAcquireTGTWorkaround;
import com.soltenor.security.krb5.KerberosExportLock;
import com.soltenor.security.krb5.KerberosExportSetter;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.trilead.ssh2.auth.Connection;
import com.trilead.ssh2.auth.SFTPv3Client;
import com.trilead.ssh2.Session;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/** 
 * This class represents an ssh connection and initialises it with the parameters given in the
 * SSH Context (the initial context if one was set, otherwise the default context).
 * The connection is established when the socket is constructed; if no context is available,
 * an IOException is thrown.
 * 
 * @see SSHParamBean
 */
public class Socket extends java.net.Socket implements Runnable {

  /**
   * Default pty type, and the one type that gets an explicit 80 by 24 terminal size in
   * establishDataConnection.
   */
  private static final String TANDEM_TERMINAL = "TN6530-8";

  /**
   * Used when the bean's connection timeout is missing or not an integer; it is passed to the
   * library connect call and also reported by getSoTimeout.
   */
  private static final int TIMEOUT_CONNECT_DEFAULT = 10000;
  /**
   * Key exchange timeout used the same way as the connect default when the bean has no integer
   * value.
   */
  private static final int TIMEOUT_KEX_DEFAULT = 0;

  private static final String LOG_SIGNATURE = "FACT";


  /**
   * Registered on the connection before connecting; its last message is added to the exception
   * text when connecting fails.
   */
  private ConnectionMonitor connMonitor = null;  

  /**
   * Set through initContext and read by every later construction, so once set it overrides the
   * default context for all sockets created afterwards.
   */
  private static Context initialContext = null;
  private Context context = null;
  /**
   * Path of the generated JAAS config, shared by all sockets so the file is written again only
   * when the path is null or empty or the file is gone.
   */
  private static String jaasConf = null;


  /**
   * Expected host key fingerprint from the bean, handed to this socket's verifier.
   */
  private String fingerprint;
  /**
   * May be replaced by the IP found through SPN host resolution before the transport connects.
   */
  private String hostaddress = "";
  private int port = 22;
  
  /**
   * Both streams are set only by establishDataConnection.
   */
  private InputStream in = null;
  private OutputStream out = null;
  private java.net.Socket SshSocket;
  private Session sess;
  private Connection conn = null;
  /**
   * Written by the connect thread in startConnect and read by the waiting constructor thread, both
   * under this object's monitor.
   */
  private boolean connected = false;
  /**
   * Falls back to false when the bean's value cannot be parsed as a boolean.
   */
  private boolean strict_checking = false;
  private SSHServerHostKeyVerifier socketHostkeyVerifier = null;


  private SFTPv3Client sftpClient = null;

  private boolean isSftp = false; //flag for knowing if it is a sftp connection or not

  /**
   * Carries a connect failure from the connect thread to the waiting thread, which rethrows it.
   */
  private IOException connectionException = null;
  private ISecurityCallback securityCallback;

  private SSHParamBean sshParamBean = null;

  /**
   * Gates the TGT workaround in authenticate, which runs only while this is true and the bean
   * enables it.
   */
  private boolean firstAuthentication = true;

//action determiner for the Kerberos exports, shared by all sockets
  static ConcurrentActionDeterminerImpl kerberosActionDeterminer = new ConcurrentActionDeterminerImpl();

  /**
   * Null only until the first socket builds its verifier, which is how initSSH recognises the
   * first socket.
   */
  static SSHServerHostKeyVerifier hostkeyVerifier = null;

  /**
   * Assigned at the start of initSSH, so it is null for the constructors that don't call it.
   */
  ILogger logger;

	Socket() throws Exception {
		super();
		throw new Exception("This constructor is not implemented");
	}

	public Socket(Proxy proxy) {
	}

	/**
	 * Not implemented, always throws a SocketException.
	 */
	public Socket(SocketImpl impl) throws SocketException {
		throw new SocketException("Not implemented yet");
	}


	/**
	 * localAddr must not be null, since its text form is taken; a non-zero localPort makes initSSH
	 * add a local port forwarder to address and port.
	 */
	public Socket(InetAddress address, int port,
			InetAddress localAddr, int localPort) throws IOException {

		String local_address = localAddr.toString().substring(localAddr.toString().indexOf("/") + 1);
		String hostaddress = address.toString().substring(address.toString().indexOf("/") + 1);
		initSSH(hostaddress, port, local_address, localPort);
	}

	public Socket(InetAddress address, int port) throws IOException {
    	String hostaddress = address.toString().substring(address.toString().indexOf("/") + 1);
    	// Local port 0 means no local port forwarder is created.
    	initSSH(hostaddress, port, null, 0);
    }

	public Socket(String host, int port,
			InetAddress localAddr, int localPort) throws IOException {

		// localAddr must not be null here either; only its literal address is passed on.
		String local_address = localAddr.toString().substring(localAddr.toString().indexOf("/") + 1);
		initSSH(host, port, local_address, localPort);
	}

	public Socket(final String host, final int port)
            throws UnknownHostException, IOException {
		initSSH(host, port, null, 0);
	}

	/**
	 * Returns the SFTP client's stream or the session's stdout, depending on the connection type.
	 */
	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}


	/**
	 * The steps run in a fixed order, each using state the one before leaves: settings, verifier,
	 * transport, authentication, optional forwarder, then data channel. Synchronized because
	 * establishTransportConnection calls wait(), which needs this object's monitor.
	 */
	private synchronized void initSSH (String address, int port, String localAddr, int localPort) throws IOException {
		final String SIGNATURE = "SSH Init";
		this.logger = Context.getLogger().getLogger(SIGNATURE);
		logger.info(SIGNATURE, "Initializing SSH-2 Connection...");
		// Routes the library's static logging through the adapter; this is process-wide and is set
		// again by each socket.
		Logger.logger = new Trilead2comforteLogAdapter();
		Logger.enabled = true;
		// Stored before gatherInformation because SPN host resolution may replace it.
		hostaddress = address;
    	this.port = port;
   
        
        gatherInformation();

        // Each socket builds its verifier from its own fingerprint, strict flag and callback.
        // The shared action determiner is registered with KerberosExportLock only for the
        // first socket.
        if (Socket.hostkeyVerifier == null) {
        	KerberosExportLock.setConcurrentActionDeterminer(kerberosActionDeterminer);
        }
        socketHostkeyVerifier = new SSHServerHostKeyVerifier(fingerprint, strict_checking, securityCallback);
        // Overwrites the shared field, so it holds the verifier of the most recently built socket.
        hostkeyVerifier = socketHostkeyVerifier;
        // AuthenticationFacade takes the verifier from the bean for its reconnects.
        sshParamBean.setHostKeyVerifier(socketHostkeyVerifier);

  
        // Blocks until the connect thread finishes and throws on failure, so authentication never
        // starts on an unconnected transport.
        establishTransportConnection();
		
		
        Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "Server Welcome String: "+ conn.getServerWelcome());
        
        authenticate();

        
        // The forward targets address as passed in, not a hostaddress changed by SPN resolution.
        if (localPort != 0) {
            conn.createLocalPortForwarder(localPort, address, port);
        }

		// Comes after authentication because sessions and SFTP channels are opened on the
		// authenticated connection.
		establishDataConnection();


		Context.getLogger().getLogger(LOG_SIGNATURE).info(SIGNATURE, "SSH connection initialized.");
	}

	/**
	 * Gather all Context information of the important parameters
	 * 
	 * @throws IOException
	 */
	private void gatherInformation() throws IOException {
		// With neither an initial nor a default context, construction fails with IOException
		// before any network activity.
		if (initialContext != null) {
        	context = initialContext;
        } else {
        	context = Context.getDefaultContext();
        }
        
        if (context == null) {
        	throw new IOException("SSH Context was not initialized");
        }
        this.securityCallback = context.getSecurityCallback();
              
                
        sshParamBean = context.getSshParamBean();
        
        // Only a subsystem request equal to "sftp" in any case, e.g. "SFTP", takes the SFTP path;
        // other subsystems go through a plain session.
        if (sshParamBean.getSubsystemRequest(null) != null && 
			"sftp".equalsIgnoreCase(sshParamBean.getSubsystemRequest(null))) {
        	isSftp = true;
        }


        // Built from the context's security callback, so interactive prompts are answered through
        // that callback.
        sshParamBean.setInteractiveCallback(SecurityInteractiveCallback.getInteractiveCallbackFrom(securityCallback));


		fingerprint = sshParamBean.getFingerprint("");
		
		try {
			strict_checking = SSHParamBean.getBooleanFrom(sshParamBean.getStrictChecking()); 
		} catch (Exception e) { //if strict_hkc has no format which can be tested with getBooleanFrom, set it to false
			strict_checking = false;	
		}

		// Runs last because it may change hostaddress and the bean's service principal.
		performGSSHostDNSAdjustments();
	}

	private void performGSSHostDNSAdjustments() {

		// Boolean.valueOf is true only for "true" in any case, so the default "false" or any other
		// text skips resolution.
		boolean useSPNHostResolution = Boolean.valueOf(sshParamBean.getUseSPNHostResolution("false"));
        if (useSPNHostResolution) {
			logger.debug(LOG_SIGNATURE, "SPN Host Resolution is activated, trying to get correct service principal for host \"" + hostaddress + "\"");
			GSSHostResolver hostResolver = new com.soltenor.security.gssapi.GSSHostResolverImpl();
			try {
				// On success both the bean's service principal and hostaddress are replaced; on
				// UnknownHostException both keep their previous values and only a warning is
				// logged.
				GSSHost gssHost = hostResolver.determineGSSHostFor(hostaddress, sshParamBean.getServicePrincipal(null));

				sshParamBean.setServicePrincipal(gssHost.servicePrincipalName());
				logger.debug(LOG_SIGNATURE, "Successfully resolved servicePrincipal to \"" + gssHost.servicePrincipalName() + "\"");
				logger.debug(LOG_SIGNATURE, "Adjusting hostaddress \"" + hostaddress + "\" to IP \"" + gssHost.ipAddress() + "\" (IP of \"" + gssHost.hostname() +"\")");
				
				hostaddress = gssHost.ipAddress();
			} catch (UnknownHostException e) {
				logger.warning(LOG_SIGNATURE, "Could not determine SPN via SPN Host resolution");
			}
		}      
	}

	private void establishTransportConnection() throws IOException {

		// Connects to hostaddress, which may already be the IP resolved for the service principal.
		conn = new Connection(hostaddress, port);

        connMonitor = new ConnectionMonitor();
        conn.addConnectionMonitor(connMonitor);

        try {
        	// The connect thread enters the synchronized startConnect, so it can proceed only once
        	// wait() below releases this monitor.
        	new Thread(this).start();
			// A loop rather than one wait because wait can return early, and interrupts are
			// swallowed here; it ends only when startConnect has set connected or
			// connectionException.
			while (connected != true && connectionException == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			if (connectionException != null){
        		throw connectionException;
        	}
        } catch (SocketTimeoutException timeout) {
        	String str = "The connection to " + hostaddress + ":" + port + " timed out";
        	throw new IOException(str);
        } catch (IllegalArgumentException illegal) {
		    throw illegal;
		}  catch (IOException problem) {
            conn.close();
            throw new IOException("Connection closed."+ connMonitor.getLastMessage() + "\n" + problem);
		}
	}
	
	/**
	 * All Kerberos settings are read from the bean before KerberosExportLock is taken; the
	 * process-wide exports are then set and the library authenticates while the lock is held, and
	 * finally releases it. Any authentication exception or an incomplete result closes the
	 * connection and ends in IOException.
	 */
	private void authenticate() throws IOException {

		try {
			if (isKerberosAuthenticationAllowed()) {
				//get all parameters
				String realm = sshParamBean.getRealm("");
				List<ServerEntry> kdcs = sshParamBean.getKdcs(new ArrayList<ServerEntry>());
				String krb5conf = sshParamBean.getKrb5conf(""); 
				String jaasConfToTake = sshParamBean.getJaasConf(null);
				
				//if there is none given explicitly and there was none written yet
				//write one now
				if (jaasConf == null || jaasConf.equals("") || !(new File(jaasConf)).exists()) {
					try {				
						if (jaasConfToTake != null) {
							GSSConfigFileJAAS jaasConfigWriter = new GSSConfigFileJAAS();
							jaasConfigWriter.writeToFile(jaasConfToTake);
						} else {
							GSSConfigFileJAAS jaasConfigWriter = new GSSConfigFileJAAS();
							jaasConf = jaasConfigWriter.writeToFile();
						}
					}catch (Exception e) {
						logger.error(LOG_SIGNATURE, "Could not write the JAAS config file, Kerberos authentication will not be possible!");
						// Empty marks the failure, so the next Kerberos authentication tries to
						// write the file again.
						jaasConf = "";
					}
				}
				// An explicit path from the bean wins; otherwise the shared generated path is
				// used, which may be empty after a failed write.
				if (jaasConfToTake == null) {
					jaasConfToTake = jaasConf;
				}

				String tmp = sshParamBean.getLogging("");
				boolean logAll = tmp.equalsIgnoreCase("ALL"); //if this is not set, false will be used to set
				// Passed on as text here, unlike startConnect, which parses it.
				String connectionTimeout = sshParamBean.getConnectionTimeout(String.valueOf(TIMEOUT_CONNECT_DEFAULT));

				List<String> xRealmTrustRealms = sshParamBean.getXRealmTrustRealms(null);
				List<List<ServerEntry>> xRealmTrustKdcs = sshParamBean.getXRealmTrustKdcs(new ArrayList<List<ServerEntry>>());
				List<List<ServerEntry>> xRealmTrustAdminServers = sshParamBean.getXRealmTrustAdminServers(new ArrayList<List<ServerEntry>>());
				List<String> xRealmTrustDefaultDomains = sshParamBean.getXRealmTrustDefaultDomains(null);
				List<String> domainRealmMappings = sshParamBean.getDomainRealmMappings(null);
				List<Krb5EncryptionType> kerberosEncryptionTypes = sshParamBean.getKrb5EncryptionTypes(null);
				// Only "true" in any case enables TCP; the default and any other text give false.
				boolean useTCP = Boolean.parseBoolean(sshParamBean.getUseTCP("false"));

				//now that all required values are loaded, set krb5 exports within a concurrent environment
				KerberosExportLock.acquireLock();

				//inform the action determiner about the current export values
				kerberosActionDeterminer.setKerberosExportValues(kdcs.toString(), krb5conf, realm);

		    	// Whether the downgrade happens depends on the action determiner and the values
		    	// just given to it; either way a lock is held until finally releases it.
		    	KerberosExportLock.ifPossibleDowngradeWriteToReadLock();
		    	
		    	KerberosExportSetter.setKerberosExports(krb5conf, realm, kdcs, jaasConfToTake, securityCallback, logAll, connectionTimeout, 
		    			                                xRealmTrustRealms, xRealmTrustKdcs, xRealmTrustAdminServers, xRealmTrustDefaultDomains, 
		    					                        domainRealmMappings, useTCP, kerberosEncryptionTypes);		    		
		    	
		    	// Applies only when firstAuthentication is true and the bean enables the
		    	// workaround; otherwise a hint is logged at debug level.
		    	boolean applyAcquireTGTBugWorkaround = firstAuthentication && sshParamBean.useAcquireTGTBugWorkaround();
		    	if (applyAcquireTGTBugWorkaround) {
		    		new JavaAcquireTGTWorkaround(sshParamBean.getUserPrincipal("")).apply(2);
		    	} else {
		    		logger.debug(LOG_SIGNATURE, "Did not apply AcquireTGTBugWorkaround, if you experience a failing TGT acquiry " +
		    				                    "in the first attempt, add \"use_acquire_tgt_bug_workaround=true\" (without the ticks) " +
		    				                    "in your properties.");
		    	}
			}
		  	try {			    		
		    	// The whole parameter bean is passed; any exception closes the connection and is
		    	// rethrown as IOException carrying only its message.
		    	conn.authenticate(sshParamBean);
			} catch (Exception e) {
	            conn.close();
	            throw new IOException(e.getMessage());
			}
		} finally {
				// Repeats the check that guarded acquireLock, so the lock is released only when
				// this call took it.
				if (isKerberosAuthenticationAllowed()) {
					KerberosExportLock.releaseLock();
				}
				firstAuthentication = true;
		}
	    
	    
	    // A return without an exception can still leave authentication incomplete; this turns that
	    // case into an IOException.
	    if (!conn.isAuthenticationComplete()) {
	    	conn.close();
	    	throw new IOException("Authentication failed");		
	    }		
	}

	/**
	 * SFTP connections get an SFTPv3Client whose streams become this socket's, with the connection
	 * and client also handed to Context. All other connections open a session and either start the
	 * configured subsystem or request a pty and possibly a shell.
	 */
	private void establishDataConnection() throws IOException {

		if (isSftp) {
			// Called through the class, so Context holds the latest SFTP connection from any
			// socket.
			Context.setConnection(conn);
			sftpClient = new SFTPv3Client(conn);
			
			context.setSftpClient(sftpClient);
			in = sftpClient.getInputStream();
			out = sftpClient.getOutputStream();
		}
		else { // if it is not a sftp connection
		
			sess = conn.openSession();

			String subsys = sshParamBean.getSubsystemRequest(null);

			// A subsystem request replaces the pty and shell requests entirely.
			if (subsys != null) {
				sess.startSubSystem(subsys);
			}
			else {
			        String pty = sshParamBean.getPtyType(TANDEM_TERMINAL);
			        // The default is TANDEM_TERMINAL, so a pty is requested unless the bean
			        // returns null.
			        if(pty != null)
			        {
          		                // The type is matched in any case but requested with the
          		                // constant's spelling and an 80 by 24 size; any other type uses
          		                // the library's default size.
          		                if(TANDEM_TERMINAL.equalsIgnoreCase(pty))
			                        sess.requestPTY(TANDEM_TERMINAL, 80, 24, 0, 0, null);
					else
						sess.requestPTY(pty);
				}
				// Only "yes" in any case starts a shell; the default is "yes", so an unset value
				// starts one.
				if (sshParamBean.getRequestShell("yes").equalsIgnoreCase("yes")) {
					sess.startShell();
				}
				else {
					Context.getLogger().info("Socket", "requestShell property set to no, will not request a shell");
				}
			}

			// The session's stdin is what this socket writes to, and its stdout is what it reads.
			out = sess.getStdin();
			in = sess.getStdout();
		}
	}

	private boolean isKerberosAuthenticationAllowed() {
		
		// The default list contains gssapi-with-mic, so Kerberos setup runs when the bean sets no
		// mechanisms.
		String[] defaultAuthMech = {"gssapi-with-mic", "publickey", "keyboard-interactive", "password"};
        String[] setAuthMech = sshParamBean.getAllowedAuthMechs(defaultAuthMech);
        
        for (int i = 0; i < setAuthMech.length; i++) {
			// A substring match, so any mechanism name containing "gssapi" counts; a list like
			// {publickey, password} returns false and skips all Kerberos setup and locking.
			if (setAuthMech[i].contains("gssapi")) {
				return true;
			}
		}
        return false;
	}

	  //***********************************************************************
	  // method of class java.net.Socket
	  //***********************************************************************

	public void bind(SocketAddress bindpoint) throws IOException {
		throw new IOException("Method (SSH)Socket.bind() not implemented");
	}

	/**
	 * Body of the thread started in establishTransportConnection; outcomes reach the waiting
	 * thread through the fields startConnect sets.
	 */
	public void run() {
		try {
			Thread.currentThread().setName("SSH Connection Thread");
			startConnect();
		} catch (IOException problem) { /* already handled inside startConnect()*/}
	}
	
	/**
	 * Synchronized so notifyAll is legal and the call runs only after the constructor thread has
	 * released the monitor in wait(). A RuntimeException is wrapped, so the waiting thread
	 * rethrows an IOException in both failure cases.
	 */
	private synchronized void startConnect () throws IOException {
		// Non-integer settings fall back to the defaults, e.g. "abc" gives 10000 while "5000"
		// gives 5000.
		int connectTimeout = string2Int(sshParamBean.getConnectionTimeout(String.valueOf(TIMEOUT_CONNECT_DEFAULT)), 
        							    TIMEOUT_CONNECT_DEFAULT);
		int kexTimeout = string2Int(sshParamBean.getKexTimeout(String.valueOf(TIMEOUT_KEX_DEFAULT)), TIMEOUT_KEX_DEFAULT);
		
		try {
			conn.connect(socketHostkeyVerifier, connectTimeout, kexTimeout);
			connected = true;
			notifyAll();
		} catch (IOException problem) {
			connectionException = problem;
			notifyAll();
		} catch (RuntimeException problem) {
			connectionException = new IOException(problem);
			notifyAll();
		}	
	}

	/**
	 * A null string also ends in the default, because Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	private int string2Int(String theString, int defaultValue) {
		try {
			return Integer.parseInt(theString);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}
	  
	/**
	 * Closes the streams first, then the session if one exists, then the connection beneath them.
	 */
	public synchronized void close() throws IOException {
		in.close();
		out.close();
		// no session is opened for sftp connections
		if (sess != null) {
			sess.close();
		}
		conn.close();
	}

	public String toString() {
		return "Example SSH Socket";
	}



	public SFTPv3Client getSftpClient() {
		return sftpClient;
	}
	
	
	/**
	 * Affects all sockets constructed afterwards, since gatherInformation reads this static field;
	 * passing null returns to the default context.
	 */
	public static void initContext(Context c) {
		initialContext = c;
	}


	  //***********************************************************************
	  // the remaining java.net.Socket methods, delegated to the underlying socket
	  //***********************************************************************
		
	protected boolean socketInformationAvailable() {
		// Every delegating method below checks this first, because conn is null until
		// establishTransportConnection and its socket may not exist yet.
		if (this.conn != null && this.conn.getSocket() != null) {
			return true;
		} else {
			return false;
		}
	}

	public InetAddress getInetAddress() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getInetAddress();
		} else {
			return null;
		}
	}

	/**
	 * Without a connection it prints a note to stderr and reports 22.
	 */
	public int getPort() {
		if (conn != null) {
			return conn.getPort();
		} else {
			System.err.println("Socket.getPort(): no connection yet initialized, returning default 22.");
			return 22;
		}
	}

	public synchronized int getSoTimeout() throws SocketException {
		// Reports the bean's connection timeout, falling back to the default; setSoTimeout keeps
		// the bean in step with the socket.
		return string2Int(sshParamBean.getConnectionTimeout(String.valueOf(TIMEOUT_CONNECT_DEFAULT)), TIMEOUT_CONNECT_DEFAULT);
	}
	    

	public boolean isBound() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().isBound();
		} else {
			return false;
		}		
	}

	/**
	 * Counts as closed before any connection exists.
	 */
	public boolean isClosed() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().isClosed();
		} else {
			return true;
		}		
	}

	public boolean isConnected() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().isConnected();
		} else {
			return false;
		}		
	}

	public SocketChannel getChannel() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getChannel();
		} else {
			return null;
		}
	}

	public boolean getKeepAlive() throws SocketException {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getKeepAlive();
		} else {
			return false;
		}
	}

	public InetAddress getLocalAddress() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getLocalAddress();
		} else {
			return null;
		}
	}

	/**
	 * Without a socket, -1 is returned, as java.net.Socket does for an unbound socket.
	 */
	public int getLocalPort() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getLocalPort();
		} else {
			return -1;
		}
	}

	public SocketAddress getLocalSocketAddress() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getLocalSocketAddress();
		} else {
			return null;
		}
	}

	public boolean getOOBInline() throws SocketException {
		if (socketInformationAvailable()) {       
	    	return this.conn.getSocket().getOOBInline();
		} else {
			return false;
		}
	}

	public synchronized int getReceiveBufferSize() throws SocketException {
		if (socketInformationAvailable()) {       
	    	return this.conn.getSocket().getReceiveBufferSize();
		} else {
			return 0;
		}
	}

	public SocketAddress getRemoteSocketAddress() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getRemoteSocketAddress();
		} else {
			return null;
		}
	}

	public boolean getReuseAddress() throws SocketException {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getReuseAddress();
		} else {
			return false;
		}
	}

	public synchronized int getSendBufferSize() throws SocketException {
		if (socketInformationAvailable()) {       
	    	return this.conn.getSocket().getSendBufferSize();
		} else {
			return -1;
		}
	}

	public int getSoLinger() throws SocketException {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getSoLinger();
		} else {
			return -1;
		}
	}

	public boolean getTcpNoDelay() throws SocketException {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getTcpNoDelay();
		} else {
			return false;
		}
	}

	public int getTrafficClass() throws SocketException {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().getTrafficClass();
		} else {
			return -1;
		}
	}

	/**
	 * Before a connection exists, both directions count as shut down.
	 */
	public boolean isInputShutdown() {
		if (socketInformationAvailable()) {
			return this.conn.getSocket().isInputShutdown();
		} else {
			return true;
		}
	}

	public boolean isOutputShutdown() {

		if (socketInformationAvailable()) {
			return this.conn.getSocket().isOutputShutdown();
		} else {
			return true;
		}
	}

	/**
	 * Throws before a connection exists, while the setters below silently do nothing in that case.
	 */
	public void sendUrgentData(int data) throws IOException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().sendUrgentData(data);
		} else {
			throw new IOException("SSH Socket not correctly initialized, not able to sendUrgentData() yet");  
		}
	}

	public void setKeepAlive(boolean on) throws SocketException {

		if (socketInformationAvailable()) {	
			this.conn.getSocket().setKeepAlive(on);
		}
	}

	public void setOOBInline(boolean on) throws SocketException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setOOBInline(on);
		}
	}

	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setPerformancePreferences(connectionTime, latency, bandwidth);
		}
	}

	public synchronized void setReceiveBufferSize(int size) throws SocketException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setReceiveBufferSize(size);
		}
	}

	public void setReuseAddress(boolean on) throws SocketException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setReuseAddress(on);
		}
	}

	public synchronized void setSendBufferSize(int size) throws SocketException {	  
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setSendBufferSize(size);
		}
	}

	public void setSoLinger(boolean on, int linger) throws SocketException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setSoLinger(on, linger);
		}
	}

	/**
	 * Also stores the value in the bean, so getSoTimeout returns it; before connecting the whole
	 * call is ignored, bean included.
	 */
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		if (socketInformationAvailable()) {
			sshParamBean.setConnectionTimeout(String.valueOf(timeout));
			this.conn.getSocket().setSoTimeout(timeout);
		}
	}

	public void setTcpNoDelay(boolean on) throws SocketException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setTcpNoDelay(on);
		}
	}

	public void setTrafficClass(int tc) throws SocketException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().setTrafficClass(tc);
		}
	}

	/**
	 * Acts on the TCP socket beneath the SSH connection, not on the SSH channel.
	 */
	public void shutdownInput() throws IOException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().shutdownInput();
		}
	}

	public void shutdownOutput() throws IOException {
		if (socketInformationAvailable()) {	
			this.conn.getSocket().shutdownOutput();
		}
	}
}
