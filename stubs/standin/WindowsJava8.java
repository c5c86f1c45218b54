package standin;

import java.util.Arrays;

/**
 * Stand-in for starting a program on a Windows Java 8 runtime. JDK 17 here refuses -Djava.home
 * naming a folder with lib/ext, and with -Dos.name=Windows.. its Runtime.exec and socket options
 * fail (they pick their Linux or Windows code from os.name once). So this takes
 * -Dstandin.java.home and -Dstandin.os.name, sets them as java.home and os.name after start-up,
 * and runs the main class named by the first argument with the other arguments.
 */
public class WindowsJava8 {

	public static void main(String[] args) throws Exception {
		// These read os.name or java.home once: set them up for this machine first.
		Class.forName("java.lang.ProcessImpl");
		Class.forName("jdk.net.ExtendedSocketOptions");
		java.security.Security.getProviders();
		set("java.home");
		set("os.name");
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	private static void set(String key) {
		String value = System.getProperty("standin." + key);
		if (value != null) {
			System.setProperty(key, value);
		}
	}
}
