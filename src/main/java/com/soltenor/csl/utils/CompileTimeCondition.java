package com.soltenor.csl.utils;

/**
*
* This class contains compile time condition constants.
* The value of a constant can be changed and the library recompiled
* to create a release version.
* 
*/

public class CompileTimeCondition
{
    /** Set true if library classes are compiled in debug mode. */	
    public static final boolean DEBUG_MODE = false;
	
    /** Set true if library classes are compiled in debug mode for profiling with
     * the Studio.
     * NOTE: This variable is valid only when DEBUG_MODE is set to true. Otherwise
     *  its value is meaningless.  
     */
    
    public static final boolean DEBUG_MODE_STUDIO = false;
}
