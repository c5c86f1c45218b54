/*
 * Runs Installer's main in a separate JVM through WindowsStandIns, on the standin.WindowsJava8
 * class. The JVM gets a temporary java.home laid out with bin and lib/ext, then the test reads the
 * log the installer writes to lib/ext/installer.txt. Adding the stubs/jacapi folder to the class
 * path makes the source files available; leaving it out makes them missing.
 */
package com.soltenor.security.ssl.jacapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.WindowsStandIns;

/** Installer main runs on the Java 8 stand-in (standin.WindowsJava8) with a java.home laid out as Java 8's. */
public class InstallerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;

	private String install(String extraClassPath) throws Exception {
		// A new folder per test; `home` keeps it for the file checks after `install` returns.
		home = tmp.newFolder("jre8");
		new File(home, "bin").mkdir();
		new File(home, "lib/ext").mkdirs();
		WindowsStandIns.java(extraClassPath, "-Dstandin.java.home=" + home, "standin.WindowsJava8", Installer.class.getName());
		// The installer writes its log into the fake java.home, so the log is read from there.
		return new String(Files.readAllBytes(new File(home, "lib/ext/installer.txt").toPath()));
	}

	@Test
	public void copiesTheThreeFilesIntoJavaHome() throws Exception {
		String log = install(":stubs/jacapi");
		assertTrue(log, log.contains("main jar installed") && log.contains("Completed"));
		for (String file : new String[] { "bin/jacapi.dll", "lib/ext/keyonJACAPI.jar", "lib/ext/soltenor-ssllib.jar" }) {
			assertTrue(file, new File(home, file).isFile());
		}
	}

	@Test
	public void aMissingSourceFileStopsTheInstallation() throws Exception {
		String log = install("");
		assertTrue(log, log.contains("jacapi installation error: installer not able to upload jacapi dll: no recource found in archive: jacapi.dll"));
		assertTrue(log, log.contains("Completed"));
		// The failed dll copy stops the installation, so the dll is absent and the later jar is
		// never copied either, although the log still ends with "Completed".
		assertFalse(new File(home, "bin/jacapi.dll").exists());
		assertFalse(new File(home, "lib/ext/keyonJACAPI.jar").exists());
	}
}
