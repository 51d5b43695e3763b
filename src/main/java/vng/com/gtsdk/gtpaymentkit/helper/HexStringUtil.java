/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte with the
 * high nibble first; HEX_CHAR_TABLE supplies the encoding digits, and its '9' entry is the cutoff
 * that decoding uses to tell digits from letters.
 */
package vng.com.gtsdk.gtpaymentkit.helper;

import java.util.Locale;

public class HexStringUtil {
    static final byte[] HEX_CHAR_TABLE = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
    };

    public static String byteArrayToHexString(byte[] raw) {
        byte[] hex = new byte[2 * raw.length];
        int index = 0;
        for (byte b : raw) {
            // Masking turns a negative byte into 0..255, so -1 becomes 255 and is written as "ff".
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }
        return new String(hex);
    }

    public static byte[] hexStringToByteArray(String s) {
        s = s.toLowerCase(Locale.ENGLISH);
        byte[] hexarray = new byte[s.length() / 2];
        int j = 0;
        for (int i = 0; i < hexarray.length; i++) {
            hexarray[i] = (byte) s.charAt(j++);
            int m = (byte) s.charAt(j++);
            // Characters above '9' are letters, already lowercased, so subtracting 87 maps 'a'
            // (97) to 10; "Af" gives 10*16+15 = 175, stored as byte -81, and an odd trailing
            // character is dropped because the array holds length/2 bytes.
            if (hexarray[i] > HEX_CHAR_TABLE[9]) hexarray[i] -= 87;
            else hexarray[i] -= (byte) '0';
            if (m > HEX_CHAR_TABLE[9]) m -= 87;
            else m -= (byte) '0';
            hexarray[i] = (byte) (hexarray[i] * 16 + (byte) m);
        }
        return hexarray;
    }
}
