package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltenor.security.krb5.Kdc;

import org.junit.Test;

/**
 * The example names neither realm nor KDC: the realm comes from the kinit ticket, the KDC from the
 * lower-cased realm name (localhost) on port 88, where this test's KDC runs.
 */
public class KerberosAuthenticatedConnectionExampleTest {

	@Test
	public void exampleLogsInWithTheDiscoveredRealmAndKdc() throws Exception {
		try (Kdc kdc = new Kdc(88); SshServer sshd = kdc.sshd()) {
			System.setProperty("user.home", kdc.clientHome(sshd).getPath());
			kdc.kinit(Kdc.USER, Kdc.PASSWORD);
			KerberosAuthenticatedConnectionExample.main(new String[] { "127.0.0.1", String.valueOf(sshd.port) });
			assertEquals(0, KerberosAuthenticatedConnectionExample.failedSessions);
			assertTrue(sshd.logText().contains("Accepted gssapi-with-mic for " + Kdc.SSH_USER));
		}
	}
}
