/*
 * Gives ServerCallEventListener empty handlers for replies, session errors and UMS requests, so
 * subclasses override only what they need.
 */
package com.soltenor.csl.cslapi;

import java.io.IOException;

public abstract class CSLListener implements ServerCallEventListener
{
    public CSLListener()
    {
    }

    public void replyReceived(CSLRespondObj event, CSLError Err)
    {
    }

    public void sessionError(IOException e)
    {

    }
    public void UMSRequestReceived(CSLUMSRequest event, CSLError Err)
    {
    }
}
