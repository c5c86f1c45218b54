package com.soltenor.security.base;

/**
 * A cache of secured sessions handed to the socket factories; the factories here keep none.
 */
public interface SessionCache {
}
