/*
 * Shows a transparent, title-less dialog pinned to the top of the screen at full width, pushed
 * down by popY pixels, with five selectable rows that each pair a LinearLayout with a check
 * ImageView. The constructor inflates the layout, sets up the window, looks up the row views and
 * then routes every row's taps to onClick. onClick passes the dialog itself to the OnItemClick
 * method that matches the tapped row. Callers highlight one row with setItemSelect or clear all
 * rows with setUnSelect, and subclasses label the rows through initTextView.
 */
package com.mirivel.wowo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;

public class TaskCardPopupWindows extends Dialog implements View.OnClickListener {
    /**
     * Kept so subclasses can look up more children, such as the labels in initTextView, after the
     * base constructor has returned.
     */
    protected final View mRootView;
    /**
     * May be null; onClick then ignores every tap.
     */
    private OnItemClick mOnItemClick;
    public LinearLayout mSelectItem1Ll;
    public ImageView mSelectItem1Iv;
    public LinearLayout mSelectItem2Ll;
    public ImageView mSelectItem2Iv;
    public LinearLayout mSelectItem3Ll;
    public ImageView mSelectItem3Iv;
    public LinearLayout mSelectItem4Ll;
    public ImageView mSelectItem4Iv;
    public LinearLayout mSelectItem5Ll;
    public ImageView mSelectItem5Iv;


    public TaskCardPopupWindows(Context context, OnItemClick onItemClick, int popY) {
        super(context, R.style.transDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so size attributes on the layout's root are dropped and the
        // window attributes in setUpDialog decide width and height.
        mRootView = inflater.inflate(R.layout.popup_task_card_select, null);

        setUpDialog(mRootView, popY);
        assignViews(mRootView);
        mOnItemClick = onItemClick;
        // setItemClick must run after assignViews because it dereferences the row fields that
        // assignViews fills; called earlier it would throw NullPointerException.
        setItemClick();

    }

    /**
     * requestWindowFeature has to come before setContentView, since Android refuses feature
     * requests once content has been added.
     */
    public void setUpDialog(View view, int popY) {
        Dialog dialog = this;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // getAnimStyle can be overridden and is called here during construction, so an override
        // runs before any subclass fields are initialized.
        window.setWindowAnimations(getAnimStyle());


        WindowManager.LayoutParams wl = window.getAttributes();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // With Gravity.TOP, wl.y counts down from the top edge, so a popY of 200 places the dialog
        // 200 pixels below the top of the window area.
        wl.gravity = Gravity.TOP;
        wl.y = popY;
        // 设置显示位置
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);
    }

    private void setItemClick() {
        mSelectItem1Ll.setOnClickListener(this);
        mSelectItem2Ll.setOnClickListener(this);
        mSelectItem3Ll.setOnClickListener(this);
        mSelectItem4Ll.setOnClickListener(this);
        mSelectItem5Ll.setOnClickListener(this);
    }

    /**
     * The casts assume the layout defines these ids with these view types; an id the layout lacks
     * leaves its field null.
     */
    private void assignViews(View view) {
        mSelectItem1Ll = (LinearLayout) view.findViewById(R.id.select_item1_ll);
        mSelectItem1Iv = (ImageView) view.findViewById(R.id.select_item1_iv);

        mSelectItem2Ll = (LinearLayout) view.findViewById(R.id.select_item2_ll);
        mSelectItem2Iv = (ImageView) view.findViewById(R.id.select_item2_iv);

        mSelectItem3Ll = (LinearLayout) view.findViewById(R.id.select_item3_ll);
        mSelectItem3Iv = (ImageView) view.findViewById(R.id.select_item3_iv);

        mSelectItem4Ll = (LinearLayout) view.findViewById(R.id.select_item4_ll);
        mSelectItem4Iv = (ImageView) view.findViewById(R.id.select_item4_iv);

        mSelectItem5Ll = (LinearLayout) view.findViewById(R.id.select_item5_ll);
        mSelectItem5Iv = (ImageView) view.findViewById(R.id.select_item5_iv);
    }

    protected int getAnimStyle() {
        return R.style.popwin_top_anim_style_2;
    }

    /**
     * These stay null until initTextView runs, and the base constructor never calls it.
     */
    public TextView item1_tv, item2_tv, item3_tv, item4_tv, item5_tv;


     /**
      * Package-private so subclasses in this package can fill the labels; it must be called only
      * after mRootView has been inflated.
      */
     void initTextView(View view) {
        item1_tv = (TextView) view.findViewById(R.id.item1_tv);
        item2_tv = (TextView) view.findViewById(R.id.item2_tv);
        item3_tv = (TextView) view.findViewById(R.id.item3_tv);
        item4_tv = (TextView) view.findViewById(R.id.item4_tv);
        item5_tv = (TextView) view.findViewById(R.id.item5_tv);
    }

    @Override
    public void onClick(View v) {
        if (null == mOnItemClick)
            return;
        // A view whose id matches none of the cases gets no callback.
        switch (v.getId()) {
            case R.id.select_item1_ll:
                mOnItemClick.clickItem1(this);
                break;
            case R.id.select_item2_ll:
                mOnItemClick.clickItem2(this);
                break;
            case R.id.select_item3_ll:
                mOnItemClick.clickItem3(this);
                break;
            case R.id.select_item4_ll:
                mOnItemClick.clickItem4(this);
                break;
            case R.id.select_item5_ll:
                mOnItemClick.clickItem5(this);
                break;
        }
    }

    /**
     * For a position from 1 to 5, exactly that row is marked selected and shows its check image;
     * any other value clears all five. For example, position 3 selects row 3 and hides images 1,
     * 2, 4 and 5.
     */
    public void setItemSelect(int position) {
        mSelectItem1Ll.setSelected(position == 1);
        mSelectItem2Ll.setSelected(position == 2);
        mSelectItem3Ll.setSelected(position == 3);
        mSelectItem4Ll.setSelected(position == 4);
        mSelectItem5Ll.setSelected(position == 5);
        mSelectItem1Iv.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        mSelectItem2Iv.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        mSelectItem3Iv.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
        mSelectItem4Iv.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
        mSelectItem5Iv.setVisibility(position == 5 ? View.VISIBLE : View.GONE);

    }
    public void setUnSelect(){
        setItemSelect(-1);
    }

    /**
     * Each callback receives the dialog, so the handler can change the selection or dismiss it.
     */
    public interface OnItemClick {
        void clickItem1(TaskCardPopupWindows popupWindows);

        void clickItem2(TaskCardPopupWindows popupWindows);

        void clickItem3(TaskCardPopupWindows popupWindows);

        void clickItem4(TaskCardPopupWindows popupWindows);

        void clickItem5(TaskCardPopupWindows popupWindows);

    }

}
