package com.soltenor.csl.adapter;

import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOutputStream;

/**
 * feedback gets messages that expect a reply, and a null return sends none. broadcast gets those
 * without a reply. Exceptions from either are ignored.
 */
public interface CSLMessageListener {

	/**
	 * Called for a received message which expects a reply; the returned stream is sent back.
	 * broadcast is called for a received message without reply.
	 */
	public CSLOutputStream feedback (CSLInputStream in) throws CSLException;
	public void broadcast (CSLInputStream in) throws CSLException;
	
}
