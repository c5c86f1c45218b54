package com.soltenor.ssl.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class provides tools to process trusted fingerprint files.
 */
public class FileUtil {

    private static BufferedReader stdinReader;

    /**
     * This method loads the trusted fingerprints of a given properties file into a Vector
     * 
     * <pre>
     * public static Vector trustedCAFileToVector(String filename) throws IOException
     * </pre>
     * 
     * @param fileName - Name of the trusted fingerprint file
     * @return Vector - Vector of trusted fingerprints
     * @throws IOException
     */
    public static Vector trustedCAFileToVector(String fileName) throws IOException {

        Properties trustedCAs = new Properties();
        // Each property value is one hex-encoded fingerprint. The key (the CA name) is only used
        // to look the value up.
        FileInputStream in = new FileInputStream(fileName);
        try {
            trustedCAs.load(in);
        } finally {
            in.close();
        }
        Vector v = new Vector();

        // Properties enumerates in hash order, so the vector order does not follow the line order
        // of the file.
        for (Enumeration e = trustedCAs.propertyNames(); e.hasMoreElements();) {

            String caName = (String) e.nextElement();
            // Surrounding whitespace is trimmed before the hex is decoded.
            String fingerprint = trustedCAs.getProperty(caName).trim();

            v.addElement(Converter.fromHexString(fingerprint));
        }

        return v;
    }

    /**
     * This method loads an multidimensional byte array from a given properties file
     * 
     * <pre>
     * public static byte[][] trustedCAFileToByteArray(String fileName) throws IOException
     * </pre>
     * 
     * @param fileName Name of the trusted fingerprint file
     * @return byte[][]  multidimensional array of trusted fingerprints
     * @throws IOException while load properties file
     */
    public static byte[][] trustedCAFileToByteArray(String fileName) throws IOException {

        Properties trustedCAs = new Properties();
        FileInputStream in = new FileInputStream(fileName);
        try {
            trustedCAs.load(in);
        } finally {
            in.close();
        }

        // This Properties has no defaults, so size() equals the number of keys enumerated below
        // and every slot gets filled.
        byte[][] byteArray = new byte[trustedCAs.size()][];

        // ---
        // Iterate over the all CA names in the file/property list
        // ---
        int ca = 0;
        // ca advances once per key, so slot ca always matches the key just read.
        for (Enumeration e = trustedCAs.propertyNames(); e.hasMoreElements(); ++ca) {
            String caName = (String) e.nextElement();
            String fingerprint = trustedCAs.getProperty(caName).trim();

            byteArray[ca] = Converter.fromHexString(fingerprint);
        }

        return byteArray;
    }

    /**
     * This method reads the input from the keyboard
     * 
     * <pre>
     * public static String stdinToString() throws IOException
     * </pre>
     * 
     * @return String contains input read from the keyboard
     * @throws IOException while read from System input
     */
    public static String stdinToString() throws IOException {
        BufferedReader buffRead = stdinReader();
        // Returns one line without its terminator, or null at end of input.
        return buffRead.readLine();
    }

    /**
     * One reader serves every call, so the lines it has read ahead are not lost. It wraps System.in
     * as it is at the first call.
     */
    private static synchronized BufferedReader stdinReader() {
        if (stdinReader == null) {
            stdinReader = new BufferedReader(new InputStreamReader(System.in));
        }
        return stdinReader;
    }

    /**
     * This method adds fingerprints to an existing byte array
     * 
     * <pre>
     * public static byte[][] addFingerprintsToByteArray(byte[][] source, Collection adds)
     * </pre>
     * 
     * @param source base byte array
     * @param adds items to add
     * @return byte[][] the result byte array
     */
    public static byte[][] addFingerprintsToByteArray(byte[][] source, Collection adds) {

        // Source entries are copied by reference, so the inner arrays are shared. Example: 3
        // source entries plus 2 adds give length 5, and the adds land at indices 3 and 4.
        int length = source.length + adds.size();
        byte[][] newSource = new byte[length][];
        int i;
        for (i = 0; i < source.length; i++) {
            newSource[i] = source[i];
        }

        // i continues from source.length. Every element of adds must be a hex String, or the cast
        // throws ClassCastException.
        for (Iterator iter = adds.iterator(); iter.hasNext(); ++i) {
            String fingerprint = (String) iter.next();
            newSource[i] = Converter.fromHexString(fingerprint);
        }

        return newSource;
    }
}
