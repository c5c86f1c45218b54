/*
 * Writes saved documents to a caller's OutputStream, and cannot be loaded from because getSource
 * always throws. getResult wraps the stream in a new OutputStreamWriter with the platform default
 * charset on each call. Because saveDocument closes that writer, the underlying stream is closed
 * after one save.
 */
package com.soltenor.csl.io;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class OutputLocationSpec extends LocationSpec {

	OutputStream output = null;

	public OutputLocationSpec(OutputStream out) {
		super();
		setOutput(out);
	}

	protected Reader getSource() throws LocationException{
		throw new LocationException("not used");
	}
	
	protected Writer getResult() throws LocationException{
		return new OutputStreamWriter(getOutput());
	}

	public String getName() {
		return "OutputStreamLocationSpec";
	}

	public void setName(String name) {
		// no storable name.
	}

	public OutputStream getOutput() {
		return output;
	}

	public void setOutput(OutputStream output) {
		this.output = output;
	}

	protected Writer getTestResult() throws LocationException {
		return null;
	}
	
}
