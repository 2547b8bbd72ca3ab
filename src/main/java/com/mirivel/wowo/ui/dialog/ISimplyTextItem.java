/*
 * A contract for a list item that supplies its display text and a new flag.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;

public interface ISimplyTextItem {

    String getValue(Context context);

    boolean isNew();


}
