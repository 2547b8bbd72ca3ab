/*
 * Contract for a search-all result item that binds its own data into a shared holder for a given
 * keyword. It also holds the category codes 0 to 8 that tell result kinds apart.
 */
package com.mirivel.wowo.android.search.bean;

import android.content.Context;
import android.support.annotation.IntDef;

import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IEverySearchBean {

    int TYPE_ALL = 0;
    int TYPE_CONTACTS = 1;
    int TYPE_CHAT_HISTORY = 2;
    int TYPE_WOWO_OFFICIAL = 3;
    int TYPE_MY_COLLECT = 4;
    int TYPE_USER = 5;
    int TYPE_BROADCAS = 6;
    int TYPE_SPACE_STATION = 7;
    int TYPE_SCHOOL = 8;

    /**
     * A source-only IntDef, so lint checks that any int annotated with SearchType is one of these
     * codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_ALL, TYPE_CONTACTS, TYPE_CHAT_HISTORY, TYPE_WOWO_OFFICIAL,
            TYPE_MY_COLLECT, TYPE_USER, TYPE_BROADCAS, TYPE_SPACE_STATION,
            TYPE_SCHOOL
    })
    @interface SearchType {
    }


    void bindViewHolder(Context context, BaseHolder<IEverySearchBean> holder, String searchKeyword);
}
