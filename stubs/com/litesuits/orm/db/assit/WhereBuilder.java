// Stand-in for LiteOrm's WhereBuilder (com.litesuits.orm.db.assit.WhereBuilder): collects a SQL
// WHERE clause and its values; the values are bound as parameters by com.litesuits.orm.LiteOrm.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    public static WhereBuilder create() {
        return new WhereBuilder();
    }

    public static WhereBuilder create(String where, Object... whereArgs) {
        return new WhereBuilder().where(where, whereArgs);
    }

    /** Adds a condition; a second condition is joined to the first with AND. */
    public WhereBuilder where(String where, Object... whereArgs) {
        if (where == null || where.trim().isEmpty()) {
            return this;
        }
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(where).append(')');
        if (whereArgs != null) {
            mArgs.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    /** Adds "column IN (?, ...)" for the given values, joined with AND. */
    public WhereBuilder andIn(String column, Object... values) {
        StringBuilder in = new StringBuilder(column).append(" IN (");
        int n = values == null ? 0 : values.length;
        for (int i = 0; i < n; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        in.append(')');
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append(in);
        if (values != null) {
            mArgs.addAll(Arrays.asList(values));
        }
        return this;
    }

    /** The clause without the WHERE keyword, or null when no condition was added. Used by the ORM. */
    public String getWhere() {
        return mWhere.length() == 0 ? null : mWhere.toString();
    }

    /** The values for the clause's placeholders, in order, as SQLite binds them. Used by the ORM. */
    public String[] getWhereArgs() {
        if (mArgs.isEmpty()) {
            return null;
        }
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArgs.get(i));
        }
        return args;
    }
}
