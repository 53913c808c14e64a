// Stand-in for xUtils 2 Selector (outside library, not served): entity type, WHERE clause and ORDER BY of a DbUtils query.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where = where == null ? WhereBuilder.b(columnName, op, value) : where.and(columnName, op, value);
		return this;
	}

	/**
	 * No or, limit or offset here, unlike the xUtils 2 Selector; conditions can only be joined
	 * with AND.
	 */
	public Selector orderBy(String columnName, boolean desc) {
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	/** 供 DbUtils 使用 */
	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhere() {
		return where;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
