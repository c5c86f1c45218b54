/*
 * Maps the non-zero login error codes 1 to 7 from the login reply to fixed message texts, which
 * CSLSession uses as its exception message. The table is built once in the static block and
 * published read-only. Codes without an entry are left to the caller, which substitutes its own
 * text.
 */
package com.soltenor.csl.cslapi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CSLSessionErrorConstants {
    public static final String SESSION_REJECTED_BY_ACS = "Session was rejected by ACS";
    public static final String SESSION_ALIAS_ALREADY_LOGGED = "Session with the same alias already logged in";
    public static final String SESSION_INVALID_ALIAS = "Invalid session alias";
    public static final String SESSION_CANNOT_CONNECT_TERMINAL = "Cannot connect to the specified terminal";
    public static final String SESSION_TERM_NOT_CONFIGURED = "Terminal is not configured for this version of client";
    public static final String SESSION_ACS_COMMUNICATION_ERROR = "Error communicating with ACS";
    public static final String SESSION_NO_HOST_CONNECTION = "No connection to host";

    public static final Map<Short, String> sessionErrorsMap;

    static {
        Map<Short, String> errMap = new HashMap<Short, String>();
        errMap.put((short) 1, SESSION_REJECTED_BY_ACS);
        errMap.put((short) 2, SESSION_ALIAS_ALREADY_LOGGED);
        errMap.put((short) 3, SESSION_INVALID_ALIAS);
        errMap.put((short) 4, SESSION_CANNOT_CONNECT_TERMINAL);
        errMap.put((short) 5, SESSION_TERM_NOT_CONFIGURED);
        errMap.put((short) 6, SESSION_ACS_COMMUNICATION_ERROR);
        errMap.put((short) 7, SESSION_NO_HOST_CONNECTION);

        // Wrapped unmodifiable, so any put on the shared map throws UnsupportedOperationException.
        sessionErrorsMap = Collections.unmodifiableMap(errMap);
    }

}
