package com.snail.mobilesdk.core.encrypt;

/**
 * MD5 digest of a string as hex text.
 */
public class MD5 {

    public static String encrypt(String s) {
        return Codecs.md5(s);
    }
}
