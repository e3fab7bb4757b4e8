package com.dradario.mosaic;

/**
 * Plain holder of project data; fields are public and never checked.
 */
public class ProjectInfo {

    public String name;
    public long fileSize;
    public int width;
    public int height;
    public int pieceCount;
    public boolean locked;

}
