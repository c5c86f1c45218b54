package com.soltenor.util.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltenor.os.OSDeterminerImplSimple;

import java.io.IOException;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import standin.WindowsStandIns;

/** `net config workstation` runs the stand-in in stubs/windows/bin, first on the test JVM's PATH. */
public class WinDomainUserGetterTest {

	/**
	 * Both values are captured at class load, before any test changes them, so restore can bring
	 * them back.
	 */
	private static final String OS = System.getProperty("os.name");
	private static final String USER = System.getProperty("user.name");

	private static void runOn(String os) throws Exception {
		WindowsStandIns.osName(os);
		WinDomainUserGetter.setOSDeterminer(new OSDeterminerImplSimple());
	}

	@After
	public void restore() throws Exception {
		System.setProperty("user.name", USER);
		runOn(OS);
	}

	@Test
	public void findsTheUserInTheOutputInItsSpelling() throws Exception {
		runOn("Windows 10");
		// The expected result is USER in its original spelling, so the name is matched ignoring
		// case and returned as the command's output writes it.
		System.setProperty("user.name", USER.toUpperCase(Locale.ROOT));
		assertEquals(USER, WinDomainUserGetter.getWindowsDomainUser());
	}

	@Test
	public void failsWhenTheUserIsNotInTheOutputOrNotOnWindows() throws Exception {
		runOn("Windows 10");
		System.setProperty("user.name", "no-such-user");
		expectIOException("User name not found in output of net config workstation");
		// Back on the JVM's own os.name, the getter is expected to refuse, so this test assumes it
		// runs on a host that is not Windows.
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
