package com.soltenor.util.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltenor.os.OSDeterminerImplSimple;

import java.io.IOException;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs `net config workstation` through the stand-in in stubs/windows/bin, which the build puts
 * first on the PATH of the test JVM.
 */
public class WinDomainUserGetterTest {

	private static final String OS = System.getProperty("os.name");
	private static final String USER = System.getProperty("user.name");

	@BeforeClass
	public static void startProcessesAsOnLinux() throws Exception {
		// JDK 17 picks its process launcher from os.name once, and refuses "Windows" on Linux.
		Class.forName("java.lang.ProcessImpl");
	}

	private static void runOn(String os) {
		System.setProperty("os.name", os);
		WinDomainUserGetter.setOSDeterminer(new OSDeterminerImplSimple());
	}

	@After
	public void restore() {
		System.setProperty("user.name", USER);
		runOn(OS);
	}

	@Test
	public void findsTheUserInTheOutputInItsSpelling() throws Exception {
		runOn("Windows 10");
		System.setProperty("user.name", USER.toUpperCase(Locale.ROOT));
		assertEquals(USER, WinDomainUserGetter.getWindowsDomainUser());
	}

	@Test
	public void failsWhenTheUserIsNotInTheOutputOrNotOnWindows() throws Exception {
		runOn("Windows 10");
		System.setProperty("user.name", "no-such-user");
		expectIOException("User name not found in output of net config workstation");
		runOn(OS);
		System.setProperty("user.name", USER);
		expectIOException("Wrong operating system detected, this workaround can only be used on windows!");
	}

	private static void expectIOException(String message) {
		try {
			WinDomainUserGetter.getWindowsDomainUser();
			fail("no IOException");
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
