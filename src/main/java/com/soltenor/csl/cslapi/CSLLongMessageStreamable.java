/*
 * Extends CSLStreamable with one method, getDdlSize, which returns an int.
 */
package com.soltenor.csl.cslapi;

public interface CSLLongMessageStreamable extends CSLStreamable {
    public int getDdlSize();
}
