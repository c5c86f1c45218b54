/*
 * Adapts a caller-supplied InputStream as a read-only LocationSpec. Its reader decodes with the
 * platform default charset, getResult throws, getTestResult returns null, and the name is fixed
 * while setName does nothing.
 */
package com.soltenor.csl.io;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

public class InputLocationSpec extends LocationSpec{
	InputStream input = null;

	public InputLocationSpec(InputStream input) {
		super();
		setInput(input);
	}

	@Override
	protected Reader getSource() throws LocationException {
		return new InputStreamReader(getInput());
	}

	@Override
	protected Writer getResult() throws LocationException {
		throw new LocationException("not used");
	}

	@Override
	public String getName() {
		return "InputStreamLocationSpec";
	}

	@Override
	public void setName(String name) {
	}

	public InputStream getInput() {
		return input;
	}

	public void setInput(InputStream input) {
		this.input = input;
	}

	@Override
	protected Writer getTestResult() throws LocationException {
		return null;
	}

}
