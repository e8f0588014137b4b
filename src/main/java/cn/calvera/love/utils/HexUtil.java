/*
 * Lowercase hex encoding of a byte array, two digits per byte.
 */
package cn.calvera.love.utils;

public class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A byte is sign-extended when shifted; the mask keeps only the high nibble: (byte)
            // 0xa0 is -96, -96 >> 4 is -6, and -6 & 0x0f is 0xa.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
