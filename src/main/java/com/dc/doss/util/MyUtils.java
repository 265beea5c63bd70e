/*
 * Byte-level text helpers. hexTodec renders bytes as spaced uppercase hex text, and the
 * unicode_To_utf_8 methods turn UTF-16 code units into three-byte UTF-8 sequences.
 * unicode_To_utf_8_1 parses 'u'-prefixed hex groups into code units and builds a String from them.
 */
package com.dc.doss.util;

import java.io.UnsupportedEncodingException;

public class MyUtils {
    /**
     * Writes three output bytes per input byte: the high hex digit, the low hex digit and a space;
     * e.g. 0xAB gives 'A', 'B', ' '. The 0x0f mask discards the sign bits that >> copies in for
     * negative bytes. Empty input gives null.
     */
    public static byte[] hexTodec(byte[] bbuffer)
    {
        if (bbuffer.length == 0) {
            return null;
        } else {
            byte[] resultStr = new byte[bbuffer.length * 3];
            for (int i = 0; i < bbuffer.length; i++) {
                byte im = (byte) (((byte) (bbuffer[i] >> 4)) & 0x0f);
                if (im > 9)
                    resultStr[3 * i] = (byte) (im + 'A' - 0x0a);
                else
                    resultStr[3 * i] = (byte) (im + '0');
                im = (byte) (bbuffer[i] & 0x0f);
                if (im > 9)
                    resultStr[3 * i + 1] = (byte) (im + 'A' - 0x0a);
                else
                    resultStr[3 * i + 1] = (byte) (im + '0');
                resultStr[3 * i + 2] = ' ';
            }
            return resultStr;
        }
    }

    /**
     * Converts only the first length bytes. length must not exceed bbuffer.length, and a length of
     * 0 yields null.
     */
    public static byte[] hexTodecWithLength(byte[] bbuffer, int length)
    {
        byte[] copybytes = new byte[length];
        for (int i = 0; i < length; i++)
            copybytes[i] = bbuffer[i];
        return hexTodec(copybytes);
    }

    /**
     * Reads each pair as a big-endian UTF-16 unit and always emits the three-byte form 1110xxxx
     * 10xxxxxx 10xxxxxx; e.g. 0x4E 0x2D gives 0xE4 0xB8 0xAD. inbytes should be even, since each
     * step reads two bytes.
     */
    public byte[] unicode_To_utf_8(byte[] unicode_s, int inbytes) {
        int codes_ct;
        int i;
        int outbytes = (inbytes / 2) * 3;
        byte[] codes = new byte[outbytes];
        codes_ct = 0;
        for (i = 0; i < inbytes; i += 2) {
            codes[codes_ct] = (byte) ((unicode_s[i] >>> 4) & 0x000f | 0x00e0);
            codes[codes_ct + 1] = (byte) ((unicode_s[i + 1] >>> 6) & 0x0003
                    | 0x0080 | (unicode_s[i] << 2) & 0x003c);
            codes[codes_ct + 2] = (byte) (unicode_s[i + 1] & 0x003f | 0x0080);
            codes_ct += 3;
        }
        return codes;
    }

    /**
     * Same encoding, but each pair is read low byte first.
     */
    public byte[] unicode_To_utf_8_A(byte[] unicode_s, int inbytes) {
        int codes_ct;
        int i;
        int outbytes = (inbytes / 2) * 3;
        byte[] codes = new byte[outbytes];
        codes_ct = 0;
        for (i = 0; i < inbytes; i += 2) {
            codes[codes_ct] = (byte) ((unicode_s[i + 1] >>> 4) & 0x000f | 0x00e0);
            codes[codes_ct + 1] = (byte) ((unicode_s[i] >>> 6) & 0x0003
                    | 0x0080 | (unicode_s[i + 1] << 2) & 0x003c);
            codes[codes_ct + 2] = (byte) (unicode_s[i] & 0x003f | 0x0080);
            codes_ct += 3;
        }
        return codes;
    }

    /**
     * Reads five-byte groups made of an ASCII 'u' and four lowercase hex digits; e.g. "u4e2d"
     * becomes 0x4E 0x2D. Subtracting 0x57 maps 'a'..'f' to 10..15, and subtracting 0x30 maps
     * '0'..'9' to 0..9. Every group advances m by 2, even a group that is cut short or does not
     * start with 'u', which leaves zero bytes there.
     */
    public String unicode_To_utf_8_1(byte[] readBuf) {
        byte[] mysource = new byte[readBuf.length];
        int m = 0, code1 = 0;
        for (int i = 0; i < readBuf.length; i += 5) {
            if (readBuf[i] == 0x75 && (i + 4 < readBuf.length)) {
                if (readBuf[i + 1] >= 0x61)
                    code1 = readBuf[i + 1] - 0x57;
                else
                    code1 = readBuf[i + 1] - 0x30;
                mysource[m] = (byte) (code1 << 4);

                if (readBuf[i + 2] >= 0x61)
                    code1 = readBuf[i + 2] - 0x57;
                else
                    code1 = readBuf[i + 2] - 0x30;
                mysource[m] |= (byte) (code1 & 0x0f);

                if (readBuf[i + 3] >= 0x61)
                    code1 = readBuf[i + 3] - 0x57;
                else
                    code1 = readBuf[i + 3] - 0x30;
                mysource[m + 1] = (byte) (code1 << 4);

                if (readBuf[i + 4] >= 0x61)
                    code1 = readBuf[i + 4] - 0x57;
                else
                    code1 = readBuf[i + 4] - 0x30;
                mysource[m + 1] |= (byte) (code1 & 0x0f);

            }
            m += 2;
        }
        // m is 0 only for an empty buffer.
        if (m == 0)
            return null;
        byte[] mychinese = unicode_To_utf_8(mysource, m);
        String source = null;
        try {
            source = new String(mychinese, 0, mychinese.length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return source;

    }

}
