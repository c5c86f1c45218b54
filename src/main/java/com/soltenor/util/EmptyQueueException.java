package com.soltenor.util;

/**
 * Thrown by {@link Queue Queue} to indicate that it is empty.
 */

class EmptyQueueException extends RuntimeException
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 2984434135078727727L;

    public EmptyQueueException()
    {
        super();
    }


    public EmptyQueueException(String s)
    {
        super(s);
    }
}
