/*
 * Tracks outstanding requests, each mapped to its response, or to null until one arrives. push
 * registers, responseReceived fills in a match, hasResponseFor polls and handle takes the entry
 * out. Every method is synchronized on the instance.
 */
package com.soltenor.csl.cslapi;

import com.soltenor.util.NotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CSLPendingRequests {
    public synchronized void push(CSLRequestObj request)
    {
        requests.put(request, null);
    }

    public synchronized void responseReceived(CSLRespondObj response) throws NotFoundException
    {
        Iterator iter = requests.keySet().iterator();
        while (iter.hasNext()) {
            CSLRequestObj request = (CSLRequestObj)iter.next();
            // The first matching request in hash order gets the response, even one already
            // answered.
            if (request.matches(response)) {
                requests.put(request, response);
                return;
            }
        }
        throw new NotFoundException("recieved an unexpected CSL response " +
                "[seqNo=" + response.geteSequenceNumber() + "]");
    }

    public synchronized boolean hasResponseFor(CSLRequestObj request)
    {
        return requests.get(request) != null;
    }

    /**
     * Removes the entry even when no response has arrived, returning null then.
     */
    public synchronized CSLRespondObj handle(CSLRequestObj request)
    {
        CSLRespondObj resp = (CSLRespondObj)requests.get(request);
        requests.remove(request);
        return resp;
    }

    private Map requests = new HashMap();
}
