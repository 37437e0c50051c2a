/*
 * Static helpers for form input: whole-string regex checks for phone numbers, accounts, ID numbers
 * and passwords, plus two-decimal money formatting, partial text colouring and an
 * intent-resolution check.
 */
package com.example.administrator.xinzhou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * Input checks and display formats.
 */
public class Validator {

    /** 11 digits starting with 1. */
    public static boolean isPhoneNumber(String s) {
        // String.matches must match the whole string, so "13900000000" passes, while 12 digits or
        // a leading space fail.
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isMobile(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isMobileNumber(String s) {
        return isPhoneNumber(s);
    }

    /** 18 letters or digits. */
    public static boolean isValidAccount(String s) {
        return s != null && s.matches("[A-Za-z0-9]{18}");
    }

    /** 17 digits, then a digit or X. */
    public static boolean isIdCardNumber(String s) {
        return s != null && s.matches("\\d{17}[\\dXx]");
    }

    /** 6-15 letters and digits, with at least one of each. */
    public static boolean isValidPassword(String s) {
        // Three passes: allowed characters and length first, then at least one digit, then at
        // least one letter. "abc123" passes; "abcdef" and "123456" fail.
        return s != null && s.matches("[A-Za-z0-9]{6,15}") && s.matches(".*\\d.*") && s.matches(".*[A-Za-z].*");
    }

    /** "123456", "654321" or one repeated character; toasts "密码过于简单" when so. */
    public static boolean isWeakPassword(Context context, String s) {
        // The backreference pattern matches one character repeated to the end, e.g. "888888" or
        // "aaa"; a null is never reported as weak.
        boolean weak = s != null && (s.equals("123456") || s.equals("654321") || (s.length() > 0 && s.matches("(.)\\1*")));
        if (weak) {
            ToastUtil.show(context, "密码过于简单");
        }
        return weak;
    }

    public static String formatDouble(double value) {
        // Locale.US keeps the decimal separator a point whatever the device locale. The value is
        // rounded to two places, so 1.5 becomes "1.50" and 1234.567 becomes "1234.57".
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatAmount(Double value) {
        // A null amount is shown as "0.00".
        return formatDouble(value == null ? 0 : value);
    }

    /** Colours text[start, end) with the colour resource. */
    public static void setPartColor(Context context, TextView textView, int start, int end, String text, int colorRes) {
        // An out-of-range span falls back to the plain text instead of letting setSpan throw. end
        // is exclusive, so start 3 and end 4 colour exactly one character.
        if (text == null || start < 0 || end > text.length() || start > end) {
            textView.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static boolean canResolve(Activity activity, Intent intent) {
        // A null activity counts as unresolvable; the intent itself must be non-null.
        return activity != null && intent.resolveActivity(activity.getPackageManager()) != null;
    }
}
