/*
 * Keeps a document as an XML string. loadDocument parses the current xml text, and saveDocument
 * writes into a StringWriter that is reused between saves, then copies its contents back into xml.
 * The no-argument constructor starts with empty text.
 */
package com.soltenor.csl.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public class StringLocationSpec extends LocationSpec {

	String xml = null;

	String name = "StringLocationSpec";
	
	StringWriter writer = null;

	public StringLocationSpec(String xml) {
		super();
		setXml(xml);
	}
	
	public StringLocationSpec(){
		this("");
	}
	

	/* (non-Javadoc)
	 * @see com.soltenor.csl.io.LocationSpec#saveDocument(org.w3c.dom.Node)
	 */
	public void saveDocument(Node doc) throws LocationException, IOException,
			TransformerException {
		// The shared buffer is emptied before each save so the new output replaces the previous
		// one instead of being appended to it. On the first save the writer is still null, and
		// getResult creates it.
		if(writer != null)
			writer.getBuffer().setLength(0);
		super.saveDocument(doc);

		// post process.
		setXml(writer.getBuffer().toString());
	}

	protected Reader getSource() throws LocationException {
		return new StringReader(getXml());
	}

	protected Writer getResult() throws LocationException {
		if(writer == null)
			writer = new StringWriter();		
		return writer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	protected Writer getTestResult() throws LocationException {
		return null;
	}
}
