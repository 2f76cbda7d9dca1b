package app.binary;

/**
 * A collection of utility functions that simplify working with
 * pairs of bytes that encode integers, longs, shorts, etc.
 */
public final class ByteOrderUtils {

    private ByteOrderUtils() {
    }

    /* Swap the byte order of a long */
    public static long convertEndian(long value) {
        // Each byte is masked before it moves so no other bits travel with it. The two end terms
        // need no mask because << 56 and >>> 56 drop everything else. Example: 0x0102030405060708L
        // becomes 0x0807060504030201L.
        return((value << 56) | ((value & 0x000000000000ff00L) << 40) | ((value & 0x0000000000ff0000L) << 24) |
               ((value & 0x00000000ff000000L) << 8) | ((value & 0x000000ff00000000L) >>> 8) |
               ((value & 0x0000ff0000000000L) >>> 24) | ((value & 0x00ff000000000000L) >>> 40) | (value >>> 56));
    }

    /* Swap the byte order of a int */
    public static int convertEndian(int value) {
        // Example: 0x11223344 becomes 0x44332211. Using >>> rather than >> stops the top byte from
        // dragging sign bits down.
        return((value << 24) | ((value & 0x0000ff00) << 8) | ((value & 0x00ff0000) >>> 8) | (value >>> 24));
    }

    /* Swap the byte order of a short */
    public static short convertEndian(short value) {
        // The & 0xff is needed because the short is first widened to int with sign extension.
        // Without it, (short)0x8001 would give 0xFF80 instead of 0x0180.
        return ((short)(((value >>> 8) & 0xff)|(value << 8)));
    }

    /* Swap the byte order of a char */
    public static char convertEndian(char value) {
        // A char widens without sign extension, so no mask is needed. The cast drops the bits
        // shifted above 16.
        return ((char)((value >>> 8)|(value << 8)));
    }

    /* Swap the byte order of a double */
    public static double convertEndian(double value) {
        // This swaps the raw bit pattern. doubleToLongBits first collapses every NaN to one
        // canonical pattern, and the swapped value is usually only meaningful once swapped back or
        // written out.
        long ld = Double.doubleToLongBits(value);
        ld = ((ld << 56) | ((ld & 0x000000000000ff00L) << 40) | ((ld & 0x0000000000ff0000L) << 24) |
               ((ld & 0x00000000ff000000L) << 8) | ((ld & 0x000000ff00000000L) >>> 8) |
               ((ld & 0x0000ff0000000000L) >>> 24) | ((ld & 0x00ff000000000000L) >>> 40) | (ld >>> 56));
        return Double.longBitsToDouble(ld);
    }

    /* Swap the byte order of a float */
    public static float convertEndian(float value) {
        // As in the double version, floatToIntBits collapses NaNs to one pattern before the swap.
        int lf = Float.floatToIntBits(value);
        lf = ((lf << 24) | ((lf & 0x0000ff00) << 8) | ((lf & 0x00ff0000) >>> 8) | (lf >>> 24));
        return Float.intBitsToFloat(lf);
    }

    /**
     * Retrieve an integer from a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the integer
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     */
    public static final int getInt(byte[] buffer, int pos, boolean isMSBfirst) {
        int value;
        // Reads buffer[pos] through buffer[pos + 3]. The lower bytes are masked with 0xff so their
        // sign extension cannot set high bits; the byte shifted by 24 needs no mask. Example: 12
        // 34 56 78 gives 0x12345678 MSB first and 0x78563412 otherwise.
        if (isMSBfirst) {
            value = buffer[pos++] << 24 |
                    ((buffer[pos++] & 0xff) << 16) |
                    ((buffer[pos++] & 0xff) << 8) |
                    (buffer[pos++] & 0xff);
        } else {
            value = (buffer[pos++] & 0xff) |
                    ((buffer[pos++] & 0xff) << 8) |
                    ((buffer[pos++] & 0xff) << 16) |
                    (buffer[pos++] << 24);
        }
        return value;
    }

    /**
     * Retrieve a short from a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the short
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     */
    public static short getShort(byte[] buffer, int pos, boolean isMSBfirst) {
        // The top byte is left unmasked because the cast to short discards its sign-extended bits.
        if (isMSBfirst)
            return((short)((buffer[pos++] << 8) | (buffer[pos++] & 0xff)));
        else
            return((short)((buffer[pos++] & 0xff) | (buffer[pos++] << 8)));
    }

    public static char getChar(byte[] buffer, int pos, boolean isMSBfirst) {
        // The cast keeps the 16-bit pattern, so FF FF reads as char 0xFFFF, not -1.
        return((char) getShort(buffer, pos, isMSBfirst));
    }

    /**
     * Retrieve a long integer from a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the long integer
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     */
    public static final long getLong(byte[] buffer, int pos, boolean isMSBfirst) {
        // The low half is masked before the OR because widening an int to long sign-extends it.
        // The shifted half needs no mask. With LSB first, the first int holds the low half, hence
        // the swap.
        long most = ByteOrderUtils.getInt(buffer, pos, isMSBfirst);
        long other = ByteOrderUtils.getInt(buffer, pos + 4, isMSBfirst);
        long value;
        if (isMSBfirst)
            value = (most << 32) | (other & 0x0ffffffffL);
        else
            value = (other << 32) | (most & 0x0ffffffffL);
        return value;
    }

    /**
     * Recover a real single precision FP number from a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of FP number
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     */
    public static final float getFloat(byte[] buffer, int pos, boolean isMSBfirst) {
        int value = getInt(buffer, pos, isMSBfirst);
        return(Float.intBitsToFloat(value));
    }

    /**
     * Recover a real double precision FP number from a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of FP number
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     */
    public static final double getDouble(byte[] buffer, int pos, boolean isMSBfirst) {
        int a = getInt(buffer, pos, isMSBfirst);
        int b = getInt(buffer, pos + 4, isMSBfirst);
        long value;
        if (isMSBfirst) {
            // Same assembly as getLong; the bits are then reinterpreted as a double.
            value = (((long)a) << 32) | (((long)b) & 0x000000000ffffffffL);
        } else {
            value = (((long)b) << 32) | (((long)a) & 0x000000000ffffffffL);
        }
        return(Double.longBitsToDouble(value));
    }

    /**
     * Write a short to a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the short
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     * @param  value - The value to write
     */
    public static final void putShort(byte[] buffer, int pos, boolean isMSBfirst, short value) {
        // The (byte) casts keep only the low 8 bits, so b1 is the low byte and b0 the high byte of
        // value.
        int b1 = value;
        int b0 = (value >>> 8);
        if (isMSBfirst) {
            buffer[pos++] = (byte) b0;
            buffer[pos++] = (byte) b1;
        } else {
            buffer[pos++] = (byte) b1;
            buffer[pos++] = (byte) b0;
        }
    }

    /**
     * Write a char to a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the short
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     * @param  value - The value to write
     */
    public static void putChar(byte[] buffer, int pos, boolean isMSBfirst, char value) {
        putShort(buffer, pos, isMSBfirst, (short)value);
    }

    /**
     * Write an integer to a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the integer
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     * @param  value - The number to write
     */
    public static final void putInt(byte[] buffer, int pos, boolean isMSBfirst, int value) {
        // Writes buffer[pos] through buffer[pos + 3]. b3 holds the least significant byte.
        // Example: 0x12345678 MSB first gives 12 34 56 78.
        int b3 = value;
        int b2 = (value >>> 8);
        int b1 = (value >>> 16);
        int b0 = (value >>> 24);
        if (isMSBfirst) {
            buffer[pos++] = (byte)b0;
            buffer[pos++] = (byte)b1;
            buffer[pos++] = (byte)b2;
            buffer[pos++] = (byte)b3;
        } else {
            buffer[pos++] = (byte)b3;
            buffer[pos++] = (byte)b2;
            buffer[pos++] = (byte)b1;
            buffer[pos++] = (byte)b0;
        }
    }

    /**
     * Write a long integer to a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the long integer
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     * @param  value - The number to write
     */
    public static final void putLong(byte[] buffer, int pos, boolean isMSBfirst, long value) {
        // The high half goes first when MSB first and second otherwise, making this the inverse of
        // getLong.
        int a = (int)(value >>> 32);
        int b = (int)value;
        ByteOrderUtils.putInt(buffer, pos, isMSBfirst, (isMSBfirst) ? a : b);
        ByteOrderUtils.putInt(buffer, pos + 4, isMSBfirst, (isMSBfirst) ? b : a);
    }

    /**
     * Write a real floating point number to a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the floating point number
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     * @param  value - The number to write
     */
    public static void putFloat(byte[] buffer, int pos, boolean isMSBfirst, float value) {
        ByteOrderUtils.putInt(buffer, pos, isMSBfirst, Float.floatToIntBits(value));
    }

    /**
     * Write a real double precision floating point number to a byte buffer at a specified position and order.
     * @param  buffer - The byte array that holds the data
     * @param  pos - The index within the byte array of the first byte of the floating point number
     * @param  isMSBfirst - Whether to encode the most-significant-byte first or last
     * @param  value - The number to write
     */
    public static void putDouble(byte[] buffer, int pos, boolean isMSBfirst, double value) {
        ByteOrderUtils.putLong(buffer, pos, isMSBfirst, Double.doubleToLongBits(value));
    }

    /**
     * Read an unsigned byte from a byte array. Return as a positive integer (unsigned)
     */
    public static int u1(byte[] buffer, int pos) {
        // The mask turns the signed byte into 0..255, so FF reads as 255 rather than -1.
        return(buffer[pos] & 0x0ff);
    }

    /* Write a byte into a byte array. Return the written byte as a signed integer */
    public static int writeU1(byte[] buffer, int pos, int val) {
        // Only the low 8 bits of val are stored. The return value is that byte sign-extended, so
        // writing 200 returns -56.
        return(buffer[pos] = (byte)val);
    }

    /**
     * Read an unsigned 16-bit integer from a byte array. Return as a positive integer (unsigned)
     */
    public static int u2(byte[] buffer, int pos, boolean isMSBfirst) {
        // The result is always within 0..65535.
        int val = 0;
        if (!isMSBfirst) {
            val = (buffer[pos++] & 0x0ff);
            val |= (buffer[pos++] & 0x0ff) << 8;
        } else {
            val = (buffer[pos++] & 0x0ff) << 8;
            val |= (buffer[pos++] & 0x0ff);
        }
        return(val);
    }

    /**
     * Read an unsigned 32-bit integer from a byte array. Return as a signed integer
     */
    public static int u4(byte[] buffer, int pos, boolean isMSBfirst) {
        // Values of 2^31 and above come back negative. Widen with u32 when the unsigned value is
        // needed.
        int val = 0;
        if (!isMSBfirst) {
            val = (buffer[pos++] & 0x0ff);
            val |= (buffer[pos++] & 0x0ff) << 8;
            val |= (buffer[pos++] & 0x0ff) << 16;
            val |= (buffer[pos] & 0x0ff) << 24;
        } else {
            val = (buffer[pos++] & 0x0ff) << 24;
            val |= (buffer[pos++] & 0x0ff) << 16;
            val |= (buffer[pos++] & 0x0ff) << 8;
            val |= (buffer[pos] & 0x0ff);
        }
        return(val);
    }

    /**
     * Read an unsigned 64-bit integer from a byte array. Return as a signed long
     */
    public static long u8(byte[] buffer, int pos, boolean isMSBfirst) {
        // Values of 2^63 and above come back negative.
        long val = 0;
        if (!isMSBfirst) {
            val = (buffer[pos++] & 0x0ffL);
            val |= (buffer[pos++] & 0x0ffL) << 8;
            val |= (buffer[pos++] & 0x0ffL) << 16;
            val |= (buffer[pos++] & 0x0ffL) << 24;
            val |= (buffer[pos++] & 0x0ffL) << 32;
            val |= (buffer[pos++] & 0x0ffL) << 40;
            val |= (buffer[pos++] & 0x0ffL) << 48;
            val |= (buffer[pos  ] & 0x0ffL) << 56;
        } else {
            val = (buffer[pos++] & 0x0ffL) << 56;
            val |= (buffer[pos++] & 0x0ffL) << 48;
            val |= (buffer[pos++] & 0x0ffL) << 40;
            val |= (buffer[pos++] & 0x0ffL) << 32;
            val |= (buffer[pos++] & 0x0ffL) << 24;
            val |= (buffer[pos++] & 0x0ffL) << 16;
            val |= (buffer[pos++] & 0x0ffL) << 8;
            val |= (buffer[pos]   & 0x0ffL);
        }
        return(val);
    }

    /**
     * Read an unsigned N-byte integer from a byte array. Return as a long
     */
    public static long uN(byte[] buffer, int pos, int bytes, boolean isMSBfirst) {
        // bytes should be 0..8, because Java uses only the low 6 bits of a long shift count, so a
        // ninth byte would be ORed in at shift 0. With bytes 0, nothing is read and 0 is returned.
        // Example: 3 bytes 01 02 03 MSB first give 0x010203.
        long val = 0L;
        if (!isMSBfirst) {
            int n = -1;
            while (++n < bytes) {
                val |= (buffer[pos++] & 0x0ffL) << n * 8;
            }
        } else {
            int n = bytes;
            while(--n >= 0) {
                val |= (buffer[pos++] & 0x0ffL) << n*8;
            }
        }
        return(val);
    }

    /**
     * Write an unsigned 32-bit integer to a byte array.
     */
    public static void writeU4(byte[] buffer, int pos, boolean isMSBfirst, int val) {
        // Same byte layout as putInt.
        if (!isMSBfirst) {
            buffer[pos++] = (byte) val; val >>>= 8;
            buffer[pos++] = (byte) val; val >>>= 8;
            buffer[pos++] = (byte) val; val >>>= 8;
            buffer[pos++] = (byte) val;
        } else {
            buffer[pos++] = (byte) (val >>> 24);
            buffer[pos++] = (byte) (val >>> 16);
            buffer[pos++] = (byte) (val >>> 8);
            buffer[pos++] = (byte) val;
        }
    }

    /**
     * Write an unsigned 16-bit integer to a byte array.
     */
    public static void writeU2(byte[] buffer, int pos, boolean isMSBfirst, int val) {
        // Only the low 16 bits of val are written; higher bits are dropped.
        if (!isMSBfirst) {
            buffer[pos++] = (byte) val;
            buffer[pos++] = (byte) (val >>> 8);
        } else {
            buffer[pos++] = (byte) (val >>> 8);
            buffer[pos++] = (byte) val;
        }
    }

    /**
     * Write an unsigned n-byte integer to a byte array.
     */
    public static void writeUN(byte[] buffer, int pos, boolean isMSBfirst, long val, int bytes) {
        // Writes only the low bytes of val. Above 8 bytes the shift count wraps as in uN. Example:
        // val 0x010203, 3 bytes, MSB first writes 01 02 03.
        if (!isMSBfirst) {
            int n = -1;
            while (++n < bytes) {
                buffer[pos++] = (byte) (val >>> (n * 8));
            }
        } else {
            int n = bytes;
            while(--n >= 0){
                buffer[pos++] = (byte) (val >>> (n * 8));
            }
        }
    }

    /**
     * Iterpret a signed integer as an unsigned long.
     */
    public static long u32(int value){
        // Example: -1 becomes 4294967295.
        return (((long)value) & 0x0ffffffffL);
    }

    /**
     * Write an array of characters to a byte array.
     */
    final public static int putChars(byte[] buffer, int pos, boolean isMSBfirst, char[] data) {
        // The layout is a 4-byte length followed by 2 bytes per char, so "ab" takes 8 bytes.
        // Returns the position just after the last byte written, ready for the next field.
        int len = data.length;
        ByteOrderUtils.putInt(buffer, pos, isMSBfirst, len);
        pos += 4;
        for(int n=0; n<len; n++) {
            ByteOrderUtils.putChar(buffer, pos, isMSBfirst, data[n]);
            pos += 2;
        }
        return pos;
    }

    /**
     * Read an array of characters from a byte array.
     */
    final public static char[] getChars(byte[] buffer, int pos, boolean isMSBfirst) {
        // Reads the layout written by putChars but does not return the next position; the caller
        // advances by 4 + 2 * length. A negative stored length makes the allocation throw
        // NegativeArraySizeException.
        int len = ByteOrderUtils.getInt(buffer, pos, isMSBfirst);
        pos += 4;
        char[] chars = new char[len];
        for(int n=0; n<len; n++) {
            chars[n] = ByteOrderUtils.getChar(buffer, pos, isMSBfirst);
            pos += 2;
        }
        return chars;
    }
}
