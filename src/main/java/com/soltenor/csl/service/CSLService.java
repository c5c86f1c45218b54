package com.soltenor.csl.service;

import com.soltenor.csl.cslapi.CSLCommandValues;
import com.soltenor.csl.cslapi.CSLConnection;
import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLIOProcess;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLLongMessageStreamable;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.CSLSession;
import com.soltenor.csl.cslapi.CSLStreamable;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * The class <code>CSLService</code> provides base generic functionality for service
 * class implementations.
 *
 */
public class CSLService extends CSLCommandValues {

    /**
     * Implicit transaction management mode per service call.
     */
    public static final int IMPLICIT_TMF = 0x0001;

    /**
     * Implicit transaction management mode per CSL process.
     */
    public static final int EXPLICIT_TMF = 0x0004;

    /**
     * Transaction management mode.
     */
    int tmfMode = 0x0000;    

    /**
     * Highest expected return value marking a successful service call.
     */
    short tmfHigh = 0;

    /**
     * Lowest expected return value marking a successful service call.
     */
    short tmfLow = 0;

    /**
     * Mode for evaluation of service errors.
     */ 
    int errorEvaluationMode = 0x0000;

    /**
     * Highest expected return value marking a successful service call.
     */
    short successHigh = 0;

    /**
     * Lowest expected return value marking a successful service call.
     */
    short successLow = 0;

    /**
     * PATHMON process name.
     */
    String pathmon;

    /**
     * PATHMON system name.
     */
    String system;

    /**
     * Server name.
     */
    String server;

    /**
     * Connection for pathway service.
     */
    CSLConnection connection;

    /**
     * Session for pathway service.
     */
    CSLSession session;

    /**
     * Central CSL I/O process.
     */
    CSLIOProcess process;

    /**
     * Constructs a CSLService object with specified <code>CSLConnection</code>.
     * @param con a connection to pathway
     * @throws CSLException
     * @throws IOException
     */
    public CSLService(CSLConnection con)
            throws CSLException, IOException {

        // The session is begun here and finished by close(). The I/O process wraps this same
        // session, so every call made through process uses it.
        connection = con;
        session = new CSLSession(connection);
        session.beginSession();
        process = new CSLIOProcess(session);
    }

    /**
     * Constructs a CSLService object with specified <code>CSLConnection</code> and
     * transaction functionality.
     * @param con a connection to pathway
     * @param tmf implicit transaction management scope
     * @param tmfValues values for transaction management
     * @throws CSLException
     * @throws IOException
     */
    public CSLService(CSLConnection con, int tmf, String tmfValues)
            throws CSLException, IOException {

        // The mode and range are only stored here. They reach the process at each execute call.
        this(con);

        setTmfMode(tmf);
        setTmfValues(tmfValues);
    }

    /**
     * Constructs a CSLService object with (optional) specified parameters.
     * @param path connection path, a default connection is used if null
     * @param user user name (not used)
     * @param password password (not used)
     * @throws CSLException
     * @throws IOException
     */
    public CSLService(String path, String user, String password)
            throws CSLException, IOException {

                // A null path selects the default connection. User and password are accepted but
                // never passed on.
                this( (path!=null)?
                    new CSLConnection(path) :
                    new CSLConnection() );
    }


    /**
     * Constructs a CSLService object with (optional) specified parameters and
     * transaction functionality.
     * @param path connection path, a default connection is used if null
     * @param user user name (not used)
     * @param password password (not used)
     * @param tmf implicit transaction management scope
     * @param tmfValues values for transaction management
     * @throws CSLException
     * @throws IOException
     */
    public CSLService(String path, String user, String password, int tmf, String tmfValues)
            throws CSLException, IOException {

                this( (path!=null)?
                    new CSLConnection(path) :
                    new CSLConnection() );

        // As in the connection form, the values are stored now and applied per execute call.
        setTmfMode(tmf);
        setTmfValues(tmfValues);
    }


    /**
     * Constructs a CSLService object that uses the I/O process of the given
     * local transaction.
     * @param transaction local transaction
     * @throws CSLException
     * @throws IOException
     */
    public CSLService(CSLLocalTransaction transaction) 
            throws CSLException, IOException {
                
                // Only process is taken from the transaction, so connection and session stay null.
                // As a result close() finishes no session and getCharacterEncoding() returns null.
                // The session stays with the service that created the transaction.
                process = transaction.getIOProcess();
    }

    /**
     * Returns PATHMON environment parameter for submission of a service.
     * @return PATHMON process name
     */
    public String getPathmon() {
        return pathmon;
    }

    /**
     * Sets PATHMON environment parameter for submission of a service.
     * @param pathmon PATHMON process name
     */
    public void setPathmon(String pathmon) {
        this.pathmon = pathmon;
    }

    /**
     * Returns server environment parameter for submission of a service.
     * @return server name
     */
    public String getServer() {
        return server;
    }

    /**
     * Sets server environment parameter for submission of a service.
     * @param server server name
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns system environment parameter for submission of a service.
     * @return system name
     */
    public String getSystem() {
        return system;
    }

    /**
     * Sets system environment parameter for submission of a service.
     * @param system system name
     */
    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * Returns a local transaction bound to the I/O process of this service.
     */
    public CSLLocalTransaction getLocalTransaction()
            throws CSLException {

        // Each call returns a new object, but all of them share this service's process, so they
        // act on one CSL process. After close() the process passed here is null.
        return new CSLLocalTransaction(process);
    }

    /**
     * Closes the service and ends the session. No method of the class  
     * operates after this method is called.
     * @throws CSLException
     */
    public void close()
            throws CSLException {

        // A service built from a transaction has no session, and a second close() finds session
        // null. So finishSession runs at most once per opened session.
        if (session != null) {
            session.finishSession();
        }

        // Once process is null, later execute or transaction calls on this service cannot run.
        connection = null;
        session = null;
        process = null;
    }

    /**
     * Calls a pathway service.
     * @param request input parameters of the service
     * @param reply output parameters of the service
     */
    protected void execute(CSLStreamable request, CSLStreamable reply)
            throws CSLException, IOException {

        // Uses the environment stored by the setters; a field never set is passed as null.
        execute(request, reply, getPathmon(), getSystem(), getServer());
    }

    /**
     * Calls a pathway service.
     * @param request input parameters of the service
     * @param reply output parameters of the service
     * @param pathmon PATHMON process name
     * @param system system name
     * @param server server name
     */
    protected void execute(CSLStreamable request, CSLStreamable reply,
            String pathmon,
            String system,
            String server)
            throws CSLException, IOException {

        // set pathmon
        if (!"".equals(pathmon)) {
			// Only the empty string skips this; null, the unset default, is still passed on. The
			// session options are not reset here, so a value set by one call carries over to later
			// calls.
			process.getCurrentSession().getCSLOptions().setCSL_PathMon(pathmon);
		}

    	// set system
        if (!"".equals(system)) {
			// Same rule as pathmon: only the empty string is skipped.
			process.getCurrentSession().getCSLOptions().setCSL_System(system);
		}
	
		// set tmf mode
		if (getTmfMode() == SEMI_MANAGED_TMF || getTmfMode() == EXPLICIT_TMF) {
			// Only mode 3 and EXPLICIT_TMF (4) are forwarded. Any other mode, including
			// IMPLICIT_TMF (1) alone, leaves the TMF options as an earlier call left them.
			process.getCSLIOOptions().setCSL_TMFOption((short) getTmfMode());
			process.getCSLIOOptions().setCSL_SUCCESS_HI(getTmfHigh());
			process.getCSLIOOptions().setCSL_SUCCESS_LO(getTmfLow());
		}

		// set error evaluation mode
		if (getErrorEvaluationMode() == ERROR_EVALUATION) {
			// Only mode 5 forwards the range from setErrorEvaluationValues; other modes leave
			// earlier settings in place.
			process.getCSLIOOptions().setErrorEvaluationMode((short) getErrorEvaluationMode());
			process.getCSLIOOptions().setEvalSuccessHigh(getSuccessHigh());
			process.getCSLIOOptions().setEvalSuccessLow(getSuccessLow());
		}

        // The request must be in the process's write stream before CSLWriteRead sends it.
        fillRequest(process, request);

        if (reply instanceof com.soltenor.csl.cslapi.CSLLongMessageStreamable) {
            CSLLongMessageStreamable stream = (CSLLongMessageStreamable)reply;
            // For long-message replies the expected reply size comes from the reply's DDL size and
            // has to be set before the write-read.
            process.setReplySize( stream.getDdlSize() );
        }

        // Here server picks the target; pathmon and system were already set on the session above.
        CSLInputStream in = process.CSLWriteRead(true, server);

        fillReply(in, reply);
    }

    /**
     * Fills an outgoing packet with arguments of the service.
     * @param request input parameters of the service
     */
    private void fillRequest(CSLIOProcess process, CSLStreamable request)
            throws IOException {

        // Nothing is sent here; CSLWriteRead later sends what was written.
        CSLOutputStream outs = process.getWriteStream();
        request.write(outs);
    }

    /**
     * Reads a returning packet.
     * @param in input stream with the reply data
     * @param reply output parameters of the service
     */
    protected void fillReply(CSLInputStream in, CSLStreamable reply)
            throws IOException {

        // Protected so subclasses can change how the reply is read from the stream CSLWriteRead
        // returned.
        reply.read(in);
    }

    /**
     * Returns current mode of transaction management.
     * @return mode for transaction management
     */
    public int getTmfMode() {
        return tmfMode;
    }

    /**
     * Sets the mode for transaction management when the service is submitted.
     * Possible values are set in the {@link CSLService CSLService } constructor.
     * @param tmfMode transaction management mode
     */
    public void setTmfMode(int tmfMode) {
        this.tmfMode = tmfMode;
    }

    /**
     * Returns the highest expected return value marking a successful service call.
     * @return highest successful return value
     */
    public short getTmfHigh() {
        return tmfHigh;
    }

    /**
     * Sets the highest expected return value marking a successful service call.
     * @param tmfHigh successful return value
     */
    public void setTmfHigh(short tmfHigh) {
        this.tmfHigh = tmfHigh;
    }

    /**
     * Returns the lowest expected return value marking a successful service call.
     * @return lowest successful return value
     */
    public short getTmfLow() {
        return tmfLow;
    }

    /**
     * Sets the lowest expected return value marking a successful service call.
     * @param tmfLow successful return value
     */
    public void setTmfLow(short tmfLow) {
        this.tmfLow = tmfLow;
    }

    /**
     * Sets success mode for TMF checking. Values are encoded as string in a form
     * <code>low</code>_<code>high</code>,
     * where <code>low</code> and <code>high</code> describe the lowest and the highest
     * expected return value of a valid service call. The values are separated by
     * underscore symbol. <code>_</code><code>high</code> may be omitted if
     * the only valid service call result is <code>low</code>. Both of them may be omitted
     * if the expected service result is zero.
     * @param tmfValues encoded TMF values
     */
    public void setTmfValues(String tmfValues)
            throws CSLException {

        // set defaults
        if ("".equals(tmfValues)) {
            // An empty string means only return value 0 counts as success. A null string is not
            // treated as empty and fails when the tokenizer is built.
            short high = 0;
            short low = 0;

            setTmfHigh(high);
            setTmfLow(low);

            return;
        }

        // Runs of underscores count as one separator and tokens past the second are ignored.
        // "0_100" gives 0..100, "5" gives 5..5, "1_2_3" gives 1..2.
        StringTokenizer tokens =
                new StringTokenizer(tmfValues, "_");

        // first argument
        short low = 0;
        short high = 0;

        // get the lower value from the passed tmf string
        if (tokens.hasMoreTokens()) {
            try {
                // Each token is trimmed and must fit a short (-32768..32767). Anything else is
                // rethrown as CSLException carrying the input text.
                low = (new Short(tokens.nextToken().trim())).shortValue();
            } catch (Exception e) {
                throw new CSLException("Implicit transaction: " +
                        tmfValues + " " + e.getLocalizedMessage());
            }
        } else {
            // Reached for a non-empty string with no tokens, such as "_".
            throw new CSLException("Implicit transaction: wrong TMF values: " +
                    tmfValues);
        }

        // second argument
        if (!tokens.hasMoreTokens()) {
            high = low;
        } else {
            try {
                high = (new Short(tokens.nextToken().trim())).shortValue();
            } catch (Exception e) {
                throw new CSLException("Implicit transaction: " +
                        tmfValues + " " + e.getLocalizedMessage());
            }
        }

        // No check that low <= high; "10_5" is stored as given.
        setTmfHigh(high);
        setTmfLow(low);
    }


    /**
     * Returns current mode of error evaluation.
     * @return mode for error evaluation
     */
    public int getErrorEvaluationMode() {
        return errorEvaluationMode;
    }

    /**
     * Sets the mode for error evaluation when the service is submitted.
     * @param errorEvaluationMode error evaluation mode
     */
    public void setErrorEvaluationMode(int errorEvaluationMode) {
        this.errorEvaluationMode = errorEvaluationMode;
    }

    /**
     * Returns the highest expected return value marking a successful service call.
     * @return highest successful return value
     */
    public short getSuccessHigh() {
        return successHigh;
    }

    /**
     * Sets the highest expected return value marking a successful service call.
     * @param successHigh successful return value
     */
    public void setSuccessHigh(short successHigh) {
        this.successHigh = successHigh;
    }

    /**
     * Returns the lowest expected return value marking a successful service call.
     * @return lowest successful return value
     */
    public short getSuccessLow() {
        return successLow;
    }

    /**
     * Sets the lowest expected return value marking a successful service call.
     * @param successLow successful return value
     */

    public void setSuccessLow(short successLow) {
        this.successLow = successLow;
    }

    /**
     * Sets evaluation values for errors. Values are encoded as string in a form
     * <code>low</code>_<code>high</code>,
     * where <code>low</code> and <code>high</code> describe the lowest and the highest
     * expected return value of a valid service call. The values are separated by
     * underscore symbol. <code>_</code><code>high</code> may be omitted if
     * the only valid service call result is <code>low</code>.
     * @param eValues encoded evaluation values
     */
    public void setErrorEvaluationValues(String eValues)
            throws CSLException {

        // Unlike setTmfValues there is no empty-string default: "" yields no tokens and throws
        // below. Otherwise parsing follows the same rules.
        StringTokenizer tokens =
                new StringTokenizer(eValues, "_");

        // first argument
        short low = 0;
        short high = 0;

        // get the lower value from the passed evaluation string
        if (tokens.hasMoreTokens()) {
                try {
                    low = (new Short(tokens.nextToken().trim())).shortValue();
                } catch (Exception e) {
                    throw new CSLException("Error evaluation: " +
                            eValues + " " + e.getLocalizedMessage());
                }
        } else {
            throw new CSLException("Error evaluation: wrong syntax of evaluation values: " +
                    eValues);
        }

        // second argument
        if (!tokens.hasMoreTokens()) {
            high = low;
        } else {
            try {
                high = (new Short(tokens.nextToken().trim())).shortValue();
            } catch (Exception e) {
                throw new CSLException("Error evaluation: " +
                        eValues + " " + e.getLocalizedMessage());
            }
        }

        setSuccessHigh(high);
        setSuccessLow(low);
    }
    
    /**
     * Null after close() or for a service built from a transaction, since neither keeps a session.
     */
    public String getCharacterEncoding() {
    	if (session != null)
    		return session.getCSLOptions().getCSL_CodePage();
    	else
    		return null;
    }    
}
