package com.soltenor.csl.model;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Central Util class for several name conversions
 *
 */
public class Util
{
	/**
	 * These flags are shared by every conversion in this class, so changing one changes the output
	 * of all later calls.
	 */
	public static boolean _convertHyphens = false;
	public static boolean _dotnetStyle    = false;	
	public static boolean _cppStyle    = false;	
	private static String[] cKeyWordList = 
	{ 
			"auto",
			"break",
			"case",
			"char",
			"const",
			"continue",
			"default",
			"do",
			"double",
			"else",
			"enum",
			"extern",
			"float",
			"for",
			"goto",
			"if",
			"inline",
			"int",
			"long",
			"register",
			"return",
			"short",
			"signed",
			"sizeof",
			"static",
			"struct",
			"switch",
			"typedef",
			"union",
			"unsigned",
			"void",
			"volatile",
			"while"
	};

	static Vector cKeyWords = new Vector(Arrays.asList(cKeyWordList));

	/**  const String : used as generation date of the transformer file */
	public static final String DATE 	 	= "transDate";
	/**  package const: used as (C)Java package name of the transformed file */
	public static final String PACKAGE 	  = "transPack";

	/**  const String : used as method name of the transformer file */
	public static final String METHOD 	 	  = "transMethod";

	/**  const String : used as attribute name of the transformer file */
	public static final String ATTRNAME 	   = "transAttrName";

	/**  const String : used as attribute type of the transformer file */
	public static final String ATTRTYPE 	   = "transAttrType";

	/**  const String : used as return type of the transformer file */
	public static final String RETURNTYPE 	   = "transReturnType";

	/**  const String : used as length field of the transformer file */
	public static final String TRANSON 	   = "transDependingOn";

	static final String SETTER 	   = "transSetter";
	static final String GETTER 	   = "transGetter";

	/**
	 * converts the name so it fits to the coding convention of C-Language
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToCTokenName(String name)
	{
		String retVal = "";
		// The lookup lowercases the name first, so "Int" counts as a keyword. Keywords get a "-"
		// appended; any other name yields an empty string, not the name.
		if (cKeyWords.contains(name.toLowerCase()))
		{
			retVal = name + "-";
		}
		return retVal;
	}

	/**
	 * method to create a generation stamp "dd/MM/yyyy hh:mm:ss a"
	 * @return the stamp
	 */
	public static String createTransfromerDate()
	{
		Date now = new Date();

		SimpleDateFormat formatter;
		// hh is the 12-hour clock, hence the AM/PM marker a. The default locale and time zone
		// apply.
		String pattern = "dd/MM/yyyy hh:mm:ss a";
		formatter = new SimpleDateFormat(pattern);

		return formatter.format(now);

	}


	/**
	 * Converts the name so it fits to the coding convention of java
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToPackageName(String name)
	{
		String packageName = name;
		// Turns a path such as "com/x/y" or "com\x\y" into "com.x.y".
		if (packageName.indexOf("/") > 0)
		{
			packageName = packageName.replace('/', '.');
		}
		if (packageName.indexOf("\\") > 0)
		{
			packageName = packageName.replace('\\', '.');
		}
		return packageName;
	}

	/**
	 * @param type name of the type to map
	 * @return the new java name
	 */
	public static String mapCslTypeToJava(String type)
	{
		// null and "" come back unchanged, as do trimmed names not listed below. Both cslCharacter
		// and cslByte map to Byte.
		if (type == null) return type;
		if (type.length() == 0) return type;

		type = type.trim();

		if (type.equals("cslShort")) 				{ type = "Short"; }
		else if (type.equals("cslInteger")) { type = "Integer"; }
		else if (type.equals("cslLong")) 		{ type = "Long"; }
		else if (type.equals("cslFloat")) 	{ type = "Float"; }
		else if (type.equals("cslDouble")) 	{ type = "Double"; }
		else if (type.equals("cslString")) 	{ type = "String"; }
		else if (type.equals("cslCharacter")) { type = "Byte"; }
		else if (type.equals("cslByte")) { type = "Byte"; }
		else if (type.equals("cslBase64")) { type = "Base64Binary"; }

		return type;
	}

	/**
	 * (change the first character of the string to an upper one)
	 * converts the name so it fits to the coding convention of java
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToClassName(String name)
	{
		if ("".equals(name)) return "";

		name = transformToCorrectClassName(name);

		// Together with transformToCorrectClassName, "Order.item-no" ends up as "Order_itemNo" and
		// "ORDER_ITEM" as "OrderItem". Only an ASCII a-z first char is raised.
		char ch = name.charAt(0);
		if ((ch >= 'a') && (ch <= 'z'))
		{
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
		}
		return name;
	}

	/**
	 * converts the name so it fits to the coding convention of java;
	 * this name is used with <package>.<name> - objects
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToCorrectClassName(String name)
	{
		// Unless _dotnetStyle is set, names equal to their upper-case form (including names
		// without letters) take the else branch: "ORDER_ITEM" becomes "orderItem". Other names
		// have dots turned into underscores and hyphens stripped: "Order.item-no" becomes
		// "Order_itemNo".
		if (_dotnetStyle || !name.equals(name.toUpperCase()))
		{
			name = name.replaceAll("\\.", "_");
			name = stripHyphen(name);

			// see if all leading characters are upper case
			int len = name.length();
			int numLeadingCaps = 0;
			for (int i = 0; i < len; i++)
			{
				char ch = name.charAt(i);
				if ((ch >= 'A') && (ch <= 'Z'))
				{
					numLeadingCaps++;
				}
				else
				{
					break;
				}
			}
			// Only a single leading capital is lowered, so "Order" becomes "order" while a name
			// like "XMLData" keeps its case.
			if (numLeadingCaps == 1)
			{
				name = name.substring(0, 1).toLowerCase() + name.substring(1);
			}

			return name;
		}
		else
		{
			return stripSeparators(name.toLowerCase());
		}
	}

	/**
	 * converts the name so it fits to the coding convention of java;
	 * this name is used as the attribute name of an object
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToAttributeName(String name)
	{
		// Unlike transformToCorrectClassName, dots are kept and _dotnetStyle is ignored.
		// "ORDER_NO" and "Order-No" both become "orderNo".
		if (name.equals(name.toUpperCase()))
		{
			return stripSeparators(name.toLowerCase());
		}
		else
		{
			name = stripSeparators(name);
			int len = name.length();

			int numLeadingCaps = 0;
			for (int i = 0; i < len; i++)
			{
				char ch = name.charAt(i);
				if ((ch >= 'A') && (ch <= 'Z'))
				{
					numLeadingCaps++;
				}
				else
				{
					break;
				}
			}
			if (numLeadingCaps == 1)
			{
				name = name.substring(0, 1).toLowerCase() + name.substring(1);
			}

			return name;
		}
	}




	/**
	 * converts the name so it fits to the coding convention of java;
	 * this name is used as package name !no leading caps
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToDefPackageName(String name)
	{
		// "My_Pkg" becomes "myPkg".
		return stripSeparators(name.toLowerCase());
	}


	/**
	 * converts the name so it fits to the coding convention of java;
	 * this name is used as method name
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String transformToMethod(String name)
	{
		return transformToClassName(name);
	}

	/**
	 * the getter's name is : get + NameWithOutLeadingCaps
	 * with leading get unless the .NET style is set
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String generateGetterName(String name)
	{
		// The last dot-separated segment is never used. Each earlier one becomes a getter call,
		// with "[n]" turned into its argument: "rec.items[2].field" gives ".getRec().getItems(2)",
		// with a leading dot. In .NET style it gives ".Rec.Items" and the index is dropped.
		StringTokenizer tokens = new StringTokenizer(name, ".");

		String getterName = "";
		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			if (!tokens.hasMoreTokens()) break;

			// is this an index ?
			StringTokenizer indexedTokens = new StringTokenizer(token, "[");
			String index = "";
			if (indexedTokens.hasMoreTokens())
			{
				token = indexedTokens.nextToken();
				if (indexedTokens.hasMoreTokens())
				{
					index = indexedTokens.nextToken();
					// Drops the last character, expected to be the closing "]".
					index = index.substring(0, index.length() - 1);
				}
			}

			if(!_dotnetStyle) {
				getterName = getterName + ".get" + transformToClassName(token) + "(" + index + ")";
			}
			else if(_dotnetStyle) {
				getterName = getterName + "." + transformToClassName(token);
			}
		}

		return getterName;
	}

	/**
	 * the setter's name is : NameWithOutLeadingCaps
	 * @param name text to transform
	 * @return the new java name
	 */
	public static String generateSetterName(String name)
	{
		// Only the last dot-separated segment is used: "rec.field" gives "Field"; an empty name
		// gives "".
		StringTokenizer tokens = new StringTokenizer(name, ".");

		String setterName = "";
		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			if (!tokens.hasMoreTokens())
			{
				setterName = transformToClassName(token);
				break;
			}
		}

		return setterName;
	}



	/**
	 * removes the '-'s and makes the following char upper
	 * @param str text to strip
	 * @return the new java String without '-'s
	 */
	public static String stripHyphen(String str)
	{
		if (str.indexOf('-') < 0)
		{
			return str;
		}

		StringBuffer buff = new StringBuffer();
		int len = str.length();
		boolean capNext = false;

		for (int i = 0; i < len; i++)
		{
			char ch = str.charAt(i);
			if (ch == '-')
			{
				// With _convertHyphens each hyphen becomes '_' and the next char keeps its case.
				// Otherwise the hyphen is dropped and a following a-z is raised: "order-no"
				// becomes "orderNo", and "a--b" becomes "aB".
				if (!_convertHyphens)
				{
					capNext = true;
				}
				else
				{
					buff.append('_');
				}
			}
			else
			{
				if (capNext
						&& ((ch >= 'a') && (ch <= 'z')))
				{
					buff.append(Character.toUpperCase(ch));
				}
				else
				{
					buff.append(ch);
				}
				capNext = false;
			}
		}
		return buff.toString();
	}

	/**
	 * removes the '-'s and '_'s and makes the following char upper
	 * @param str text to strip
	 * @return the new java String without '-'s and '_'s
	 */
	public static String stripSeparators(String str)
	{
		if ((str.indexOf('-') < 0) && (str.indexOf('_') < 0))
		{
			return str;
		}

		StringBuffer buff = new StringBuffer();
		int len = str.length();
		boolean capNext = false;

		for (int i = 0; i < len; i++)
		{
			char ch = str.charAt(i);
			if ((ch == '-') || (ch == '_'))
			{
				// Same rule as stripHyphen, with '_' also treated as a separator; with
				// _convertHyphens both become '_'.
				if (!_convertHyphens)
				{
					capNext = true;
				}
				else
				{
					buff.append('_');
				}
			}
			else
			{
				if (capNext
						&& ((ch >= 'a') && (ch <= 'z')))
				{
					buff.append(Character.toUpperCase(ch));
				}
				else
				{
					buff.append(ch);
				}
				capNext = false;
			}
		}
		return buff.toString();
	}

	/**
	 * searches in the given definition, if the dependingon param exists
	 * @param def the data type to search
	 * @param dependingOn the depending on string
	 * @return the matching transformed depening on
	 * returns "" if no depending on has been matched
	 */
	public static String transformDependingOn(CSLComplexDefinition def, String dependingOn)
	{
		return transformNextDependingOn(def, dependingOn, "");
	}

	/**
	 * searches in the given definition, if the dependingon param exists
	 * @param def the data type to search
	 * @param dependingOn the depending on string
	 * @param path trail
	 * @return the matching transformed depening on
	 * returns "" if no depending on has been matched
	 */
	public static String transformNextDependingOn(CSLComplexDefinition def, String dependingOn, String path)
	{
		if (def == null)
		{
			return "";
		}

		// is def direct the init definition ? 
		CSLDefinition dOn = def.getDefinition(dependingOn);
		if (dOn != null)
		{
			// first add the getter for myself.
			return path + "get" + transformToMethod(dependingOn) + "()";
		}

		// find path from definitions
		Enumeration defs = def.definitions();
		while (defs.hasMoreElements())
		{
			// Entries of definitions() are cast to String, so they must be the child names. Nested
			// complex definitions are searched in enumeration order and the first non-empty result
			// is returned, e.g. "count" inside child "header" gives "getHeader().getCount()".
			String next = (String) defs.nextElement();
			CSLDefinition nextDef = def.getDefinition(next);
			if ((nextDef instanceof CSLComplexDefinition))
			{
				String value = transformNextDependingOn((CSLComplexDefinition) nextDef, dependingOn, "get" + transformToMethod(next) + "().");
				if ("".equals(value)) continue;

				return value;
			}
		}
		return "";
	}




	/**
	 * checks a String if it contains invalid chars
	 * invalid chars are all chars which are not numbers, lower or upper case chars or '_',
	 * and a number as first char
	 * @return true if the String to check contains invalid chars
	 */
	public static boolean containsInvalidChar(String name){
		char[] chars = name.toCharArray();
		/* Ziffern sind als erstes Zeichen nicht erlaubt */
		if (('0' <= chars[0]) && ('9' >= chars[0])){
			return true;
		}
		for (int i=0;i < chars.length;i++){
			/* Alle Ziffern, kleine und große Buchstaben sind erlaubt */
			if (!(('0' <= chars[i]) &&
					('9' >= chars[i]) ||
					('a' <= chars[i]) &&
					('z' >= chars[i]) ||
					('A' <= chars[i]) &&
					('Z' >= chars[i]) ||
					('_' == chars[i]))){
				return true;
			}
		}
		return false;
	}

	/**
	 * checks a String if it is a valid system
	 * valid system possible formats :
	 * - "\\system"
	 * - empty String
	 * - null
	 * @return true if the String to check is a valid system
	 */
	public static boolean isValidSystem(String name){
		// null and "" count as valid. Otherwise a backslash, then a letter, then letters or
		// digits, eight characters at most: \SYS01 passes, \1A and any nine-character name fail. A
		// lone backslash passes because the later checks need more characters.
		if ((name != null) && !("".equals(name))) {
			char[] chars = name.toCharArray();
			/* must be a backslash as first char */
			if ('\\' != chars[0]){
				return false;
			}
			/* at most 8 chars */
			if (chars.length > 8){
				return false;
			}
			/* first letter must be a letter */
			if ((chars.length > 1) && !((('a' <= chars[1]) && ('z' >= chars[1])) || (('A' <= chars[1]) && ('Z' >= chars[1])))) {
				return false;
			}
			/* the other letters must be letters or digits */
			for (int i=2;i<chars.length;i++) {
				if (!((('0' <= chars[i]) && ('9' >= chars[i]))
						|| (('a' <= chars[i]) && ('z' >= chars[i]))
						|| (('A' <= chars[i]) && ('Z' >= chars[i])))){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * doubles a single leading backslash
	 * @return altered String if it starts with a single backslash, else return the unmodified param String
	 */
	public static String doubleBackslash(String name){
		if ((name != null) && !("".equals(name))) {
			char[] chars = name.toCharArray();
			/* only begin with a backslash */
			/* when only one at the beginning */
			if (chars[0] == '\\' && chars.length > 1 && chars[1] == '\\'){
				return name;
			}
			else if (chars[0] == '\\'){
				return "\\" + name;
			}
			/* otherwise don't change anything */
			else{
				return name;
			}
		}
		else{
			return name;
		}
	}

	public static String singleBackslash(String name){
		if ((name != null) && !("".equals(name))) {
			char[] chars = name.toCharArray();
			// Removes one of two leading backslashes, the reverse of doubleBackslash: \\A becomes
			// \A, while a single one is left alone.
			if (chars[0] == '\\' && chars.length > 1 && chars[1] == '\\'){
				return name.substring(1,name.length());
			}else{
				return name;
			}
		}else{
			return name;
		}
	}



	/**
	 *
	 * Pad the string on the left
	 *
	 * @param	aString String to call method on
	 * @param	padChar Character to use to pad
	 * @param	padSize Pad result to this length
	 *
	 * @return	Padded string
	 */
	static public String PadLeft(String aString, char padChar, int padSize) {

		//	The padded string
		String paddedString = "";

		// does the string already reach the pad size
		if( padSize > aString.length()) {

			//	Iterate adding padChar
			for( int i = 0; i < (padSize - aString.length()); i++) {
				paddedString = paddedString + padChar;
			}

		}

		// Append string
		paddedString = paddedString + aString;

		// Return value
		return paddedString;
	}

	/**
	 *
	 * Pad the string on the right
	 *
	 * @param	aString String to call method on
	 * @param	padChar Character to use to pad
	 * @param	padSize Pad result to this length
	 *
	 * @return	Padded string
	 */
	static public String PadRight(String aString, char padChar, int padSize) {

		//	The padded string
		String paddedString = aString;

		// does the string already reach the pad size
		if( padSize > aString.length()) {

			//	Iterate adding padChar
			for( int i = 0; i < (padSize - aString.length()); i++) {
				paddedString = paddedString + padChar;
			}

		}

		// Return value
		return paddedString;
	}

	/**
	 *
	 * Trim characters from start of string
	 *
	 * @param	aString String to call method on
	 * @param	trimCharList Characters to be removed from the start of string
	 *
	 * @return	Trimmed string
	 */
	static public String TrimStart(String aString, List trimCharList) {

		//	Find first char not in trimCharList
		int i = 0;
		// trimCharList must hold Character objects; contains() compares with equals, so entries of
		// other types never match.
		while( i < aString.length() &&
				(trimCharList.contains(new Character(aString.toCharArray()[i])))) {
			i++;
		}

		//	Return value
		String resultString = aString.substring(i);

		//	Return result
		return resultString;
	}

	/**
	 *
	 * Trim characters from end of string
	 *
	 * @param	aString String to call method on
	 * @param	trimCharList Characters to be removed from the end of string
	 *
	 * @return	Trimmed string
	 */
	static public String TrimEnd(String aString, List trimCharList) {

		//	Find last char not in trimCharList
		int i = aString.length();
		while( i > 0 &&
				(trimCharList.contains(new Character(aString.toCharArray()[i-1])))) {
			i--;
		}

		//	Return value
		String resultString = aString.substring( 0, i);

		//	Return result
		return resultString;
	}





	private static int MIN( int left, int right) {

		if( left <= right ) {
			return left;
		}

		return right;
	}

	/**
	 *
	 * converts number string from display to transfer format
	 *
	 * @param	data String to convert
	 * @param	len Length of not converted number
	 * @param	scale Number of decimal places in converted number
	 * @param	sign Sign positioning 0 no sign, -1 sign at start, 1 sign at end
	 *
	 * @return	converted String
	 */
	public static String convertNumStringFromDisplayToTransferFormat(
			String data, int len, int scale, int sign )
	{

		//	Target string
		String targetString = "";

		//	Input data string
		String inputData = data.trim();

		//	Parameter check
		boolean formatError = false;

		// Any failed check, including an empty input or scale above len, yields len zeros with no
		// sign, e.g. "00000" for len 5.
		if( inputData.length() == 0
				|| scale  > len
				|| sign < -1
				|| sign >  1 )
		{
			formatError = true;
		}

		else if( scale <= 0 && sign == 0 &&
				!inputData.matches("[0-9]+") )
		{
			formatError = true;
		}

		else if( scale <= 0 && sign < 0 &&
				!inputData.matches("[+-]?[0-9]+") )
		{
			formatError = true;
		}

		else if( scale <= 0 && sign > 0 &&
				!inputData.matches("[0-9]+[+-]?") )
		{
			formatError = true;
		}

		else if( scale > 0 && sign == 0 &&
				!inputData.matches("[0-9]*[.][0-9]+") )
		{
			formatError = true;
		}

		else if( scale > 0 && sign < 0 &&
				!inputData.matches("[+-]?[0-9]*[.][0-9]+") )
		{
			formatError = true;
		}

		else if( scale > 0 && sign > 0 &&
				!inputData.matches("[0-9]*[.][0-9]+[+-]?"))
		{
			formatError = true;
		}

		// expected data has wrong format
		if( formatError ) {

			//	Fill with zeroes
			for( int i = 0; i < len; i++) {
				targetString = targetString + "0";
			}
			//	Return result
			return targetString;
		}

		//	Set list of chars to trim
		Object []help = { new Character(' '), new Character('+'), new Character('-' ) };
		List trimChars = Arrays.asList( help );

		//	Len without sign
		int lenWithoutSign = sign != 0 ? len-1 : len;

		//	Sign string
		String signString = "";

		targetString = inputData;

		// Start or end, determine sign accordingly
		if( sign != 0 ) {

			// For sign -1 only a leading sign is taken off, for sign 1 only a trailing one. The
			// sign uses one of the len positions.
			if( sign < 0 &&
					(targetString.startsWith("+") ||
							targetString.startsWith("-") ) )
			{
				signString = targetString.substring( 0, 1 );
				targetString = targetString.substring( 1 );
			}

			else if( sign > 0 &&
					(targetString.endsWith("+") ||
							targetString.endsWith("-") ) )
			{
				signString = targetString.substring( targetString.length()-1, targetString.length() );
				targetString = targetString.substring( 0, targetString.length()-1 );
			}
			else {
				// With no sign in the input, "+" is written so that the sign position is always
				// filled.
				signString = "+";
			}

		}

		// Example for sign -1, len 6, scale 2: "-3.25" gives sign "-" and digits "3.25". Five
		// digit places remain, three of them before the point, so "3" becomes "003", "25" is
		// appended, and the result is "-00325". The decimals are cut from the input after a
		// trailing sign is trimmed, so for sign 1 "3.25-" gives "00325-". The point position taken
		// from inputData still matches trimmedData because only the end is trimmed.
		if( targetString.contains(".") )
		{

			//	Extract digits left of decimal point
			//	Get digits left of point
			if( targetString.indexOf('.') >= 0 ) {
				targetString = targetString.substring( 0, targetString.indexOf('.') );
			}

			//	Align
			if( targetString.length() > lenWithoutSign-scale ) {
				// An integer part longer than lenWithoutSign-scale keeps only its rightmost
				// digits: len 5, scale 2, "1234.5" gives "234", then "23450".
				targetString = targetString.substring( targetString.length() - (lenWithoutSign-scale) );
			}
			else {
				targetString = PadLeft( targetString, '0', lenWithoutSign-scale );
			}

			//	Extract digits right of decimal point
			//	Get trimmed string
			String trimmedData = TrimEnd( inputData, trimChars );
			//	Extract right from point
			String decimalPlaces = trimmedData.substring(
					inputData.indexOf(".")+1 );
			//	Get 'scale' number of decimal places
			targetString = targetString + decimalPlaces.substring( 0, MIN( scale, decimalPlaces.length() ))
					;

			//	Align
			if( sign < 0 ) {
				targetString = signString +
						PadRight( targetString, '0', lenWithoutSign);
			}
			else {
				// Extra decimals beyond scale are dropped and missing ones become zeros: "12.5"
				// with len 5, scale 2 and sign 0 gives "01250".
				targetString = PadRight( targetString, '0', lenWithoutSign) + signString ;
			}

		}
		else {

			//	Align
			if( targetString.length() > lenWithoutSign-scale ) {
				// Reached only for scale <= 0, since the checks above demand a point whenever
				// scale > 0. For scale 0, "42" with len 5 gives "00042".
				targetString = targetString.substring( targetString.length() - (lenWithoutSign-scale) );
			}
			else {
				targetString = PadLeft( targetString, '0', lenWithoutSign-scale );
			}
			if( sign < 0 ) {
				targetString = signString +
						PadRight( targetString, '0', lenWithoutSign);
			}
			else {
				targetString = PadRight( targetString, '0', lenWithoutSign) + signString ;
			}

		}



		//	Return result
		return targetString;
	}

	/**
	 *
	 * converts number string from transfer to display format
	 *
	 * @param	data String to convert
	 * @param	len Length of not converted number
	 * @param	scale Number of decimal places in input data
	 * @param	sign Sign positioning 0 no sign, -1 sign at start, 1 sign at end
	 *
	 * @return	converted String
	 */
	public static String convertNumStringFromTransferToDisplayFormat(
			String data, int len, int scale, int sign )
	{
		//	Target string
		String targetString = "";

		//	Input data string
		String inputData = data.trim();

		//	Parameter check
		boolean formatError = false;

		// On bad input the result is len-scale zeros, then a point and scale zeros when scale > 0:
		// len 5, scale 2 gives "000.00".
		if( inputData.length() == 0
				|| scale  > len
				|| sign < -1
				|| sign >  1 ) {
			formatError = true;
		}
		else if( sign == 0	&&	!inputData.matches("[0-9]+") ) {
			formatError = true;
		}
		else if( sign < 0	&&	!inputData.matches("[+-]?[0-9]+") ) {
			formatError = true;
		}
		else if( sign > 0	&&	!inputData.matches("[0-9]+[+-]?") ) {
			formatError = true;
		}

		// expected data has wrong format
		if( formatError ) {

			//	Fill with zeroes
			for( int i = 0; i < len - scale; i++) {
				targetString = targetString + "0";
			}
			//	Check for decimal places
			if( scale > 0 ) {

				//	Append decimal point
				targetString = targetString + ".";
				//	Fill with zeroes
				for( int i = 0; i < scale; i++) {
					targetString = targetString + "0";
				}

			}
			//	Return result
			return targetString;
		}

		//	Temp string
		String tempString = "";

		// Example with len 6, scale 2, sign 0: "12345" gives "123.45". With sign -1, "-0125" gives
		// "-01.25". When scale <= 0 or scale equals len, no point is inserted and only the sign is
		// reapplied.
		targetString = inputData;

		//	Len without sign
		int lenWithoutSign = sign != 0 ? len-1 : len;

		//	Sign string
		String signString = "";

		//	Remove leading or trailing sign
		//	Handle sign
		tempString = targetString.trim();

		// Start or end, determine sign accordingly
		if( sign != 0 ) {

			if( sign < 0 &&
					(tempString.startsWith("+") ||
							tempString.startsWith("-") ) )
			{
				// Only a minus is kept; a "+" is dropped from the display form.
				signString = tempString.startsWith("-") ? "-" : "";
				tempString = tempString.substring(1);
			}

			else if( sign > 0 &&
					(tempString.endsWith("+") ||
							tempString.endsWith("-") ) )
			{
				signString = tempString.endsWith("-") ? "-" : "";
				tempString = tempString.substring( 0, tempString.length()-1 );
			}
			else {
				signString = "";
			}

		}

		//	Handle decimal places
		if( scale > 0 && scale < len ) {

			//	Align to the right of decimal point
			if( tempString.length() > scale ) {
				//	Set string
				tempString = tempString.substring( 0, tempString.length() - scale ) +
						"." +
						tempString.substring( tempString.length() - scale, tempString.length() );
				//	Pad left
				tempString = PadLeft( tempString, '0', lenWithoutSign );
			}

			//	Fill with zeroes if too short
			else {
				//	Padleft
				tempString = "." + PadLeft( tempString, '0', scale );
				//	Pad left
				tempString = PadLeft( tempString, '0', lenWithoutSign );
			}

		}

		//	Apply sign
		if( sign < 0 ) {
			targetString = signString + tempString;
		}
		else {
			targetString = tempString + signString;
		}

		//	Return result
		return targetString;

	}



	public static void main(String[] args) {
	}


}
