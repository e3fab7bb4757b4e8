package com.dradario.puzzle.model.storage;

/**
 * Class for simple generating of SQL statements.
 */
public class SqlBuilder {

    //region Fields

    final StringBuilder sql;

    //endregion

    //region Constructors

    /**
     * Initialize instance.
     */
    public SqlBuilder() {
        sql = new StringBuilder();
    }

    //endregion

    //region Public methods

    /**
     * Generate "select" query.
     */
    public SqlBuilder select() {
        // Each clause ends with a space so the next call can be appended directly. The where
        // clauses end without one, so they must come last.
        sql.append("SELECT")
           .append(" ")
           .append("*")
           .append(" ");
        return this;
    }

    /**
     * Added "from" and name of table in which we want search.
     */
    public SqlBuilder from(final String tableName) {
        sql.append("FROM")
           .append(" ")
           .append(tableName)
           .append(" ");
        return this;
    }

    /**
     * Added "where" part.
     *
     * @param name  name of column
     * @param value value that exist in column
     */
    public SqlBuilder where(final String name, final String value) {
        // The value is escaped and quoted, but the name is inserted verbatim. A null value becomes
        // name='null', which is a string comparison.
        sql.append("WHERE")
           .append(" ")
           .append(name)
           .append("=")
           .append("'")
           .append(escape(value))
           .append("'");
        return this;
    }

    /**
     * Added "where" part, but searching by "like".
     *
     * @param name  name of column
     * @param value value that exist in column
     */
    public SqlBuilder whereLike(final String name, final String value) {
        // The value is wrapped in %, so it matches anywhere in the column. Any % or _ inside value
        // still acts as a wildcard.
        sql.append("WHERE")
           .append(" ")
           .append(name)
           .append(" LIKE ")
           .append("'%")
           .append(escape(value))
           .append("%'");
        return this;
    }

    /**
     * Added "where" part which checks that the column "is not" the given value.
     *
     * @param name  name of column
     * @param value what we need to check to be different
     */
    public SqlBuilder whereIsNot(final String name, final String value) {
        // Emits name IS NOT 'value', with the value escaped and quoted.
        sql.append("WHERE")
           .append(" ")
           .append(name)
           .append(" IS NOT ")
           .append("'")
           .append(escape(value))
           .append("'");
        return this;
    }

    /**
     * Added "where" constraint with "AND".
     *
     * @param names  names of columns
     * @param values values that exist in columns
     */
    public SqlBuilder whereAllEqual(final String[] names, final String values[]) {

        // Names and values are paired by position and the loop runs over values.length, so names
        // needs at least as many entries. Empty arrays leave a bare WHERE. Example: {"a","b"} with
        // {"1","2"} gives WHERE a='1' AND b='2'.
        sql.append("WHERE");

        for (int i = 0; i < values.length; i++) {
            sql.append(" ")
               .append(names[i])
               .append("=")
               .append("'")
               .append(escape(values[i]))
               .append("'");

            // AND goes only between terms, never after the last one.
            if (i != (values.length - 1)) {
                sql.append(" ")
                   .append("AND")
                   .append(" ");
            }
        }

        return this;
    }

    /**
     * Generate "delete" query.
     */
    public SqlBuilder delete() {
        sql.append("DELETE")
           .append(" ");
        return this;
    }

    /**
     * Generate "insert" query.
     */
    public SqlBuilder insert() {
        sql.append("INSERT")
           .append(" ");
        return this;
    }

    /**
     * Added part "into table_name (col0,col1,...)".
     */
    public SqlBuilder into(final String tableName, String... columns) {
        sql.append("INTO")
           .append(" ")
           .append(tableName)
           .append(" (");

        for (int i = 0; i < columns.length; i++) {
            sql.append(columns[i])
               .append(",");
        }

        // Drops the comma after the last column, so at least one column is required. Example:
        // into("t", "a", "b") gives INTO t (a,b).
        sql.deleteCharAt(sql.lastIndexOf(","))
           .append(") ");

        return this;
    }

    /**
     * Added "values (?,?,?,...)" depending amount of variables.
     */
    public SqlBuilder values(final int amount) {
        sql.append("VALUES")
           .append(" (");

        for (int i = 0; i < amount; i++) {
            sql.append("?,");
        }

        // Removes the trailing comma. Example: values(3) gives VALUES (?,?,?), so amount must be
        // at least 1.
        sql.deleteCharAt(sql.lastIndexOf(","))
           .append(") ");

        return this;
    }

    public String build() {
        // trim removes the space left by the last clause.
        return sql.toString().trim();
    }

    //endregion

    //region Private methods

    /**
     * Doubles single quotes so a value cannot break out of its quoted literal.
     */
    private static String escape(final String value) {
        return value == null ? null : value.replace("'", "''");
    }

    //endregion
}
