/*
 * Plain data holder for one addon entry read from JSON.
 */
package com.dradario.addons;

public class Addon {

    public int index;
    public float size;
    public String name;
    public int pictures;
    public String url;

}
