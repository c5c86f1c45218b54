package com.soltenor.csl.adapter;

import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLOptions;

/**
 * Defines set of APIs for transaction control
 * <p>
 * <p>
 * begin begins transaction in case of errors a CSLException is thrown.
 * <p>
 * commit commits changes in case of errors a CSLException is thrown.
 * <p>
 * rollback rolls back changes in case of errors a CSLException is thrown.
 */
public class TransactionManager {
    /*
    * identifies version
    * This is a common banner to identify the version
    */
    public static final java.lang.String VERSION_ID = "$Id: TransactionManager.java,v 1.1 2008-01-17 14:09:14 jdoe Exp $";

    /**
     * Commit and rollback assume that begin was called on this same connection object.
     */
    CSLMessageConnection_Impl connection = null;

    public TransactionManager(CSLMessageConnection_Impl c) {
        this.connection = c;
    }

    /**
     * begins transaction
     * <p>
     *
     * @throws CSLException in case of error
     */
    public void begin() throws CSLException {
        final String SIGNATURE = "begin()";
        CSLOptions.getLogger().debug(SIGNATURE, "enter " + SIGNATURE);

        try {
            // Only begin connects on demand. Commit and rollback fail instead of reconnecting.
            if (!connection.isServerConnected()) {
                connection.connectCSLServer();
            }
            // Connecting can still leave the connection without an I/O process, so this is checked
            // after the connect attempt.
            if (connection.getIoProcess() == null) {
                throw new CSLException("Begin transaction failed: connection is still down ");
            }

            connection.getIoProcess().CSLBeginTransaction();

        } catch (Exception ex) {
            CSLException re = new CSLException("Begin transaction failed due to " +
                    ex.getMessage());
            throw re;
        }
        // The exit trace is logged only when the call succeeds.
        CSLOptions.getLogger().debug(SIGNATURE, "exit " + SIGNATURE);
    }

    /**
     * commits transaction
     * <p>
     *
     * @throws CSLException in case of error
     */
    public void commit() throws CSLException {
        final String SIGNATURE = "commit()";
        CSLOptions.getLogger().debug(SIGNATURE, "enter " + SIGNATURE);

        try {
            // Unlike begin, a dropped connection is reported as an error here.
            if (!connection.isServerConnected()) {
                throw new CSLException("Commit transaction failed: connection is down ");
            }
            if (connection.getIoProcess() == null) {
                throw new CSLException("Commit transaction failed: connection is still down ");
            }
            connection.getIoProcess().CSLEndTransaction();
        } catch (Exception ex) {
            CSLException re = new CSLException("Commit transaction failed due to " +
                    ex.getMessage());
            throw re;
        }
        CSLOptions.getLogger().debug(SIGNATURE, "exit " + SIGNATURE);
    }

    /**
     * rollback transaction
     * <p>
     *
     * @throws CSLException in case of error
     */
    public void rollback() throws CSLException {
        final String SIGNATURE = "rollback()";
        CSLOptions.getLogger().debug(SIGNATURE, "enter " + SIGNATURE);
        try {
            if (!connection.isServerConnected()) {
                throw new CSLException("Rollback transaction failed: connection is down ");
            }
            if (connection.getIoProcess() == null) {
                throw new CSLException("Rollback transaction failed: connection is still down ");
            }
            connection.getIoProcess().CSLAbortTransaction();
        } catch (Exception ex) {
            CSLException re = new CSLException("Rollback transaction failed due to " +
                    ex.getMessage());
            throw re;
        }
        CSLOptions.getLogger().debug(SIGNATURE, "exit " + SIGNATURE);

    }
}
