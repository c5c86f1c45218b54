/*
 * Static string helpers that turn CSL type names and schema names into Java source text and
 * identifiers. mapCslType maps the CSLTypes constants to Java type names, and makeCslTypeInitValue
 * and makeTypeValue build on its result to produce initializer text. The other two mappers give a
 * method-name fragment per type. makeClassName builds on makeJavaName, which uses stripSeparators
 * to turn separated names into camel case.
 */
package com.soltenor.csl.xmlutils;

/**
 * Helper methods for name and cslType conversions.
 */

public class Util {

    /**
     * The function makes first character of the string lower case char.
     * 
     * @param text string for transformation
     * 
     * @return string with first letter in lower case 
     */
	 public static String uncap(String text) {
        
	 	// Null and empty input are returned as they are, so charAt(0) below always has a character
	 	// to read.
	 	if ( text== null ) return text;

        if (text.length() == 0) return text;
            
        StringBuffer buff = new StringBuffer(text);
            
        buff.setCharAt(0, Character.toLowerCase(text.charAt(0)));
            
        return buff.toString();
   	 }
     
    /**
     * The function makes first character of the string upper case char.
     * 
     * @param text string for transformation
     * 
     * @return string with first letter in upper case 
     */
     public static String cap(String text) {
        
        // Same guards as uncap: null and empty strings pass through unchanged.
        if ( text== null ) return text;

        if (text.length() == 0) return text;
               
        StringBuffer buff = new StringBuffer(text);
            
        buff.setCharAt(0, Character.toUpperCase(text.charAt(0)));
            
        return buff.toString();
    }
      
    /**
     * Cuts text to at most len characters but never pads it: ("ABCDEF", 4) gives "ABCD" and ("AB",
     * 4) gives "AB". The buffer size only sets its initial capacity.
     */
    public static String makeString(String text, int len) {
            
        if (text.length() > len)
            text = text.substring(0, len);
        
    	StringBuffer strBuf = new StringBuffer(len);
        strBuf.append(text);
    	return strBuf.toString();
   	 }

    /**
     * Trimmed input that matches no constant is returned trimmed but otherwise unchanged. cslLong
     * maps to "Integer" and cslCharacter to "Byte", like cslInteger and cslByte.
     */
    public static String mapCslType(String type) {
        
		if ( type== null ) return type;

		if (type.length() == 0) return type;
            
		type = type.trim();
		if (type.equals(CSLTypes.cslShort)) type = "Short";
		else if (type.equals(CSLTypes.cslInteger)) type = "Integer";
		else if (type.equals(CSLTypes.cslLong)) type = "Integer";
		else if (type.equals(CSLTypes.cslFloat)) type = "Float";
		else if (type.equals(CSLTypes.cslDouble)) type = "Double";
		else if (type.equals(CSLTypes.cslString)) type = "String";
		else if (type.equals(CSLTypes.cslCharacter)) type = "Byte";
		else if (type.equals(CSLTypes.cslByte)) type = "Byte";
		else if (type.equals(CSLTypes.cslBase64)) type = "Base64Binary";
		
		return type;
    }
    
    
    /**
     * Gives the accessor call text for a wrapper, such as "shortValue()". There is no branch for
     * cslString, so it comes back as "cslString", and cslBase64 gives "Base64Binary" rather than a
     * call.
     */
    public static String mapCslTypetoValueMethod(String type) {
        
		if ( type== null ) return type;

		if (type.length() == 0) return type;
            
		type = type.trim();
		if (type.equals(CSLTypes.cslShort)) type = "shortValue()";
		else if (type.equals(CSLTypes.cslInteger)) type = "intValue()";
		else if (type.equals(CSLTypes.cslLong)) type = "intValue()";
		else if (type.equals(CSLTypes.cslFloat)) type = "floatValue()";
		else if (type.equals(CSLTypes.cslDouble)) type = "doubleValue()";
		else if (type.equals(CSLTypes.cslCharacter)) type = "byteValue()";
		else if (type.equals(CSLTypes.cslByte)) type = "byteValue()";
		else if (type.equals(CSLTypes.cslBase64)) type = "Base64Binary";
		
		return type;
    }

    /**
     * Returns a capitalized type word. cslInteger and cslLong both give "Int", and cslCharacter
     * and cslByte both give "Byte".
     */
    public static String mapCslTypetoMethod(String type) {
        
		if ( type== null ) return type;

		if (type.length() == 0) return type;
            
		type = type.trim();
		if (type.equals(CSLTypes.cslShort)) type = "Short";
		else if (type.equals(CSLTypes.cslInteger)) type = "Int";
		else if (type.equals(CSLTypes.cslLong)) type = "Int";
		else if (type.equals(CSLTypes.cslFloat)) type = "Float";
		else if (type.equals(CSLTypes.cslDouble)) type = "Double";
		else if (type.equals(CSLTypes.cslString)) type = "String";
		else if (type.equals(CSLTypes.cslCharacter)) type = "Byte";
		else if (type.equals(CSLTypes.cslByte)) type = "Byte";
		else if (type.equals(CSLTypes.cslBase64)) type = "Base64Binary";
		
		return type;
    }
    
    /**
     * Goes through mapCslType, so cslLong becomes "Integer" and yields "0". For cslString,
     * cslBase64 and unknown types no branch matches and the result stays "".
     */
    public static String makeCslTypeInitValue(String t) {
        
        String initValue = "";
        
        String type = Util.mapCslType(t);
        
		if (type.equals("Short")) initValue = "(short) 0";
		else if (type.equals("Integer")) initValue = "0";
		else if (type.equals("Long")) initValue = "(long) 0";
		else if (type.equals("Float")) initValue = "(float) 0";
		else if (type.equals("Double")) initValue = "(double) 0";
		else if (type.equals("Character")) initValue = "' '";
		else if (type.equals("Byte")) initValue = "(byte) 0";
		
		return initValue;
    }
    
    
    /**
     * Pastes value into the text without escaping. ("cslShort", "5") gives "new Short((short) 5)",
     * and cslCharacter, mapped to "Byte", gives "new Byte((byte) 5)". Any type not listed, such as
     * cslString, gives the quoted value "\"5\"".
     */
    public static String makeTypeValue(String t, String value) {
        
        String initValue = "";
		String type = mapCslType(t);

		if (type.equals("Short"))
			initValue = "new Short((short) " + value + ")";
		else if (type.equals("Integer"))
			initValue = "new Integer(" + value + ")";
		else if (type.equals("Long"))
			initValue = "new Long((long) " + value + ")";
		else if (type.equals("Float"))
			initValue = "new Float((float) " + value + ")";
		else if (type.equals("Double"))
			initValue = "new Double((double) " + value + ")";
		else if (type.equals("Character"))
			initValue = "new Character('" + value + "')";
		else if (type.equals("Byte"))
			initValue = "new Byte((byte) " + value + ")";
		else
		// by default handle as a string
			initValue = "\"" + value + "\"";

        return initValue;
    }    

    /**
     * True only when the trimmed text equals one of the nine CSLTypes name constants; null and
     * empty give false.
     */
    public static boolean isSimpleCslType(String type) {
        
		if ( type== null ) return false;

		if (type.length() == 0) return false;
            
		type = type.trim();
		if (type.equals(CSLTypes.cslShort)) return true;
		else if (type.equals(CSLTypes.cslInteger)) return true;
		else if (type.equals(CSLTypes.cslLong)) return true;
		else if (type.equals(CSLTypes.cslFloat)) return true;
		else if (type.equals(CSLTypes.cslDouble)) return true;
		else if (type.equals(CSLTypes.cslString)) return true;
		else if (type.equals(CSLTypes.cslCharacter)) return true;
		else if (type.equals(CSLTypes.cslByte)) return true;
		else if (type.equals(CSLTypes.cslBase64)) return true;
		
		return false;
    }
    
    /**
     * A name equal to its upper-case form is lower-cased before the separators are removed, so
     * "CUST_NAME" becomes "cust_name" and then "custName".
     */
    public static String makeJavaName(String name) {
        // If the name is in all caps then translate to all lower case.
        if (name.equals(name.toUpperCase())) {
            return stripSeparators(name.toLowerCase());
        }
	
        name = stripSeparators(name);
        // Lower case the first letter only when the name starts with
        // a single capital; leading acronyms such as IP stay as they are.
        int len = name.length();
        // Counts the A-Z letters up to the first other character. "CustName" has 1 and becomes
        // "custName"; "IPAddress" has 3 and is kept as is.
        int numLeadingCaps = 0;
        for (int i = 0; i < len; i++) {
            char ch = name.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                numLeadingCaps += 1;
            } else {
                break;
            }
        }
	
        if (numLeadingCaps == 1) {
            name = (name.substring(0, 1).toLowerCase()) + name.substring(1);
            }
	
        return name;
    }
    
    public static String makeClassName(String name) {

        // For "cust_name", makeJavaName gives "custName". The first letter is then a-z, so the
        // result is "CustName".
        name = makeJavaName(name);
        char ch = name.charAt(0);
        if (ch >= 'a' && ch <= 'z') {
            name = (name.substring(0, 1).toUpperCase()) + name.substring(1);
        }
        return name;
    }   

    // Strip out '-' and '_' and capitalize the lower case letter following them.
    public static String stripSeparators(String text) {

        // Scan the string for '-' or '_' - fast path handles
        // the common case when there are no '-' or '_'
        if ((text.indexOf('-') < 0) && (text.indexOf('_') < 0)) {
            // Without any '-' or '_' the same string is returned with no copying.
            return text;
        }
	
        StringBuffer buff = new StringBuffer();
        boolean capNext = false;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if ((ch == '-') || (ch == '_')) {
                // Separators are dropped, and a run such as "__" just keeps the flag set. The next
                // character clears the flag, but only a-z letters are upper-cased: "order-no_x"
                // gives "orderNoX", while "a-1b" gives "a1b".
                capNext = true; 
            } else {
                if (capNext && (ch >= 'a') && (ch <= 'z')) {
                    buff.append (Character.toUpperCase(ch));
                } else {
                    buff.append (ch);
                }
                capNext = false; 
            }
        }
	
        return buff.toString();
    }
}
