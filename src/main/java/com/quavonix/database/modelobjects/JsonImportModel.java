/*
 * Imports JSON into the model's table as upserts. importElement sends arrays and objects to tasks
 * that run on a worker thread inside one transaction. Each JSON object is merged with optional
 * global values, matched to an existing row by its primary key, converted field by field to
 * ContentValues, and then updated or inserted. Public no-op hooks let subclasses veto or take over
 * single fields, add columns, and react per record and per array. Completion listeners get the
 * results once the transaction ends.
 */
package com.quavonix.database.modelobjects;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavonix.database.DatabaseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class JsonImportModel<T extends ModelObject, A> extends ModelBase<T, A> {

    /**
     * With no database, the task's onResult gets null at once on the calling thread. Otherwise a
     * new thread runs the whole task, so the import methods return before any row is written.
     */
    private void executeTask(DatabaseTask task){
        SQLiteDatabase database = DatabaseHelper.Connection.openDatabase();

        if (!checkDatabase(database)) {
            task.onResult(null);

            return;
        }

        Thread executionThread = new Thread(new TransactionTask(this, database, task));

        executionThread.start();
    }

    public void importElement(JsonElement jsonElement, CompletionListener completion) {
        importElement(jsonElement, null, completion);
    }

    /**
     * JSON primitives and nulls are ignored, and the listener is then never called.
     */
    public void importElement(JsonElement jsonElement, Map<String, Object> globalValues, CompletionListener completion) {
        if (jsonElement.isJsonArray()) {
            importArray(jsonElement.getAsJsonArray(), globalValues, completion);
        }
        else if (jsonElement.isJsonObject()) {
            importObject(jsonElement.getAsJsonObject(), globalValues, completion);
        }
    }

    public void importArray(final JsonArray jsonArray, final Map<String, Object> globalValues, final CompletionListener completion) {
        executeTask(new DatabaseTask() {
            @Override
            public List<Object> loadRecords(SQLiteDatabase database) {
                return saveArray(jsonArray, globalValues, true, database);
            }

            @Override
            public void onResult(List<Object> element) {
                // The null check lets callers import without a listener; element is null if no
                // database could be opened.
                if (completion != null) {
                    completion.onComplete(element);
                }
            }
        });
    }

    public void importObject(final JsonObject jsonObject, final Map<String, Object> globalValues, final CompletionListener completion) {
        executeTask(new DatabaseTask() {
            @Override
            public List<Object> loadRecords(SQLiteDatabase database) {
                // A single object still yields a one-element list. Its entry is the row's key
                // value, or null when saveObject cannot determine it.
                List<Object> returnList = new ArrayList<Object>();
                Object matchedObject = saveObject(jsonObject, globalValues, true, database);
                returnList.add(matchedObject);
                return returnList;
            }

            @Override
            public void onResult(List<Object> element) {
                if (completion != null) {
                    completion.onComplete(element);
                }
            }
        });
    }

    /**
     * Returns one key value per JSON object, in array order; non-object elements are skipped and
     * add nothing to the list.
     */
    public List<Object> saveArray(JsonArray jsonArray, Map<String, Object> globalValues, boolean fetchFirst, SQLiteDatabase database) {
        List<Object> returnList;

        if (jsonArray.size() == 0) {
            returnList = new ArrayList<Object>();
        }
        else {
            // All keys are looked up in one queryMany call before any write, so rows written
            // earlier in this same array are not found by it.
            List<A> primaryValues = findPrimaryValues(jsonArray, database);

            returnList = new ArrayList<Object>();
            int i = 0;
            for (JsonElement jsonElement : jsonArray) {
                if (jsonElement.isJsonObject()) {
                    JsonObject innerJsonObject = jsonElement.getAsJsonObject();
                    // primaryValues is indexed by array position, so i advances for non-objects
                    // too, and the list must hold one entry per element.
                    Object matchedObject = upsertObject(innerJsonObject, primaryValues.get(i), globalValues, fetchFirst, database);
                    returnList.add(matchedObject);
                }
                ++i;
            }

            // onImportFinished runs once per non-empty array, inside the same transaction;
            // saveObject never calls it.
            onImportFinished(database);
        }

        return returnList;
    }

    public Object saveObject(JsonObject jsonObject, Map<String, Object> globalValues, boolean fetchFirst, SQLiteDatabase database) {
        Object primaryValue = findPrimaryValue(jsonObject, database);

        return upsertObject(jsonObject, primaryValue, globalValues, fetchFirst, database);
    }

    public Object upsertObject(JsonObject jsonObject, Object primaryValue, Map<String, Object> globalValues, boolean fetchFirst, SQLiteDatabase database) {
        // Global values are written into jsonObject before conversion. They override same-named
        // keys and are also seen by the hooks and by the key lookup after an insert.
        jsonObject = mergeValues(jsonObject, globalValues);
        ContentValues values = toContentValues(primaryValue, jsonObject, database);
        // Extra values are added last, so they replace same-named columns that toContentValues
        // produced.
        ContentValues extraValues = buildExtraValues(primaryValue, jsonObject, database);
        if (extraValues != null) {
            values.putAll(extraValues);
        }

        String primaryKey = getPrimaryKey();

        // A known key means the row exists, so it is updated by key, with the key value bound as a
        // string argument.
        if (primaryValue != null) {
            database.update(getTableName(), values, primaryKey + " =  ?", new String[]{String.valueOf(primaryValue)});
        } else if (primaryKey.equals("id")) {
            // With the id key, the row id that insert returns becomes the key value; SQLite
            // returns -1 when the insert fails.
            primaryValue = database.insert(getTableName(), null, values);
        } else {
            // With a natural key, insert gives back no key, so the key is re-read from the row
            // only when fetchFirst is set. Otherwise this method returns null.
            database.insert(getTableName(), null, values);

            if (fetchFirst) {
                primaryValue = findPrimaryValue(jsonObject, database);
            }
        }

        // onRecordSaved fires only for id-keyed models, after both updates and inserts.
        if (primaryValue != null && primaryKey.equals("id")) {
            onRecordSaved(primaryValue, jsonObject, database);
        }

        return primaryValue;
    }

    /**
     * Returns null when the object carries no usable key, and the row is then treated as new.
     */
    private A findPrimaryValue(JsonObject jsonObject, SQLiteDatabase database) {
        String primaryKey = getPrimaryKey();

        String keyClause = findKeyClause(jsonObject, primaryKey);

        A primaryValue = null;
        if (keyClause != null) {
            primaryValue = queryOne(primaryKey, getPrimaryType(), null, keyClause, database);
        }

        return primaryValue;
    }

    private List<A> findPrimaryValues(JsonArray jsonArray, SQLiteDatabase database) {
        String primaryKey = getPrimaryKey();

        // getKeysForProperty allows subclasses to accept several JSON names for one key; the first
        // non-null value found wins.
        List listPrimaryKey = getKeysForProperty(primaryKey);

        List<String> keyClauses = new ArrayList<String>();
        int i = 0;
        for (JsonElement jsonElement : jsonArray) {
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                String clause = buildKeyClause(jsonObject, primaryKey, listPrimaryKey);
                keyClauses.add(i, clause);
            }
            else {
                // Non-object elements get a null clause, so the clause list stays as long as the
                // array.
                keyClauses.add(i, null);
            }

            ++i;
        }

        // Clauses are passed in array order, nulls included, and saveArray reads the results by
        // the same positions.
        return queryMany(primaryKey, getPrimaryType(), null, keyClauses, database);
    }

    private String findKeyClause(JsonObject jsonObject, String primaryKey) {
        return buildKeyClause(jsonObject, primaryKey, getKeysForProperty(primaryKey));
    }

    /**
     * Example: key songId with JSON {"songId": "a'b"} gives songId = 'a''b'. A JSON null counts as
     * missing, so the next alias is tried, and null is returned when no alias matches.
     */
    public String buildKeyClause(JsonObject jsonObject, String primaryKey, List<String> listPrimaryKey) {
        for(String key : listPrimaryKey) {
            if (jsonObject.has(key))
            {
                JsonElement jsonElement = jsonObject.get(key);

                if (!jsonElement.isJsonNull() && jsonElement.getAsString() != null) {
                    // The value is written as an escaped SQL string literal
                    return primaryKey + " = " + DatabaseUtils.sqlEscapeString(jsonElement.getAsString());
                }
            }
        }

        return null;
    }

    /**
     * Adds each non-null global value to the given object in place and returns that same object.
     * Values of types other than String, Integer, Boolean, Float, Double and Long are logged and
     * skipped.
     */
    public JsonObject mergeValues(JsonObject jsonObject, Map<String, Object> globalValues) {
        if (globalValues != null && jsonObject != null) {
            for(String key : globalValues.keySet()) {
                Object value = globalValues.get(key);
                if (value != null) {
                    Class type = value.getClass();

                    if (type == String.class) {
                        jsonObject.addProperty(key, (String) value);
                    } else if (type == Integer.class || type == int.class) {
                        jsonObject.addProperty(key, (Integer) value);
                    } else if (type == Boolean.class || type == boolean.class) {
                        jsonObject.addProperty(key, (Boolean) value);
                    } else if (type == Float.class || type == float.class) {
                        jsonObject.addProperty(key, (Float) value);
                    } else if (type == Double.class || type == double.class) {
                        jsonObject.addProperty(key, (Double) value);
                    } else if (type == Long.class || type == long.class) {
                        jsonObject.addProperty(key, (Long) value);
                    } else {
                        Log.e("Unknown Object Type", type.toString());
                    }
                }
            }
        }

        return jsonObject;
    }

    /**
     * Builds one column per non-id sorted field. Each field tries its JSON aliases in order and
     * takes the first non-null one. Booleans become 1 or 0, and dates are parsed with parseDate
     * and stored as epoch milliseconds. Fields missing from the JSON produce no column, so an
     * update leaves them untouched and an insert falls back to the column default.
     */
    public ContentValues toContentValues(Object primaryValue, JsonObject jsonObject, SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        for(Field field : getSortedFields()) {
            if (!field.getName().equals("id")) {
                Class type = field.getType();

                boolean fieldPresent = false;
                Object value = null;
                for (String key : getKeysForProperty(field.getName())) {
                    if (!fieldPresent && jsonObject.has(key)) {
                        JsonElement jsonElement = jsonObject.get(key);

                        if (!jsonElement.isJsonNull()) {
                            fieldPresent = true;
                            if (type == String.class) {
                                value = jsonElement.getAsString();
                            } else if (type == Integer.class || type == int.class) {
                                value = jsonElement.getAsInt();
                            } else if (type == Boolean.class || type == boolean.class) {
                                if (jsonElement.getAsBoolean()) {
                                    value = 1;
                                } else {
                                    value = 0;
                                }
                            } else if (type == Float.class || type == float.class) {
                                value = jsonElement.getAsFloat();
                            } else if (type == Double.class || type == double.class) {
                                value = jsonElement.getAsDouble();
                            } else if (type == Long.class || type == long.class) {
                                value = jsonElement.getAsLong();
                            } else if (type == Date.class) {
                                // If the text does not parse, the field counts as present but
                                // stays null. Later aliases are then not tried, and no column is
                                // written.
                                Date date = parseDate(field.getName(), jsonElement.getAsString());

                                if (date != null) {
                                    value = date.getTime();
                                }
                            } else {
                                Log.e("Unknown Type", type.toString());
                            }
                        }
                    }
                }

                // shouldWriteField can veto a field. If isFieldHandled returns true, the override
                // has already put the field into values itself, so it is not written again here.
                if (shouldWriteField(primaryValue, field.getName(), jsonObject, value, database) && !isFieldHandled(primaryValue, field.getName(), jsonObject, value, values, database)){
                    if (value != null) {

                        if (value instanceof String) {

                            values.put(field.getName(), (String) value);

                        } else if (value instanceof Integer) {

                            values.put(field.getName(), (Integer) value);

                        } else if (value instanceof Boolean) {

                            if ((Boolean) value) {
                                values.put(field.getName(), 1);
                            } else {
                                values.put(field.getName(), 0);
                            }

                        } else if (value instanceof Float) {

                            values.put(field.getName(), (Float) value);

                        } else if (value instanceof Double) {

                            values.put(field.getName(), (Double) value);

                        } else if (value instanceof Long) {

                            values.put(field.getName(), (Long) value);

                        } else if (value instanceof Date) {

                            values.put(field.getName(), ((Date) value).getTime());

                        } else {
                            Log.e("Unknown Type", type.toString());
                        }
                    }
                }
            }
        }

        return values;
    }

    /**
     * Hook, default true: return false to keep a parsed value out of the row.
     */
    public boolean shouldWriteField(Object primaryValue, String field, JsonObject jsonObject, Object value, SQLiteDatabase database) {
        return true;
    }

    public boolean isFieldHandled(Object primaryValue, String field, JsonObject jsonObject, Object value, ContentValues values, SQLiteDatabase database) {
        return false;
    }

    /**
     * Hook for columns that no JSON field provides; null adds nothing.
     */
    public ContentValues buildExtraValues(Object primaryValue, JsonObject jsonObject, SQLiteDatabase database) {
        return null;
    }

    /**
     * Hook run inside the import transaction after each id-keyed row is saved, with the database
     * used for the import.
     */
    public void onRecordSaved(Object primaryValue, JsonObject jsonObject, SQLiteDatabase database) {
    }

    /**
     * Hook run after all objects of a non-empty array are saved, still inside the transaction.
     */
    public void onImportFinished(SQLiteDatabase database) {
    }
}
