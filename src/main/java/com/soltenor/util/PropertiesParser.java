/*
 * Reads typed settings (strings, booleans, fonts, colors, ints, dates) by key. Every typed getter
 * goes through getString, which reads prop if one was given, or else the system properties, and on
 * a miss tries defaultConfig. Each getter then converts that string. Each overload that takes a
 * default catches any exception from lookup or conversion and returns the default instead.
 * getParameterValue tries a prefixed key before the plain one.
 */
package com.soltenor.util;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class PropertiesParser implements IParamGetter 
{
  private Properties prop;           // the properties object
  private Properties defaultConfig;   // last resort property location
  
  /**
   * Only these words, compared ignoring case, make getBoolean return true.
   */
  private static final String ON    = "on";
  private static final String TRUE  = "true";
  private static final String YES   = "yes";
  
  /**
   * Fixed keys that the no-key getFont overloads join as "name-style-size".
   */
  private static final String NAME  = "name";  // font
  private static final String STYLE = "style"; // font
  private static final String SIZE  = "size";  // font
  
  /**
   * Leaves prop and defaultConfig null, so getString reads only system properties.
   */
  public PropertiesParser () {} 
  
  public PropertiesParser (Properties prop) 
  {
    this (prop, null);
  }
  
  public PropertiesParser (Properties prop, Properties defaultConfig) 
  {
    this.prop = prop;
    this.defaultConfig = defaultConfig;
  }

  private String getDefaultConfigParameter (String key) throws NotFoundException
  {
    if (defaultConfig==null)
      throw new NotFoundException("key not found");
    
    // look in the default property store
    String value = defaultConfig.getProperty(key);
    if (value == null)
      throw new NotFoundException("key not found");

    return value;
  }
  
  private String getSystemParameter (String key) throws NotFoundException
  {
    String value = null;
    try 
    {
      value = System.getProperty (key);
      if (value == null)
        throw new NotFoundException ("system property not found");
    }
    catch (SecurityException se)
    {
      // A denied read is reported as a miss, so getString still falls through to defaultConfig.
      throw new NotFoundException("security violation");
    }
    return value;
  }
  
  private String getPropertiesParameter (String key) throws NotFoundException
  {
    String value = prop.getProperty(key);
    if (value == null)
      throw new NotFoundException("property not found");
    
    return value;
  }
  
  /**
   * Reads the raw stored object from prop only, with no system or defaultConfig fallback.
   */
  public Object getParameter (String key) throws NotFoundException
  {
    Object value = prop.get (key);
    if (value == null)
      throw new NotFoundException ("property not found");
    return value;
  }
  
  private Font decodeFont (String spec)
  {
    return Font.decode (spec);
  }

  /**
   * When prop is non-null, system properties are never consulted, even if the key is missing from
   * prop.
   */
  public String getString(String key) throws NotFoundException
  {
    try 
    {
      // look in the properties object for the property
      if (prop != null)
        return getPropertiesParameter (key);
      // then look in the system properties
      return getSystemParameter (key);
    }
    catch (NotFoundException nfe)
    {
      // Both earlier misses end here; if defaultConfig also lacks the key, its NotFoundException
      // reaches the caller.
      return getDefaultConfigParameter (key);
    }
  }

  public String getString(String key, String def)
  {
    try
    {
      return getString (key);
    }
    catch (Exception e)
    {
      // Also returns def when a lookup fails for reasons other than a missing key.
      return def;
    }
  }

  public boolean getBoolean(String key) throws NotFoundException
  {
    String value = getString(key);
    if (value.equalsIgnoreCase(ON) ||
        value.equalsIgnoreCase(TRUE) ||
        value.equalsIgnoreCase(YES))
      return true;
    
    // Any other present value, such as "1" or "off", gives false; only a missing key throws.
    return false;
  }

  public boolean getBoolean(String key, boolean defaultValue)
  {
    try
    {
      return getBoolean (key);
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }

  public Font getFont(String key) throws NotFoundException
  {
    // Font.decode takes specs such as "Serif-BOLD-14".
    return decodeFont (getString(key));
  }

  public Font getFont(String key, String defaultSpec)
  {
    return decodeFont (getString(key,defaultSpec));
  }

  public Font getFont() throws NotFoundException
  {
    // Any one of the three keys missing makes the whole call throw.
    String fontSpec = getString(NAME) + "-" + getString(STYLE) + "-" + getString(SIZE);
    return decodeFont (fontSpec);
  }

  public Font getFont(String defaultName, String defaultStyle, String defaultSize)
  {
    // Defaults apply per key; for example, only name set to "Serif" with defaults "Dialog",
    // "PLAIN", "12" gives "Serif-PLAIN-12".
    String fontSpec = getString(NAME,defaultName) + "-" + getString(STYLE,defaultStyle) + "-" + getString(SIZE,defaultSize); 
    return decodeFont (fontSpec);
  }

  public Color getColor(String key) throws NotFoundException, NumberFormatException
  {
    // Color.decode reads the value as an integer RGB, so "#FF0000" or "0xFF0000" both give red;
    // non-numeric text throws NumberFormatException.
    return Color.decode(getString(key));
  }

  public Color getColor(String key, Color def)
  {
    try
    {
      return getColor (key);
    }
    catch (Exception e)
    {
      return def;
    }
  }

  public int getInt(String key) throws NotFoundException, NumberFormatException
  {
      // Integer.decode accepts prefixes: "0x1F" gives 31, "#1F" gives 31, "010" is octal and gives
      // 8.
      return Integer.decode(getString(key)).intValue();
  }

  public int getInt(String key, int def)
  {
    try
    {
      return getInt (key);
    }
    catch (Exception e)
    {
      return def;
    }
  }
  
  public Date getDate(String key) throws NotFoundException, ParseException
  {
    // Uses the default date style and locale, so accepted text varies with the JVM locale.
    DateFormat df = DateFormat.getDateInstance();
    return df.parse(getString(key));
  }
  
  public Date getDate(String key, Date def)
  {
    try
    {
      return getDate (key);
    }
    catch (Exception e)
    {
      return def;
    }
  }
  
  public Date getDate(String key, int style, Locale aLocale) throws NotFoundException, ParseException
  {
    DateFormat df = DateFormat.getDateInstance(style,aLocale);
    return df.parse(getString(key));
  }
  
  public Date getDate(String key, int style, Locale aLocale, Date def)
  {
    try
    {
      return getDate (key, style, aLocale);
    }
    catch (Exception e)
    {
      return def;
    }
  }
  
  public Date getDate(String key, String pattern) throws NotFoundException, ParseException
  {
    // A new formatter per call; an invalid pattern throws IllegalArgumentException, which the
    // default overload also turns into def.
    SimpleDateFormat df = new SimpleDateFormat (pattern);
    return df.parse(getString(key));
  }
  
  public Date getDate(String key, String pattern, Date def)
  {
    try
    {
      return getDate (key, pattern);
    }
    catch (Exception e)
    {
      return def;
    }
  }
  
  public Date getDate(String key, String pattern, Locale aLocale) throws NotFoundException, ParseException
  {
    SimpleDateFormat df = new SimpleDateFormat (pattern, aLocale);
    return df.parse(getString(key));
  }
  
  public Date getDate(String key, String pattern, Locale aLocale, Date def)
  {
    try
    {
      return getDate (key, pattern, aLocale);
    }
    catch (Exception e)
    {
      return def;
    }
  }

  @Override
  public String toString() 
  {
    // Shows the backing Properties contents, or "System" when prop is null.
    String value = new String(getClass().getName() + ": ");
    
    if (prop != null)
    {
      value += prop.toString();
    }
    else
    {
      value += "System";
    }
    return value;
  }

  /**
   * With preamble "db." and parameterName "host", "db.host" is tried first, then "host".
   */
  public String getParameterValue(String parameterName, String preamble) throws NotFoundException
  {
    // try the prefixed name first, then the plain name
    String value = getString(preamble+parameterName, null);
    
    // A null here means the prefixed key was absent from every source, because getString with a
    // null default swallows the miss.
    if (value == null)
      value = getString(parameterName, null);
    
    if (value == null)
      throw new NotFoundException ("parameter not found");
            
    return value;
  }
  
  public String getParameterValue (String parameterName, String preamble, String defaultValue)
  {
    try
    {
      return getParameterValue (parameterName, preamble);
    }
    catch (NotFoundException nfe)
    {
      // Only a missing key falls back here.
      return defaultValue;
    }
  }
  
}
