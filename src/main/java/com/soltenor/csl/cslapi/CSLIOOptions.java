package com.soltenor.csl.cslapi;

/**
 * The constructor is package-private, so only com.soltenor.csl.cslapi creates instances. The
 * adapters reach one through the connection's I/O process.
 */
public class CSLIOOptions
{
	/**
	 * The default 0 equals CSLCommandValues.NO_TMF. Those constants are int, so callers must
	 * narrow them to short.
	 */
	private short CSL_TMFOption = 0;
	/**
	 * This range is separate from evalSuccessLow and evalSuccessHigh; EvaluationManager changes
	 * only the eval pair.
	 */
	private short CSL_SUCCESS_LO = 0;
	private short CSL_SUCCESS_HI = 0;

	/**
	 * The default 0 equals NO_ERROR_EVALUATION, so error evaluation is off until it is set. Both
	 * success bounds also start at 0.
	 */
	private short errorEvaluationMode = 0;
	private short evalSuccessHigh = 0;
	private short evalSuccessLow = 0;

	/**
	 * Character encoding used for CSL buffer and default used string encoding.
	 */
	private String characterEncoding = CSLIOOptions.ISO_8859_1;

	/**
	 * These are standard Java charset names and must match exactly when they are used to decode or
	 * encode.
	 */
	public static final String US_ASCII = "US-ASCII"; // Seven-bit ASCII
	public static final String ISO_8859_1 = "ISO-8859-1"; // ISO Latin 1
	public static final String UTF_8 = "UTF-8"; // Eight-bit UCS Transformation
	// Format

	CSLIOOptions() { }

	@Override
	public String toString() {
		// This adds nothing to Object.toString(), so it prints the class and hash code, not the
		// option values.
		return super.toString();
	}
	
    /**
     * @return Returns the CSL_TMFOption.
     */
    public short getCSL_TMFOption() {
        return CSL_TMFOption;
    }
    /**
     * @param tmfoption The CSL_TMFOption to set.
     */
    public void setCSL_TMFOption(short tmfoption) {
        CSL_TMFOption = tmfoption;
    }
	
    /**
     * @return Returns the CSL_SUCCESS_LO.
     */
    public short getCSL_SUCCESS_LO() {
        return CSL_SUCCESS_LO;
    }
    /**
     * @param success_lo The CSL_SUCCESS_LO to set.
     */
    public void setCSL_SUCCESS_LO(short success_lo) {
        CSL_SUCCESS_LO = success_lo;
    }
	
    /**
     * @return Returns the CSL_SUCCESS_HI.
     */
    public short getCSL_SUCCESS_HI() {
        return CSL_SUCCESS_HI;
    }
    /**
     * @param success_hi The CSL_SUCCESS_HI to set.
     */
    public void setCSL_SUCCESS_HI(short success_hi) {
        CSL_SUCCESS_HI = success_hi;
    }
    
	/**
	 * @return the error evaluation mode
	 */
	public short getErrorEvaluationMode() {
		return errorEvaluationMode;
	}

	/**
	 * @param uiCSLErrorEvalMode the error evaluation mode to set
	 */
	public void setErrorEvaluationMode(short uiCSLErrorEvalMode) {
		this.errorEvaluationMode = uiCSLErrorEvalMode;
	}

	/**
	 * @return the upper bound of the success range
	 */
	public short getEvalSuccessHigh() {
		return evalSuccessHigh;
	}

	/**
	 * @param uiCSLErrorSuccessHigh the upper bound of the success range to set
	 */
	public void setEvalSuccessHigh(short uiCSLErrorSuccessHigh) {
		this.evalSuccessHigh = uiCSLErrorSuccessHigh;
	}

	/**
	 * @return the lower bound of the success range
	 */
	public short getEvalSuccessLow() {
		return evalSuccessLow;
	}

	/**
	 * @param uiCSLErrorSuccessLow the lower bound of the success range to set
	 */
	public void setEvalSuccessLow(short uiCSLErrorSuccessLow) {
		this.evalSuccessLow = uiCSLErrorSuccessLow;
	}

	/**
	 * Returns character encoding used for buffer
	 * @return name of the character encoding
	 */
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	/**
	 * Sets or changes character encoding used for buffer
	 * @param characterEncoding name of the character encoding
	 */
	public void setCharacterEncoding(String characterEncoding) {
		// The name is not validated here, so an unsupported encoding fails only when it is used.
		this.characterEncoding = characterEncoding;
	}
	
}
