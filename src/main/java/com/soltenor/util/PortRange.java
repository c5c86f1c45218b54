/*
 * Holds an inclusive port interval, by default 4000 to 4999, and picks random ports from it using
 * a per-instance Random.
 */
package com.soltenor.util;

import java.util.Random;

public class PortRange
{
  public static final int DEFAULT_MIN_PORT = 4000;
  public static final int DEFAULT_MAX_PORT = 4999;
  
  private int minPort;
  private int maxPort;
  
  public PortRange ()
  {
    this ( DEFAULT_MIN_PORT, DEFAULT_MAX_PORT );
  }
  
  public PortRange (int min, int max)
  {
    minPort = min;
    maxPort = max;
  }
  
  public void setMinPort (int min)
  {
    minPort = min;
  }
  
  public int minPort ()
  {
    return minPort;
  }
  
  public void setMaxPort (int max)
  {
    maxPort = max;
  }
  
  public int maxPort ()
  {
    return maxPort;
  }
  
  public int nextRandomPort ()
  {
    // With the defaults, range is 4999 + 1 - 4000 = 1000, so nextInt yields 0..999 and the result
    // is 4000..4999; if min exceeds max, range is not positive and nextInt throws.
    int range = maxPort + 1 - minPort; // add 1 to make inclusive
    int rand = random.nextInt (range);
    return minPort() + rand;
  }
  
  Random random = new Random ();
  
}
