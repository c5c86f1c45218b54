/*
 * Tests two configuration sources. DefaultProperties loads defaults from a properties file, a
 * stream or a Properties object and merges them under application parameters into one
 * IParamGetter. SimpleXMLConfiguration loads element values from a URL. Each test builds its input
 * in memory or in a temp file and checks the values read back through the lookup methods.
 */
package com.soltenor.config;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.util.IParamGetter;

public class ConfigTest {

	@Test
	public void applicationParametersOverrideDefaultsFromAFile() throws Exception {
		File f = File.createTempFile("defaults", ".properties");
		f.deleteOnExit();
		// The file is written as ISO-8859-1, the encoding Properties files use. The application
		// table overrides only secure.security, so the port must still come from the file.
		Files.write(f.toPath(), "secure.security=off\ncommunication.port=4000\n".getBytes("ISO-8859-1"));
		Hashtable<String, String> app = new Hashtable<>();
		app.put("secure.security", "ssl");

		DefaultProperties defaults = new DefaultProperties();
		defaults.load(f.getPath());
		IParamGetter merged = defaults.merge(new SampleParamGetter(app));

		assertEquals("ssl", merged.getParameterValue("security", "secure."));
		assertEquals("4000", merged.getParameterValue("port", "communication."));
		// The third argument is returned when prefix plus name, here just "none", is found in
		// neither source.
		assertEquals("x", merged.getParameterValue("none", "", "x"));
	}

	@Test
	public void defaultsLoadFromStreamsAndPropertiesAndSurviveAFailedLoad() throws Exception {
		DefaultProperties defaults = new DefaultProperties();
		defaults.load(new ByteArrayInputStream("a=1\n".getBytes()));
		assertEquals("1", defaults.merge(null).getParameterValue("a", ""));

		Properties p = new Properties();
		p.setProperty("b", "2");
		defaults.load(p);
		IParamGetter merged = defaults.merge(null);
		p.setProperty("b", "changed");
		// The merge result keeps "2" after p changes, while defaults() below reflects the change,
		// so the merge holds its own copy of the values.
		assertEquals("the merge works on a copy", "2", merged.getParameterValue("b", ""));

		// A path that does not exist must not throw, and the values loaded before must stay in
		// place.
		defaults.load("/nonexistent/file.properties");
		assertEquals("a failed load keeps the defaults", "changed", defaults.defaults().getProperty("b"));
	}

	@Test
	public void simpleXmlConfigurationReadsValuesFromAUrl() throws Exception {
		File f = File.createTempFile("registry", ".xml");
		f.deleteOnExit();
		// The element text " host1 " is read back as "host1", so getValue trims it.
		Files.write(f.toPath(), "<Registry><RemoteName> host1 </RemoteName><TCPIPPort>8080</TCPIPPort></Registry>".getBytes());
		SimpleXMLConfiguration c = new SimpleXMLConfiguration(f.toURI().toURL().toString());
		c.load();
		assertEquals("host1", c.getValue("RemoteName", "?"));
		assertEquals("8080", c.getValue("TCPIPPort", "?"));
		assertEquals("?", c.getValue("Missing", "?"));
		assertEquals(f.toURI().toURL().toString(), c.getValue());
	}
}
