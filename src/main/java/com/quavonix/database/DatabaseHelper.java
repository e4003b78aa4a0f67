package com.quavonix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for the app's database helper. Creating one makes it the helper that Connection opens, so
 * the app makes it once at start, before any model is queried.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper helper;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The newest helper replaces any earlier one for every Connection call. The static field
        // keeps it reachable.
        helper = this;
    }

    /**
     * Shares the helper's writable database between callers. Every openDatabase must be paired with
     * one closeDatabase; the database is closed only when the last open has been closed. Imports
     * open it on the main thread and close it from a worker's result, so both methods are
     * synchronized.
     */
    public static class Connection {
        private static int openCount = 0;

        /**
         * Returns null, and counts nothing, when no helper has been created.
         */
        public static synchronized SQLiteDatabase openDatabase() {
            if (helper == null) {
                return null;
            }

            SQLiteDatabase database = helper.getWritableDatabase();
            // Counted only after getWritableDatabase returns, so an open that throws leaves the
            // count unchanged.
            openCount++;

            return database;
        }

        public static synchronized void closeDatabase(SQLiteDatabase database) {
            // Every close must follow an open. At 0 the passed database is closed, and it is the
            // helper's shared one.
            openCount--;

            if (openCount == 0) {
                database.close();
            }
        }
    }
}
