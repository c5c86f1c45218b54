package com.soltenor.csl.cslapi;

import com.soltenor.log.ILogger;
import com.soltenor.log.Trace;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.ParamParser;
import com.soltenor.util.Version;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is a utility class for handling the Properties-files for the CSLSession class.
 * There are three ways to use this class:
 * <ol>
 * <li>  With default constructor.</li> <BR>
 * <li>  With constructor CSLOptions(Properties moduleProps).</li> <BR>
 * <li> With constructor CSLOptions(String INIFile)<BR>
 * 1. If no argument given to constructor then "csl.ini" file is loaded from default directory.<BR>
 * 2. If this File does not exist - default parametes are loaded.<BR>
 * </ol>
 *
 */


public class CSLOptions implements Cloneable {
	
	static final Version VERSION = new Version(CSLOptions.class);
	static final String BANNER = VERSION.getArtifactId()+" "+VERSION.getVersion()+": "+VERSION.getDescription();
	static boolean banner = false; // output only once to log
	private String CSL_Address = "";
    private int CSL_Port = 0;
    private String CSL_UserID = "";
    private String CSL_Password = "";
    private String CSL_DefaultAlias = "";
    private String CSL_GroupAlias = "CSLSESSION300";
    private String CSL_TermName = "";
    private int CSL_Version = 300;
    private String CSL_System = "";
    private String CSL_PathMon = "";
    private String ACS_MESSAGE_AREA = "";
    private int CSL_TimeOut = -1;
    private String CSL_UMSMessages = "on";
    private String CSL_CodePage = "ISO-8859-1";
    private Vector CSL_CAFingerprints = new Vector();
    
    private boolean isLog4jEnabled = false;
    private int reqDumpSize = 0;
    private int reqDumpOffset = 0;
    private int repDumpSize = 0;
    private int repDumpOffset = 0;
    
    static boolean loadConfiguration = true;
    
    private static final String defaultSection = "[csl]";
	private static final String securitySection = "[ssl]";
    private static final String loggerSection = "[log]";
    public String INIPath = "csl.ini";
    
    /** full list of all properties specified for module */
	Properties moduleProperties = null;
	/** trace module for logging */
    static ILogger logger = null;
    
    /**
     * Default constructor. 
     * Here module properties list is created and default parameters
     * for CSLSession class and SSL security are set.
     * After all that - the instance of Trace is created and stored
     * in static variable of this class. 
     * 
     * @throws CSLException when there are problems with parsing properties files
     */
    public CSLOptions() throws CSLException {
    	// With loading disabled, the fields keep their initializer values, moduleProperties stays
    	// null and no logger is created here.
    	if(isLoadConfiguration()) {
			// Properties must exist before parsing because the [ssl] and [log] entries are stored
			// in them.
			setModuleProps(new Properties());
			// set default parameters for SSL module and CSLSession class
			setDefaultParameters();
			
			// A missing file is not an error here; defaults are used.
			if (new java.io.File(INIPath).exists()) {
		    	// parse csl.ini and put parameters from it into module properties list
		    	parseINI(defaultSection);
		    	parseINI(securitySection);
		    	parseINI(loggerSection);
			}
			// create instance of Trace
			initTrace();
    	}
	}

    /**
     * Constructor. Module properties list is set from this list.
     * @param moduleProps list of module properties
     * @throws CSLException when there are problems with storing parameters from list into local variables
     */
    public CSLOptions(Properties moduleProps) throws CSLException {
    	// Does not read any file or create a logger; the given object is used directly as the
    	// module properties.
    	setModuleProps( moduleProps );
		
		// set default parameters for SSL module and CSLSession class
		setDefaultParameters();
	}

    /**
     * Constructor with specific INI-file name as parameter
     * 
     * @param INIPath path to csl.ini file
     * @throws CSLException when there are problems with parsing specific INI-file
     */
    CSLOptions(String INIPath) throws CSLException {
    	// Unlike the default constructor, there is no existence check. A missing file surfaces as
    	// a CSLException from parseINI, and setDefaultParameters is not called.
    	setModuleProps(new Properties());
    	this.INIPath = INIPath;
		
		// parse csl.ini and put parameters from it into module properties list
		parseINI(defaultSection);
		parseINI(securitySection);
		parseINI(loggerSection);
		initTrace();
	}
    
    private void checkDumpSettings()
	{
    	// Parsed in this order. A malformed value stops the remaining parses, and those fields
    	// keep their previous values.
    	try {
    		reqDumpSize = Integer.parseInt(new ParamParser(getModuleProps()).getString("CSL_RequestDumpSize", "0"));
    		reqDumpOffset = Integer.parseInt(new ParamParser(getModuleProps()).getString("CSL_RequestDumpOffset", "0"));
    		repDumpSize = Integer.parseInt(new ParamParser(getModuleProps()).getString("CSL_ReplyDumpSize", "0"));
    		repDumpOffset = Integer.parseInt(new ParamParser(getModuleProps()).getString("CSL_ReplyDumpOffset", "0"));
		} catch (Exception e) {}
	}
    
    // Check Log4j presence
    private void checkLog4j() {
    	try {
    	    // The class lookup runs first, so CSL_Logger=log4j has no effect unless log4j is on
    	    // the classpath.
    	    Class.forName("org.apache.log4j.Logger");
    	    String currentLogger = new ParamParser(getModuleProps()).getString("CSL_Logger", "");
    	    if (currentLogger.equals("log4j")) {
    	    	isLog4jEnabled = true;
    	    }
    	} catch (ClassNotFoundException e) {
    	    // cannot find the class
    		isLog4jEnabled = false;
    	}
    }
    
    /**
     * Create the logger (Log4j or Trace) and store it in the static logger of this class
     */
    private void initTrace() {
    	int level = 0;
		checkLog4j();			
		try {
			// "trace" defaults to -1 when absent.
			level = new ParamParser(getModuleProps()).getInt("trace", -1);
			if (isLog4jEnabled) {
				setLogger(new com.soltenor.log.Log4jLogger("com.soltenor.csl.java", Charset.forName(getCSL_CodePage())));
				// Dump sizes and offsets are read from the properties only on the log4j path.
				checkDumpSettings();
			} else {
				setLogger(new Trace("", level, System.out));
			}
			getLogger().debug("initTrace", "Logger was initialized from CSLOptions");	
		}
		catch (NullPointerException e) { }
    }
    
    /**
     * Object.clone is shallow, so a copy shares moduleProperties and the fingerprint Vector with
     * the original.
     */
    public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
    
    private boolean isSection(String curParam){
    	// True when '[' appears before ']'. Also true when only ']' is present, since the missing
    	// '[' gives -1; false when neither is present.
    	return (curParam.indexOf('[') < curParam.indexOf(']'));
    }
    
    private boolean isComment(String curParam){
    	return (curParam.trim().charAt(0) == ';') || ((curParam.trim().charAt(0) == '#'));
    }
    
    private boolean isNotIniString(String curParam){
    	return (curParam.indexOf('=') == -1 );
    }
    
    /**
     * Collects the raw "key=value" lines of every block whose header matches the section, ignoring
     * case, so "[CSL]" matches "[csl]". If the header occurs more than once, the lines of all
     * occurrences are appended in file order.
     */
    private Vector INI2Vector(String section) throws IOException{
    	Vector allParam = new Vector();
    	BufferedReader inRead = new BufferedReader(new FileReader( this.INIPath ));
    	//find current section of ini-file and add every string from this section to vector
    	String curParam;
    	while((curParam = inRead.readLine())!=null ){
    		if(curParam.trim().equalsIgnoreCase(section)){
    			curParam = inRead.readLine();
    			while( (curParam != null) ){
    				// Blank lines are skipped first because isComment reads charAt(0) of the
    				// trimmed line and needs a non-blank line.
    				if(curParam.trim().length() == 0) {
        				curParam = inRead.readLine();
        			} else if(isComment(curParam)){
    					curParam = inRead.readLine();
    				} else if(isNotIniString(curParam) &&  !(isSection(curParam))){
    					curParam = inRead.readLine();
    				} else if(isSection(curParam)){
    					break;
    				} else {
    					allParam.addElement(curParam);
    					curParam = inRead.readLine();
    				}
    			}
    		}
    	}
    	inRead.close();
    	return allParam;
    }
    
    /**
     * Found all parameters within current section of csl.ini file and initialize this param with values from file
     * @param section name of csl.ini current section of interest
     * @throws CSLException in case of problems reading from file, or problems with logger.
     */
    private void parseINI(String section) throws CSLException{
		Vector allParam = null;
		try {
    		allParam = INI2Vector(section);
    		for( int i = 0; i < allParam.size(); i++ ) {
    			String curParam = ((String)allParam.elementAt( i )).trim();
    			// Splits at the first '=', so values may contain '='. For example "CSL_Password =
    			// a=b" gives the key "CSL_Password" and the value "a=b".
    			String leftPart = curParam.substring(0, curParam.indexOf('='));
    			String writePart = curParam.substring(curParam.indexOf('=') + 1, curParam.length());
    			// The [ssl] and [log] entries go into the module properties unchanged. Every other
    			// section, including custom ones from loadINI, only fills the known fields below;
    			// unknown keys are ignored.
    			if(securitySection.equals(section) && (getModuleProps() != null) ) {
    				 getModuleProps().put( leftPart.trim(),  writePart.trim() );
    			} else if(loggerSection.equals(section) && (getModuleProps() != null) ) {
    				 getModuleProps().put( leftPart.trim(),  writePart.trim() );
    			} else {
   					try {
   					// Keys match case-insensitively, and an empty value keeps the current field
   					// value.
   					if(leftPart.trim().equalsIgnoreCase("CSL_Address")){
   						if(!writePart.trim().equals("")) this.CSL_Address = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_Port")){
   						if(!writePart.trim().equals("")) this.CSL_Port= Integer.parseInt(writePart.trim());
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_System")){
   						if(!writePart.trim().equals("")) this.CSL_System = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_PathMon")){
   						if(!writePart.trim().equals("")) this.CSL_PathMon = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_TimeOut")){
   						if(!writePart.trim().equals("")) {
   							this.CSL_TimeOut= Integer.parseInt(writePart.trim());
   							// Converts seconds to milliseconds only for positive values: 30 gives
   							// "30000". Zero or negative leaves connection_timeout untouched.
   							if ((CSL_TimeOut) > 0) {
				   				getModuleProps().put("connection_timeout", String.valueOf(CSL_TimeOut*1000));
				   			}
   						}
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_UserId")){
   						if(!writePart.trim().equals("")) this.CSL_UserID = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_Password")){
   						if(!writePart.trim().equals("")) this.CSL_Password = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_DefaultAlias")){
   						if(!writePart.trim().equals("")) this.CSL_DefaultAlias = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_GroupAlias")){
   						if(!writePart.trim().equals("")) this.CSL_GroupAlias = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_TermName")){
   						if(!writePart.trim().equals("")) this.CSL_TermName = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_Version")){
   						if(!writePart.trim().equals("")) this.CSL_Version = Integer.parseInt(writePart.trim());
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_UMSMessages")){
   						if(!writePart.trim().equals("")) this.CSL_UMSMessages = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("CSL_CodePage")){
   						if(!writePart.trim().equals("")) this.CSL_CodePage = writePart.trim();
   					} else if(leftPart.trim().equalsIgnoreCase("ACS_MESSAGE_AREA")){
   						if(!writePart.trim().equals("")) this.ACS_MESSAGE_AREA = writePart.trim();
   					}
   				} catch (NumberFormatException e) {
   						// Entries parsed before the bad number keep their new values; the rest of
   						// the section is not read.
   						System.err.println(e.toString() + "   Check format of INI paremeters");
   						throw new CSLException(e.toString());
   				}
			}
    		}
    	} catch (IOException e) {
    			System.err.println( e.toString() );
    			throw new CSLException( e.toString() );
    	}
	}
    
    /**
	 * This function is for loading desired section from desired INIFile
	 * @param section desired section
	 */
    
    public void loadINI(String section) throws CSLException {
    	loadINI(INIPath, section);
    }
    
    /**
	 * This function is for loading desired section from desired INIFile
	 * @param INIPath path to the desired INI file
	 * @param section desired section name without brackets
	 */
    
    public void loadINI( String INIPath, String section ) throws CSLException{
    	//Set default parameter in case of case of some parameter is missing in INIfile
    	setDefaultParameters();
    	// Replaces INIPath for later loadINI(section) calls. Defaults are reset first, so fields
    	// from an earlier load are dropped, but module properties from earlier loads remain.
    	this.INIPath = INIPath;
		// The section is given without brackets; null selects [csl].
		if(section == null) section = "[csl]";
		else section = "[" + section + "]";
		parseINI(section);
	}
	
    /**
     * Set default parameters for ACS session creation
     */
    public void setDefaultParameters(){
		CSL_Address = "";
	    CSL_Port = 0;
	    CSL_UserID = "";
	    CSL_Password = "";
	    CSL_DefaultAlias = "";
	    CSL_GroupAlias = "CSLSESSION200";
	    CSL_TermName = "";
	    CSL_Version = 300;
	    CSL_System = "";
	    CSL_PathMon = "";
	    CSL_TimeOut = -1;
	    ACS_MESSAGE_AREA = "";
	    CSL_CodePage = "ISO-8859-1";
	    CSL_UMSMessages = "on";
	}
	   

    /**
     * Create ParamParser with all properties 
     */
    public ParamParser getCSL_SSLParams() {
    	// Both parameter getters see the full module properties, not only the [ssl] entries.
    	return new ParamParser(getModuleProps());
	}

    /**
     * Create ParamParser with all properties 
     */
	public IParamGetter getCSL_SecurityParams() {
		// The CA fingerprints of these options join the SSL fingerprint list ("|" between them).
		if (CSL_CAFingerprints.isEmpty() || getModuleProps() == null)
			return new ParamParser(getModuleProps());
		Properties params = new Properties();
		params.putAll(getModuleProps());
		String fingerprints = String.join("|", CSL_CAFingerprints);
		String given = new ParamParser(getModuleProps()).getParameterValue("fingerprint", "secure.ssl.", null);
		params.put("secure.ssl.fingerprint", given == null ? fingerprints : given + "|" + fingerprints);
		return new ParamParser(params);
	}
	
	public int getCSL_RequestDumpSize() {
		return this.reqDumpSize;
	}
	
	public int getCSL_ReplyDumpSize() {
		return this.repDumpSize;
	}
	
	public int getCSL_RequestDumpOffset() {
		return this.reqDumpOffset;
	}
	
	public int getCSL_ReplyDumpOffset() {
		return this.repDumpOffset;
	}
	
	public void setCSL_RequestDumpSize(int value) {
		this.reqDumpSize = value;
	}
	
	public void setCSL_ReplyDumpSize(int value) {
		this.repDumpSize = value;
	}

	public void setCSL_RequestDumpOffset(int value) {
		this.reqDumpOffset = value;
	}
	
	public void setCSL_ReplyDumpOffset(int value) {
		this.repDumpOffset = value;
	}
	
    /**
     * Gets the cSL_System value.
     * @return cSL_System
     */
    public String getCSL_System() {
        return CSL_System;
    }
    /**
     * Sets the cSL_System value.
     * @param CSL_System The cSL_System to set
     */
    public void setCSL_System(String CSL_System) {
        this.CSL_System = CSL_System;
    }

    /**
     * Gets the cSL_PathMon value.
     * @return cSL_PathMon
     */
    public String getCSL_PathMon() {
        return CSL_PathMon;
    }
    /**
     * Sets the cSL_PathMon value.
     * @param CSL_PathMon The cSL_PathMon to set
     */
    public void setCSL_PathMon(String CSL_PathMon) {
        this.CSL_PathMon = CSL_PathMon;
    }

    /**
     * Gets the cSL_TimeOut value.
     * @return cSL_TimeOut
     */
    public int getCSL_TimeOut() {
        return CSL_TimeOut;
    }
    /**
     * Sets the cSL_TimeOut value
     * also resets connection timeout in moduleProperties
     * @param CSL_TimeOut The cSL_TimeOut to set
     */
    public void setCSL_TimeOut(int CSL_TimeOut) {
        this.CSL_TimeOut = CSL_TimeOut;
        // As in INI parsing, only positive values reach connection_timeout, in milliseconds.
        if (getModuleProps() != null && CSL_TimeOut > 0)
        	getModuleProps().put("connection_timeout", String.valueOf(CSL_TimeOut*1000));
    }

    /**
     * Gets the cSL_Address value.
     * 
     * @return cSL_Address
     */
	public String getCSL_Address() {
        return CSL_Address;
    }
	
    /**
     * Sets the cSL_Address value.
     * 
     * @param CSL_Address The cSL_Address to set
     */
	public void setCSL_Address(String CSL_Address) {
        this.CSL_Address = CSL_Address;
    }
	
   /**
    * Gets the aCS_MESSAGE_AREA value.
    * @return aCS_MESSAGE_AREA
    */
	public String getACS_MESSAGE_AREA() {
        return ACS_MESSAGE_AREA;
    }

   /**
    * Sets the aCS_MESSAGE_AREA value.
    * @param ACS_MESSAGE_AREA The aCS_MESSAGE_AREA to set
    */
	public void setACS_MESSAGE_AREA(String ACS_MESSAGE_AREA) {
        this.ACS_MESSAGE_AREA = ACS_MESSAGE_AREA;
    }

	/**
     * Gets the cSL_Port value.
     * @return cSL_Port
     */
	public int getCSL_Port() {
        return CSL_Port;
    }

    /**
     * Sets the cSL_Port value.
     * @param CSL_Port The cSL_Port to set
     */
	public void setCSL_Port(int CSL_Port) {
        this.CSL_Port = CSL_Port;
    }

    /**
     * Gets the cSL_UserID value.
     * @return cSL_UserID
     */
	public String getCSL_UserID() {
        return CSL_UserID;
    }

    /**
     * Sets the cSL_UserID value.
     * @param CSL_UserID The cSL_UserID to set
     */
	public void setCSL_UserID(String CSL_UserID) {
        this.CSL_UserID = CSL_UserID;
    }

    /**
     * Gets the cSL_Password value.
     * @return cSL_Password
     */
	public String getCSL_Password() {
        return CSL_Password;
    }

    /**
     * Sets the cSL_Password value.
     * @param CSL_Password The cSL_Password to set
     */
	public void setCSL_Password(String CSL_Password) {
        this.CSL_Password = CSL_Password;
    }

    /**
     * Gets the cSL_DefaultAlias value.
     * @return cSL_DefaultAlias
     */
	public String getCSL_DefaultAlias() {
        return CSL_DefaultAlias;
    }

    /**
     * Sets the cSL_DefaultAlias value.
     * @param CSL_DefaultAlias The cSL_DefaultAlias to set
     */
	public void setCSL_DefaultAlias(String CSL_DefaultAlias) {
        this.CSL_DefaultAlias = CSL_DefaultAlias;
    }

    /**
     * Gets the cSL_GroupAlias value.
     * @return cSL_GroupAlias
     */
	public String getCSL_GroupAlias() {
        return CSL_GroupAlias;
    }

    /**
     * Sets the cSL_GroupAlias value.
     * @param CSL_GroupAlias The cSL_GroupAlias to set
     */
	public void setCSL_GroupAlias(String CSL_GroupAlias) {
        this.CSL_GroupAlias = CSL_GroupAlias;
    }

    /**
     * Gets the cSL_TermName value.
     * @return cSL_TermName
     */
	public String getCSL_TermName() {
        return CSL_TermName;
    }

    /**
     * Sets the cSL_TermName value.
     * @param CSL_TermName The cSL_TermName to set
     */
	public void setCSL_TermName(String CSL_TermName) {
        this.CSL_TermName = CSL_TermName;
    }

    /**
     * Gets the cSL_Version value.
     * @return cSL_Version
     */
	public int getCSL_Version() {
        return CSL_Version;
    }

    /**
     * Sets the cSL_Version value.
     * @param CSL_Version The cSL_Version to set
     */
	public void setCSL_Version(int CSL_Version) {
        this.CSL_Version = CSL_Version;
    }
	public String toString() {
        return "\n" + 
               "CSL_Address         " + CSL_Address + "; " + "\n" + 
               "CSL_Port          " + CSL_Port + "; " + "\n" + 
               "CSL_UserID        " + CSL_UserID + "; " + "\n" + 
               "CSL_Password      " + CSL_Password + "; " + "\n" + 
               "CSL_DefaultAlias  " + CSL_DefaultAlias + "; " + "\n" + 
               "CSL_GroupAlias    " + CSL_GroupAlias + "; " + "\n" + 
               "CSL_TermName      " + CSL_TermName + "; " + "\n" + 
               "CSL_Version       " + CSL_Version + "\n" + 
               "CSL_PathMon       " + CSL_PathMon + "; " + "\n" +
               "CSL_System        " + CSL_System + "; " + "\n" +
               "ACS_MESSAGE_AREA  " + ACS_MESSAGE_AREA + "; " + "\n" +
               "CSL_TimeOut       " + CSL_TimeOut + "; " + "\n" + 
               "CSL_UMSMessages    " + CSL_UMSMessages;
    }
	
	/**
	 * function to add fingerprint of CA to the server
	 * 
	 * @param fingerprint fingerprint of CA certificate to add
	 */
	public void addCSL_CAFingerprint(String fingerprint) {
		// Duplicates are allowed; removeElement removes only the first equal entry.
		CSL_CAFingerprints.addElement(fingerprint);
	}
	
	/**
	 * function to remove fingerprint of CA to the server
	 * 
	 * @param fingerprint fingerprint of CA certificate to remove
	 */
	public void removeCSL_CAFingerprint(String fingerprint) {
		CSL_CAFingerprints.removeElement(fingerprint);
	}
	
	/** 
	 * function to get list of reglistered CA for the server
	 * 
	 * @return the list (vector of fingerprint strings) of registered CA
	 */
	public Vector getCSL_CAFingerprints() {
		// Returns the stored Vector itself, so changes made by the caller affect this object.
		return CSL_CAFingerprints;
	}
	
	/**
	 * function to set the list of reglistered CA for the server
	 * 
	 * @param fingerprints the list (vector of fingerprint strings) of 
	 * registered CA to set
	 */
	public void setCSL_CAFingerprints(Vector fingerprints) {
		// Stores the reference that is passed in, so the caller and this object share one Vector.
		CSL_CAFingerprints = fingerprints;
	}
	
	/**
     * Gets the cSL_UMSMessages value.
     * @return UMSMessages
     */
	public String getCSL_UMSMessages() {
        return CSL_UMSMessages;
    }
	
	/**
     * Sets the UMSMessages value.
     * @param messages The CSL_UMSMessages to set
     */
	public void setCSL_UMSMessages( String messages ) {
        this.CSL_UMSMessages = messages;
    }


	/**
     * function to set tracelevel for SSL
     * 
     * @param level is tracelevel
     */
	public void setCSL_SSLTrace(int level){
		if(getModuleProps() != null){
			// The level is stored under "trace", which initTrace reads. Nothing happens when the
			// module properties are null.
			getModuleProps().put( "trace", Integer.toString(level));
			initTrace();
		};
	}
	
	public boolean loggerExists(){
		return ( getLogger() != null );
	}

	public boolean islog4jEnabled() {
		return isLog4jEnabled;
	}
	
	/**
	 * Lazily installs a Trace at level 0 on System.out, so the first caller with no configured
	 * logger fixes the logger for the whole class.
	 */
	public static ILogger getLogger() {
		if (logger == null) {
			setLogger(new Trace("", 0, System.out));
		}
		return logger;
	}

	/**
	 * Installs the logger only on the first call, while the banner flag is still false; later
	 * calls leave the existing logger in place and log nothing. It is synchronized so that two
	 * threads cannot both pass the banner check.
	 */
	public synchronized static void setLogger(ILogger logger) {
		String SIGNATURE = "module";
		if (!isBanner()) {
			setBanner(true);
			// Assigned before the getLogger() calls below, so getLogger() sees a non-null logger
			// and does not call back into setLogger.
			CSLOptions.logger = logger;	
			getLogger().info(SIGNATURE, BANNER);
			getLogger().info(SIGNATURE, "jre              "+System.getProperty("java.version"));
			getLogger().info(SIGNATURE, "system encoding  "+System.getProperty("file.encoding"));
			try {
				// Catching NoClassDefFoundError lets logging start even when the SecurityContext
				// classes are not on the classpath.
				SecurityContext.setLogger(getLogger());
			} catch (NoClassDefFoundError e) {
				getLogger().trace("init trace", "  no security context found ...");
			}
		}
	}

	/**
	 * @return the lOAD_CONFIGURATION
	 */
	public static boolean isLoadConfiguration()
	{
		return loadConfiguration;
	}

	/**
	 * @param load_configuration the lOAD_CONFIGURATION to set
	 */
	public static void setLoadConfiguration(boolean load_configuration)
	{
		loadConfiguration = load_configuration;
	}

	/**
	 * @return the moduleProperties
	 */
	public Properties getModuleProps()
	{
		return moduleProperties;
	}

	/**
	 * @param moduleProps the moduleProperties to set
	 */
	public void setModuleProps(Properties moduleProps)
	{
		this.moduleProperties = moduleProps;
	}

	public static Version getVersion() {
		return VERSION;
	}
	
	/**
	 * @return the banner
	 */
	synchronized public static boolean isBanner() {
		return banner;
	}

	/**
	 * @param banner the banner to set
	 */
	synchronized public static void setBanner(boolean banner) {
		CSLOptions.banner = banner;
	}

	/**
	 * @return the codePage
	 */
	public String getCSL_CodePage() {
		return CSL_CodePage;
	}

	/**
	 * @param codePage the codePage to set
	 */
	public void setCSL_CodePage(String codePage) {
		// A name that Charset does not support is ignored, and the current code page stays in
		// place.
		if(Charset.isSupported(codePage)) this.CSL_CodePage = codePage;
	}
}
