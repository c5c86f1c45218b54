/*
 * Reads the JVM's os.name property once and answers each platform query with a case-sensitive
 * substring test on it, so nothing stops more than one query being true for one name.
 */
package com.soltenor.os;

public class OSDeterminerImplSimple implements OSDeterminer {

    protected final static String IDENTIFIER_LINUX = "Linux";
    protected final static String IDENTIFIER_SUN = "Sun";
    protected final static String IDENTIFIER_SOLARIS = "Solaris";
    protected final static String IDENTIFIER_MAC = "Mac";
    protected final static String IDENTIFIER_WINDOWS = "Windows";
    
    protected String os;
    
    public OSDeterminerImplSimple() {
        super();
        // Captured only here, so every later query sees this value; for example "Mac OS X" makes
        // only isMac() true.
        os = System.getProperty("os.name");
    }
    
    public boolean isLinux() {
        return os.contains(IDENTIFIER_LINUX);
    }
    
    public boolean isMac() {
        return os.contains(IDENTIFIER_MAC);
    }
    
    public boolean isSolaris() {
        return (os.contains(IDENTIFIER_SUN) || os.contains(IDENTIFIER_SOLARIS));
    }
    
    public boolean isWindows() {
        return os.contains(IDENTIFIER_WINDOWS); 
    }
}
