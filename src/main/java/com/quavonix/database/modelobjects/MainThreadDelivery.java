/*
 * Posted to the main thread once a TransactionTask finishes. It first releases the task's database
 * through DatabaseHelper, then passes the result list to the task's onResult.
 */
package com.quavonix.database.modelobjects;

import com.quavonix.database.DatabaseHelper;

import java.util.List;

class MainThreadDelivery implements Runnable {
    final TransactionTask task;
    final List results;

    MainThreadDelivery(TransactionTask task, List results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        DatabaseHelper.Connection.closeDatabase(task.database);
        task.task.onResult(results);
    }
}
