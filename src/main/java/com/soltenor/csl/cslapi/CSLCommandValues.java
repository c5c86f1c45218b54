/*
 * Holds numeric codes used across the CSL API as constants. EvaluationManager copies
 * NO_ERROR_EVALUATION and ERROR_EVALUATION into short fields, so those two values must stay within
 * short range for that class to compile.
 */
package com.soltenor.csl.cslapi;

public class CSLCommandValues {
    
    /**
     * Unlike the other fields this one is neither final nor public, so code in the same package
     * can change it at run time.
     */
    static int PCVERSION = 200;

    // Private message commands to server
    final static int SEND = 1;
    final static int BEGINTRANSACTION = 4;
    final static int COMMITTRANSACTION = 5;
    final static int ABORTTRANSACTION = 6;

    public static final short CSL_BEGIN_TRANS = 1;
    public static final short CSL_END_TRANS = 2;
    /**
     * Value 3 equals the bitwise OR of CSL_BEGIN_TRANS and CSL_END_TRANS.
     */
    public static final short CSL_BEGIN_END_TRANS = 3;

    final static int LOGIN = -1;
    final static int VERSION = 0;
    final static int WRITEREAD = 1;
    final static int UMSREPLY = 2;
    final static int GETINFO = 3;
    final static int CPUSTAT = 7;
    final static int WRITE = 8;
    final static int TIME=9;
    
    public static final int NO_TMF=0;
    public static final int SEMI_MANAGED_TMF=3;
    public static final int SERVER_MANAGED_TMF=4;
	public static final int CLIENT_MANAGED_TMF=1;

    public static final int CSL_TRANSACTION_NOT_ENDED =28;
    public static final int CSL_TRANSACTION_ABORTED =29;
    public static final int CSL_SERVER_RETURNED_ERROR= 30;

    /**
     * Constant value to disable error evaluation
     */
    public static final int NO_ERROR_EVALUATION = 0;
    
    /**
     * Constant value to enable error evaluation
     */
    public static final int ERROR_EVALUATION = 5;


}
