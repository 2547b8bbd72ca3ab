/*
 * Keeps the calendar provider's tables in memory, one list of rows per first path segment, each
 * created on first touch. install registers it under CalendarContract.AUTHORITY so that calendar
 * URIs resolve to it. insert copies the values and numbers rows from 1. query filters on at most
 * one column and returns the projected columns. delete removes the row whose _id ends the URI.
 * update changes nothing and reports 0.
 */
package com.mirivel.wowo.poster;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's calendar for the tests (Robolectric has no calendar provider): tables of rows under
 * content://com.android.calendar/<table>, answering ids as the system provider does. A query may
 * select by one column ("column=?").
 */
public class PhoneCalendar extends ContentProvider {

    /**
     * Rows are kept in the order they were inserted, so rows(...).get(0) is the first event
     * written.
     */
    final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

    public static PhoneCalendar install() {
        return Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
    }

    List<ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
    }

    /** The rows of a table (events, reminders, calendars). */
    public List<ContentValues> rows(Uri uri) {
        return table(uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> t = table(uri);
        ContentValues row = new ContentValues(values);
        // The id is the row count after adding, so the first insert gets 1 and the second gets 2.
        row.put("_id", (long) t.size() + 1);
        t.add(row);
        // Query parameters are cleared before the id is appended, so the first event answers as
        // .../events/1.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), t.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : new String[]{"_id"};
        MatrixCursor c = new MatrixCursor(cols);
        for (ContentValues row : table(uri)) {
            // A selection such as title=? becomes the column title, and that column's value, read
            // as a string, must equal args[0]. A missing column reads as "null".
            if (selection != null && !String.valueOf(row.get(selection.replace("=?", "").trim())).equals(args[0])) continue;
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
            c.addRow(values);
        }
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        // Returns 1 when any row with that _id was removed, else 0.
        return table(uri).removeIf(r -> r.getAsLong("_id") == id) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
