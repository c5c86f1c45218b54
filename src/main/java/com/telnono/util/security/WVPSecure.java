/*
 * Encrypts and decrypts strings with a 16-round Feistel block cipher built to the DES layout, and
 * separately turns a password of one to eight characters into a seeded string over a 64-character
 * alphabet. encrypt and decrypt go through desEncrypt or desDecrypt to stringEncode. stringEncode
 * first calls setKey with the KeyHoldable's key to fill the round-key fields, then runs
 * blockEncode on each 8-character block; blockEncode calls computeLR once per round, and computeLR
 * calls sboxLookup for each of eight 6-bit groups. Encryption pads and hex-encodes its output, and
 * decryption parses that hex and strips the padding. b64Encrypt uses only the fixed tables and a
 * random seed, never the key.
 */
package com.telnono.util.security;

/**
 * Holds the fixed bit tables and S-boxes, the key source, and the round-key state for the current
 * key. Every table is 1-based with a dummy entry at index 0, so the loops count positions from 1
 * as the table values do.
 */
class WVPSecure implements Securer {
    /**
     * Supplies the key string. stringEncode asks it for the key on every call, so a changed key
     * takes effect on the next encrypt or decrypt; setKey reads only the key's first eight
     * characters.
     */
    protected KeyHoldable keyHoldable = null;

    /**
     * The two 32-bit halves of the key, each packed from four key characters by setKey;
     * initializeVariables zeroes them before each rebuild.
     */
    long          keyLeftIndex, keyRightIndex;
    /**
     * Round keys: entry n, from 1 to 16, holds the left and right 24 bits of the 48-bit key for
     * round n; entry 0 is never filled or read. blockEncode reads them forward when encrypting and
     * at 17 minus the round when decrypting.
     */
    long[]          knLeft      = new long[17], 
                    knRight     = new long[17];

    /**
     * Each entry names a source bit, counted from 1 at the most significant end. permPC1 picks 56
     * of the 64 key bits, permPC2 picks 48 of the 56 rotated bits, and permIP and permIPInv
     * reorder the 64 block bits before and after the rounds. eBit widens 32 bits to 48 by
     * repeating some positions, and permFinalF reorders the 32 S-box output bits.
     */
    int[]          permPC1, permPC2, permIP, eBit, permFinalF, permIPInv;
    /**
     * Eight substitution tables at indices 1 to 8, each with 4 rows of 16 values from 0 to 15.
     * Index 0 is allocated but left all zeros, and computeLR never looks it up.
     */
    char[][][]      sboxes;
    /**
     * Output alphabet for b64Encrypt, with 64 entries indexed by a 6-bit value.
     */
    char[]          cMap;
    /**
     * Per-group offsets for b64Encrypt, one for each output group after the first two. Its 11
     * entries exactly cover the 13 groups that an 8-character password produces.
     */
    short[]         siJumble;

    /**
     * Builds the tables, then loads the key source by class name through reflection. The class
     * needs an accessible no-argument constructor, and the cast throws ClassCastException if the
     * class does not implement KeyHoldable. Lookup and instantiation failures propagate as the
     * declared checked exceptions, so no instance is returned.
     */
    public WVPSecure(String keyHoldableClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException 
    {
        // These tables are written out again in the KeyHoldable constructor. A change here must be
        // made there too, or the two ways of building an instance will encipher differently.
        this.permPC1 = new int[]{ 0, 57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
                                  10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36, 63, 
                                  55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61,
                                  53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };


        this.permPC2 = new int[]{ 0, 14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 
                                  26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40,
                                  51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

        this.permIP = new int[]{ 0,58, 50, 42 ,34, 26, 18, 10, 2, 60 ,52 ,44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

        this.eBit = new int[]{ 0,   32, 1,  2,  3,  4,  5,  4,  5,  6,  7,  8,  9,  8,  9,  10, 11, 12, 13, 12, 13, 14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24,25, 24,25,26,27,28,29,28,29,30,31,32,1 };




    this.permFinalF = new int[]{ 0, 16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };



    this.permIPInv = new int[]{ 0,40, 8, 48, 16, 56, 24, 64, 32, 39, 7,  47, 15, 55, 23, 63, 31,
    38, 6, 46, 14, 54, 22, 62, 30, 37, 5,  45, 13, 53, 21, 61, 29, 
    36, 4, 44, 12, 52, 20, 60, 28, 35, 3,  43, 11, 51, 19, 59, 27,
    34, 2, 42, 10, 50, 18, 58, 26, 33, 1,  41, 9,  49, 17, 57, 25 };



        // Nine outer slots, so the box numbers 1 to 8 used by computeLR index directly.
        this.sboxes = new char[9][][];
                int loopA;

                // Each slot gets 4 rows of 16 entries, all zero until assigned below.
                for (loopA = 0;loopA<9;loopA++)
                {
                        sboxes[loopA] = new char[4][16];
                }

                // Entries are written as sboxes[box][row][column]. The row, 0 to 3, comes from the
                // outer two input bits and the column, 0 to 15, from the inner four, as sboxLookup
                // computes them.
                sboxes[1][0][0] = 14;
                sboxes[1][0][1] =  4;
                sboxes[1][0][2] = 13;
                sboxes[1][0][3] =  1;
                sboxes[1][0][4] =  2;
                sboxes[1][0][5] = 15;
                sboxes[1][0][6] = 11;
                sboxes[1][0][7] =  8;
                sboxes[1][0][8] =  3;
                sboxes[1][0][9] = 10;
                sboxes[1][0][10] = 6;
                sboxes[1][0][11] = 12;
                sboxes[1][0][12] = 5;
                sboxes[1][0][13] = 9;
                sboxes[1][0][14] = 0;
                sboxes[1][0][15] = 7;
                sboxes[1][1][0] =  0;
                sboxes[1][1][1] = 15;
                sboxes[1][1][2] =  7;
                sboxes[1][1][3] =  4;
                sboxes[1][1][4] = 14;
                sboxes[1][1][5] =  2;
                sboxes[1][1][6] = 13;
                sboxes[1][1][7] =  1;
                sboxes[1][1][8] = 10;
                sboxes[1][1][9] =  6;
                sboxes[1][1][10] =12;
                sboxes[1][1][11] =11;
                sboxes[1][1][12] = 9;
                sboxes[1][1][13] = 5;
                sboxes[1][1][14] = 3;
                sboxes[1][1][15] = 8;
                sboxes[1][2][0] =  4;
                sboxes[1][2][1] = 1;
                sboxes[1][2][2] = 14;
                sboxes[1][2][3] = 8;
                sboxes[1][2][4] = 13;
                sboxes[1][2][5] = 6;
                sboxes[1][2][6] = 2;
                sboxes[1][2][7] = 11;
                sboxes[1][2][8] =15;
                sboxes[1][2][9] =12;
                sboxes[1][2][10]=9 ;
                sboxes[1][2][11]=7 ;
                sboxes[1][2][12]=3 ;
                sboxes[1][2][13]=10;
                sboxes[1][2][14]=5 ;
                sboxes[1][2][15]=0 ;
                sboxes[1][3][0] = 15;
                sboxes[1][3][1] = 12;
                sboxes[1][3][2] =8;
                sboxes[1][3][3] =2;
                sboxes[1][3][4] =4;
                sboxes[1][3][5] =9;
                sboxes[1][3][6] =1;
                sboxes[1][3][7] =7;
                sboxes[1][3][8] =5;
                sboxes[1][3][9] =11;
                sboxes[1][3][10] =3;
                sboxes[1][3][11]= 14;
                sboxes[1][3][12]= 10;
                sboxes[1][3][13]= 0;
                sboxes[1][3][14]= 6;
                sboxes[1][3][15]= 13;

//sb 2
                sboxes[2][0][0] = 15;
                sboxes[2][0][1] = 1;
                sboxes[2][0][2] = 8;
                sboxes[2][0][3] = 14;
                sboxes[2][0][4] = 6;
                sboxes[2][0][5] = 11;
                sboxes[2][0][6] = 3;
                sboxes[2][0][7] = 4;
                sboxes[2][0][8] = 9;
                sboxes[2][0][9] = 7;
                sboxes[2][0][10] = 2;
                sboxes[2][0][11] = 13;
                sboxes[2][0][12] = 12;
                sboxes[2][0][13] = 0;
                sboxes[2][0][14] = 5;
                sboxes[2][0][15] = 10;

                sboxes[2][1][0] = 3;
                sboxes[2][1][1] = 13;
                sboxes[2][1][2] = 4;
                sboxes[2][1][3] = 7;
                sboxes[2][1][4] = 15;
                sboxes[2][1][5] = 2;
                sboxes[2][1][6] = 8;
                sboxes[2][1][7] = 14;
                sboxes[2][1][8] = 12;
                sboxes[2][1][9] = 0;
                sboxes[2][1][10] = 1;
                sboxes[2][1][11] = 10;
                sboxes[2][1][12] = 6;
                sboxes[2][1][13] = 9;
                sboxes[2][1][14] = 11;
                sboxes[2][1][15] = 5;

                sboxes[2][2][0] = 0;
                sboxes[2][2][1] = 14;
                sboxes[2][2][2] = 7;
                sboxes[2][2][3] = 11;
                sboxes[2][2][4] = 10;
                sboxes[2][2][5] = 4;
                sboxes[2][2][6] = 13;
                sboxes[2][2][7] = 1;
                sboxes[2][2][8] = 5;
                sboxes[2][2][9] = 8;
                sboxes[2][2][10] = 12;
                sboxes[2][2][11] = 6;
                sboxes[2][2][12] = 9;
                sboxes[2][2][13] = 3;
                sboxes[2][2][14] = 2;
                sboxes[2][2][15] = 15;

                sboxes[2][3][0] = 13;
                sboxes[2][3][1] = 8;
                sboxes[2][3][2] = 10;
                sboxes[2][3][3] = 1;
                sboxes[2][3][4] = 3;
                sboxes[2][3][5] = 15;
                sboxes[2][3][6] = 4;
                sboxes[2][3][7] = 2;
                sboxes[2][3][8] = 11;
                sboxes[2][3][9] = 6;
                sboxes[2][3][10] = 7;
                sboxes[2][3][11] = 12;
                sboxes[2][3][12] = 0;
                sboxes[2][3][13] = 5;
                sboxes[2][3][14] = 14;
                sboxes[2][3][15] = 9;

//sb 3
                sboxes[3][0][0] = 10;
                sboxes[3][0][1] = 0;
                sboxes[3][0][2] = 9;
                sboxes[3][0][3] = 14;
                sboxes[3][0][4] = 6;
                sboxes[3][0][5] = 3;
                sboxes[3][0][6] = 15;
                sboxes[3][0][7] = 5;
                sboxes[3][0][8] = 1;
                sboxes[3][0][9] = 13;
                sboxes[3][0][10] = 12;
                sboxes[3][0][11] = 7;
                sboxes[3][0][12] = 11;
                sboxes[3][0][13] = 4;
                sboxes[3][0][14] = 2;
                sboxes[3][0][15] = 8;

                sboxes[3][1][0] = 13;
                sboxes[3][1][1] = 7;
                sboxes[3][1][2] = 0;
                sboxes[3][1][3] = 9;
                sboxes[3][1][4] = 3;
                sboxes[3][1][5] = 4;
                sboxes[3][1][6] = 6;
                sboxes[3][1][7] = 10;
                sboxes[3][1][8] = 2;
                sboxes[3][1][9] = 8;
                sboxes[3][1][10] = 5;
                sboxes[3][1][11] = 14;
                sboxes[3][1][12] = 12;
                sboxes[3][1][13] = 11;
                sboxes[3][1][14] = 15;
                sboxes[3][1][15] = 1;

                sboxes[3][2][0] = 13;
                sboxes[3][2][1] = 6;
                sboxes[3][2][2] = 4;
                sboxes[3][2][3] = 9;
                sboxes[3][2][4] = 8;
                sboxes[3][2][5] = 15;
                sboxes[3][2][6] = 3;
                sboxes[3][2][7] = 0;
                sboxes[3][2][8] = 11;
                sboxes[3][2][9] = 1;
                sboxes[3][2][10] = 2;
                sboxes[3][2][11] = 12;
                sboxes[3][2][12] = 5;
                sboxes[3][2][13] = 10;
                sboxes[3][2][14] = 14;
                sboxes[3][2][15] = 7;

                sboxes[3][3][0] = 1;
                sboxes[3][3][1] = 10;
                sboxes[3][3][2] = 13;
                sboxes[3][3][3] = 0;
                sboxes[3][3][4] = 6;
                sboxes[3][3][5] = 9;
                sboxes[3][3][6] = 8;
                sboxes[3][3][7] = 7;
                sboxes[3][3][8] = 4;
                sboxes[3][3][9] = 15;
                sboxes[3][3][10] = 14;
                sboxes[3][3][11] = 3;
                sboxes[3][3][12] = 11;
                sboxes[3][3][13] = 5;
                sboxes[3][3][14] = 2;
                sboxes[3][3][15] = 12;

//sb 4
                sboxes[4][0][0] = 7;
                sboxes[4][0][1] = 13;
                sboxes[4][0][2] = 14;
                sboxes[4][0][3] = 3;
                sboxes[4][0][4] = 0;
                sboxes[4][0][5] = 6;
                sboxes[4][0][6] = 9;
                sboxes[4][0][7] = 10;
                sboxes[4][0][8] = 1;
                sboxes[4][0][9] = 2;
                sboxes[4][0][10] = 8;
                sboxes[4][0][11] = 5;
                sboxes[4][0][12] = 11;
                sboxes[4][0][13] = 12;
                sboxes[4][0][14] = 4;
                sboxes[4][0][15] = 15;

                sboxes[4][1][0] = 13;
                sboxes[4][1][1] = 8;
                sboxes[4][1][2] = 11;
                sboxes[4][1][3] = 5;
                sboxes[4][1][4] = 6;
                sboxes[4][1][5] = 15;
                sboxes[4][1][6] = 0;
                sboxes[4][1][7] = 3;
                sboxes[4][1][8] = 4;
                sboxes[4][1][9] = 7;
                sboxes[4][1][10] = 2;
                sboxes[4][1][11] = 12;
                sboxes[4][1][12] = 1;
                sboxes[4][1][13] = 10;
                sboxes[4][1][14] = 14;
                sboxes[4][1][15] = 9;

                sboxes[4][2][0] = 10;
                sboxes[4][2][1] = 6;
                sboxes[4][2][2] = 9;
                sboxes[4][2][3] = 0;
                sboxes[4][2][4] = 12;
                sboxes[4][2][5] = 11;
                sboxes[4][2][6] = 7;
                sboxes[4][2][7] = 13;
                sboxes[4][2][8] = 15;
                sboxes[4][2][9] = 1;
                sboxes[4][2][10] = 3;
                sboxes[4][2][11] = 14;
                sboxes[4][2][12] = 5;
                sboxes[4][2][13] = 2;
                sboxes[4][2][14] = 8;
                sboxes[4][2][15] = 4;

                sboxes[4][3][0] = 3;
                sboxes[4][3][1] = 15;
                sboxes[4][3][2] = 0;
                sboxes[4][3][3] = 6;
                sboxes[4][3][4] = 10;
                sboxes[4][3][5] = 1;
                sboxes[4][3][6] = 13;
                sboxes[4][3][7] = 8;
                sboxes[4][3][8] = 9;
                sboxes[4][3][9] = 4;
                sboxes[4][3][10] = 5;
                sboxes[4][3][11] = 11;
                sboxes[4][3][12] = 12;
                sboxes[4][3][13] = 7;
                sboxes[4][3][14] = 2;
                sboxes[4][3][15] = 14;


//sb 5
                sboxes[5][0][0] = 2;
                sboxes[5][0][1] = 12;
                sboxes[5][0][2] = 4;
                sboxes[5][0][3] = 1;
                sboxes[5][0][4] = 7;
                sboxes[5][0][5] = 10;
                sboxes[5][0][6] = 11;
                sboxes[5][0][7] = 6;
                sboxes[5][0][8] = 8;
                sboxes[5][0][9] = 5;
                sboxes[5][0][10] = 3;
                sboxes[5][0][11] = 15;
                sboxes[5][0][12] = 13;
                sboxes[5][0][13] = 0;
                sboxes[5][0][14] = 14;
                sboxes[5][0][15] = 9;

                sboxes[5][1][0] = 14;
                sboxes[5][1][1] = 11;
                sboxes[5][1][2] = 2;
                sboxes[5][1][3] = 12;
                sboxes[5][1][4] = 4;
                sboxes[5][1][5] = 7;
                sboxes[5][1][6] = 13;
                sboxes[5][1][7] = 1;
                sboxes[5][1][8] = 5;
                sboxes[5][1][9] = 0;
                sboxes[5][1][10] = 15;
                sboxes[5][1][11] = 10;
                sboxes[5][1][12] = 3;
                sboxes[5][1][13] = 9;
                sboxes[5][1][14] = 8;
                sboxes[5][1][15] = 6;


                sboxes[5][2][0] = 4;
                sboxes[5][2][1] = 2;
                sboxes[5][2][2] = 1;
                sboxes[5][2][3] = 11;
                sboxes[5][2][4] = 10;
                sboxes[5][2][5] = 13;
                sboxes[5][2][6] = 7;
                sboxes[5][2][7] = 8;
                sboxes[5][2][8] = 15;
                sboxes[5][2][9] = 9;
                sboxes[5][2][10] = 12;
                sboxes[5][2][11] = 5;
                sboxes[5][2][12] = 6;
                sboxes[5][2][13] = 3;
                sboxes[5][2][14] = 0;
                sboxes[5][2][15] = 14;

                sboxes[5][3][0] = 11;
                sboxes[5][3][1] = 8;
                sboxes[5][3][2] = 12;
                sboxes[5][3][3] = 7;
                sboxes[5][3][4] = 1;
                sboxes[5][3][5] = 14;
                sboxes[5][3][6] = 2;
                sboxes[5][3][7] = 13;
                sboxes[5][3][8] = 6;
                sboxes[5][3][9] = 15;
                sboxes[5][3][10] = 0;
                sboxes[5][3][11] = 9;
                sboxes[5][3][12] = 10;
                sboxes[5][3][13] = 4;
                sboxes[5][3][14] = 5;
                sboxes[5][3][15] = 3;

//sb 6
                sboxes[6][0][0] = 12;
                sboxes[6][0][1] = 1;
                sboxes[6][0][2] = 10;
                sboxes[6][0][3] = 15;
                sboxes[6][0][4] = 9;
                sboxes[6][0][5] = 2;
                sboxes[6][0][6] = 6;
                sboxes[6][0][7] = 8;
                sboxes[6][0][8] = 0;
                sboxes[6][0][9] = 13;
                sboxes[6][0][10] = 3;
                sboxes[6][0][11] = 4;
                sboxes[6][0][12] = 14;
                sboxes[6][0][13] = 7;
                sboxes[6][0][14] = 5;
                sboxes[6][0][15] = 11;

                sboxes[6][1][0] = 10;
                sboxes[6][1][1] = 15;
                sboxes[6][1][2] = 4;
                sboxes[6][1][3] = 2;
                sboxes[6][1][4] = 7;
                sboxes[6][1][5] = 12;
                sboxes[6][1][6] = 9;
                sboxes[6][1][7] = 5;
                sboxes[6][1][8] = 6;
                sboxes[6][1][9] = 1;
                sboxes[6][1][10] = 13;
                sboxes[6][1][11] = 14;
                sboxes[6][1][12] = 0;
                sboxes[6][1][13] = 11;
                sboxes[6][1][14] = 3;
                sboxes[6][1][15] = 8;

                sboxes[6][2][0] = 9;
                sboxes[6][2][1] = 14;
                sboxes[6][2][2] = 15;
                sboxes[6][2][3] = 5;
                sboxes[6][2][4] = 2;
                sboxes[6][2][5] = 8;
                sboxes[6][2][6] = 12;
                sboxes[6][2][7] = 3;
                sboxes[6][2][8] = 7;
                sboxes[6][2][9] = 0;
                sboxes[6][2][10] = 4;
                sboxes[6][2][11] = 10;
                sboxes[6][2][12] = 1;
                sboxes[6][2][13] = 13;
                sboxes[6][2][14] = 11;
                sboxes[6][2][15] = 6;

                sboxes[6][3][0] = 4;
                sboxes[6][3][1] = 3;
                sboxes[6][3][2] = 2;
                sboxes[6][3][3] = 12;
                sboxes[6][3][4] = 9;
                sboxes[6][3][5] = 5;
                sboxes[6][3][6] = 15;
                sboxes[6][3][7] = 10;
                sboxes[6][3][8] = 11;
                sboxes[6][3][9] = 14;
                sboxes[6][3][10] = 1;
                sboxes[6][3][11] = 7;
                sboxes[6][3][12] = 6;
                sboxes[6][3][13] = 0;
                sboxes[6][3][14] = 8;
                sboxes[6][3][15] = 13;


//sb 7
                sboxes[7][0][0] = 4;
                sboxes[7][0][1] = 11;
                sboxes[7][0][2] = 2;
                sboxes[7][0][3] = 14;
                sboxes[7][0][4] = 15;
                sboxes[7][0][5] = 0;
                sboxes[7][0][6] = 8;
                sboxes[7][0][7] = 13;
                sboxes[7][0][8] = 3;
                sboxes[7][0][9] = 12;
                sboxes[7][0][10] = 9;
                sboxes[7][0][11] = 7;
                sboxes[7][0][12] = 5;
                sboxes[7][0][13] = 10;
                sboxes[7][0][14] = 6;
                sboxes[7][0][15] = 1;


                sboxes[7][1][0] = 13;
                sboxes[7][1][1] = 0;
                sboxes[7][1][2] = 11;
                sboxes[7][1][3] = 7;
                sboxes[7][1][4] = 4;
                sboxes[7][1][5] = 9;
                sboxes[7][1][6] = 1;
                sboxes[7][1][7] = 10;
                sboxes[7][1][8] = 14;
                sboxes[7][1][9] = 3;
                sboxes[7][1][10] = 5;
                sboxes[7][1][11] = 12;
                sboxes[7][1][12] = 2;
                sboxes[7][1][13] = 15;
                sboxes[7][1][14] = 8;
                sboxes[7][1][15] = 6;


                sboxes[7][2][0] = 1;
                sboxes[7][2][1] = 4;
                sboxes[7][2][2] = 11;
                sboxes[7][2][3] = 13;
                sboxes[7][2][4] = 12;
                sboxes[7][2][5] = 3;
                sboxes[7][2][6] = 7;
                sboxes[7][2][7] = 14;
                sboxes[7][2][8] = 10;
                sboxes[7][2][9] = 15;
                sboxes[7][2][10] = 6;
                sboxes[7][2][11] = 8;
                sboxes[7][2][12] = 0;
                sboxes[7][2][13] = 5;
                sboxes[7][2][14] = 9;
                sboxes[7][2][15] = 2;



                sboxes[7][3][0] = 6;
                sboxes[7][3][1] = 11;
                sboxes[7][3][2] = 13;
                sboxes[7][3][3] = 8;
                sboxes[7][3][4] = 1;
                sboxes[7][3][5] = 4;
                sboxes[7][3][6] = 10;
                sboxes[7][3][7] = 7;
                sboxes[7][3][8] = 9;
                sboxes[7][3][9] = 5;
                sboxes[7][3][10] = 0;
                sboxes[7][3][11] = 15;
                sboxes[7][3][12] = 14;
                sboxes[7][3][13] = 2;
                sboxes[7][3][14] = 3;
                sboxes[7][3][15] = 12;

//sb 8
                sboxes[8][0][0] = 13;
                sboxes[8][0][1] = 2;
                sboxes[8][0][2] = 8;
                sboxes[8][0][3] = 4;
                sboxes[8][0][4] = 6;
                sboxes[8][0][5] = 15;
                sboxes[8][0][6] = 11;
                sboxes[8][0][7] = 1;
                sboxes[8][0][8] = 10;
                sboxes[8][0][9] = 9;
                sboxes[8][0][10] = 3;
                sboxes[8][0][11] = 14;
                sboxes[8][0][12] = 5;
                sboxes[8][0][13] = 0;
                sboxes[8][0][14] = 12;
                sboxes[8][0][15] = 7;


                sboxes[8][1][0] = 1;
                sboxes[8][1][1] = 15;
                sboxes[8][1][2] = 13;
                sboxes[8][1][3] = 8;
                sboxes[8][1][4] = 10;
                sboxes[8][1][5] = 3;
                sboxes[8][1][6] = 7;
                sboxes[8][1][7] = 4;
                sboxes[8][1][8] = 12;
                sboxes[8][1][9] = 5;
                sboxes[8][1][10] = 6;
                sboxes[8][1][11] = 11;
                sboxes[8][1][12] = 0;
                sboxes[8][1][13] = 14;
                sboxes[8][1][14] = 9;
                sboxes[8][1][15] = 2;


                sboxes[8][2][0] = 7;
                sboxes[8][2][1] = 11;
                sboxes[8][2][2] = 4;
                sboxes[8][2][3] = 1;
                sboxes[8][2][4] = 9;
                sboxes[8][2][5] = 12;
                sboxes[8][2][6] = 14;
                sboxes[8][2][7] = 2;
                sboxes[8][2][8] = 0;
                sboxes[8][2][9] = 6;
                sboxes[8][2][10] = 10;
                sboxes[8][2][11] = 13;
                sboxes[8][2][12] = 15;
                sboxes[8][2][13] = 3;
                sboxes[8][2][14] = 5;
                sboxes[8][2][15] = 8;



                sboxes[8][3][0] = 2;
                sboxes[8][3][1] = 1;
                sboxes[8][3][2] = 14;
                sboxes[8][3][3] = 7;
                sboxes[8][3][4] = 4;
                sboxes[8][3][5] = 10;
                sboxes[8][3][6] = 8;
                sboxes[8][3][7] = 13;
                sboxes[8][3][8] = 15;
                sboxes[8][3][9] = 12;
                sboxes[8][3][10] = 9;
                sboxes[8][3][11] = 0;
                sboxes[8][3][12] = 3;
                sboxes[8][3][13] = 5;
                sboxes[8][3][14] = 6;
                sboxes[8][3][15] = 11;

                // Read only by b64Encrypt; reordering or replacing a character changes every
                // string b64Encrypt produces.
                cMap = new char[]{'8','5','R','X','/','f','z','S','D','V',
                't','O','u','G','J','p','.','B','I','Y',
                '4','y','L','C','i','h','3','N','U','2',
                'F','Z','P','a','Q','A','6','l','k','w', 
                'd','e','b','n','9','7','1','M','o','H',
                'x','j','s','W','T','0','v','m','K','q',
                'c','g','E','r'}; 

                // Offsets may be negative. b64Encrypt adds 64 before taking the modulo, so even
                // the smallest entry, -37, gives an index of at least 27.
                siJumble = new short[] { -13,-7,-19,29,-31,5,-37,17,-11,23,-19 };
            // The instance is created once here and kept for the life of this object; getKey is
            // then called on it for each string operation.
            keyHoldable = (KeyHoldable)Class.forName(keyHoldableClassName).newInstance();
            // Zeroes the key state. No round keys exist until setKey runs, which stringEncode does
            // on every call.
            initializeVariables();
    }
    
    /**
     * Does the same setup as the class-name constructor but takes a ready KeyHoldable. Nothing
     * checks it for null, so a null one fails only when stringEncode calls getKey.
     */
    public WVPSecure(KeyHoldable keyHoldable) {

        this.permPC1 = new int[]{ 0, 57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
                                  10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36, 63, 
                                  55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61,
                                  53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };


        this.permPC2 = new int[]{ 0, 14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 
                                  26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40,
                                  51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

        this.permIP = new int[]{ 0,58, 50, 42 ,34, 26, 18, 10, 2, 60 ,52 ,44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

        this.eBit = new int[]{ 0,   32, 1,  2,  3,  4,  5,  4,  5,  6,  7,  8,  9,  8,  9,  10, 11, 12, 13, 12, 13, 14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24,25, 24,25,26,27,28,29,28,29,30,31,32,1 };




    this.permFinalF = new int[]{ 0, 16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };



    this.permIPInv = new int[]{ 0,40, 8, 48, 16, 56, 24, 64, 32, 39, 7,  47, 15, 55, 23, 63, 31,
    38, 6, 46, 14, 54, 22, 62, 30, 37, 5,  45, 13, 53, 21, 61, 29, 
    36, 4, 44, 12, 52, 20, 60, 28, 35, 3,  43, 11, 51, 19, 59, 27,
    34, 2, 42, 10, 50, 18, 58, 26, 33, 1,  41, 9,  49, 17, 57, 25 };



        // Same nine-slot layout as in the other constructor; only slots 1 to 8 are filled.
        this.sboxes = new char[9][][];
                int loopA;

                for (loopA = 0;loopA<9;loopA++)
                {
                        sboxes[loopA] = new char[4][16];
                }

                // Values are set in the same order as the other constructor; keep the two copies
                // identical.
                sboxes[1][0][0] = 14;
                sboxes[1][0][1] =  4;
                sboxes[1][0][2] = 13;
                sboxes[1][0][3] =  1;
                sboxes[1][0][4] =  2;
                sboxes[1][0][5] = 15;
                sboxes[1][0][6] = 11;
                sboxes[1][0][7] =  8;
                sboxes[1][0][8] =  3;
                sboxes[1][0][9] = 10;
                sboxes[1][0][10] = 6;
                sboxes[1][0][11] = 12;
                sboxes[1][0][12] = 5;
                sboxes[1][0][13] = 9;
                sboxes[1][0][14] = 0;
                sboxes[1][0][15] = 7;
                sboxes[1][1][0] =  0;
                sboxes[1][1][1] = 15;
                sboxes[1][1][2] =  7;
                sboxes[1][1][3] =  4;
                sboxes[1][1][4] = 14;
                sboxes[1][1][5] =  2;
                sboxes[1][1][6] = 13;
                sboxes[1][1][7] =  1;
                sboxes[1][1][8] = 10;
                sboxes[1][1][9] =  6;
                sboxes[1][1][10] =12;
                sboxes[1][1][11] =11;
                sboxes[1][1][12] = 9;
                sboxes[1][1][13] = 5;
                sboxes[1][1][14] = 3;
                sboxes[1][1][15] = 8;
                sboxes[1][2][0] =  4;
                sboxes[1][2][1] = 1;
                sboxes[1][2][2] = 14;
                sboxes[1][2][3] = 8;
                sboxes[1][2][4] = 13;
                sboxes[1][2][5] = 6;
                sboxes[1][2][6] = 2;
                sboxes[1][2][7] = 11;
                sboxes[1][2][8] =15;
                sboxes[1][2][9] =12;
                sboxes[1][2][10]=9 ;
                sboxes[1][2][11]=7 ;
                sboxes[1][2][12]=3 ;
                sboxes[1][2][13]=10;
                sboxes[1][2][14]=5 ;
                sboxes[1][2][15]=0 ;
                sboxes[1][3][0] = 15;
                sboxes[1][3][1] = 12;
                sboxes[1][3][2] =8;
                sboxes[1][3][3] =2;
                sboxes[1][3][4] =4;
                sboxes[1][3][5] =9;
                sboxes[1][3][6] =1;
                sboxes[1][3][7] =7;
                sboxes[1][3][8] =5;
                sboxes[1][3][9] =11;
                sboxes[1][3][10] =3;
                sboxes[1][3][11]= 14;
                sboxes[1][3][12]= 10;
                sboxes[1][3][13]= 0;
                sboxes[1][3][14]= 6;
                sboxes[1][3][15]= 13;

//sb 2
                sboxes[2][0][0] = 15;
                sboxes[2][0][1] = 1;
                sboxes[2][0][2] = 8;
                sboxes[2][0][3] = 14;
                sboxes[2][0][4] = 6;
                sboxes[2][0][5] = 11;
                sboxes[2][0][6] = 3;
                sboxes[2][0][7] = 4;
                sboxes[2][0][8] = 9;
                sboxes[2][0][9] = 7;
                sboxes[2][0][10] = 2;
                sboxes[2][0][11] = 13;
                sboxes[2][0][12] = 12;
                sboxes[2][0][13] = 0;
                sboxes[2][0][14] = 5;
                sboxes[2][0][15] = 10;

                sboxes[2][1][0] = 3;
                sboxes[2][1][1] = 13;
                sboxes[2][1][2] = 4;
                sboxes[2][1][3] = 7;
                sboxes[2][1][4] = 15;
                sboxes[2][1][5] = 2;
                sboxes[2][1][6] = 8;
                sboxes[2][1][7] = 14;
                sboxes[2][1][8] = 12;
                sboxes[2][1][9] = 0;
                sboxes[2][1][10] = 1;
                sboxes[2][1][11] = 10;
                sboxes[2][1][12] = 6;
                sboxes[2][1][13] = 9;
                sboxes[2][1][14] = 11;
                sboxes[2][1][15] = 5;

                sboxes[2][2][0] = 0;
                sboxes[2][2][1] = 14;
                sboxes[2][2][2] = 7;
                sboxes[2][2][3] = 11;
                sboxes[2][2][4] = 10;
                sboxes[2][2][5] = 4;
                sboxes[2][2][6] = 13;
                sboxes[2][2][7] = 1;
                sboxes[2][2][8] = 5;
                sboxes[2][2][9] = 8;
                sboxes[2][2][10] = 12;
                sboxes[2][2][11] = 6;
                sboxes[2][2][12] = 9;
                sboxes[2][2][13] = 3;
                sboxes[2][2][14] = 2;
                sboxes[2][2][15] = 15;

                sboxes[2][3][0] = 13;
                sboxes[2][3][1] = 8;
                sboxes[2][3][2] = 10;
                sboxes[2][3][3] = 1;
                sboxes[2][3][4] = 3;
                sboxes[2][3][5] = 15;
                sboxes[2][3][6] = 4;
                sboxes[2][3][7] = 2;
                sboxes[2][3][8] = 11;
                sboxes[2][3][9] = 6;
                sboxes[2][3][10] = 7;
                sboxes[2][3][11] = 12;
                sboxes[2][3][12] = 0;
                sboxes[2][3][13] = 5;
                sboxes[2][3][14] = 14;
                sboxes[2][3][15] = 9;

//sb 3
                sboxes[3][0][0] = 10;
                sboxes[3][0][1] = 0;
                sboxes[3][0][2] = 9;
                sboxes[3][0][3] = 14;
                sboxes[3][0][4] = 6;
                sboxes[3][0][5] = 3;
                sboxes[3][0][6] = 15;
                sboxes[3][0][7] = 5;
                sboxes[3][0][8] = 1;
                sboxes[3][0][9] = 13;
                sboxes[3][0][10] = 12;
                sboxes[3][0][11] = 7;
                sboxes[3][0][12] = 11;
                sboxes[3][0][13] = 4;
                sboxes[3][0][14] = 2;
                sboxes[3][0][15] = 8;

                sboxes[3][1][0] = 13;
                sboxes[3][1][1] = 7;
                sboxes[3][1][2] = 0;
                sboxes[3][1][3] = 9;
                sboxes[3][1][4] = 3;
                sboxes[3][1][5] = 4;
                sboxes[3][1][6] = 6;
                sboxes[3][1][7] = 10;
                sboxes[3][1][8] = 2;
                sboxes[3][1][9] = 8;
                sboxes[3][1][10] = 5;
                sboxes[3][1][11] = 14;
                sboxes[3][1][12] = 12;
                sboxes[3][1][13] = 11;
                sboxes[3][1][14] = 15;
                sboxes[3][1][15] = 1;

                sboxes[3][2][0] = 13;
                sboxes[3][2][1] = 6;
                sboxes[3][2][2] = 4;
                sboxes[3][2][3] = 9;
                sboxes[3][2][4] = 8;
                sboxes[3][2][5] = 15;
                sboxes[3][2][6] = 3;
                sboxes[3][2][7] = 0;
                sboxes[3][2][8] = 11;
                sboxes[3][2][9] = 1;
                sboxes[3][2][10] = 2;
                sboxes[3][2][11] = 12;
                sboxes[3][2][12] = 5;
                sboxes[3][2][13] = 10;
                sboxes[3][2][14] = 14;
                sboxes[3][2][15] = 7;

                sboxes[3][3][0] = 1;
                sboxes[3][3][1] = 10;
                sboxes[3][3][2] = 13;
                sboxes[3][3][3] = 0;
                sboxes[3][3][4] = 6;
                sboxes[3][3][5] = 9;
                sboxes[3][3][6] = 8;
                sboxes[3][3][7] = 7;
                sboxes[3][3][8] = 4;
                sboxes[3][3][9] = 15;
                sboxes[3][3][10] = 14;
                sboxes[3][3][11] = 3;
                sboxes[3][3][12] = 11;
                sboxes[3][3][13] = 5;
                sboxes[3][3][14] = 2;
                sboxes[3][3][15] = 12;

//sb 4
                sboxes[4][0][0] = 7;
                sboxes[4][0][1] = 13;
                sboxes[4][0][2] = 14;
                sboxes[4][0][3] = 3;
                sboxes[4][0][4] = 0;
                sboxes[4][0][5] = 6;
                sboxes[4][0][6] = 9;
                sboxes[4][0][7] = 10;
                sboxes[4][0][8] = 1;
                sboxes[4][0][9] = 2;
                sboxes[4][0][10] = 8;
                sboxes[4][0][11] = 5;
                sboxes[4][0][12] = 11;
                sboxes[4][0][13] = 12;
                sboxes[4][0][14] = 4;
                sboxes[4][0][15] = 15;

                sboxes[4][1][0] = 13;
                sboxes[4][1][1] = 8;
                sboxes[4][1][2] = 11;
                sboxes[4][1][3] = 5;
                sboxes[4][1][4] = 6;
                sboxes[4][1][5] = 15;
                sboxes[4][1][6] = 0;
                sboxes[4][1][7] = 3;
                sboxes[4][1][8] = 4;
                sboxes[4][1][9] = 7;
                sboxes[4][1][10] = 2;
                sboxes[4][1][11] = 12;
                sboxes[4][1][12] = 1;
                sboxes[4][1][13] = 10;
                sboxes[4][1][14] = 14;
                sboxes[4][1][15] = 9;

                sboxes[4][2][0] = 10;
                sboxes[4][2][1] = 6;
                sboxes[4][2][2] = 9;
                sboxes[4][2][3] = 0;
                sboxes[4][2][4] = 12;
                sboxes[4][2][5] = 11;
                sboxes[4][2][6] = 7;
                sboxes[4][2][7] = 13;
                sboxes[4][2][8] = 15;
                sboxes[4][2][9] = 1;
                sboxes[4][2][10] = 3;
                sboxes[4][2][11] = 14;
                sboxes[4][2][12] = 5;
                sboxes[4][2][13] = 2;
                sboxes[4][2][14] = 8;
                sboxes[4][2][15] = 4;

                sboxes[4][3][0] = 3;
                sboxes[4][3][1] = 15;
                sboxes[4][3][2] = 0;
                sboxes[4][3][3] = 6;
                sboxes[4][3][4] = 10;
                sboxes[4][3][5] = 1;
                sboxes[4][3][6] = 13;
                sboxes[4][3][7] = 8;
                sboxes[4][3][8] = 9;
                sboxes[4][3][9] = 4;
                sboxes[4][3][10] = 5;
                sboxes[4][3][11] = 11;
                sboxes[4][3][12] = 12;
                sboxes[4][3][13] = 7;
                sboxes[4][3][14] = 2;
                sboxes[4][3][15] = 14;


//sb 5
                sboxes[5][0][0] = 2;
                sboxes[5][0][1] = 12;
                sboxes[5][0][2] = 4;
                sboxes[5][0][3] = 1;
                sboxes[5][0][4] = 7;
                sboxes[5][0][5] = 10;
                sboxes[5][0][6] = 11;
                sboxes[5][0][7] = 6;
                sboxes[5][0][8] = 8;
                sboxes[5][0][9] = 5;
                sboxes[5][0][10] = 3;
                sboxes[5][0][11] = 15;
                sboxes[5][0][12] = 13;
                sboxes[5][0][13] = 0;
                sboxes[5][0][14] = 14;
                sboxes[5][0][15] = 9;

                sboxes[5][1][0] = 14;
                sboxes[5][1][1] = 11;
                sboxes[5][1][2] = 2;
                sboxes[5][1][3] = 12;
                sboxes[5][1][4] = 4;
                sboxes[5][1][5] = 7;
                sboxes[5][1][6] = 13;
                sboxes[5][1][7] = 1;
                sboxes[5][1][8] = 5;
                sboxes[5][1][9] = 0;
                sboxes[5][1][10] = 15;
                sboxes[5][1][11] = 10;
                sboxes[5][1][12] = 3;
                sboxes[5][1][13] = 9;
                sboxes[5][1][14] = 8;
                sboxes[5][1][15] = 6;


                sboxes[5][2][0] = 4;
                sboxes[5][2][1] = 2;
                sboxes[5][2][2] = 1;
                sboxes[5][2][3] = 11;
                sboxes[5][2][4] = 10;
                sboxes[5][2][5] = 13;
                sboxes[5][2][6] = 7;
                sboxes[5][2][7] = 8;
                sboxes[5][2][8] = 15;
                sboxes[5][2][9] = 9;
                sboxes[5][2][10] = 12;
                sboxes[5][2][11] = 5;
                sboxes[5][2][12] = 6;
                sboxes[5][2][13] = 3;
                sboxes[5][2][14] = 0;
                sboxes[5][2][15] = 14;

                sboxes[5][3][0] = 11;
                sboxes[5][3][1] = 8;
                sboxes[5][3][2] = 12;
                sboxes[5][3][3] = 7;
                sboxes[5][3][4] = 1;
                sboxes[5][3][5] = 14;
                sboxes[5][3][6] = 2;
                sboxes[5][3][7] = 13;
                sboxes[5][3][8] = 6;
                sboxes[5][3][9] = 15;
                sboxes[5][3][10] = 0;
                sboxes[5][3][11] = 9;
                sboxes[5][3][12] = 10;
                sboxes[5][3][13] = 4;
                sboxes[5][3][14] = 5;
                sboxes[5][3][15] = 3;

//sb 6
                sboxes[6][0][0] = 12;
                sboxes[6][0][1] = 1;
                sboxes[6][0][2] = 10;
                sboxes[6][0][3] = 15;
                sboxes[6][0][4] = 9;
                sboxes[6][0][5] = 2;
                sboxes[6][0][6] = 6;
                sboxes[6][0][7] = 8;
                sboxes[6][0][8] = 0;
                sboxes[6][0][9] = 13;
                sboxes[6][0][10] = 3;
                sboxes[6][0][11] = 4;
                sboxes[6][0][12] = 14;
                sboxes[6][0][13] = 7;
                sboxes[6][0][14] = 5;
                sboxes[6][0][15] = 11;

                sboxes[6][1][0] = 10;
                sboxes[6][1][1] = 15;
                sboxes[6][1][2] = 4;
                sboxes[6][1][3] = 2;
                sboxes[6][1][4] = 7;
                sboxes[6][1][5] = 12;
                sboxes[6][1][6] = 9;
                sboxes[6][1][7] = 5;
                sboxes[6][1][8] = 6;
                sboxes[6][1][9] = 1;
                sboxes[6][1][10] = 13;
                sboxes[6][1][11] = 14;
                sboxes[6][1][12] = 0;
                sboxes[6][1][13] = 11;
                sboxes[6][1][14] = 3;
                sboxes[6][1][15] = 8;

                sboxes[6][2][0] = 9;
                sboxes[6][2][1] = 14;
                sboxes[6][2][2] = 15;
                sboxes[6][2][3] = 5;
                sboxes[6][2][4] = 2;
                sboxes[6][2][5] = 8;
                sboxes[6][2][6] = 12;
                sboxes[6][2][7] = 3;
                sboxes[6][2][8] = 7;
                sboxes[6][2][9] = 0;
                sboxes[6][2][10] = 4;
                sboxes[6][2][11] = 10;
                sboxes[6][2][12] = 1;
                sboxes[6][2][13] = 13;
                sboxes[6][2][14] = 11;
                sboxes[6][2][15] = 6;

                sboxes[6][3][0] = 4;
                sboxes[6][3][1] = 3;
                sboxes[6][3][2] = 2;
                sboxes[6][3][3] = 12;
                sboxes[6][3][4] = 9;
                sboxes[6][3][5] = 5;
                sboxes[6][3][6] = 15;
                sboxes[6][3][7] = 10;
                sboxes[6][3][8] = 11;
                sboxes[6][3][9] = 14;
                sboxes[6][3][10] = 1;
                sboxes[6][3][11] = 7;
                sboxes[6][3][12] = 6;
                sboxes[6][3][13] = 0;
                sboxes[6][3][14] = 8;
                sboxes[6][3][15] = 13;


//sb 7
                sboxes[7][0][0] = 4;
                sboxes[7][0][1] = 11;
                sboxes[7][0][2] = 2;
                sboxes[7][0][3] = 14;
                sboxes[7][0][4] = 15;
                sboxes[7][0][5] = 0;
                sboxes[7][0][6] = 8;
                sboxes[7][0][7] = 13;
                sboxes[7][0][8] = 3;
                sboxes[7][0][9] = 12;
                sboxes[7][0][10] = 9;
                sboxes[7][0][11] = 7;
                sboxes[7][0][12] = 5;
                sboxes[7][0][13] = 10;
                sboxes[7][0][14] = 6;
                sboxes[7][0][15] = 1;


                sboxes[7][1][0] = 13;
                sboxes[7][1][1] = 0;
                sboxes[7][1][2] = 11;
                sboxes[7][1][3] = 7;
                sboxes[7][1][4] = 4;
                sboxes[7][1][5] = 9;
                sboxes[7][1][6] = 1;
                sboxes[7][1][7] = 10;
                sboxes[7][1][8] = 14;
                sboxes[7][1][9] = 3;
                sboxes[7][1][10] = 5;
                sboxes[7][1][11] = 12;
                sboxes[7][1][12] = 2;
                sboxes[7][1][13] = 15;
                sboxes[7][1][14] = 8;
                sboxes[7][1][15] = 6;


                sboxes[7][2][0] = 1;
                sboxes[7][2][1] = 4;
                sboxes[7][2][2] = 11;
                sboxes[7][2][3] = 13;
                sboxes[7][2][4] = 12;
                sboxes[7][2][5] = 3;
                sboxes[7][2][6] = 7;
                sboxes[7][2][7] = 14;
                sboxes[7][2][8] = 10;
                sboxes[7][2][9] = 15;
                sboxes[7][2][10] = 6;
                sboxes[7][2][11] = 8;
                sboxes[7][2][12] = 0;
                sboxes[7][2][13] = 5;
                sboxes[7][2][14] = 9;
                sboxes[7][2][15] = 2;



                sboxes[7][3][0] = 6;
                sboxes[7][3][1] = 11;
                sboxes[7][3][2] = 13;
                sboxes[7][3][3] = 8;
                sboxes[7][3][4] = 1;
                sboxes[7][3][5] = 4;
                sboxes[7][3][6] = 10;
                sboxes[7][3][7] = 7;
                sboxes[7][3][8] = 9;
                sboxes[7][3][9] = 5;
                sboxes[7][3][10] = 0;
                sboxes[7][3][11] = 15;
                sboxes[7][3][12] = 14;
                sboxes[7][3][13] = 2;
                sboxes[7][3][14] = 3;
                sboxes[7][3][15] = 12;

//sb 8
                sboxes[8][0][0] = 13;
                sboxes[8][0][1] = 2;
                sboxes[8][0][2] = 8;
                sboxes[8][0][3] = 4;
                sboxes[8][0][4] = 6;
                sboxes[8][0][5] = 15;
                sboxes[8][0][6] = 11;
                sboxes[8][0][7] = 1;
                sboxes[8][0][8] = 10;
                sboxes[8][0][9] = 9;
                sboxes[8][0][10] = 3;
                sboxes[8][0][11] = 14;
                sboxes[8][0][12] = 5;
                sboxes[8][0][13] = 0;
                sboxes[8][0][14] = 12;
                sboxes[8][0][15] = 7;


                sboxes[8][1][0] = 1;
                sboxes[8][1][1] = 15;
                sboxes[8][1][2] = 13;
                sboxes[8][1][3] = 8;
                sboxes[8][1][4] = 10;
                sboxes[8][1][5] = 3;
                sboxes[8][1][6] = 7;
                sboxes[8][1][7] = 4;
                sboxes[8][1][8] = 12;
                sboxes[8][1][9] = 5;
                sboxes[8][1][10] = 6;
                sboxes[8][1][11] = 11;
                sboxes[8][1][12] = 0;
                sboxes[8][1][13] = 14;
                sboxes[8][1][14] = 9;
                sboxes[8][1][15] = 2;


                sboxes[8][2][0] = 7;
                sboxes[8][2][1] = 11;
                sboxes[8][2][2] = 4;
                sboxes[8][2][3] = 1;
                sboxes[8][2][4] = 9;
                sboxes[8][2][5] = 12;
                sboxes[8][2][6] = 14;
                sboxes[8][2][7] = 2;
                sboxes[8][2][8] = 0;
                sboxes[8][2][9] = 6;
                sboxes[8][2][10] = 10;
                sboxes[8][2][11] = 13;
                sboxes[8][2][12] = 15;
                sboxes[8][2][13] = 3;
                sboxes[8][2][14] = 5;
                sboxes[8][2][15] = 8;



                sboxes[8][3][0] = 2;
                sboxes[8][3][1] = 1;
                sboxes[8][3][2] = 14;
                sboxes[8][3][3] = 7;
                sboxes[8][3][4] = 4;
                sboxes[8][3][5] = 10;
                sboxes[8][3][6] = 8;
                sboxes[8][3][7] = 13;
                sboxes[8][3][8] = 15;
                sboxes[8][3][9] = 12;
                sboxes[8][3][10] = 9;
                sboxes[8][3][11] = 0;
                sboxes[8][3][12] = 3;
                sboxes[8][3][13] = 5;
                sboxes[8][3][14] = 6;
                sboxes[8][3][15] = 11;

                cMap = new char[]{'8','5','R','X','/','f','z','S','D','V',
                't','O','u','G','J','p','.','B','I','Y',
                '4','y','L','C','i','h','3','N','U','2',
                'F','Z','P','a','Q','A','6','l','k','w', 
                'd','e','b','n','9','7','1','M','o','H',
                'x','j','s','W','T','0','v','m','K','q',
                'c','g','E','r'}; 

                siJumble = new short[] { -13,-7,-19,29,-31,5,-37,17,-11,23,-19 };
                // Stored as given; the caller keeps whatever other references it has to the same
                // KeyHoldable.
                this.keyHoldable = keyHoldable;
                // Runs last, after every table exists, and leaves the round keys zeroed until the
                // first setKey.
                initializeVariables();
    }


    /**
     * Resets both key halves and all 17 round-key entries to zero. setKey calls it first, so its
     * 256-times packing of the key characters starts from zero.
     */
    void initializeVariables()
    {
            keyLeftIndex = 0;
            keyRightIndex = 0;
            
            for (int loopA = 0;loopA<17;loopA++)
            {
                    knLeft[loopA] = 0;
                    knRight[loopA] = 0;
            }
    }
    
    /**
     * Maps a 6-bit input to a 4-bit value: bits 5 and 0 choose the row, and bits 4 to 1 choose the
     * column. Example: input 35 (100011) has bit 5 set, giving row 2, and bit 0 set, adding one
     * for row 3; shifting right gives 17, and masking with 15 gives column 1. computeLR masks each
     * input to 6 bits before calling.
     */
    char sboxLookup(int boxIndex, char lookUpValue)
    {
    int             iRow = 0, iCol = 0;


            // Bit 5 (value 32) contributes 2 to the row and bit 0 contributes 1, so the row ranges
            // from 0 to 3.
            if ((lookUpValue & 32) != 0) iRow+=2;
            if ((lookUpValue & 1) != 0)  iRow++;
            // Dropping bit 0 leaves the four column bits in the low nibble; the old bit 5, now at
            // bit 4, is removed by the mask below.
            lookUpValue = (char)(lookUpValue>>1);
            iCol = lookUpValue & 15;
            return(sboxes[boxIndex][iRow][iCol]);
    }
    
    /**
     * The round function. It expands the 32-bit right half to 48 bits, XORs that with the two
     * round-key halves, passes eight 6-bit groups through the S-boxes and reorders the 32-bit
     * result. blockEncode XORs the return value into the left half, and the value always fits in
     * 32 bits.
     */
    long computeLR(long rValue, long kLeft, long kRight)
    {
    long             uliXLeft,uliXRight, uliTempY, uliTemp;
    // Bit array used at indices 1 to 32 here; it is sized 65 like the other methods' arrays, and
    // index 0 is unused.
    char[]            cBitsTempA = new char[65];
    // Indexed 1 to 8, one slot per S-box; index 0 is unused.
    char[]            cSBValues = new char[9];
    short             loopA;

            // Mask for bit 31. Shifting it right walks the bits from most to least significant, so
            // cBitsTempA[1] holds the top bit.
            uliTemp = 2147483648l;
            
            for(loopA = 1;loopA<=32;loopA++)
            {
                /* Convert rValue to Binary */
                    if (( rValue & uliTemp) != 0) 
                        cBitsTempA[loopA] = 1; 
                    else 
                        cBitsTempA[loopA] = 0;
                    uliTemp  = uliTemp >>1;
            } 
            uliXLeft =0;
            uliXRight = 0;
            // Each 24-bit half of the expanded value takes eBit positions 1 to 24 and 25 to 48,
            // built most significant first by doubling and adding the next bit.
            for (loopA = 1;loopA<=24;loopA++)
            {
                uliXLeft = 2*uliXLeft + cBitsTempA[ eBit[loopA]];
                uliXRight = 2*uliXRight + cBitsTempA[eBit[loopA+24]]; 
            }
            // The round key arrives already split into the same two 24-bit halves, so each XOR
            // lines up bit for bit.
            uliXLeft = uliXLeft^kLeft;
            uliXRight = uliXRight^kRight;
            // Takes the low 6 bits of each half four times, filling slots 4 down to 1 from the
            // left half and 8 down to 5 from the right. Slot 1 therefore ends up with the top six
            // expanded bits and slot 8 with the bottom six.
            for (loopA = 1;loopA<=4;loopA++)
            {
                cSBValues[5-loopA] = (char)(uliXLeft & 63);
                cSBValues[9-loopA] = (char)(uliXRight & 63);
                // Shifting by 6 after each take brings the next group into the low bits; after
                // four rounds all 24 bits of each half are used.
                uliXLeft = uliXLeft>>6;
                uliXRight = uliXRight>>6;

            }
            uliTempY =0;
            // Each box yields 4 bits. Multiplying by 16 before adding puts box 1 in the top
            // nibble, so eight boxes fill exactly 32 bits.
            for (loopA = 1;loopA<=8;loopA++){
            cSBValues[loopA] = sboxLookup(loopA, cSBValues[loopA]);
            uliTempY = 16*uliTempY + cSBValues[loopA];
            }
                
            // The first conversion loop left the mask at zero, so it is reset to bit 31.
            uliTemp = 2147483648l;
            for (loopA = 1;loopA<=32;loopA++)
            {
                // Convert the S-box output to Binary using uliTemp as a mask
                if ((uliTempY & uliTemp) !=0)  
                    cBitsTempA[loopA] = 1; 
                else 
                    cBitsTempA[loopA] = 0;
                uliTemp = uliTemp >>1;
            }
            // Cleared before reuse as the accumulator for the reordered result.
            uliTempY = 0;

            /* Now Switch bits around again to apply on Rn*/
            for (loopA = 1;loopA<=32;loopA++){
                // permFinalF entry n names the S-box output bit, counted from the top, that
                // becomes bit n of the result.
                uliTempY = 2*uliTempY + cBitsTempA[permFinalF[loopA]];
            }		
            return(uliTempY);
    }


    /**
     * Derives the 16 round keys from the first eight characters of keyValue and stores them in
     * knLeft and knRight, replacing earlier ones. A key shorter than eight characters throws
     * StringIndexOutOfBoundsException, and characters after the eighth are ignored.
     */
    void setKey(String keyValue)
    {
    // Cn and Dn for rounds 0 to 16, where round 0 is the value straight from permPC1.
    long[]              uliCn = new long[17], uliDn = new long[17];
    char[]            cBitsTempA = new char[65];
    long                    uliTemp;
    int loopA , loopB;
    
            /* The 64 bit key is built from the first eight characters
               of the key String, one byte per character */
            
            initializeVariables();

            for (loopA = 0; loopA<4; loopA++)
            {
                // Each half is four characters packed big-endian, first character in the top byte:
                // for "ABCD" the left half is 0x41424344.
                keyLeftIndex = 256*keyLeftIndex + keyValue.charAt(loopA);
                keyRightIndex = 256*keyRightIndex + keyValue.charAt(loopA+4);
            }
            
            // Walks from bit 31 down, so position 1 in the key tables is the top bit of the first
            // character and position 33 the top bit of the fifth.
            uliTemp = 2147483648l;

            for (loopA = 1;loopA<=32;loopA++)
            {
                // Convert the key halves to Binary using uliTemp as a mask
               if ((keyLeftIndex & uliTemp)!=0)  
                   cBitsTempA[loopA] = 1; 
                else
                    cBitsTempA[loopA] = 0;
               if ((keyRightIndex & uliTemp)!=0)  
                    cBitsTempA[loopA+32] = 1; 
               else
                    cBitsTempA[loopA+32] = 0;
               uliTemp = uliTemp >>1;
            }

                /* Transform the 64 bit key into a 56 bit one for later plugging
                   into the round key generator  */

            uliCn[0] = 0;
            uliDn[0] = 0;

            // Builds the 28-bit halves C0 and D0, most significant bit first, from permPC1
            // positions 1 to 28 and 29 to 56. Only 56 of the 64 key bits are picked, so eight key
            // bits have no effect on the round keys.
            for (loopA=1;loopA<=28;loopA++)
            {
                uliCn[0] = 2*uliCn[0] + cBitsTempA[ permPC1[loopA]];
                uliDn[0] = 2*uliDn[0] + cBitsTempA[ permPC1[loopA+28] ];
            }

                /* Generate Cn and Dn for each round by rotating the
                   previous round's halves left */
            for (loopA=1;loopA<=16;loopA++)
            {
                // Each rotation is a left shift followed by copying bit 28, the bit just pushed
                // out of the 28-bit window, back into bit 0.
                uliCn[loopA] = (long)uliCn[loopA-1] << 1;
                uliDn[loopA] = (long) uliDn[loopA-1] << 1;

                /* Carry bit 28 around to bit 0 to complete the 28 bit rotation */
                    if (( uliCn[loopA] & 268435456) !=0)
                        uliCn[loopA] = uliCn[loopA] | 1;
                    if ((uliDn[loopA] & 268435456) !=0)
                        uliDn[loopA] = uliDn[loopA] | 1;

                    /* Rounds 1, 2, 9 and 16 rotate by one; the others rotate again */
                    if (loopA==1 || loopA==2 || loopA==9 || loopA==16)
                        continue;
                    // The second shift for the remaining twelve rounds. Four single and twelve
                    // double rotations total 28, so the low 28 bits of C16 and D16 equal C0 and
                    // D0.
                    uliCn[loopA] = uliCn[loopA] << 1;
                    uliDn[loopA] = uliDn[loopA] << 1;
                    // Bits at 28 and above are never cleared, so the stored values grow past 28
                    // bits. The result is still a rotation because the conversion loop below reads
                    // only bits 27 to 0, and after at most 28 shifts a value needs at most 56
                    // bits, well within a long.
                    if (( uliCn[loopA] & 268435456) !=0)
                            uliCn[loopA] = uliCn[loopA] | 1;
                    if ((uliDn[loopA] & 268435456) !=0)
                            uliDn[loopA] = uliDn[loopA] | 1;
            }

            
            // For each round, spreads Cn into bits 1 to 28 and Dn into bits 29 to 56 of the bit
            // array, so permPC2 can index the joined 56-bit value.
            for (loopA=1;loopA<=16;loopA++)
            { 
                    // Convert Cn [iRound] and Dn[iRound]  to Binary
                    uliTemp = 134217728;
                    // The mask starts at 134217728, which is bit 27, the top of the 28-bit window.
                    for (loopB=1;loopB<=28;loopB++)
                    {
                        if ((uliCn[loopA] & uliTemp)!=0)  
                            cBitsTempA[loopB] = 1; else cBitsTempA[loopB] = 0;
                        if ((uliDn[loopA] & uliTemp)!=0)  
                            cBitsTempA[loopB+28] = 1; else cBitsTempA[loopB+28] = 0;
                        uliTemp  = uliTemp>>1;
                    }
                    /* Now generate Kn */
                    knLeft[loopA] = 0;
                    knRight[loopA] = 0;
                    // permPC2 positions 1 to 24 give the left 24 bits of the round key and
                    // positions 25 to 48 the right, which is the same split computeLR uses for the
                    // expanded half.
                    for (loopB=1;loopB<=24;loopB++)
                    {
                        knLeft[loopA] = 2*knLeft[loopA] + cBitsTempA[permPC2[loopB]];
                        knRight[loopA] = 2*knRight[loopA] + cBitsTempA[permPC2[loopB+24]];
                    }

            }
    }


    /**
     * Enciphers or deciphers one block made of the first eight characters of plainText. It returns
     * 8 characters whose values are the output bytes, 0 to 255. setKey must already have filled
     * the round keys. Fewer than eight characters throws StringIndexOutOfBoundsException, and any
     * of the first eight above 0xFF throws IllegalArgumentException.
     */
    String blockEncode(String plainText, boolean bEncrypt)
    {
    // L and R for rounds 0 to 16; index 0 holds the values after the initial permutation.
    long uliLn[] = new long[17], uliRn[] = new long[17];
    long uliTemp;
    char[]            cBitsTempA = new char[65];
    String               strCipher ;
    long                uliTextLeft, uliTextRight, uliCipLeft, uliCipRight;
    int         iRound,loopA;

            /* Generate L0 and R0 by taking 64 bit plain text creating a mask and
            plugging in 1s where necessary for value and feeding those into a Binary array */
            uliTextLeft = 0 ;
            uliTextRight = 0 ;
            for (loopA = 0; loopA<4; loopA++)
            {
                    // Keeps each character within one byte, since the 256-times packing below
                    // would otherwise let its high bits spill into the previous character's byte.
                    if (plainText.charAt(loopA) > 0xFF || plainText.charAt(loopA+4) > 0xFF)
                        throw new IllegalArgumentException("Characters above 0xFF are not supported");
                    // Packs characters 0 to 3 into the left 32 bits and characters 4 to 7 into the
                    // right, first character in the top byte.
                    uliTextLeft = 256*uliTextLeft+plainText.charAt(loopA);
                    uliTextRight = 256*uliTextRight+plainText.charAt(loopA+4);
            }
            // Mask for bit 31; cBitsTempA[1] to [32] get the left half and [33] to [64] the right,
            // most significant first.
            uliTemp = 2147483648l;
            for(loopA = 1;loopA<=32;loopA++)
            {
                    // Convert uliTextLeft and uliTextRight to Binary using uliTemp as a mask
                   if ((uliTextLeft & uliTemp) != 0) cBitsTempA[loopA] = 1; 
                   else cBitsTempA[loopA] = 0;
                   if ((uliTextRight & uliTemp)!=0)  
                	cBitsTempA[loopA+32] = 1;
                   else
                	 cBitsTempA[loopA+32] = 0;
                   uliTemp  = uliTemp>>1;
            } 
            /* Apply the initial permutation */
            uliLn[0] = 0;
            uliRn[0] = 0;
            // permIP positions 1 to 32 give L0 and positions 33 to 64 give R0.
            for (loopA = 1;loopA<=32;loopA++)
            { 
                    uliLn[0] = 2*uliLn[0]+ cBitsTempA[permIP[loopA]];
                    uliRn[0] = 2*uliRn[0]+ cBitsTempA[permIP[loopA+32]];
            }	
                
            /* Ok now that we have a L0 and a R0 start computing for Ls and Rs */
            for (iRound = 1; iRound<=16;iRound++)
            {
                // Feistel step: the new left is the old right, and the new right is the old left
                // XOR the round function of the old right.
                uliLn[iRound] = uliRn[iRound-1];
                // Decryption runs the same rounds with the keys in reverse, round 1 using key 16.
                // That alone undoes encryption, because a Feistel network inverts itself when only
                // the key order changes.
                if (bEncrypt) 
                    uliRn[iRound] = uliLn[iRound-1]^computeLR(uliRn[iRound-1], knLeft[iRound], knRight[iRound]);
                else
                    uliRn[iRound] = uliLn[iRound-1]^computeLR(uliRn[iRound-1], knLeft[17-iRound], knRight[17-iRound]);
            }

            // Writing R16 into bits 1 to 32 and L16 into bits 33 to 64 swaps the halves, undoing
            // the swap the last round made.
            uliTemp = 2147483648l;
            for (loopA = 1;loopA<=32;loopA++){
                // Do physical swapping of RL
               /* Copy values into a temporary bit array */
               if ((uliRn[16] & uliTemp) !=0)   cBitsTempA[loopA] = 1; else cBitsTempA[loopA] = 0;
               if ((uliLn[16] & uliTemp) !=0)   cBitsTempA[loopA+32] = 1; else cBitsTempA[loopA+32] = 0;
               uliTemp = uliTemp>>1;
            }

            uliCipLeft = 0;
            uliCipRight = 0;
            // permIPInv reorders the swapped 64 bits into the two output halves.
            for (loopA = 1;loopA<=32;loopA++)
            {
                    uliCipLeft = 2*uliCipLeft+ cBitsTempA[permIPInv[loopA]];
                    uliCipRight = 2*uliCipRight+ cBitsTempA[permIPInv[loopA+32]];
            }
            // Splits each half into four bytes, top first. Dividing by 16777216, 65536 and 256
            // shifts by 24, 16 and 8 bits, and the 0xFF mask keeps one byte. Example: a left half
            // of 0x12345678 yields the characters 0x12, 0x34, 0x56 and 0x78.
            strCipher="";
            char cTemp = (char)((uliCipLeft/16777216) & 0xFF);
            strCipher += cTemp;
            cTemp = (char)((uliCipLeft/65536)&0xFF);
            strCipher += cTemp;
            cTemp = (char)((uliCipLeft/256)&0xFF);
            strCipher += cTemp;
            cTemp = (char)((uliCipLeft & 0xFF));
            strCipher += cTemp;

            cTemp = (char)((uliCipRight/16777216)&0xFF);
            strCipher += cTemp;
            cTemp = (char)((uliCipRight/65536)&0xFF);
            strCipher += cTemp;
            cTemp = (char)((uliCipRight/256)&0xFF);
            strCipher += cTemp;
            cTemp =(char)((uliCipRight & 0xFF));
            strCipher += cTemp;
            // The 8 characters need not be printable; stringEncode hex-encodes them when
            // encrypting.
            return(strCipher);	
    }

    /**
     * Encrypts with the current key and returns uppercase hexadecimal, 16 hex digits per
     * 8-character block.
     */
    public String desEncrypt(String source)
    {
        return(stringEncode(source,true));
    }


    /**
     * Does the string-level work for both directions. Encryption pads the source to whole blocks,
     * enciphers each block and hex-encodes the bytes. Decryption hex-decodes, deciphers and
     * removes the padding.
     */
    String stringEncode(String source,boolean bEncrypt)
    {
    String               strDest, strTemp;
    char              cTemp;
    int         iLen, iPad,iBlockCount, iTemp,loopB;
    int         loopA;
    char[]            cTempBuf;

            // Must run before any blockEncode call. It fetches the key and rebuilds the round-key
            // fields on every call; a null key from getKey throws NullPointerException inside
            // setKey.
            setKey(keyHoldable.getKey());
            
            iLen = source.length();
            if (bEncrypt)
            {
                /* Pad string to block length */
                iPad = 8 - iLen%8;
                strTemp = source;
                for (loopA = 0;loopA<iPad-1;loopA++)
                    strTemp += " ";
                // The final pad character stores the pad length as its value; decryption reads it
                // back to know how much to cut.
                cTemp = (char)(iPad);
                strTemp += cTemp;

                // iLen plus iPad is always a multiple of 8, so this division is exact.
                iBlockCount=(iLen+iPad)/8;
                strDest = "";
                // Each block is an 8-character substring. blockEncode throws
                // IllegalArgumentException if the source has a character above 0xFF.
                for (loopA = 0; loopA<iBlockCount; loopA++)
                    strDest+=  blockEncode(strTemp.substring(loopA*8,loopA*8+8),true);
                /* Convert string to hex values */
                strTemp=strDest;
                strDest="";
                // Writes each cipher byte as two hex digits, high nibble first: masking with 240
                // and dividing by 16 gives the high nibble, and masking with 15 gives the low one.
                // Values 10 to 15 become 'A' to 'F', so the byte 0xAB becomes "AB". The result has
                // 16 characters per block.
                for (loopA=0;loopA<iBlockCount*8;loopA++)
                {
                    iTemp = (int)(strTemp.charAt(loopA) &240)/16;
                    if (iTemp>=10)
                        iTemp=iTemp-10+(int)'A';
                    else iTemp+=(int)'0';
                    cTemp =  (char)iTemp;
                    strDest += cTemp;
                    iTemp =(int)(strTemp.charAt(loopA) &15);
                    if (iTemp>=10)
                        iTemp=iTemp-10+(int)'A';
                    else iTemp+=(int)'0'; 
                    cTemp =  (char)iTemp;
                    strDest = strDest + cTemp;
                }
            }
            else
            {
                /* Convert text to byte buffers to send to cipher algorithm, length
                    should be full blocks, a multiple of 8 strLen should be even
                    and even number of hex strings should exist */
                cTempBuf = new char[source.length()];
                // Turns each pair of hex digits into one byte, high digit first. A digit at 'A'
                // (65) or above counts from 10, and anything lower is taken as '0' to '9', which
                // matches the uppercase digits the encrypt branch writes.
                for (loopA = 0;loopA<iLen/2;loopA++)
                {
                    // The buffer was sized to the full hex length, twice what is needed, so slots
                    // from iLen/2 onward stay zero.
                    cTempBuf[loopA] = 0;
                    iTemp = (int)source.charAt(loopA*2);
                    if (iTemp>=65) 
                            iTemp = iTemp-65+10;
                    else iTemp-=(int)'0';
                    cTempBuf[loopA] = (char)(iTemp*16);

                    iTemp = (int)source.charAt(loopA*2+1);
                    if (iTemp>=65)
                            iTemp = iTemp-65+10;
                    else iTemp-=(int)'0';
                    cTempBuf[loopA] += iTemp;
                }
                // Writes a zero just past the decoded bytes. With an empty source the buffer has
                // length zero, and this line throws ArrayIndexOutOfBoundsException.
                cTempBuf[loopA]=0;
                
                // Sixteen hex digits make one block. If the length is not a multiple of 16, the
                // leftover digits are decoded but never deciphered.
                iBlockCount = iLen/16;
                strTemp = new String(cTempBuf);
                strDest = "";
                // Each substring runs to the end of the buffer, but blockEncode reads only its
                // first eight characters, so each pass deciphers just block loopB.
                for (loopB = 0; loopB<iBlockCount; loopB++)
                    strDest+=  blockEncode(strTemp.substring(8*loopB),false);

                // The last deciphered byte is the pad length written during encryption;
                // subtracting it from the byte count iLen/2 gives the original length. Example: 32
                // hex digits give 16 bytes, and a final byte of 8 leaves 8 characters. A pad byte
                // larger than the byte count makes substring throw
                // StringIndexOutOfBoundsException.
                iPad=(int)(strDest.charAt(iLen/2-1));
                iLen = iLen/2 - iPad;
                strDest = strDest.substring(0, iLen);
            }
            return(strDest);
    }

    
    /**
     * Encodes a 1 to 8 character password as a string over cMap, without using the key. A random
     * seed from 0 to 63 is mixed into the output, so the same password can give different results
     * on different calls. Output length is 12 header bits, plus 8 per character, plus pad bits,
     * divided by 6: 4 characters for one input character and 13 for eight.
     */
    public String b64Encrypt(String strPlainPwd)
    {
    String               strCipher;
    char              cTemp,cSlider;
    // 80 bits hold the largest case: 12 header bits, 64 character bits and 2 pad bits, 78 in all.
    // siXPose holds one 6-bit group.
    short[]             siBitStr = new short[80], siXPose = new short[6];
    int                 iPad, iSeed, iPosition, iBase, iMapIndex, loopA, loopB;         
    short                siOrigLen;	
            strCipher="";
            siOrigLen = (short)strPlainPwd.length();
            // Returns "#1" for an empty or over-long password before any work is done.
            if (siOrigLen <1 || siOrigLen>8)
                    return("#1");
            // The pad bits round the character bits up to whole 6-bit groups; they are written
            // after the character bits as alternating 0 and 1. Since 8n mod 6 is 0, 2 or 4, iPad
            // is 0, 4 or 2. Example: 1 character gives 8 bits, 8 mod 6 is 2, so iPad is 4.
            iPad = (6 - ((siOrigLen*8)%6))%6;
            // Uniform over 0 to 63. It shifts every output group after the first two, and its bits
            // are stored in the header.
            iSeed = (int)Math.floor(64*Math.random());

            /* The bit string starts with a 12 bit header holding the seed and
            the pad length, followed by the bits of each character (MSB first,
            characters must be at most 0xFF) and then the padding bits */

            iPosition = 12;
            // Character bits start at position 12, after the header bits, which are filled in
            // last.
            for (loopA=0;loopA<siOrigLen;loopA++)
            {
                /* transfer character bits */
                cTemp = strPlainPwd.charAt(loopA);
                // Returns "#2" as soon as a character above 0xFF is found; the partly built bit
                // string is discarded.
                if (cTemp>0xFF)
                    return ("#2");
                // 256 is shifted right once before each test, giving masks 128 down to 1, so bits
                // go in most significant first.
                cSlider = 256;
                    for (loopB = 0;loopB<8;
                            loopB++){
                    cSlider = (char)(cSlider>>1);
                    if ((cSlider & cTemp)>0)
                        siBitStr[iPosition++] = 1;
                    else
                        siBitStr[iPosition++] = 0;
                    }
            }

            /* Pad with alternating bits */
            for (loopA = 0;loopA<iPad;loopA++)
                siBitStr[iPosition++] = (short)(loopA%2);

            /* Header: seed bits, with the pad length stored over bits 3 to 5 */
            cSlider = 0x40;
            // cSlider starts at 0x40 and is shifted before use, so masks 32 down to 1 put the
            // seed's six bits, most significant first, into positions 0 to 5.
            for (loopA = 0;loopA<6;loopA++)
            {
                cSlider = (char)(cSlider>>1);
                if ((cSlider & iSeed)>0)
                    siBitStr[loopA] = 1;
                else
                   siBitStr[loopA] = 0;
            }
            // Positions 3 to 5 are about to be overwritten with the pad length, so the seed's low
            // three bits are first copied to 6 to 8. The first group then holds the seed's top
            // three bits and the pad length; the second holds the seed's low three bits and three
            // zeros.
            siBitStr[6] = siBitStr[3];
            siBitStr[7] = siBitStr[4];
            siBitStr[8] = siBitStr[5];
            siBitStr[9] = 0;
            siBitStr[10] = 0;
            siBitStr[11] = 0;
            cSlider = 8;
            // Masks 4, 2 and 1 write iPad's three bits into positions 3 to 5. Example: iPad 4
            // gives 100.
            for (loopA = 0;loopA<3;loopA++)
            {
                cSlider = (char)(cSlider>>1);
                if ((cSlider & iPad)>0)
                    siBitStr[3+loopA] = 1;
                else
                   siBitStr[3+loopA] = 0;
            }

            /* Permute each 6 bit group and map it to an output character */
            for (loopA = 0;loopA<(short)(iPosition/6);loopA++)
            {
                // Base bit of group loopA. The loop count iPosition/6 is exact because the header
                // and pad make the total a multiple of 6.
                iBase = (short)(loopA*6);
                /* Extract into a 6 bit bit array */
                for (loopB = 0;loopB<6;loopB++)
                    siXPose[loopB] =  siBitStr[iBase+loopB];

                // A fixed reordering of the six bits in place: output bits 0 to 5 take input bits
                // 5, 0, 2, 4, 1 and 3. Example: 100000, with only input bit 0 set, becomes 010000,
                // which is 16.
                siBitStr[iBase+0] =  siXPose[5];
                siBitStr[iBase+1] =  siXPose[0];
                siBitStr[iBase+2] =  siXPose[2];
                siBitStr[iBase+3] =  siXPose[4];
                siBitStr[iBase+4] =  siXPose[1];
                siBitStr[iBase+5] =  siXPose[3];

                // Reads the reordered group as a number from 0 to 63, most significant bit first.
                iMapIndex = 0;
                for (loopB = 0;loopB<6;loopB++)
                        iMapIndex = 2*iMapIndex + siBitStr[loopB+iBase];
                // The two header groups are mapped directly. Each later group is shifted by the
                // seed plus its own siJumble entry, with 64 added so the sum stays non-negative
                // before the modulo. Example: index 10, seed 5 and entry -13 give (10+5-13+64)%64
                // = 2.
                if (loopA>1) 
                    iMapIndex = (iMapIndex+iSeed+siJumble[loopA-2]+64)%64;
                // The index is always 0 to 63 here, so every cMap lookup is in range.
                strCipher += cMap[iMapIndex];
            }
            return(strCipher);

    }
    
    /**
     * Reverses desEncrypt for output produced under the same key. It expects uppercase hex in
     * whole 16-digit blocks and returns the text with the padding removed.
     */
    public String desDecrypt(String source)
    {

    return(stringEncode(source,false));
    }
    
    /**
     * Securer entry point for encryption; delegates to desEncrypt, so the result is hex text.
     */
    public String encrypt(String plainText) {
        return desEncrypt(plainText);
    }

    /**
     * Securer entry point for decryption; delegates to desDecrypt and accepts the hex form that
     * encrypt returns.
     */
    public String decrypt(String encryptedText) {
        return desDecrypt(encryptedText);
    }
}
