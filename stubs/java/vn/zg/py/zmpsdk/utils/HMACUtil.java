/*
 * Stand-in for the ZaloPay SDK's HMAC helper (vn.zg.py.zmpsdk, not on any registry): the security
 * modes name JCA HMAC algorithms, and the digest is the platform's, in lower-case hex.
 */
package vn.zg.py.zmpsdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACUtil {
    public static final Map<Integer, String> HMACS = new HashMap<>();

    static {
        HMACS.put(1, "HmacMD5");
        HMACS.put(2, "HmacSHA1");
        HMACS.put(3, "HmacSHA256");
        HMACS.put(4, "HmacSHA512");
    }

    /**
     * Null when the algorithm is unknown or the key empty.
     */
    public static String HMacHexStringEncode(String algorithm, String key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
