/*
 * Static string helpers: a null-or-empty check, space padding to a fixed width via String.format,
 * and joining with a separator.
 */
package com.soltenor.util;

import java.util.Collection;

public class StringUtil
{
   public static boolean isEmpty(String s)
   {
      // Null counts as empty.
      if (s != null && s.length() != 0) { return false; }
      return true;
   }
   public static String padRight(String value, int width)
   {
      // The minus flag left-justifies: padRight("ab", 5) gives "ab   "; longer values are not cut.
      return String.format("%1$-" + width + "s", value);
   }
   public static String padLeft(String value, int width)
   {
      return String.format("%1$" + width + "s", value);
   }
   public static String join(String[] list, String sep)
   {        
      // ["a","b","c"] with "," gives "a,b,c"; the separator is never added at the ends.
      if(list.length == 0) return "";
      StringBuilder out = new StringBuilder();
      out.append(list[0]);
      for(int i = 1 ; i < list.length ; ++i)
      {
         out.append(sep).append(list[i]);
      }
      return out.toString();
   }
   public static String join(Collection<String> list, String sep)
   {
      String[] templ = new String[list.size()];
      return join(list.toArray(templ), sep);
   }
}
