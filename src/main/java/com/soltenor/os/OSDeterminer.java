package com.soltenor.os;

/**
 * Tells which operating system this JVM runs on.
 */
public interface OSDeterminer {
    boolean isLinux();

    boolean isMac();

    boolean isSolaris();

    boolean isWindows();
}
