/*
 * Turns a CSL response status, an I/O failure or a timeout into one error object that carries
 * three code parts (primary type, error code, file error), an error flag, an optional UMS text, a
 * composed numeric code and a readable message. Each code part is held twice: as a char, which
 * composeErrorCode and getErrorText read, and as a short, which getError, getErrorType and
 * getFileError return. Only the response constructor fills both copies. The other two constructors
 * and the public char setters touch only the char copies, and the protected short setters touch
 * only the shorts. The primary type picks both the numeric base in composeErrorCode and which of
 * the three text tables getErrorText consults.
 */
package com.soltenor.csl.cslapi;

import com.soltenor.csl.io.CSLTimeoutException;

import java.io.IOException;

/**
 * Handles errors coming from the CSL API, the c-series communication sub-system and connectivity errors
 *
 * @see         CSLRespondObj
 */
public class CSLError {
	/**
	 * Char copies of the three code parts. These alone drive composeErrorCode and getErrorText, so
	 * a value set only through the short fields never appears in the composed code or in the
	 * message text.
	 */
	private char errorCodeChar;
	/**
	 * Primary type selector, read by both switches: 0 is the CSL API, 3 TMF, 4 server class, 7
	 * file open and 8 writeread. Any other value makes composeErrorCode return -1 and getErrorText
	 * return "Unknown error".
	 */
	private char priErrorCodeChar;
	private char fileErrorCodeChar;

	/**
	 * Short copies returned by the public getters. They start at 0 and stay 0 after the
	 * IOException or timeout constructor, because those constructors set only the char copies. So
	 * getError() returns 0 there while getErrorCode() does not.
	 */
	private short errorCode = 0;
	private short errorCodeType = 0;
	private short fileErrorCode = 0;
	/**
	 * Starts false. The IOException and timeout constructors set it, as does any response with a
	 * nonzero part, except the type 4 / code 0 / file 2 combination that the response constructor
	 * rewrites.
	 */
	private boolean isError = false;
	/**
	 * No constructor assigns this, so it stays empty until setUmsError is called.
	 */
	private String umsError = "";

	/**
	 * Each range is 0x1000 wide. The API, TMF, SCS, fopen and writeread bases equal the literals
	 * that composeErrorCode adds for primary types 0, 3, 4, 7 and 8. No branch there adds 0xC000.
	 */
	final char CSL_API_BASE = 0x0000;      //Error codes for CSL Api
	final char CSL_API_TOP = 0x0FFF;
	final char CSL_TMF_BASE = 0xE000;      //Error codes for Guardian TMF system
	final char CSL_TMF_TOP = 0xEFFF;
	final char CSL_SCS_BASE = 0x2000;      //Error codes for Guardian ServerClass system
	final char CSL_SCS_TOP = 0x2FFF;
	final char CSL_FOPEN_BASE = 0xD000;    //Error codes for Guardian file system fopen
	final char CSL_FOPEN_TOP = 0xDFFF;
	final char CSL_FWRITEREAD_BASE = 0x3000;        //Error codes for Guardian file system writeread
	final char CSL_FWRITEREAD_TOP = 0x3FFF;
	final char CSL_UNKNOWN_BASE = 0xC000;  //Error codes unknown
	final char CSL_UNKNOWN_TOP = 0xCFFF;

	CSLError(IOException ioexc) {
		//create an internal error
		setErrorCode('\u00c8');
		setPriErrorCode((char) 0x00);
		setFileErrorCode((char) 0x00);
		setError(true);
	}

	CSLError(CSLTimeoutException exc) {
		// The character '(' has code 40, the API entry "Operation timed out". With primary type 0
		// and file 0, composeErrorCode therefore returns 40. The exception object itself is not
		// inspected, and the short copies stay 0.
		setErrorCode('(');
		setPriErrorCode((char) 0x00);
		setFileErrorCode((char) 0x00);
		setError(true);

	}

	/**
	 * Copies the three short codes from the response, then mirrors each into its char copy by
	 * cast. A negative short becomes a char above 0x7FFF through the cast, for example -1 becomes
	 * 0xFFFF, and then matches no case in any switch. After mirroring, two exact combinations are
	 * rewritten. Each rewrite updates the short and char copies together so both views stay in
	 * step.
	 */
	CSLError(CSLRespondObj resp) {
		errorCode = resp.getiError();
		errorCodeType = resp.getiPriError();
		fileErrorCode = resp.getiFileError();
		// The char copies are set from the raw values first, so the plain nonzero path and the
		// all-zero path need no further assignment. Only the two rewrite branches overwrite them.
		// When all three parts are 0, no branch runs and the flag stays false.
		setErrorCode((char) errorCode);
		setPriErrorCode((char) errorCodeType);
		setFileErrorCode((char) fileErrorCode);

		// check the errors
		if (errorCodeType == 3 && errorCode == 6 && fileErrorCode == 0) {
			// reported as "Transaction not ended" API error
			setPriErrorCode((char) 0x00);
			// Moving from type 3 to type 0 changes the numeric result. composeErrorCode returns 28
			// instead of 0xE000 + 6 * 512 + 0 = 0xEC00. getErrorText then reads the API table
			// rather than the file table, which would otherwise have shown the file entry for 0.
			errorCodeType = 0;
			setErrorCode((char) 28);
			errorCode = 28;
			setFileErrorCode((char) 0x00);
			fileErrorCode = 0;
			setError(true);
		} else if (errorCodeType == 4 && errorCode == 0 && fileErrorCode == 2) {
			// mapped to a writeread file error without setting the error flag
			setPriErrorCode((char) 0x08);
			// Only the type really changes here: code stays 0 and file stays 2. composeErrorCode
			// gives 0x3000 + 2 = 0x3002 (12290), and getErrorText shows the writeread prefix with
			// file entry 2. Yet isError() still returns false for this response.
			errorCodeType = 8;
			setErrorCode((char) 0x00);
			errorCode = 0;
			setFileErrorCode((char) 0x02);
			fileErrorCode = 2;
		} else if ((errorCodeType != 0) | (errorCode != 0) | (fileErrorCode != 0)) {
			// set error
			setError(true);
		}

	}

	/**
	 * Checks if an error has occured.
	 *
	 * @return False if no error was reported.
	 */

	public boolean isError() {
		// Returns only the flag and does not look at the codes. After the type 4 rewrite in the
		// response constructor, this gives false even though composeErrorCode returns a nonzero
		// value and getErrorText describes a writeread error.
		return isError;
	}

	/**
	 * Sets the error flag
	 */

	void setError(boolean Error) {
		// This overload sits beside the protected setError(short). The argument type decides which
		// one runs: a boolean changes only this flag, and a short changes only the short error
		// code.
		this.isError = Error;
	}

	/**
	 * The three getters return the short copies. After the IOException or timeout constructor they
	 * return 0; the char getters near the end hold the codes those constructors set.
	 */
	public short getError() {
		return errorCode;
	}

	public short getErrorType() {
		return errorCodeType;
	}

	public short getFileError() {
		return fileErrorCode;
	}

	/**
	 * These protected setters change only the short copies. composeErrorCode, getErrorText and the
	 * error flag ignore them, so a subclass that wants a new code reflected there must also call
	 * the matching char setter.
	 */
	protected void setError(short error) {
		errorCode = error;
	}

	protected void setErrorType(short errorType) {
		errorCodeType = errorType;
	}

	protected void setFileError(short fileError) {
		fileErrorCode = fileError;
	}

	/**
	 * Sets a UMS error
	 */

	public void setUmsError(String UMSError) {
		// Stores the given reference as is. A null passed here is handed back unchanged by
		// getUmsError.
		umsError = UMSError;
	}

	/**
	 * Returns an UMS error
	 */

	public String getUmsError() {
		return umsError;
	}

	/**
	 * Composes an error code out of some errors
	 */

	protected int composeErrorCode() {
		// -1 remains the result for any primary type without a case below, including every type a
		// raw response can carry other than 0, 3, 4, 7 and 8.
		int errorCodeInt = -1;
		switch (priErrorCodeChar) {
			case (char) 0x000: //CSL API error
				// An API code is used as is. For example, the remapped code 28 gives 28 and the
				// IOException constructor's 200 gives 200.
				errorCodeInt = 0x0000 + (int) errorCodeChar;
				break;
			case (char) 0x003: //TMF error
				// The TMF value combines both parts: the error code scaled by 512 plus the file
				// error. For example, code 2 and file 5 give 0xE000 + 1024 + 5 = 0xE405 (58373).
				errorCodeInt = 0xE000 + (int) errorCodeChar * 512 + (int) fileErrorCodeChar;
				break;
			case (char) 0x007: //Guardian fileopen error
				// Only the file error enters the file open value; the error code part is ignored.
				// For example, file 11 gives 0xD000 + 11 = 0xD00B.
				errorCodeInt = 0xD000 + (int) fileErrorCodeChar;
				break;
			case (char) 0x004: //SCS error
				// The char is promoted to int by the addition, so no cast is needed. For example,
				// pathway code 904 gives 0x2000 + 904 = 0x2388 (9096).
				errorCodeInt = 0x2000 + errorCodeChar;
				break;
			case (char) 0x008: //Guardian writeread error
				// As with file open, only the file error counts here. The rewritten response (type
				// 8, file 2) gives 0x3002.
				errorCodeInt = 0x3000 + (int) fileErrorCodeChar;
				break;
		}

		return errorCodeInt;

	}

	/**
	 * Returns the error text
	 */

	public String getErrorText() {
		// This initial text is replaced on every path through the switch. The default branch
		// assigns the same string again, so any unlisted primary type ends with "Unknown error".
		String errorText = "Unknown error";

		switch (priErrorCodeChar) {
			case (char) 0x000: //CSL API error
				// For example, the remapped response (type 0, code 28) yields the API prefix
				// followed by "Transaction not ended". The timeout constructor yields the prefix
				// followed by "Operation timed out".
				errorText = "The com.soltenor.csl.cslapi API has reported an error  " + getApiErrorText(errorCodeChar);
				break;
			case (char) 0x003: //TMF error
				// The TMF text is looked up from the file error alone. The error code part, which
				// composeErrorCode scales by 512, does not appear in the message.
				errorText = "TMF Subsystem has reported an error  " + getFileErrorText(fileErrorCodeChar);
				break;
			case (char) 0x004: //SCS error
				// Server class errors are the only branch that looks up the error code part in the
				// pathway table, whose entries run from 900 to 947.
				errorText = "Pathway Server class has reported an error  " + getSpeErrorText(errorCodeChar);
				break;
			case (char) 0x007: //Guardian fileopen error
				// File open and writeread share the file error table with TMF. So the same file
				// number reads the same way under all three prefixes, and only the prefix tells
				// them apart.
				errorText = "Guardian Fileopen has reported an error  " + getFileErrorText(fileErrorCodeChar);
				break;
			case (char) 0x008: //Guardian writeread error
				errorText = "Guardian writeread has reported an error  " + getFileErrorText(fileErrorCodeChar);
				break;
			default:
				errorText = "Unknown error";
		}


		return errorText;
	}

	/**
	 * Returns CSL API errors text
	 */

	private String getApiErrorText(char err) {
		// The fallback joins the char itself, not its decimal value, because String concatenation
		// with a char appends the character. For example, unlisted code 65 produces "Unknown error
		// : A".
		String errTxt = "Unknown error  : " + err;

		// The entries are sparse, and unlisted values such as 1 to 4 or 100 reach the fallback.
		// Code 28 is what the type 3 rewrite produces, 40 is what the timeout constructor sets,
		// and 200 is what the IOException constructor sets.
		switch (err) {
			case (char) 5:
				errTxt = "INI file not found";
				break;
			case (char) 6:
				errTxt = "Invalid connection handle";
				break;
			case (char) 7:
				errTxt = "Invalid IO handle";
				break;
			case (char) 10:
				errTxt = "Invalid options handle";
				break;
			case (char) 11:
				errTxt = "Invalid option selector";
				break;
			case (char) 13:
				errTxt = "Invalid request size";
				break;
			case (char) 14:
				errTxt = "Invalid reply size";
				break;
			case (char) 15:
				errTxt = "Invalid session handle";
				break;
			case (char) 16:
				errTxt = "Invalid session type";
				break;
			case (char) 17:
				errTxt = "No IO request pending";
				break;
			case (char) 18:
				errTxt = "No IO pending";
				break;
			case (char) 19:
				errTxt = "No transaction in progress";
				break;
			case (char) 22:
				errTxt = "Out of memory or resources";
				break;
			case (char) 23:
				errTxt = "Reply was truncated";
				break;
			case (char) 27:
				errTxt = "Transaction in progress";
				break;
			case (char) 28:
				errTxt = "Transaction not ended";
				break;
			case (char) 29:
				errTxt = "Transaction aborted";
				break;
			case (char) 30:
				errTxt = "Server returned with an error";
				break;
			case (char) 31:
				errTxt = "Invalid wait option";
				break;
			case (char) 33:
				errTxt = "Invalid server name";
				break;
			case (char) 40:
				errTxt = "Operation timed out";
				break;
			case (char) 41:
				errTxt = "Terminal is not configured for this version of client";
				break;
			case (char) 43:
				errTxt = "Cannot connect specified terminal";
				break;
			case (char) 45:
				errTxt = "Session was rejected byt ACS";
				break;
			case (char) 46:
				errTxt = "Session with the same alias already logged in";
				break;
			case (char) 52:
				errTxt = "Section not found";
				break;
			case (char) 66:
				errTxt = "Error communicating ACS";
				break;
			case (char) 86:
				errTxt = "Thread is not registered";
				break;
			case (char) 87:
				errTxt = "Thread is already registered";
				break;
			case (char) 103:
				errTxt = "Function not implemented";
				break;
			case (char) 200:
				// This is the entry reached for errors built from an IOException, whose error char
				// is 200 with primary type 0.
				errTxt = "Internal exception";
				break;
			case (char) 201:
				errTxt = "No connection to host";
				break;
			case (char) 202:
				errTxt = "Send error";
				break;
			case (char) 203:
				errTxt = "No available sessions";
				break;
			case (char) 205:
				errTxt = "Invalid session alias";
				break;
		}

		return errTxt;
	}

	/**
	 * Return disk and file error text
	 */

	private String getFileErrorText(char err) {
		// As in the API table, the fallback appends the raw char rather than its number, so
		// unlisted file code 0x41 would print "A" after the colon.
		String errTxt = "Unknown error : " + err;

		// Every label here is below 0x100, so any file error of 256 or more falls to the fallback
		// text. So do the gaps, for example 0x43 to 0x45, 0x4D, 0x60 and 0x6B to 0x6D.
		switch (err) {
			case (char) 0x01:
				errTxt = "A read procedure reached end-of-file or a write procedurereached end of" + "tape.";
				break;
			case (char) 0x02:
				// This entry is the one read for the rewritten type 8 / file 2 response, since
				// getErrorText sends writeread errors to this table.
				errTxt = "The operation specified is not allowed on this type of file.";
				break;
			case (char) 0x03:
				errTxt = "An open or purge of a partition failed.";
				break;
			case (char) 0x04:
				errTxt = "An open operation for an alternate key file failed.";
				break;
			case (char) 0x05:
				errTxt = "Sequential buffering not used because no space was";
				break;
			case (char) 0x06:
				errTxt = "A system message was received from another process.";
				break;
			case (char) 0x07:
				errTxt = "This process cannot accept a CONTROL, CONTROLBUF, SETMODE, or"
						+ " RESETSYNC because $RECEIVE is not opened correctly.";
				break;
			case (char) 0x08:
				errTxt = "The operation was successful examine MCW for additional status";
				break;
			case (char) 0x09:
				errTxt = "A read through a locked record was successful.";
				break;
			case (char) 0x0A:
				errTxt = "The new record or file could not be created because a file"
						+ "by that name or a record with that key already exists.";
				break;
			case (char) 0x0B:
				errTxt = "The file is not in the directory or the record is not in"
						+ "the file, or the specified tape file is not on a labeled tape.";
				break;
			case (char) 0x0C:
				errTxt = "The file is in use.";
				break;
			case (char) 0x0D:
				errTxt = "The filename was not specified in proper form.";
				break;
			case (char) 0x0E:
				errTxt = "That device does not exist on this system; device or process is inaccessible"
						+ " from C-series system (e.g. device or process running at a pin greater than 255, device has "
						+ "logical device greater than 4095 or device has type or subtype greater than 63.";
				break;
			case (char) 0x0F:
				errTxt = "The volume or system specified for a file RENAME operation does"
						+ " not match the name of the volume or system of the file.";
				break;
			case (char) 0x10:
				errTxt = "No file with that file number has been opened.";
				break;
			case (char) 0x11:
				errTxt = "A paired-open was specified and the file is not open by the primary"
						+ " process, the parameters supplied do not match the parameters supplied when the"
						+ " file was opened by the primary, or the primary process is not alive.";
				break;
			case (char) 0x12:
				errTxt = "The system specified does not exist in the network.";
				break;
			case (char) 0x13:
				errTxt = "There is no more space for devices in the logical device table.";
				break;
			case (char) 0x14:
				errTxt = "File name is too long to be opened across a network, or"
						+ " swap file or system name is not acceptable.";
				break;
			case (char) 0x15:
				errTxt = "An illegal <count> was specified in a file-system call,"
						+ " or the operation attempted to transfer too much or too little data.";
				break;
			case (char) 0x16:
				errTxt = "The application parameter or buffer address is out of bounds.";
				break;
			case (char) 0x17:
				errTxt = "The disk address is out of bounds, or the maximum"
						+ " number of blocks in an alternate-key file is exceeded.";
				break;
			case (char) 0x18:
				errTxt = "Privileged mode is required for this operation.";
				break;
			case (char) 0x19:
				errTxt = "AWAITIO or CANCEL attempted on file opened for waited I/O.";
				break;
			case (char) 0x1A:
				errTxt = "AWAITIO or CANCEL or CONTROL 22 attempted on a file with no"
						+ " outstanding I/O requests.";
				break;
			case (char) 0x1B:
				errTxt = "An operation was attempted with outstanding no-waited"
						+ " I/O requests pending.";
				break;
			case (char) 0x1C:
				errTxt = "Too many outstanding nowait operations; an attempt was made to"
						+ " open a file with the maximum number of concurrent operations >1;"
						+ " an attempt to ADD more than the maximum number of subdevices for I/O process;"
						+ " or syncdepth too large; or trying to run more than 254 processes from the same object file.";
				break;
			case (char) 0x1D:
				errTxt = "A required parameter is missing in a procedure"
						+ " call, or two mutually exclusive parameters were supplied.";
				break;
			case (char) 0x1E:
				errTxt = "Message system is unable to obtain memory.";
				break;
			case (char) 0x1F:
				errTxt = "Unable to obtain file-system buffer space.";
				break;
			case (char) 0x20:
				errTxt = "Unable to obtain storage pool space (SYSPOOL or EXTPOOL).";
				break;
			case (char) 0x21:
				errTxt = "I/O process is unable to obtain sufficient buffer space.";
				break;
			case (char) 0x22:
				errTxt = "Unable to obtain a file-system control block.";
				break;
			case (char) 0x23:
				errTxt = "Unable to obtain an I/O process control block, or the"
						+ " ansaction or open lock unit limit has been reached.";
				break;
			case (char) 0x24:
				errTxt = "Unable to lock physical memory; not enough memory available.";
				break;
			case (char) 0x25:
				errTxt = "I/O process is unable to lock physical memory.";
				break;
			case (char) 0x26:
				errTxt = "Attempt to perform operation on wrong type of TNS system.";
				break;
			case (char) 0x27:
				errTxt = "The server process received a request with a sync ID older than"
						+ " the set of saved replies.";
				break;
			case (char) 0x28:
				errTxt = "The operation timed out.  AWAITIO did not complete"
						+ " within the time specified by its <time-limit> parameter.  If a 0D <time-limit>"
						+ " (completion check) or -1 <file-number> (any file) was specified, then the"
						+ " operation is considered incomplete.  Otherwise, the operation is considered completed.";
				break;
			case (char) 0x29:
				errTxt = "A checksum error occurred on a file synchronization block.";
				break;
			case (char) 0x2A:
				errTxt = "Attempt to read from unallocated extent.";
				break;
			case (char) 0x2B:
				errTxt = "Unable to obtain disk space for file extent.";
				break;
			case (char) 0x2C:
				errTxt = "The disk directory or DCT is full.";
				break;
			case (char) 0x2D:
				errTxt = "The file is full; or two entries for <process-name> were already in the PPD.";
				break;
			case (char) 0x2E:
				errTxt = "An invalid key was specified; key length passed to"
						+ " CREATE exceeds 255 bytes; or application failed to open an alternate-key file.";
				break;
			case (char) 0x2F:
				errTxt = "The alternate key data is not consistent with primary file data.";
				break;
			case (char) 0x30:
				errTxt = "Security violation; illegal operation attempted.";
				break;
			case (char) 0x31:
				errTxt = "Access violation; attempt to use an unexpired labeled tape"
						+ " for output; or a mismatch between a DEFINE Use attribute"
						+ " (input or output/extend) and the current operation (read or write).";
				break;
			case (char) 0x32:
				errTxt = "Directory error on a disk volume.";
				break;
			case (char) 0x33:
				errTxt = "Directory on a disk volume is marked bad.";
				break;
			case (char) 0x34:
				errTxt = "Error in the disk free space table.";
				break;
			case (char) 0x35:
				errTxt = "File system internal error or CP6100 file management interface error.";
				break;
			case (char) 0x36:
				errTxt = "I/O error in disk free space table or in DP2 undo area.";
				break;
			case (char) 0x37:
				errTxt = "I/O error in disk directory; the file is no longer accessible.";
				break;
			case (char) 0x38:
				errTxt = "I/O error on disk volume label; the volume is no longer accessible.";
				break;
			case (char) 0x39:
				errTxt = "The disk free space table is full.";
				break;
			case (char) 0x3A:
				errTxt = "The disk free space table is marked bad.";
				break;
			case (char) 0x3B:
				errTxt = "The disk file is bad; there is a mismatch in the internal FCB,"
						+ " or the file structure in a structured file is inconsistent.";
				break;
			case (char) 0x3C:
				errTxt = "The file resides on a removed volume, the device is"
						+ " downed or not open, or a server has failed and a process has"
						+ " been replaced by a different process with the same name since the server was opened.";
				break;
			case (char) 0x3D:
				errTxt = "No more file opens are permitted on this volume or device; the"
						+ " system operator issued a STOPOPENS command or the number of open files reached the maximum allowed.";
				break;
			case (char) 0x3E:
				errTxt = "The volume was mounted but no mount order was given,"
						+ " so the file open is not permitted.";
				break;
			case (char) 0x3F:
				errTxt = "The volume was mounted and the mount is in progress,"
						+ " so a file open is not permitted.";
				break;
			case (char) 0x40:
				errTxt = "The volume was mounted and the mount is in progress, so a file open is not permitted.";
				break;
			case (char) 0x41:
				errTxt = "Only special requests permitted--or special request to mirrored disk pair attempted with only one device in special state.";
				break;
			case (char) 0x42:
				errTxt = "The device is downed, the LIU is not yet downloaded, a hard"
						+ " failure occurred on the controller, the disk and controller are not compatible"
						+ " (DP1/DP2), or both halves of a mirrored disk are down.";
				break;
			case (char) 0x46:
				errTxt = "Continue the file operation.";
				break;
			case (char) 0x47:
				errTxt = "A duplicate record was encountered.";
				break;
			case (char) 0x48:
				errTxt = "An attempt was made to access an unmounted"
						+ " or nonexistent partition, or to access a secondary partition.";
				break;
			case (char) 0x49:
				errTxt = "The disk file or record is locked.";
				break;
			case (char) 0x4A:
				errTxt = "Number of READUPDATES without replies exceeds <receive-depth>,"
						+ " or ACTIVATERECEIVETRANSID or REPLY called with an invalid <message tag>.";
				break;
			case (char) 0x4B:
				errTxt = "Requesting process has no current process transaction identifier.";
				break;
			case (char) 0x4C:
				errTxt = "Transaction is in the process of ending.";
				break;
			case (char) 0x4E:
				errTxt = "Transaction identifier is invalid or obsolete.";
				break;
			case (char) 0x4F:
				errTxt = "A transaction attempted to update or delete a"
						+ " record which it has not previously locked.";
				break;
			case (char) 0x50:
				errTxt = "Invalid operation on audited file or non-audited disk volume.";
				break;
			case (char) 0x51:
				errTxt = "Operation is not valid for a transaction which still has"
						+ " nowait I/Os outstanding on a disk or process file.";
				break;
			case (char) 0x52:
				errTxt = "TMF not running on this system or on the remote system.";
				break;
			case (char) 0x53:
				errTxt = "Attempt to begin more concurrent transactions than can be handled.";
				break;
			case (char) 0x54:
				errTxt = "TMF has not been configured on this system or on the remote system.";
				break;
			case (char) 0x55:
				errTxt = "A device has not been started for TMF.";
				break;
			case (char) 0x56:
				errTxt = "BEGINTRANSACTION is disabled either by the operator"
						+ " or because one or more TMF limits have been reached.";
				break;
			case (char) 0x57:
				errTxt = "Waiting on a READ request and did not get it.";
				break;
			case (char) 0x58:
				errTxt = "A CONTROL READ is pending so a second READ is not valid.";
				break;
			case (char) 0x59:
				errTxt = "A remote device cannot accept text because it has no buffer available.";
				break;
			case (char) 0x5A:
				errTxt = "The transaction was aborted by the system because its"
						+ " parent process died, a server using the transaction failed,"
						+ " or a message to a server using the transaction was cancelled.";
				break;
			case (char) 0x5B:
				errTxt = "A TMF crash occurred during committment of the transaction;"
						+ " the transaction may or may not have been committed.";
				break;
			case (char) 0x5C:
				errTxt = "Distributed transaction aborted by system because"
						+ " the path to a remote system that was part"
						+ " of the transaction was down.";
				break;
			case (char) 0x5D:
				errTxt = "A transaction was aborted because it remained active for too long.";
				break;
			case (char) 0x5E:
				errTxt = "A transaction was aborted by operator command.";
				break;
			case (char) 0x5F:
				errTxt = "A transaction was aborted because of disk process takeover by backup.";
				break;
			case (char) 0x61:
				errTxt = "Transaction aborted by call to ABORTTRANSACTION.";
				break;
			case (char) 0x62:
				errTxt = "Allocation of a Transaction Control Block failed because"
						+ " the local table is full, or the table on a remote system is full.";
				break;
			case (char) 0x63:
				errTxt = "Process attempted to use features of a microcode"
						+ " option that is not installed on this system.";
				break;
			case (char) 0x64:
				errTxt = "Device is not ready or the controller is not operational.";
				break;
			case (char) 0x65:
				errTxt = "The tape is write protected.";
				break;
			case (char) 0x66:
				errTxt = "Printer paper out, bail open or end of ribbon.";
				break;
			case (char) 0x67:
				errTxt = "Disk not ready due to power failure.";
				break;
			case (char) 0x68:
				errTxt = "No response from printer.";
				break;
			case (char) 0x69:
				errTxt = "Invalid printer VFU buffer.";
				break;
			case (char) 0x6A:
				errTxt = "A buffered WRITE has failed; data in printer buffer was lost.";
				break;
			case (char) 0x6E:
				errTxt = "Only BREAK access is permitted.";
				break;
			case (char) 0x6F:
				errTxt = "Operation aborted because of BREAK.";
				break;
			case (char) 0x70:
				errTxt = "READ or WRITEREAD preempted by operator message or too many user console messages.";
				break;
			case (char) 0x71:
				errTxt = "DEFINE class or attributes are not valid for the attempted function.";
				break;
			case (char) 0x72:
				errTxt = "X25 Network problem - RESTART FAILURE.";
				break;
			case (char) 0x73:
				errTxt = "X25 Network problem - RESET FAILURE.";
				break;
			case (char) 0x77:
				errTxt = "Error code value was too large to fit into an 8-bit"
						+ " buffer; file-system error number is greater than 255.";
				break;
			case (char) 0x78:
				errTxt = "Data parity error, or attempt to access a tape whose"
						+ " density is higher than the switch setting on the tape drive.";
				break;
			case (char) 0x79:
				errTxt = "Data overrun error, hardware problem.";
				break;
			case (char) 0x7A:
				errTxt = "Request aborted due to possible data loss caused"
						+ " by reset of circuit, CLB sequence error; or DP2 disk process takeover.";
				break;
			case (char) 0x7B:
				errTxt = "Subdevice is busy.";
				break;
			case (char) 0x7C:
				errTxt = "A line reset is in progress, loss of data is possible.";
				break;
			case (char) 0x82:
				errTxt = "Illegal disk address requested, or formatting error occurred.";
				break;
			case (char) 0x83:
				errTxt = "Write-check error from disk; internal circuitry fault.";
				break;
			case (char) 0x84:
				errTxt = "Seek incomplete from disk; cylinder address not reached after retry.";
				break;
			case (char) 0x85:
				errTxt = "Access not ready on disk; cylinder address not reached.";
				break;
			case (char) 0x86:
				errTxt = "Address compare error on disk.";
				break;
			case (char) 0x87:
				errTxt = "Write-protect violation with disk write.";
				break;
			case (char) 0x88:
				errTxt = "Disk unit ownership error (dual-port disk).";
				break;
			case (char) 0x89:
				errTxt = "Controller buffer parity error.";
				break;
			case (char) 0x8A:
				errTxt = "Interrupt overrun; a device interrupted the processor before the software could respond.";
				break;
			case (char) 0x8B:
				errTxt = "Controller error; internal diagnostic failure.";
				break;
			case (char) 0x8C:
				errTxt = "Modem error (communication link not yet established, modem failure,"
						+ " momentary loss of carrier, or disconnect)" + " or FOX link to an EXPAND line handler is down.";
				break;
			case (char) 0x91:
				errTxt = "Card reader motion check error.";
				break;
			case (char) 0x92:
				errTxt = "Card reader read check error.";
				break;
			case (char) 0x93:
				errTxt = "Card reader invalid Hollerith code read.";
				break;
			case (char) 0x94:
				errTxt = "Attempt to read unwritten data or to"
						+ " over-write existing data on an optical disk.";
				break;
			case (char) 0x96:
				errTxt = "End-of-tape marker detected.";
				break;
			case (char) 0x97:
				errTxt = "Runaway tape detected, or attempt to access"
						+ " a tape whose density is lower than the switch setting on the tape drive.";
				break;
			case (char) 0x98:
				errTxt = "Unusual end--tape unit went offline or CP6100"
						+ " file closed while requests still in progress.";
				break;
			case (char) 0x99:
				errTxt = "Tape drive power restored.";
				break;
			case (char) 0x9A:
				errTxt = "BOT detected during backspace files or backspace records.";
				break;
			case (char) 0x9B:
				errTxt = "Only nine-track magnetic tape allowed on this system.";
				break;
			case (char) 0x9C:
				errTxt = "Tape command rejected, TIL or TLAM protocol violation detected, or X25AM level-4 ITI protocol violation.";
				break;
			case (char) 0x9D:
				errTxt = "I/O process internal system error.";
				break;
			case (char) 0x9E:
				errTxt = "Invalid function code requested for Hyper Link.";
				break;
			case (char) 0x9F:
				errTxt = "Device mode wrong for Hyper Link I/O request,"
						+ " or attempt to execute PUP PRIMARY command while the tape drive is waiting for a labeled tape to be mounted.";
				break;
			case (char) 0xA0:
				errTxt = "Request is invalid for device state; protocol error.";
				break;
			case (char) 0xA1:
				errTxt = "Impossible event occurred for line state.";
				break;
			case (char) 0xA2:
				errTxt = "Operation timed out.";
				break;
			case (char) 0xA3:
				errTxt = "EOT received or power at autocall unit is off.";
				break;
			case (char) 0xA4:
				errTxt = "Disconnect received or data line is occupied (busy).";
				break;
			case (char) 0xA5:
				errTxt = "RVI received or data line not occupied after setting call request.";
				break;
			case (char) 0xA6:
				errTxt = "ENQ received or auto call unit failed to set present-next-digit.";
				break;
			case (char) 0xA7:
				errTxt = "EOT received on line bid, or data-set-status not set";
				break;
			case (char) 0xA8:
				errTxt = "NAK received on line bid, or auto-call unit failed to clear present-next-digit after digit-present was set.";
				break;
			case (char) 0xA9:
				errTxt = "WACK received on line bid, auto-call unit set abandon-call-and-retry, or station disabled or undefined.";
				break;
			case (char) 0xAA:
				errTxt = "No ID sequence received during circuit assurance mode or invalid MCW"
						+ " entry number on write.";
				break;
			case (char) 0xAB:
				errTxt = "No response received on bid/poll/select, or reply invalid.";
				break;
			case (char) 0xAC:
				errTxt = "Reply not proper for protocol; invalid control sequence or invalid data.";
				break;
			case (char) 0xAD:
				errTxt = "Maximum allowable NAKs received (transmission error),"
						+ " invalid MCW on WRITE, or invalid request ID.";
				break;
			case (char) 0xAE:
				errTxt = "WACK received or CLB frame aborted.";
				break;
			case (char) 0xAF:
				errTxt = "Incorrect alternating ACK received, or command rejected.";
				break;
			case (char) 0xB0:
				errTxt = "Poll sequence ended with no responder.";
				break;
			case (char) 0xB1:
				errTxt = "Text overrun (insufficient buffer space for data transfer).";
				break;
			case (char) 0xB2:
				errTxt = "No address list specified.";
				break;
			case (char) 0xB3:
				errTxt = "Application buffer is incorrect, control request pending, or autopoll active.";
				break;
			case (char) 0xB4:
				errTxt = "Unknown device status received.";
				break;
			case (char) 0xB5:
				errTxt = "Subdevice expected status information but received data instead.";
				break;
			case (char) 0xB6:
				errTxt = "SNALU access method outbound RU error; see SNALU error"
						+ " code in status area of SNAX header.";
				break;
			case (char) 0xB7:
				errTxt = "SNA session has ended.";
				break;
			case (char) 0xBB:
				errTxt = "Operation returning with no useful data.";
				break;
			case (char) 0xBC:
				errTxt = "Damage to logical flow of events.";
				break;
			case (char) 0xBD:
				errTxt = "Response not yet available.";
				break;
			case (char) 0xBE:
				errTxt = "Device error; hardware problem.";
				break;
			case (char) 0xBF:
				errTxt = "Device power on, or terminal reset.";
				break;
			case (char) 0xC0:
				errTxt = "Device in diagnose mode; system operator running diagnostics.";
				break;
			case (char) 0xC1:
				errTxt = "Invalid or missing microcode file.";
				break;
			case (char) 0xC2:
				errTxt = "Device use or mount request rejected by operator.";
				break;
			case (char) 0xC3:
				errTxt = "Operation requires use of $ZSVR but it is not"
						+ " running; tape operation is not allowed.";
				break;
			case (char) 0xC4:
				errTxt = "A tape label record is missing or incorrect.";
				break;
			case (char) 0xC5:
				errTxt = "An SQL error has occurred.";
				break;
			case (char) 0xC6:
				errTxt = "A DEFINE of the given name could not be found.";
				break;
			case (char) 0xC7:
				errTxt = "The disk file is SAFEGUARD protected.";
				break;
			case (char) 0xC8:
				errTxt = "The device is owned by an alternate port.";
				break;
			case (char) 0xC9:
				errTxt = "The current path to the device is down, an attempt"
						+ " was made to write to a non-existent process, the message-system"
						+ " request was incorrectly formatted, or an error was found in the message system interface.";
				break;
			case (char) 0xD2:
				errTxt = "Device ownership changed during operation.";
				break;
			case (char) 0xD3:
				errTxt = "The CPU performing the operation failed during the operation.";
				break;
			case (char) 0xD5:
				errTxt = "Channel data parity error (path error).";
				break;
			case (char) 0xD6:
				errTxt = "Channel timeout (path error).";
				break;
			case (char) 0xD7:
				errTxt = "I/O attempted to absent memory page (hardware path error).";
				break;
			case (char) 0xD8:
				errTxt = "Memory breakpoint encountered during this I/O operation.";
				break;
			case (char) 0xD9:
				errTxt = "Memory parity error during this I/O (hardware path error).";
				break;
			case (char) 0xDA:
				errTxt = "Interrupt timeout occurred on a channel, or a controller,"
						+ " modem, or the line between, or lost the modem clock (path error).";
				break;
			case (char) 0xDB:
				errTxt = "Illegal device reconnect (path error).";
				break;
			case (char) 0xDC:
				errTxt = "Protect violation; an I/O controller attempted an illegal write.";
				break;
			case (char) 0xDD:
				errTxt = "Controller handshake violation (path error).";
				break;
			case (char) 0xDE:
				errTxt = "Bad channel status from EIO instruction (path error).";
				break;
			case (char) 0xDF:
				errTxt = "Bad channel status from IIO instruction (path error).";
				break;
			case (char) 0xE0:
				errTxt = "Controller error (fatal error).";
				break;
			case (char) 0xE1:
				errTxt = "No unit assigned or multiple units assigned to the same unit number (path error).";
				break;
			case (char) 0xE6:
				errTxt = "CPU power failed, then restored.";
				break;
			case (char) 0xE7:
				errTxt = "Controller power failed, then restored.";
				break;
			case (char) 0xE8:
				errTxt = "Access is denied due to error in communication with SMON.";
				break;
			case (char) 0xE9:
				errTxt = "Error in call to SERVERCLASS_SEND_.";
				break;
			case (char) 0xF0:
				errTxt = "Network line handler error; operation not started. EXPAND performed an ownership switch.";
				break;
			case (char) 0xF1:
				errTxt = "Network error; operation not started.";
				break;
			case (char) 0xF6:
				errTxt = "External cluster bypass error; operation aborted.";
				break;
			case (char) 0xF8:
				errTxt = "Network line handler error; operation aborted.";
				break;
			case (char) 0xF9:
				errTxt = "Network error; operation aborted.";
				break;
			case (char) 0xFA:
				errTxt = "All paths to the system are down.";
				break;
			case (char) 0xFB:
				errTxt = "Network protocol error (path error).";
				break;
			case (char) 0xFC:
				errTxt = "Required EXPAND class is not available.";
				break;
		}

		return errTxt;
	}

	/**
	 * Returns Pathway error codes text
	 */

	private String getSpeErrorText(char err) {
		// The fallback appends the code as a character, not as digits, matching the other two
		// tables.
		String errTxt = "Unknown pathway error  : " + err;

		// The labels run from 900 to 947, beyond one byte, which a char switch handles because
		// char is 16 bits wide. 932, 935 to 946 and anything outside the range reach the fallback.
		switch (err) {
			case (char) 900:
				errTxt = "Invalid Server class name";
				break;
			case (char) 901:
				errTxt = "Invalid Pathmon name";
				break;
			case (char) 902:
				errTxt = "Pathmon connect error";
				break;
			case (char) 903:
				errTxt = "Invalid Pathmon message";
				break;
			case (char) 904:
				errTxt = "Server link error";
				break;
			case (char) 905:
				errTxt = "No server link available";
				break;
			case (char) 906:
				errTxt = "No server called";
				break;
			case (char) 907:
				errTxt = "Invalid segment ID";
				break;
			case (char) 908:
				errTxt = "No segment in use";
				break;
			case (char) 909:
				errTxt = "Invalid flags value";
				break;
			case (char) 910:
				errTxt = "Missing parameter";
				break;
			case (char) 911:
				errTxt = "Invalid buffer length";
				break;
			case (char) 912:
				errTxt = "Parameter bounds error";
				break;
			case (char) 913:
				errTxt = "Server class is frozen";
				break;
			case (char) 914:
				errTxt = "Server class unknown";
				break;
			case (char) 915:
				errTxt = "Pathmon is shutting down";
				break;
			case (char) 916:
				errTxt = "Server creation error";
				break;
			case (char) 917:
				errTxt = "Server TMF violation";
				break;
			case (char) 918:
				errTxt = "Server send aborted";
				break;
			case (char) 919:
				errTxt = "Invalid timeout value";
				break;
			case (char) 920:
				errTxt = "PFS use error";
				break;
			case (char) 921:
				errTxt = "Too many Pathmons in Linkmon";
				break;
			case (char) 922:
				errTxt = "Too many server classes";
				break;
			case (char) 923:
				errTxt = "Too many server links";
				break;
			case (char) 924:
				errTxt = "Too many send requests";
				break;
			case (char) 925:
				errTxt = "Too many requesters";
				break;
			case (char) 926:
				errTxt = "Dialog invalid";
				break;
			case (char) 927:
				errTxt = "Too many dialogs";
				break;
			case (char) 928:
				errTxt = "Outstanding send";
				break;
			case (char) 929:
				errTxt = "Dialog aborted";
				break;
			case (char) 930:
				errTxt = "TransID changed";
				break;
			case (char) 931:
				errTxt = "Dialog ended";
				break;
			case (char) 933:
				errTxt = "Dialog outstanding";
				break;
			case (char) 934:
				errTxt = "Transaction aborted";
				break;
			case (char) 947:
				errTxt = "Linkmon connect error";
				break;
		}

		return errTxt;
	}

	/**
	 * The char getters return exactly the values composeErrorCode and getErrorText read. After the
	 * timeout constructor, getErrorCode() returns '(' (40) even though getError() returns 0.
	 */
	public char getErrorCode() {
		return errorCodeChar;
	}

	public char getFileErrorCode() {
		return fileErrorCodeChar;
	}

	public char getPriErrorCode() {
		return priErrorCodeChar;
	}

	/**
	 * The public char setters change only the char copies, leaving the short getters and the error
	 * flag as they were. For example, setPriErrorCode((char) 9) makes composeErrorCode return -1
	 * and getErrorText return "Unknown error" while getErrorType() keeps its old value.
	 */
	public void setErrorCode(char errorCode) {
		this.errorCodeChar = errorCode;
	}

	/**
	 * When the primary type is 3, 7 or 8, the file error both selects the message text and forms
	 * the low part of the composed code.
	 */
	public void setFileErrorCode(char fileErrorCode) {
		this.fileErrorCodeChar = fileErrorCode;
	}

	/**
	 * The primary type should be set together with the code parts. getErrorText and
	 * composeErrorCode read them at call time, and a type left at an earlier value sends the codes
	 * to the wrong table and base.
	 */
	public void setPriErrorCode(char priErrorCode) {
		this.priErrorCodeChar = priErrorCode;
	}
}
