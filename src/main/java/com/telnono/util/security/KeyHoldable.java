package com.telnono.util.security;

/**
 * Holds the key used by a {@link Securer}.
 */
public interface KeyHoldable {
    String getKey();
}
