/*
 * Moves XML between a DOM and a storage medium that subclasses supply through getSource and
 * getResult. loadDocument runs the source text through getDocumentTransformer into a new Document.
 * saveDocument serializes the DOM, strips blank lines, reparses it, writes it to the result writer
 * through either that transformer or a cached compiled stylesheet, and then closes the writer. The
 * schema field chooses the path: when it is null, an identity transform with two-space indentation
 * is used; otherwise it names a stylesheet loaded from the classpath or from under a src
 * directory. Entries added with setParameter are passed to the transformer on every load and save.
 */
package com.soltenor.csl.io;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * LocationSpec defines both a source and context for an XML listing.
 */
public abstract class LocationSpec {
	/**
	 * Schema to use for XSL transformations.
	 */
	String schema;

	/** Package name for the generated source. */
	String packageName;

	/**
	 * Parameter list to be used for transformations.
	 */
	Hashtable parameterList = new Hashtable();

	/**
	 * Compiled stylesheets keyed by name and shared by every instance, so each stylesheet is
	 * parsed once per class loader. Hashtable synchronizes access, and each call still makes a
	 * fresh Transformer from the Templates.
	 */
	private static Map CACHE = new Hashtable();
	private String xslFileName;
	private Transformer transformer;
	
	/**
	 * Returns a new Transformer built from cached Templates, compiling and caching them on the
	 * first request for a name. The stylesheet text is read from getSchema(), first as a classpath
	 * resource and otherwise as a file, so /a/b.xsl falls back to src/a/b.xsl. Any failure to open
	 * the stream is rethrown as TransformerException.
	 */
	protected Transformer getXslTransformer(String theXslFileName)
			throws TransformerConfigurationException, TransformerException {
		xslFileName = theXslFileName;
		Templates templates = (Templates) CACHE.get(theXslFileName);
		if (templates == null) {
			InputStream xslStream = null;
			try {
				xslStream = getClass().getResourceAsStream(
						getSchema());

				if (xslStream == null)
					xslStream = new FileInputStream("src" + getSchema());
			} catch (Exception e) {
				throw new TransformerException(e.getLocalizedMessage(), e);
			}
			TransformerFactory factory = TransformerFactory.newInstance();
			Source xsl = new StreamSource(xslStream);

			// The stream is closed in finally even when compilation fails, and only Templates that
			// compiled successfully reach the cache.
			try {
				templates = factory.newTemplates(xsl);
			} finally {
				closeQuietly(xslStream);
			}
			CACHE.put(theXslFileName, templates);
			
		}
		transformer = templates.newTransformer();
		transformer.setOutputProperty("indent", "yes");
		transformer.setOutputProperty(	
				"{http://xml.apache.org/xslt}indent-amount", "2");
		return transformer;
	}

	/**
	 * Close failures are swallowed so they cannot replace the caller's result or exception; null
	 * is accepted for the case where no stream was opened.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null)
			return;
		try {
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Constructor.
	 */
	public LocationSpec() {
		// A null schema selects the plain identity transform for both load and save, and the
		// package name starts empty rather than null.
		setSchema(null);
		setPackageName("");
	}
	
	/**
	 * Serializes the node with an identity transform into a string with two-space indentation.
	 * When the JVM default encoding is UTF-8, the text is returned as is. Otherwise, everything up
	 * to the first '<' after the first "<?" is replaced by a UTF-8 declaration, and the rest is
	 * round-tripped through its UTF-8 bytes. Failures are printed and yield null.
	 */
	private String getDocumentAsUtf8String(Node doc) {
		try {
			DOMSource domSource = new DOMSource(doc);
	        StringWriter writer = new StringWriter();
	        StreamResult result = new StreamResult(writer);
	        TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer transformer = tf.newTransformer();
	        transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(domSource, result);		
			if (System.getProperty("file.encoding").equalsIgnoreCase("UTF-8")) {
				return writer.toString();
			} else {
				try {
					int indxOfProlog = writer.toString().indexOf("<?");
					if (indxOfProlog >= 0) {
				        int indxOfContent = writer.toString().indexOf("<", indxOfProlog+2);
				        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" + new String(writer.toString().substring(indxOfContent).getBytes("UTF-8"));
					} else {
				        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" + new String(writer.toString().getBytes("UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return null;
			}
			
		} catch (TransformerException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Pushes a DOM back into the storage medium for the LocationSpec.
	 * 
	 * @param doc
	 *            Document to save.
	 * @throws LocationException
	 * @throws IOException
	 * @throws TransformerException
	 */
	public void saveDocument(Node doc) throws LocationException, IOException,
			TransformerException {
		Source source = null;
		// The DOM is first flattened to text so that whitespace-only lines can be removed by the
		// regex below; for example, "a\n  \nb" becomes "a\nb" before reparsing.
		String xmlString = getDocumentAsUtf8String(doc);
		// Remove blank lines.
		xmlString = xmlString.replaceAll("(?m)^\\s*$[\n\r]{1,}", "");
		// Reparses the cleaned text into a new Document. If the parser cannot be configured or the
		// text does not parse, the error is printed and the original node is used instead.
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document newDoc = docBuilder.parse(new ByteArrayInputStream(xmlString.getBytes()));
			source = new DOMSource(newDoc);
			StringWriter xmlStringWriter = new StringWriter();
			StreamResult result = new StreamResult(xmlStringWriter);

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			source = null;
		} catch (SAXException sae) {
			sae.printStackTrace();
			source = null;
		}

		if (source == null) {
			source = new DOMSource(doc);
		}

		// Output goes to the subclass writer. A non-null schema is taken through the stylesheet
		// cache; otherwise the identity transformer is used.
		StreamResult result = new StreamResult(getResult());
		Transformer transformer;
		String schema_path = getSchema();
		if (schema_path == null) {
			transformer = getDocumentTransformer();
		} else {
			transformer = getXslTransformer(schema_path);
		}
		// Parameters are applied to this fresh transformer each time, so values changed with
		// setParameter take effect on the next save.
		Enumeration keys = parameterList.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			transformer.setParameter(key, parameterList.get(key));
		}
		// Saved output is declared UTF-8 whatever the JVM default encoding is.
		transformer.setOutputProperty("encoding", "UTF-8");
		transformer.transform(source, result);
		// The writer is flushed and closed after each save, so a getResult writer serves one save
		// unless its close leaves it usable, as with PrintSpec and the StringWriter in
		// StringLocationSpec.
		result.getWriter().flush();
		result.getWriter().close();
	}

	/**
	 * Loads a DOM from the source medium for this LocationSpec.
	 * 
	 * @return Document from the source stream.
	 * @throws LocationException
	 * @throws IOException
	 * @throws TransformerException
	 */
	public Document loadDocument() throws LocationException, IOException,
			TransformerException {
		// Reads the subclass source into a DOMResult through getDocumentTransformer. With a schema
		// set, the loaded Document is therefore the stylesheet's output rather than the source
		// itself.
		DOMResult result = new DOMResult();
		StreamSource source = new StreamSource(getSource());

		Transformer trans = getDocumentTransformer();
		Enumeration keys = parameterList.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			trans.setParameter(key, parameterList.get(key));
		}
		trans.setOutputProperty("encoding", System.getProperty("file.encoding"));
		trans.transform(source, result);

		return (Document) result.getNode();
	}

	/**
	 * Create a new DOM.
	 * 
	 * @return A new empty document.
	 * @throws ParserConfigurationException
	 */
	public Document newDocument() throws ParserConfigurationException {
		// Each call builds a new DocumentBuilder, so the empty Document is not tied to any loaded
		// one.
		return getDocumentBuilder().newDocument();
	}

	/**
	 * Retrieves a reader which accesses a DOM from this LocationSpec.
	 * 
	 * @return Reader which is opened on a DOM.
	 */
	protected abstract Reader getSource() throws LocationException;

	/**
	 * Retrieves a writer which writes a DOM to this LocationSpec.
	 * 
	 * @return Writer which is opened on a DOM.
	 */
	protected abstract Writer getResult() throws LocationException;

	protected abstract Writer getTestResult() throws LocationException;
	
	/**
	 * Retrieves a DocumentBuilder useful for creating new DOMs.
	 * 
	 * @return A DocumentBuilder for this location spec.
	 */
	protected DocumentBuilder getDocumentBuilder()
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder();
	}

	/**
	 * Retrieves a Transformer object for this location spec, using the
	 * schema as stylesheet if one is set.
	 * 
	 * @return A Transformer for this location spec.
	 * @throws TransformerException
	 */
	protected Transformer getDocumentTransformer()
			throws TransformerException {
		// Unlike getXslTransformer, this compiles the stylesheet on every call without caching.
		// Both paths set the same two-space indentation, and any failure to open or compile is
		// wrapped in TransformerException while the stream is still closed in finally.
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = null;

		if (getSchema() == null) {
			transformer = factory.newTransformer();
			transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty(	
					"{http://xml.apache.org/xslt}indent-amount", "2");
			return transformer;
		}
		InputStream xslStream = null;
		try {
			xslStream = getClass().getResourceAsStream(
					getSchema());
			if(xslStream==null)
				xslStream = new FileInputStream("src" + getSchema());
			transformer = factory.newTransformer(new StreamSource(xslStream));
			transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty(	
					"{http://xml.apache.org/xslt}indent-amount", "2");
			return transformer;
		} catch (Exception e) {
			throw new TransformerException(e.getLocalizedMessage(), e);
		} finally {
			closeQuietly(xslStream);
		}

	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * The schema selectors default to false, and setTarget and createPackageFolder do nothing;
	 * subclasses may override them.
	 */
	public boolean useServiceSchema() {
		return false;
	}

	public boolean useDefinitionSchema() {
		return false;
	}

	public boolean useMessageSchema() {
		return false;
	}

	public void setTarget(int target) {
	}

	public void createPackageFolder() {
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String name) {
		packageName = name;
	}

	public abstract String getName();

	public abstract void setName(String name);

	/**
	 * Stored values are passed as stylesheet parameters on later loads and saves; Hashtable throws
	 * NullPointerException for a null name or value.
	 */
	public void setParameter(String aParamName, String aParamValue) {
		parameterList.put(aParamName, aParamValue);
	}
}
