/*
 * Mutable pair of two public strings, stored as given.
 */
package com.dradario.mosaic;

public class StringPair {

    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
