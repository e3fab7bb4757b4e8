package com.dradario.mosaic;

/**
 * Fluent holder: most setters return this for chaining. setSeed and setSmooth return void, so they
 * must end a chain. margin has a setter but no getter.
 */
public class GridSettings {

    private float scaleX;
    private float scaleY;

    private int columns;
    private int rows;

    private int margin;
    private int padding;

    private int seed;
    private boolean smooth;

    public float getScaleX() {
        return scaleX;
    }

    public GridSettings setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public float getScaleY() {
        return scaleY;
    }

    public GridSettings setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public int getColumns() {
        return columns;
    }

    public GridSettings setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public int getRows() {
        return rows;
    }

    public GridSettings setRows(int rows) {
        this.rows = rows;
        return this;
    }

    public int getPadding() {
        return padding;
    }

    public GridSettings setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GridSettings setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }
}
