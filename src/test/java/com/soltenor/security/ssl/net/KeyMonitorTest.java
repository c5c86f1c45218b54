/*
 * Tests Context's key monitor directly, with no real key store behind it. The first test fires a
 * removed-token event under three setups and expects only the listener under
 * CLOSE_CONNECTIONS_AND_WAIT to hear it. The second gives the context a factory whose key check
 * throws, then checks that a session can still take the monitor's lock afterwards.
 */
package com.soltenor.security.ssl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.soltenor.security.ssl.jsse.CertificateVerifier;

import java.net.Socket;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The key monitor's rules for telling listeners about a removed key (kmRemovalPolicy). */
public class KeyMonitorTest {
	@Test
	public void listenersAreToldUnlessPolicyIsDoNothingOrTheyLeft() throws Exception {
		final List<String> told = new ArrayList<String>();
		// DO_NOTHING must stay silent, and so must a listener removed before the event fires;
		// "removed" is also handed to setKmRemovalPolicy as it stands.
		for (final String policy : new String[] { "CLOSE_CONNECTIONS_AND_WAIT", "DO_NOTHING", "removed" }) {
			SSLParamBean bean = new SSLParamBean();
			bean.setNoKeyMonitor("false");
			bean.setKmTimePeriod("60000");
			bean.setKmRemovalPolicy(policy);
			Context context = new Context(bean);
			URCKeyEventListener listener = new URCKeyEventListener() {
				public Socket[] getSockets() {
					// Two null slots, so the listener has no open sockets.
					return new Socket[2];
				}

				public void keyStateChanged(URCKeyEvent event) {
					told.add(policy);
				}
			};
			context.addURCKeyEventListener(listener);
			if (policy.equals("removed")) {
				context.removeURCKeyEventListener(listener);
			}
			// a verifier without a certificate stands for a removed token and matches every listener
			context.keyMonitor.fireURCKeyEvent(new CertificateVerifier(null, "gone"));
			// interrupt stops each iteration's monitor thread, so no monitor outlives its loop
			// pass.
			context.keyMonitor.interrupt();
		}
		// A single entry means exactly one of the three listeners was told, and it was the first
		// one.
		assertEquals(Arrays.asList("CLOSE_CONNECTIONS_AND_WAIT"), told);
	}

	@Test
	public void sessionsGoOnAfterAFailedKeyCheck() throws Exception {
		SSLParamBean bean = new SSLParamBean();
		bean.setNoKeyMonitor("false");
		bean.setKmTimePeriod("60000");
		Context context = new Context(bean);
		// The monitor thread is stopped at once, so only the manual checkKeys below runs.
		context.keyMonitor.interrupt();
		// sf is replaced after construction, and the replacement is built on the context's own
		// monitor.
		context.sf = new SecurityFactory(context.keyMonitor) {
			public boolean checkKeys() throws KeyStoreException {
				throw new KeyStoreException("token unreadable");
			}
		};
		try {
			// The monitor hands the factory's KeyStoreException on to its caller.
			context.keyMonitor.checkKeys();
			fail("the failed check was not reported");
		} catch (KeyStoreException expected) {
		}
		// lockForSession runs on a daemon thread so that a hang cannot keep the JVM alive. join
		// waits at most five seconds, and a thread still alive after that means the failed check
		// left the lock held.
		Thread session = new Thread(context.keyMonitor::lockForSession);
		session.setDaemon(true);
		session.start();
		session.join(5000);
		assertFalse("the session waits for ever", session.isAlive());
	}
}
