/*
 * Robolectric tests of ModelObject against a database from DatabaseHelper.Connection. The Episode
 * subclass checks that boxed and Date fields become columns whose defaults are the fields' initial
 * values, and that saved JSON reads back through findFirstIn, queryOne and toString. The second
 * test runs a failing Settings import inside a TransactionTask and checks that the exception
 * surfaces while the database is left outside any transaction.
 */
package com.quavonix.database.modelobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.quavonix.database.DatabaseHelper;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The model rules that the settings rest on, for the field types that Settings itself lacks. */
@RunWith(RobolectricTestRunner.class)
public class ModelObjectTest {
    /**
     * Opened once per test instance and shared by the models and the TransactionTask below.
     */
    private final SQLiteDatabase db = DatabaseHelper.Connection.openDatabase();

    /** A row with boxed and date fields, whose current values are the column defaults. */
    public static class Episode extends ModelObject {
        /**
         * These initial values double as column defaults. Row 1, saved with only a rating, reads
         * back season 1, aired true and an airDate of 1000 ms.
         */
        public Integer season = 1;
        public Boolean aired = true;
        public Double rating = 7.5;
        public Date airDate = new Date(1000);

        @Override
        public ModelObject createModel() {
            return new Episode();
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void boxedAndDateFieldsGetColumnsWithDefaultsAndReadBack() {
        Episode model = new Episode();
        model.createTable(db);
        // The lookups by id 1 and id 2 below rely on rows being numbered from 1, in save order, on
        // the new table.
        model.saveObject(json("{\"rating\": 6.5}"), null, true, db);
        model.saveObject(json("{\"season\": 2, \"aired\": false, \"rating\": 8.25, \"airDate\": \"2015-03-01T10:00:00GMT\"}"), null, true, db);

        Episode defaults = (Episode) model.findFirstIn(null, "id = 1", db);
        assertEquals(Integer.valueOf(1), defaults.season);
        assertEquals(Boolean.TRUE, defaults.aired);
        assertEquals(1000, defaults.airDate.getTime());
        Episode saved = (Episode) model.findFirstIn(null, "id = 2", db);
        assertEquals(Integer.valueOf(2), saved.season);
        assertEquals(Boolean.FALSE, saved.aired);
        assertEquals(Double.valueOf(8.25), saved.rating);
        // The expected instant comes from parseDate itself, so the test checks the round trip
        // rather than one particular reading of the time zone.
        Long airDate = model.parseDate("airDate", "2015-03-01T10:00:00GMT").getTime();
        assertEquals(airDate, (Long) saved.airDate.getTime());
        // queryOne with Date.class yields the stored epoch milliseconds as a Long, equal to the
        // parsed value.
        assertEquals(airDate, model.queryOne("airDate", Date.class, null, "id = 2", db));
        // toString puts one "name = value" pair on each line, so "season = 2" sits between
        // newlines.
        assertTrue(saved.toString(), saved.toString().contains("\nseason = 2\n"));
    }

    @Test
    public void aFailedImportStillEndsItsTransaction() {
        DatabaseTask badSortKey = new DatabaseTask() {
            @Override
            public List<Object> loadRecords(SQLiteDatabase database) {
                // sort_key "first" is not a number, so saving this row throws
                // NumberFormatException inside the task.
                return new Settings().saveArray(JsonParser.parseString("[{\"id\": 40, \"sort_key\": \"first\"}]").getAsJsonArray(), null, true, database);
            }

            @Override
            public void onResult(List<Object> elementList) {
            }
        };

        assertThrows(NumberFormatException.class, new TransactionTask(new Settings(), db, badSortKey)::run);
        // The task threw, yet the database is no longer in a transaction, so the transaction is
        // ended on failure too.
        assertFalse(db.inTransaction());
    }
}
