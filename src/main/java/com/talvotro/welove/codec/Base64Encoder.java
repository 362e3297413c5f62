/*
 * Encodes bytes as standard Base64 ASCII and can wrap the output with CRLF after every 76 symbols.
 * The output is sized up front. Full three-byte groups are encoded in order, with breaks inserted
 * between lines. A one- or two-byte remainder then fills the last four slots with '=' padding.
 */
package com.talvotro.welove.codec;

import java.util.Arrays;

public class Base64Encoder {

    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for ( int i = 0, len = ALPHABET.length; i < len; i++ ) {
            DECODE_TABLE[ALPHABET[i]] = i;
        } // for
        DECODE_TABLE['='] = 0;
    } // initializer

    // Encoding //

    public static final byte[] encode( byte[] in, boolean lineBreaks ) {

        // Null or empty input gives an empty array.
        int length = in != null ? in.length : 0;
        if ( length == 0 ) {
            return new byte[] {};
        }

        int effectiveIteratorsCount = length / 3 * 3;
        // Four symbols per started group: 4 bytes give ((4 - 1) / 3 + 1) << 2 = 8; each break then
        // adds two bytes.
        final int encodedLength = ( (length - 1) / 3 + 1 ) << 2;
        final int size = encodedLength + (lineBreaks ? (encodedLength - 1) / 76 << 1 : 0);
        final byte[] result = new byte[size];

        // 3 bytes to base64 symbols
        // 6 left bits as first symbol
        // 6 right bits as last symbol
        int i = 0, resultIndex = 0, lineBreakCurrentPos = 0;
        byte b0 = 0, b1 = 0, b2 = 0;
        while ( i < effectiveIteratorsCount ) {
            b0 = in[i++];
            b1 = in[i++];
            b2 = in[i++];

            // Masking with 0xFF stops negative bytes sign-extending into the 24-bit word.
            int word = (b0 & 0xFF) << 16 | (b1 & 0xFF) << 8 | b2 & 0xFF;

            result[resultIndex++] = (byte) ALPHABET[word >>> 18 & 0x3F];
            result[resultIndex++] = (byte) ALPHABET[(word >>> 12) & 0x3F];
            result[resultIndex++] = (byte) ALPHABET[(word >>> 6) & 0x3F];
            result[resultIndex++] = (byte) ALPHABET[word & 0x3F];

            // The size check keeps a break off the end: 57 bytes fill exactly one line and get no
            // trailing CRLF.
            if ( lineBreaks && ++lineBreakCurrentPos == 19 && resultIndex < size - 2 ) {
                result[resultIndex++] = (byte) '\r';
                result[resultIndex++] = (byte) '\n';
                lineBreakCurrentPos = 0;
            }
        }

        // add padding
        // length must be either 1 or 2 bytes
        final int padBytesCount = length - effectiveIteratorsCount;
        if ( padBytesCount > 0 ) {
            b0 = in[effectiveIteratorsCount];
            // One leftover byte 0x4D gives key 0x13400, symbols 19 and 16, written as TQ==.
            int key = (b0 & 0xFF) << 10 | (padBytesCount == 2 ? (in[length - 1] & 0xFF) << 2 : 0);

            result[size - 4] = (byte) ALPHABET[key >> 12];
            result[size - 3] = (byte) ALPHABET[(key >>> 6) & 0x3F];
            result[size - 2] = padBytesCount == 2 ? (byte) ALPHABET[key & 0x3F] : (byte) '=';
            result[size - 1] = '=';
        }

        return result;
    }
}
