package com.soltenor.csl.xmlutils;

/**
 * The class <code>CSLTypes</code> contains the constants for cslTypes, used
 * by <code>Schema Wizard</code>
 */

public class CSLTypes {
	
    /** cslShort data type constant */
    public static final String cslShort = "cslShort";

    /** cslInteger data type constant */
    public static final String cslInteger = "cslInteger";

    /** cslString data type constant */
    public static final String cslString = "cslString";

    /** cslLong data type constant */
    public static final String cslLong = "cslLong";

    /** cslFloat data type constant */
    public static final String cslFloat = "cslFloat";

    /** cslDouble data type constant */
    public static final String cslDouble = "cslDouble";    

    /** cslCharacter data type constant */
    public static final String cslCharacter = "cslCharacter";    

    /** cslByte data type constant */
    public static final String cslByte = "cslByte";

    /** cslBase64 data type constant */
    public static final String cslBase64 = "cslBase64";
    
    /**
     * Integer codes kept apart from the string type names above. The mapping methods in
     * xmlutils.Util compare only those names. UNDEFINED (-1) lies outside the defined codes 0 and
     * 1.
     */
    public static final int UNDEFINED = -1;
    public static final int PICX = 0;
    public static final int PIC9 = 1;
}
