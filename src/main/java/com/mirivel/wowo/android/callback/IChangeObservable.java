/*
 * Callback for data-change notices, where the int argument says what changed and the source-only
 * From annotation limits it to the six listed constants.
 */
package com.mirivel.wowo.android.callback;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据变化 观察
 */
public interface IChangeObservable extends Serializable {
    int FROM_IMAGE = 0;
    int FROM_VIDEO = 1;
    int FROM_ALL = 2;
    int FROM_CONTENT = 3;
    int FROM_UN_KNOW = -1;
    int FROM_WITH_TOPIC = 5;
    void onDataChange(@From int from);

    @IntDef({FROM_IMAGE, FROM_VIDEO, FROM_ALL, FROM_CONTENT, FROM_UN_KNOW, FROM_WITH_TOPIC})
    @Retention(RetentionPolicy.SOURCE)
    @interface From{}
}
