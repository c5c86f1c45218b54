/*
 * Contract for objects that write themselves to a CSLOutputStream and read themselves back from a
 * CSLInputStream.
 */
package com.soltenor.csl.cslapi;

import java.io.IOException;

public interface CSLStreamable
{
	public void write(CSLOutputStream out)
				throws IOException;

	public void read(CSLInputStream in)
				throws IOException;
}
