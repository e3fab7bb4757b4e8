/*
 * Null-safe text check: a null sequence and a zero-length sequence both count as empty.
 */
package com.dradario.model;

public class StringUtils
{
    private static String[] emptyStrings = new String[] { };
    private static Object lock = new Object();
    private static char[] chars = null;

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
