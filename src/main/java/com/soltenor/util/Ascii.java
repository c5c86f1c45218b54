package com.soltenor.util;

/**
 * Constant definitions for ASCII control characters.
 */
public interface Ascii
{
    /**
     * The constants are declared as bytes so they compare directly against raw byte data without a
     * cast.
     */
    public static final byte NUL = 0; // Name: ASCII 0, NULL, NUL, ^@
    public static final byte SOH = 1; // Name: ASCII 1, SOH, ^A
    public static final byte STX = 2; // Name: ASCII 2, STX, ^B
    public static final byte ETX = 3; // Name: ASCII 3, ETX, ^C
    public static final byte EOT = 4; // Name: ASCII 4, EOT, ^D
    public static final byte BEL = 7; // Name: ASCII 7, BELL, ^G
    public static final byte BS = 8; // Name: ASCII 8, BACKSPACE, ^H, <--
    public static final byte HT = 9; // Name: ASCII 9, HT, TAB, ^I
    /**
     * TAB is an alias of HT and has the same value, 9.
     */
    public static final byte TAB = 9;
    public static final byte LF = 10; // Name: ASCII 10, LF, ^J
    public static final byte CR = 13; // Name: ASCII 13, CR, ^M, CR
    public static final byte DC1 = 17; // Name; ASCII 17, DC1 ^Q
    public static final byte DC2 = 18; // Name; ASCII 18, DC2 ^R
    public static final byte DC3 = 19; // Name; ASCII 19, DC3 ^S
    public static final byte DC4 = 20; // Name; ASCII 20, DC4 ^T
    public static final byte ETB = 23; // Name; ASCII 23, ETB ^W
    public static final byte ESC = 27; // Name: ASCII 27, ESCAPE ^[
    public static final byte FS = 28; // Name: ASCII 28, FS, ^\
    public static final byte GS = 29; // Name: ASCII 29, ^]
    public static final byte SP = 32; // Name: ASCII 32, SPACE
    /**
     * SPACE is an alias of SP and has the same value, 32.
     */
    public static final byte SPACE = 32;
    public static final byte DEL = 127; // Name: ASCII 127, DELETE
}
