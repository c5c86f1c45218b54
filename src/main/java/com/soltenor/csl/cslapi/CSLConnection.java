package com.soltenor.csl.cslapi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * This is the main class of the CSL API. It establishes a connection to CSL server application.
 */
public class CSLConnection
{
	/**
	 * Initial Year for counting milliseconds
	 */
	public static short uiTimeYear_global = 0;
	/**
	 * Initial Month for counting milliseconds
	 */
	public static short uiTimeMonth_global = 0;
	/**
	 * Initial Day for counting milliseconds
	 */
	public static short uiTimeDay_global = 0;
	/**
	 * Initial Hour for counting milliseconds
	 */
	public static short uiTimeHour_global = 0;
	/**
	 * Initial Minute for counting milliseconds
	 */
	public static short uiTimeMinute_global = 0;
	/**
	 * Initial Second for counting milliseconds
	 */
	public static short uiTimeSecond_global = 0;

    /**
     * Every constructor sets this field; the options object is then shared by reference, not
     * copied.
     */
    private CSLOptions defaultOptions = null;

    private CSLContext securityContext = null;

    /**
	 * Creates a connection object to a CSL server application. Uses default
	 * options.
	 */
    public CSLConnection() throws CSLException
    {
        final String SIGNATURE = "CSLConnection()";

        // If CSLContext cannot be loaded, the error is only logged and securityContext stays null,
        // so getNewSocket falls back to a plain socket. A CSLException from the context itself
        // still propagates.
        defaultOptions = new CSLOptions();
        try{
	        securityContext = new CSLContext(defaultOptions.getCSL_SecurityParams());
	    } catch (NoClassDefFoundError e){
	    	CSLOptions.getLogger().
	            error(SIGNATURE, "Exception:"+e.getLocalizedMessage()+e.getStackTrace());
	    }
    }

    /**
     * Creates a connection object to a CSL server applicatrion. Uses the options specified in the CSL Options.
     *
     * <p>
     * @param opt CSL Options with default connection settings
     * @throws CSLException if the security context cannot be created
     */
    public CSLConnection(CSLOptions opt) throws CSLException
    {
        final String SIGNATURE = "CSLConnection(CSLOptions opt)";

        defaultOptions = opt;
        try{
        	securityContext = new CSLContext(defaultOptions.getCSL_SecurityParams());
        } catch (NoClassDefFoundError e){
        	CSLOptions.getLogger().
                error(SIGNATURE, "Exception:"+e.getLocalizedMessage()+e.getStackTrace());
        }
    }

    /**
     * Creates a connection object to a CSL server application. Uses initialisation file to provide the parameters.
     *
     * <p>
     *
     * @param INIPath name of INI file that is located in CSL default INI directort
     */
    public CSLConnection(String INIPath) throws CSLException
    {
        final String SIGNATURE = "CSLConnection(String INIPath))";

        defaultOptions = new CSLOptions(INIPath);
        try{
        	securityContext = new CSLContext(defaultOptions.getCSL_SecurityParams());
        } catch (NoClassDefFoundError e){
        	CSLOptions.getLogger().
                error(SIGNATURE, "Exception:"+e.getLocalizedMessage()+e.getStackTrace());
        }
    }

    /**
     * Creates a connection object to a CSL server application. Uses initialisation file to provide the parameters.
     *
     * <p>
     *
     * @param INIPath name of INI file that is located in CSL default INI directort
     * @param section Name of the section on CSL INI file
     */
    public CSLConnection(String INIPath, String section) throws CSLException
    {
        final String SIGNATURE = "CSLConnection(String INIPath, String section)";

        // The section is loaded before the security context is built, so the security parameters
        // reflect that section.
        defaultOptions = new CSLOptions(INIPath);
        defaultOptions.loadINI(INIPath,section);
        try{
        	securityContext = new CSLContext(defaultOptions.getCSL_SecurityParams());
        } catch (NoClassDefFoundError e){
        	CSLOptions.getLogger().
                error(SIGNATURE, "Exception:"+e.getLocalizedMessage()+e.getStackTrace());
        }
    }

    /**
     * Creates and returns new socket using specified options. If a security context
     * is present the socket is created by its socket factory.
     * @param opt Options containing the association information of the socket
     * @return the connected socket
     * @throws IOException if an I/O error occurs when creating the socket.
     */
    public Socket getNewSocket (CSLOptions opt) throws IOException {
    	final String SIGNATURE = "getNewSocket";
    	
    	Socket s =null;
        // The plain-socket path applies the configured connect timeout. The security-context path
        // does not pass the timeout to the factory.
        if (this.securityContext == null){
            s = new Socket();
	        InetSocketAddress address = new InetSocketAddress(opt.getCSL_Address(), opt.getCSL_Port());
	        connect(s, address, opt.getCSL_TimeOut());
	        // This logs the read timeout, which this method never sets. The connect timeout is
	        // separate.
	        CSLOptions.getLogger().
            	info(SIGNATURE, "New Socket created with SoTimeout:"+s.getSoTimeout());
        } else {
        	s = securityContext.getSecurityContext().getSocketFactory().createSocket(opt.getCSL_Address(), opt.getCSL_Port());
        	CSLOptions.getLogger().
            	info(SIGNATURE, "New Socket received from SecurityContext with SoTimeout:"+s.getSoTimeout());
        }
        return s;
    }

    // A timeout below one second means connecting without a timeout
    private void connect(Socket socket, SocketAddress address, int timeout_in_sec) throws IOException{
    	// Example: a timeout of 30 seconds becomes 30000 ms. Values below 1 block until connected.
    	// Values above 2147483 overflow the int multiplication and become negative.
    	if (timeout_in_sec < 1){
    		socket.connect(address);
    	} else {
    	   socket.connect(address, timeout_in_sec * 1000);
    	}
    }

	/**
	 * Returns the CSL options used by this connection
	 * 
	 * @return CSL options used by this connection
	 */
	public CSLOptions getCSLOptions()
	{
		// This returns the live options object, so changes made by a caller affect later sockets
		// created from this connection.
		return defaultOptions;
	}
	
	 
}
