/*
 * Feeds fixed strings to the static checks StringUtils.checkMobile, checkEmail and isNull, which
 * answer true or false, and to Snippet.checkIDNumber, which answers an ErrorIDCard value naming
 * the rule broken, or LEGAL.
 */
package com.norvero.show.ui;

import com.norvero.show.ui.utils.Snippet;
import com.norvero.show.ui.utils.Snippet.ErrorIDCard;
import com.norvero.show.ui.utils.StringUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checks the forms run before they send anything: StringUtils' phone, e-mail and empty-text
 * rules and Snippet's resident ID number rule, one test a rule, each branch with one case.
 */
public class ValidatorRulesTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.checkMobile("13800000003"));
        // Ten digits, then twelve, fail on length alone.
        assertFalse(StringUtils.checkMobile("1380000000"));
        assertFalse(StringUtils.checkMobile("138000000031"));
        assertFalse(StringUtils.checkMobile("23800000003"));
        assertFalse(StringUtils.checkMobile("1380000000a"));
        // A leading space fails, so the check does not trim its input.
        assertFalse(StringUtils.checkMobile(" 13800000003"));
        assertFalse(StringUtils.checkMobile(null));
    }

    @Test
    public void emailIsNameAtDomainWithALetterTld() {
        assertTrue(StringUtils.checkEmail("viewer@example.com"));
        assertTrue(StringUtils.checkEmail("first.last+show@mail.example.cn"));
        // No at sign, no dot in the domain, a one-letter top-level domain and a numeric one each
        // fail.
        assertFalse(StringUtils.checkEmail("viewer.example.com"));
        assertFalse(StringUtils.checkEmail("viewer@example"));
        assertFalse(StringUtils.checkEmail("viewer@example.c"));
        assertFalse(StringUtils.checkEmail("viewer@example.123"));
        assertFalse(StringUtils.checkEmail("view er@example.com"));
        assertFalse(StringUtils.checkEmail(null));
    }

    @Test
    public void nullIsNoTextBesidesWhitespace() {
        // The cast picks the String overload of isNull for a null argument.
        assertTrue(StringUtils.isNull((String) null));
        assertTrue(StringUtils.isNull(""));
        assertTrue(StringUtils.isNull(" \t\n"));
        assertFalse(StringUtils.isNull(" a "));
    }

    @Test
    public void idNumberNeedsEighteenCharactersOfDigitsAndAFinalX() {
        assertEquals(ErrorIDCard.LENGTH, Snippet.checkIDNumber(null));
        // Seventeen and nineteen characters both give LENGTH.
        assertEquals(ErrorIDCard.LENGTH, Snippet.checkIDNumber("11010519491231002"));
        assertEquals(ErrorIDCard.LENGTH, Snippet.checkIDNumber("11010519491231002X0"));
        // A letter inside the number, or a final Y in place of X, gives FORMAT.
        assertEquals(ErrorIDCard.FORMAT, Snippet.checkIDNumber("1101051949123100AX"));
        assertEquals(ErrorIDCard.FORMAT, Snippet.checkIDNumber("11010519491231002Y"));
    }

    /** Each number here carries the right check character, so only the date is wrong. */
    @Test
    public void idNumberBirthdayIsARealPastDateFrom1900() {
        // The cases are 2001-02-29 (not a leap year), month 13, year 1899 and year 2099, which is
        // not a past date; each gives BIRTHDAY, while the leap day 2000-02-29 passes as LEGAL.
        assertEquals(ErrorIDCard.BIRTHDAY, Snippet.checkIDNumber("110105200102290010"));
        assertEquals(ErrorIDCard.BIRTHDAY, Snippet.checkIDNumber("110105199013010018"));
        assertEquals(ErrorIDCard.BIRTHDAY, Snippet.checkIDNumber("110105189912310015"));
        assertEquals(ErrorIDCard.BIRTHDAY, Snippet.checkIDNumber("110105209901010012"));
        assertEquals(ErrorIDCard.LEGAL, Snippet.checkIDNumber("110105200002290013"));
    }

    @Test
    public void idNumberEndsWithItsCheckCharacter() {
        assertEquals(ErrorIDCard.LEGAL, Snippet.checkIDNumber("440304199003070018"));
        assertEquals(ErrorIDCard.LEGAL, Snippet.checkIDNumber("11010519491231002X"));
        // Lowercase x passes just as X does.
        assertEquals(ErrorIDCard.LEGAL, Snippet.checkIDNumber("11010519491231002x"));
        // Each of these differs from a LEGAL number above only in its final character, so that
        // character alone gives CHECKSUM.
        assertEquals(ErrorIDCard.CHECKSUM, Snippet.checkIDNumber("440304199003070017"));
        assertEquals(ErrorIDCard.CHECKSUM, Snippet.checkIDNumber("110105194912310020"));
    }
}
