/*
 * Encodes bytes to standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) and decodes it
 * back, with helpers that go through the platform default charset for strings. The static block
 * fills both lookup tables once, and encode and decode read them. encode handles whole 3-byte
 * groups in a loop and then pads any 1- or 2-byte tail. decode first compacts whitespace out of
 * the input, then handles the last quartet apart from the rest so that padding can shorten the
 * result. Malformed input makes decode return null rather than throw.
 */
package com.elrevan.init.common.utils;

import android.text.TextUtils;

/**
 * 编码&解码
 */
public final class Base64Util {
    /**
     * Bounds decodeTable to chars 0..127; isValidChar checks this bound before it indexes the
     * table, so non-ASCII chars are rejected instead of overrunning it.
     */
    private static final int ASCII_LIMIT = 0x80;
    private static final int BASE64_ALPHABET_SIZE = 64;
    //the number of bits in three input bytes
    private static final int GROUP_BITS = 24;
    //the number of bits in one input byte
    private static final int BYTE_BITS = 8;
    //the number of bits in two input bytes
    private static final int DOUBLE_BYTE_BITS = 16;
    //the number of chars in a quartet after encode
    private static final int QUARTET_SIZE = 4;
    //the most significant bit in an eight bit input byte
    private static final int BYTE_SIGN_FLAG = -128;
    //pad character in base64 encode
    private static char PAD_CHAR = '=';
    //decode table
    private static byte[] decodeTable = new byte[ASCII_LIMIT];
    //encode table
    private static char[] encodeTable = new char[BASE64_ALPHABET_SIZE];

    static {
        // Every slot starts at -1, so any char not assigned below is treated as invalid by
        // isValidChar, including '=' and whitespace.
        for(int i = 0; i < ASCII_LIMIT; ++i) {
            decodeTable[i] = -1;
        }
        for(int i = 'Z'; i >= 'A'; --i) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for(int i = 'z'; i >= 'a'; --i) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for(int i = '9'; i >= '0'; --i) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // 0..25 -> 'A'..'Z'
        for (int i = 0; i <= 25; ++i) {
            encodeTable[i] = (char) ('A' + i);
        }

        // 26..51 -> 'a'..'z'
        for (int i = 26, j = 0; i <= 51; ++i, ++j) {
            encodeTable[i] = (char) ('a' + j);
        }

        // 52..61 -> '0'..'9'
        for (int i = 52, j = 0; i <= 61; ++i, ++j) {
            encodeTable[i] = (char) ('0' + j);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';

    }
    private static boolean isWhitespace(char octect) {
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }
    private static boolean isPad(char octect) {
        return (octect == PAD_CHAR);
    }
    private static boolean isValidChar(char octect) {
        return (octect < ASCII_LIMIT && decodeTable[octect] != -1);
    }
    /**
     * Returns null for null input and "" for an empty array; otherwise the output is always 4 *
     * ceil(n / 3) chars, e.g. 5 bytes gives 40 bits, remainder 16, one triplet plus one padded
     * quartet, so 8 chars.
     */
    public static String encode(byte[] binaryData) {
        if(binaryData == null) {
            return null;
        }
        int lengthDataBits = binaryData.length * BYTE_BITS;
        if(lengthDataBits == 0) {
            return "";
        }
        int fewerThan24bits = lengthDataBits % GROUP_BITS;//remainder
        int numberTriplets = lengthDataBits / GROUP_BITS; //the number of groups
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = new char[QUARTET_SIZE * numberQuartet];
        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // Splits each 3 bytes into four 6-bit indexes; "Man" (0x4D 0x61 0x6E) gives 19, (1<<4)|6 =
        // 22, (1<<2)|1 = 5 and 0x2E = 46, which read from encodeTable as "TWFu".
        for (int group = 0; group < numberTriplets; ++group) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l= (byte)(b2 &0x0f);
            k= (byte)(b1 &0x03);

            // Java bytes are signed, so >> copies the sign bit; for negative bytes the XOR clears
            // those copied bits, e.g. 0xF0 (-16) >> 2 is 0xFFFFFFFC, XOR 0xC0 gives low byte 0x3C
            // = 60, the same as the unsigned shift.
            byte d1 = (b1 & BYTE_SIGN_FLAG) == 0 ? (byte) (b1>> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte d2 = (b2 & BYTE_SIGN_FLAG) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte d3 = (b3 & BYTE_SIGN_FLAG) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);
            encodedData[encodedIndex++] = encodeTable[d1];
            encodedData[encodedIndex++] = encodeTable[(k << 4) | d2];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | d3];
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }
        // form integral number of 6-bit groups
        if (fewerThan24bits == BYTE_BITS) {
            // One leftover byte yields two index chars and two pads; "M" gives 19 and 1<<4 = 16,
            // so "TQ==".
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte d1 = (b1 & BYTE_SIGN_FLAG) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = encodeTable[d1];
            encodedData[encodedIndex++] = encodeTable[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == DOUBLE_BYTE_BITS) {
            // Two leftover bytes yield three index chars and one pad; "Ma" gives 19, 22 and 1<<2 =
            // 4, so "TWE=".
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte d1 = (b1 & BYTE_SIGN_FLAG) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte d2 = (b2 & BYTE_SIGN_FLAG) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = encodeTable[d1];
            encodedData[encodedIndex++] = encodeTable[(k << 4) | d2];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] =PAD_CHAR;
        }

        return new String(encodedData);
    }

/**
 * Compacts non-whitespace chars to the front of the same array and returns how many there are;
 * chars past that count are leftovers the caller must ignore.
 */
private static int removeWhitespace(char[] data) {
    if (data == null) {
        return 0;
    }
    int newSize = 0;
    int len = data.length;
    for (int i = 0; i < len; i++) {
        if (isWhitespace(data[i]) == false) {
            data[newSize++] = data[i];
        }
    }
    return newSize;
}

    /**
     * Returns null for null input, for a whitespace-stripped length that is not a multiple of 4,
     * or for any invalid char; returns an empty array when nothing is left. '=' fails isValidChar,
     * so padding is accepted only in the final quartet.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        char[] base64Data = encoded.toCharArray();
        int len = removeWhitespace(base64Data);
        if (len % QUARTET_SIZE != 0) {
            return null;//should divisible by four
        }
        int numberQuadruple = (len / QUARTET_SIZE);
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;
        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;

        // Sized for full quartets; the last quartet is decoded after the loop so that padding can
        // trim the result to 1 or 2 fewer bytes.
        decodedData = new byte[(numberQuadruple) * 3];
        for (; i < numberQuadruple - 1; i++) {
            d1 = base64Data[dataIndex++];
            if (!isValidChar(d1)) return null;
            d2 = base64Data[dataIndex++];
            if (!isValidChar(d2)) return null;
            d3 = base64Data[dataIndex++];
            if (!isValidChar(d3)) return null;
            d4 = base64Data[dataIndex++];
            if (!isValidChar(d4)) return null;

            b1 = decodeTable[d1];
            b2 = decodeTable[d2];
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];
            // Table values are 0..63, so the shifts and ORs rebuild the 24 bits without sign
            // problems; the byte casts keep only the low 8 bits.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) |
                    ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }
        // The first two chars of the final quartet must always be real Base64 chars; they are
        // checked before decodeTable is indexed.
        d1 = base64Data[dataIndex++];
        if (!isValidChar(d1)) return null;
        d2 = base64Data[dataIndex++];
        if (!isValidChar(d2)) return null;
        b1 = decodeTable[d1];
        b2 = decodeTable[d2];
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isValidChar(d3) || !isValidChar(d4)) {
            // "xx==" encodes one byte, so the low four bits of b2 must be zero; "TQ==" gives 19<<2
            // | 16>>4 = 77, which is 'M'.
            if (isPad(d3) && isPad(d4)) {
                if ((b2 & 0xf) != 0) return null;
                // At this point encodedIndex equals i * 3, so the tail byte lands right after the
                // copied full groups.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (!isPad(d3) && isPad(d4)) {
                // "xxx=" encodes two bytes, so the low two bits of b3 must be zero or the quartet
                // is rejected.
                b3 = decodeTable[d3];
                if ((b3 & 3) != 0) return null;
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) |
                        ((b3 >> 2) & 0xf));
                return tmp;
            } else return null;
        }
        b3 = decodeTable[d3];
        b4 = decodeTable[d4];
        decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
        decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) |
                ((b3 >> 2) & 0xf));
        decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        return decodedData;
    }
    /**
     * Returns "" for null or empty input and otherwise reads the decoded bytes with the default
     * charset; when decode returns null, the String constructor throws, the catch logs it and the
     * original str is returned.
     */
    public static String decodeToString(String str) {
        try {
            if(TextUtils.isEmpty(str)) {
                return "";
            } else {
                return new String(decode(str));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Encodes the string's bytes in the platform default charset; null or empty input gives "".
     */
    public static String encodeToString(String str) {
        try {
            if(TextUtils.isEmpty(str)) {
                return "";
            } else {
                return encode(str.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;

    }

}
