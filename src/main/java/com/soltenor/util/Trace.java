package com.soltenor.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/*
  Category based trace output to a PrintStream and/or a PrintWriter.
  A message is printed when its category exists and the category's level
  is at least the message level.
*/
public class Trace
{
  /**
   * level is the highest message level printed for this category.
   */
  private class Category
  { 
    String name; 
    int   level; 
    private Category (String cname, int clevel) 
    { 
      name = cname; level = clevel; 
    } 
  }
  
  private class Format
  {
    boolean useCategoryHeader;
    boolean useTimeStamp;
    boolean useDateStamp;
    boolean useMilliSeconds;
    boolean useThreadID;
  }
  
  /**
   * Either sink may be null; each write swallows its exception, so output goes to whichever is
   * set.
   */
  private PrintStream     outStream = null;
  private PrintWriter     outWriter = null;
  private Vector<Category> categories;

  Format format;
  
  /**
   * Shared instance behind the static helpers; until init or setDefault it is null and those
   * helpers do nothing.
   */
  static Trace outTrace = null;
  
  public static Trace getDefault ()
  {
    return outTrace;
  }
  
  public static void setDefault (Trace trace)
  {
    outTrace = trace;
  }
  
  /**
   * One-time setup; a second call throws instead of replacing the default.
   */
  public static void init (PrintWriter pw) throws Exception
  {
    if (getDefault() == null)
      setDefault (new Trace (pw));
    else
      throw new Exception ("already initialized");
  }
  
  public static void init (PrintStream ps) throws Exception
  {
    if (getDefault() == null)
      setDefault (new Trace (ps));
    else
      throw new Exception ("already initialized");
  }
  
  /**
   * Switches the default to the stream alone, clearing the writer.
   */
  public static void set (PrintStream ps)
  {
    try { getDefault().setOut(ps);                } catch (NullPointerException npe) {}
    try { getDefault().setOut((PrintWriter) null);} catch (NullPointerException npe) {}
  }
  
  public static void set (PrintWriter pw)
  {
    try { getDefault().setOut(pw);                } catch (NullPointerException npe) {}
    try { getDefault().setOut((PrintStream) null);} catch (NullPointerException npe) {}
  }
  
  /**
   * A duplicate category or a missing default is silently ignored.
   */
  public static void add (String cat, int level)
  {
    try               { getDefault().addCategory(cat, level);                                 }
    catch (NullPointerException npe) {}
    catch (Exception ee) {}
  }
  
  public static void set (String cat, int level)
  {
    try               { getDefault().setLevel(cat, level);                                    }
    catch (NullPointerException npe) {}
    catch (Exception ee) {}
  }
  
  public static void log (String cat, int level, String mes)
  {
    try               { getDefault().trace(cat, level, mes);                    } 
    catch (Exception e) {}
  }
  
  public static void log (String cat, int level, String mes, Exception exception)
  {
    try               { getDefault().trace(cat, level, mes, exception);                    } 
    catch (Exception e) {}
  }
  
  /**
   * Dumps the whole array; a null array throws and is swallowed.
   */
  public static void log (String cat, int level, String des, byte[] data)
  {
    try               { getDefault().dumpBytes(cat, level, des, data, data.length); } 
    catch (Exception e) {}
  }
  
  /**
   * Same as log(cat, level, mes) with the arguments reordered.
   */
  public static void log (String cat, String mes, int level)
  {
    log (cat, level, mes);
  }
  
  /**
   * Returns now, to pass as stime next call: stime 1000 and now 1250 append " time = 250"; stime 0
   * logs no time.
   */
  public static long logTime (String cat, int level, String mes, long stime)
  {
    long currentTime = System.currentTimeMillis ();
    if ( stime == 0 )
    {
      log(cat, level, mes);
    }
    else
    {
      log(cat, level, mes + " time = " + (currentTime - stime));
    }
      
    return currentTime;
  }
  
  /** TraceException
   *
   * Only used as the exception which is thrown when there is a problem with the
   * trace system. i.e. when the user used a category which was not 'set'.
   *
   * */
  public class TraceException extends Exception
  {
    private static final long serialVersionUID = 5930493520841787517L;

    public TraceException (String description)
    {
      super ("*** Trace Exception:" + description);
    }
  }
  
  /**
   * Defaults to System.out.
   */
  public Trace ()
  {
    this (System.out);
  }
  /**
   * We create a Trace object which writes to a PrintStream
   *
   *@param  traceOut  a print stream to write trace messages to.
   */
  public Trace (PrintStream traceOut)
  {
    categories = new Vector<Category> ();
    // create default format
    format = new Format ();
    // Default header: time with milliseconds and thread name, no date.
    format.useCategoryHeader = true;
    format.useTimeStamp   = true;
    format.useMilliSeconds= true;
    format.useDateStamp   = false;
    format.useThreadID    = true;

    outStream = traceOut;
  }

  /**
   * We create a Trace object which writes to a PrintWriter
   *
   *@param  traceOut  a print writer to write trace messages to.
   */
  public Trace (PrintWriter traceOut)
  {
    categories = new Vector<Category> ();
    // create default format
    format = new Format ();
    format.useCategoryHeader = true;
    format.useTimeStamp   = true;
    format.useMilliSeconds= true;
    format.useDateStamp   = false;
    format.useThreadID    = true;

    outWriter = traceOut;
  }


  /**
   *  Traces the Java and Java VM versions in category "gen"
   */
  public void showSysInfo ()
  {
    String version = "Java version    " + System.getProperty ("java.version");
    trace ( "gen", 30, version );
    version = "Java VM version " + System.getProperty ("java.vm.version");
    trace ( "gen", 30, version );
  }

  /**  
   * We add a category to the trace system
   *
   *@param  name   the name of the category. 
   *@param  level  the level of the category. 
   *@exception  TraceException thrown when the named category already exists
   */
  public void addCategory (String name, int level) throws TraceException
  {
    // Names must stay unique; the lookups below stop at the first match.
    if (hasCategory(name))
      throw new TraceException ("category '"+name+"' already exists");

    Category category = new Category (name, level);
    categories.addElement (category);
  }

  /**  
   * We set the level of the named category
   *
   *@param  name   the name of the category. 
   *@param  level  the level of the category. 
   *@exception  TraceException thrown when the named category does not exist
   */
  public void setLevel (String name, int level) throws TraceException
  {
    for (int i=0; i<categories.size(); i++)
    {
      Category category = categories.elementAt(i);
      if (category.name.equals(name))
      {
        category.level = level;
        return;
      }
    }
    throw new TraceException ("category '"+name+"' does not exist");
  }

  /**
   * dump uses only the last two shifts, 4 and 0, for the high then low hex digit.
   */
  static private final int[] _shifts = { 28, 24, 20, 16, 12, 8, 4, 0 };

  static private final StringBuffer _cbuffer = new StringBuffer(2);
  static private final char[] _hexcodes =
  { '0', '1', '2', '3',
    '4', '5', '6', '7',
    '8', '9', 'A', 'B',
    'C', 'D', 'E', 'F' };

  /**
   * Two upper-case hex digits; a negative byte such as -1 gives "FF" because "& 15" drops the sign
   * bits.
   */
  static private synchronized String dump (byte value)
  {
    _cbuffer.setLength(0);
    for (int j = 0; j < 2; j++) {
      _cbuffer.append(_hexcodes[(value >> _shifts[j + 6]) & 15]);
    }
    return _cbuffer.toString();
  }


  /**  
   * getInfo returns a string containing info on the categories defined.
   */
  public String getInfo ()
  {
    String result = "";
    for (int i=0; i<categories.size(); i++)
    {
      Category category = categories.elementAt(i);
      result += category.name + "/" + category.level + "|" ;
    }
    return result;
  }

  /**  
   * We test to see if a category has been set up
   *
   *@param  name   the name of the category. 
   *
   *@return boolean true if the category exists 
   */
  public boolean hasCategory (String name) 
  {
    for (int i=0; i<categories.size(); i++)
    {
      if (categories.elementAt(i).name.equals(name))
      {
        return true;
      }
    }
    return false;
  }

  /**  
   * We get the level for the named category
   *
   *@param  name   the name of the category. 
   *
   *@return int the level of the category. 
   *
   *@exception  TraceException Thrown when the category does not exist
   */
  public int getLevel (String name) throws TraceException 
  {
    for (int i=0; i<categories.size(); i++)
    {
      Category category = categories.elementAt(i);
      if (category.name.equals(name))
      {
        return category.level;
      }
    }
    throw new TraceException ("category '"+name+"' does not exist");
  }

  public static String getTimeString ()
  {
    /* 
      this will give you string like: 04:37:02 PM
    */
    Date now = new Date ();
    // 12-hour clock with an AM/PM marker.
    SimpleDateFormat formatter = new SimpleDateFormat ("hh:mm:ss a");

    return formatter.format (now);
  }

  /* trace(category, level, message) given a category and level it prints
  out the message -- if the category has not been set it prints a notice
    instead. */
  public void trace ( String category, int level, String msg )
  {
    trace ( category, level, msg, null );
  }

  /* trace(category, level, message, exception) given a category and level it prints
  out the message and the stack trace of the exception -- if the category has
    not been set it prints a notice instead. */
  public void trace ( String category, int level, String msg, Exception exception )
  {
    // An unknown category prints a notice to both sinks in place of the message.
    if (!hasCategory(category)) 
    {
      try { outStream.println ("trace: category '"+category+"' does not exist"); }
      catch (Exception np){}
      
      try { outWriter.println ("trace: category '"+category+"' does not exist"); }
      catch (Exception np){}
      return;
    }

    try
    {
      // Printed only when level is at most the category level: at level 30, messages of level
      // 0..30 show.
      if (getLevel(category) < level)
        return;
    }
    catch (TraceException te)
    {
      try { outStream.println ("unexpected exception " + te + "in trace"); }
      catch (Exception np){}
      
      try { outWriter.println ("unexpected exception " + te + "in trace"); }
      catch (Exception np){}
      
      return;
    }

    // ok now we want to format the header
    String header = "";

    if ( format.useTimeStamp || format.useDateStamp ) 
    {
      Date now = new Date ();
      if ( format.useDateStamp  ) 
      {
        /* 
          this will give you string like: 24May00
        */
       SimpleDateFormat formatter = new SimpleDateFormat ("ddMMMyy");
       header += formatter.format (now) + "|";
      }  

      if ( format.useTimeStamp  ) 
      {
        /* 
          this will give you string like: 05:37:02.444 PM
        */
        SimpleDateFormat formatter;
        if ( format.useMilliSeconds  ) 
      {
          formatter = new SimpleDateFormat ("hh:mm:ss.SSS a");
      }
        else 
        {
          formatter = new SimpleDateFormat ("hh:mm:ss a");
        }
        header += formatter.format (now) + "|";
      }  

      // The thread name is added only when a time or date stamp is on.
      if ( format.useThreadID  ) {
	    header += Thread.currentThread().getName() + "|";
      }
    }

    // Name cut or padded to 4 chars, then level padded to 9 total: "network", 20 gives "netw20
    // ". Levels wider than 5 digits are cut.
    if ( format.useCategoryHeader  ) 
    {
      String categoryheader =  category + "    ";
      categoryheader = categoryheader.substring (0,4);
      categoryheader += level + "      ";
      categoryheader = categoryheader.substring (0,9);
      header += categoryheader;
    }

    String m = buildMessage (msg, exception);

    /* this is the main print statement! */
    try { outStream.println (header+"|"+m); } catch (Exception np){}
    try { outWriter.println (header+"|"+m); } catch (Exception np){}
  }

  /**
   * Message, a newline, then the stack trace.
   */
  private String buildMessage(String msg, Exception e) 
  {
    if (e == null)
      return msg;
    
    StringWriter sw = new StringWriter();
    PrintWriter  pw = new PrintWriter(sw);
    sw.append(msg).append('\n');
  
    e.printStackTrace(pw);
    return sw.toString();
  }
  
  /**
   * Header and trailer use level, the text uses level+10, so the text shows only if the category
   * level is 10 higher. The count is s.length(), in chars.
   */
  public void writeString ( String category, int level, String description, String s ) throws TraceException
  {
    if( s == null )
    {
      trace( category, level, "--- " + description + ": string in NULL" );
      return;
    }

    trace( category, level, "--- " + description + ": start of write of " + s.length() + " bytes" );
    trace( category, level+10, s );
    trace( category, level, "--- end of dump" );
  }

  public String writeBytes ( String category, int level, String description, byte[] data, int length ) throws TraceException
  {
    trace( category, level, "--- " + description + ": start of write of " + length + " bytes" );

    String s = "";
    for (int i=0; i< length; i++)
    {
      s+=(char)data[i];
    }
    trace( category, level+10, s );

    trace( category, level, "--- end of dump" );

    return s;
  }


  /**
   * The start line goes through trace first, so an unknown category prints a notice and then still
   * throws.
   */
  public void dumpBytes ( String category, int level, String description, byte[] data, int length ) throws TraceException
  {
    trace( category, level, "--- " + description + ": start of dump of " + length + " bytes" );
    if (!hasCategory(category)) 
      throw new TraceException ("category '"+category+"' does not exist");

    if (getLevel(category) < level)
      return;
    
    int len = length;
    int charsperline = 16;
    int i, j;
    
    String line = "";

    for (i=0; i < len; i+=charsperline)
    {
      // Offset padded to width 4 below 10000: 16 gives "16  : ".
      line = i + "";
      if (i<1000) line += " ";
      if (i<100)  line += " ";
      if (i<10)   line += " ";
      
      line += ": ";
      
      for (j=0; j < charsperline; j++)
      {
        if ((j+i) < len)
        {
          String printme = dump(data[i+j]);
          line += (printme+" ");
        }
        else
        {
          // A short last line is padded three spaces per missing byte so the '|' column lines up.
          line += "   ";
        }
      }
      line +="|";
      for (j=0; j < charsperline; j++)
      {
        if ((j+i) < len)
        {
          int printme = (int) data[i+j];
          // Control bytes and negative (high) bytes show as '.'.
          if ((printme < 32) || (printme > 127))
            printme = '.';
          line += (char) printme;
        }
      }
      // Dump lines are written raw, without the trace header.
      try { outStream.println (line); } catch (Exception np){}
      try { outWriter.println (line); } catch (Exception np){}
    }
    trace( category, level, "--- end of dump" );
  }

  /**
   * Bytes come from the platform default charset, so their count can differ from s.length();
   * maxbytes is capped at the byte count.
   */
  public void dumpString(String category, int level, String description, String s, int maxbytes) throws TraceException
  {
    trace ( category, level, "dumping up to " + maxbytes + " bytes of string with " + s.length() + " bytes" );
    byte[] bytes = s.getBytes();
    dumpBytes ( category, level, description, bytes, Math.min(maxbytes, bytes.length) );
  }

  public void setOut(PrintStream out){
    outStream = out;
  }

  public void setOut(PrintWriter out){
    outWriter = out;
  }


}
