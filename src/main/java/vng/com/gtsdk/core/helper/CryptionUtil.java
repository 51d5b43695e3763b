/*
 * AES-CBC helpers with PKCS5 padding that turn a UTF-8 string into Base64 ciphertext and back.
 * Both methods need a key whose UTF-8 encoding is exactly 16 bytes and use the same fixed IV, so
 * decrypt recovers text only from values made by encrypt with the same key.
 */
package vng.com.gtsdk.core.helper;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptionUtil {
    public static final String CIPER_AL = "AES/CBC/PKCS5Padding";

    public static String encrypt(String strKey, final String src ) throws IllegalAccessException, GeneralSecurityException {
        byte[] keyBytes = strKey.getBytes(Charset.forName("UTF-8"));

        // A 16-character ASCII key passes, but 16 characters that include a non-ASCII letter
        // encode to more than 16 bytes and are rejected.
        if(keyBytes.length != 16) throw new IllegalAccessException("Invalid key size.");

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(CIPER_AL);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[16]));

        byte[] retBytes = cipher.doFinal(src.getBytes(Charset.forName("UTF-8")));

        return Base64.encodeToString(retBytes, Base64.DEFAULT);
    }

    public static String decrypt(String strKey, String src) throws GeneralSecurityException {
        // Decoding happens before the key check; malformed Base64 makes android.util.Base64 throw
        // IllegalArgumentException.
        byte[] encrypted1 = Base64.decode(src.getBytes(), Base64.DEFAULT);

        byte[] keyBytes = strKey.getBytes(Charset.forName("UTF-8"));

        if(keyBytes.length != 16) throw new IllegalArgumentException("Invalid key size.");

        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(CIPER_AL);
        cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(new byte[16]));

        // A wrong key or corrupted input usually fails the padding check here with a
        // GeneralSecurityException.
        byte[] original = cipher.doFinal(encrypted1);

        return new String(original, Charset.forName("UTF-8"));
    }
}
