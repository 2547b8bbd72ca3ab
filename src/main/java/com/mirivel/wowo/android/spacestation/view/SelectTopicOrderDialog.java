/*
 * Small dropdown pinned to the top right of the window, 160dp wide and pushed down by offY,
 * offering two topic sort orders: by date and by hotness. The constructor shows the indicator
 * image beside the current order. A tap on either row moves the indicator, reports the row index
 * and its string resource id to OnEvent, and dismisses the dialog.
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
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

public class SelectTopicOrderDialog extends BaseDialog implements View.OnClickListener{

    private static final String TAG = "SelectTopicOrderDialog";

    private ImageView[] mItemIvs;

    /**
     * Indexed like the rows, 0 for date and 1 for hot; select receives the matching string
     * resource id as name.
     */
    private final int[] mItemString = {R.string.space_order_by_date, R.string.space_order_by_hot};
    private OnEvent mOnEvent;

    public interface  OnEvent{
        void select(int index, int name);
    }

    public SelectTopicOrderDialog(Context context,int orderIndex, int offY, OnEvent onEvent) {
        super(context);

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_space_topic_order, null));
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP|Gravity.RIGHT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = DisplayUtil.dip2px(context, 160.0F);
        // With TOP gravity, y moves the dialog down from the top edge by offY.
        params.y = offY;
        LogUtils.v(TAG, "offY:%s", offY);
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);

        mOnEvent = onEvent;

        // Must run before the visibility calls below, which read mItemIvs.
        initView();
        // Any orderIndex other than 0 or 1 leaves both indicators hidden.
        ViewUtils.setViewVisible(mItemIvs[0], orderIndex == 0 ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisible(mItemIvs[1], 1 == orderIndex ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        mItemIvs = new ImageView[3];
        mItemIvs[0] = (ImageView) findViewById(R.id.item1_iv);
        mItemIvs[1] = (ImageView) findViewById(R.id.item2_iv);

        findViewById(R.id.item1_ll).setOnClickListener(this);
        findViewById(R.id.item2_ll).setOnClickListener(this);
    }

    /**
     * Shows the indicator for index and makes the others INVISIBLE, which keeps their space,
     * unlike the GONE used in the constructor.
     */
    public void selectItem(int index) {
        for (int i=0; i<mItemIvs.length ;i++){
            ViewUtils.setViewVisible(mItemIvs[i], index == i ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        // Falls back to the first row if the click comes from any other view.
        int index = 0;
        switch (view.getId()){
            case R.id.item1_ll:
                index = 0;
                break;
            case R.id.item2_ll:
                index = 1;
                break;
        }
        selectItem(index);
        if(mOnEvent != null)
            mOnEvent.select(index, mItemString[index]);
        dismiss();
    }
}
