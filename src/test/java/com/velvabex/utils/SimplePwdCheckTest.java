/*
 * Checks SimplePwdCheck's weak-password predicates: equalStr flags one repeated character,
 * isOrderNumeric an ascending run of digits, and isOrderNumeric_ a descending run.
 */
package com.velvabex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The weak passwords that registration and password reset refuse.
 */
public class SimplePwdCheckTest {

    @Test
    public void sameCharactersAreRefused() {
        assertTrue(SimplePwdCheck.equalStr("aaaaaaaa"));
        assertTrue(SimplePwdCheck.equalStr("11111111"));
        assertFalse(SimplePwdCheck.equalStr("aaaaaaab"));
    }

    @Test
    public void consecutiveDigitsAreRefusedInEitherDirection() {
        assertTrue(SimplePwdCheck.isOrderNumeric("12345678"));
        assertTrue(SimplePwdCheck.isOrderNumeric_("98765432"));
        assertFalse(SimplePwdCheck.isOrderNumeric("98765432"));
        assertFalse(SimplePwdCheck.isOrderNumeric_("12345678"));
        // One digit out of step, or any non-digit, is enough to pass.
        assertFalse(SimplePwdCheck.isOrderNumeric("12345679"));
        assertFalse(SimplePwdCheck.isOrderNumeric("abcdefgh"));
        assertFalse(SimplePwdCheck.isOrderNumeric("1234567a"));
    }
}
