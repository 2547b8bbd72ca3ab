// Stand-in for LiteOrm's QueryBuilder (com.litesuits.orm.db.assit.QueryBuilder): the table class,
// WHERE conditions, order and limit of one query run by com.litesuits.orm.LiteOrm.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {

    private final Class<T> mClass;
    private WhereBuilder mWhereBuilder = WhereBuilder.create();
    private String mOrderBy;
    private String mLimit;

    public QueryBuilder(Class<T> clazz) {
        mClass = clazz;
    }

    public static <T> QueryBuilder<T> create(Class<T> clazz) {
        return new QueryBuilder<>(clazz);
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        mWhereBuilder.where(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        mWhereBuilder = builder == null ? WhereBuilder.create() : builder;
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... whereArgs) {
        mWhereBuilder.where(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereIn(String column, Object... values) {
        mWhereBuilder.andIn(column, values);
        return this;
    }

    /** Raw ORDER BY text, e.g. "_id desc". */
    public QueryBuilder<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** Skips start rows and returns at most length rows. */
    public QueryBuilder<T> limit(int start, int length) {
        mLimit = start + "," + length;
        return this;
    }

    /** Used by the ORM. */
    public Class<T> getQueryClass() {
        return mClass;
    }

    /** Used by the ORM. */
    public WhereBuilder getWhereBuilder() {
        return mWhereBuilder;
    }

    /** Used by the ORM. */
    public String getOrderBy() {
        return mOrderBy;
    }

    /** Used by the ORM. */
    public String getLimit() {
        return mLimit;
    }
}
