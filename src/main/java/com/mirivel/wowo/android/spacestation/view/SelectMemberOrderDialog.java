/*
 * Shows a small popup with three member-order options, anchored to the top right of the window at
 * 182dp wide and 132dp from the top, and closed by a tap outside it. A tap on an option marks it
 * with its icon, sends its index and label to OnEvent, and dismisses the dialog. The index also
 * picks the label from mItemString, so the three ids, the three icons and the three labels must
 * stay in the same order.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.dialog.BaseDialog;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

public class SelectMemberOrderDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Labels for indexes 0 to 2: default order, by last active time, by number of topics posted.
     */
    private final String[] mItemString = {"默认排序" , "按最后活跃时间" , "按发表话题总数"};
    private OnEvent mOnEvent;
    private ImageView[] mItemIvs;

    public SelectMemberOrderDialog(Context context ,OnEvent onEvent) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_space_member_order, null);
        setContentView(rootView);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.RIGHT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = DisplayUtil.dip2px(context , 182);
        attributes.y = DisplayUtil.dip2px(context , 132);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        mOnEvent = onEvent;
        initView();
    }

    private void initView(){
        mItemIvs = new ImageView[]{
                findViewById(R.id.item1_iv) ,
                findViewById(R.id.item2_iv) ,
                findViewById(R.id.item3_iv)
        };
        findViewById(R.id.item1_ll).setOnClickListener(this);
        findViewById(R.id.item2_ll).setOnClickListener(this);
        findViewById(R.id.item3_ll).setOnClickListener(this);
    }

    /**
     * 选中Item
     * @param what 选中项下标
     */
    public void selectItem(int what){
        // Shows the icon whose index equals what and makes the others invisible; an index outside
        // 0 to 2 hides all three.
        for (int i = 0; i < mItemIvs.length; i++) {
            ImageView itemIv = mItemIvs[i];
            ViewUtils.setViewVisible(itemIv , what == i ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays 0, the default order, for a view id not listed below.
        int currType = 0;
        switch (v.getId()){
            case R.id.item1_ll:
                currType = 0;
                break;
            case R.id.item2_ll:
                currType = 1;
                break;
            case R.id.item3_ll:
                currType = 2;
                break;
        }
        selectItem(currType);
        if (mOnEvent != null){
            mOnEvent.select(currType , mItemString[currType]);
        }
        dismiss();
    }

    public interface OnEvent{
        void select(int what, String order);
    }
}
