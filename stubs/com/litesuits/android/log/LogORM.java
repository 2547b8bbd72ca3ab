// Stand-in for LiteOrm's logger (com.litesuits.android.log.LogORM): a switch for the ORM's SQL log, written to android.util.Log.
package com.litesuits.android.log;

import android.util.Log;

public final class LogORM {

    private static volatile boolean sPrintable = false;

    private LogORM() {
    }

    public static void setPrintable(boolean printable) {
        sPrintable = printable;
    }

    /** Used by the ORM to log what it runs; prints only while printable. */
    public static void i(String tag, String msg) {
        if (sPrintable) {
            Log.i(tag, msg);
        }
    }
}
