/*
 * Contract for a client connection to a CSL server: connecting, closing or discarding the
 * connection, and sending a request to a named server, with optional pathmon and system overrides,
 * either as raw streams or as streamable objects filled in place. It also covers listeners for
 * incoming messages, trace settings, a counter, and access to helper managers and the IO process.
 */
package com.soltenor.csl.adapter;

import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLIOProcess;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.CSLStreamable;
import com.soltenor.util.Version;

public interface CSLMessageConnection {

	void connectCSLServer() throws CSLException;

	void closeCSLConnection();

	void destroyCSLConnection();

	CSLInputStream send(CSLOutputStream requestMessage, String pathmon,
			String system, String server) throws CSLException;

	void send(CSLStreamable requestMessage, CSLStreamable replyMessage,
			String pathmon, String system, String server) throws CSLException;

	void registerMessageListener(CSLMessageListener listener)
			throws CSLException;

	void unregisterMessageListener(CSLMessageListener listener)
			throws CSLException;

	int getCounter();

	boolean isServerConnected() throws CSLException;

	TransactionManager getTransactionManager();

	EvaluationManager getEvaluationManager();

	CSLIOProcess getIoProcess();

	public void setTraceParameters(int reqDumpSize, int reqDumpOffset,
			int repDumpSize, int repDumpOffset);
	Version
	getVersion();
	
	public void setReplySize(Integer size);
}
