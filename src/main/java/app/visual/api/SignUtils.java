/*
 * Static helpers: SHA-256 and HMAC-SHA256 over UTF-8 text, lower-case hex output, and the yyyyMMdd
 * prefix of a request date.
 */
package app.visual.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Hash and hex helpers of Gate's request signing. */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sha256Hex(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** The hash of an empty payload. */
    public static String emptyHash() {
        return sha256Hex("");
    }

    /** The short date (yyyyMMdd) of a request date, as the credential scope and the signing key use it. */
    public static String shortDate(String date) {
        // The first eight characters of a yyyyMMdd'T'HHmmss'Z' date are its yyyyMMdd part; a
        // shorter string throws.
        return date.substring(0, 8);
    }

    public static byte[] hmacSha256(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Negative bytes print as their unsigned value, so each byte gives two characters,
            // e.g. -1 as ff, 10 as 0a; a SHA-256 digest gives 64.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
