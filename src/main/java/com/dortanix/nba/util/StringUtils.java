/*
 * Null-tolerant emptiness check: null and "" count as empty, while a blank " " does not.
 */
package com.dortanix.nba.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
