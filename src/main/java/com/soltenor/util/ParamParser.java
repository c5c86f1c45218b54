/*
 * Looks up named parameters as strings and converts them to booleans, fonts, colours, integers and
 * dates. The constructor picks the source: a configuration, an applet's parameters, a Properties
 * object, or the system properties when the no-argument constructor is used. An optional default
 * configuration is tried when that source has no value. getString(key) is the base lookup and each
 * typed getter parses its result. The getString, getBoolean, getColor, getInt and getDate
 * overloads that take a default return it on any exception. getParameterValue tries the prefixed
 * key before the bare one.
 */
package com.soltenor.util;

import com.soltenor.config.I_Configuration;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JApplet;

/**
 * Utility class for parsing parameters.
 */

public class ParamParser implements IParamGetter
{

    /**
     * Words that getBoolean treats as true, compared without regard to case. Any other value gives
     * false.
     */
    private static final String ON = "on";
    private static final String TRUE = "true";
    private static final String YES = "yes";

    /**
     * Keys read by the getFont overloads that take no key. Their values are joined into a
     * name-style-size font spec.
     */
    private static final String NAME = "name";
    private static final String STYLE = "style";
    private static final String SIZE = "size";

    /**
     * A constructor sets at most one of config, applet and prop. getString and toString use the
     * first one that is not null, in the order config, applet, prop, and fall back to the system
     * properties.
     */
    private I_Configuration config;
    private JApplet applet;
    private Properties prop;
    /**
     * Fallback source, set only through setDefaultConfiguration. It is consulted only after the
     * main source throws NotFoundException.
     */
    private I_Configuration defaultConfig;

    public ParamParser()
    {}


    public ParamParser(Properties prop)
    {
        this.prop = prop;
    }


    public ParamParser(I_Configuration config)
    {
        this.config = config;
    }


    public ParamParser(JApplet applet)
    {
        this.applet = applet;
    }


    /**
     * Sets a default configuration object (optional).
     */
    public void setDefaultConfiguration(I_Configuration config)
    {
        this.defaultConfig = config;
    }


    /**
     * A null from the applet becomes NotFoundException, so getString can fall back the same way
     * for every source.
     */
    private String getAppletParameter(String key)
        throws NotFoundException
    {
        String s = applet.getParameter(key);

        if (s == null)
        {
            throw new NotFoundException("applet parameter not found");
        }

        return s;
    }


    private String getConfigParameter(String key)
        throws NotFoundException
    {
        String s = config.getValue(key);

        if (s == null)
        {
            throw new NotFoundException("key not found");
        }

        return s;
    }


    /**
     * Last step of every string lookup. With no default configuration, or when it lacks the key,
     * this throws the NotFoundException that getString finally reports.
     */
    private String getDefaultConfigParameter(String key)
        throws NotFoundException
    {
        String s = null;

        if (defaultConfig != null)
        {
            s = defaultConfig.getValue(key);

            if (s == null)
            {
                throw new NotFoundException("key not found");
            }
        }
        else
        {
            throw new NotFoundException("key not found");
        }

        return s;
    }


    /**
     * An absent property and a SecurityException from a security manager both become
     * NotFoundException, so the default configuration is still tried.
     */
    private String getSystemParameter(String key)
        throws NotFoundException
    {
        try
        {
            String s = System.getProperty(key);

            if (s == null)
            {
                throw new NotFoundException("system property not found");
            }

            return s;
        }
        catch (SecurityException e)
        {
            throw new NotFoundException("security violation");
        }
    }


    private String getPropertiesParameter(String key)
        throws NotFoundException
    {
        String s = prop.getProperty(key);

        if (s == null)
        {
            throw new NotFoundException("property not found");
        }

        return s;
    }


    public Object getParameter(String key)
        throws NotFoundException
    {
        // Unlike getProperty, get returns non-String values as stored and ignores the Properties
        // defaults. Without prop it returns getString(key) instead.
        if (prop == null)
        {
            return getString(key);
        }

        Object s = prop.get(key);

        if (s == null)
        {
            throw new NotFoundException("property not found");
        }

        return s;
    }


    /**
     * Font.decode parses the name-style-size form built by getFont and uses its own defaults for
     * parts it cannot read.
     */
    private Font decodeFont(String spec)
    {
        return Font.decode(spec);
    }


    /**
     * Only one primary source is consulted. A NotFoundException from it is replaced by the default
     * configuration's value, or by that configuration's own NotFoundException.
     */
    public String getString(String key)
        throws NotFoundException
    {
        try
        {
            if (config != null)
            {
                return getConfigParameter(key);
            }
            else if (applet != null)
            {
                return getAppletParameter(key);
            }
            else if (prop != null)
            {
                return getPropertiesParameter(key);
            }
            else
            {
                return getSystemParameter(key);
            }
        }
        catch (NotFoundException e)
        {
            return getDefaultConfigParameter(key);
        }
    }


    /**
     * Catches every exception, not only NotFoundException, so def is also returned when a source
     * fails at runtime. def may be null, and getParameterValue relies on that to detect a missing
     * key.
     */
    public String getString(String key, String def)
    {
        try
        {
            return getString(key);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    public boolean getBoolean(String key)
        throws NotFoundException
    {
        String s = getString(key);

        // Example: "Yes" and "ON" give true, while "1" and "false" give false. A missing key
        // throws instead of returning false.
        if (
            s.equalsIgnoreCase(ON)
                || s.equalsIgnoreCase(TRUE)
                || s.equalsIgnoreCase(YES))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * defaultValue is returned only when the lookup throws. A value that is present but not
     * recognised gives false.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        try
        {
            return getBoolean(key);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }


    public Font getFont(String key)
        throws NotFoundException
    {
        return decodeFont(getString(key));
    }


    /**
     * The default spec is decoded, not returned, so a font is built even when the key is missing.
     */
    public Font getFont(String key, String defaultSpec)
    {
        return decodeFont(getString(key, defaultSpec));
    }


    public Font getFont()
        throws NotFoundException
    {
        // All three keys are needed. For example, name Serif, style BOLD and size 14 give the spec
        // Serif-BOLD-14. Any missing key throws NotFoundException.
        StringBuffer fontSpec =
            new StringBuffer(getString(NAME))
                .append("-")
                .append(getString(STYLE))
                .append("-")
                .append(getString(SIZE));
        return decodeFont(fontSpec.toString());
    }


    public Font getFont(
        String defaultName,
        String defaultStyle,
        String defaultSize)
    {
        // String.valueOf turns a null name into the text "null", and append does the same for
        // style and size. So null defaults still produce a spec instead of an exception.
        StringBuffer fontSpec =
            new StringBuffer(String.valueOf(getString(NAME, defaultName)))
                .append("-")
                .append(getString(STYLE, defaultStyle))
                .append("-")
                .append(getString(SIZE, defaultSize));
        return decodeFont(fontSpec.toString());
    }


    public Color getColor(String key)
        throws NotFoundException, NumberFormatException
    {
        String s = getString(key);
        // Color.decode reads the text as an integer, so forms such as #FF0000, 0xFF0000 and
        // 16711680 all give red. Text that is not a number throws NumberFormatException.
        return Color.decode(s);
    }


    public Color getColor(String key, Color def)
    {
        try
        {
            return getColor(key);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    public int getInt(String key)
        throws NotFoundException, NumberFormatException
    {
        String s = getString(key);
        // Integer.decode accepts decimal, hex written with 0x or #, and octal written with a
        // leading 0. For example, 010 yields 8, not 10.
        return Integer.decode(s).intValue();
    }


    public int getInt(String key, int def)
    {
        try
        {
            return getInt(key);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    public Date getDate(String key)
        throws NotFoundException, ParseException
    {
        String s = getString(key);
        // Uses the default style and the default locale, so the text that is accepted depends on
        // the machine's locale.
        return DateFormat.getDateInstance().parse(s);
    }


    public Date getDate(String key, Date def)
    {
        try
        {
            return getDate(key);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    public Date getDate(String key, int style, Locale aLocale)
        throws NotFoundException, ParseException
    {
        String s = getString(key);
        return DateFormat.getDateInstance(style, aLocale).parse(s);
    }


    public Date getDate(
        String key,
        int style,
        Locale aLocale,
        Date def)
    {
        try
        {
            return getDate(key, style, aLocale);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    public Date getDate(String key, String pattern)
        throws NotFoundException, ParseException
    {
        String s = getString(key);
        // The pattern is applied with the default locale. The overload that takes a Locale lets
        // the caller choose it.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(s);
    }


    public Date getDate(
        String key,
        String pattern,
        Date def)
    {
        try
        {
            return getDate(key, pattern);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    public Date getDate(String key, String pattern, Locale aLocale)
        throws NotFoundException, ParseException
    {
        String s = getString(key);
        SimpleDateFormat sdf =
            new SimpleDateFormat(pattern, aLocale);
        return sdf.parse(s);
    }


    public Date getDate(
        String key,
        String pattern,
        Locale aLocale,
        Date def)
    {
        try
        {
            return getDate(key, pattern, aLocale);
        }
        catch (Exception e)
        {
            return def;
        }
    }


    @Override
    public String toString()
    {
        // Names the source in the same order of precedence as getString. The default configuration
        // is not included.
        String s = new String("ParamParser: ");

        if (config != null)
        {
            s = s + config.toString();
        }
        else if (applet != null)
        {
            s = s + applet.toString();
        }
        else if (prop != null)
        {
            s = s + prop.toString();
        }
        else
        {
            s = s + "System";
        }

        return s;
    }


    /**
     * Returns the value of a parameter. <br>
     * The value is located such that the prefix of the fully qualified key is
     * stripped off. <br>
     * Note that it is first tried to identify the property value without
     * removing the prefix.
     *
     * @param paramName the name of the (short) parameter
     * @param pfx       the prefix of paramName
     *
     * @return the parameters value
     *
     * @throws NotFoundException if parameter cannot be located
     */
    public String getParameterValue(String paramName, String pfx)
        throws NotFoundException
    {
        String value = null;
        // The prefixed key is tried first: with pfx "app." and paramName "port", app.port wins
        // over port. Because getString(key, null) folds every failure into null, a source error
        // looks the same as a missing key here.
        value = getString(pfx + paramName, null);

        if (value == null)
        {
            value = getString(paramName, null);
        }

        if (value == null)
        {
            throw new NotFoundException("parameter not found");
        }

        return value;
    }


    /**
     * Returns the value of a parameter. <br>
     *
     * @param paramName    the name of the (short) parameter
     * @param pfx          the prefix of paramName
     * @param defaultValue the default value returned if parameter cannot be
     *                     retrieved or located
     *
     * @return the parameters value
     *
     * @see #getParameterValue(String, String)
     */
    public String getParameterValue(String paramName, String pfx,
        String defaultValue)
    {
        // Only NotFoundException is caught, because that is the only checked exception
        // getParameterValue throws once its getString calls have defaulted to null.
        try
        {
            return getParameterValue(paramName, pfx);
        }
        catch (NotFoundException e)
        {
            return defaultValue;
        }
    }

}
