/*
 * Computes the raw MD5 digest of a string's UTF-8 bytes: the public digest encodes the text and
 * the private one hashes the bytes, with null returned when hashing cannot be done.
 */
package com.subao.gamemaster.engine.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static byte[] digest(byte[] b) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // MD5 always yields 16 raw bytes, not hex text.
        return md.digest(b);
    }

    public static byte[] digest(String s) {
        // Null or empty text returns null instead of a digest.
        if (TextUtils.isEmpty(s))
            return null;
        try {
            return digest(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
