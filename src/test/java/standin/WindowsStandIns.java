package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper for the Windows stand-ins: makes the PKCS12 files behind the certificate stores and
 * runs programs in a JVM of their own (the test JVM's class path; PATH with the `net` stand-in).
 */
public final class WindowsStandIns {

	public static final String PASSWORD = "changeit";

	/** Makes the stores in dir (stubs/windows/make-stores.sh) and points this JVM's stand-ins at them. */
	public static File makeStores(File dir) throws Exception {
		run(new ProcessBuilder("sh", "stubs/windows/make-stores.sh", dir.getPath(), PASSWORD));
		System.setProperty("windows.certstores", dir.getPath());
		System.setProperty("windows.certstores.password", PASSWORD);
		return dir;
	}

	/** Sets os.name. JDK 17 picks its process launcher from os.name once and refuses "Windows" on Linux, so that comes first. */
	public static void osName(String name) throws Exception {
		Class.forName("java.lang.ProcessImpl");
		System.setProperty("os.name", name);
	}

	/** Runs java with the test class path followed by extraClassPath; returns what it printed. */
	public static String java(String extraClassPath, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path") + extraClassPath));
		command.addAll(Arrays.asList(args));
		return run(new ProcessBuilder(command));
	}

	private static String run(ProcessBuilder builder) throws Exception {
		Process p = builder.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new AssertionError(builder.command() + " failed:\n" + out);
		}
		return out;
	}
}
