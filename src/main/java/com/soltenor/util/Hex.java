package com.soltenor.util;

import java.nio.charset.Charset;

/**
 * Selection of functions to deal with Hex encoded data. 
 */
public class Hex {
	private static final StringBuffer _lbuffer = new StringBuffer(8);
	private static final StringBuffer _cbuffer = new StringBuffer(2);

	/**
	 * Converts the handed over string into its hex-based representation,
	 * using the default character set.
	 * 
	 * <br>NOTE Format is: every line holds 16 characters, each shown as a four
	 * character wide hex cell. The first cell is
	 * a counter for the bytes handed over. Behind comes the ASCII-representation
	 * of the handed over buffer.
	 * 
	 * @param bytesArray the data to be converted.
	 *  
	 * @return the hex-based representation as string
	 */
	public static StringBuffer fromStrToHex( final byte[] bytesArray ) {
		return fromStrToHex( bytesArray, Charset.defaultCharset() );
	}

	/**
	 * Converts the handed over string into its hex-based representation,
	 * using the handed over character set.
	 * 
	 * <br>NOTE Format is: every line holds 16 characters, each shown as a four
	 * character wide hex cell. The first cell is
	 * a counter for the bytes handed over. Behind comes the ASCII-representation
	 * of the handed over buffer.
	 * 
	 * @param bytesArray the data to be converted.
	 * @param charset the character set to apply
	 *  
	 * @return the hex-based representation as string
	 */
	public static StringBuffer fromStrToHex(final byte[] bytesArray, final Charset charset){ 
		// The bytes are decoded to chars first, so the dump shows decoded characters. A multi-byte
		// sequence becomes one cell, and undecodable bytes become replacement characters.
		final char [] charArray = new String(bytesArray, charset).toCharArray();
		final int paddingSize = 5;
		final int dumpStringElements = 16;
		final int dumpStringElementWidth = 4;
		
		final StringBuffer hexString = new StringBuffer();
		final StringBuffer asciiString = new StringBuffer();
		int counterRelative = 0;
		int counterAbsolute = 0;
		String hex = null;
		// The first line of the dump names the charset used.
		hexString.append( charset.toString() + "\n");
		hexString.append( StringUtil.padRight( "0", paddingSize ) );
		hexString.append( ":" );
	 
		for (final char element : charArray) { 
			counterAbsolute++;
			asciiString.append( element );
		 
			// Only the low 8 bits of each char are shown, so a char above 0xFF loses its high byte
			// in the hex column.
			hex = Integer.toHexString((int) (0x00FF & element));
			hexString.append( " " );
			// Integer.toHexString drops leading zeros and gives lowercase digits. A single digit
			// is padded to two, e.g. 10 becomes "0a".
			if(hex.length() ==1) { 
				hexString.append('0');
				hexString.append(hex);
			} else { 
				hexString.append(hex);
			} 
			hexString.append( " " );
		 
			// After the 16th cell the ASCII column is appended and a new row starts with the
			// running count, e.g. 16, then 32.
			if ( counterRelative == (dumpStringElements-1) ) { 
				hexString.append( "|" );
				hexString.append( asciiString );
				hexString.append( "\n" );
				hexString.append( StringUtil.padRight( Integer.toString( counterAbsolute ), paddingSize ) );
				hexString.append( ":" );
				counterRelative = 0;
				asciiString.delete(0, asciiString.length() ); 
			} else { 
				counterRelative++;
			} 
		} 
	 
		// Pads the last row so its ASCII column lines up. Each cell is 4 wide, so a row of 5 cells
		// gets (16 - 5) * 4 = 44. When the input length is a multiple of 16, counterRelative is 0
		// and a full 64-wide pad precedes an empty ASCII column.
		hexString.append( StringUtil.padLeft( "", (dumpStringElements - counterRelative) * dumpStringElementWidth ) );
		hexString.append( "|" );
		hexString.append( asciiString );
		hexString.append( "\n\n" );
	 
		return hexString; 
	} 

	private static final char[] _hexcodes = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
		'D', 'E', 'F' };
	private static final int[] _shifts =
		{ 28, 24, 20, 16, 12, 8, 4, 0 };

	/**
	 * Returns a string representation of the lower 32 bits of a long value
	 * as hex digits. The most signifcant digit is output first.
	 * @param value a long to be dumped
	 */
	public static String dump(long value)
	{
		synchronized( _lbuffer ) {
			_lbuffer.setLength( 0 );
			for(int j=0;j<8;j++)
				_lbuffer.append(_hexcodes[(int)(value >> _shifts[j]) & 15]);
			return _lbuffer.toString();
		}
	}

	/**
	 * Returns a string representation of a byte value as hex digits.
	 * The most signifcant digit is output first.
	 * @param value a byte to be dumped
	 */
	public static String dump( byte value )
	{
		synchronized( _cbuffer ) {
			_cbuffer.setLength( 0 );
			for( int j=0;j<2;j++ )
				_cbuffer.append( _hexcodes[ (value>>_shifts[j+6]) & 15] );
			return _cbuffer.toString();
		}
	}

	/**
	 * Returns a string representation of a byte array as hex digits.
	 * The most signifcant digit of each byte is output first.
	 * @param buffer a byte array to output
	 */
	public static String dump( byte[] buffer )
	{
		// The output is uppercase, two digits per byte, with no separator. An empty array gives
		// "".
		synchronized( _cbuffer ) {
			_cbuffer.setLength( 0 );
			for( int i=0; i<buffer.length; i++ )
			{
				for(int j=0;j<2;j++)
					_cbuffer.append( _hexcodes[ ( buffer[i]>>_shifts[j+6]) & 15] );
			}
			return _cbuffer.toString();
		}
	}

}
