/*
 * Builds SecurityContexts from the Security settings model using DER key, certificate and CA
 * files, and serves both ends with them. derContext fills a Properties object from the settings
 * and hands it to SecurityContextFactory. The test runs one echo server and two clients, one with
 * a plain PKCS#8 key and one with a passphrase-encrypted key.
 */
package com.soltenor.security.ssl.jsse;

import static com.soltenor.security.ssl.KeyMaterial.echoServer;
import static com.soltenor.security.ssl.KeyMaterial.run;
import static com.soltenor.security.ssl.KeyMaterial.talk;
import static org.junit.Assert.assertEquals;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.settings.Security;
import com.soltenor.security.settings.ssl.keystore.FileStore;
import com.soltenor.security.ssl.KeyMaterial;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

/**
 * Key, certificate and CA chain from DER files made by openssl (keystore_type pkcs7, the
 * settings model's default), through Pkcs7SecurityFactory, on both ends. The CA file is what each
 * end trusts.
 */
public class Pkcs7Test {
	/**
	 * name selects the certificate file (name + ".der") and keyFile selects the private key;
	 * passphrase is null when the key file is not encrypted.
	 */
	private SecurityContext derContext(KeyMaterial keys, String name, String keyFile, String passphrase) throws Exception {
		Security settings = new Security();
		FileStore key = settings.ssl().keystore().file();
		key.setKey(new File(keys.path(keyFile)));
		key.setPassphrase(passphrase);
		key.setStorePath(new File(keys.path("none")));
		// The end's own certificate and ca.der as its CA chain both go into the truststore file
		// settings, so each end trusts peers that the CA signed.
		settings.ssl().truststore().file().setCertificate(new File(keys.path(name + ".der")));
		settings.ssl().truststore().file().caChain().add(new File(keys.path("ca.der")));
		Properties props = new Properties();
		settings.fillInSoltenorSecurityCompatibleSettings(props);
		// keystore_type is never set here, so PKCS7 comes from the settings model's default.
		assertEquals("PKCS7", props.getProperty("keystore_type"));
		return new SecurityContextFactory().setDefaultParameterSource(props).newInstance();
	}

	@Test
	public void derFilesServeBothEnds() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		// openssl re-encrypts client.key as DER PKCS#8 with AES-256-CBC under the passphrase
		// "secret". The second client therefore has to decrypt it with the same passphrase handed
		// to derContext.
		run(keys.dir, "openssl", "pkcs8", "-topk8", "-in", "client.key", "-outform", "DER", "-out", "client-enc.pk8",
				"-v2", "aes-256-cbc", "-passout", "pass:secret");
		try (ServerSocket listener = echoServer(derContext(keys, "server", "server.pk8", null))) {
			// The unencrypted and the encrypted client key must both get the echo from the same
			// server.
			assertEquals("echo:ping", talk(derContext(keys, "client", "client.pk8", null), listener.getLocalPort()));
			assertEquals("echo:ping", talk(derContext(keys, "client", "client-enc.pk8", "secret"), listener.getLocalPort()));
		}
	}
}
