/*
 * Writes saved documents to the Writer given at construction, and loading always fails because
 * getSource throws. saveDocument closes this writer after the first save.
 */
package com.soltenor.csl.io;

import java.io.Reader;
import java.io.Writer;

public class WriterLocationSpec extends LocationSpec {

	Writer output = null;

	public WriterLocationSpec(Writer out) {
		super();
		output = out;
	}

	protected Reader getSource() throws LocationException{
		throw new LocationException("not used");
	}
	
	protected Writer getResult() throws LocationException{
		return output;
	}

	public String getName() {
		return "WriterLocationSpec";
	}

	public void setName(String name) {
		// no storable name.
	}

	protected Writer getTestResult() throws LocationException {
		return null;
	}
	
}
