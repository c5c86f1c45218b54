package com.soltenor.util;

/**
 * Thrown to indicate that a parameter or resource could not be located.
 */

public class NotFoundException extends Exception
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 5042809435913258653L;

    public NotFoundException()
    {
        super();
    }


    public NotFoundException(String s)
    {
        super(s);
    }
}
