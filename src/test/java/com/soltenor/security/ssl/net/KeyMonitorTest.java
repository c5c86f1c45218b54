package com.soltenor.security.ssl.net;

import static org.junit.Assert.assertEquals;

import com.soltenor.security.ssl.jsse.CertificateVerifier;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The key monitor's rules for telling listeners about a removed key (kmRemovalPolicy). */
public class KeyMonitorTest {
	@Test
	public void listenersAreToldUnlessPolicyIsDoNothingOrTheyLeft() throws Exception {
		final List<String> told = new ArrayList<String>();
		for (final String policy : new String[] { "CLOSE_CONNECTIONS_AND_WAIT", "DO_NOTHING", "removed" }) {
			SSLParamBean bean = new SSLParamBean();
			bean.setNoKeyMonitor("false");
			bean.setKmTimePeriod("60000");
			bean.setKmRemovalPolicy(policy);
			Context context = new Context(bean);
			URCKeyEventListener listener = new URCKeyEventListener() {
				public Socket[] getSockets() {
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
			context.keyMonitor.interrupt();
		}
		assertEquals(Arrays.asList("CLOSE_CONNECTIONS_AND_WAIT"), told);
	}
}
