/*
 * Builds TLS contexts whose keys and trust come from the Windows certificate stores, held as
 * PKCS12 files in the folder named by the windows.certstores system property. makeStores creates
 * the files once per class, and stores() copies them into a fresh folder, so entries deleted in
 * one test do not reach another. connect runs a server and a client of the same context against
 * each other with client authentication and checks what each side sees. keyLeavesTheStore deletes
 * the key entry and runs the key monitor by hand, expecting one listener event and new socket
 * factories. The last test reloads this class with a package prefix hidden to see which factory
 * "certstore" falls back to.
 */
package com.soltenor.security.ssl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.security.base.ContextException;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityBeanMapper;
import com.soltenor.security.ssl.jacapi.JACAPISecurityFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.SSLSocket;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.WindowsStandIns;

/**
 * SSL with the Windows certificate stores, on the store stand-ins: SunMSCAPI comes from
 * -Djava.security.properties (see the pom), the CAPI provider from the stubs.
 */
public class CertstoreContextTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds the originals; tests only ever use copies of them.
	 */
	private static File made;

	@BeforeClass
	public static void makeStores() throws Exception {
		made = WindowsStandIns.makeStores(tmp.newFolder());
	}

	/** A fresh copy of the stores, in use from now on. */
	private static File stores() throws Exception {
		File dir = tmp.newFolder();
		for (File f : made.listFiles()) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		}
		// The property switches the store location for the rest of the JVM, so a test must call
		// stores() before it builds a context.
		System.setProperty("windows.certstores", dir.getPath());
		return dir;
	}

	/**
	 * Loads the PKCS12 file with the shared password, drops the entry under alias and writes the
	 * whole file back in place.
	 */
	private static void delete(File p12, String alias) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] password = WindowsStandIns.PASSWORD.toCharArray();
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, password);
		}
		ks.deleteEntry(alias);
		try (OutputStream out = new FileOutputStream(p12)) {
			ks.store(out, password);
		}
	}

	/**
	 * public and static so that the class copy loaded by reflection can reach it through
	 * factoryChosenForCertstore.
	 */
	public static Context context(String keystoreType) throws ContextException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "tls");
		params.put("secure.ssl.keystore_type", keystoreType);
		// connect takes both ends from this one context, so each side must present a key from the
		// store and trust the other side's chain.
		params.put("secure.ssl.client_auth_requiered", "true");
		// The JDK may disable TLS_RSA_* (jdk.tls.disabledAlgorithms), the library's default suites.
		params.put("secure.ssl.CipherSuites", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
		params.put("secure.ssl.noKeyMonitor", "false");
		// 600000 ms is ten minutes, so the monitor's own timer does not run during a test.
		params.put("secure.ssl.kmTimePeriod", "600000"); // the tests run the checks themselves
		return new Context(SecurityBeanMapper.createSSLParamBean(new SampleParamGetter(params)));
	}

	/** A client of the context connected to a server of the context, both with client authentication. */
	private static SSLSocket connect(Context context) throws Exception {
		// Port 0 lets the system pick a free port; the backlog is 1 and the socket is bound to
		// loopback only.
		try (ServerSocket server = ((ServerSocketFactory) context.getServerSocketFactory()).createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// accept and the server-side handshake run on another thread because the client's
			// handshake below needs the server to answer at the same time.
			CompletableFuture<Socket> accepted = CompletableFuture.supplyAsync(() -> {
				try {
					Socket s = server.accept();
					((ServerSocketFactory) context.getServerSocketFactory()).doHandshake(s);
					return s;
				} catch (IOException e) {
					// The supplier cannot throw a checked exception, so IOException is wrapped;
					// accepted.get() then throws it wrapped in an ExecutionException.
					throw new RuntimeException(e);
				}
			});
			SSLSocket client = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", server.getLocalPort());
			// The server must see the client's leaf as CN=localhost, and the client must see the
			// server's leaf issued by the stores' root CA.
			X509Certificate clientSeen = (X509Certificate) ((SSLSocket) accepted.get()).getSession().getPeerCertificates()[0];
			X509Certificate serverSeen = (X509Certificate) client.getSession().getPeerCertificates()[0];
			assertEquals("CN=localhost", clientSeen.getSubjectX500Principal().getName());
			assertEquals("CN=Stand-in Root CA", serverSeen.getIssuerX500Principal().getName());
			// Only the listening socket closes here; the accepted socket and the returned client
			// socket stay open, and the caller closes the client.
			return client;
		}
	}

	/** Keys and trust come from the stores; the key monitor sees the key leave, tells the socket's listener and rebuilds the factories. */
	private static void keyLeavesTheStore(String keystoreType, String keyStoreFile, Class<?> factory) throws Exception {
		File stores = stores();
		Context context = context(keystoreType);
		// The assertion on sf also proves which factory class the keystore type selected.
		assertEquals(factory, context.sf.getClass());
		SSLSocket client = connect(context);
		List<URCKeyEvent> events = new ArrayList<URCKeyEvent>();
		context.addURCKeyEventListener(new URCKeyEventListener() {
			public Socket[] getSockets() {
				// The listener reports the open client socket plus a null slot as its sockets.
				return new Socket[] { client, null };
			}

			public void keyStateChanged(URCKeyEvent event) {
				events.add(event);
			}
		});
		ISocketFactory before = context.getSocketFactory();
		// false means the keys have not changed; the same result is asserted after the rebuild,
		// when the new factory reads the stores as they are now.
		assertFalse(context.sf.checkKeys());

		// Removing the "user" entry from the copy in use is what makes the key leave the store.
		delete(new File(stores, keyStoreFile), "user");
		// One manual check must notice the loss, tell the listener exactly once and replace the
		// socket factory.
		context.keyMonitor.checkKeys();
		assertEquals(1, events.size());
		assertNotSame(before, context.getSocketFactory());
		assertFalse(context.sf.checkKeys());
		client.close();
	}

	@Test
	public void jacapiCertstoreUsesTheCapiStore() throws Exception {
		keyLeavesTheStore("certstore", "CAPI.p12", JACAPISecurityFactory.class);
		// After the JACAPI factory is chosen, the CAPI provider is first in the JVM's provider
		// list.
		assertEquals("CAPI", Security.getProviders()[0].getName());
	}

	@Test
	public void windowsMyUsesTheWindowsMyAndRootStores() throws Exception {
		keyLeavesTheStore("Windows-MY", "Windows-MY.p12", com.soltenor.security.ssl.capi.SecurityFactory.class);
	}

	@Test
	public void aPeerWhoseRootIsNotInWindowsRootIsRefused() throws Exception {
		delete(new File(stores(), "Windows-ROOT.p12"), "ca");
		try {
			connect(context("Windows-MY")).close();
			fail("handshake passed");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("The Server is not trusted."));
		}
	}

	/**
	 * Runs the factory choice inside whichever class loader loaded this class, so the reflective
	 * call below decides it without JACAPI.
	 */
	public static String factoryChosenForCertstore() throws Exception {
		return context("certstore").sf.getClass().getName();
	}

	/** Without the JACAPI classes certstore takes SUN CAPI; without that either it fails. */
	@Test
	public void certstoreFallsBackToSunCapiThenFails() throws Exception {
		stores();
		List<URL> path = new ArrayList<URL>();
		// The test class path is rebuilt as URLs so that a second loader can find the same
		// classes.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			path.add(new File(entry).toURI().toURL());
		}
		// The parent is the platform loader, not the application loader, so this class and the
		// library load again through the overridden loadClass instead of being delegated to the
		// copies already loaded.
		try (URLClassLoader withoutJacapi = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Every class under this prefix appears missing to the reloaded code.
				if (name.startsWith("ch.keyon.")) {
					throw new ClassNotFoundException(name);
				}
				return super.loadClass(name, resolve);
			}
		}) {
			Class<?> test = withoutJacapi.loadClass(CertstoreContextTest.class.getName());
			// With those classes missing, certstore selects the capi SecurityFactory.
			assertEquals(com.soltenor.security.ssl.capi.SecurityFactory.class.getName(), test.getMethod("factoryChosenForCertstore").invoke(null));
			Provider sunMscapi = Security.getProvider("SunMSCAPI");
			// With SunMSCAPI gone as well, building the context throws ContextException.
			// Method.invoke wraps it in InvocationTargetException, so the message of the cause is
			// checked.
			Security.removeProvider("SunMSCAPI");
			try {
				test.getMethod("factoryChosenForCertstore").invoke(null);
				fail("no ContextException");
			} catch (java.lang.reflect.InvocationTargetException e) {
				assertEquals("MS certstore authentication only available with sun java 1.4", e.getCause().getMessage());
			} finally {
				// The provider is re-added at the end of the list so later tests still find it.
				Security.addProvider(sunMscapi);
			}
		}
	}
}
