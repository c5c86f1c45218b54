/*
 * Classifies the host browser once, when the class loads, from the "browser" system property, and
 * answers questions about it through static methods. The static block runs getBrowserInfo, which
 * keeps the property in name and maps it by substring to one of the type constants. The is-methods
 * then only compare type with a single constant.
 */
package com.soltenor.util;

/**
 * Utility class to determine the current browser.
 */
public class Browser
{
    private static String name;
    /**
     * Set once by the static block to one of the constants below. It is UNKNOWN when the property
     * is absent or matches no known name.
     */
    private static int type;

    public static final int NETSCAPE = 1;
    public static final int MICROSOFT = 2;
    public static final int HOTJAVA = 3;
    public static final int APPLETVIEWER = 4;
    public static final int UNKNOWN = 0;

    static
    {
        getBrowserInfo();
    }


    /**
     * Substrings are tested in a fixed order and are case-sensitive. For example, a name that
     * contains both Netscape and Microsoft becomes NETSCAPE.
     */
    private static void getBrowserInfo()
    {
        name = getProperty("browser");

        if (name == null)
        {
            type = UNKNOWN;
        }
        else if (name.indexOf("Netscape") >= 0)
        {
            type = NETSCAPE;
        }
        else if (name.indexOf("ActiveX") >= 0
            || name.indexOf("Microsoft") >= 0)
        {
            type = MICROSOFT;
        }
        else if (name.indexOf("HotJava") >= 0)
        {
            type = HOTJAVA;
        }
        else if (name.indexOf("AppletViewer") >= 0)
        {
            type = APPLETVIEWER;
        }
        else
        {
            type = UNKNOWN;
        }
    }


    /**
     * Gets a Java property.
     *
     * @param prop the name of the property to get
     *
     * @return the property value, null if not found or on
     * security error
     */
    private static String getProperty(String prop)
    {
        try
        {
            // A security manager may refuse this read. The catch turns that, and any other
            // exception, into null, so loading the class does not fail.
            return System.getProperty(prop);
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * When type is UNKNOWN, this method and the other three checks all return false.
     */
    public static boolean isNetscape()
    {
        if (type == NETSCAPE)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    public static boolean isMicrosoft()
    {
        if (type == MICROSOFT)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    public static boolean isHotJava()
    {
        if (type == HOTJAVA)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    public static boolean isAppletViewer()
    {
        if (type == APPLETVIEWER)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
