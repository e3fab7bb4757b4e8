/*
 * Pairs a column index with its name for the storage package.
 */
package com.dradario.puzzle.model.storage;

class Column {

    int index;
    String name;

    public Column(final int index, final String name) {
        this.index = index;
        this.name = name;
    }

}
