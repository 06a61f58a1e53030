/*
 * Calls SampleUtil's static helpers directly and checks four things: whole-year age from a
 * "dd-MM-yyyy" date, relative time from an epoch-millisecond string, the encode/decode round trip
 * of chat text, and password pattern matching through regixMatcher. Inputs are built from the
 * current date and clock, so the expected results hold on any day the tests run.
 */
package com.belsavik.telecom.mesyarcom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The rules of SampleUtil that the cards, chats and sign-up screens show. */
@RunWith(RobolectricTestRunner.class)
public class SampleUtilTest {

    @Test
    public void ageCountsWholeYearsFromTheServersDateOfBirth() {
        DateTimeFormatter dob = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate today = LocalDate.now();
        assertEquals("30", SampleUtil.getAge(today.minusYears(30).format(dob)));
        // Someone whose 30th birthday falls tomorrow has completed only 29 whole years.
        assertEquals("29", SampleUtil.getAge(today.minusYears(30).plusDays(1).format(dob)));
        assertEquals("", SampleUtil.getAge("")); // not yet given
    }

    @Test
    public void timeAgoReadsEpochMilliseconds() {
        // The extra 1000 ms puts the stamp 301000 ms back, so the gap is still above five minutes
        // when getTimeAgo reads the clock.
        String fiveMinutesAgo = String.valueOf(System.currentTimeMillis() - 5 * 60 * 1000L - 1000);
        assertEquals("5 minutes ago", SampleUtil.getTimeAgo(fiveMinutesAgo));
        assertEquals("", SampleUtil.getTimeAgo(null));
        // Both null and non-numeric text give an empty string instead of an exception.
        assertEquals("", SampleUtil.getTimeAgo("yesterday"));
    }

    @Test
    public void chatTextTravelsEncodedAndComesBackWhole() {
        // Mixes Arabic, an emoji, and the characters +, / and =, so the encoding must cope with
        // multi-byte text and with symbols that are special in a form body.
        String text = "مرحبا، كيف حالك؟ 😊 ok? a+b/c=d";
        String encoded = SampleUtil.getEncodedString(text);
        assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+")); // safe in the form body as sent
        assertEquals(text, SampleUtil.getDecodedString(encoded));
        // Text that was never encoded comes back unchanged.
        assertEquals("مرحبا كيف الحال", SampleUtil.getDecodedString("مرحبا كيف الحال")); // just typed, not yet sent
    }

    @Test
    public void passwordStrengthPatternsOfSignUp() {
        // Four patterns, each allowing more than the last, all limited to a length of 8 to 12.
        String upper = "^[A-Z]{8,12}$", letters = "^[A-Za-z]{8,12}$",
                digits = "^[A-Za-z\\d]{8,12}$", symbols = "^[A-Za-z\\d\\W]{8,12}$";
        assertTrue(SampleUtil.regixMatcher("ABCDEFGH", upper));
        assertFalse(SampleUtil.regixMatcher("Abcdefgh", upper));
        assertTrue(SampleUtil.regixMatcher("Abcdefgh", letters));
        assertFalse(SampleUtil.regixMatcher("Abcdefg1", letters));
        assertTrue(SampleUtil.regixMatcher("Abcdefg1", digits));
        // "!" falls outside [A-Za-z\d], so only the symbols pattern accepts this password.
        assertFalse(SampleUtil.regixMatcher("Abcdef1!", digits));
        assertTrue(SampleUtil.regixMatcher("Abcdef1!", symbols));
        // A null password gives false rather than throwing.
        assertFalse(SampleUtil.regixMatcher(null, symbols));
    }
}
