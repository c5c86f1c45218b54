/*
 * Holds the reply to one UMS request; the constructor copies the request's IO handle and takes its
 * reply count as the largest allowed payload. The payload goes into an in-memory buffer, either
 * whole through setData, which truncates to that maximum, or piece by piece through the
 * CSLOutputStream from getWriteStream. getData returns whatever the buffer holds.
 */
package com.soltenor.csl.cslapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CSLUMSReply 
{
    private ByteArrayOutputStream pipO = new ByteArrayOutputStream(100000);
    CSLOutputStream out;

    private short ioHandle ; /* will indicate the initial Request */
    private short maxSize ; /* will indicate the max. Size for the reponse */

    public CSLUMSReply( CSLUMSRequest event )
    {
    	this.ioHandle = event.getIOHandle() ;
    	this.maxSize = event.getReplyCount() ;
    }

    public short getIOHandle()
    {
        return this.ioHandle;
    }
  
    public void setIOHandle( short ioHandle )
    {
        this.ioHandle = ioHandle;
    }
 
    public byte[] getData()
    {
        return pipO.toByteArray();
    }
  
    public void setData( byte[] data )
    {
	String SIGNATURE = "setData(byte[] data)";
        int size = data.length;
		// Example: maxSize 100 with 150 bytes of data keeps the first 100 bytes and logs a
		// warning.
		if (size > this.maxSize) {
			CSLOptions.getLogger().warning(SIGNATURE, " Size of reply ("+size+") exceeds expected reply size of server "+this.maxSize);
			size = this.maxSize;
		}
		try{
		// Replacing the buffer detaches any stream from an earlier getWriteStream, so call
		// getWriteStream after setData when combining them.
		pipO = new ByteArrayOutputStream(100000);
		pipO.write(data,0,size);
		}
		catch(Exception ex){
		}
    }  

    public CSLOutputStream getWriteStream() throws IOException
    {
        // Each call wraps the current buffer in a new stream, and no maxSize limit applies to what
        // is written there.
        this.out = new CSLOutputStream(pipO);
    	return this.out ;
    }
}
