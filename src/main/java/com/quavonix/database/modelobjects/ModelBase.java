/*
 * Generic reflection-based reader that turns SQLite rows of a model's table into model objects or
 * single column values. Every query goes through runQuery or runSelect, which build SELECT text
 * with buildSql from a where string, an optional column and order clauses, then run it raw.
 * readObject fills each sorted field of a new model from the column of the same name, and
 * readColumn converts one column to a requested type. The find methods open and close a connection
 * themselves, while the In variants and the query methods use the database they are given and
 * leave it open.
 */
package com.quavonix.database.modelobjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavonix.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ModelBase<T extends ModelObject, A> extends TableModel<T, A> {

	/**
	 * Returns values for the where clauses in order, sending them in batches of up to 1000, each
	 * batch as one SELECT of scalar subqueries; 2500 clauses give the batches 0-1000, 1000-2000
	 * and 2000-2500.
	 */
	public List<A> queryMany(String column, Type type, List<OrderClause> orders, List<String> wheres, SQLiteDatabase database) {
		List<A> objects = new ArrayList<A>();
		
		int start = 0;
		int lastStart = -1;
		
		while (start != lastStart && start < wheres.size()) {
			lastStart = start;
			//Query in batches of at most 1000 where clauses
			int end = start + 1000;
			if (end > wheres.size()) {
				end = wheres.size();
			}
			List<String> batch = wheres.subList(start, end);
			Cursor cursor = this.runSelect(orders, batch, column, null, database);
	        if (cursor.moveToFirst()) {
	        	//If we are doing a column query, we just select off the first;
	        	if (batch.size() == 1) {
	        		objects.add(this.readColumn(cursor, column, type));
	        	} else {
	        		for (int i = 0; i < batch.size(); i++) {
	        			// Each subquery's value is aliased as SQLValue plus its index within the
	        			// batch.
	        			A object = this.readColumn(cursor, "SQLValue" + i, type);
	        			objects.add(object);
	        		}
	        	}
	        } else {
	        	objects.add(null);
	        }
	        start = start + batch.size();
			cursor.close();
		}
        
        return objects;
    }
	
	public A queryOne(String column, Type type, List<OrderClause> orders, String where, SQLiteDatabase database) {
		Cursor cursor = this.queryColumnCursor(orders, where, column, database);
        
        A object = null;
        
        // Only the first row is read, so the orders decide which value is returned; no row gives
        // null.
        if (cursor.moveToFirst()) {
        	object = this.readColumn(cursor, column, type);
        }
        cursor.close();
		
		return object;
	}
	
	//
	//Find Object
	//
	
	public T findFirst(List<OrderClause> orders, String where) {
		SQLiteDatabase database = DatabaseHelper.Connection.openDatabase();
		if (!this.checkDatabase(database)) {
			return null;
		}
		
		T object = this.findFirstIn(orders, where, database);
		DatabaseHelper.Connection.closeDatabase(database);
		return object;
	}
	
	public T findFirstIn(List<OrderClause> orders, String where, SQLiteDatabase database) {
		Cursor cursor = this.queryCursor(orders, where, database);
        T object = null;
        if (cursor.moveToFirst()) {
        	object = this.readObject(cursor);
        }
        cursor.close();
		return object;
	}
	
	public List<T> findAll(List<OrderClause> orders, String where) {
		SQLiteDatabase database = DatabaseHelper.Connection.openDatabase();
		// A failed check returns null, whereas no matching rows give an empty list.
		if (!this.checkDatabase(database)) {
			return null;
		}
		List<T> objects = this.findAllIn(orders, where, database);
		DatabaseHelper.Connection.closeDatabase(database);
		return objects;
	}
	
	public List<T> findAllIn(List<OrderClause> orders, String where, SQLiteDatabase database) {
		Cursor cursor = this.queryCursor(orders, where, database);
		
        List<T> objects = new ArrayList<T>();
        if (cursor.moveToFirst()) {
            do {
               T object = this.readObject(cursor);
               objects.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();
		
		return objects;
	}
	
	public Cursor queryCursor(List<OrderClause> orders, String where, SQLiteDatabase database) {
		return runQuery(orders, where, null, null, database);
	}
	
	public Cursor queryColumnCursor(List<OrderClause> orders, String where, String property, SQLiteDatabase database) {
		return runQuery(orders, where, property, null, database);
	}
	
	private Cursor runQuery(List<OrderClause> orders, String where, String property, String columnType, SQLiteDatabase database) {
		
		List<String> wheres = null;
		if (where != null) {
			wheres = new ArrayList<String>();
			wheres.add(where);
		}
		 
		return runSelect(orders, wheres, property, columnType, database);
	}
	
	private Cursor runSelect(List<OrderClause> orders, List<String> wheres, String property, String columnType, SQLiteDatabase database) {
		String sql;
		
		// Several clauses become one statement, such as SELECT (SELECT name FROM t WHERE a ORDER
		// BY x) as SQLValue0, (SELECT name FROM t WHERE b ORDER BY x) as SQLValue1; SQLite takes
		// the first row of each scalar subquery.
		if (wheres != null && wheres.size() > 1) {
			boolean first = true;
			sql = "SELECT ";
			int i = 0;
			for (String where : wheres) {
				if (first) {
					first = false;
				} else {
					sql += ", ";
				}
				String subsql = buildSql(orders, where, property, columnType);
				
				sql += "(" + subsql + ") as SQLValue" + i;
				i++;
			}
		} else {
			String where = null;
			// A null list means no WHERE clause; a single-element list uses its only clause.
			if (wheres != null) {
				where = wheres.get(0);
			}
			sql = buildSql(orders, where, property, columnType);
		}

		return database.rawQuery(sql, null);
	}
	
	/**
	 * The where text is concatenated unescaped, so callers must quote any values in it, and
	 * columnType, when set, wraps the column in a call such as count(name). Property "name", where
	 * "id = 5" and one ascending sortOrder clause give SELECT name FROM the table WHERE id = 5
	 * ORDER BY sortOrder.
	 */
	private String buildSql(List<OrderClause> orders, String where, String property, String columnType) {
		//Setup Select statement
		String sql = "SELECT ";
		if (columnType != null) {
			sql = "SELECT " + columnType + "(";
		}
		if (property != null) {
			sql += property;
		} else {
			sql += "*";
		}
		if (columnType != null) {
			sql += ")";
		}
		
		sql += " FROM " + getTableName();
		if (where != null) {
			sql += " WHERE " + where;
		}
		
		//Order by
				if (orders != null) {
					sql += " ORDER BY ";
					
					boolean first = true;
					for (OrderClause order : orders) {
						if (first) {
							sql += order.toSql();
							first = false;
						} else {
							sql += ", " + order.toSql();
						}
					}
				}
				
		return sql;
	}
	
	@SuppressWarnings("unchecked")
	public A readColumn(Cursor cursor, String columnName, Type type) {
        int colIndex = cursor.getColumnIndex(columnName);
        A value = null;
        
        if (!cursor.isNull(colIndex)) {
        	if (type == String.class) {
        		value = (A) cursor.getString(colIndex);
        	} else if (type == Integer.class || type == int.class) {
        		value = (A) (Integer) cursor.getInt(colIndex);
        	} else if (type == Boolean.class || type == boolean.class) {
        		value = (A) (Boolean) (cursor.getInt(colIndex) != 0);
        	} else if (type == Float.class || type == float.class) {
        		value = (A) (Float) cursor.getFloat(colIndex);
        	} else if (type == Double.class || type == double.class) {
        		value = (A) (Double) cursor.getDouble(colIndex);
        	} else if (type == Long.class || type == long.class) {
        		value = (A) (Long) cursor.getLong(colIndex);
        	} else if (type == Date.class) {
        		// Dates are stored as epoch milliseconds and returned in a Long, not as a Date.
        		long ms = cursor.getLong(colIndex);
        		value = (A) (Long) ms;
        	} else {
        		//Other types are read by the column's stored type
        		switch (cursor.getType(colIndex)) {
        		case Cursor.FIELD_TYPE_FLOAT:
        			value = (A) (Float) cursor.getFloat(colIndex);
        			break;
        		case Cursor.FIELD_TYPE_INTEGER:
        			value = (A) (Integer) cursor.getInt(colIndex);
        			break;
        		case Cursor.FIELD_TYPE_STRING:
        			value = (A) cursor.getString(colIndex);
        			break;
        		case Cursor.FIELD_TYPE_BLOB:
        			value = (A) cursor.getBlob(colIndex);
        			break;
        		case Cursor.FIELD_TYPE_NULL:
        			//Already null
        			break;
        		
        		}
        	}
        }
        
        return value;
	}
	
	/**
	 * Builds a fresh model and assigns each field from the column named like the field, converting
	 * by the field's declared type.
	 */
	public T readObject(Cursor cursor) {
		T model = createModel();
		
		for (Field field : getSortedFields()) {
			try {
				Class<?> type = field.getType();
				int colIndex = cursor.getColumnIndex(field.getName());

				if (type == String.class) {
					field.set(model, cursor.getString(colIndex));
				} else if (type == Integer.class || type == int.class) {
					field.set(model, cursor.getInt(colIndex));
				} else if (type == Boolean.class || type == boolean.class) {
					field.set(model, cursor.getInt(colIndex) != 0);
				} else if (type == Float.class || type == float.class) {
					field.set(model, cursor.getFloat(colIndex));
				} else if (type == Double.class || type == double.class) {
					field.set(model, cursor.getDouble(colIndex));
				} else if (type == Long.class || type == long.class) {
					field.set(model, cursor.getLong(colIndex));
				} else if (type == Date.class) {
					if (cursor.getLong(colIndex) == 0) {
						field.set(model, null);
					} else {
						field.set(model, new Date(cursor.getLong(colIndex)));
					}
				} else {
					// Fields of other types are logged and keep whatever value createModel gave
					// them.
					Log.e("Unknown Type", type.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// The id column is read into model.id only when the primary key is named id.
		if (this.getPrimaryKey().equals("id")) {
			model.id = cursor.getInt(cursor.getColumnIndex("id"));
		}

		return model;
	}
}
