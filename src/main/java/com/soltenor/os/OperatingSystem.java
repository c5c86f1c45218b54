package com.soltenor.os;

/**
 * Static checks of the operating system, read from os.name.
 */
public class OperatingSystem {

    public static boolean isWindows() {
        return new OSDeterminerImplSimple().isWindows();
    }
}
