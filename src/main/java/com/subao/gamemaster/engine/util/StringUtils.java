/*
 * Null-tolerant string comparison and lowercase two-digit-per-byte hex encoding of byte arrays.
 */
package com.subao.gamemaster.engine.util;

public class StringUtils {

    /**
     * 判断两个字符串是否相等
     *
     * @param x null 与 null相等; 一个是 null 另一个不是，则不相等
     */
    public static boolean isStringEqual(String x, String y) {
        return isStringEqual(x, y, false);
    }

    /**
     * 判断两个字符串是否相等
     *
     * @param x null 与 null相等; 一个是 null 另一个不是，则不相等
     * @param ignoreCase true=忽略大小写
     */
    public static boolean isStringEqual(String x, String y, boolean ignoreCase) {
        // Reference equality covers both the both-null case and the same instance.
        if (x == y) {
            return true;
        }
        if (x != null && y != null) {
            if (ignoreCase) {
                return x.equalsIgnoreCase(y);
            } else {
                return x.equals(y);
            }
        }
        // Reached only when exactly one side is null.
        return false;
    }

    public static String toHexString(byte[] b) {
        // Null and empty arrays both give the empty string.
        if (b == null || b.length == 0) {
            return "";
        }
        // Two hex digits per byte, so the capacity is twice the array length.
        StringBuilder buffer = new StringBuilder(b.length << 1);
        for (byte aB : b) {
            // Masking maps signed bytes to 0..255, e.g. byte -1 becomes 255 and prints "ff".
            int oneByte = aB & 0xFF;
            // Pads values below 16, e.g. 0x0A becomes "0a", so every byte takes exactly two
            // characters.
            if (oneByte < 0x10) {
                buffer.append('0');
            }
            buffer.append(Integer.toHexString(oneByte));
        }
        return buffer.toString();
    }

}
