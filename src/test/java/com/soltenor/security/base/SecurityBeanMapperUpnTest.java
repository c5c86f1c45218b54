package com.soltenor.security.base;

import static org.junit.Assert.assertEquals;

import com.soltenor.demoutils.SampleParamGetter;

import java.util.Hashtable;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import standin.WindowsStandIns;

/** The user principal of the SSH settings; on "Windows" through the `net` stand-in on the PATH. */
public class SecurityBeanMapperUpnTest {

	private static final String OS = System.getProperty("os.name");
	private static final String USER = System.getProperty("user.name");

	@After
	public void restore() throws Exception {
		WindowsStandIns.osName(OS);
		System.setProperty("user.name", USER);
	}

	/**
	 * The arguments alternate key, value, key, value, and "secure.security" is always set to
	 * "ssh".
	 */
	private static String upn(String... keysAndValues) throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "ssh");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return SecurityBeanMapper.createSSHParamBean(new SampleParamGetter(params)).getUserPrincipal();
	}

	@Test
	public void takesTheWindowsDomainUserWhenNoUserPrincipalIsGiven() throws Exception {
		WindowsStandIns.osName("Windows 10");
		System.setProperty("user.name", USER.toUpperCase(Locale.ROOT));
		// The user name was upper-cased, yet the original spelling comes back, so on "Windows" the
		// name does not come straight from user.name.
		assertEquals(USER, upn());
		// A configured user principal takes precedence over the looked-up name.
		assertEquals("j.doe", upn("secure.ssh.user_principal", "j.doe"));
	}

	@Test
	public void keepsUserNameOffWindowsOrWhenNetDoesNotKnowTheUser() throws Exception {
		System.setProperty("user.name", "Someone");
		assertEquals("Someone", upn());
		WindowsStandIns.osName("Windows 10");
		assertEquals("Someone", upn());
	}
}
