/*
 * Static factory methods that build a BaseStyleDialog in one of several styles and return it
 * without showing it. Each method gets a bare dialog from one of two private createBaseDialog
 * overloads. One overload may make the confirm button dismiss the dialog, and the other routes
 * confirm to a callback. The factory then applies a style, fills the title and message through
 * ViewUtils, and wires the buttons to one of the three callback interfaces declared at the bottom.
 * Callbacks receive the dialog itself, so dismissing it is up to them.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.view.View;

import com.mirivel.wowo.util.ViewUtils;

public class DialogFactory {


    /**
     * The confirm button calls onSimpleEvent.confirm, or just dismisses when onSimpleEvent is
     * null. Only the message text is set; the title view is left as the simple style leaves it.
     */
    public static BaseStyleDialog createSimpleDialog(Context context, String infoMsg, OnSimpleEvent onSimpleEvent) {
        BaseStyleDialog baseStyleDialog = createBaseDialog(context, onSimpleEvent);
        baseStyleDialog.setSimpleStyle();
        ViewUtils.setText(baseStyleDialog.infoMsg, infoMsg);
        return baseStyleDialog;
    }

    /**
     * When hideOnConfirm is true, confirm dismisses the dialog. When it is false, this method
     * attaches no listener to confirm at all.
     */
    public static BaseStyleDialog createNormalDialog(Context context, String titleTv, String infoMsg, boolean hideOnConfirm) {
        BaseStyleDialog baseStyleDialog = createBaseDialog(context, hideOnConfirm);
        baseStyleDialog.setNormalStyle();
        ViewUtils.setText(baseStyleDialog.titleTv, titleTv);
        ViewUtils.setText(baseStyleDialog.infoMsg, infoMsg);
        return baseStyleDialog;
    }


    /**
     * A literal null for the last argument selects this overload, because a primitive boolean
     * cannot be null; confirm then falls back to dismissing the dialog.
     */
    public static BaseStyleDialog createNormalDialog(Context context, String titleTv, String infoMsg, OnSimpleEvent event) {
        BaseStyleDialog baseStyleDialog = createBaseDialog(context, event);
        baseStyleDialog.setNormalStyle();
        ViewUtils.setText(baseStyleDialog.titleTv, titleTv);
        ViewUtils.setText(baseStyleDialog.infoMsg, infoMsg);
        return baseStyleDialog;
    }

    public static BaseStyleDialog createConfirmDialog(Context context, CharSequence titleTv, CharSequence infoMsg, OnConfirmEvent confirmEvent) {
        // Passing false means no default confirm listener, so with a null confirmEvent this method
        // wires neither button.
        BaseStyleDialog baseStyleDialog = createBaseDialog(context, false);
        baseStyleDialog.setConfirmStyle();
        ViewUtils.setText(baseStyleDialog.titleTv, titleTv);
        ViewUtils.setText(baseStyleDialog.infoMsg, infoMsg);
        if (confirmEvent != null) {
            baseStyleDialog.cancelButton.setOnClickListener((view) -> {
                confirmEvent.cancel(baseStyleDialog);
            });
            baseStyleDialog.confirmButton.setOnClickListener((view) -> {
                confirmEvent.confirm(baseStyleDialog);
            });
        }
        return baseStyleDialog;
    }

    public static BaseStyleDialog createSimpleConfirmDialog(Context context, String infoMsg, OnConfirmEvent confirmEvent) {
        // The empty title is set first and then the view is made GONE, so it takes no space in the
        // layout.
        BaseStyleDialog baseStyleDialog = createConfirmDialog(context, "", infoMsg, confirmEvent);
        baseStyleDialog.titleTv.setVisibility(View.GONE);
        return baseStyleDialog;
    }

    /**
     * On confirm the dialog is dismissed before doRunnable runs, and cancel only dismisses.
     * doRunnable must be non-null, since it is called on confirm.
     */
    public static BaseStyleDialog doConfirm(Context context, String infoMsg, Runnable doRunnable) {
        return createSimpleConfirmDialog(context, infoMsg, new OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                doRunnable.run();
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public static BaseStyleDialog createIncludeLinkDialog(Context context, String infoMsg, OnConfirmEvent confirmEvent) {
        BaseStyleDialog baseStyleDialog = createBaseDialog(context, false);
        baseStyleDialog.setIncludeLinkStyle();
        // The message goes into titleTv with a plain setText, not through ViewUtils, and infoMsg
        // is not touched.
        baseStyleDialog.titleTv.setText(infoMsg);
        if (confirmEvent != null) {
            baseStyleDialog.cancelButton.setOnClickListener((view) -> {
                confirmEvent.cancel(baseStyleDialog);
            });
            baseStyleDialog.confirmButton.setOnClickListener((view) -> {
                confirmEvent.confirm(baseStyleDialog);
            });
        }
        return baseStyleDialog;
    }

    public static BaseStyleDialog createThreeBtnDialog(Context context, String titleTv, String infoMsg, OnThreeBtnEvent confirmEvent) {
        BaseStyleDialog baseStyleDialog = createBaseDialog(context, false);
        baseStyleDialog.setThreeBtnStyle();
        ViewUtils.setText(baseStyleDialog.titleTv, titleTv);
        ViewUtils.setText(baseStyleDialog.infoMsg, infoMsg);
        if (confirmEvent != null) {
            baseStyleDialog.cancelButton.setOnClickListener((view) -> {
                confirmEvent.cancel(baseStyleDialog);
            });
            baseStyleDialog.confirmButton.setOnClickListener((view) -> {
                confirmEvent.confirm(baseStyleDialog);
            });
            // The third button, mGiveUpTv, is routed to giveUp and wired only when a callback is
            // given, like the other two buttons.
            baseStyleDialog.mGiveUpTv.setOnClickListener((view) -> {
                confirmEvent.giveUp(baseStyleDialog);
            });
        }
        return baseStyleDialog;
    }

    /**
     * When hideOnCofirm is false the dialog comes back with no listeners set here.
     */
    private static BaseStyleDialog createBaseDialog(Context context, boolean hideOnCofirm) {
        BaseStyleDialog baseStyleDialog = new BaseStyleDialog(context);
        if (hideOnCofirm) {
            baseStyleDialog.confirmButton.setOnClickListener((view) -> {
                baseStyleDialog.dismiss();
            });
        }
        return baseStyleDialog;
    }

    private static BaseStyleDialog createBaseDialog(Context context, OnSimpleEvent event) {
        BaseStyleDialog baseStyleDialog = new BaseStyleDialog(context);
        // This listener is always installed, so confirm never does nothing; a null event falls
        // back to dismiss.
        baseStyleDialog.confirmButton.setOnClickListener((view) -> {
            if (event != null) {
                event.confirm(baseStyleDialog);
            } else {
                baseStyleDialog.dismiss();
            }
        });
        return baseStyleDialog;
    }

    public static DownloadDialog createDownloadDialog(Context context, String size){
        // size is shown wrapped in parentheses by DownloadDialog.
        return new DownloadDialog(context,size);
    }

    /**
     * Both confirm and cancel receive the dialog and must dismiss it themselves if they want it
     * closed.
     */
    public interface OnConfirmEvent {
        void confirm(BaseStyleDialog dialog);

        void cancel(BaseStyleDialog dialog);
    }

    public interface OnThreeBtnEvent {
        void confirm(BaseStyleDialog dialog);

        void cancel(BaseStyleDialog dialog);

        void giveUp(BaseStyleDialog dialog);
    }


    /**
     * Only confirm is routed; when it is used, the dialog stays open unless the implementation
     * dismisses it.
     */
    public interface OnSimpleEvent {
        void confirm(BaseStyleDialog dialog);
    }
}
