/*
 * Launches CSLStandInServer in a separate JVM, using this JVM's java binary and class path. It
 * waits for the server's listening line and reads the real port from it, so callers can pass 0 and
 * still learn the port. A daemon thread then copies later output to this process's stdout, and
 * stop kills the process and waits for it to end.
 */
package com.soltenor.csl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the CSL stand-in server (stubs/) as its own process on 127.0.0.1 and stops it. */
public class StandIn {
	public static final String USER = "CSLUSER";
	public static final String PASSWORD = "secret";

	Process process;
	public int port;

	/** @param port 0 for a free one; extra: a security properties file */
	public static StandIn start(int port, String... extra) throws IOException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"),
			"com.soltenor.csl.standin.CSLStandInServer", String.valueOf(port), USER, PASSWORD));
		cmd.addAll(Arrays.asList(extra));
		StandIn s = new StandIn();
		s.process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(s.process.getInputStream()));
		String line;
		// Lines before the ready line are echoed. A null line means the child's output ended
		// before it became ready.
		while ((line = out.readLine()) != null && !line.startsWith("CSL stand-in listening on"))
			System.out.println("stand-in: " + line);
		if (line == null)
			throw new IOException("stand-in did not start");
		// The port follows the last colon of the ready line, so a line ending in ":41234" gives
		// 41234.
		s.port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
		// Output must keep being read, otherwise a full pipe could block the child server;
		// setDaemon below keeps this thread from holding the test JVM open.
		Thread drain = new Thread(() -> {
			try {
				String l;
				while ((l = out.readLine()) != null)
					System.out.println("stand-in: " + l);
			} catch (IOException e) {}
		});
		drain.setDaemon(true);
		drain.start();
		return s;
	}

	public void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}
}
