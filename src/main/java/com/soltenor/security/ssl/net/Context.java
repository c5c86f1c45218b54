/*
 * Builds the SSL setup for the program from an SSLParamBean: it probes the JVM for JSSE, PKCS11
 * and Windows certificate store providers, picks one technique from the security and keystore-type
 * settings, then builds a matching SecurityFactory and gets the client and server socket factories
 * from it. The constructor runs these steps in a fixed order: pick the technique, create the
 * optional KeyMonitor, build the factories, start the monitor. The inner KeyMonitor thread checks
 * the keys at intervals. When a key is gone, it applies the removal policy. Sessions and the
 * monitor share a lock so that a check never runs while a session holds the keys. A static default
 * instance and static logger and callback are shared by all instances.
 */
package com.soltenor.security.ssl.net;

import ch.keyon.security.provider.capi.CAPI;

import com.soltenor.log.ILogger;
import com.soltenor.log.NullLogger;
import com.soltenor.security.base.ContextException;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.ISecurityContext;
import com.soltenor.security.base.IServerSocketFactory;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.Options;
import com.soltenor.security.ssl.jacapi.JACAPIProvider;
import com.soltenor.security.ssl.jacapi.JACAPISecurityFactory;
import com.soltenor.security.ssl.jsse.Pkcs7SecurityFactory;
import com.soltenor.security.ssl.pkcs11.PKCS11SecurityFactory;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.util.Collection;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class Context implements ISecurityContext {

	/**
	 * Set once by initDefaultContext; later calls keep the first instance.
	 */
	private static Context defaultContext = null;
	/**
	 * Static and shared by every Context, RandomSeedImpl and KeyMonitor; replace it with setLogger
	 * before creating a context so that the probe messages reach it.
	 */
	static ILogger logger = new NullLogger();
	private static ISecurityCallback securityCallback = null;
	
	/**
	 * Settings read by initSecurity, initKeyMonitor, startKeyMonitor and by the KeyMonitor's
	 * removal policy checks.
	 */
	private SSLParamBean secureParams = null;
	
	/**
	 * Stays null when the monitor is turned off, so each use of it here either checks for null or
	 * depends on the same setting.
	 */
	KeyMonitor keyMonitor=null;
	/**
	 * Chosen by initSocketFactory; KeyMonitor.checkKeys calls checkKeys and update on it and
	 * rebuilds both socket factories from it.
	 */
	SecurityFactory sf = null;
	SocketFactory factory = null;
	ServerSocketFactory serverFactory = null;

	/**
	 * Starts as PLAIN and is overwritten only by initSecurity; initSocketFactory switches on it.
	 */
	private int sslTechnique = Options.PLAIN;

	/**
	 * Static probe results set by checkRuntimeCapabilities and shared by all contexts; each new
	 * context probes again and overwrites them.
	 */
	private static boolean jacapiOptionAvailable = false;
	private static boolean capiOptionAvailable = false;
	private static boolean pkcs11OptionAvailable = false;
	private static boolean jsseOptionAvailable = true;
	
	public static boolean jsseAvailable() {
		return jsseOptionAvailable;
	}
	
	String keyPin = "test";
	
	protected Context() throws ContextException {
		this(new SSLParamBean());
	}
	
	/**
	 * The order matters: the technique must be known before initSocketFactory, the monitor must
	 * exist before the factories are built because they receive it, and the thread starts last
	 * because its checkKeys calls the factory in sf.
	 */
	public Context(SSLParamBean secureParams) throws ContextException {
		this.secureParams = secureParams;
		initSecurity();
	    initKeyMonitor();
		initSocketFactory();
		
		// start key monitor
		startKeyMonitor();
	}

	/**
	 * Sets the technique; for example security "TLSv1.2" with keystore type "pkcs12" gives PKCS12,
	 * and security "off" gives PLAIN whatever the store type. Throws ContextException for an
	 * unknown security value or a store type whose provider was not found.
	 */
	private void initSecurity() throws ContextException {
		final String SIGNATURE = "security";

		// Must run first, because the branches below read the static flags it sets.
		checkRuntimeCapabilities();
		// Passes "off" as the fallback, so SSL stays off unless the setting says otherwise.
		String security = secureParams.getSecurity("off"); // off, SSL, TLS
		
		// check security setting
		if ("off".equalsIgnoreCase(security)) {
			getLogger().debug(SIGNATURE, "ssl is turned off");
			setTechnique(Options.PLAIN);

		} else if (security.toUpperCase().startsWith("SSL") || security.toUpperCase().startsWith("TLS")) { // ssl or tls
			getLogger().debug(SIGNATURE, "ssl is turned on");
			setTechnique(Options.SIMPLE);
			
			// Passes "JKS" as the fallback; the comparisons below ignore case.
			String storetype = secureParams.getKeystoreType("JKS"); // JKS, pkcs7, PKCS11, certstore, ...
			
			// The JACAPI provider is preferred; the Sun CAPI provider is used only when JACAPI was
			// not found, and an error is raised when neither was found.
			if ("certstore".equalsIgnoreCase(storetype)) {
				if (jacapiOptionAvailable) {
					getLogger().info(SIGNATURE, "use certstore authentication");
					setTechnique(Options.CERSTORE);
				} else {
					if (capiOptionAvailable) {
						getLogger().info(SIGNATURE, "use certstore authentication (SUN CAPI)");
						setTechnique(Options.CAPI);
					} else {
						getLogger().error(SIGNATURE, "MS certstore authentication only available with sun java 1.4");
						throw new ContextException("MS certstore authentication only available with sun java 1.4");
					}
				}
			} 
			else if ("pkcs11".equalsIgnoreCase(storetype)) {
				if (pkcs11OptionAvailable) {
					getLogger().info(SIGNATURE, "use pkcs11 authentication");
					setTechnique(Options.PKCS11);
				} else {
					getLogger().error(SIGNATURE, "pkcs11 authentication only available with sun java 1.5");
					throw new ContextException("pkcs11 authentication only available with sun java 1.5");
				}
			} 
			else if ("pkcs7".equalsIgnoreCase(storetype)) {
				getLogger().info(SIGNATURE, "use DER file authentication");
				setTechnique(Options.PKCS7);
			} 
			
			else if ("pkcs12".equalsIgnoreCase(storetype)) {
				setTechnique(Options.PKCS12);
			} 
			else if ("Windows-MY".equalsIgnoreCase(storetype)) {
				// Selected without consulting the CAPI probe result, unlike the certstore branch.
				setTechnique(Options.CAPI);
			} 
			else if ("JKS".equalsIgnoreCase(storetype)) {
				// JKS keeps the default technique
			} else {
				// An unknown store type is logged but does not fail; it falls back to the plain
				// JSSE technique.
				getLogger().warning(SIGNATURE, "store type "+storetype);
				setTechnique(Options.SIMPLE);
			}
			// check if jsse is available
			if (!jsseAvailable()) {
				// Checked after the store type, so any SSL setting fails here when the probe found
				// no JSSE.
				getLogger().warning(SIGNATURE, "JSSE has not been detected!!");
				getLogger().warning(SIGNATURE, "Please check your classpath settings and/or Java VM version.");
				throw new ContextException("JSSE has not been detected!!");
			}
		} else {
			getLogger().warning(SIGNATURE,"unknown security setting: "+security);
			throw new ContextException("unknown security setting: "+security);
		}
	}

	private void setTechnique(int technique) {
		sslTechnique = technique;
	}
	
	private int getTechnique() {
		return sslTechnique;
	}

	/**
	 * The PKCS11, JACAPI and CAPI probes run only when JSSE is available; otherwise their flags
	 * keep their earlier values, which start as false.
	 */
	protected static void checkRuntimeCapabilities() {
		logPlatformDetails();
		if (checkJsseAvailability()){
			checkPKCS11Availability();
			checkJacapiAvailability();
			checkCapiAvailability();
		}
	}
	
	private static void logPlatformDetails() {
		final String SIGNATURE = "technique";

		String version = System.getProperty("java.version");
		String vendor = System.getProperty("java.vendor");
		String os = System.getProperty("os.name");
		String arch = System.getProperty("os.arch");
		String os_version = System.getProperty("os.version");

		getLogger().debug(SIGNATURE,"java vendor : " + vendor);
		getLogger().debug(SIGNATURE,"java version: " + version);
		getLogger().debug(SIGNATURE,"running on: " + os + "/" + arch + " v. " + os_version);
		
	}

	private static boolean checkJsseAvailability() {
		final String SIGNATURE = "technique";

		jsseOptionAvailable = true;
		try {
			// A JVM without the KeyStore class throws NoClassDefFoundError here, which is how
			// missing JSSE is detected.
			java.security.KeyStore.getDefaultType();
		} catch (NoClassDefFoundError e) {
			jsseOptionAvailable= false;
		}

		if (jsseOptionAvailable) {
			getLogger().debug(SIGNATURE,"JSSE seems to be available");
		} else {
			getLogger().warning(SIGNATURE,"JSSE not available.");
		}
		return jsseOptionAvailable;
	}
	
	private static boolean checkJacapiAvailability() {
		final String SIGNATURE = "technique";

		// Starts from the JSSE result, so JACAPI never counts as available without JSSE.
		jacapiOptionAvailable = jsseOptionAvailable;
		try {
			// Building a CAPI object only tests that its classes load; a missing library shows up
			// as NoClassDefFoundError.
			new CAPI();
		} catch (NoClassDefFoundError e) {
			jacapiOptionAvailable= false;
		}

		if (jacapiOptionAvailable) {
			getLogger().debug(SIGNATURE,"Keyon JACAPI Provider is available");
		}
		
		return jacapiOptionAvailable;
	}

	private static boolean checkPKCS11Availability() {
		final String SIGNATURE = "technique";

		// The SunPKCS11 provider is installed unconfigured; PKCS11SecurityFactory configures a copy.
		pkcs11OptionAvailable = Security.getProvider("SunPKCS11") != null;

		if (pkcs11OptionAvailable) {
			getLogger().debug(SIGNATURE,"SUN PKCS11 Provider is available");
		}

		return pkcs11OptionAvailable;
	}

	private static boolean checkCapiAvailability() {
		final String SIGNATURE = "technique";

		capiOptionAvailable = true;
		try {
			// Only the provider lookup matters: an unregistered provider throws
			// NoSuchProviderException, while any other failure, such as no keystore of the empty
			// type, still shows that the provider is registered.
			KeyStore.getInstance("", "SunMSCAPI");
	    } catch (NoSuchProviderException e) {
	    	capiOptionAvailable = false;
		} catch (Exception e) {
			// the provider exists, so CAPI stays available
		}

		if (capiOptionAvailable) {
			getLogger().debug(SIGNATURE,"SUN CAPI Provider is available");
		}

		return capiOptionAvailable;
	}

	public synchronized ISocketFactory getSocketFactory() {
		return factory;
	}

	protected synchronized void setSocketFactory(SocketFactory factory) {
		this.factory = factory;
	}

	public synchronized IServerSocketFactory getServerSocketFactory() {
		return serverFactory;
	}

	protected synchronized void setServerSocketFactory(ServerSocketFactory serverFactory) {
		this.serverFactory = serverFactory;
	}

	public static Context getDefaultContext() {
		return defaultContext;
	}

	public static void setDefaultContext(Context c) {
		defaultContext = c;
	}
	
	/**
	 * Only the first call creates the default context; later calls log a warning and their
	 * parameters are ignored.
	 */
	public static void initDefaultContext(SSLParamBean secureParams) throws ContextException {
		final String SIGNATURE = "security";

		// check if instance exists
		if (getDefaultContext() == null) {
			setDefaultContext(createContext(secureParams));
		} else {
			getLogger().warning(SIGNATURE, "context is already initialized");
		}
	}

	public static Context createContext(SSLParamBean secureParams) throws ContextException {
		return new Context(secureParams);
	}

	public static ISocketFactory getDefaultSocketFactory() {
		return (getDefaultContext()).getSocketFactory();
	}

	/**
	 * @see com.soltenor.security.base.ISecurityContext#addCAFingerprints(java.util.Collection)
	 */
	public void addCAFingerprints(Collection<String> fp) {
		if (fp.size()==0) {
			return;
		}
		factory.addCAFingerprints(fp);
	}
	/**
	 * Maps the technique to a factory; SIMPLE and PKCS12 share the JSSE factory. Any construction
	 * failure becomes a ContextException carrying only the message text.
	 */
	protected void initSocketFactory() throws ContextException {
		switch (getTechnique()) {
			case Options.PLAIN:
			    // no SSL
			    sf = new SecurityFactory(keyMonitor, secureParams);
			    break;

			case Options.SIMPLE:
			    // SSL (JSSE) via file or directory
			    try {
					sf = new com.soltenor.security.ssl.jsse.SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
			    break; 
			    
			case Options.PKCS7:
			    // SSL (JSSE) via DER files
			    try {
					sf = new Pkcs7SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
			    break;

			case Options.CERSTORE:
			    // SSL (CAPI) via CERTSTORE (MS Windows) with the JACAPI provider
			    try {
					// A missing JACAPI library is only logged inside initJACAPIProvider, so
					// construction of the factory is still attempted.
					initJACAPIProvider();
					sf = new JACAPISecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
			    break;
			    
			case Options.PKCS11:
			    // SSL (PKCS11)
			    try {
					sf = new PKCS11SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
			    break;
			    
			case Options.PKCS12:
				try {
					sf = new com.soltenor.security.ssl.jsse.SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
			    break;
			    
			case Options.CAPI:
				// SSL (CAPI) via CERTSTORE (MS Windows) with the SUN provider
				try {
					sf = new com.soltenor.security.ssl.capi.SecurityFactory(keyMonitor, secureParams);
				} catch (Exception e) {
					throw new ContextException(e.getLocalizedMessage());
				}
				break;
				
			default :
			    // Not reached from the constructor, since initSecurity sets only the listed
			    // techniques; this path passes no parameters to the factory.
			    sf = new SecurityFactory(keyMonitor);
			    break;   							
		}
		
		// we can get the keys now
		factory = sf.createSocketFactory();
		// Both factories come from the same sf, so they share its keys; KeyMonitor replaces both
		// together after an update.
		serverFactory = sf.createServerSocketFactory();
	}

	protected void initKeyMonitor() {
		final String SIGNATURE = "initKeyMonitor";
		getLogger().trace(SIGNATURE, " begin");
		// The setting names the opposite ("no key monitor") and defaults to "true", so the monitor
		// is off unless it is set to a false value as read by getBooleanFrom.
		boolean	useKeyMonitor = !SSLParamBean.getBooleanFrom(secureParams.getNoKeyMonitor("true"),true);

		// Parsed even when the monitor is off, so a non-numeric value fails here with
		// NumberFormatException; "6000" gives a 6000 ms interval.
		int kmTimePeriod = Integer.valueOf(secureParams.getKmTimePeriod("6000"));

		if (useKeyMonitor) {
			keyMonitor = new KeyMonitor(kmTimePeriod);
		}
		getLogger().trace(SIGNATURE, " end");		
	}

	protected void startKeyMonitor() {
		final String SIGNATURE = "startKeyMonitor";
		getLogger().trace(SIGNATURE, " begin");
		// Reads the same setting as initKeyMonitor, so keyMonitor is non-null whenever this branch
		// runs.
		boolean	useKeyMonitor = !SSLParamBean.getBooleanFrom(secureParams.getNoKeyMonitor("true"),true);
		
		if (useKeyMonitor) {
			try {
				// A failure to start is only logged; the context stays usable without monitoring.
				keyMonitor.start();
			} catch (Exception e) {
				getLogger().warning(SIGNATURE, "WARNING: Key monitor not started." + e.getMessage());
			}
		}
		getLogger().trace(SIGNATURE, " end");
	}
	public static ISecurityCallback getSecurityCallback() {
		return securityCallback;
	}
	public static void setSecurityCallback(ISecurityCallback securityCallback) {
		Context.securityCallback = securityCallback;
	}
	public static ILogger getLogger() {
		return logger;
	}
	public static synchronized void setLogger(ILogger logger) {
		Context.logger = logger;
	}

	/**
	 * Does nothing when the monitor is off, so listeners then never get key events.
	 */
	public void addURCKeyEventListener(URCKeyEventListener x) {
		if (keyMonitor != null) {
			keyMonitor.addURCKeyEventListener(x);
		}
	}

	public void removeURCKeyEventListener(URCKeyEventListener x) {
		if (keyMonitor != null) {
			keyMonitor.removeURCKeyEventListener(x);
		}
	}
	/*-----------------------------------------------------------------
	 * KeyMonitor
	 *-----------------------------------------------------------------*/
	public class KeyMonitor extends Thread implements IKeyMonitor {
		/**
		 * sleepingTime is the pause in ms before each check; lockSession counts the sessions
		 * holding the keys, and lockMonitor is true while a check runs. Both are guarded by this
		 * object's lock.
		 */
		long sleepingTime;
		int lockSession = 0;
		boolean lockMonitor = false;
        protected EventListenerList keyEventListeners = new EventListenerList();

		public KeyMonitor() {
			this(5000);
		}

		/**
		 * Takes the pause between key checks in milliseconds; the no-argument form uses 5000.
		 */
		public KeyMonitor(long s) {
			super("KeyMonitor");
			final String SIGNATURE = "key monitor constructor";
			logger.getLogger("URCK").trace(SIGNATURE, " begin");
			sleepingTime = s;
			logger.getLogger("URCK").trace(SIGNATURE, " end");
		}
	    
	    /**Add a listener - called by a participant<P>
	     **/

		public void addURCKeyEventListener(URCKeyEventListener x) {
			final String SIGNATURE = "addURCKeyEventListener()";
	            logger.getLogger("URCK").debug(SIGNATURE, " add URCKeyEventListener "+x.toString());
	            keyEventListeners.add(URCKeyEventListener.class,x); 
	   }
	    
	    /** Remove a listener - called by a participant<P>
	     **/
	    public void removeURCKeyEventListener(URCKeyEventListener x) {
	    	final String SIGNATURE = "removeURCKeyEventListener()";
	        logger.getLogger("URCK").debug(SIGNATURE, " remove URCKeyEventListener "+x.toString());
	        keyEventListeners.remove(URCKeyEventListener.class,x); 
	    }
	    
		/**
		 * Sends one URCKeyEvent to each registered listener whose sockets match the verifier.
		 * Under the DO_NOTHING removal policy, matching listeners are only logged as warnings.
		 */
		public void fireURCKeyEvent(CertificateVerifier verify) {
			final String SIGNATURE = "fireURCKeyEvent()";
			
			logger.getLogger("URCK").info(SIGNATURE, " fireURCKeyEvent for certificate: " + verify.getAlias());

			URCKeyEvent urck = new URCKeyEvent(this);
			
			// fire to Context registered listeners
	        EventListener[] listeners = keyEventListeners.getListeners(URCKeyEventListener.class);
	        logger.getLogger("URCK").debug(SIGNATURE, " - registered listeners: "+listeners.length);
	        
	        // Walks the listeners from last to first, so the most recently added listener is
	        // notified first.
	        for (int i=listeners.length-1; i>=0; i--) {
	        	URCKeyEventListener keyEventListener = (URCKeyEventListener)listeners[i];
	            logger.getLogger("URCK").debug(SIGNATURE, " - "+keyEventListener.toString());
				if (verify.match(keyEventListener.getSockets())) {
			        if (secureParams.getKmRemovalPolicy().equals("DO_NOTHING")) {
			        	logger.getLogger("URCK").warning(SIGNATURE, "- URCKeyEvent: "+keyEventListener.toString()+" should be closed due to token removal.");
			        } else {
			        	logger.getLogger("URCK").debug(SIGNATURE, "- URCKeyEvent: "+keyEventListener.toString()+" to be closed.");
			        	keyEventListener.keyStateChanged(urck);
			        }
				}
	        }
		}
		
		/**
		 * Blocks while a key check holds the lock, then counts one more session; each call must be
		 * paired with unlockForSession, or lockForMonitor waits forever.
		 */
		public synchronized void lockForSession() {
			final String SIGNATURE = "lockForSession()";
			// An interrupt is logged and the wait starts again, so the session still waits until
			// the check ends.
			while (lockMonitor) {
				logger.getLogger("URCK").debug(SIGNATURE, "Waiting ... ");
				try {
					wait();
				} catch (InterruptedException e) {
					logger.error(SIGNATURE,Thread.currentThread().getName() + " interrupted "+e.getMessage());
				}
			}
			++lockSession;
			logger.getLogger("URCK").debug(SIGNATURE, "Session cout: "+ lockSession);
		}
	
		/**
		 * notifyAll wakes a monitor waiting in lockForMonitor once the count reaches zero.
		 */
		public synchronized void unlockForSession() {
			final String SIGNATURE = "unlockForSession()";
			--lockSession;
			logger.getLogger("URCK").debug(SIGNATURE, "Session cout: "+ lockSession);
			notifyAll();
		}

		/**
		 * Waits until no session is counted, then blocks new sessions; wait releases this object's
		 * lock, so sessions can still unlock while the monitor waits.
		 */
		synchronized void lockForMonitor() {
			final String SIGNATURE = "lockForMonitor()";
			while (lockSession > 0) {
				logger.getLogger("URCK").debug(SIGNATURE, "Waiting ... ");
				try {
					wait();
				} catch (InterruptedException e) {
					logger.error(SIGNATURE,Thread.currentThread().getName() + " interrupted "+e.getMessage());
				}
			}
			lockMonitor = true;
		}

		synchronized void unlockForMonitor() {
			lockMonitor = false;
			notifyAll();
		}

		/**
		 * Runs one check under the monitor lock; when sf reports a removed key, the removal policy
		 * decides between exiting, rebuilding the factories, or leaving the current ones in place.
		 */
		synchronized void checkKeys() throws InterruptedException, KeyStoreException, NoSuchAlgorithmException, Exception {
			final String SIGNATURE = "checkKeys()";
			logger.getLogger("URCK").debug(SIGNATURE, "Trying to lock key store ... ");
			lockForMonitor();
			try {
			logger.getLogger("URCK").debug(SIGNATURE, "Checking keys ... ");
			boolean keyRemoved = sf.checkKeys();
			if (keyRemoved) {
				logger.getLogger("URCK").debug(SIGNATURE, "Init Token");

				// see security params for key monitor options
				if (secureParams.getKmRemovalPolicy().equals("CLOSE_CONNECTIONS_AND_EXIT")) {
					// CLOSE_CONNECTIONS_AND_EXIT ends the whole JVM with status -1.
					logger.getLogger("URCK").debug(SIGNATURE, "stop proxy instance");
					System.exit(-1);
				} else if (secureParams.getKmRemovalPolicy().equals("CLOSE_CONNECTIONS_AND_WAIT")) {
					logger.getLogger("URCK").debug(SIGNATURE, "update security factory");		
					// CLOSE_CONNECTIONS_AND_WAIT refreshes sf and then swaps both socket factories
					// through the synchronized setters, so later callers of getSocketFactory get
					// the new keys.
					sf.update();
					setSocketFactory(sf.createSocketFactory());
					setServerSocketFactory(sf.createServerSocketFactory());
				} else {
					// do nothing, reference to SocketFactory stays the same
				}
			}
			} finally {
			// Releasing in finally keeps a failed check from leaving sessions blocked.
			logger.getLogger("URCK").debug(SIGNATURE, "Unlocking key store ... ");
			unlockForMonitor();
			}
		}

		/**
		 * Sleeps first and then checks, so the first check comes one interval after start. Any
		 * exception from sleep or checkKeys ends the thread for good, and it is not restarted.
		 */
		public void run() {
			final String SIGNATURE = "key monitor run";
			logger.getLogger("URCK").trace(SIGNATURE, " begin");
			try {
				logger.getLogger("URCK").info(SIGNATURE, " ...");
				while (true) {
					 logger.getLogger("URCK").debug(SIGNATURE, "Going to sleep for "+sleepingTime+"[ms]");
					 sleep(sleepingTime);
					 checkKeys();
				}

			} catch (InterruptedException e) {
				logger.getLogger("URCK").warning(SIGNATURE, " Interrupted " + e.getMessage());
			} catch (KeyStoreException e) {
				logger.getLogger("URCK").warning(SIGNATURE, " KeyStore failure " + e.getMessage());
			} catch (NoSuchAlgorithmException e) {	
				logger.getLogger("URCK").warning(SIGNATURE, " NoSuchAlgorithm failure " + e.getMessage());
			} catch (Exception e) {	
				logger.getLogger("URCK").warning(SIGNATURE, " Exception " + e.getMessage());
			} finally {
				logger.getLogger("URCK").warning(SIGNATURE, " Aborted ... ");
			}
			logger.getLogger("URCK").trace(SIGNATURE, " end");
		}
	}

	/**
	 * Loads the JACAPI provider and logs every installed security provider at debug level; a
	 * NoClassDefFoundError is logged, not rethrown.
	 */
	private void initJACAPIProvider() {
		final String SIGNATURE = "add provider";
		getLogger().trace(SIGNATURE, "begin");

		try {
			JACAPIProvider.initCAPI();
		} catch (NoClassDefFoundError e) {
			getLogger().error(SIGNATURE, "error: init jacapi: " + e.getMessage());
		}

		Provider[] providers = Security.getProviders();

		for (int i=0; i<providers.length; i++) {
			getLogger().debug(SIGNATURE, " >" + providers[i].getName() + "< available");
		}

		getLogger().trace(SIGNATURE, "end");
	}
}
