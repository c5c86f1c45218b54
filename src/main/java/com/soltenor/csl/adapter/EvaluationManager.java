package com.soltenor.csl.adapter;

import com.soltenor.csl.cslapi.CSLCommandValues;

/**
 * Defines set of APIs for error evaluation control
 * <p>
 * <p>
 * setErrorEvaluationMode Sets the error evaluation mode.
 * <p>
 * setSuccessHigh Sets the second value in the valid range of returned error codes.
 * <p>
 * setSuccessLow Sets the first value in the valid range of returned error codes.
 */
public class EvaluationManager {
    /*
    * identifies version
    * This is a common banner to identify the version
    */
    public static final java.lang.String VERSION_ID = "$Id: EvaluationManager.java,v 1.2 2008-03-03 17:47:40 jdoe Exp $";

    /**
     * The int constants 0 and 5 are narrowed to short at compile time. Changing them to values
     * outside the short range would stop this from compiling.
     */
    public static final short NO_ERROR_EVALUATION = CSLCommandValues.NO_ERROR_EVALUATION;
    public static final short ERROR_EVALUATION = CSLCommandValues.ERROR_EVALUATION;
    public static final int CSL_SERVER_RETURNED_ERROR = CSLCommandValues.CSL_SERVER_RETURNED_ERROR;

    /**
     * This class keeps no settings of its own. Every accessor reads or writes the options of the
     * connection's current I/O process, so the connection must already have one.
     */
    CSLMessageConnection_Impl connection = null;

    public EvaluationManager(CSLMessageConnection_Impl c) {
        this.connection = c;
    }

    /**
     * Sets the error evaluation mode.
     *
     * @param errorEvaluationMode Error evaluation mode
     */
    public void setErrorEvaluationMode(short errorEvaluationMode) {
        this.connection.getIoProcess().getCSLIOOptions().setErrorEvaluationMode(errorEvaluationMode);
    }

    /**
     * @return short the second value in the valid range of returned error codes.
     */
    public short getSuccessHigh() {
        return this.connection.getIoProcess().getCSLIOOptions().getEvalSuccessHigh();
    }

    /**
     * Sets the second value in the valid range of returned error codes.
     *
     * @param successHigh upper bound of the success range
     */
    public void setSuccessHigh(short successHigh) {
        // The low and high bounds are set independently, and nothing here checks that low does not
        // exceed high.
        this.connection.getIoProcess().getCSLIOOptions().setEvalSuccessHigh(successHigh);
    }

    /**
     * @return short the first value in the valid range of returned error codes.
     */
    public short getSuccessLow() {
        return this.connection.getIoProcess().getCSLIOOptions().getEvalSuccessLow();

    }

    /**
     * Sets the first value in the valid range of returned error codes.
     *
     * @param successLow lower bound of the success range
     */
    public void setSuccessLow(short successLow) {
        this.connection.getIoProcess().getCSLIOOptions().setEvalSuccessLow(successLow);
    }
}
