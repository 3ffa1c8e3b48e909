package com.evtanix.fund.db.sqlite;

/** The SQL text that FinalDb runs for a record class. */
public final class SqlBuilder {
    private SqlBuilder() {
    }

    /** SELECT of the class's table; where is the caller's condition, none when empty. */
    public static String getSelectSQLByWhere(Class<?> cls, String where) {
        String sql = "SELECT * FROM " + FinalDb.tableName(cls);
        if (where != null && where.trim().length() > 0) {
            sql += " WHERE " + where;
        }
        return sql;
    }
}
