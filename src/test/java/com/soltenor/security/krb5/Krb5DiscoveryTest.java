/*
 * Checks how a realm and its servers are found. The realm comes from the ticket cache, and KDC and
 * admin server addresses come from name lookups built from custom search entries or from the realm
 * name. Fake resolvers limit lookups to localhost, or make every lookup fail, so the results show
 * which host names were tried. Further checks cover the chain of realm determiners and when
 * Kerberos exports may be shared by concurrent logins.
 */
package com.soltenor.security.krb5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.security.gssapi.GSSConfigFileJAAS;
import com.soltenor.security.gssapi.ResolverImpl;
import com.soltenor.util.NotFoundException;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Realm and KDC discovery: the realm from the ticket, the KDCs from the realm name. */
public class Krb5DiscoveryTest {

	@Test
	public void homeRealmFromTheTicketAndKdcFromTheRealmName() throws Exception {
		try (Kdc kdc = new Kdc(0)) {
			// Both properties are process-wide, so they stay set for later tests in the same JVM.
			System.setProperty("java.security.auth.login.config", new GSSConfigFileJAAS().writeToFile());
			System.setProperty("java.security.krb5.conf", kdc.krb5Conf.getPath());
			// Before kinit there is no ticket, and the determiner answers with the NO_REALM_SET
			// marker instead of throwing.
			assertEquals("NO_REALM_SET", new Krb5RealmDeterminerByTGT().determineRealm());
			kdc.kinit(Kdc.USER, Kdc.PASSWORD);
			HomeRealm home = new HomeRealm();
			assertEquals(Kdc.REALM, home.name());
			// The KDC entry comes from a name lookup of the realm on the default port 88, not from
			// the running KDC, which was started with port argument 0.
			assertEquals(Arrays.asList(new ServerEntry("127.0.0.1", 88)), home.kdcs());
		}
	}

	@Test
	public void discoveryRules() throws Exception {
		Krb5ServerDeterminerByDNS dns = new Krb5ServerDeterminerByDNS();
		try {
			dns.determineKDCs();
			// Without initializeWithRealmName there is nothing to look up, so the call throws
			// NotFoundException.
			fail("no realm name yet");
		} catch (NotFoundException expected) {
		}
		// Only the exact lower-case name localhost resolves, so each successful lookup below shows
		// which host name was asked for.
		ResolverImpl localhostOnly = new ResolverImpl() {
			@Override
			public List<String> forwardLookupMulti(String host) throws UnknownHostException {
				if (!host.equals("localhost"))
					throw new UnknownHostException(host);
				return super.forwardLookupMulti(host);
			}
		};
		dns.setResolver(localhostOnly);
		dns.initializeWithRealmName("LOCALHOST");
		// custom search entries that find nothing fall back to the realm name
		dns.setDNSSearchEntries(Arrays.asList("kdc.invalid"));
		// The realm LOCALHOST resolves only as lower-case localhost, so the fallback looks up the
		// lower-cased realm name. KDCs get port 88 and admin servers get 749.
		assertEquals(Arrays.asList(new ServerEntry("127.0.0.1", 88)), dns.determineKDCs());
		assertEquals(Arrays.asList(new ServerEntry("127.0.0.1", 749)), dns.determineAdminServers());
		// every custom search entry is tried in turn
		Krb5ServerDeterminer second = dns.newInstance();
		second.setResolver(localhostOnly);
		// This realm name fails under the localhost-only resolver, so the KDC found must come from
		// the second search entry.
		second.initializeWithRealmName("NO-SUCH-REALM.INVALID");
		second.setDNSSearchEntries(Arrays.asList("no-such-host.invalid", "localhost"));
		assertEquals(Arrays.asList(new ServerEntry("127.0.0.1", 88)), second.determineKDCs());
		Krb5ServerDeterminer unknown = dns.newInstance();
		unknown.setResolver(new ResolverImpl() {
			@Override
			public List<String> forwardLookupMulti(String host) throws UnknownHostException {
				throw new UnknownHostException(host);
			}
		});
		unknown.initializeWithRealmName("NO.SUCH.REALM");
		try {
			// With every lookup failing, admin-server discovery throws NotFoundException as well.
			unknown.determineAdminServers();
			fail("found a KDC for an unknown realm");
		} catch (NotFoundException expected) {
		}

		// the first determiner with an answer wins
		Krb5RealmDeterminerMaster master = new Krb5RealmDeterminerMaster();
		assertEquals("NO_REALM_SET", master.determineRealm());
		master.addKrb5RealmDeterminer(() -> "NO_REALM_SET");
		master.addKrb5RealmDeterminer(() -> "B.TEST");
		master.addKrb5RealmDeterminer(() -> "C.TEST");
		// The first determiner's NO_REALM_SET counts as no answer, so the second one wins.
		assertEquals("B.TEST", master.determineRealm());

		// exports may be shared by concurrent logins only while they repeat the last values
		ConcurrentActionDeterminerImpl exports = new ConcurrentActionDeterminerImpl();
		exports.setKerberosExportValues("[127.0.0.1:88]", "", "LOCALHOST");
		// The first call has no earlier values to compare with, so sharing is refused.
		assertFalse(exports.actionAllowedToHappenConcurrently());
		exports.setKerberosExportValues("[127.0.0.1:88]", "", "LOCALHOST");
		assertTrue(exports.actionAllowedToHappenConcurrently());
		exports.setKerberosExportValues("[127.0.0.1:88]", "", "B.TEST");
		assertFalse(exports.actionAllowedToHappenConcurrently());
	}
}
