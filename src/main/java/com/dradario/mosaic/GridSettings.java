/*
 * Holds a grid's position, column and row counts, margin, piece index, orientation and lock flag.
 * Every setter stores its value unchecked, so zero or negative counts pass straight through.
 */
package com.dradario.mosaic;

/**
 * Fluent holder: most setters return this for chaining. setOrientation and setLocked return void,
 * so they must end a chain. margin has a setter but no getter.
 */
public class GridSettings {

    private float x;
    private float y;

    private int columns;
    private int rows;

    private int margin;
    /**
     * pieceIndex is kept as given; nothing here checks it against columns times rows.
     */
    private int pieceIndex;

    /**
     * orientation is a bare int; any value set is returned unchanged by getOrientation.
     */
    private int orientation;
    /**
     * locked stays false until setLocked is called.
     */
    private boolean locked;

    public float getX() {
        return x;
    }

    public GridSettings setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public GridSettings setY(float y) {
        this.y = y;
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

    public int getPieceIndex() {
        return pieceIndex;
    }

    public GridSettings setPieceIndex(int pieceIndex) {
        this.pieceIndex = pieceIndex;
        return this;
    }

    public GridSettings setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
