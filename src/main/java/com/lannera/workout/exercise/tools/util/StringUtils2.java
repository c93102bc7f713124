package com.lannera.workout.exercise.tools.util;

/**
 * String helpers of the record pages: emptiness and English ordinals.
 */
public class StringUtils2 {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The English ordinal suffix of n: "st", "nd", "rd" or "th" (11th, 12th, 13th). */
    private static String suffix(int n) {
        int mod100 = Math.abs(n) % 100;
        if (mod100 >= 11 && mod100 <= 13) {
            return "th";
        }
        switch (Math.abs(n) % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /** 1 gives "1st", 22 gives "22nd", 13 gives "13th". */
    public static String toOrdinal(int n) {
        return n + suffix(n);
    }

    /** The ordinal as shown in counts; the same form as toOrdinal. */
    public static String toSimpleOrdinal(int n) {
        return toOrdinal(n);
    }
}
