/*
 * Builds and changes the SQLite table for a reflective model. createTable turns the sorted public
 * fields into a CREATE TABLE statement and uses each field's current value on this instance as the
 * column default. dropTable and the delete methods remove the table or its rows, and checkDatabase
 * guards them against a missing connection.
 */
package com.quavonix.database.modelobjects;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavonix.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class TableModel<T extends ModelObject, A> extends ReflectiveModel<T, A> {
    public void createTable(SQLiteDatabase database) {
        if (!checkDatabase(database)) {
            return;
        }

        // Example: class Song with public String songId and int plays = 3 gives CREATE TABLE Song
        // ( plays INTEGER DEFAULT 3, songId TEXT PRIMARY KEY ). A model keyed by id instead ends
        // with id INTEGER PRIMARY KEY AUTOINCREMENT.
        String create_sql = "CREATE TABLE " + getTableName() + " ( ";

        Boolean first = true;
        Boolean skipPrimaryKey = false;

        String primaryKey = getPrimaryKey();

        for(Field field : getSortedFields()) {
            String sqlType = getSqlType(field.getType());

            // The id field is never emitted here; when id is the key, its column is appended after
            // the loop.
            if (sqlType != null && !field.getName().equals("id")) {
                if (first) {
                    first = false;
                }
                else {
                    create_sql += ", ";
                }

                create_sql += field.getName() + " " + sqlType;

                if (!skipPrimaryKey && field.getName().equals(primaryKey)) {
                    skipPrimaryKey = true;
                    create_sql += " PRIMARY KEY";

                    // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so this
                    // override suits integer key fields.
                    if (useAutoIncrement()) {
                        create_sql += " AUTOINCREMENT";
                    }
                }
                else {
                    String defaultValue = null;

                    // A field that cannot be read simply gets no DEFAULT clause.
                    try {
                        defaultValue = getDefaultValue(field);
                    } catch (IllegalAccessException e) {
                    }

                    if (defaultValue != null) {
                        create_sql += " DEFAULT " + defaultValue;
                    }
                }
            }
        }

        // No column took the primary key, either because the key is id or because its field has no
        // SQL type, so the implicit autoincrement id column is added.
        if (!skipPrimaryKey) {
            if (!first) {
                create_sql += ", ";
            }

            create_sql += "id INTEGER PRIMARY KEY AUTOINCREMENT";
        }

        create_sql += " )";

        Log.d("SQL Create", create_sql);

        database.execSQL(create_sql);
    }

    /**
     * IF EXISTS makes dropping a table that was never created a no-op.
     */
    public void dropTable(SQLiteDatabase database) {
        if (!checkDatabase(database)) {
            return;
        }

        database.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    /**
     * Turns the current field value into an SQL literal. Strings are quoted and escaped. Primitives
     * are never null, so they always yield a default.
     */
    public String getDefaultValue(Field field) throws IllegalAccessException {
        String defaultValue = null;

        Object value = readFieldValue(field);

        if (value != null) {
            Class type = field.getType();

            if (type == String.class) {
                defaultValue = DatabaseUtils.sqlEscapeString((String) value);
            }
            else if (type == Integer.class || type == int.class) {
                defaultValue = value + "";
            }
            else if (type == Boolean.class || type == boolean.class) {
                boolean booleanValue = (Boolean) value;

                if (booleanValue) {
                    defaultValue = "1";
                }
                else {
                    defaultValue = "0";
                }
            }
            else if (type == Float.class || type == float.class) {
                defaultValue = value + "";
            }
            else if (type == Double.class || type == double.class) {
                defaultValue = value + "";
            }
            else if (type == Long.class || type == long.class) {
                defaultValue = value + "";
            }
            else if (type == Date.class) {
                // A Date default is stored as epoch milliseconds, as imported dates are.
                defaultValue = ((Date) value).getTime() + "";
            }
            else {
                Log.e("Unknown Type", type.toString());
            }
        }

        return defaultValue;
    }

    /**
     * Returns true for any non-null database, so a closed one is only logged and callers still go
     * ahead.
     */
    public boolean checkDatabase(SQLiteDatabase database) {
        if (database != null) {
            if (!database.isOpen()) {
                Log.e(getClass().getSimpleName(), "Database is Closed");
            }

            return true;
        }
        else {
            Log.e(getClass().getSimpleName(), "Database Not Found");

            return false;
        }
    }

    public boolean useAutoIncrement() {
        return false;
    }

    /**
     * Opens its own connection and closes it in finally, even if the delete throws. whereQuery is
     * appended as raw SQL, so it must be a complete condition with any values already escaped.
     */
    public void deleteWhere(String whereQuery) {
        SQLiteDatabase database = DatabaseHelper.Connection.openDatabase();

        if (checkDatabase(database)) {
            try {
                deleteRows(whereQuery, database);
            } finally {
                DatabaseHelper.Connection.closeDatabase(database);
            }
        }
    }

    public void deleteRows(String whereQuery, SQLiteDatabase database) {
        String delete_sql = "DELETE FROM " + getTableName();

        // A null condition deletes every row of the table.
        if (whereQuery != null) {
            delete_sql += " WHERE " + whereQuery;
        }

        database.execSQL(delete_sql);
    }

}
