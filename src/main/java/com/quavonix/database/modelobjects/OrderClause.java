/*
 * Turns a column and a direction into an ORDER BY term; descending appends DESC, and ascending
 * relies on SQL's default order.
 */
package com.quavonix.database.modelobjects;

public class OrderClause {
	private String column = "";
	private boolean ascending = false;
	
	public OrderClause(String column, Boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}
	
	public String toSql() {
		String sql = column;
		if (!ascending) {
			sql += " DESC";
		}
		return sql;
	}
}
