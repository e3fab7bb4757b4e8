package com.dradario.puzzle.model.storage;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Describes the entity that performs query in data store.
 */
public abstract class Query {

    //region Fields

    final DataStore owner;

    //endregion

    //region Constructors

    /**
     * Initialize instance.
     *
     * @param owner instance of {@link DataStore}
     */
    public Query(final DataStore owner) {
        // Subclasses reach the store through owner. The connection and SQL arrive with each
        // execute call, so a Query keeps neither.
        this.owner = owner;
    }

    //endregion

    //region Public methods

    /**
     * Executes query through given {@link java.sql.Connection}.
     *
     * @param connection connection to execute query through
     * @param sql        query to execute
     * @return query result
     */
    public abstract Object execute(final Connection connection, final String sql) throws SQLException;

    //endregion
}
