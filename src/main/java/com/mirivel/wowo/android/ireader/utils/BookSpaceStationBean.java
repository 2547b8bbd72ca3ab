/*
 * Stores one row per space station id recording whether that station supports e-books. The LiteOrm
 * table annotation maps the class to storage, and the no-argument constructor lets the ORM build
 * instances when it reads rows back.
 */
package com.mirivel.wowo.android.ireader.utils;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

@Table("t_book_spaceStationSupportBook")
@TableDescription("支持电子书的空间站")
public class BookSpaceStationBean {
    /**
     * The key is set by the caller rather than generated, so the station id itself identifies the
     * row.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;// 空间站id
    private boolean isSupportBook;// 是否支持电子书

    public BookSpaceStationBean(){

    }

    public BookSpaceStationBean(String id, boolean isSupportBook) {
        this.id = id;
        this.isSupportBook = isSupportBook;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSupportBook() {
        return isSupportBook;
    }

    public void setSupportBook(boolean supportBook) {
        isSupportBook = supportBook;
    }
}
