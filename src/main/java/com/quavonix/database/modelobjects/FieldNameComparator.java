/*
 * Orders reflected fields by name, ignoring case. This sets the column order that getSortedFields
 * gives to table creation, imports and toString.
 */
package com.quavonix.database.modelobjects;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldNameComparator implements Comparator {
    final ReflectiveModel model;
    FieldNameComparator(ReflectiveModel model) {
        this.model = model;
    }

    public int compare(Object a, Object b) {
        return compareByName((Field)a, (Field)b);
    }

    public int compareByName(Field f1, Field f2) {
        String s1 = f1.getName();
        String s2 = f2.getName();

        return s1.compareToIgnoreCase(s2);
    }
}
