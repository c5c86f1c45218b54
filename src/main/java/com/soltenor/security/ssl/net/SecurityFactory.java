package com.soltenor.security.ssl.net;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.ssl.util.CertificateLoader;
import com.soltenor.ssl.util.Converter;
import com.soltenor.ssl.util.FileUtil;
import com.soltenor.util.NotFoundException;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

/**
 * This class creates SocketFactory and ServerSocketFactory.
 * It is extended for specializing key handling.
 * <br>
 */
public class SecurityFactory {

    /**
     * Hex form of the built-in default fingerprint. It is the result of loadCAFingerprints when no
     * store or parameter overrides it, and it replaces any list entry that fails to parse.
     */
    private static final String SOLTENOR_TEST_CA_STRING =
        "f9e29dfc22d687c20c353bc2e37f959a";

    protected SSLParamBean sslParamBean = null;
    /**
     * Set only when an entry of a fingerprint list cannot be parsed; nothing resets it once set.
     */
    private boolean fingerprint_load_failed = false;

    /**
     * Monitor that is handed to the created socket factories.
     * <br>
     * In this base class, this property will be null, if you do
     * not provide a KeyMonitor implementation.
     */
    private IKeyMonitor keyMonitor = null;

    /**
     * Performs the necessary checks to verify, if the current key data
     * is valid.
     * Subclasses should implement this behavior.
     * This implementation will always return false.
     * @return true, if everything fine
     */
    public boolean checkKeys()
    throws InterruptedException, KeyStoreException, NoSuchAlgorithmException, Exception {
        return false;
    }

    /**
     * Update method.
     * Default implementation does nothing.
     */
    public void update()
    {
    }

    /**
     * Each element is followed by a space, so {"a","b"} gives "a b " and an empty array gives "".
     */
    protected String arrayToString(String [] array) {
        String sArray = "";
        for (int i = 0; i < array.length; i++) {
            sArray += array[i] + " ";
        }
        return sArray;
    }


    /**
     * Make a String[] from a comma separated string.
     * @param s
     * @return an array representing the comma separated list of names,
     * null if the string is null or empty
     */
    public String[] stringToArray(String s)
    {
        if (s == null)
            return null;
        if ("".equals(s))
            return null;
        // StringTokenizer skips empty tokens, so "a, b,,c" gives {"a","b","c"}; a blank token such
        // as " " survives as "".
        StringTokenizer tokens = new StringTokenizer(s, ",");
        String[] result = new String[tokens.countTokens()];
        int i = 0;
        while (tokens.hasMoreTokens())
        {
            result[i++] = tokens.nextToken().trim();
        }
        return result;
    }

    public SecurityFactory( IKeyMonitor keyMonitorHandler) {
        this.keyMonitor = keyMonitorHandler;
    }

    public SecurityFactory(SSLParamBean param) {
        this(null, param);
    }

    /**
     * The parameter bean must not be null. Only the logging lookup is guarded, and getSslType
     * below is called outside the try.
     */
    public SecurityFactory(IKeyMonitor keyMonitorHandler,SSLParamBean param) {
        this(keyMonitorHandler);
        this.sslParamBean = param;
        // Any failure reading the logging value, including a missing one, is swallowed so
        // construction continues without debug output.
        try {
    	 // setting default context logger to debug if logging property has value "42"
            if(sslParamBean.getLogging().equalsIgnoreCase("42"))
            {
            	// This sets the JSSE debug property for the whole JVM, not just for this factory.
            	System.setProperty("javax.net.debug", "ssl");
            	Context.getLogger().debug("SSL", "debugging on");

            }
            } catch (Throwable nf) {
            }
        Context.getLogger().debug("SSL", sslParamBean.getSslType());
        setSslType(sslParamBean.getSslType());
        // When the flag is off, the seed object is installed but neither generateSeed nor init is
        // called here.
        boolean initOnStartup = SSLParamBean.getBooleanFrom(sslParamBean.getInitOnStartup("false"), false);
        if(initOnStartup) {
        	setRandomSeed(new RandomSeedImpl());
        	randomSeed().generateSeed();
        	randomSeed().init();
        }else {
        	setRandomSeed(new RandomSeedImpl());
        }
     }

    /**
     * Creates a SocketFactory with this factories
     * configuration settings.
     * @return the created factory
     */
    public SocketFactory createSocketFactory() {
        return new SocketFactory(keyMonitor, sslParamBean);
    }

    /**
     * Creates a ServerSocketFactory.
     * @return the created factory
     */
    public ServerSocketFactory createServerSocketFactory() {
        return new ServerSocketFactory();
    }


    /**
     * Any error loading the certificate propagates to the caller.
     */
    protected Fingerprint getFingerprint(String certServerDER) throws Exception
    {
        X509Certificate cert = new CertificateLoader(sslParamBean).loadCertificate(certServerDER);
        return Fingerprint.from(cert);
    }

    /**
     * get array of trusted Fingerprints.
     * @return A Fingerprint[] of the trusted Fingerprints
     */
    protected Fingerprint[] loadCAFingerprints(SSLParamBean sslBean) {
    	String SIGNATURE = "security factory";
        // Default result. Later steps either overwrite element 0 or replace the whole array.
        Fingerprint[] serverRootCAfingerprints = {Fingerprint.from(SOLTENOR_TEST_CA_STRING)};


        try {
        	// A readable store wins outright, and each raw entry is hex-encoded before parsing. A
        	// missing store is silent; read or parse errors are logged and fall through to the
        	// fingerprint parameter.
        	byte fileCAFPs[][]=FileUtil.trustedCAFileToByteArray(sslBean.getFingerprintStore());
            serverRootCAfingerprints = new Fingerprint[fileCAFPs.length];
            for (int i =0; i < fileCAFPs.length ;i++) {
            	serverRootCAfingerprints[i]=Fingerprint.from(Converter.toHexString(fileCAFPs[i]));
            }
            return serverRootCAfingerprints;
        }
        catch (NotFoundException nf) {
        	//okay no file here
        }

        catch (IOException e2) {
      	  Context.getLogger().warning(SIGNATURE,
                    "  -- Exception reading CAFile: " + e2.getMessage());
        }

        catch (IllegalArgumentException e2) {
        	Context.getLogger().warning(SIGNATURE, "  -- Exception converting CAString: " + e2.getMessage());
        }

        //We have no ca properties file ....
        //Check: did we ever record a fingerprint algo with the single fprint ?
        String fingerprintAlgo = null;
        // The algorithm is optional; when it is absent, null is passed to Fingerprint.from.
        try {
        	fingerprintAlgo = sslBean.getFingerprintAlgorithm();
        }
        catch (NotFoundException nf) { //intentionally ignored: optional value
        }

        try
        {
            String[] fprints = getFingerprints(sslBean);
            // An empty fingerprint value yields an empty array here, which is returned as an empty
            // result rather than the default.
            if (fprints.length == 1) {
                String fprint =fprints[0];
                // A single entry starting with "*" leaves the default fingerprint in place.
                if (!fprint.startsWith("*")){ //compatibility
              	  serverRootCAfingerprints[0] = Fingerprint.from(fprint, fingerprintAlgo);
                }
                return serverRootCAfingerprints;
            }
                //may specify list of fingerprints
                serverRootCAfingerprints = new Fingerprint[fprints.length];
                // A bad list entry does not abort the list: it is logged, flags the failure and is
                // replaced by the default.
                for (int i = 0; i < fprints.length; i++)
                    try {
                        serverRootCAfingerprints[i] = Fingerprint.from(fprints[i], fingerprintAlgo);
                    }
                    catch (IllegalArgumentException e) {
                    	Context.getLogger().warning(SIGNATURE,
                              "  -- Exception converting CAString: " + e.getMessage());
                    	fingerprint_load_failed = true;
                        serverRootCAfingerprints[i] = Fingerprint.from(SOLTENOR_TEST_CA_STRING);

                    }
            return serverRootCAfingerprints;
        }
        catch (NotFoundException nf)
        {
        }

        catch (IllegalArgumentException iae) {
            // A single value that is not a fingerprint is retried as a certificate. If that also
            // fails, the default stays.
            try {
            	serverRootCAfingerprints[0] = getFingerprint(sslBean.getFingerprint("cacert.der"));
            }
            catch (Exception e) {
            	//not a fingerprint, not a certificate
                Context.getLogger().warning(SIGNATURE, "  -- Exception converting CAString: neither a fingerprint nor a certificate");
            }
        }
        // Reached when there is neither a store nor a fingerprint parameter, or after the
        // certificate retry.
        return serverRootCAfingerprints;

    }

    /**
     * True once any list entry fell back to the default; it stays true for the life of this
     * factory.
     */
    public boolean getFingerPrintLoadFailed(){
     return fingerprint_load_failed;
    }
    /**
     * get fingerprint list
     * @return a list of fingerprints (delimiter char |), null if no parameters are given
     */
    protected static String[] getFingerprints(SSLParamBean sslParamBean) throws NotFoundException {
      if (sslParamBean == null) {
      	return null;
      }
      // Entries are separated by "|" and empty entries are skipped, so "a||b" gives two entries.
      String caChain = sslParamBean.getFingerprint();
      StringTokenizer tok = new StringTokenizer(caChain, "|");
      String[] chain = new String[tok.countTokens()];
      int j = 0;
      while (tok.hasMoreElements()) {
          chain[j] = tok.nextElement().toString();
          j++;
      }
      return chain;
    }


    /**
     * The attribute keyMonitor.
     * @return the keyMonitor
     */
    public IKeyMonitor getKeyMonitor() {
        return keyMonitor;
    }

    /**
     * Sets the keyMonitorHandler.
     * @param keyMonitorHandler the keyMonitorHandler to set
     */
    public void setKeyMonitor(IKeyMonitor keyMonitorHandler) {
        this.keyMonitor = keyMonitorHandler;
	}
	
	
	/**
	 * holds the random seed
	 */
	private RandomSeed randomSeed = null;
	
	/**
	 * The parameter constructors always install a RandomSeedImpl; the monitor-only constructor
	 * leaves the seed null.
	 */
	public void setRandomSeed(RandomSeed randomSeed) {
		this.randomSeed = randomSeed;
	}
	public RandomSeed randomSeed() {
		return this.randomSeed;
	}
	
	/**
	 * holds the protocol - TLS/SSL
	 */
	private String sslType = null;
	
	
	/**
	 * Set from the parameter bean in the constructor; it stays null for the monitor-only
	 * constructor.
	 */
	public void setSslType(String sslType) {
    	this.sslType = sslType;
    }
    
    public String getSslType() {
    	return this.sslType;
    }
    
	
}
