package com.soltenor.util;

/**
 * Exception - used by Queue objects when they are closed.  
 */
public class QueueClosedException extends java.lang.RuntimeException 
{ 
  private static final long serialVersionUID = -7111784213887788184L;
  
  /**
   * Cause given at close; null when built with the no-argument constructor.
   */
  public Exception closeException;
  
  public QueueClosedException() {} 
  public QueueClosedException (Exception ex) 
  { 
    closeException = ex; 
  }
}
