/*
 * Wraps three SQLite tables: puzzles (one row per level, with its started and deleted flags and
 * the settings of its current game), pieces (the board of an unfinished game) and results (time,
 * last score and best score per level and piece count). Every public method goes through run(),
 * which takes the shared lock, opens a connection, creates the schema on this instance's first
 * successful call, runs one Call and closes the connection. Call binds its values as parameters
 * and returns either an update count or an Array built by read(). first() and rows() reduce that
 * to one value or a typed list, turning failures into null or an empty list.
 */
package com.dradario.puzzle.model.storage;

import com.badlogic.gdx.utils.Array;
import com.dradario.addons.Addon;
import com.dradario.game.PlatformCallbacks;
import com.dradario.game.PuzzleGame;
import com.dradario.game.board.Piece;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.GridSettings;
import com.dradario.mosaic.ProjectInfo;
import com.dradario.mosaic.ShapeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The game's one SQLite store: the levels of every category, the pieces of unfinished boards and
 * the results. Each call takes a new connection from the platform (getValue(1)) and closes it; the
 * tables are made and the built-in levels seeded on the first call, never in the constructor,
 * which runs before libGDX starts.
 */
public class DataStore {

    //region Fields

    /**
     * Shared by every instance: SaveThread and SnapshotSync use their own on other threads.
     */
    private static final Object LOCK = new Object();

    // puzzles: one row a level, listed in insertion (rowid) order.
    static final Column NAME = new Column(1, "name");
    static final Column PREVIEW = new Column(2, "preview");
    static final Column CATEGORY = new Column(3, "category");
    /**
     * Indexes are 1-based ResultSet positions in CREATE TABLE order: started and deleted sit at 4
     * and 5, so pieces, rotate and shape are at 6, 7 and 8.
     */
    static final Column PIECES = new Column(6, "pieces");
    static final Column ROTATE = new Column(7, "rotate");
    static final Column SHAPE = new Column(8, "shape");
    // pieces: one row a piece on a saved board; results: one row a level and piece count.
    static final Column LEVEL = new Column(1, "level");
    /**
     * In both the pieces and the results table, position 2 is "pieces", the piece count; position
     * 1 is level in pieces and name in results.
     */
    static final Column SIZE = new Column(2, "pieces");
    static final Column PIECE = new Column(3, "piece");
    static final Column X = new Column(4, "x");
    static final Column Y = new Column(5, "y");
    static final Column ORIENTATION = new Column(6, "orientation");
    static final Column LOCKED = new Column(7, "locked");
    /**
     * TIME, SCORE and BEST index the results table, which shares NAME at 1 and SIZE at 2.
     */
    static final Column TIME = new Column(3, "time");
    static final Column SCORE = new Column(4, "score");
    static final Column BEST = new Column(5, "best");

    /**
     * Three placeholders fill name, preview and category; started, deleted and the game settings
     * take their table default of 0.
     */
    static final String INSERT_LEVEL = new SqlBuilder().insert()
            .into("puzzles", NAME.name, PREVIEW.name, CATEGORY.name).values(3).build();

    private final PlatformCallbacks platform;
    /**
     * Set only after create() has finished without error on this instance; until then every run()
     * retries the schema step. Read and written under LOCK.
     */
    private boolean created;

    //endregion

    //region Constructors

    public DataStore(final PlatformCallbacks platform) {
        this.platform = platform;
    }

    //endregion

    //region Public methods

    /**
     * Registers the addon's pictures under its index string, once.
     */
    public void addAddon(final Addon addon) {
        String path = "Sample Jigsaw/addons/" + addon.index + "/";
        // Any non-deleted row for the addon's index means it is registered already, so a second
        // call adds nothing. For index 4 with 3 pictures it inserts Sample Jigsaw/addons/4/1 to
        // /3, each with its prev/ path.
        if (getProjects("" + addon.index).size == 0) {
            for (int i = 1; i <= addon.pictures; i++) {
                run(new Call(path + i, path + "prev/" + i, "" + addon.index), INSERT_LEVEL);
            }
        }
    }

    /**
     * Adds a level after the last one of its category. Throws when it could not be written.
     */
    public void save(final String image, final String preview, final String category) {
        // run returns null for a missing connection or an SQL error; a successful insert returns
        // its row count instead.
        if (run(new Call(image, preview, category), INSERT_LEVEL) == null) {
            throw new IllegalStateException("not saved: " + image);
        }
    }

    /**
     * Lists are read afresh on every call, so there is no cached list to refresh.
     */
    public void resetCategory(final String category) {
    }

    /**
     * Preview paths (card textures) of the category's levels, in order.
     */
    public Array<String> getPackItems(final String category) {
        // rowid order is insertion order, so levels added by save() list after those seeded
        // earlier.
        return rows(new Call(category), "SELECT preview FROM puzzles WHERE category=? AND deleted=0 ORDER BY rowid");
    }

    /**
     * Level names (the picture a level cuts) of the category, in the same order.
     */
    public Array<String> getProjects(final String category) {
        // Same filter and order as getPackItems, so index i in both lists names the same level.
        return rows(new Call(category), "SELECT name FROM puzzles WHERE category=? AND deleted=0 ORDER BY rowid");
    }

    public Array<Array<String>> getProjectsByCategory(final Array<String> categories) {
        Array<Array<String>> projects = new Array<Array<String>>();
        for (String category : categories) {
            // One list per category, in the given order; an unknown category gives an empty list.
            projects.add(getProjects(category));
        }
        return projects;
    }

    public String getCategoryOf(final String name) {
        return (String) first("SELECT category FROM puzzles WHERE name=?", name);
    }

    /**
     * Level name for a preview path (a level name gives itself).
     */
    public String getLevelName(final String id) {
        // Matching either column lets a preview path or a level name resolve; an unknown id is
        // returned unchanged.
        Object name = first("SELECT name FROM puzzles WHERE preview=? OR name=?", id, id);
        return name != null ? (String) name : id;
    }

    /**
     * The preview shown in the hint frame, or the level itself.
     */
    public String getImagePath(final String name) {
        Object preview = first("SELECT preview FROM puzzles WHERE name=?", name);
        return preview != null ? (String) preview : name;
    }

    /**
     * -1: never started; 0..99: unfinished (share of pieces locked in place); 100: finished. Takes
     * a level name or its preview path.
     */
    public int getProgress(final String id) {
        String name = getLevelName(id);
        // equals() keeps a null started value from throwing; anything but 1 means no game is
        // underway, so the results alone decide between 100 and -1.
        if (!Integer.valueOf(1).equals(first("SELECT started FROM puzzles WHERE name=?", name))) {
            return isCompleted(name) ? 100 : -1;
        }
        // 12 locked pieces of 36 give ROUND(33.33) = 33. With no saved pieces SUM is null, so
        // progress reads 0.
        Object progress = first("SELECT ROUND(100.0 * SUM(locked) / MAX(pieces)) FROM pieces WHERE level=?", name);
        return progress != null ? ((Number) progress).intValue() : 0;
    }

    public int getPieceCount(final String name) {
        return setting(name, PIECES);
    }

    public boolean isRotateEnabled(final String name) {
        return setting(name, ROTATE) == 1;
    }

    public ShapeType getShape(final String name) {
        // The stored number is an ordinal; a value at or beyond the enum's length throws
        // ArrayIndexOutOfBoundsException.
        return ShapeType.values()[setting(name, SHAPE)];
    }

    /**
     * Begins a new game of the level with the settings just chosen: its saved pieces go.
     */
    public void markStarted(final String name) {
        GameSettings settings = new GameSettings();
        // The board is cleared first, so setting() finds no pieces rows and falls back to the
        // values written next.
        clearPieces(name);
        run(new Call(settings.getPieces(), settings.getRotate() ? 1 : 0, settings.getType().ordinal(), name),
                "UPDATE puzzles SET started=1, pieces=?, rotate=?, shape=? WHERE name=?");
    }

    /**
     * Hides a level (a deleted own photo) from the lists.
     */
    public void setDeleted(final String name, final boolean deleted) {
        run(new Call(deleted ? 1 : 0, name), "UPDATE puzzles SET deleted=? WHERE name=?");
    }

    public void clearPieces(final String name) {
        run(new Call(name), "DELETE FROM pieces WHERE level=?");
    }

    /**
     * Stores one piece of the board, by its centre.
     */
    public void savePiece(final Piece piece, final String pack, final String name, final int pieces) {
        // Centres are stored: a piece at x 100 with width 40 is saved at x 120. The nine values
        // fill the nine placeholders in column order.
        run(new Call(name, pieces, piece.getPieceIndex(), piece.getX() + piece.getWidth() / 2,
                        piece.getY() + piece.getHeight() / 2, piece.getOrientation(), piece.isLocked() ? 1 : 0,
                        piece.getShapeType(), piece.isMovable() ? 1 : 0),
                new SqlBuilder().insert().into("pieces", LEVEL.name, SIZE.name, PIECE.name, X.name, Y.name,
                        ORIENTATION.name, LOCKED.name, SHAPE.name, ROTATE.name).values(9).build());
    }

    /**
     * One entry a saved piece: its index, centre, orientation and lock. Empty when there is none.
     */
    public Array<GridSettings> getSavedPieces(final String name) {
        return rows(new Call(name) {
            @Override
            Object read(final ResultSet row) throws SQLException {
                // Reads by position, so SELECT * relies on the pieces table keeping its CREATE
                // order.
                GridSettings settings = new GridSettings().setPieceIndex(row.getInt(PIECE.index))
                        .setX(row.getFloat(X.index)).setY(row.getFloat(Y.index));
                settings.setOrientation(row.getInt(ORIENTATION.index));
                settings.setLocked(row.getInt(LOCKED.index) == 1);
                return settings;
            }
        }, "SELECT * FROM pieces WHERE level=?");
    }

    /**
     * Keyed by name and piece count; the best score is kept.
     */
    public void saveProject(final ProjectInfo info) {
        // The lock spans read, delete and insert, so no other thread can interleave; the nested
        // run() calls take the same monitor again, which Java's reentrant monitors allow.
        synchronized (LOCK) {
            ProjectInfo old = project(info.name, info.pieces);
            run(new Call(info.name, info.pieces), "DELETE FROM results WHERE name=? AND pieces=?");
            // Delete then insert keeps one row per name and piece count. With an old best of 800
            // and a new score of 650, the row holds score 650 and best 800.
            run(new Call(info.name, info.pieces, info.time, info.score,
                            old != null ? Math.max(old.best, info.score) : info.score),
                    new SqlBuilder().insert().into("results", NAME.name, SIZE.name, TIME.name, SCORE.name,
                            BEST.name).values(5).build());
        }
    }

    /**
     * The record of the level's game of gridSize * gridSize pieces, or null.
     */
    public ProjectInfo findProject(final String name, final int gridSize) {
        // A gridSize of 6 looks up the 36-piece record.
        return project(name, gridSize * gridSize);
    }

    /**
     * Never null: score is the last score, best the best one.
     */
    public ProjectInfo getProjectInfo(final String name, final int pieces) {
        ProjectInfo info = project(name, pieces);
        return info != null ? info : new ProjectInfo();
    }

    /**
     * Finished games of that piece count, 0 for every count.
     */
    public int getCompletedCount(final int pieces) {
        // A pieces value of 0 counts finished games of every size; a best above 0 marks a game as
        // finished.
        Object count = pieces == 0 ? first("SELECT COUNT(*) FROM results WHERE best>0")
                : first("SELECT COUNT(*) FROM results WHERE best>0 AND pieces=?", pieces);
        return count != null ? (Integer) count : 0;
    }

    /**
     * Finished levels of the category.
     */
    public int getCompletedCount(final String category) {
        int count = 0;
        // One query per level; a level counts once, however many piece counts it was finished at.
        for (String name : getProjects(category)) {
            count += isCompleted(name) ? 1 : 0;
        }
        return count;
    }

    public boolean isCompleted(final String name) {
        Object best = first("SELECT MAX(best) FROM results WHERE name=?", name);
        // MAX over no rows gives null, which reads as not completed.
        return best != null && (Integer) best > 0;
    }

    /**
     * Finished games of built-in levels; score and best both hold the best score.
     */
    public Array<ProjectInfo> getResults() {
        return results(new Array<String>(PuzzleGame.categories));
    }

    public Array<ProjectInfo> getAddonResults() {
        return results(PuzzleGame.addonIds);
    }

    //endregion

    //region Private methods

    private ProjectInfo project(final String name, final int pieces) {
        Array<ProjectInfo> rows = rows(new ResultRow(name, pieces), "SELECT * FROM results WHERE name=? AND pieces=?");
        return rows.size > 0 ? rows.first() : null;
    }

    private Array<ProjectInfo> results(final Array<String> categories) {
        Array<ProjectInfo> results = new Array<ProjectInfo>();
        for (String category : categories) {
            // best is selected twice, so ResultRow's SCORE position (4) reads the best score as
            // well; the JOIN keeps only results of levels in that category.
            results.addAll(this.<ProjectInfo>rows(new ResultRow(category), "SELECT results.name, results.pieces,"
                    + " results.time, results.best, results.best FROM results JOIN puzzles"
                    + " ON puzzles.name=results.name WHERE puzzles.category=? AND results.best>0"));
        }
        return results;
    }

    /**
     * A setting of the saved game: from its pieces, else from markStarted.
     */
    private int setting(final String name, final Column column) {
        // Rows written by savePiece take priority over the puzzles row; no value in either table
        // gives 0.
        Object value = first("SELECT " + column.name + " FROM pieces WHERE level=?", name);
        if (value == null) {
            value = first("SELECT " + column.name + " FROM puzzles WHERE name=?", name);
        }
        return value != null ? (Integer) value : 0;
    }

    private Object first(final String sql, final Object... values) {
        // Column 1 of the first row, or null when there are no rows or the query failed.
        Array<Object> rows = rows(new Call(values), sql);
        return rows.size > 0 ? rows.first() : null;
    }

    @SuppressWarnings("unchecked")
    private <T> Array<T> rows(final Call call, final String sql) {
        Object rows = run(call, sql);
        // An update's Integer count and a failed run's null both give an empty list, so callers
        // can iterate without checks.
        return rows instanceof Array ? (Array<T>) rows : new Array<T>();
    }

    /**
     * Runs the query on a new connection and closes it. Null when there is no connection or the
     * query failed.
     */
    private Object run(final Query query, final String sql) {
        // One connection at a time across all instances; the schema step runs under the same lock.
        synchronized (LOCK) {
            Connection connection = (Connection) platform.getValue(1);
            if (connection == null) {
                return null;
            }
            try {
                // created is set only after create() returns, so a schema step that throws is
                // retried on the next call.
                if (!created) {
                    create(connection);
                    created = true;
                }
                return query.execute(connection, sql);
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The connection closes in finally, whether the query returned, threw, or the
                // schema step failed.
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes the tables and, when there are none, the built-in levels: gfx/category/n.jpg with the
     * preview gfx/category/prev/n.jpg, n = 1..10.
     */
    private void create(final Connection connection) throws SQLException {
        new Call().execute(connection, "CREATE TABLE IF NOT EXISTS puzzles (name TEXT, preview TEXT, category TEXT,"
                + " started INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, pieces INTEGER DEFAULT 0,"
                + " rotate INTEGER DEFAULT 0, shape INTEGER DEFAULT 0)");
        new Call().execute(connection, "CREATE TABLE IF NOT EXISTS pieces (level TEXT, pieces INTEGER,"
                + " piece INTEGER, x REAL, y REAL, orientation INTEGER, locked INTEGER, shape INTEGER, rotate INTEGER)");
        new Call().execute(connection, "CREATE TABLE IF NOT EXISTS results (name TEXT, pieces INTEGER,"
                + " time INTEGER, score INTEGER, best INTEGER)");
        // Seeding is skipped once the first category has any row, deleted or not, so the built-in
        // levels go in only once.
        if (((Array) new Call(PuzzleGame.categories[0]).execute(connection,
                "SELECT name FROM puzzles WHERE category=?")).size == 0) {
            for (String category : PuzzleGame.categories) {
                // Ten levels per category, for example gfx/<category>/3.jpg with
                // gfx/<category>/prev/3.jpg.
                for (int n = 1; n <= 10; n++) {
                    new Call("gfx/" + category + "/" + n + ".jpg", "gfx/" + category + "/prev/" + n + ".jpg",
                            category).execute(connection, INSERT_LEVEL);
                }
            }
        }
    }

    //endregion

    //region Queries

    /**
     * One statement with its values as parameters. An update gives its row count, a select an
     * Array of what read makes of each row (the first column by default).
     */
    class Call extends Query {

        final Object[] values;

        Call(final Object... values) {
            super(DataStore.this);
            this.values = values;
        }

        @Override
        public Object execute(final Connection connection, final String sql) throws SQLException {
            PreparedStatement statement = connection.prepareStatement(sql);
            try {
                // JDBC parameters are 1-based, so values[0] fills the first placeholder.
                for (int i = 0; i < values.length; i++) {
                    statement.setObject(i + 1, values[i]);
                }
                // Any statement not starting with SELECT, such as CREATE, INSERT, UPDATE or
                // DELETE, returns its update count as an Integer.
                if (!sql.startsWith("SELECT")) {
                    return statement.executeUpdate();
                }
                ResultSet rows = statement.executeQuery();
                Array<Object> result = new Array<Object>();
                while (rows.next()) {
                    result.add(read(rows));
                }
                rows.close();
                return result;
            } finally {
                // The statement closes even when binding or reading throws.
                statement.close();
            }
        }

        Object read(final ResultSet row) throws SQLException {
            return row.getObject(1);
        }
    }

    /**
     * A results row: name, pieces, time, score and best.
     */
    class ResultRow extends Call {

        ResultRow(final Object... values) {
            super(values);
        }

        @Override
        Object read(final ResultSet row) throws SQLException {
            // Reads the results layout by position; the join query in results() lists its five
            // columns in the same order.
            ProjectInfo info = new ProjectInfo();
            info.name = row.getString(NAME.index);
            info.pieces = row.getInt(SIZE.index);
            info.time = row.getLong(TIME.index);
            info.score = row.getInt(SCORE.index);
            info.best = row.getInt(BEST.index);
            return info;
        }
    }

    //endregion
}
