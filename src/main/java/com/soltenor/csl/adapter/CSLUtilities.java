package com.soltenor.csl.adapter;

import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.io.FileLocationSpec;
import com.soltenor.csl.io.LocationSpec;
import com.soltenor.csl.io.StringLocationSpec;
import com.soltenor.csl.model.CSLMessage;

/**
 * A set of complementary methods for the CSL I/O API
 */
public class CSLUtilities {
    /*
     * identifies version This is a common banner to identify the version
     */
    public static final java.lang.String VERSION_ID = "$Id: CSLUtilities.java,v 1.1 2008-01-17 14:09:14 jdoe Exp $";

    public static final String CSL_HOST_NAME = "cslIpAddress";
    public static final String CSL_PORT = "cslPort";
    public static final String CSL_SYSTEM = "cslSystem";
    public static final String CSL_PATHMON = "cslPathmon";
    public static final String CSL_TIMEOUT = "cslTimeOut";
    public static final String CSL_DEFAULT_ALIAS = "cslDefaultAlias";
    public static final String CSL_GROUP_ALIAS = "cslGroupAlias";
    public static final String CSL_TERM_NAME = "cslTermName";
    public static final String CSL_VERSION = "cslVersion";
    public static final String CSL_USER_NAME = "cslUserName";
    public static final String CSL_PASSWORD = "cslPassword";
    public static final String CSL_REQUEST_MESSAGE_FILE = "cslRequestMessageFile";
    public static final String CSL_REPLY_MESSAGE_FILE = "cslReplyMessageFile";
    public static final String CSL_REPLY_MESSAGE_DIR = "cslReplyMessageDir";

    public CSLUtilities() {
        super();
    }

    /**
     * Creates and loads a CSLMessage using a content string
     * <p>
     *
     * @return CSLMessage the newly created CSLMessage
     * @throws CSLException in case of runtime error
     */
    public static CSLMessage createCSLMessage(String src) throws CSLException {
        // Any failure while loading is rethrown as a CSLException that carries only the original
        // message, so the cause and its stack trace are dropped; a null message reads "System
        // error: null".
        LocationSpec loc = new StringLocationSpec(src);
        CSLMessage message = new CSLMessage();

        try {
            message.load(loc);
            return message;
        } catch (Exception e) {
            CSLException re = new CSLException("System error: " +
                    e.getMessage());
            throw re;
        }

    }

    /**
     * Creates a CSLMessage from a content string and sequences it
     * according to a template loaded from a file
     * <p>
     *
     * @return CSLMessage the newly created CSLMessage
     * @throws CSLException in case of runtime error
     */
    public static CSLMessage createCSLMessage(String src, String[] srcFile)
            throws CSLException {
        // srcFile needs at least two entries, and only the first two are used. This line runs
        // outside the try, so a shorter array throws ArrayIndexOutOfBoundsException unwrapped.
        LocationSpec templateLoc = new FileLocationSpec(srcFile[0], srcFile[1]);
        CSLMessage templateMessage = new CSLMessage();
        // The content string is loaded before the template file is read, so a bad source string
        // fails without the file ever being opened.
        CSLMessage message = createCSLMessage(src);

        try {
            templateMessage.load(templateLoc);
            // Sequencing runs only after both messages have loaded; a failure in either step
            // surfaces as the same "System error" CSLException.
            message.sequence(templateMessage);
            return message;
        } catch (Exception e) {
            CSLException re = new CSLException("System error: " +
                    e.getMessage());
            throw re;
        }
    }

    /**
     * Creates and loads a CSLMessage from a file
     * <p>
     *
     * @return CSLMessage the newly created CSLMessage
     * @throws CSLException in case of runtime error
     */
    public static CSLMessage createCSLMessage(String[] srcFile)
            throws CSLException {
        // As with the template overload, srcFile must hold at least two entries, and an
        // out-of-range index escapes outside the try unwrapped.
        LocationSpec loc = new FileLocationSpec(srcFile[0], srcFile[1]);
        CSLMessage message = new CSLMessage();

        try {
            message.load(loc);
            return message;
        } catch (Exception e) {
            CSLException re = new CSLException("System error: " +
                    e.getMessage());
            throw re;
        }
    }

    /**
     * Transforms a CSLMessage to a string
     * <p>
     *
     * @return String containing the content of the CSLMessage
     * @throws CSLException in case of runtime error
     */
    public static String transform2String(CSLMessage msg)
            throws CSLException {
        StringLocationSpec loc = new StringLocationSpec();
        try {
            msg.save(loc);
        } catch (Exception e) {
            CSLException re = new CSLException("System error: " +
                    e.getMessage());
            throw re;
        }
        // Reached only if save succeeded; the string returned is whatever XML the location spec
        // collected.
        return loc.getXml();
    }
}
