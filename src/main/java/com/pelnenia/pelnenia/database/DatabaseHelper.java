/*
 * Opens the app's SQLite database at version 1 through the library base class and keeps a single
 * Settings table in it. An upgrade drops that table and creates it again, so any stored settings
 * are lost.
 */
package com.pelnenia.pelnenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnenia.pelnenia.database.modelobjects.Settings;

public class DatabaseHelper extends com.quavonix.database.DatabaseHelper {
	public DatabaseHelper(Context context) {
		super(context, "WinterIsComingDB", null, 1);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        new Settings().createTable(db);
    }

	// Called when database needs to be upgraded.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Settings settings = new Settings();
        settings.dropTable(db);
        onCreate(db);
	}
}
