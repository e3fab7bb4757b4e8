/*
 * Data holder for one pack entry, its cost, in-app name and resolved addons.
 */
package com.dradario.addons;

import com.badlogic.gdx.utils.Array;

public class AddonPack {

    public int index;
    public String name;
    public String inappName;
    public int packs;
    public int pictures;
    public float size;
    public String cost;
    public Array<Addon> addons;

}
