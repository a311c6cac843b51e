/*
 * Checks the static ValidUtils checks at their edges: the shortest and longest accepted length,
 * one past either end, and wrong characters.
 */
package com.dorrirel.library.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidUtilsTest {

    @Test
    public void mobilePasswordAndCaptcha() {
        // Eleven digits starting with 1 pass, while a leading 2, ten digits or null fail.
        assertTrue(ValidUtils.isMobileNO("13800138000"));
        assertFalse(ValidUtils.isMobileNO("23800138000"));
        assertFalse(ValidUtils.isMobileNO("1380013800"));
        assertFalse(ValidUtils.isMobileNO(null));

        // Lengths of 6 through 20 pass, and 5 and 21 fail.
        assertTrue(ValidUtils.isPasswordLength("123456"));
        assertTrue(ValidUtils.isPasswordLength("12345678901234567890"));
        assertFalse(ValidUtils.isPasswordLength("12345"));
        assertFalse(ValidUtils.isPasswordLength("123456789012345678901"));

        // Four and six digits pass; three digits or a letter fail.
        assertTrue(ValidUtils.isCaptcha("1234"));
        assertTrue(ValidUtils.isCaptcha("123456"));
        assertFalse(ValidUtils.isCaptcha("123"));
        assertFalse(ValidUtils.isCaptcha("12a4"));
    }

    @Test
    public void idCardBankCardAndPrice() {
        // Only the last character differs between these three, so it is checked against the first
        // 17. X is accepted in either case.
        assertTrue(ValidUtils.isIDCard("11010519491231002X"));
        assertTrue(ValidUtils.isIDCard("11010519491231002x"));
        assertFalse(ValidUtils.isIDCard("110105194912310021"));
        // The 15-digit form passes, and 16 digits fail.
        assertTrue(ValidUtils.isIDCard("110105491231002"));
        assertFalse(ValidUtils.isIDCard("1101051949123100"));

        // 16 and 19 digits pass, 15 fail, and spaced groups are rejected.
        assertTrue(ValidUtils.isBankCard("6222020200112233"));
        assertTrue(ValidUtils.isBankCard("6222020200112233445"));
        assertFalse(ValidUtils.isBankCard("622202020011223"));
        assertFalse(ValidUtils.isBankCard("6222 0202 0011 2233"));

        // Accepted: no sign, at most two decimals, and at least one digit after a dot. Empty
        // fails.
        assertTrue(ValidUtils.isPrice("12"));
        assertTrue(ValidUtils.isPrice("0.5"));
        assertTrue(ValidUtils.isPrice("100.25"));
        assertFalse(ValidUtils.isPrice("1.234"));
        assertFalse(ValidUtils.isPrice("-1"));
        assertFalse(ValidUtils.isPrice("1."));
        assertFalse(ValidUtils.isPrice(""));
    }

    @Test
    public void emoji() {
        // A surrogate-pair emoji and a single BMP symbol both count. CJK, space, hyphen, letters
        // and digits do not, and null is false.
        assertTrue(ValidUtils.hasEmoji("张三\uD83D\uDE00"));
        assertTrue(ValidUtils.hasEmoji("sun\u2600"));
        assertFalse(ValidUtils.hasEmoji("张三 Li-3"));
        assertFalse(ValidUtils.hasEmoji(null));
    }
}
