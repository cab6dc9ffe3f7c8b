/*
 * Computes MD5 digests of strings and renders byte arrays as lowercase hexadecimal text.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Hex {
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Null, empty or failing input returns null rather than throwing; otherwise the UTF-8 bytes
     * hash to 16 bytes, giving 32 hex characters.
     */
    public static String md5(String key) {
        try {
            if (key == null) {
                return null;
            }
            if (key.length() == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes("UTF-8"));
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else {
            return toHex(bytes, 0, bytes.length);
        }
    }

    public static String toHex(byte[] bytes, int offset, int count) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else if (offset >= 0 && offset + count <= bytes.length) {
            int hexCharIndex = 0;
            char[] chars = new char[count * 2];
            for(int i = 0; i < count; ++i) {
                // Masking with 255 turns signed bytes into 0 to 255, e.g. byte -1 becomes 255 and
                // prints ff, high nibble first.
                int value = bytes[i + offset] & 255;
                chars[hexCharIndex++] = HEX_DIGITS[value >> 4];
                chars[hexCharIndex++] = HEX_DIGITS[value & 15];
            }
            return new String(chars);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
