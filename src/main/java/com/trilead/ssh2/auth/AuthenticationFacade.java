package com.trilead.ssh2.auth;

import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.ServerHostKeyVerifier;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 
 * Manages all authentication mechanisms in a comfortable way.
 * 
 * @see Connection
 * 
 *  A typical usage example:
 *  
 *  <code>
 *        Connection conn;
 *		  public void login()
 *		  	{
 *			String hostname = "host";
 *			int port = 22;
 *			AuthenticationFacade af;
 *			int kexTimeout = 35000;
 *			int connectTimeout = 35000;
 *			String sesame = "sesame";
 *			
 *			conn = new Connection(hostname, port);
 *			try {
 *				this.conn.connect(null, connectTimeout, kexTimeout);
 *				af = new AuthenticationFacade(conn);
 *				// The class implementing the IAuthenticationData interface provides special authentication data:
 *				af.authenticate(new SesameAuthentication(sesame));
 *			} catch (IOException iex) {
 *				//gotcha
 *			}
 *		}
 *		
 *		
 *		private class SesameAuthentication implements IAuthenticationData
 *		{
 *			String sesamePass;
 *			
 *			SesameAuthentication(String sesamePass)
 *			{
 *				this.sesamePass = sesamePass;
 *			}
 *			
 *			public String[] getAllowedAuthMechs(){
 *				return new String[]{"password"};	
 *			}
 * 
 *			 For the others: IAuthenticationData specifies Exceptions when data is not available.   
 *
 *		}
 * </code>
 */
public class AuthenticationFacade {

    private static final String GSSAPI_WITH_MIC = "gssapi-with-mic";

    private static final String PUBLICKEY = "publickey";

    private static final String KEYBOARD_INTERACTIVE = "keyboard-interactive";

    private static final String PASSWORD = "password";
    
    /**
     * When the caller supplies no allowed list, this order is the order in which mechanisms are
     * tried, so gssapi-with-mic goes first.
     */
    private static final String [] supportedMechs = {
        GSSAPI_WITH_MIC, 
        PUBLICKEY, 
        KEYBOARD_INTERACTIVE, 
        PASSWORD
    };

    /**
     * Holds the list from the last authenticate() call. If a later getAllowedAuthMechs() throws,
     * the earlier list is kept and reused.
     */
    private String[] allowedMechs = null;

    private static final int KEX_TIMEOUT_DEFAULT = 30000;

    private static final int CONNECT_TIMEOUT_DEFAULT = 30000;

    private int kexTimeout = AuthenticationFacade.KEX_TIMEOUT_DEFAULT;

    private int connectTimeout = AuthenticationFacade.CONNECT_TIMEOUT_DEFAULT;

    private Connection conn;

    private IAuthenticationData authData;

    private Logger logger;

    private String userName = null;

    /**
     * The user last sent to the server. When a different name is tried, the connection is closed
     * and rebuilt before the attempt.
     */
    String lastUsername = null;

    private ArrayList authenticationLog = null;

    ServerHostKeyVerifier verifier;

    /** Constructor 
     *
     * @param conn
     * 		  A {@link com.trilead.ssh2.Connection Connection} object,
     * 	      to be assigned to the authenticated connection
     * 	      (so be sure to connect before with it before starting authentication).
     * 
     */
    public AuthenticationFacade(Connection conn) {
        // Zero for both timeouts keeps the 30000 ms defaults.
        this(conn, 0, 0);
    }

    /** Constructor 
     *
     * @param conn  A {@link com.trilead.ssh2.Connection Connection} object,
     * 	      		to be assigned to the authenticated connection.
     * @param kexTimeout
     * 			timeout while waiting for KEX.
     * @param connectTimeout
     * 			timeout for connection attempt.
     */
    public AuthenticationFacade(Connection conn, int kexTimeout, int connectTimeout) {
        this.conn = conn;
        logger = Logger.getLogger(getClass());
        authenticationLog = new ArrayList();
        try {
            // authData is still null while the constructor runs, so this call always lands in the
            // catch and verifier stays null until authenticate() sets it.
            verifier = this.authData.getHostKeyVerifier();
        } catch (Exception e) {
            verifier = null;
        }
        // Values of zero or below keep the defaults.
        if (kexTimeout > 0) {
            this.kexTimeout = kexTimeout;
        }
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    /** Main method to authenticate
     *
     * @param data
     *            Implementation of IAuthenticationData.
     * 
     * @return true if successfully authenticated. Otherwise you
     * 		   will have to deal with an IOException.
     * @throws IOException if no more authentication methods are available. 
     * 					   The given authentication methods are tried sequentially always
     * 					   waiting for partial success. 
     * 
     */
    public boolean authenticate(IAuthenticationData data) throws IOException {
        authData = data;
        // The verifier is used whenever the connection has to be re-established
        try {
            verifier = authData.getHostKeyVerifier();
        } catch (Exception e) {
            verifier = null;
        }
        // Which mechanisms are allowed?
        try {
            allowedMechs = authData.getAllowedAuthMechs();
        } catch (Exception e) {
        }
        // Take default ones
        if (allowedMechs == null) {
            allowedMechs = supportedMechs;
        }

        String logAuthMechs = "Allowed Mechs= ";
        for (int i = 0; i < allowedMechs.length; i++) {
            logAuthMechs = logAuthMechs.concat(allowedMechs[i] + " | ");
        }
        logger.log(20, logAuthMechs);

        if (data == null) {
            throw new IOException("AuthenticationData object must not be NULL");
        }
        // Some authentication methods need to know the username
        // Use the System user, if we can't get one with authenticationData
        try {
            userName = data.getUsername();
            lastUsername = userName; 
        }
        catch (Exception e) {
            userName = System.getProperty("user.name");
            logger.log(10, "Username not set, taking the Java User (" + userName + ")");
            lastUsername = userName;
        }
        // Try auth none to
        // see which auth mechs are permitted.
        // If authentication failed, go on: all others can try.
        try {
            // "none" is always sent first, even when it is not in allowedMechs. If the server
            // accepts it, authentication is complete and no other mechanism runs. A failure here
            // is only logged.
            conn.authenticateWithNone(userName);
        } catch (IOException ioe) {
            logger.log(0, "Authentication none failed, " + ioe.getMessage());
        }
        // Fail if auth none was the only allowed method but did not complete
        if (onlyAuthNoneAllowedButFailed()) {
            throw new IOException("Authentication *none* was the only allowed authentication "
                    + "method but not permitted by the server for user \"" + userName + "\".");
        }
        // OK, then its time to authenticate for real
        if (!conn.isAuthenticationComplete()) {
            return recAuthenticate(); // sets conn.isAuthenticationComplete
        }
        return true; // If complete
    }

    /**
     * True only when allowedMechs holds just "none" (any case) and the server did not complete
     * authentication.
     */
    private boolean onlyAuthNoneAllowedButFailed() {
        if (allowedMechs.length == 1 && allowedMechs[0].equalsIgnoreCase("none")
                && !conn.isAuthenticationComplete()) {
            return true;
        }
        return false;
    }

    private boolean recAuthenticate() throws IOException {
        String message = "";
        // A single empty-string entry is treated the same as an empty list of methods.
        if (conn.getRemainingAuthMethods(userName).length == 0
                || conn.getRemainingAuthMethods(userName)[0].equals("")) {
            throw new IOException("No authentication methods left for user "
                    + userName);
        }
        // Mechanisms are tried in allowedMechs order. Those the server does not offer for userName
        // are skipped with a log line.
        for (int i = 0; i < allowedMechs.length; i++) {
            try {
                if (conn.isAuthMethodAvailable(userName, allowedMechs[i])) {
                    authenticateWith(allowedMechs[i]);
                    if (conn.isAuthenticationPartialSuccess()) {
                        logger.log(10, "Authenticated with partial success with "
                                + allowedMechs[i]);
                        // After a partial success the server wants another method, so the search
                        // starts again over the whole list. If the nested call throws, that
                        // exception leaves this method too.
                        recAuthenticate();
                    }
                    if (conn.isAuthenticationComplete()) {
                        logger.log(10, "Authenticated successfully with " + allowedMechs[i]);
                        return true;
                    }
                    logger.log(0, "Authentication method \""
                            + allowedMechs[i] + "\" failed");
                } else {
                    logger.log(10, "Authentication method "
                            + allowedMechs[i] + " allowed on the "
                            + "client side but not permitted by server for user \""
                            + userName + "\"");
                }
            } catch (MissingParamException m) {
                // A mechanism without its required data is skipped without reconnecting, and the
                // loop goes on to the next one.
                logger.log(20, "Params missing for authentication method "
                        + allowedMechs[i] + ": " + m.getMessage());
            } catch (IOException e) {
                 message = "Authentication method " + 
                        allowedMechs[i] + 
                        " failed, (" + 
                        e.getMessage() + 
                        "," + 
                        e.getCause() + 
                        ")";
                 logger.log(0, message); // say that we failed
                 // Every collected failure is repeated in the final exception text.
                 authenticationLog.add(message);
                 // the connection is not usable anymore...
                 try {
                     // reconnect it
                     conn.close();
                     // After the last mechanism no reconnect is made, because the method throws
                     // right after the loop.
                     if (i < allowedMechs.length - 1){
                        conn.connect(verifier, connectTimeout, kexTimeout);
                     }
                 } catch(IOException ioe) {
                    // ignored
                }
            }
        }
        // With two logged failures the message is a newline, each failure followed by a newline,
        // then "No more authentication methods to try.".
        message = "";
        if (authenticationLog.size() != 0){
            message = message + "\n";
            for(int i = 0; i < authenticationLog.size(); i++){
                message = message.concat(authenticationLog.get(i).toString() + "\n");
            }
        }
        message = message + "No more authentication methods to try.";
        throw new IOException(message);
    }

    private void authenticateWith(String mech) throws IOException, MissingParamException {
        if (mech.equals(PUBLICKEY)) {
            authenticateWithPublicKey();
        } else if (mech.equals(PASSWORD)) {
            authenticateWithPassword();
        } else if (mech.equals(KEYBOARD_INTERACTIVE)) {
            authenticateWithKeyboardInteractive();
        } else if (mech.equals(GSSAPI_WITH_MIC)) {
            try {
                // gssapi-with-mic gets at most three attempts. A non-complete result counts as a
                // failure so the next attempt runs. An exception from the third attempt propagates
                // to recAuthenticate().
                authenticateWithGssapiWithMic();
                if (conn.isAuthenticationComplete()) {
                    return;
                } else {
                    throw new IOException("First gssapi try was not successful, 2 tries left");
                }
            } catch (IOException e) {
                try {
                    logger.log(10, "First gssauth failed, trying again...");
                    authenticateWithGssapiWithMic();
                    if (conn.isAuthenticationComplete()) {
                        return;
                    } else {
                        throw new IOException("First gssapi try was not successful, 1 try left");
                    }
                } catch (IOException e2) {
                    logger.log(10, "Last time of gssapi authentication...");
                    authenticateWithGssapiWithMic();
                }

            }
        } else {
            // An unknown name is only printed. The caller then sees the method as not completed
            // and moves on.
            System.err.println("Programming mistake in AuthenticationFacade, " 
                    + mech 
                    + " is not a valid mech");
        }
    }

    /**
     * Returns {UPN, SPN}. A missing UPN falls back to the user.name property. A missing SPN
     * becomes "host@" plus the canonical name of the connection host, or the raw hostname if the
     * lookup fails.
     */
    private String[] getPrincipals() {
        String[] params = new String[2];
        String userPrinc = null;
        String spn = null;

        try {
            userPrinc = authData.getUserPrincipal();
        } catch(Exception e) {
            userPrinc = System.getProperty("user.name");
            logger.log(20, "No user principal given, taking the System user ("
                    + userPrinc
                    + ")");
        }
        try {
            spn = authData.getServicePrincipal();
        } catch (Exception e) {
             try {
                 spn = "host@".concat(InetAddress.getByName(conn.getHostname()).getCanonicalHostName());
                } catch(UnknownHostException unknownHost) {
                    spn = "host@".concat(conn.getHostname());
                }
             logger.log(20,
                    "No service principal given, taking \""
                    + spn
                    + "\"");
        }
        params[0] = userPrinc;
        params[1] = spn;
        return params;
        
    }

    private void authenticateWithGssapiWithMic() throws MissingParamException, IOException {
        boolean delegCreds = false;
        boolean mutualAuth = true;
        boolean gssSuccess = false;
        String[] princs = getPrincipals();
        // Takes the text after the first '@': "host@srv" gives "srv". Without an '@', indexOf is
        // -1 and the whole string is kept.
        String hostspn = princs[1].substring(
                princs[1].indexOf("@") + 1, princs[1].length());
        logger.log(20, "host in SPN = " + hostspn);
        logger.log(20, "IP is " + InetAddress.getByName(conn.getHostname()).getHostAddress());
        logger.log(20, "Reverse Lookup is " + InetAddress.getByName(conn.getHostname()).getCanonicalHostName());

        // Optional params
        try {
            // Only "true", ignoring case, enables delegation. Any other text gives false. A thrown
            // exception, including one from a null return, keeps the default false.
            delegCreds = authData.getCredentialDelegation().equalsIgnoreCase("true");
        } catch (Exception e) {
            //stick with defaults
        }
        try {
            // Same rule as above, but the default here is true.
            mutualAuth = authData.getMutualAuth().equalsIgnoreCase("true");
        } catch (Exception e) {
            //stick with defaults
        }
        String gssapiDump = "About to try GSSAPI Authentication with: ";
        gssapiDump = gssapiDump + "UPN=\"" + princs[0] + "\" and ";
        gssapiDump = gssapiDump + "SPN=\"" + princs[1] + "\"";
        logger.log(30, gssapiDump);
        // It is possible that the connection was closed, for example
        // because of a previous unspecific exception.
        // We can only try to reconnect.
        if (!conn.isEstablished()){
            conn.close();
            conn.connect(verifier, connectTimeout, kexTimeout);
        }
        gssSuccess = conn.authenticateWithGssapiWithMic(userName,
                princs[0], 
                princs[1],
                delegCreds,
                mutualAuth);
        if (!gssSuccess) {
            authenticationLog.add("Authentication gssapi-with-mic failed.");
        }
    }

    private void authenticateWithPublicKey() throws IOException, MissingParamException {
        File privKeyFile = null;
        String[] privKeyPass = new String[1];
        InteractiveCallback cb = null;
        logger.log(30, "Trying publickey authentication...");
        // Required parameters
        try {
            privKeyFile = new File(authData.getPrivateKeyFile());
            // A relative path is resolved against user.home: "id_rsa" becomes user.home +
            // separator + "id_rsa".
            if (!privKeyFile.isAbsolute()){
                privKeyFile = new File(System.getProperty("user.home") +
                                       File.separatorChar + authData.getPrivateKeyFile());
            }
        } catch (Exception e) {
            throw new MissingParamException(e.getMessage());
        }
        // Optional params
        try {
            // If the getter throws and there is no callback, privKeyPass[0] stays null and the key
            // is used without a password.
            privKeyPass[0] = authData.getPrivateKeyPassword();
        } catch (Exception e) {
            // try again with a callback...
            try {
                cb = authData.getInteractiveCallback();
            } catch (Exception noCallback) {
                // no callback either
            }
            try {
                if (cb != null) { //ask for the private key password
                    privKeyPass = cb.replyToChallenge("Private Key Password",
                            "Please enter your private key password",
                            1,
                            new String[]{"Password:"},
                            new boolean[]{false});
                    // The callback must return exactly one answer. Anything else counts as a
                    // missing parameter.
                    if (privKeyPass == null || privKeyPass.length != 1) {
                        throw new MissingParamException("Could not obtain Private Key Password");
                    }
                }
            } catch (Exception ex) {
                //still nothing
                throw new MissingParamException(ex.getMessage());
            }
        }
        conn.authenticateWithPublicKey(userName, privKeyFile, privKeyPass[0]);
    }

    /**
     * Makes one silent attempt with the username and password from authData. Exceptions are
     * logged, not thrown, so authenticateWithPassword() can still prompt afterwards.
     */
    private void tryPasswordAuthenticationWithPresetUserAndPassword() throws IOException{
        String user = null;
        String pass = null;
        InteractiveCallback cb = null;
        boolean authenticatioSuccess = false;
        // required parameters
        try {
            user = authData.getUsername();
        } catch (Exception e) {
            user = System.getProperty("user.name");
            logger.log(30, "Username for password authentication not set,"
                    + " taking the Java User \""
                    + user
                    + "\"");
        }
        try {
            pass = authData.getPassword();
        } catch (Exception e) {
            logger.log(42, "Password for password authentication not set.");
        }
        try {
            cb = authData.getInteractiveCallback();
        } catch (Exception e) {
            logger.log(42, "No interactive callback for password authentication set.");
        }
        logger.log(30, "Trying password authentication...");
        // No attempt is made when the password is unavailable or the username is empty.
        if (user == null || pass == null || user.equals("")){
            return;
        }
        try {
            if (conn.isAuthMethodAvailable(user, PASSWORD)) {
                if (lastUsername != null && !user.equals(lastUsername)) {
                    conn.close();
                    conn.connect(verifier, connectTimeout, kexTimeout);
                }
                lastUsername = user;
                authenticatioSuccess = conn.authenticateWithPassword(user, pass, cb);
            } else {
                throw new IOException("Password auth not possible for user " + user);
            }
        } catch (IOException e) {
            logger.log(20, "Password auth failed. ("
                    + e.getMessage()
                    + ":"
                    + e.getCause()
                    + ")");
        } catch (Exception e){
            logger.log(42, ". (" + e.getMessage() + "," + e.getCause()+")");
        }
        // Tells the user about the failure through the callback before any prompting starts.
        if (!authenticatioSuccess && cb != null) { //show the error message, so that the user knows what he did wrong
            try {
                cb.replyToChallenge("Error",
                        "Login did not succeed, please try again!",
                        0,
                        null,
                        null);
            } catch (Exception dontMind) {
                //use the method anyway to show the error message
            }
        }
    }

    private void authenticateWithPassword() throws IOException {
        String user = null;
        String pass = null;
        InteractiveCallback cb = null;
        String [] reply = new String[2];

        // The preset credentials are tried first. Prompting only follows if they neither completed
        // nor partially succeeded.
        tryPasswordAuthenticationWithPresetUserAndPassword();
        
        try {
            cb = authData.getInteractiveCallback();
        } catch (Exception e) {
            logger.log(42, "No interactive callback for password authentication set.");
        }
        
        if (cb == null || conn.isAuthenticationComplete() || conn.isAuthenticationPartialSuccess()) {
            return;
        }

        // Ask for username and password via the callback, up to max 3-times.
        if (cb != null) {
            // The user is prompted at most three times. Each failure, including one thrown here,
            // is shown through the callback and the loop continues.
            for (int i = 0; i < 3; i++) {
                try {
                    reply = cb.replyToChallenge("Password Authentication",
                        "Please enter your username and password for host "
                                + conn.getHostname(),
                        2,
                        new String[]{"Username [" + System.getProperty("user.name") + "]:",
                            "Password:"
                        },
                        new boolean[]{true, false});
                    if (reply.length == 2) {
                        user = reply[0];
                        // A blank username falls back to the user.name property. Otherwise
                        // surrounding whitespace is trimmed.
                        if (user == null || user.equals("")){
                            user = System.getProperty("user.name");
                        } else {
                            user = user.trim();
                        }
                        pass = reply[1];
                    }
                    if (lastUsername != null && !user.equals(lastUsername)) {
                        conn.close();
                        conn.connect(verifier, connectTimeout, kexTimeout);
                    }
                    if (conn.isAuthMethodAvailable(user, PASSWORD)) {
                        lastUsername = user;
                        conn.authenticateWithPassword(user, pass, cb);
                    } else {
                        throw new Exception("Authentication " + PASSWORD
                                + " not supported for user \""
                                + user
                                + "\" at this stage");
                    }
                } catch (Exception ioe) {
                    try {
                        logger.log(10, ioe.getMessage() + ", " + ioe.getCause());
                        cb.replyToChallenge("Error", ioe.getMessage(), 0, null, null);
                    } catch (Exception dontmind) {
                        //the error message will be shown, so were not interested in an exception here
                    }
                }
                // A partial success also ends prompting, so recAuthenticate() can handle the next
                // required method.
                if (conn.isAuthenticationComplete()
                        || conn.isAuthenticationPartialSuccess()) {
                    return;
                }
            }
            if (cb != null) {
                try {
                    cb.replyToChallenge("Error",
                        "Password Authentication failed, maximum trials exceeded.",
                        0,
                        null,
                        null);
                } catch (Exception dontMind) {
                    //ignore
                }
            }
        }
    }

    private void authenticateWithKeyboardInteractive() throws IOException, MissingParamException {
        InteractiveCallback cb = null;
        String[] submethods = null;

        // Optionals
        try {
            // Both values share one try. If getting the callback throws, submethods also stays
            // null.
            cb = authData.getInteractiveCallback();
            submethods = authData.getKeyboardInteractiveSubmethods();
        } catch (Exception e) {
            // nothing
        }
        if (cb == null) {
            throw new MissingParamException("no interactive callback for keyboard-interactive");
        }
        conn.authenticateWithKeyboardInteractive(userName, submethods, cb);
    }

    /**
     * Provides a protocol dump of all tried authentication methods.
     *
     * @return Protocol Dump.
     */
    public ArrayList getAuthenticationLog(){
        // This is the live list, never cleared. It collects failures across every authenticate()
        // call on this instance.
        return authenticationLog;
    }
    
    /**
     * Raised when a mechanism lacks required data. recAuthenticate() catches it, logs it and skips
     * that mechanism.
     */
    private class MissingParamException extends Exception {

        private static final long serialVersionUID = 657314887610856166L;

        MissingParamException(String mes) {
            super("Missing authentication param: " + mes);
        }
    }
}
