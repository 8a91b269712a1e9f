package com.norvero.show.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small validators used by the forms.
 */
public class Snippet {

    /**
     * Result of {@link #checkIDNumber(String)}: LEGAL or the first problem found.
     */
    public enum ErrorIDCard {
        LEGAL,
        /** not 18 characters */
        LENGTH,
        /** the first 17 characters are not all digits, or the last is neither a digit nor X */
        FORMAT,
        /** characters 7 to 14 are not a real date (yyyyMMdd) from 1900 up to today */
        BIRTHDAY,
        /** the last character does not match the checksum */
        CHECKSUM
    }

    /** GB 11643 weights of the first 17 digits */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** check character for (weighted sum mod 11) */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Checks an 18-character resident ID number: length, digits, date of birth and the final
     * check character (a lower-case x is accepted).
     */
    public static ErrorIDCard checkIDNumber(String id) {
        if (id == null || id.length() != 18) {
            return ErrorIDCard.LENGTH;
        }
        if (!id.matches("^\\d{17}[\\dXx]$")) {
            return ErrorIDCard.FORMAT;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            if (id.substring(6, 10).compareTo("1900") < 0 || birthday.after(new Date())) {
                return ErrorIDCard.BIRTHDAY;
            }
        } catch (ParseException e) {
            return ErrorIDCard.BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
            return ErrorIDCard.CHECKSUM;
        }
        return ErrorIDCard.LEGAL;
    }
}
