/*
 * Maps plain objects to SQLite tables by reflection: a class's table is named by its DbTable
 * annotation or by its class name with dots made underscores, and each stored field is a column.
 * Every public read or write first goes through table(), which runs CREATE TABLE IF NOT EXISTS
 * once per table name for this instance, so the class must have an id or _id field before any of
 * them runs. Writes turn fields into ContentValues through values(). Reads run SQL through
 * query(), which builds a new object per row with read(). Instances are shared per database name
 * through create().
 */
package com.evtanix.fund.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DbColumn;
import unnamed.DbTable;

/**
 * Keeps records (plain objects) in an SQLite database, one table a class: a column a field that is
 * neither static nor transient, the field "id" (or "_id") as the key. Tables are made on first
 * use. Conditions given as SQL text by the callers are run as given; ids go in as parameters.
 */
public class FinalDb {
    /**
     * Read and written only inside the synchronized create(), which keeps this plain HashMap
     * consistent across threads.
     */
    private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    /**
     * Names of the tables this instance has already created, so table() builds each schema at most
     * once.
     */
    private final Set<String> tables = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** The database named dbName in the app's databases folder; one instance a name. */
    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb finalDb = INSTANCES.get(dbName);
        // A cached instance whose database was closed is replaced by a newly opened one rather
        // than returned; the application context keeps the cached instance from holding the
        // caller's context.
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, finalDb);
        }
        return finalDb;
    }

    /**
     * Shared with SqlBuilder, so both name a class's table the same way; without the annotation
     * com.example.Quote becomes com_example_Quote.
     */
    static String tableName(Class<?> cls) {
        DbTable table = cls.getAnnotation(DbTable.class);
        return table != null ? table.name() : cls.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        // Stops before Object, so inherited fields are columns too, with the subclass's own fields
        // listed first.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields whose type sqlType does not know (sqlType null), such as a list or a
                // date, are left out entirely, so they are neither written nor read back.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                // Lets values() and read() get and set private fields.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String column(Field f) {
        DbColumn c = f.getAnnotation(DbColumn.class);
        if (c != null) {
            // An empty name falls back to value and then to the field name, so a DbColumn with
            // neither set changes nothing.
            if (c.name().length() > 0) {
                return c.name();
            }
            if (c.value().length() > 0) {
                return c.value();
            }
        }
        return f.getName();
    }

    private static Field idField(Class<?> cls) {
        for (Field f : fields(cls)) {
            // The first id or _id in fields() order wins, so a subclass's id takes precedence over
            // a superclass's.
            if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                return f;
            }
        }
        throw new IllegalArgumentException(cls.getName() + " has no id field");
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        // Booleans are stored as INTEGER 0 or 1; values() and read() convert in both directions.
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    private synchronized String table(Class<?> cls) {
        String name = tableName(cls);
        // Set.add returns false for a known name, so the schema is built only on the first call;
        // an existing table keeps its columns, because IF NOT EXISTS leaves it untouched.
        if (tables.add(name)) {
            Field id = idField(cls);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            boolean first = true;
            for (Field f : fields(cls)) {
                // A class with fields id (long) and name (String) gives CREATE TABLE IF NOT EXISTS
                // "com_example_Quote" ("id" INTEGER PRIMARY KEY, "name" TEXT).
                sql.append(first ? "" : ", ").append('"').append(column(f)).append("\" ").append(sqlType(f.getType()));
                if (f.equals(id)) {
                    sql.append(" PRIMARY KEY");
                }
                first = false;
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String c = column(f);
                // A null boxed or String field is written as SQL NULL, and read() then leaves that
                // field as the constructor set it.
                if (v == null) {
                    values.putNull(c);
                } else if (v instanceof Boolean) {
                    values.put(c, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(c, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(c, ((Number) v).longValue());
                } else {
                    // Given the sqlType filter in fields(), only String values reach this branch.
                    values.put(c, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> cls) {
        try {
            // The record class needs a no-argument constructor of any visibility; fields missing
            // from the row or NULL keep the values that constructor gave them.
            java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field f : fields(cls)) {
                // Looked up by column name, so a SELECT of only some columns leaves the other
                // fields unset.
                int i = cursor.getColumnIndex(column(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(model, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(model, cursor.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> List<T> query(Class<T> cls, String sql, String[] args) {
        // Makes sure the table exists, so a query on a class never used before returns an empty
        // list instead of failing on a missing table.
        table(cls);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        // The cursor is closed even when read() throws.
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor, cls));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void save(Object model) {
        // The id column is the PRIMARY KEY, so saving a model whose id already has a row leaves
        // that row as it is; update() overwrites it.
        db.insert("\"" + table(model.getClass()) + "\"", null, values(model));
    }

    /** Writes the model over the row that has its id. */
    public void update(Object model) {
        Field id = idField(model.getClass());
        try {
            Object key = id.get(model);
            // The key is bound as text (id 42 binds as "42"), and SQLite's INTEGER affinity on the
            // key column turns it back into a number, so the row matches.
            db.update("\"" + table(model.getClass()) + "\"", values(model), "\"" + column(id) + "\" = ?",
                    new String[] {String.valueOf(key)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row whose id is id, or null. */
    public <T> T findById(Object id, Class<T> cls) {
        List<T> rows = query(cls, "SELECT * FROM \"" + table(cls) + "\" WHERE \"" + column(idField(cls)) + "\" = ? LIMIT 1",
                new String[] {String.valueOf(id)});
        // The query returns at most one row; an empty result gives null.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Class<T> cls) {
        return findAllByWhere(cls, null, null);
    }

    public <T> List<T> findAll(Class<T> cls, String orderBy) {
        return findAllByWhere(cls, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> cls, String where) {
        return findAllByWhere(cls, where, null);
    }

    /** The rows that meet where (SQL text; all when empty), ordered by the column orderBy. */
    public <T> List<T> findAllByWhere(Class<T> cls, String where, String orderBy) {
        // orderBy is appended as given, so it can name several columns with their directions, such
        // as "time DESC".
        String sql = SqlBuilder.getSelectSQLByWhere(cls, where);
        if (orderBy != null && orderBy.length() > 0) {
            sql += " ORDER BY " + orderBy;
        }
        table(cls);
        return query(cls, sql, null);
    }

    /** As above, with the order's direction (ASC or DESC); columns names what to select, all when empty. */
    public <T> List<T> findAllByWhere(Class<T> cls, String columns, String orderBy, String direction, String where) {
        table(cls);
        String sql = SqlBuilder.getSelectSQLByWhere(cls, where);
        if (columns != null && columns.trim().length() > 0) {
            // Replaces only the leading SELECT *, so columns "id,name" gives SELECT id,name FROM
            // ...; the fields not selected keep their constructor values.
            sql = sql.replaceFirst("^SELECT \\*", "SELECT " + columns);
        }
        if (orderBy != null && orderBy.length() > 0) {
            // Any direction other than DESC (case ignored), null included, sorts ascending.
            sql += " ORDER BY " + orderBy + ("DESC".equalsIgnoreCase(direction) ? " DESC" : " ASC");
        }
        return query(cls, sql, null);
    }

    public <T> List<T> findAllBySql(Class<T> cls, String sql) {
        return query(cls, sql, null);
    }

    /** Deletes the rows that meet where; a null or empty where deletes all of the class's rows. */
    public void deleteByWhere(Class<?> cls, String where) {
        // An empty where becomes null, which SQLiteDatabase.delete takes as every row.
        db.delete("\"" + table(cls) + "\"", where == null || where.length() == 0 ? null : where, null);
    }

    public void deleteById(Class<?> cls, Object id) {
        // As in findById, the id is bound as its String.valueOf text.
        db.delete("\"" + table(cls) + "\"", "\"" + column(idField(cls)) + "\" = ?", new String[] {String.valueOf(id)});
    }
}
