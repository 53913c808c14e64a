// Stand-in for xUtils 2 DbUtils (outside library, not served): stores @Table entities in SQLite, values bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final Map<String, DbUtils> daos = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final Set<String> created = new HashSet<String>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String key = app.getDatabasePath(dbName).getPath();
		DbUtils dao = daos.get(key);
		if (dao == null || !dao.db.isOpen()) {
			dao = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daos.put(key, dao);
		}
		return dao;
	}

	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		if (t.isNewAuto(entity)) {
			insert(t, entity, "INSERT", false);
		} else {
			insert(t, entity, "INSERT OR REPLACE", true);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		TableInfo t = table(entityType);
		List<T> list = query(entityType, "SELECT * FROM " + quote(t.name) + " WHERE " + quote(t.idColumn) + "=? LIMIT 1",
				new String[] { arg(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		List<String> args = new ArrayList<String>();
		String sql = "SELECT * FROM " + from(selector, args);
		if (selector.getOrderBy() != null) {
			sql += " ORDER BY " + selector.getOrderBy();
		}
		return (List<T>) query(selector.getEntityType(), sql, args.toArray(new String[args.size()]));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete(Object entity) throws DbException {
		TableInfo t = table(entity.getClass());
		deleteById(entity.getClass(), t.get(t.id, entity));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		TableInfo t = table(entityType);
		exec("DELETE FROM " + quote(t.name) + " WHERE " + quote(t.idColumn) + "=?", new String[] { arg(idValue) });
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		exec("DELETE FROM " + quote(table(entityType).name), new String[0]);
	}

	// ---- 内部 ----

	private String from(Selector selector, List<String> args) throws DbException {
		String sql = quote(table(selector.getEntityType()).name);
		WhereBuilder where = selector.getWhere();
		if (where != null) {
			sql += " WHERE " + where.getSql();
			args.addAll(where.getArgs());
		}
		return sql;
	}

	private void insert(TableInfo t, Object entity, String verb, boolean withId) throws DbException {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < t.fields.size(); i++) {
			Field f = t.fields.get(i);
			if (f == t.id && !withId) {
				continue;
			}
			cols.append(args.isEmpty() ? "" : ", ").append(quote(t.columns.get(i)));
			marks.append(args.isEmpty() ? "?" : ", ?");
			args.add(value(t, f, entity));
		}
		long rowId = run(verb + " INTO " + quote(t.name) + " (" + cols + ") VALUES (" + marks + ")", args);
		if (!withId) {
			t.set(t.id, entity, rowId);
		}
	}

	/** 执行一条插入语句，参数按类型绑定，返回新行的 rowid */
	private long run(String sql, List<Object> args) throws DbException {
		try {
			SQLiteStatement st = db.compileStatement(sql);
			try {
				for (int i = 0; i < args.size(); i++) {
					Object v = args.get(i);
					if (v == null) {
						st.bindNull(i + 1);
					} else if (v instanceof Long) {
						st.bindLong(i + 1, (Long) v);
					} else if (v instanceof Double) {
						st.bindDouble(i + 1, (Double) v);
					} else {
						st.bindString(i + 1, v.toString());
					}
				}
				return st.executeInsert();
			} finally {
				st.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private void exec(String sql, String[] args) throws DbException {
		try {
			db.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
		TableInfo t = table(entityType);
		List<T> list = new ArrayList<T>();
		try {
			Cursor c = db.rawQuery(sql, args);
			try {
				Constructor<T> ctor = entityType.getDeclaredConstructor();
				ctor.setAccessible(true);
				while (c.moveToNext()) {
					T entity = ctor.newInstance();
					for (int i = 0; i < t.fields.size(); i++) {
						int index = c.getColumnIndex(t.columns.get(i));
						if (index >= 0 && !c.isNull(index)) {
							t.set(t.fields.get(i), entity, readValue(c, index, t.fields.get(i).getType()));
						}
					}
					list.add(entity);
				}
			} finally {
				c.close();
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private static Object readValue(Cursor c, int index, Class<?> type) {
		if (type == String.class) {
			return c.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return c.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(index) != 0;
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(index);
		} else {
			return c.getFloat(index);
		}
	}

	/** 字段值转成绑定用的 Long / Double / String / null */
	private static Object value(TableInfo t, Field f, Object entity) throws DbException {
		Object v = t.get(f, entity);
		if (v instanceof Boolean) {
			return (Boolean) v ? 1L : 0L;
		} else if (v instanceof Double || v instanceof Float) {
			return ((Number) v).doubleValue();
		} else if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		return v;
	}

	private static String arg(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/** 取得实体类的表结构，第一次用到时建表 */
	private TableInfo table(Class<?> type) throws DbException {
		TableInfo t;
		synchronized (tables) {
			t = tables.get(type);
			if (t == null) {
				t = new TableInfo(type);
				tables.put(type, t);
			}
		}
		if (t.id == null) {
			throw new DbException("no id column in " + type.getName());
		}
		synchronized (created) {
			if (!created.contains(t.name)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
				for (int i = 0; i < t.fields.size(); i++) {
					Field f = t.fields.get(i);
					if (i > 0) {
						sql.append(", ");
					}
					sql.append(quote(t.columns.get(i))).append(' ').append(sqlType(f.getType()));
					if (f == t.id) {
						sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					}
				}
				sql.append(')');
				exec(sql.toString(), new String[0]);
				created.add(t.name);
			}
		}
		return t;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean supported(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class || type == double.class
				|| type == Double.class || type == float.class || type == Float.class;
	}

	private static class TableInfo {
		String name;
		Field id;
		String idColumn;
		boolean autoIncrement;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();

		TableInfo(Class<?> type) {
			Table table = type.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
			Field fallbackId = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					// Fields of any other type, such as a Date or byte[], are skipped silently
					// here, whereas xUtils 2 DbUtils stores those types through its column
					// converters.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !supported(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					String col = f.getName();
					Id idAnn = f.getAnnotation(Id.class);
					Column colAnn = f.getAnnotation(Column.class);
					if (idAnn != null && idAnn.column().length() > 0) {
						col = idAnn.column();
					} else if (colAnn != null && colAnn.column().length() > 0) {
						col = colAnn.column();
					}
					if (columns.contains(col)) {
						continue;
					}
					if (idAnn != null) {
						id = f;
						idColumn = col;
					} else if (fallbackId == null && ("id".equals(col) || "_id".equals(col))) {
						fallbackId = f;
					}
					fields.add(f);
					columns.add(col);
				}
			}
			if (id == null && fallbackId != null) {
				id = fallbackId;
				idColumn = columns.get(fields.indexOf(fallbackId));
			}
			if (id != null) {
				Class<?> it = id.getType();
				autoIncrement = id.getAnnotation(NoAutoIncrement.class) == null
						&& (it == int.class || it == Integer.class || it == long.class || it == Long.class);
			}
		}

		/** 自增主键且尚未赋值：插入时让数据库生成 */
		boolean isNewAuto(Object entity) throws DbException {
			if (!autoIncrement) {
				return false;
			}
			Object v = get(id, entity);
			return v == null || ((Number) v).longValue() == 0;
		}

		Object get(Field f, Object entity) throws DbException {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void set(Field f, Object entity, Object value) throws DbException {
			Class<?> type = f.getType();
			if (value instanceof Long && (type == int.class || type == Integer.class)) {
				value = ((Long) value).intValue();
			}
			try {
				f.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}
}
