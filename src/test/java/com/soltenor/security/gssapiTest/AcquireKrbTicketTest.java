/*
 * Runs AcquireKrbTicket in its own JVM, the way a user would, against a local Kdc. A jaas.conf in
 * the Kdc folder names Krb5LoginModule for the class's entry, and the user name and password are
 * piped to the console. The right password must give exit code 0 and list the principal, while a
 * wrong password must give exit code 255 and a failure message.
 */
package com.soltenor.security.gssapiTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltenor.security.krb5.Kdc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** AcquireKrbTicket run as a user runs it: jaas.conf in the working folder, name and password on the console. */
public class AcquireKrbTicketTest {

	static String[] run(Kdc kdc, String input) throws Exception {
		// The child JVM gets the same class path and the Kdc's krb5.conf, runs in the Kdc folder
		// so that it finds jaas.conf there, and merges stderr into stdout.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.security.krb5.conf=" + kdc.krb5Conf,
				AcquireKrbTicket.class.getName()).directory(kdc.dir).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		// Closing stdin after the input ends the console data, so a prompt that asks for more
		// input reads end of stream instead of waiting forever.
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor is called only after all output has been read, so the child cannot block on a
		// full pipe.
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	@Test
	public void ticketFromTheLocalKdc() throws Exception {
		try (Kdc kdc = new Kdc(0)) {
			Files.write(new File(kdc.dir, "jaas.conf").toPath(), ("com.soltenor.security.gssapiTest.AcquireKrbTicket {\n"
					+ "  com.sun.security.auth.module.Krb5LoginModule required;\n};\n").getBytes(StandardCharsets.UTF_8));
			String[] ok = run(kdc, Kdc.USER + "\n" + Kdc.PASSWORD + "\n");
			assertEquals(ok[1], "0", ok[0]);
			assertTrue(ok[1], ok[1].contains("Principals: \n" + Kdc.REALM + "\nLogging out again"));
			String[] wrong = run(kdc, Kdc.USER + "\nwrong\n");
			assertEquals(wrong[1], "255", wrong[0]);
			assertTrue(wrong[1], wrong[1].contains("Authentication attempt failed"));
		}
	}
}
