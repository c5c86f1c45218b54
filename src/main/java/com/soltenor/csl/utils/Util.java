package com.soltenor.csl.utils;

public class Util {

    /**
     * Converts string to integer.
     * 
     * @param value a string value to convert
     * 
     * @return integer value
     */
	public static int convert2Int(String value){
		// Throws NumberFormatException for null or non-numeric text.
		return new Integer(value).intValue(); 
    }

    /**
     * Converts short value to integer.
     * 
     * @param value a short value to convert
     * 
     * @return integer value
     */
	public static int convert2Int(Short value){
		// A null Short fails on toString().
		return new Integer(value.toString()).intValue(); 
    }
}
