/*
 * Simulates a transfer with a background thread. Every 100 ms it raises a counter by a fixed step
 * and notifies observers with true. Once the counter passes the maximum, it notifies them once
 * more with false.
 */
package com.soltenor.awt;

import java.util.Observable;

/**
 * Klasse welche einen Datentransfer simuliert.
 * <br><br>
 * @see ProgressBox
 * @see ProgressMeter
 */
public class ProgressData extends Observable implements Runnable
{

  // member declaration
  Thread t;

  int actual_size;
  int max_size;
  int add_size;
  String source;
  String dest;

  public ProgressData(int maxSize, int addSize, String s, String d)
  {
    max_size = maxSize;
    add_size = addSize;
    actual_size = 0;
    source = s;
    dest = d;
  }

  public int getMAXValue()
  {
    return max_size;
  }

  public int getActualValue()
  {
    return actual_size;
  }

  public String getDestinationInfo()
  {
    return dest;
  }

  public String getSourceInfo()
  {
    return source;
  }

  public void start()
  {
    t = new Thread(this);
    t.start();
  }

  public void run()
  {
    // The loop stops only after actual_size exceeds max_size. With max 100 and step 30, observers
    // see 30, 60, 90 and 120. A step of zero or less keeps it running forever.
    while (actual_size <= max_size)
    {
      try
      {
        Thread.sleep((long)100,0);
      }
      catch (InterruptedException e)
      { }

      actual_size = actual_size + add_size;
      setChanged();
      notifyObservers(new Boolean(true));
    }
    setChanged();
    notifyObservers(new Boolean(false));
  }
}
