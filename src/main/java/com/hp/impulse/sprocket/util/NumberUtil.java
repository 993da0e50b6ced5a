/*
 * Small numeric helpers: rounding down to a multiple, trimming a float's trailing decimal zeros,
 * and checking an array for equal values.
 */
package com.hp.impulse.sprocket.util;

public abstract class NumberUtil {
    // finds the first smallerMultipleOf in a for loop
    public static int findFirstSmallerMultiple(int number, int smallerMultipleOf) {
        if (number < smallerMultipleOf) {
            return number;
        }

        // Counts down to the largest multiple at or below number, so 17 and 5 give 15; a number
        // below the divisor, such as 3 with 5, is returned unchanged above.
        for (int index = number; index >= 0; index--) {
            if (index % smallerMultipleOf == 0) {
                return index;
            }
        }

        return number;
    }

    public static String removeTrailingZeros(Float value) {
        if (value == null) {
            return "0";
        }

        String string = value.toString();

        if (!string.contains(".")) {
            return string;
        }

        // Strips the trailing zeros and then a bare point, so 100.0 becomes "100" and 2.5 stays
        // "2.5".
        return string.replaceAll("0*$", "").replaceAll("\\.$", "");
    }

    public static boolean allSameValues(int[] items) {
        // Empty and single-element arrays count as all the same.
        if (items.length > 1) {
            //for the number of repetitions
            for (int i = 0; i < items.length - 1; i++) {
                //for each repetition
                for (int j = i + 1; j < items.length; j++) {
                    //if not the same
                    if (items[i] != items[j]) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
