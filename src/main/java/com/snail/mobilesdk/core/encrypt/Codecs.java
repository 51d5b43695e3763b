/*
 * Converts text and numbers between plain strings, hex strings, byte arrays and backslash escapes,
 * and wraps the JCA digest and cipher classes on top of those conversions. Byte arrays become hex
 * through toHex(byte[], boolean), and they come back through parseHex(char[]) and toDigit. md5,
 * encrypt and base64Encode all emit that uppercase hex, and decrypt and base64Decode expect it
 * back. Every cipher call goes through cipher(), which keys the named algorithm with the raw key
 * bytes. unicodeEncode turns each char into itself or an escape through write, and unicodeDecode
 * reverses it with fromUnicode and read.
 */
package com.snail.mobilesdk.core.encrypt;

import android.util.Base64;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Codecs for hex, md5, digester and so on.
 *
 */
public class Codecs {

    // --------------String -----> Unicode escapes--------------------

    public static String unicodeEncode(String s) {

        // The capacity of twice the length is only a starting guess; escaped chars take up to six
        // slots, and the builder grows as needed.
        int strLength = s.length();
        StringBuilder builder = new StringBuilder(2 * strLength);

        for (int i = 0; i < strLength; i++) {
            builder.append(write(s.charAt(i)));
        }

        return builder.toString();
    }

    // --------------Unicode escapes -----> String----------------------

    public static String unicodeDecode(String hex) {
        // Decodes the whole string; input that ends in a lone backslash or a cut-short escape
        // throws an index exception from fromUnicode.
        return fromUnicode(hex.toCharArray(), 0, hex.length());
    }

    public static Integer parseHex(String s) {

        try {
            // A 0x or 0X prefix selects base 16 and anything else is read as decimal: "0x1F" gives
            // 31, "42" gives 42, and "zz" or a bare "0x" gives null.
            if (s.startsWith(HEX_PREFIX_LOWER) || s.startsWith(HEX_PREFIX_UPPER)) {
                return Integer.parseInt(s.substring(2), 16);
            } else {
                return Integer.parseInt(s);
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String toHex(Integer n) {

        StringBuilder builder = new StringBuilder();

        // Integer.toHexString prints two's complement digits in lowercase, so -1 gives
        // "0xffffffff" and 255 gives "0xff"; a null argument throws on unboxing.
        builder.append(HEX_PREFIX_LOWER).append(Integer.toHexString(n));

        return builder.toString();
    }

    // --------------String <-----> Hex <---> Bytes----------------

    public static String hexEncode(byte[] raw) {

        // Passing false picks the uppercase table, so {0x0A, (byte) 0xFF} becomes "0AFF".
        return new String(toHex(raw, false));
    }

    public static byte[] hexDecode(String hex) {

        return parseHex(hex.toCharArray());
    }

    public static String base64Encode(String s) {

        // The string's bytes in the platform default charset are Base64-encoded and then
        // hex-encoded, so the result holds only hex digits; base64Decode reverses both steps in
        // the opposite order.
        return hexEncode(Base64.encode(s.getBytes(), Base64.DEFAULT));
    }

    public static String base64Decode(String hex) {

        return new String(Base64.decode(hexDecode(hex), Base64.DEFAULT));
    }

    // --------------String <-----> Bytes <---> Hex----------------

    public static String md5(String s) {
        MessageDigest algorithm = getDigest(MD5_ALGORITHM);
        algorithm.update(s.getBytes());
        byte[] raw = algorithm.digest();

        // The 16-byte digest comes back as 32 uppercase hex chars.
        return hexEncode(raw);
    }

    public static String md5(ByteBuffer buffer) {

        MessageDigest algorithm = getDigest(MD5_ALGORITHM);
        // update reads the bytes from the buffer's position up to its limit and leaves the
        // position at the limit, so the caller must rewind the buffer to read it again.
        algorithm.update(buffer);
        byte[] raw = algorithm.digest();
        return hexEncode(raw);
    }
    // blowfish

    public static String blowfishEncrypt(String s, String key) {

        return encrypt(s, key, BLOWFISH_ALGORITHM);
    }

    public static String blowfishDecrypt(String hex, String key) {

        return decrypt(hex, key, BLOWFISH_ALGORITHM);
    }
    // aes

    public static byte[] aesEncrypt(byte[] b, byte[] key) {

        // AES accepts only a 16, 24 or 32 byte key; any other length fails in init and surfaces as
        // IllegalArgumentException.
        return cipher(b, key, AES_ALGORITHM, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecrypt(byte[] b, byte[] key) {

        return cipher(b, key, AES_ALGORITHM, Cipher.DECRYPT_MODE);
    }
    // common

    public static String aesEncryptHex(String s, String key) {

        return encrypt(s, key, AES_ALGORITHM);
    }

    public static String aesDecryptHex(String hex, String key) {

        return decrypt(hex, key, AES_ALGORITHM);
    }

    /**
     * The text and the key are both turned into bytes with the platform default charset, so
     * decrypt must run under the same charset to get the text back.
     */
    public static String encrypt(String s, String key, String algorithm) {
        return hexEncode(cipher(s.getBytes(), key.getBytes(), algorithm, Cipher.ENCRYPT_MODE));
    }

    public static String decrypt(String hex, String key, String algorithm) {

        return new String(cipher(hexDecode(hex), key.getBytes(), algorithm, Cipher.DECRYPT_MODE));
    }

    public static Pair<Integer, Integer> longSplitHeightLowerBit(long value) {
        // The cast keeps the low 32 bits and the unsigned shift brings the high 32 down:
        // 0x0000000100000002L splits into the pair (1, 2), high part first.
        int lowerPart = (int) value;
        int heightPart = (int) (value >>> 32);
        return new Pair<>(heightPart, lowerPart);
    }

    public static long longJoinHeightLowerBit(int heightPart, int lowerPart) {
        // Masking the low part stops sign extension: joining (1, -1) gives 0x1FFFFFFFFL, whereas
        // without the mask the widened -1 would set all 64 bits.
        return ((long) heightPart << 32) | ((long) lowerPart & 0xffffffffL);
    }

    static MessageDigest getDigest(String algorithm) {

        try {
            // Any lookup failure yields null instead of an exception, so callers receive null for
            // an unknown algorithm name.
            return MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] cipher(byte[] b, byte[] key, String algorithm, int mode) {

        try {
            // The name carries no mode or padding, so the provider's default transformation for
            // that algorithm applies.
            Cipher cipher = Cipher.getInstance(algorithm);
            // cipher.getAlgorithm() returns the name passed to getInstance, so the key spec is
            // labelled for that same algorithm.
            cipher.init(mode, new SecretKeySpec(key, cipher.getAlgorithm()));
            return cipher.doFinal(b);
        } catch (Exception e) {
            // Every failure, such as a bad key length, bad padding or unknown algorithm, is
            // rethrown unchecked with the original as its cause.
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] parseHex(char[] hex) {

        int length = hex.length;

        // Each byte needs two digits, so an odd count is rejected before the loop, which always
        // reads a pair.
        if ((length & 0x01) != 0) {
            // it requires an even number of input characters
            throw new IllegalArgumentException("Odd number of characters.");
        }

        byte[] raw = new byte[length >> 1];

        // i indexes output bytes and j input chars, with j stepping by two per byte: "0AFF" yields
        // {0x0A, (byte) 0xFF}.
        for (int i = 0, j = 0; j < length; i++) {
            // higher half
            int f = toDigit(hex[j], j) << 4;
            j++;
            // lower half
            f = f | toDigit((hex[j]), j);
            j++;

            raw[i] = (byte) (f & 0xFF);
        }

        return raw;
    }

    /**
     * Masking with 0xF0 before the unsigned shift matters because the byte is sign-extended to an
     * int. For (byte) 0xAB the high index is 0xA0 >>> 4 = 10 ('A') and the low index is 0x0B = 11
     * ('B').
     */
    static char[] toHex(byte[] raw, boolean toLowCase) {

        char[] digits = toLowCase ? DIGITS_LOWER : DIGITS_UPPER;

        // get the buffer length
        int length = raw.length;
        // create the result array, really need length * 2 space
        char[] buffer = new char[length << 1];

        // i walks the input, j walks the output
        for (int i = 0, j = 0; i < length; i++) {
            // higher half
            buffer[j++] = digits[(0xF0 & raw[i]) >>> 4];
            // lower half
            buffer[j++] = digits[0x0F & raw[i]];
        }

        return buffer;
    }

    static int toDigit(char ch, int index) {

        // Character.digit accepts both upper and lower case hex letters and returns -1 for
        // anything else, which is turned into an exception naming the position.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    // --------------Char --> Unicode --> Hex

    static String fromUnicode(char hex[], int off, int len) {
        StringBuilder builder = new StringBuilder(len);
        char c;
        // len becomes the exclusive end index, so only hex[off] through hex[off + len - 1] are
        // decoded.
        len += off;
        for (int i = off; i < len;) {

            // get character
            c = hex[i++];

            // not escape sign
            if (c != '\\') {
                builder.append(c);
                continue;
            }

            // a escape sign
            c = hex[i++];
            
            if (c == 'u') {
                // try read 4 chars
                char[] chars = new char[4];
                // arraycopy throws if fewer than four chars remain after the escape.
                System.arraycopy(hex, i, chars, 0, 4);
                // read result
                builder.append(read(chars));
                i += 4;
                continue;
            } else if (c == 'x') {
                // try read 2 chars
                char[] chars = new char[2];
                System.arraycopy(hex, i, chars, 0, 2);
                // read result
                builder.append(read(chars));
                i += 2;
                continue;
            } else {
                // append it directly
                builder.append(c);
                
            }

        }
        return builder.toString();
    }

    public static char[] write(char c) {

        // printable ASCII chars, backslash escaped
        if ((c > 32) && (c < 127)) {
            // Only chars strictly between space and DEL pass through, so a space is written as
            // \x20; a backslash is doubled so fromUnicode can tell it apart from an escape.
            if (c == '\\') {
                return new char[]{'\\', '\\'};
            }
            return new char[]{c};
        }

        if (c >= 0x100) {
            return new char[]{
                        '\\', 'u',
                        // code 1
                        toHex((c >> 12) & 0xf),
                        // code 2
                        toHex((c >> 8) & 0xf),
                        // code 3
                        toHex((c >> 4) & 0xf),
                        // code 4
                        toHex(c & 0xf),};

        }
        // Control chars, space, DEL and 0x80 to 0xFF take the two-digit form, so 0xE9 becomes
        // \xE9.
        return new char[]{
                    '\\', 'x',
                    // code 1
                    toHex((c >> 4) & 0xf),
                    // code 2
                    toHex(c & 0xf),};
    }

    static char read(char[] c) {
        // Each digit shifts the value by four bits, so "4E2D" builds 0x4, 0x4E, 0x4E2 and then
        // 0x4E2D; with at most four digits the value fits a char.
        int value = 0;

        for (int i = 0; i < c.length; i++) {

            switch (c[i]) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    value = (value << 4) + (c[i]) - '0';
                    break;
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                    value = (value << 4) + 10 + (c[i]) - 'a';
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                    value = (value << 4) + 10 + (c[i]) - 'A';
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Malformed \\uxxxx encoding.");
            }
        }
        return (char) value;
    }

    static char toHex(int digit) {
        // The mask keeps the index between 0 and 15, and the table supplies uppercase digits.
        return DIGITS_UPPER[digit & 0xf];
    }
    public static final String MD5_ALGORITHM = "MD5";
    public static final String SHA1_ALGORITHM = "SHA-1";
    public static final String SHA256_ALGORITHM = "SHA-256";
    public static final String SHA284_ALGORITHM = "SHA-384";
    public static final String SHA512_ALGORITHM = "SHA-512";
    /**
     * parseHex recognises both prefixes, while toHex writes only the lowercase one.
     */
    public static final String HEX_PREFIX_LOWER = "0x";
    public static final String HEX_PREFIX_UPPER = "0X";
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    static final String AES_ALGORITHM = "AES";
    /**
     * JCA matches algorithm names case-insensitively, so this lowercase name still selects
     * Blowfish.
     */
    static final String BLOWFISH_ALGORITHM = "blowfish";
    public static final String RC2_ALGORITHM = "RC2";
}
