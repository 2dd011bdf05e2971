package de.pelridex.dasfest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import de.pelridex.dasfest.tracking.LocationPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Provides access to the location database.
 */
public class LocationDatabase extends SQLiteOpenHelper {
    private static final String TAG = LocationDatabase.class.getSimpleName();

    /**
     * Lazily created singleton, so every caller shares one helper, one database handle and one
     * open count.
     */
    private static volatile LocationDatabase instance = null;
    /**
     * Number of callers between openDatabase and releaseDatabase. The handle is closed only when
     * this drops back to 0, so each openDatabase call needs exactly one matching releaseDatabase.
     */
    private volatile int openCount = 0;
    private SQLiteDatabase database = null;

    /**
     * Creates a new instance.
     *
     * @param context The application context.
     */
    private LocationDatabase(Context context) {
        // Schema version 2. Raising it runs onUpgrade, which drops all stored locations.
        super(context,
                "dasfest_database.db",
                null,
                2);
    }

    /**
     * Returns a singleton instance of the location database.
     *
     * @param context The application context.
     * @return A location database instance.
     */
    public static LocationDatabase getInstance(Context context) {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating a helper.
        if (instance == null) {
            synchronized (LocationDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton holds no reference to the
                    // caller's own context.
                    instance = new LocationDatabase(
                            context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Returns a list of all stored locations of the given parameters.
     *
     * @param where            The where condition of the query.
     * @param selectionArgs The arguments of the selection.
     * @return A list of stored locations.
     */
    private List<LocationPoint> queryLocations(String where,
                                               String[] selectionArgs) {

        SQLiteDatabase database = openDatabase();
        List<LocationPoint> locationList = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Rows come back oldest first. The column names must match those created in
            // LocationSchema.
            cursor = database.query("locations",
                    new String[]{"latitude", "longitude", "timestamp",
                            "provider", "satellites", "accuracy"},
                    where,
                    selectionArgs,
                    null,
                    null,
                    "timestamp ASC");

            while (cursor.moveToNext()) {
                locationList.add(new LocationPoint(
                        cursor.getDouble(cursor.getColumnIndex(
                                "latitude")),
                        cursor.getDouble(cursor.getColumnIndex(
                                "longitude")),
                        cursor.getLong(cursor.getColumnIndex(
                                "timestamp")),
                        cursor.getString(cursor.getColumnIndex(
                                "provider")),
                        cursor.getInt(cursor.getColumnIndex(
                                "satellites")),
                        cursor.getFloat(cursor.getColumnIndex(
                                "accuracy"))));
            }
        } catch (NullPointerException | IllegalStateException e) {
            // A failed query returns the rows read before the failure, or an empty list. Callers
            // never get null.
            e.printStackTrace();
        } finally {
            // Closed and released in finally, so the open count is decremented even when the query
            // throws.
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase(database);
        }

        return locationList;
    }

    /**
     * Decrements the open count and closes the database once the count
     * reaches 0.
     *
     * @param database The database instance.
     */
    private synchronized void releaseDatabase(SQLiteDatabase database) {
        openCount--;

        // The null check covers the case where openDatabase could not obtain a handle.
        if (openCount == 0 && database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Stores the given location with the given user ID.
     *
     * @param userId    The ID of the user current location.
     * @param latitude  The latitude of the current location.
     * @param longitude The longitude of the current location.
     * @param timestamp The current time stamp.
     * @param provider  The location provider
     * @param satCount  The satellite count.
     * @param accuracy  The accuracy of the location.
     */
    private void insertLocation(final String userId,
                                final double latitude,
                                final double longitude,
                                final long timestamp,
                                final String provider,
                                final int satCount,
                                final float accuracy) {

        // uid is written here but never read back. Queries only use it in their WHERE clause.
        ContentValues values = new ContentValues();

        values.put("uid", userId);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("timestamp", timestamp);
        values.put("provider", provider);
        values.put("satellites", satCount);
        values.put("accuracy", accuracy);

        SQLiteDatabase database = openDatabase();

        try {
            database.insert("locations", null, values);
            Log.d(TAG,
                    "Location saved (" +
                            "userId = " + userId +
                            ", latitude = " + latitude +
                            ", longitude = " + longitude +
                            ", timestamp = " + timestamp +
                            ", provider = " + provider +
                            ", satellites = " + satCount +
                            ", accuracy = " + accuracy +
                            ").");
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            releaseDatabase(database);
        }
    }

    /**
     * Opens the database on demand and returns the instance.
     *
     * @return An instance of the database.
     */
    private synchronized SQLiteDatabase openDatabase() {
        // Counted before the open attempt. The release in each caller's finally then balances it
        // even if opening fails.
        openCount++;

        try {
            // Reuses the shared handle. It is reopened only after the last release has closed it.
            if (database == null || !database.isOpen()) {
                database = getWritableDatabase();
            }
        } catch (IllegalStateException | SQLiteException e) {
            // On failure the previous field value, either null or a closed handle, is returned.
            // Callers catch the resulting NullPointerException or IllegalStateException.
            e.printStackTrace();
        }

        return database;
    }

    /**
     * Returns a list of all stored locations with the given parameters.
     *
     * @param userId The ID of the user.
     * @param since  The minimum timestamp of the query.
     * @return A list of locations matching the given parameters.
     */
    public List<LocationPoint> getLocationsSince(String userId, long since) {
        // since == 0 means no lower bound. Any other value is an inclusive bound in the same units
        // as the stored timestamps.
        String where = "uid = ?";
        String[] selectionArgs;

        // no min timestamp?
        if (since == 0) {
            selectionArgs = new String[]{userId};
        } else {
            where += " AND timestamp >= ? ";
            // Arguments are bound as text. The INTEGER affinity of the timestamp column makes
            // SQLite compare them numerically.
            selectionArgs = new String[]{
                    userId, String.valueOf(since)
            };
        }

        return queryLocations(where, selectionArgs);
    }

    /**
     * Returns a list of all stored locations with the given parameters.
     *
     * @param userId The ID of the user.
     * @param date   Specifies a day. All locations of this day are returned.
     * @return A list of locations matching the given parameters.
     */
    public List<LocationPoint> getLocationsOfDay(String userId, Calendar date) {
        // The caller's Calendar is changed in place. Afterwards it holds the start of the next
        // day. With a null date, every location of the user is returned and no accuracy filter
        // applies.
        String where = "uid = ?";
        String[] selectionArgs;

        // no day given?
        if (date == null) {
            selectionArgs = new String[]{userId};
        } else {
            // set time of day to 00:00:00
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            // get time in milliseconds
            long start = date.getTimeInMillis();

            // add one day
            date.add(Calendar.DAY_OF_YEAR, 1);

            // get time in milliseconds
            long end = date.getTimeInMillis();

            // only locations with an accuracy of at most 20
            where += " AND timestamp >= ? AND timestamp < ? AND accuracy <= ? ";

            // The window is half-open, [start, end), with end the start of the next day. The
            // bound "20.0" compares numerically against the REAL accuracy column.
            selectionArgs = new String[]{userId,
                    String.valueOf(start),
                    String.valueOf(end),
                    Float.toString(20.0F)
            };
        }

        return queryLocations(where, selectionArgs);
    }

    /**
     * Deletes all stored locations.
     */
    public void deleteAllLocations() {
        // Deletes the rows of every user, not just one.
        final SQLiteDatabase database = openDatabase();

        try {
            database.delete("locations", null, null);
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            releaseDatabase(database);
        }
    }

    /**
     * Stores the user current location in the database with the given
     * parameters.
     *
     * @param userId    The ID of the user current location.
     * @param location  The current location to store.
     * @param provider  The location provider.
     * @param timestamp The time stamp of the user current location.
     * @param satCount  The satellite count.
     */
    public void saveLocation(String userId, Location location, String provider,
                             long timestamp, int satCount) {

        // insert user current location in database
        insertLocation(userId,
                location.getLatitude(),
                location.getLongitude(),
                timestamp,
                provider,
                satCount,
                location.getAccuracy());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS keeps this harmless if the table already exists.
        sqLiteDatabase.execSQL(LocationSchema.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
        Log.d(TAG, String.format("onUpgrade(%s -> %s)",
                oldVersion,
                newVersion));

        // Every upgrade discards all stored locations rather than migrating them.
        sqLiteDatabase.execSQL(LocationSchema.dropTableSql());
        onCreate(sqLiteDatabase);
    }
}
