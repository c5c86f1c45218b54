/*
 * Wraps a fixed-size byte buffer as a record whose fields are read and written at byte offsets:
 * big-endian binary numbers, left-aligned space-padded text and right-aligned numeric text. The
 * read and write methods fill or send the whole buffer. Their stream variants first take on the
 * stream's character encoding, so later string accessors use it. Setters silently skip a field
 * that does not fit, while numeric getters return a fallback value instead.
 */
package com.soltenor.csl.io;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.CSLStreamable;
import com.soltenor.csl.model.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class CSLBaseData implements CSLStreamable {
    /**
     * Masks a byte to 0..255 before shifting, which undoes Java's sign extension: byte -1 becomes
     * 255.
     */
    private static final int MASK = 0xFF;

    String characterEncoding = "ISO-8859-1";

    /**
     * Allocated once at construction with the given length, so length and bytes.length stay equal.
     */
    byte[] bytes;

    int length;
    /**
     * Count from the last single read call; it can be less than length, or -1 at end of stream.
     */
    int bytesRead;

    public static final char SPACE = 0x20;

    public static final char NULL = 0x00;

    public CSLBaseData(int length) {
        this.length = length;
        bytes = new byte[length];
    }

   

    /**
     * Out of range, this returns the float whose bit pattern is -1, which is NaN.
     */
    public Float getFloat(int offset) {
        int x = -1;
        if (bytes.length > offset + 3) {
            x = ((bytes[offset] & MASK) << 24)
                    | ((bytes[offset + 1] & MASK) << 16)
                    | ((bytes[offset + 2] & MASK) << 8)
                    | (bytes[offset + 3] & MASK);
        }
        return new Float(Float.intBitsToFloat(x));
    }

    public void setFloat(int offset, Float floatValue) {
        CSLOptions.getLogger().trace("INTERGER",
                "offset:" + offset + ",data:" + floatValue);
        if (this.length > offset + 3) {
            int x = Float.floatToIntBits(floatValue);
            bytes[offset] = (byte) ((x & 0xFF000000) >>> 24);
            bytes[offset + 1] = (byte) ((x & 0x00FF0000) >>> 16);
            bytes[offset + 2] = (byte) ((x & 0x0000FF00) >>> 8);
            bytes[offset + 3] = (byte) (x & 0x000000FF);
        }
    }
    public Double getDouble(int offset) {
        long x = -1;
        // Assembles the eight bytes as a long integer and converts that number, not an IEEE double
        // bit pattern, so a stored 5 reads back as 5.0 and out of range gives -1.0.
        if (bytes.length > offset +7) {
            x = 0;
            for (int i = 0; i < 8; i++) {
                x <<= 8;
                // After the shift the low eight bits are zero, so XOR acts as OR: bytes 00..00 01
                // 00 give 256.
                x ^= (long)bytes[offset + i] & MASK;
            }
          
        }
        return new Double(x);
    }

    public void setDouble(int offset, Double doubleValue) {
        CSLOptions.getLogger().trace("LONG",
                "offset:" + offset + ",data:" + doubleValue);
        if (this.length > offset + 7) {
            // Only the integral part is stored, so 3.7 is written as the long 3.
            long l1=doubleValue.longValue();
            for(int i=0; i<8;i++){
            // Byte offset+7-i receives bits 8i to 8i+7, so the most significant byte is written
            // first.
            bytes[offset+7-i] = (byte) (l1 >> (8 * i));
            }
         
        }
    }

    /**
     * Same byte layout as getDouble, but returns the raw long, or -1 when the eight bytes do not
     * fit.
     */
    public Long getLong(int offset) {
        long x = -1;
        if (bytes.length > offset + 7) {
            x = 0;
            for (int i = 0; i < 8; i++) {
                x <<= 8;
                x ^= (long)bytes[offset + i] & MASK;
            }
          
        }
        return new Long(x);
    }

    public void setLong(int offset, Long l) {
        CSLOptions.getLogger().trace("LONG",
                "offset:" + offset + ",data:" + l);
        if (this.length > offset + 7) {
            long l1=l;
            for(int i=0; i<8;i++){
            bytes[offset+7-i] = (byte) (l1 >> (8 * i));
            }
         
        }
    }

    public Integer getInteger(int offset) {
        int x = -1;
        if (bytes.length > offset + 3) {
            // Most significant byte first: bytes 00 56 0F 60 give 5640032.
            x = ((bytes[offset] & MASK) << 24)
                    | ((bytes[offset + 1] & MASK) << 16)
                    | ((bytes[offset + 2] & MASK) << 8)
                    | (bytes[offset + 3] & MASK);
        }
        return new Integer(x);
    }

    public void setInteger(int offset, Integer i) {
        CSLOptions.getLogger().trace("INTERGER",
                "offset:" + offset + ",data:" + i);
        if (this.length > offset + 3) {
            int x = i;
            bytes[offset] = (byte) ((x & 0xFF000000) >>> 24);
            bytes[offset + 1] = (byte) ((x & 0x00FF0000) >>> 16);
            bytes[offset + 2] = (byte) ((x & 0x0000FF00) >>> 8);
            bytes[offset + 3] = (byte) (x & 0x000000FF);
        }
    }

    public Short getShort(int offset) {
        short x = 0;
        if (bytes.length > offset + 1) {
            // Bytes FF 9C give -100; out of range, this returns 0 rather than -1.
            x = (short) ((bytes[offset + 1] & MASK) | ((bytes[offset] << 8) & 0xFF00));
        }
        return new Short(x);
    }

    public void setShort(int offset, Short s) {
        CSLOptions.getLogger().trace("SHORT",
                "offset:" + offset + ",data:" + s);
        if (this.length > offset + 1) {
            int x = s.shortValue();
            // Only the low 16 bits of the widened int are kept, so -100 is stored as FF 9C.
            bytes[offset] = (byte) ((x & 0xFF00) >>> 8);
            bytes[offset + 1] = (byte) (x & 0x00FF);
        }
    }

    /**
     * There is no bounds check here, so a range past the buffer makes the String constructor throw
     * IndexOutOfBoundsException. The trim also strips the zero bytes that copy9To leaves as
     * padding.
     */
    public String getXString(int offset, int size) {
    	String SIGNATURE="STRING";
        CSLOptions.getLogger().trace(SIGNATURE,
                "offset:" + offset + ",size:" + size);
        String xString=null;
        try {
			xString= new String(bytes, offset, size,getCharacterEncoding()).trim();
			CSLOptions.getLogger().debug(SIGNATURE, " encoding  " +getCharacterEncoding());

		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name falls back to the platform default instead of failing.
			xString= new String(bytes, offset, size).trim();

			CSLOptions.getLogger().warning(SIGNATURE, " encoding  default system");
		}

        return xString;
    }

    public void setXString(int offset, int size, String s) {
       String SIGNATURE="STRING";
        CSLOptions.getLogger().trace(SIGNATURE,
                "X offset:" + offset + ", size:" + size + ", data:" + s);
        // The whole field must fit, or nothing is written.
        if (this.length >= offset + size) {
            byte data[] = null;
            try {
				data = s.getBytes(getCharacterEncoding());
				CSLOptions.getLogger().debug(SIGNATURE, " encoding  " +getCharacterEncoding());
			} catch (UnsupportedEncodingException e) {
				data = s.getBytes();
				CSLOptions.getLogger().warning(SIGNATURE, " encoding  default system");
			}

            copyXTo(data, offset, size);
        }
    }

    
    /**
     * Returns the trimmed field text with no numeric conversion.
     */
    public String get9String(int offset, int size) {
        return getXString(offset, size);
    }

    public String get9String(int offset, int size, int scale, int sign) {

        String rawString = getXString(offset, size);
        String retVal = Util.convertNumStringFromTransferToDisplayFormat(
        		rawString, size, scale, sign);
        return retVal;
    }
   

    public void set9String(int offset, int size, String s) {
     	String SIGNATURE="STRING";
        CSLOptions.getLogger().trace(SIGNATURE,
                "9 offset:" + offset + ", size:" + size + ", data:" + s);
        if (this.length >= offset + size) {
        	 byte data[] = null;
             try {
 				data = s.getBytes(getCharacterEncoding());
 				CSLOptions.getLogger().debug(SIGNATURE, " encoding  " +getCharacterEncoding());
 			} catch (UnsupportedEncodingException e) {
 				data = s.getBytes();
 				CSLOptions.getLogger().warning(SIGNATURE, " encoding  default system");
 			}
            copy9To(data, offset, size);
        }
    }

    public void set9String(int offset, int size, String s, int scale, int sign) {
        String SIGNATURE="STRING";
        String pic9String = Util.convertNumStringFromDisplayToTransferFormat(s, size, scale, sign);
    	CSLOptions.getLogger().trace(SIGNATURE,
                "9 offset:" + offset + ", size:" + size + ", data:" + s+", scale:"+scale+", sign:"+sign);
        if (this.length >= offset + size) {
        	
        	 byte data[] = null;
             try {
 				data = pic9String.getBytes(getCharacterEncoding());
 				CSLOptions.getLogger().debug(SIGNATURE, " encoding  " +getCharacterEncoding());
 			} catch (UnsupportedEncodingException e) {
 				data = pic9String.getBytes();
 				CSLOptions.getLogger().warning(SIGNATURE, " encoding  default system");
 			}
            // The width passed here is the converted string's length rather than size, so its
            // bytes end at offset plus that length minus one.
            copy9To(data, offset, pic9String.length());
        }
    }

    /**
     * Unlike setByte, this has no range check, so an offset outside the buffer throws
     * ArrayIndexOutOfBoundsException.
     */
    public Byte getByte(int offset) {
        return new Byte(bytes[offset]);
    }

    public void setByte(int offset, Byte b) {
        if (this.length > offset) {
            bytes[offset] = ((byte) b);
        }
    }

    public void read(InputStream in) throws IOException {
        // A single read call may fill only part of the buffer, and the rest keeps its earlier
        // contents.
        bytesRead = in.read(bytes);
    }

    public void write(OutputStream out) throws IOException {
        out.write(bytes);
    }

    public void read(CSLInputStream in) throws IOException {
    	setCharacterEncoding(in.getCharacterEncoding());
        // The cast selects the InputStream overload; without it, the call would resolve to this
        // method again and recurse.
        read((InputStream) in);
    }

    public void write(CSLOutputStream out) throws IOException {
    	setCharacterEncoding(out.getCharacterEncoding());
        // The cast likewise avoids recursing into this same overload.
        write((OutputStream) out);
    }

    /**
     * Left-aligns data in the field, cutting it to size and padding the rest with spaces: "test"
     * in a 10-byte field gives four letters and six spaces.
     */
    private void copyXTo(byte[] data, int offset, int size) {
        int index = 0;
        int numberOfBytesToCopy = 0;
        if (data.length > size) {
            numberOfBytesToCopy = size;
        } else {
            numberOfBytesToCopy = data.length;
        }

        for (int i = offset; i < (offset + numberOfBytesToCopy); i++) {
            bytes[i] = data[index++];
        }
        for (int i = offset + data.length; i < (offset + size); i++) {
            bytes[i] = SPACE;
        }
    }

    /**
     * Right-aligns data so that its last byte lands at offset+size-1, drops leading bytes that do
     * not fit, and fills the remaining leading positions with byte 0. For example, "89098" at
     * offset 11 with size 10 fills positions 16 to 20 and zeroes 11 to 15.
     */
    private void copy9To(byte[] data, int offset, int size) {
        
        int index = data.length - 1;
        int lastIndex = offset + size - 1;
        for (int i = lastIndex; i > lastIndex - data.length && i >= offset; i--) {
            bytes[i] = data[index--];
        }

        for (int i = lastIndex - data.length; i >= offset; i--) {
            bytes[i] = 0;
        }
    }

    /**
     * Leaves data untouched when the range exceeds the buffer, so getBytes(offset, size) then
     * returns all zero bytes.
     */
    private void copyToData(byte[] data, int offset, int size) {
        if(bytes.length<offset+size){
            return;
        }
        int index = 0;
        for (int i = offset; i < (offset + size); i++)
        {
            data[index++] = bytes[i];
        }
    }

    /**
     * Demo that loads a local file into a 10000-byte buffer, applies several setters and prints
     * the text after each; any exception is printed rather than thrown.
     */
    public static void main(String[] args) {
        FileInputStream file = null;
        try {
            file = new FileInputStream(
                    "C:/Dokumente und Einstellungen/J.Doe/Eigene Dateien/Entwicklung/csl-studio-workspace/com.soltenor.csl.java-api/csl.properties");
            CSLBaseData data = new CSLBaseData(10000);
            data.read(file);
            System.out.println(" -> " + data.getXString(10, 100));

            data.setXString(11, 10, "test");
            System.out.println(" -> " + data.getXString(10, 100));
            data.set9String(11, 10, "89098");
            System.out.println(" -> " +data.get9String(10, 100));

            data.setInteger(15, new Integer(5640032));
            System.out.println(" -> " + data.getXString(10, 100));
            Integer i = data.getInteger(15);

            System.out.println(" -> integer = " + i);

            data.setShort(20, new Short((short) -100));
            System.out.println(" -> " + data.getXString(10, 100));
            Short s = data.getShort(20);

            System.out.println(" -> short = " + s);

        } catch (Exception e) {
            System.out.println("Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the internal array itself, so changes made by the caller write through to this
     * record.
     */
    public byte[] getBytes() {
        return bytes;
    }
    
	public byte[] getBytes(int offset, int size) {
		byte[] retval=new byte[size];
		copyToData(retval,offset, size);
		return retval;
	}

	
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	
	
}
