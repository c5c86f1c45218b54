/*
 * Callbacks for an arriving UMS request or reply, each paired with a CSLError, and for an
 * IOException reported as a session error.
 */
package com.soltenor.csl.cslapi;

import java.io.IOException;

public interface ServerCallEventListener {
	public abstract void UMSRequestReceived(CSLUMSRequest request,CSLError error);
	public abstract void replyReceived(CSLRespondObj response, CSLError error);

	public abstract void sessionError(IOException e);
}
