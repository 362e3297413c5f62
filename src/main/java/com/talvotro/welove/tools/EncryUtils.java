/*
 * Symmetric AES encryption of short strings with a key derived from a fixed seed, plus conversion
 * between bytes and hex text. A value is stored by passing encrypt's output to parseByte2HexStr
 * and read back by reversing both steps. Each step passes null through, so a failure anywhere in
 * the chain ends in null rather than an exception.
 */
package com.talvotro.welove.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the small secrets kept in preferences (last login e-mail and phone, the
 * screen-lock password, WeChat refresh tokens), stored as upper-case hex strings.
 */
public class EncryUtils {
    /**
     * ECB with PKCS5 padding uses no IV, so the same text always gives the same bytes. The output
     * is the input rounded up to the next 16 bytes: a 5-byte text becomes 16 bytes, a 16-byte text
     * becomes 32.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY_SEED = "com.talvotro.welove.local";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The key is rebuilt on each call from the first 16 bytes of the seed's SHA-256, which makes
     * it AES-128. Changing the seed makes every stored value undecryptable.
     */
    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    /**
     * Returns null when content is null or encryption fails.
     */
    public static byte[] encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // UTF-8 is used in both directions, so non-ASCII text round-trips.
            return cipher.doFinal(content.getBytes(UTF8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when content is null or is not something encrypt produced.
     */
    public static byte[] decrypt(byte[] content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            // A length that is not a multiple of 16 or bad padding throws, and the method returns
            // null.
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }

    public static String parseByte2HexStr(byte[] buf) {
        if (buf == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Masking with 0xFF gives 0..255 instead of a negative int: byte -1 becomes ff. Values
            // below 16 get a leading 0.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns null for null, an odd length or a character that is not hex.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr == null || hexStr.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hexStr.charAt(i * 2), 16);
            int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // Character.digit accepts both letter cases, so upper- and lower-case hex both read:
            // "1F" gives 1*16 + 15 = 31.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
