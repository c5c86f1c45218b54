package com.soltenor.csl.service;

import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLIOProcess;

import java.io.IOException;

/**
 * This class provides the functionality of explicit transactions with local TMF i.e.
 * one transaction runs within one CSL process.
 */
public class CSLLocalTransaction {
	
	/** A central I/O process */
	CSLIOProcess process;
	
	/**
	 * Constructs a CSLLocalTransaction object with specified CSLIOProcess.
	 * @param process I/O process  
	 */
	protected CSLLocalTransaction(CSLIOProcess process) {
		// Services built with CSLService(CSLLocalTransaction) reuse this same process, so begin,
		// commit and rollback here apply to the calls those services make.
		this.process = process;
	}

	/** Returns central <code>CSLIOProcess</code> of a service associated with
	 *  this transaction.
	 *
	 * @return <code>CSLIOProcess</code> with the CSL commands and the service session
	 */
	protected CSLIOProcess getIOProcess() {
		// Returns the shared process itself, so work done through it runs inside whatever
		// transaction this object began.
		return process;
	}
	
	/**
	 * Starts a local transaction.
	 * <code>CSLException</code> is thrown in case of errors during this operation.
	 * After a transaction is begun, all operations will fail until the commit operation 
	 * or rollback operation is successfully invoked.
	 * The state of the transaction is undefined after an error operation,
	 * and the proper method to use is {@link #rollback rollback}.
	 * This operation has no effect on a transaction started prior to the call.
	 * @see #commit
	 * @see #rollback
	 */
	public void begin() throws CSLException, IOException {
		// Delegates straight to the shared process; this class keeps no transaction state of its
		// own.
		process.CSLBeginTransaction();
	}
	
	/**
	 * Commits current local transaction.
	 * <code>CSLException</code> is thrown in case of errors during this operation.
	 * After a transaction is committed, all operations will fail until the begin operation 
	 * is successfully invoked.
	 * The state of the transaction is undefined after an error operation,
	 * and the proper method to use is {@link #rollback rollback}.
	 * This operation has no effect on a transaction not started before.
	 * @see #begin
	 * @see #rollback
	 */
	public void commit() throws CSLException, IOException {
		// Commit maps to CSLEndTransaction on the shared process.
		process.CSLEndTransaction();
	}
	
	/**
	 * Rolls back current local transaction.
	 * <code>CSLException</code> is thrown in case of errors during this operation.
	 * After a transaction is rolled back, all operations will fail until the begin operation 
	 * is successfully invoked.
	 * This operation has no effect on a transaction not started before.
	 * @see #begin
	 * @see #commit
	 */
	public void rollback() throws CSLException, IOException {
		// Rollback maps to CSLAbortTransaction on the shared process.
		process.CSLAbortTransaction();
	}
}
