package com.soltenor.util.windows;

/**
 * <p>Hands out the Runtime used to run commands.</p>
 */
public class RuntimeFactory {

	public static Runtime getRuntime() {
		return new RuntimeImplJava();
	}
}
