// Stand-in for xUtils 2 WhereBuilder (outside library, not served): a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(null, columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	private WhereBuilder append(String conj, String columnName, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(' ').append(conj).append(' ');
		}
		sql.append('"').append(columnName).append('"');
		if (value == null) {
			sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			// A collection value is bound as its toString text here, whereas the xUtils 2
			// WhereBuilder expands it for IN and BETWEEN.
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		}
		return this;
	}

	/** 供 DbUtils 使用：条件文本与参数 */
	public String getSql() {
		return sql.toString();
	}

	public List<String> getArgs() {
		return args;
	}
}
