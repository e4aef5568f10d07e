/*
 * Holds a single shared static string that starts out null.
 */
package com.lorvevia.library.player;

public class C {
    public static String ReferenceKey = null;
}
