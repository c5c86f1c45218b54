/*
 * A wall-clock stopwatch with an optional timeout. start and stop record times. elapsedTime
 * measures to now while running, and exceeded and remainingTime compare it with the timeout.
 */
package com.soltenor.util;

import java.util.Date;

public class Timer 
{
  Date  DateStart  = null,
        DateStop   = null;
  
  long timeout = 0;
  
  public Timer () {}
  
  public Timer ( int timeout_in_milliseconds )
  {
    setTimeoutValue (timeout_in_milliseconds);
  }
  
  public Timer start ()
  {
    DateStart = new Date();
    return this;
  }
  
  public Timer stop ()
  {
    DateStop = new Date();
    return this;
  }
  
  public long get ()
  {
    // Needs both start and stop to have been called; otherwise a null date throws
    // NullPointerException.
    return ( DateStop.getTime() - DateStart.getTime() );
  }
  
  public Timer setTimeoutValue (long timeout_in_milliseconds)
  {
    timeout = timeout_in_milliseconds;
    return this;
  }
  
  public boolean exceeded ()
  {
    if (timeout < 0) // if the timeout is negative we will never timeout
      return false;
    
    // With the default timeout of 0, this is true even before start, since elapsed is 0.
    if (elapsedTime() >= timeout)
      return true;
    else
      return false;
  }
  
  public boolean isActive ()
  {
    if (DateStart==null)
      return false;
    
    if (DateStop==null)
      return true;
    
    return false;
  }
  
  public long elapsedTime ()
  {
    if (DateStart == null)
      return 0;
    
    Date end = DateStop;
    // While running there is no stop time, so elapsed time is measured to the current moment.
    if (end == null)
      end = new Date ();
    
    return end.getTime() - DateStart.getTime();
  }
  
  public long remainingTime ()
  {
    if (timeout < 0)
      return 0;
    
    // This can go negative: a timeout of 1000 with 1200 elapsed gives -200.
    long remaining = timeout - elapsedTime(); 
    return ( remaining ); 
  }
  
  public Timer reset ()
  {
    DateStart = DateStop = null;
    return this;
  }
}
