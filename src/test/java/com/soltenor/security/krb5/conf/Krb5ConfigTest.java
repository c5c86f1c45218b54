/*
 * Generates a krb5.conf from a home realm and its KDC, trusted realms with their servers and
 * default domains, domain-to-realm mappings and encryption types. It then checks the text and lets
 * the JDK's own Kerberos login read the file and get a ticket from the local KDC. One KDC is
 * started for the class and shared by both tests. Malformed trust entries, malformed server
 * entries and inconsistent trusted-realm settings are checked for rejection or fallback.
 */
package com.soltenor.security.krb5.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.security.gssapi.GSSConfigFileJAAS;
import com.soltenor.security.gssapi.ResolverImpl;
import com.soltenor.security.krb5.Kdc;
import com.soltenor.security.krb5.KerberosExportSetter;
import com.soltenor.security.krb5.Krb5ServerDeterminer;
import com.soltenor.security.krb5.Krb5ServerDeterminerByDNS;
import com.soltenor.security.krb5.ServerEntry;

import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.login.LoginContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** krb5.conf generation: the JDK's Kerberos logs in at the local KDC with it; malformed entries. */
public class Krb5ConfigTest {
	/**
	 * Shared by both tests: it is created once in startKdc and closed in stopKdc.
	 */
	static Kdc kdc;

	@BeforeClass
	public static void startKdc() throws Exception {
		kdc = new Kdc(0);
	}

	@AfterClass
	public static void stopKdc() throws Exception {
		kdc.close();
	}

	@Test
	public void generatedKrb5ConfGetsATicketFromTheKdc() throws Exception {
		// home realm <-> B.TEST, B.TEST trusts C.TEST one way: C.TEST is reached from the home realm via B.TEST
		List<String> trusts = new ArrayList<String>(Arrays.asList("B.TEST", "B.TEST {|->} C.TEST"));
		// These lists run parallel to trusts. Index 0 holds the servers of B.TEST, and index 1
		// holds those of C.TEST, the right side of the second entry, as the C.TEST section checked
		// below shows. The marker-less first entry takes the home realm as its left side.
		List<List<ServerEntry>> trustKdcs = new ArrayList<List<ServerEntry>>();
		trustKdcs.add(Arrays.asList(new ServerEntry("127.0.0.2", 88)));
		trustKdcs.add(Arrays.asList(new ServerEntry("127.0.0.3", 88)));
		List<List<ServerEntry>> trustAdmins = new ArrayList<List<ServerEntry>>();
		trustAdmins.add(Arrays.asList(new ServerEntry("127.0.0.2", 749)));
		trustAdmins.add(Arrays.asList(new ServerEntry("127.0.0.3", 749)));
		String jaas = new GSSConfigFileJAAS().writeToFile();

		// Returns the path of the written krb5.conf and also points java.security.krb5.conf at it,
		// as the next assertions check.
		String krb5conf = KerberosExportSetter.setKerberosExports(null, Kdc.REALM,
				new ArrayList<ServerEntry>(Arrays.asList(new ServerEntry("127.0.0.1", kdc.port))), jaas, null, false,
				"5000", trusts, trustKdcs, trustAdmins, new ArrayList<String>(Arrays.asList("b.test", "c.test")),
				Arrays.asList(".b.test:B.TEST", "localhost:LOCALHOST", "bad:NO.SUCH.REALM", "a:b:c"), true,
				Krb5EncryptionType.importEncryptionTypesFromString("aes128-cts, unknown ,aes256-cts"));

		String text = new String(Files.readAllBytes(Paths.get(krb5conf)));
		assertEquals(krb5conf, System.getProperty("java.security.krb5.conf"));
		// The enctype string "aes128-cts, unknown ,aes256-cts" comes out as aes128-cts,aes256-cts:
		// the blanks are trimmed and the unknown name is dropped.
		assertTrue(text, text.contains(" default_realm = LOCALHOST\n kdc_timeout = 10000\n"
				+ " default_tgs_enctypes = aes128-cts,aes256-cts\n"));
		// udp_preference_limit = 1 makes the JDK's Kerberos send KDC requests over TCP.
		assertTrue(text, text.contains(" udp_preference_limit = 1\n"));
		// The per-realm kdc_timeout is the "5000" string passed to setKerberosExports.
		assertTrue(text, text.contains(" LOCALHOST = {\n kdc = 127.0.0.1:" + kdc.port + " \n admin_server = 127.0.0.1:749 \n"
				+ " default_domain = localhost \n kdc_timeout = 5000\n}"));
		assertTrue(text, text.contains(" C.TEST = {\n kdc = 127.0.0.3:88 \n admin_server = 127.0.0.3:749 \n default_domain = c.test"));
		assertTrue(text, text.contains("[domain_realm]\n"));
		assertTrue(text, text.contains(" .b.test = B.TEST\n") && text.contains(" localhost = LOCALHOST\n"));
		// Two entries never reach the file: the mapping to NO.SUCH.REALM, a realm the file does
		// not define, and the two-colon entry a:b:c.
		assertFalse(text, text.contains("bad") || text.contains(" a = "));
		// Under capaths the home realm reaches B.TEST directly (".") and reaches C.TEST through
		// one intermediate, B.TEST.
		assertTrue(text, text.contains("LOCALHOST = {\n    # 0 intermediate realm(s):\n    B.TEST = . \n"
				+ "    # 1 intermediate realm(s):\n    C.TEST = B.TEST \n}\n"));
		// B.TEST reaches both neighbours directly: the home realm through the two-way entry and
		// C.TEST through the one-way entry.
		assertTrue(text, text.contains("B.TEST = {\n    # 0 intermediate realm(s):\n    LOCALHOST = . \n"
				+ "    # 0 intermediate realm(s):\n    C.TEST = . \n}\n"));
		// The one-way trust gives C.TEST no capaths block of its own.
		assertFalse(text, text.contains("C.TEST = {\n    #"));

		// the JDK reads the file (default realm) and gets a TGT over TCP from the KDC it names
		assertEquals(Kdc.REALM, new KerberosPrincipal(Kdc.USER).getRealm());
		// The login entry name must exist in the JAAS file written above. The handler answers the
		// name and password prompts of the Kerberos login module.
		LoginContext lc = new LoginContext("com.sun.security.jgss.initiate", callbacks -> {
			for (Callback c : callbacks) {
				if (c instanceof NameCallback)
					((NameCallback) c).setName(Kdc.USER);
				else if (c instanceof PasswordCallback)
					((PasswordCallback) c).setPassword(Kdc.PASSWORD.toCharArray());
			}
		});
		lc.login();
		assertEquals(Kdc.USER + "@" + Kdc.REALM, lc.getSubject().getPrincipals().iterator().next().getName());
		lc.logout();
	}

	@Test
	public void malformedEntriesAreRejected() throws Exception {
		// A blank entry, and relation markers missing their left or right side, are rejected even
		// when a default left side is set.
		for (String entry : new String[] { " ", "{<->} B", "A {<->}" }) {
			try {
				new TrustEntry().initWithDefaultLhs("HOME").initFromString(entry);
				fail("accepted \"" + entry + "\"");
			} catch (InvalidConfigException expected) {
			}
		}
		// without a relation marker the entry needs a default left side
		try {
			new TrustEntry().initFromString("B");
			fail();
		} catch (InvalidConfigException expected) {
		}
		// Surrounding blanks are trimmed, and the entry is written back in its normal form.
		assertEquals("A {<-|} B", new TrustEntry().initFromString(" A {<-|} B ").toString());
		// Empty text, two colons and a quoted host are config errors.
		for (String entry : new String[] { "", "a:1:2", "\"kdc\":88" }) {
			try {
				ServerEntry.fromString(entry, 88);
				fail("accepted \"" + entry + "\"");
			} catch (InvalidConfigException expected) {
			}
		}
		// A non-numeric port and a port above 65535 fail with NumberFormatException instead of a
		// config error.
		for (String entry : new String[] { "kdc:x", "kdc:65536" }) {
			try {
				ServerEntry.fromString(entry, 88);
				fail("accepted \"" + entry + "\"");
			} catch (NumberFormatException expected) {
			}
		}
		// Blanks around host and port are trimmed, and an explicit port replaces the default 88.
		assertEquals(new ServerEntry("kdc", 750), ServerEntry.fromString(" kdc : 750", 88));

		// manual trusted-realm settings of the wrong size: fall back to discovery, which finds no b.invalid
		TrustedRealmsImpl trusted = new TrustedRealmsImpl();
		// One realm against two default domains is the size mismatch that sends the settings to
		// discovery.
		trusted.setCrossRealmTrustRealms(new ArrayList<String>(Arrays.asList("B.INVALID")))
				.setCrossRealmTrustDefaultDomains(new ArrayList<String>(Arrays.asList("b.invalid", "c.invalid")));
		// NoDns keeps that discovery from asking a real name server.
		trusted.setKrb5ServerDeterminer(new NoDns());
		Realm home = new Realm(Kdc.REALM);
		trusted.setHomeRealm(home);
		// Only the home realm remains, since discovery found no trusted realm.
		assertEquals(Arrays.asList(home), trusted.realmList());
	}

	/** Discovery whose name lookups find nothing, without asking a name server. */
	static class NoDns extends Krb5ServerDeterminerByDNS {
		NoDns() {
			setResolver(new ResolverImpl() {
				@Override
				public List<String> forwardLookupMulti(String host) throws UnknownHostException {
					throw new UnknownHostException(host);
				}
			});
		}

		/**
		 * Determiners derived through newInstance get the failing resolver too.
		 */
		@Override
		public Krb5ServerDeterminer newInstance() {
			return new NoDns();
		}
	}
}
