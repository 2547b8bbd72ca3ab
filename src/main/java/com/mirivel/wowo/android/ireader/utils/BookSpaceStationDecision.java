/*
 * Keeps a local record of which space stations support e-books and opens the book home page for
 * stations that can show it. isSupportBook reads the stored bean and returns false when the id is
 * null or no row exists. confirmSupportBookSite compares that stored value with the requested one
 * and writes only on a change: it saves a row to add support or deletes it to remove support. All
 * calls share the database returned by the application's getLiteDB.
 */
package com.mirivel.wowo.android.ireader.utils;

import android.content.Context;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.view.BookSpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;

public class BookSpaceStationDecision {

    public static final boolean SUPPORT_BOOK = true;

    private static DataBase getDataBase(){
        return MeiApplication.getLiteDB();
    }

    public static boolean isSupportBook(String spaceStationId) {
        boolean aBoolean = false;
        if (spaceStationId != null) {
            BookSpaceStationBean bookSpaceStationBean = getDataBase().queryById(spaceStationId, BookSpaceStationBean.class);
            if (bookSpaceStationBean != null) {
                aBoolean = bookSpaceStationBean.isSupportBook();
            }
        }
        return aBoolean;
    }

    private static void removeSupportBookSp(String spaceStationId) {
        if (spaceStationId != null) {
            WhereBuilder whereBuilder = WhereBuilder.create()
                    .where("id = ? ", spaceStationId);

            getDataBase().delete(BookSpaceStationBean.class, whereBuilder);
        }
    }

    private static void addSupportBookSp(String spaceStationId) {
        if (spaceStationId != null) {
            getDataBase().save(new BookSpaceStationBean(spaceStationId, SUPPORT_BOOK));
        }
    }

    public static void confirmSupportBookSite(String spaceSiteId, boolean supportBook) {
        // A stored true with a requested false deletes the row, while a missing row reads as
        // false, so a requested false writes nothing.
        final boolean ISsupportBook = isSupportBook(spaceSiteId);
        if (supportBook != ISsupportBook) {
            if (supportBook) {
                addSupportBookSp(spaceSiteId);
            } else {
                BookSpaceStationDecision.removeSupportBookSp(spaceSiteId);
            }
        }
    }

    public static boolean attemptJumpBookPage(Context context, SpaceStationBean spaceStationBean) {
        // The page opens only when the station is flagged as supporting books and has a non-null
        // book object. The row is then saved so later isSupportBook calls return true.
        if (spaceStationBean != null && spaceStationBean.isSupportBook() && spaceStationBean.getTmBook() != null) {// 可以跳转
            BookSpaceStationHomeActivity.toNative(context, spaceStationBean.getId());
            getDataBase().save(new BookSpaceStationBean(spaceStationBean.getId(), SUPPORT_BOOK));
            return true;
        }
        return false;
    }
}
