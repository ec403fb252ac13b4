/*
 * Converts between little-endian byte arrays and 16- or 32-bit integers, with index 0 holding the
 * lowest byte.
 */
package com.nd.overseas.crypto;

public class ByteUtils {
    public static short bytesToShort(byte[] b) {
        // Each byte is made unsigned by adding 256 when negative, so {0x34, 0x12} gives 0x1234;
        // only the first two elements are read.
        return (short) ((b[1] >= 0 ? (b[1] + 0) : (b[1] + 256)) * 256 + (b[0] >= 0 ? (b[0]) : (b[0] + 256)));
    }

    public static int bytesToInt(byte[] b) {
        int s = 0;
        // Accumulates b[3], b[2] and b[1], multiplying by 256 after each, then adds b[0]; the
        // array needs at least four elements.
        for (int i = 0; i < 3; i++) {
            if (b[3 - i] >= 0) {
                s = s + b[3 - i];
            } else {
                s = s + 256 + b[3 - i];
            }
            s = s * 256;
        }
        if (b[0] >= 0) {
            s = s + b[0];
        } else {
            s = s + 256 + b[0];
        }
        return s;
    }
    
    public static byte[] intToBytes(int value)
    {
        byte ret[] = new byte[4];
        // Masking after each shift drops sign bits, so -1 gives four 0xFF bytes.
        ret[0] = (byte) ( value        & 0xFF);
        ret[1] = (byte) ((value >> 8 ) & 0xFF) ;
        ret[2] = (byte) ((value >> 16) & 0xFF) ;
        ret[3] = (byte) ((value >> 24) & 0xFF) ;
        return ret;
    }
    public static byte[] shortToBytes( short value )
    {
        byte ret[] = new byte[2];
        ret[0] = (byte) ( value        & 0xFF);
        ret[1] = (byte) ((value >> 8 ) & 0xFF) ;
        
        return ret;
    }
}
