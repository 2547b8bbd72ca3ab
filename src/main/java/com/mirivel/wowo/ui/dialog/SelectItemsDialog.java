/*
 * Creates a plain list dialog through AlertDialog.Builder from a string array or list. The tapped
 * index and text are forwarded to a callback.
 */
package com.mirivel.wowo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.mirivel.wowo.util.Utils;

import java.util.List;

public class SelectItemsDialog extends AlertDialog {
    private SelectItemsDialog(Context context) {
        super(context);
    }

    /**
     * Returns the builder's dialog, not this object. The callback receives this SelectItemsDialog
     * instance, which is never shown, together with which and items[which].
     */
    private AlertDialog init(Context context, OnDialogItemClick clickEvent, final String[] items) {
        return new Builder(context).setItems(items, (dialog, which) -> clickEvent.onDialogItemClick(this, which, items[which])).create();
    }

    public static AlertDialog newInstance(Context context, OnDialogItemClick clickEvent, String... items) {
        return new SelectItemsDialog(context).init(context, clickEvent, items);
    }

    public static AlertDialog newInstance(Context context, List<String> items, OnDialogItemClick clickEvent) {
        return new SelectItemsDialog(context).init(context, clickEvent, Utils.toArray(items));
    }

    public interface OnDialogItemClick {
        void onDialogItemClick(SelectItemsDialog dialog, int position, String item);
    }
}
