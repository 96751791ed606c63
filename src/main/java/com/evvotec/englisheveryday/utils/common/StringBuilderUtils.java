/*
 * String-style queries and edits for StringBuilder, which lacks most of them; replaceFirst and
 * trim change the given builder in place, while substring works on a copy.
 */
package com.evvotec.englisheveryday.utils.common;

/**
 * Static utility functions for StringBuilder.
 */
public class StringBuilderUtils {

    public static boolean contains(StringBuilder sb, String value) {
        return sb.indexOf(value) >= 0;
    }

    public static boolean contentEquals(StringBuilder sb, String value) {
        int len = sb.length();
        if (len != value.length()) {
            return false;
        }

        for (int i = 0; i < len; ++i) {
            if (sb.charAt(i) != value.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(StringBuilder sb) {
        return sb.length() == 0;
    }

    public static void replaceFirst(StringBuilder sb,
                                    String oldValue, String newValue) {
        int index = sb.indexOf(oldValue);
        if (index >= 0) {
            sb.replace(index, index + oldValue.length(), newValue);
        }
    }

    public static boolean startsWith(StringBuilder sb, String value) {
        int index = sb.indexOf(value);
        return index == 0;
    }

    public static StringBuilder substring(StringBuilder sb,
                                          int startIndex, int endIndex) {
        StringBuilder result = new StringBuilder(sb);
        // The tail is cut first so that endIndex still refers to the original positions; cutting
        // the head first would shift them. For abcdef with 1 and 4 this leaves abcd, then bcd.
        result.replace(endIndex, sb.length(), "");
        result.replace(0, startIndex, "");
        return result;
    }

    public static void trim(StringBuilder b) {
        // Only space characters are removed, not tabs or newlines.
        while (b.indexOf(" ") == 0) {
            b.replace(0, 1, "");
        }
        // On an empty builder lastIndexOf gives -1, which equals length minus 1, so the length
        // check is what stops the loop.
        while (b.lastIndexOf(" ") == b.length() - 1 && b.length() > 0) {
            b.replace(b.length() - 1, b.length(), "");
        }
    }
}
