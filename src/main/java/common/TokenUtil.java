/*
 * Hashes a time value into a 32-character lower-case hex MD5 token. The input is the UTF-8 bytes
 * of the decimal text, so seconds 42 is hashed as the two bytes of "42".
 */
package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request token of the switch-config request: the MD5 of the request time in seconds.
 */
public final class TokenUtil {
    private TokenUtil() {
    }

    /** Lower-case hex MD5 of the decimal seconds. */
    public static String fromTime(long seconds) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(seconds).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255, so each byte prints as exactly two digits; byte -1 becomes
                // 255, written ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
