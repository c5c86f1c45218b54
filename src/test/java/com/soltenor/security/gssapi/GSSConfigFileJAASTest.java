/*
 * Checks that the JAAS files the project writes can be parsed by the JDK's own JavaLoginConfig
 * Configuration. The Kerberos file from GSSConfigFileJAAS must hold four entries, each with its
 * module and options. Custom entries built with JAASConfigEntryImpl, one of them cloned, are
 * written through JAASConfigFormatterImpl and JAASConfigFile into an existing file. The test then
 * reads them back with their flags and options.
 */
package com.soltenor.security.gssapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltenor.security.jaas.JAASConfigEntry;
import com.soltenor.security.jaas.JAASConfigEntryImpl;
import com.soltenor.security.jaas.JAASConfigFile;
import com.soltenor.security.jaas.JAASConfigFormatterImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import java.security.URIParameter;

import org.junit.Test;

/** The JAAS files the project writes are read back by javax.security.auth.login.Configuration. */
public class GSSConfigFileJAASTest {

	static Configuration read(String path) throws Exception {
		return Configuration.getInstance("JavaLoginConfig", new URIParameter(new File(path).toURI()));
	}

	@Test
	public void kerberosEntriesAreReadBack() throws Exception {
		Configuration config = read(new GSSConfigFileJAAS().writeToFile());
		// Each row gives the entry name, the login module, and the expected debug value.
		String[][] entries = { { "com.sun.security.jgss.initiate", "com.sun.security.auth.module.Krb5LoginModule", "true" },
				{ "com.ibm.security.jgss.initiate", "com.ibm.security.auth.module.Krb5LoginModule", "true" },
				{ "com.soltenor.security.krb5.realmDetermination", "com.sun.security.auth.module.Krb5LoginModule", "false" },
				{ "com.soltenor.security.krb5.realmDetermination2", "com.ibm.security.auth.module.Krb5LoginModule", "false" } };
		for (String[] e : entries) {
			AppConfigurationEntry[] read = config.getAppConfigurationEntry(e[0]);
			assertEquals(e[0], 1, read.length);
			assertEquals(e[1], read[0].getLoginModuleName());
			assertEquals(LoginModuleControlFlag.REQUIRED, read[0].getControlFlag());
			Map<String, ?> options = read[0].getOptions();
			assertEquals("true", options.get("client"));
			assertEquals("true", options.get("useTicketCache"));
			assertEquals("true", options.get("refreshKrb5Config"));
			// only the realm-determination entries turn debug off and never prompt
			assertEquals(e[0], e[2], options.get("debug"));
			// doNotPrompt is "true" where debug is "false", and absent where debug is "true".
			assertEquals(e[0], e[2].equals("true") ? null : "true", options.get("doNotPrompt"));
		}
	}

	@Test
	public void ownEntriesAndCopies() throws Exception {
		// The "gone" property is added and then removed, so the options read back below contain
		// only principal.
		JAASConfigEntry entry = new JAASConfigEntryImpl().setEntryName("app").setModuleName("com.sun.security.auth.module.Krb5LoginModule")
				.setLoginFlag("optional").addModuleProperty("principal", "j.doe@LOCALHOST").addModuleProperty("gone", "x")
				.removeModuleProperty("gone");
		// The copy gets its own name, flag and extra property, while the original still reads back
		// with principal alone, so changes to the clone do not reach the original's properties.
		JAASConfigEntry copy = entry.clone().setEntryName("copy").setLoginFlag("sufficient").addModuleProperty("storeKey", "true");
		JAASConfigFormatterImpl formatter = new JAASConfigFormatterImpl();
		formatter.addConfigEntry(entry).addConfigEntry(copy);
		File file = File.createTempFile("jaas", ".conf");
		file.deleteOnExit();
		// The file starts with an "old" entry; writeToFile replaces the contents, so "old" is gone
		// when the file is read back.
		Files.write(file.toPath(), "old {\n x required;\n};\n".getBytes());
		// A null formatter set first is replaced by the later one, which is the one that writes
		// the file.
		String path = new JAASConfigFile().setJAASConfigFormatter(null).setJAASConfigFormatter(formatter).writeToFile(file.getPath());

		Configuration config = read(path);
		assertNull(config.getAppConfigurationEntry("old"));
		AppConfigurationEntry app = config.getAppConfigurationEntry("app")[0];
		assertEquals(LoginModuleControlFlag.OPTIONAL, app.getControlFlag());
		assertEquals(Map.of("principal", "j.doe@LOCALHOST"), app.getOptions());
		AppConfigurationEntry c = config.getAppConfigurationEntry("copy")[0];
		assertEquals(LoginModuleControlFlag.SUFFICIENT, c.getControlFlag());
		assertEquals("com.sun.security.auth.module.Krb5LoginModule", c.getLoginModuleName());
		assertEquals(Map.of("principal", "j.doe@LOCALHOST", "storeKey", "true"), c.getOptions());
	}
}
