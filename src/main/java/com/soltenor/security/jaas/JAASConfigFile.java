package com.soltenor.security.jaas;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class JAASConfigFile
{

    protected List<JAASConfigEntry> configEntries = new ArrayList<JAASConfigEntry>();
    protected JAASConfigFormatter formatter = new JAASConfigFormatterImpl();

    /**
     * This method creates a temporary file for the JAAS configuration entries
     * saved in this object. The file is automatically removed if the JVM is shut down by exit.
     * @return the canonical path to the created file
     * @throws Exception
     */
    public String writeToFile() throws Exception
    {
        // The file goes in the default temp directory with a generated name such as
        // "jaas123.conf".
        return writeToTemporaryFile("jaas", ".conf");
    }

    /**
     * Writes the config entries set to a file, overwrites it if it already
     * exists.
     * 
     * @param f
     *            File object where the contents get saved to
     * @return canonical path to the file
     * @throws Exception
     */
    public String writeToFile(File f) throws Exception
    {

        // The written text comes only from the formatter and its own entries.
        InputStream in = formatter.formatAndWriteAsInputStream();

        BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));

        // FileWriter truncates an existing file. The stream is read with the platform default
        // charset, and println writes platform line endings.
        PrintWriter writer = new PrintWriter(new FileWriter(f));
        String currentLine = streamReader.readLine();
        while (currentLine != null)
        {
            writer.println(currentLine);
            currentLine = streamReader.readLine();
        }

        writer.close();

        return f.getCanonicalPath();
    }

    /**
     * Writes the config entries set to a file, overwrites it if it already
     * exists
     * 
     * @param filename
     * @return canonical path to the file
     * @throws Exception
     */
    public String writeToFile(String filename) throws Exception
    {
        return writeToFile(new File(filename));
    }

    /**
     * Writes the config entries set to a temporary file and sets the file to
     * 'deleteOnExit'
     * 
     * @param prefix
     * @param suffix
     * @return
     * @throws Exception
     */
    public String writeToTemporaryFile(String prefix, String suffix) throws Exception
    {

        File f = File.createTempFile(prefix, suffix);
        // Deletion is registered before writing, so a partly written file is still removed on
        // normal JVM exit. It is not removed if the JVM is killed.
        f.deleteOnExit();
        writeToFile(f);
        return f.getCanonicalPath();
    }

    /**
     * Sets an alternative implementor of the JAAS config formatter interface. It
     * will be used for inputstream formatting.
     * 
     * @param formatter
     * @return
     */
    public JAASConfigFile setJAASConfigFormatter(JAASConfigFormatter formatter)
    {
        // A null argument keeps the current formatter.
        if (formatter != null)
        {
            // keep default if given is null
            this.formatter = formatter;
        }
        return this;
    }

}
