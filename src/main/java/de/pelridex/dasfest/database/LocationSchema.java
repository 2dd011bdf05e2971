package de.pelridex.dasfest.database;

/**
 * Schema for the location database.
 */
class LocationSchema {

    /**
     * Returns the statement to create the location table.
     *
     * @return The SQL statement to create the location table.
     */
    static String createTableSql() {
        // The column names here must match those used by LocationDatabase's insert, query and
        // WHERE clauses. timestamp is an INTEGER and accuracy is a REAL.
        return "CREATE TABLE IF NOT EXISTS locations(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, latitude REAL, longitude REAL, timestamp INTEGER, provider TEXT, satellites INTEGER, accuracy REAL);";
    }

    /**
     * Returns the statement to drop the location table.
     *
     * @return The SQL statement to drop the location table.
     */
    static String dropTableSql() {
        // IF EXISTS lets onUpgrade run even when the table is missing.
        return "DROP TABLE IF EXISTS locations";
    }
}
