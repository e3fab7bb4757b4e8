/*
 * Plain data holder with public mutable fields and no behaviour.
 */
package com.dradario.mosaic;

public class ProjectInfo {

    public String name;
    public long time;
    public int pieces;
    public int score;
    public int best;
    public boolean custom;

}
