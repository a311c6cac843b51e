package com.dorrirel.library.utils;

/**
 * Checks of what the user types. Every check returns false for null.
 */
public class ValidUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * A password of 6 to 20 characters.
     */
    public static boolean isPasswordLength(String s) {
        return s != null && s.length() >= 6 && s.length() <= 20;
    }

    /**
     * An SMS code: 4 to 6 digits.
     */
    public static boolean isCaptcha(String s) {
        return s != null && s.matches("\\d{4,6}");
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and a check character (digit or X) that
     * matches the weighted sum of the first 17.
     */
    public static boolean isIDCard(String s) {
        if (s == null) {
            return false;
        }
        if (s.matches("\\d{15}")) {
            return true;
        }
        if (!s.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    /**
     * A bank card number: 16 to 19 digits.
     */
    public static boolean isBankCard(String s) {
        return s != null && s.matches("\\d{16,19}");
    }

    /**
     * An amount of money: digits with at most two decimals, e.g. "12", "0.5", "100.25".
     */
    public static boolean isPrice(String s) {
        return s != null && s.matches("\\d+(\\.\\d{1,2})?");
    }

    /**
     * True when the text holds an emoji: a character outside the basic plane, or one of the
     * symbol blocks U+2600..U+27BF.
     */
    public static boolean hasEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
