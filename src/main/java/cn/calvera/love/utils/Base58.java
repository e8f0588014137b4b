/*
 * Decodes Base58 text to bytes by reading the whole string as one base-58 number in a BigInteger.
 * It then puts back the leading zero bytes that the number itself cannot hold.
 */
package cn.calvera.love.utils;

import java.math.BigInteger;

/**
 * Base58 with the Bitcoin alphabet (no 0, O, I, l), as the push parameter of the deep links is
 * encoded. Each leading '1' stands for one leading zero byte.
 */
public class Base58 {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    /**
     * @throws IllegalArgumentException on a character outside the alphabet
     */
    public static byte[] decode(String input) {
        BigInteger value = BigInteger.ZERO;
        int zeros = 0;
        // Leading '1's are counted apart because as digits they are 0 and leave the value
        // unchanged; "11" would otherwise decode to a single byte.
        while (zeros < input.length() && input.charAt(zeros) == ALPHABET.charAt(0)) {
            zeros++;
        }
        for (int i = 0; i < input.length(); i++) {
            int digit = ALPHABET.indexOf(input.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("invalid base58 character: " + input.charAt(i));
            }
            // Horner's rule: "21" gives 1 * 58 + 0 = 58, which is the single byte 0x3a.
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        byte[] magnitude = value.toByteArray();
        // a leading 0 of toByteArray is its sign byte (or the whole of a zero value), not data
        int start = magnitude[0] == 0 ? 1 : 0;
        // An input of only '1's, or an empty input, has a zero value; start then skips its one
        // byte, so "111" gives three zero bytes and "" gives an empty array.
        byte[] out = new byte[zeros + magnitude.length - start];
        System.arraycopy(magnitude, start, out, zeros, magnitude.length - start);
        return out;
    }
}
