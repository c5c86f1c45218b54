/*
 * Stand-in for the CSL server (a gateway to Pathway server classes and TMF on another host),
 * which can't be had. Written from the client's own code (cslapi CSLRequestObj, CSLRespondObj,
 * CSLSession, CSLIOProcess) and ../shared/csl-protocol.md. It listens on 127.0.0.1 through the
 * library's server socket factory (SecurityContext), so plain and SSL both work.
 *
 * Usage: CSLStandInServer PORT USER PASSWORD [SECURITY_PROPERTIES]
 *   PORT 0 picks a free port; the first line printed names the port listened on.
 *   SECURITY_PROPERTIES holds the security parameters (e.g. security=ssl, keystore_file, ...).
 *
 * Server classes: UPPER hands the request back upper-cased; SLEEP waits the milliseconds written
 * in the request, then hands it back; UMS sends the request to the client as an unsolicited
 * message and replies with the client's answer; BROADCAST sends it as a message that wants no
 * answer and replies like UPPER. Any other name gives Pathway error 914, an empty one 900.
 */
package com.soltenor.csl.standin;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.util.ParamParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class CSLStandInServer {

	static final int REQ_HDR = 98;
	static final int RPL_HDR = 54;

	final String user;
	final String password;
	final Set<String> aliases = new HashSet<String>();
	final AtomicLong transactions = new AtomicLong();

	CSLStandInServer(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: CSLStandInServer PORT USER PASSWORD [SECURITY_PROPERTIES]");
			System.exit(2);
		}
		Properties security = new Properties();
		if (args.length > 3) {
			try (InputStream in = new FileInputStream(args[3])) {
				security.load(in);
			}
		}
		SecurityContext context = new SecurityContextFactory().setSecurityParams(new ParamParser(security)).newInstance();
		ServerSocket listener = context.getServerSocketFactory().createServerSocket(
				Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("CSL stand-in listening on 127.0.0.1:" + listener.getLocalPort());
		System.out.flush();
		CSLStandInServer server = new CSLStandInServer(args[1], args[2]);
		while (true) {
			final Socket s = listener.accept();
			new Thread(() -> server.serve(s), "session@" + s.getPort()).start();
		}
	}

	/** One request as read off the wire. */
	static class Request {
		short function, seq, tmfOption;
		String pathmon, server;
		int replySize;
		byte[] data;
	}

	/** State of one client connection. */
	class Session {
		final DataInputStream in;
		final OutputStream out;
		String alias = null;
		long transaction = 0;

		Session(Socket s) throws IOException {
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
		}
	}

	void serve(Socket s) {
		Session session = null;
		try {
			session = new Session(s);
			while (true)
				handle(session, read(session.in));
		} catch (IOException e) {
			// client gone
		} finally {
			if (session != null && session.alias != null)
				synchronized (aliases) { aliases.remove(session.alias); }
			try { s.close(); } catch (IOException e) {}
		}
	}

	static Request read(DataInputStream in) throws IOException {
		int size = in.readInt();
		byte[] rest = new byte[size - 4];
		in.readFully(rest);
		DataInputStream h = new DataInputStream(new java.io.ByteArrayInputStream(rest));
		Request r = new Request();
		h.readShort(); // version
		r.function = h.readShort();
		r.seq = h.readShort();
		r.pathmon = text(rest, 6, 17);
		r.server = text(rest, 23, 33);
		r.tmfOption = (short) (((rest[60] & 0xff) << 8) | (rest[61] & 0xff));
		r.replySize = ((rest[82] & 0xff) << 24) | ((rest[83] & 0xff) << 16) | ((rest[84] & 0xff) << 8) | (rest[85] & 0xff);
		r.data = new byte[size - REQ_HDR];
		System.arraycopy(rest, REQ_HDR - 4, r.data, 0, r.data.length);
		return r;
	}

	static String text(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && b[end] != 0)
			end++;
		return new String(b, off, end - off, StandardCharsets.ISO_8859_1).trim();
	}

	void handle(Session s, Request r) throws IOException {
		switch (r.function) {
		case 0: // version check
			reply(s, r.seq, 0, 0, 0, new byte[] { 0, (byte) 200 });
			break;
		case -1:
			login(s, r);
			break;
		case 1: // WRITEREAD
		case 8: // WRITE: the client waits for a reply and ignores its body
			serverClass(s, r);
			break;
		case 4: // begin
			if (s.transaction != 0)
				reply(s, r.seq, 3, 1, 83, new byte[0]);
			else {
				s.transaction = transactions.incrementAndGet();
				reply(s, r.seq, 0, 0, 0, new byte[0]);
			}
			break;
		case 5: // commit
		case 6: // abort
			if (s.transaction == 0)
				reply(s, r.seq, 3, r.function == 5 ? 3 : 2, 90, new byte[0]);
			else {
				reply(s, r.seq, 0, 0, 0, new byte[0]);
				s.transaction = 0;
			}
			break;
		case 9: // server time: in the header of every reply
			reply(s, r.seq, 0, 0, 0, new byte[0]);
			break;
		default: // no such function: API error "Invalid IO handle" is the nearest the client knows
			reply(s, r.seq, 0, 7, 0, new byte[0]);
		}
	}

	/** user 20, password 20, TERM 10, ALIAS 32, GROUP 32, 2 reserved, message area 128 */
	void login(Session s, Request r) throws IOException {
		byte[] d = r.data;
		String u = text(d, 0, 20), pw = text(d, 20, 20), term = text(d, 40, 10), alias = text(d, 50, 32);
		String area = d.length > 116 ? text(d, 116, d.length - 116) : "";
		short status = 0;
		if (!user.equals(u) || !password.equals(pw))
			status = 1; // Session was rejected by ACS
		else if (alias.length() > 0) {
			synchronized (aliases) {
				if (!aliases.add(alias))
					status = 2; // Session with the same alias already logged in
			}
			if (status == 0)
				s.alias = alias;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(body);
		o.writeShort(status);
		if (status == 0)
			o.write(("WELCOME " + u + " AT " + term + (area.length() > 0 ? ": " + area : ""))
					.getBytes(StandardCharsets.ISO_8859_1));
		reply(s, r.seq, 0, 0, 0, body.toByteArray());
	}

	void serverClass(Session s, Request r) throws IOException {
		byte[] answer;
		if (r.server.length() == 0) {
			reply(s, r.seq, 4, 900, 0, new byte[0]);
			return;
		} else if (r.server.equals("UPPER")) {
			answer = upper(r.data);
		} else if (r.server.equals("SLEEP")) {
			try {
				Thread.sleep(Long.parseLong(new String(r.data, StandardCharsets.ISO_8859_1).trim()));
			} catch (InterruptedException | NumberFormatException e) {
				reply(s, r.seq, 4, 910, 0, new byte[0]); // Missing parameter
				return;
			}
			answer = r.data;
		} else if (r.server.equals("UMS") || r.server.equals("BROADCAST")) {
			boolean wantsAnswer = r.server.equals("UMS");
			int max = Math.min(r.replySize, Short.MAX_VALUE);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(body);
			o.writeShort(wantsAnswer ? (int) r.seq : -1);
			o.writeShort(r.data.length);
			o.writeShort(max);
			o.write(r.data);
			reply(s, (short) 3003, 0, 0, 0, body.toByteArray());
			answer = upper(r.data);
			if (wantsAnswer) {
				Request umsReply;
				while ((umsReply = read(s.in)).function != 2)
					handle(s, umsReply);
				// handle(2) len(2) 0 0 reply
				int len = ((umsReply.data[2] & 0xff) << 8) | (umsReply.data[3] & 0xff);
				answer = new byte[len];
				System.arraycopy(umsReply.data, 6, answer, 0, len);
			}
		} else {
			reply(s, r.seq, 4, 914, 0, new byte[0]); // Server class unknown
			return;
		}
		reply(s, r.seq, 0, 0, 0, answer);
	}

	static byte[] upper(byte[] data) {
		return new String(data, StandardCharsets.ISO_8859_1).toUpperCase().getBytes(StandardCharsets.ISO_8859_1);
	}

	void reply(Session s, short seq, int priError, int error, int fileError, byte[] body) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		Calendar now = Calendar.getInstance();
		o.writeInt(RPL_HDR + body.length);
		o.writeShort(300);
		o.writeShort(seq);
		o.writeLong(s.transaction);
		o.writeShort(now.get(Calendar.YEAR));
		o.writeShort(now.get(Calendar.MONTH) + 1);
		o.writeShort(now.get(Calendar.DAY_OF_MONTH));
		o.writeShort(now.get(Calendar.HOUR_OF_DAY));
		o.writeShort(now.get(Calendar.MINUTE));
		o.writeShort(now.get(Calendar.SECOND));
		o.writeShort(priError);
		o.writeShort(0); // compression
		o.writeShort(error);
		o.writeShort(fileError);
		o.writeShort(0);
		o.writeInt(RPL_HDR + body.length);
		o.write(new byte[12]);
		o.write(body);
		synchronized (s.out) {
			s.out.write(b.toByteArray());
			s.out.flush();
		}
	}
}
