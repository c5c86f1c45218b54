/*
 * Loads documents from the Reader given at construction, and saving always fails because getResult
 * throws. The same Reader is returned on every call, so a second load starts wherever the first
 * left off.
 */
package com.soltenor.csl.io;

import java.io.Reader;
import java.io.Writer;

public class ReaderLocationSpec extends LocationSpec {

	Reader input = null;

	public ReaderLocationSpec(Reader input) {
		super();
		this.input = input;
	}

	protected Reader getSource() throws LocationException {
		return input;
	}

	protected Writer getResult() throws LocationException {
		throw new LocationException("not used");
	}

	public String getName() {
		return "ReaderLocationSpec";
	}

	public void setName(String name) {
		// no storable name.
	}

	protected Writer getTestResult() throws LocationException {
		return null;
	}
}
