package com.soltenor.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.Checksum;

/**
 * CRC-16 checksum evaluation (x^16 + x^15 + x^5 + 1).
 */
public class CRC16 implements Checksum
{
    /** Working variable. */
    long value = 0;

    /** The table contains checksum values for 4-bit values. */
    public final static long[] CRC_TABLE = new long[16];

    /**
     * Holds the remainder for each 4-bit value, so update can process a byte as two nibbles
     * instead of eight single bits. Entry 0 is left at its default of 0.
     */
    static
    {
        CRC_TABLE [0x1] = 0xcc01;
        CRC_TABLE [0x2] = 0xd801;
        CRC_TABLE [0x3] = 0x1400;
        CRC_TABLE [0x4] = 0xf001;
        CRC_TABLE [0x5] = 0x3c00;
        CRC_TABLE [0x6] = 0x2800;
        CRC_TABLE [0x7] = 0xe401;
        CRC_TABLE [0x8] = 0xa001;
        CRC_TABLE [0x9] = 0x6c00;
        CRC_TABLE [0xa] = 0x7800;
        CRC_TABLE [0xb] = 0xb401;
        CRC_TABLE [0xc] = 0x5000;
        CRC_TABLE [0xd] = 0x9c01;
        CRC_TABLE [0xe] = 0x8801;
        CRC_TABLE [0xf] = 0x4400;
    }

    /**
     * Create a new CRC16 object.
     */
    public CRC16()
    {}


    /**
     * Create a new CRC16 object for the given byte array.
     *
     * @param b byte array to add
     */
    public CRC16(byte[] b)
    {
        // The whole array is added, so b must not be null.
        update(b, 0, b.length);
    }


    /**
     * Create a new CRC16 object for the given byte array.
     *
     * @param b      byte array to add
     * @param offset start offset within array
     * @param count  number of bytes to add
     */
    public CRC16(byte[] b, int offset, int count)
    {
        update(b, offset, count);
    }


    /**
     * Add one byte to the CRC checksum.
     *
     * @param c input byte
     */
    public void update(int c)
    {
        // Masking to 0..255 stops a negative byte from a byte[] sign-extending into the upper
        // bits.
        value ^= (c & 0xff);
        // The low nibble is consumed first and the register shifts right. Since every table entry
        // fits 16 bits and value starts at 0, value always stays within 0..0xffff.
        value = (value >>> 4) ^ CRC_TABLE[(int) (value & 0x0f)];
        value = (value >>> 4) ^ CRC_TABLE[(int) (value & 0x0f)];
    }


    /**
     * Add an array of bytes to the CRC checksum. <br>
     * Note that this method will simply call "update(b[i])" for every single
     * byte.
     *
     * @param b   the array of bytes to add to the CRC checksum
     * @param off the offset in the data array to start at
     * @param len the number of bytes to include in the computation
     */
    public void update(byte[] b, int off, int len)
    {
        // Indexing relies on the array bounds alone: off + len past the end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = off; i < off + len; ++i)
        {
            update(b[i]);
        }
    }


    /**
     * Returns the current checksum. The value is in the range 0 to 0xffff.
     *
     * @return resulting checksum value
     */
    public long getValue()
    {
        // The register is returned as is, with no final XOR applied.
        return value;
    }


    /**
     * Reset the checksum.
     */
    public void reset()
    {
        value = 0;
    }


    /**
     * Test main method.
     *
     * @param args arguments given to program
     */
    public static void main(String[] args)
    {
        if (args.length == 1)
        {
            try
            {
                InputStream in = new FileInputStream(args[0]);
                byte[] buffer = new byte[4096];
                int len;
                CRC16 test = new CRC16();

                while ((len = in.read(buffer)) != -1)
                {
                    test.update(buffer, 0, len);
                }
                System.out.println(test.value);

                in.close();
            }
            catch (Exception ex)
            {
                System.err.println("Error: " + ex.getMessage());
            }
        }
        else
        {
            System.out.println("java com.omforte.util.CRC16 <inFile>");
        }
    }
}
