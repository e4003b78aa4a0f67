/*
 * Database work: loadRecords runs in a transaction, and onResult gets its list.
 */
package com.quavonix.database.modelobjects;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

interface DatabaseTask {
    List<Object> loadRecords(SQLiteDatabase database);
    void onResult(List<Object> elementList);
}
