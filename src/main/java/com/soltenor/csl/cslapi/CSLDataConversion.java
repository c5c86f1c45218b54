package com.soltenor.csl.cslapi;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CSLDataConversion
{
	/**
	 * Converts text to a string with a minimum length. 
	 * 
	 * <p> Fills the tail with NUL characters; longer text is returned unchanged. A null input is treated as empty.
	 * 
	 * <p>
	 *
	 * @param data Input String
	 * @param len Desired length of the data
	 * @return String with at least the desired length
	 */
	public static String makeString(String data, int len)
	{
		// A null input is treated as empty, so the result is len NUL characters.
		if (data == null)
		{
			data = new String();
		}
		if (data.length() < len)
		{
			// The new byte array is all zeros and is decoded with the platform default charset.
			// For example, makeString("ab", 4) gives "ab" plus two NUL characters. A len at or
			// below the current length returns data unchanged.
			byte[] ar = new byte[len - data.length()];
			data = data + new String(ar);
		}
		return data;
	}

	/**
	 * Converts text to a string with a minimum length. 
	 * 
	 * <p> Fills the tail with the given character; longer text is returned unchanged.
	 * 
	 * <p>
	 *
	 * @param data Input String
	 * @param len Desired length of the data
	 * @param fillChar character to fill empty spaces when data does not completly fit to the string
	 * @return String with at least the desired length
	 */
	public static String makeString(String data, int len,char fillChar)
	{
		// pad data into field
		char[] charArray = makeString(data,len).toCharArray();
		// The loop starts at the original length (0 for null), so only the padding is overwritten.
		// For example, makeString("ab", 5, ' ') gives "ab   ".
		for (int i = (data == null ? 0 : data.length()); i < len; i++) charArray[i] = fillChar;
		return new String(charArray);
	}

	/**
	 * Converts two bytes into a short value
	 * <p>
	 * @return short value
	 */
	public static short byteToShort(byte lb, byte hb)
	{
		byte[] bytes ={lb,hb};
		short converted = 0;
		for (int i = 0; i < 2; i++)
		{
			// The first argument becomes the high-order byte. The & 0xFF mask stops sign
			// extension. For example, (0x01, (byte)0xFF) gives 0x01FF = 511.
			converted = (short) (converted << 8 | (short) bytes[i] & 0xFF);
		}
		return converted;
	}

	/**
	 * Converts two bytes into a short value
	 * <p>
	 * 
	 * @param bytes byte array containing two bytes
	 * @return short value
	 */
	public static short byteToShort(byte[] bytes)
	{
		// The array needs at least two entries; any extra entries are ignored.
		return byteToShort(bytes[0], bytes[1]);
	}

	/**
	 * Converts array of bytes into integer value
	 * <p>
	 *
	 * @param bytes array of 4 bytes
	 * @return integer value
	 */
	public static int byteToInt(byte[] bytes)
	{
		int converted = 0;
		for (int i = 0; i < 4; i++)
		{
			// This is big-endian, and the mask keeps negative bytes from smearing sign bits. For
			// example, {0, 0, 1, (byte)0x80} gives 384. It needs at least 4 entries.
			converted = converted << 8 | bytes[i] & 255;
		}
		return converted;
	}

	/**
	 * Converts array of bytes into long value
	 * <p>
	 *
	 * @param bytes array of 8 bytes
	 * @return long value
	 */
	public static long byteToLong(byte[] bytes)
	{
		long converted = 0l;
		for (int i = 0; i < 8; i++)
		{
			// Each masked byte is promoted to long before the OR, so bytes at or above 0x80 do not
			// set the upper bits.
			converted = converted << 8 | bytes[i] & 255;
		}
		return converted;
	}

	/**
	 * Converts a short value into an array of bytes
	 * <p>
	 *
	 * @return array of 2 bytes
	 */
	public static byte[] shortToBytes(short start)
	{
		byte[] bytes = new byte[2];
		int range = bytes.length;
		for (int i = 0; i < range; i++)
		{
			// The lowest byte goes into the last slot, so 0x1234 becomes {0x12, 0x34}. This is the
			// inverse of byteToShort.
			bytes[range - 1 - i] = (byte) (start >> 8 * i);
		}
		return bytes;
	}

	/**
	 * Converts an integer value into an array of bytes
	 * <p>
	 *
	 * @return array of 4 bytes
	 */
	public static byte[] intToBytes(int start)
	{
		byte[] bytes = new byte[4];
		int range = bytes.length;
		for (int i = 0; i < range; i++)
		{
			// This is big-endian like shortToBytes; for example, 0x01020304 becomes {1, 2, 3, 4}.
			bytes[range - 1 - i] = (byte) (start >> 8 * i);
		}
		return bytes;
	}

	/**
	 * Converts input stream into an array of bytes
	 * <p>
	 * 
	 * @param inPipe Data in input stream.
	 * @return Byte array containing the data from input stream
	 */
	public static byte[] InStreamToBytes(ByteArrayInputStream inPipe) throws CSLException
	{
		// A null stream yields null rather than an empty array.
		if (inPipe == null) return null;
		try
		{
			CSLInputStream in = new CSLInputStream(inPipe);
			byte[] data = new byte[in.available()];
			in.read(data);
			return data;
		} catch (IOException e)
		{
			throw new CSLException(e.toString());
		}
	}

	/**
	 * Converts a byte array into a CSLInputStream.
	 * <p>
	 * Implementation: Uses {@link java.io.ByteArrayInputStream} and gives it as input to {@link java.io.DataInputStream}.
	 * DataInputStream is passed as input to new {@link CSLInputStream}.
	 * 
	 * @param data Byte array which holds the data
	 * @return input stream
	 */
	public static CSLInputStream BytesToInStream(byte[] data)
		throws CSLException
	{
		// A null array yields null, not an empty stream.
		if (data == null) return null;
		else
		{
			try
			{
				ByteArrayInputStream ar = new ByteArrayInputStream(data);
				DataInputStream in = new DataInputStream(ar);
				return new CSLInputStream(in);
			} catch (Exception e)
			{
				throw new CSLException(e.toString());
			}
		}
	}

	/**
	 * Converts a byte array into a CSLInputStream.
	 * <p>
	 * Implementation: Uses {@link ByteArrayInputStream} and gives it to {@link java.io.DataInputStream} as input. DataInputStream is
	 * given as input to new {@link CSLInputStream}.
	 * 
	 * @param data Byte array which holds the data.
	 * @param encoding Character set used to interpret the byte araray
	 * @return input stream
	 */
	public static CSLInputStream BytesToInStream(byte[] data, String encoding)
	throws CSLException
	{
		if (data == null) return null;
		else
		{
			try
			{
				ByteArrayInputStream ar = new ByteArrayInputStream(data);
				DataInputStream in = new DataInputStream(ar);
				return new CSLInputStream(in, encoding);
			} catch (Exception e)
			{
				throw new CSLException(e.toString());
			}
		}
	}

	/**
	 * Splits the value into big-endian bytes and reassembles it as a short.
	 * 
	 * @param aValue value to convert
	 * @return the reassembled short value
	 */
	public static short toNskShort (short aValue){
		byte[] bytes=new byte[2];
		// For example, 0x1234 splits into 0x12 and 0x34, and byteToShort reassembles them as
		// 0x1234.
		bytes[0] = (byte) ((aValue & 0xFF00) >>> 8);
		bytes[1] = (byte) (aValue & 0xFF);
		return byteToShort(bytes);
    }
    
	/**
	 * Splits the value into big-endian bytes and reassembles it as an int.
	 *
	 * @param aValue value to convert
	 * @return the reassembled int value
	 */
	public static int toNskInt (int aValue){
		byte[] bytes=new byte[4];
		
		// Masking first and then using >>> isolates each byte. For example, 0x01020304 splits into
		// 1, 2, 3, 4.
		bytes[0] = (byte) ((aValue & 0xFF000000) >>> 24);
		bytes[1] = (byte) ((aValue & 0xFF0000) >>> 16);
		bytes[2] = (byte) ((aValue & 0xFF00) >>> 8);
		bytes[3] = (byte) (aValue & 0xFF);
		return byteToInt(bytes);
	}
}
