package com.soltenor.util.windows;

import com.soltenor.os.OSDeterminer;
import com.soltenor.os.OSDeterminerImplSimple;
import com.soltenor.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>Helper method for fetching the correct windows domain user.</p>
 * <p>getWindowsDomainUser -> System.getProperty("user.name") returns just 
 *   the username, not the domain while using Windows.</p>
 * <p>The username from java is looked up in the output of
 *    "net config workstation". If a word of the output matches the
 *    username, that word is returned as windowsDomainUser. </p>
 */
public class WinDomainUserGetter {
	
	private static final String netConfigWorkstation =
		"net config workstation";
    
    private static OSDeterminer osDeterminer = new OSDeterminerImplSimple();	

    /**
	 * This method gets the windowsDomainUser from "net config workstation".
	 * @return windowsDomainUser
	 * @throws IOException about everything might happen.
	 */
    public static String getWindowsDomainUser() throws IOException {
    	
    	String atWhiteSpaces= "\\s+";
    	String javaUserName = System.getProperty("user.name");
    	String windowsDomainUser = "";
    	String outputline = null;    	
    	
		try {
			assertRunningOnWindows();

	        Process p = RuntimeFactory.getRuntime().exec(netConfigWorkstation);
	        BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
	        while ((outputline = stdInput.readLine()) != null) {
	            String[] outputLineSplit = outputline.split(atWhiteSpaces);
	            for (int i = 0; i < outputLineSplit.length; i++) {
	                if (outputLineSplit[i].equalsIgnoreCase(javaUserName)) {
	                    windowsDomainUser = outputLineSplit[i];
	                    return windowsDomainUser;
	                }
	            }
	        }
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
        if (StringUtil.isEmpty(windowsDomainUser)) {
            throw new IOException("User name not found in output of net config workstation");
        }
        
        return windowsDomainUser;
        
    }
    
    /**
	 * <b>Testmethod only</b> to let testcases define the operating system
	 */
	public static void setOSDeterminer(OSDeterminer osDeterminer) {
		WinDomainUserGetter.osDeterminer = osDeterminer;
	}
    
    public static void assertRunningOnWindows() throws Exception {
		if (!osDeterminer.isWindows()) {
			throw new Exception("Wrong operating system detected, this workaround can only be used on windows!");
		}
	}
    
}
