package com.soltenor.csl.cslapi;

/**
 * This class is used to handle all errors occurred in connectors. Selection of the relevant error to throw is done by setting the
 * error code in field error and data reply into data.
 *
 * <p>
 */
public class CSLErrorException extends CSLException
{
    /**
     * Keep this value fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 3965488036192499503L;
    
    public static final int NOT_DEFINED = 0;

	/**
	 * Error code of tmf transaction aborted errors.
	 */
	public static final int TMF_TRANSACTION_ABORTED = 1;
	/**
	 * Error code of tmf transaction not ended errors.
	 */
	public static final int TMF_TRANSACTION_NOT_ENDED = 2;

	/**
	 * Error code of transaction errors.
	 */
	public static final int ERR_REPLY = 3;

	/**
	 * The only constructor overwrites this default with its encoding argument, even when that
	 * argument is null.
	 */
	String characterEncoding = "ISO-8859-1";

	/**
	 * Data replied by connector even if an error has occurred.
	 */
	byte[] data;
	CSLError error;

	/**
	 * Creates new instance of the error exception.
	 */
	public CSLErrorException(CSLError error, byte[] data, String encoding)  {
		// error must not be null, because its text is read to build the exception message before
		// any field is set.
		super(error.getErrorText());
		// The array is stored as given, so later changes by the caller show through getData.
		this.data = data;
		this.error = error;
		this.characterEncoding = encoding;
	}

	/**
	 * Replacing the error changes getErrorCode, getErrorReply and getErrorText, but getMessage
	 * keeps the text from construction.
	 */
	public void setError(CSLError error) {
		this.error = error;
	}

	/**
	 * Reads the specific error code from instance member error.
	 *
	 * <p>
	 * @return specific error code
	 */
	public int getErrorCode()
	{
		return error.composeErrorCode();
	}

	/**
	 * Reads the file error code from instance member error.
	 *
	 * <p>
	 *
	 * @return Error code reply.
	 */
	public int getErrorReply()
	{
		return error.getFileErrorCode();
	}
	
    /**
     * Reads the error text from instance member error.
     *
     * <p>
     *
     * @return Error text.
     */
    public String getErrorText()
    {
        return error.getErrorText();
    }

	/**
	 * Converts error reply data into an input stream.
	 *
	 * <p>
	 *
	 * @return Error reply as input stream.
	 * @exception CSLException If error occurs while converting the data.
	 */
	public CSLInputStream getInputStream() throws CSLException{
		// Null data yields a null stream, not an empty one.
		return CSLDataConversion.BytesToInStream(getData(), getCharacterEncoding());
	}

	/**
	 * Returns the message that is replied by the server
	 *
	 * <p>
	 *
	 * @return message that is replied by the server
	 */
	public byte[] getData()
	{
		return data;
	}
	/**
	 * Sets the message that is replied by the server
	 *
	 * <p>
	 * @param data Reply from CSL server
	 */
	public void setData(byte[] data)
	{
		this.data = data;
	}
	/**
	 * Character conding used for received byte array replied in case of errors
	 *
	 * <p>
	 *
	 * @return encoding scheme
	 */
	public String getCharacterEncoding()
	{
		return characterEncoding;
	}

	/**
	 * Sets the character encoding used for received byte array replied in case of errors
	 *
	 * <p>
	 *
	 * @param characterEncoding String name of the used encoding
	 */
	public void setCharacterEncoding(String characterEncoding)
	{
		this.characterEncoding = characterEncoding;
	}

}
