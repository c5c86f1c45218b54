/*
 * Integer codes for the CSL API: subsystem identifiers, status and error codes, and a separate
 * block from 200 upward. Values overlap between groups, so a number alone does not tell which
 * group it belongs to.
 */
package com.soltenor.csl.cslapi;

public class CSLWriteErrorConstants {

    public static final int isOK=0;

	/**
	 * Subsystem identifiers share values with status codes: 0 equals CSL_OK and isOK, and 7 equals
	 * CSL_INVALID_IO_HANDLE.
	 */
	public static final int CSL_API_SUBSYSTEM = 0;
	public static final int CSL_TMF_SUBSYSTEM = 3;
	public static final int CSL_SCS_SUBSYSTEM = 4;
	public static final int CSL_FOPEN_SUBSYSTEM = 7;
	public static final int CSL_FWRITEREAD_SUBSYSTEM = 8;
	/**
	 * CSL_OK and isOK both hold 0, so either can be compared against a returned status.
	 */
	public static final int CSL_OK = 0;
	public static final int CSL_INI_FILE_NOT_FOUND = 5;
	public static final int CSL_INVALID_CONNECTION_HANDLE = 6;
	public static final int CSL_INVALID_IO_HANDLE = 7;
	public static final int CSL_INVALID_OPTIONS_HANDLE = 10;
	public static final int CSL_INVALID_OPTION_SELECTOR = 11;
	public static final int CSL_INVALID_REQUEST_SIZE = 13;
	public static final int CSL_INVALID_REPLY_SIZE = 14;
	public static final int CSL_INVALID_SESSION_HANDLE = 15;
	public static final int CSL_INVALID_SESSION_TYPE = 16;
	public static final int CSL_IO_REQ_PENDING = 17;
	public static final int CSL_NO_IO_PENDING = 18;
	public static final int CSL_NO_TRANSACTION_IN_PROGRESS = 19;
	public static final int CSL_PC_HEAP_EXHAUSTED = 22;
	public static final int CSL_REPLY_TRUNCATED = 23;
	public static final int CSL_TRANSACTION_IN_PROGRESS = 27;
	public static final int CSL_TRANSACTION_NOT_ENDED = 28;
	public static final int CSL_TRANSACTION_ABORTED = 29;
	public static final int CSL_SERVER_RETURNED_ERROR = 30;
	public static final int CSL_INVALID_WAIT_OPTION = 31;
	public static final int CSL_INVALID_SERVER_NAME = 33;
	public static final int CSL_TIMEOUT_EXCEPTION = 40;
	public static final int CSL_INVALID_TERMINAL_VERSION = 41;
	public static final int CSL_CANNOT_CONNECT_TERMINAL = 43;
	public static final int CSL_ACS_REJECT = 45;
	public static final int CSL_DUPLICATE_SESSIONS = 46;
	public static final int CSL_SECTION_NOT_FOUND = 52;
	public static final int CSL_ERROR_COMMUNICATING_ACS = 66;
	public static final int CSL_INVALID_UNREGISTER = 86;
	public static final int CSL_ALREADY_REGISTERED = 87;
	public static final int CSL_NOT_IMPLEMENTED = 103;

	/**
	 * Codes from 200 upward form a block above the highest code before it, which is 103.
	 */
	public static final int CSL_EXCEPTION=200;
	public static final int CSL_NOTCONNECTED = 201;
	public static final int CSL_SENDERROR = 202;
	public static final int CSL_NO_AVAILABLE_SESSIONS = 203;
	public static final int CSL_INVALID_TCP_VERSION = 204;
	public static final int CSL_INVALID_SESSION_NAME = 205;

	/**
	 * These two are static but not final, so any code can reassign them at runtime, and every
	 * reader then sees the new value.
	 */
	public static int Transaction_Not_Ended = 60416;
	public static int WRITEREAD_SUBSYSTEM = 8194;

}
