/*
 * Worker-thread body for JsonImportModel imports. It runs a DatabaseTask's loadRecords inside one
 * SQLite transaction, then posts a MainThreadDelivery to the main looper, so the database is
 * released and onResult runs on the main thread. Every row written by one import commits or rolls
 * back together.
 */
package com.quavonix.database.modelobjects;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.pelnenia.pelnenia.AppDelegate;

import java.util.List;

class TransactionTask implements Runnable {
    final JsonImportModel owner;
    final SQLiteDatabase database;
    final DatabaseTask task;

    TransactionTask(JsonImportModel owner, SQLiteDatabase database, DatabaseTask task) {
        this.owner = owner;

        this.database = database;

        this.task = task;
    }

    @Override
    public void run() {
        database.beginTransaction();

        // If loadRecords throws, the transaction still ends, rolled back, and no result is
        // delivered.
        List<Object> record;
        try {
            record = task.loadRecords(database);

            // Commits whatever loadRecords wrote.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // AppDelegate supplies the application context whose main looper receives the delivery.
        Handler mainHandler = new Handler(AppDelegate.getAppContext().getMainLooper());

        mainHandler.post(new MainThreadDelivery(this, record));
    }
}
