package com.soltenor.csl.cslapi;

import com.soltenor.csl.io.CSLTimeoutException;
import com.soltenor.util.Timer;

import java.io.IOException;

/**
 * The CSLQuery class handles the request/response transaction for a given request and session.
 * It can be run as thread (used asynchronously by CSL I/O process) or within the calling thread.
 *   
 */
public class CSLQuery implements Runnable {
    private CSLSession session;
    private CSLRequestObj request;
    private CSLRespondObj response;
    private CSLError      err;
    private CSLIOProcess  process = null;
    private Thread        thread;

	/**
	 * @param inQueryProcess
	 *            The CSLIOProcess is calling the query excution. It is used for the asynchronous query calls
	 */
	public CSLQuery(CSLIOProcess inQueryProcess) {
		this.process = inQueryProcess;
		// The session is taken from the process once, at construction.
		this.session = inQueryProcess.getCurrentSession();
	}

    public CSLQuery(CSLSession session) {
        this.session = session;
    }

    public CSLRespondObj doQuery() throws CSLErrorException, CSLException, IOException {
        return doQuery(null);
    }
    
    /**
     * setRequest must be called first, because the request is used for logging, sending and
     * checking the response.
     */
    public CSLRespondObj doQuery(Timer timeout) throws CSLErrorException, CSLException, IOException {
    	String SIGNATURE="CSLQuery.doQuery(CSLTimer timeout)";
    	int reqSize=session.getCSLOptions().getCSL_RequestDumpSize();
    	int reqOffset=session.getCSLOptions().getCSL_RequestDumpOffset();
    	int repSize=session.getCSLOptions().getCSL_ReplyDumpSize();
    	int repOffset=session.getCSLOptions().getCSL_ReplyDumpOffset();

    	CSLOptions.getLogger().debug(SIGNATURE, " send request to "+ request.getszServerName());
    	// A dump is logged only when its size is positive and its offset is not negative.
    	if(reqSize>0 && reqOffset>=0){
    		String stringToWrite =" session:"+session.getLocalPort()+ "--->>>"+ "\n data to be sent:(dumpSize="+reqSize+",dumpOffset="+reqOffset+")";  
    		CSLOptions.getLogger().trace(SIGNATURE, " session:"+ stringToWrite , request.getdata(), reqSize,reqOffset);
    	}
    	try {
    		response = session.sendQueryAndGetResponse(request,timeout);
    	} catch(CSLTimeoutException e) {
    		// err is recorded before each rethrow so that run() can hand it to the session
    		// listeners.
    		err = new CSLError(e);
    		throw e;
    	} catch(IOException e) {
    		err = new CSLError(e);
    		throw e;
    	}
        checkRespond();
    	CSLOptions.getLogger().debug(SIGNATURE, " response data size " + response.getlDataSize());

    	if(repSize>0 && repOffset>=0){
    		String stringToWrite =" session:"+session.getLocalPort()+ "<<<---"+ "\n data received:(dumpSize="+repSize+",dumpOffset="+repOffset+")";  
    		CSLOptions.getLogger().trace(SIGNATURE, stringToWrite , response.getData(), repSize,repOffset);
    	}

        return response;
    }

    public void start() {
        thread =  new Thread(this);
        thread.start();
    }

    private void checkRespond() throws CSLErrorException, CSLException
    {
    	String SIGNATURE = "CSLQuery.checkResponds()";

        err = new CSLError(response);

        // The first two bytes of a WRITEREAD reply hold the return value checked against the success
        // range; the other replies carry no body.
        boolean writeRead = request.geteFunction() == CSLCommandValues.WRITEREAD;
        if (!err.isError() && writeRead && request.getEEvaluationOption() == CSLCommandValues.ERROR_EVALUATION) {
            if (response.getData()==null || response.getData().length < 2) {
            	CSLOptions.getLogger().error(SIGNATURE, "Error detected: responds data from server is null");
            	err.setError(true);
            	throw new CSLException("responds data from server is null");
			}
			// With evaluation option 5, the first two reply bytes form a return value that must
			// lie inside the request's success range, inclusive at both ends. A value outside that
			// range is stored as the file error code on err.
			short errorReturnValue = CSLDataConversion.byteToShort(response.getData()[0], response.getData()[1]);
			if(errorReturnValue <request.getESuccessLo() || errorReturnValue > request.getESuccessHi()) {
		        err.setPriErrorCode('\0');
		        err.setErrorCode('\u001e');
		        err.setFileErrorCode((char)errorReturnValue);
		        err.setError(true);
		    }
        }

            // The TMF check runs only when the earlier check flagged no error, so at most one of
            // the two codes is set.
            if(!err.isError() && writeRead && request.geteTMFOption()==CSLCommandValues.SERVER_MANAGED_TMF ) {
                if (response.getData()==null || response.getData().length < 2) {
                CSLOptions.getLogger().error(SIGNATURE, "Error detected: responds data from server is null");
                err.setError(true);
                throw new CSLException("responds data from server is null");
            }
            short tmfReturnValue = CSLDataConversion.byteToShort(response.getData()[0], response.getData()[1]);
            if(tmfReturnValue <request.getUiSuccessLo() || tmfReturnValue > request.getUiSuccessHi()) {
                err.setPriErrorCode('\0');
                err.setErrorCode('\u001d');
                err.setFileErrorCode((char)tmfReturnValue);
                err.setError(true);
                err.setError((short) 29);
            }
        }

        if (err.isError()) {
        	CSLOptions.getLogger().warning(SIGNATURE, "Error detected: " + err.getErrorText()+" code "+ err.composeErrorCode());
            // Error details are copied to the calling I/O process only when the query was created
            // from one.
            if (process != null) {
            	process.setError(err.getError());
            	process.setErrorType(err.getErrorType());
            	process.setFileError(err.getFileError());
            	process.setErrorString(err.getErrorText());
            }

            throw new CSLErrorException(err, response.getData(), session.getCSLOptions().getCSL_CodePage());
        }
    }

    public void run() {
        try {
            doQuery();
        } catch(Exception e) {
            // An exception ends the thread quietly; callers learn the outcome only through
            // fireResponseReceived.
            return;
        } finally {
        	// This runs on every outcome, so listeners are told even after a failure, with err
        	// flagged. response may then be null if the failure came before it was set.
        	session.fireResponseReceived(response, err);
        }
    }

    /**
     * Sets a new request for this object
     */
    public void setRequest(CSLRequestObj request) {
    	this.request=request;
    }
    
	public void sessionError(IOException e) {
		
	}
}
