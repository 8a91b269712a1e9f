package com.norvero.show.ui.utils;

import android.widget.EditText;

/**
 * Checks on text typed into forms.
 */
public class StringUtils {

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the field holds no text besides whitespace.
     */
    public static boolean isNull(EditText editText) {
        return isNull(getInput(editText));
    }

    /**
     * The field's text with leading and trailing whitespace removed; never null.
     */
    public static String getInput(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1, e.g. 13800138000.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * An address of the form name@domain.tld, e.g. someone@example.com.
     */
    public static boolean checkEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    }
}
