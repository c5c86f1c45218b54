/*
 * Stand-in for the members the library calls on its patched trilead Connection, which no
 * served package has: the identification setting, authentication through AuthenticationFacade,
 * password login with a callback, gssapi-with-mic (RFC 4462), the server's version line and the
 * TCP socket. It extends the served com.trilead.ssh2.Connection; the fields that class keeps
 * private are read by reflection.
 */
package com.trilead.ssh2.auth;

import com.soltenor.security.ssh.SSHParamBean;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.transport.TransportManager;

import java.io.IOException;
import java.lang.reflect.Field;

public class Connection extends com.trilead.ssh2.Connection {

	/**
	 * The client's version comment; the served class keeps its own as a constant.
	 */
	public static String identification = com.trilead.ssh2.Connection.identification;

	public Connection(String hostname, int port) {
		super(hostname, port);
	}

	public synchronized boolean authenticate(SSHParamBean data) throws IOException {
		return new AuthenticationFacade(this).authenticate(data);
	}

	/**
	 * The served password method needs no callback.
	 */
	public synchronized boolean authenticateWithPassword(String user, String password, InteractiveCallback cb)
			throws IOException {
		return authenticateWithPassword(user, password);
	}

	/**
	 * The served class keeps reporting an earlier partial success after the login has completed;
	 * AuthenticationFacade would then ask a finished connection for further methods.
	 */
	public synchronized boolean isAuthenticationPartialSuccess() {
		return !isAuthenticationComplete() && super.isAuthenticationPartialSuccess();
	}

	/**
	 * @return true while the transport is connected and not closed
	 */
	public synchronized boolean isEstablished() {
		TransportManager tm = (TransportManager) read(com.trilead.ssh2.Connection.class, "tm", this);
		return tm != null && tm.getReasonClosedCause() == null;
	}

	/**
	 * @param spn "service@host"
	 */
	public synchronized boolean authenticateWithGssapiWithMic(String user, String upn, String spn,
			boolean delegateCredentials, boolean mutualAuthentication) throws IOException {
		// makes sure the authentication manager exists and has asked the server for its methods
		getRemainingAuthMethods(user);
		AuthenticationManager am = (AuthenticationManager) read(com.trilead.ssh2.Connection.class, "am", this);
		boolean success = new GssapiWithMic(am).authenticate(user, upn, spn, delegateCredentials, mutualAuthentication);
		write(com.trilead.ssh2.Connection.class, "authenticated", this, success);
		return success;
	}

	/**
	 * @return the version line the server sent
	 */
	public synchronized String getServerWelcome() throws IOException {
		return new String(getVersionInfo().getServerString(), "ISO-8859-1");
	}

	/**
	 * @return the TCP socket under the connection, null before connect and after close
	 */
	public synchronized java.net.Socket getSocket() {
		TransportManager tm = (TransportManager) read(com.trilead.ssh2.Connection.class, "tm", this);
		return tm == null ? null : (java.net.Socket) read(TransportManager.class, "sock", tm);
	}

	static Object read(Class<?> owner, String name, Object target) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("trilead-ssh2 has no field " + name, e);
		}
	}

	private static void write(Class<?> owner, String name, Object target, Object value) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("trilead-ssh2 has no field " + name, e);
		}
	}
}
