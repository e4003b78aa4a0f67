/*
 * Derives a model's table shape from its public fields by reflection. It works out the primary key
 * from a naming convention, the column list sorted by name, the SQL type and current value of each
 * field, and how to parse imported date text. The field list, key name and key type are computed
 * on first use and cached on the instance. Subclasses steer imports by overriding
 * getKeysForProperty, getDateFormat and getTableName.
 */
package com.quavonix.database.modelobjects;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class ReflectiveModel<T extends ModelObject, A> {
    /**
     * Implicit row key, used when the class declares no field named after itself plus ID.
     */
    public long id;
    private Field[] privateSortedFields;
    private String privatePrimaryKey;
    private Type privatePrimaryType;

    /**
     * By default a property maps to exactly one JSON key of the same name; overrides may return
     * aliases, which are tried in order.
     */
    public List<String> getKeysForProperty(String property) {
        List<String> list = new ArrayList<String>();
        list.add(property);
        return list;
    }

    public Field[] getSortedFields() {
        if (privateSortedFields == null) {
            Vector<Field> fieldVector = new Vector<Field>();

            // getFields returns every public field, inherited ones included, so the id declared
            // here appears and is dropped unless id is the primary key.
            for(Field autoField : getClass().getFields()) {
                if (!autoField.getName().equals("id") || getPrimaryKey().equals("id")) {
                    fieldVector.add(autoField);
                }
            }

            privateSortedFields = new Field[fieldVector.size()];
            fieldVector.copyInto(privateSortedFields);

            Arrays.sort(privateSortedFields, new FieldNameComparator(this));
        }

        return privateSortedFields;
    }

    public String getTableName() {
        return getClass().getSimpleName();
    }

    public Type getPrimaryType() {
        if (privatePrimaryType == null) {

            String primaryKey = getPrimaryKey();

            // With the id key the type is Long, matching the long id field; otherwise it is the
            // declared type of the key field.
            if (!primaryKey.equalsIgnoreCase("id")) {
                for (Field field : getSortedFields()) {
                    if (primaryKey.equalsIgnoreCase(field.getName())) {
                        privatePrimaryType = field.getType();

                        break;
                    }
                }
            }
            else {
                privatePrimaryType = Long.class;
            }
        }

        return privatePrimaryType;
    }

    public String getPrimaryKey() {
        if (privatePrimaryKey == null) {
            // Example: class Song with a public field songId gives the key songId, since the match
            // ignores case. With no such field the key is id.
            String primaryKeyPattern = getClass().getSimpleName() + "ID";
            boolean primarySet = false;

            for (Field field : getClass().getFields()) {
                if (primaryKeyPattern.equalsIgnoreCase(field.getName())) {
                    privatePrimaryKey = field.getName();

                    primarySet = true;

                    break;
                }
            }

            if (!primarySet) {
                privatePrimaryKey = "id";
            }
        }

        return privatePrimaryKey;
    }

    public abstract T createModel();

    /**
     * Unsupported field types are logged and read as null; the cast to A is unchecked.
     */
    public A readFieldValue(Field field) throws IllegalAccessException {
        Object value = null;

        Class type = field.getType();

        if (type == String.class) {
            value = field.get(this);
        }
        else if (type == Integer.class || type == int.class) {
            value = field.get(this);
        }
        else if (type == Boolean.class || type == boolean.class) {
            value = field.get(this);
        }
        else if (type == Float.class || type == float.class) {
            value = field.get(this);
        }
        else if (type == Double.class || type == double.class) {
            value = field.get(this);
        }
        else if (type == Long.class || type == long.class) {
            value = field.get(this);
        }
        else if (type == Date.class) {
            value = field.get(this);
        }
        else {
            Log.e("Unknown Type", type.toString());
        }

        return (A)value;
    }

    /**
     * Null marks a type that gets no column; createTable and toString skip such fields.
     */
    public String getSqlType(Class type) {
        String sqlType = null;

        if (type == String.class) {
            sqlType = "TEXT";
        }
        else if (type == Integer.class || type == int.class) {
            sqlType = "INTEGER";
        }
        else if (type == Boolean.class || type == boolean.class) {
            sqlType = "INTEGER";
        }
        else if (type == Float.class || type == float.class) {
            sqlType = "REAL";
        }
        else if (type == Double.class || type == double.class) {
            sqlType = "REAL";
        }
        else if (type == Long.class || type == long.class) {
            sqlType = "REAL";
        }
        else if (type == Date.class) {
            sqlType = "REAL";
        }
        else {
            Log.e("Unknown Type", type.toString());
        }

        return sqlType;
    }

    /**
     * Unparseable text is logged and yields null, which toContentValues then leaves out of the
     * row.
     */
    public Date parseDate(String fieldName, String dateString) {
        Date date = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat(fieldName));

        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public String getDateFormat(String fieldName) {
        // The default format expects a date, a literal T, a time and then a zone. Override it per
        // field name for other formats.
        return "yyyy-MM-dd'T'HH:mm:ssz";
    }
}
