package com.mirera.gallia.managers;

/**
 * Obscures preference keys and values with ROT47: printable ASCII is rotated by half its range,
 * so the same transform encrypts and decrypts, and other characters stay as they are.
 */
public class CoreCrypt {

    public String encrypt(Object value) {
        return rot47(String.valueOf(value));
    }

    public String decrypt(String value) {
        return rot47(value);
    }

    private static String rot47(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '!' && chars[i] <= '~') {
                // Offsets run 0 to 93, and adding 47 twice is 94, which is the identity. For
                // example, 'A' (65) becomes 'p' (112) and back.
                chars[i] = (char) ('!' + (chars[i] - '!' + 47) % 94);
            }
        }
        return new String(chars);
    }
}
