/*
 * Base for concrete models; its toString lists the instance's reflected column values, one per
 * line.
 */
package com.quavonix.database.modelobjects;

import java.lang.reflect.Field;

public abstract class ModelObject extends JsonImportModel {

    public String toString() {
        String output = "\n" + getClass().getSimpleName() + " (";

        String primaryKey = getPrimaryKey();

        // id is printed only when it is the primary key; otherwise the model is keyed by its own
        // field, which the loop prints.
        if (primaryKey.equalsIgnoreCase("id")) {
            output += "\n" + primaryKey + " = " + String.valueOf(id);
        }

        for(Field field : getSortedFields()) {
            String sqlType = getSqlType(field.getType());

            // Fields with no SQL type are left out, and id is skipped because it was printed
            // above.
            if (sqlType != null && !field.getName().equals("id")) {
                output += "\n" + field.getName() + " = ";

                Object value = null;

                try {
                    value = readFieldValue(field);
                }
                catch (IllegalAccessException e) {
                    // A failed read is logged, and the value prints as null.
                    e.printStackTrace();
                }

                if (value == null) {
                    output += "null";
                }
                else {
                    output += value;
                }
            }
        }

        output += "\n)";

        return output;
    }

}
