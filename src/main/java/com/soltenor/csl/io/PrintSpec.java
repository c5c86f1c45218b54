/*
 * Prints documents to standard output through the print-schema stylesheet set in the constructor,
 * so saveDocument applies that stylesheet before writing. getSource returns null.
 */
package com.soltenor.csl.io;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class PrintSpec extends LocationSpec {

	final static String PRINTSCHEMA = "/com/soltenor/csl/studio/base/util/print-schema.xsl";

	public PrintSpec() {
		setSchema(PRINTSCHEMA);
	}

	public String getName() {
		return "printSpec";
	}

	public void setName(String name) {
		// this location spec has no name
	}

	protected Reader getSource() throws LocationException {
		return null;
	}

	protected Writer getResult() throws LocationException {
		Writer writer = null;
		try {
			// Overriding close so it only flushes lets saveDocument finish without closing
			// System.out, so repeated prints keep working.
			writer = new OutputStreamWriter(System.out) {
				public void close() throws IOException {
					flush(); // standard output stays open
				}
			};
		} catch (Exception e) {
			throw new LocationException("print: " + e.getLocalizedMessage(), e);
		}
		return writer;
	}

	protected Writer getTestResult() throws LocationException {		
		return null;
	}

}
