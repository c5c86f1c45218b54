package com.soltenor.security.settings.ssh;

import static org.junit.Assert.assertTrue;

import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.settings.Mode;
import com.soltenor.security.settings.Security;
import com.soltenor.security.ssh.SshServer;
import com.soltenor.util.ParamParser;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/** The settings model written to Properties drives an SSH login. */
public class SSHTest {

	@Test
	public void settingsWrittenToPropertiesGiveAWorkingConnection() throws Exception {
		try (SshServer server = new SshServer()) {
			SshServer.newUserHome();
			Security security = new Security().setMode(Mode.SSH);
			security.ssh().setUserId(SshServer.USER).setPassword(SshServer.PASSWORD)
				.setAllowedAuthMethods(Arrays.asList(AuthenticationMethod.PUBLICKEY, AuthenticationMethod.PASSWORD))
				.setTermName("vt100");
			Properties props = new Properties();
			security.fillInSoltenorSecurityCompatibleSettings(props);
			props.put("secure.ssh.fingerprint", server.fingerprint());

			java.net.Socket socket = new SecurityContextFactory().setSecurityParams(new ParamParser(props)).newInstance()
				.getSocketFactory().createSocket("127.0.0.1", server.port);
			assertTrue(SshServer.shell(socket, "echo $TERM-$((6*7))").contains("vt100-42"));
			socket.close();
		}
	}
}
