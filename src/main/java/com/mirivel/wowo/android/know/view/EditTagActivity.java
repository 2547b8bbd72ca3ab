/*
 * Shows a tag editor as a four-column grid over a semi-transparent black backdrop, with
 * drag-to-dismiss turned on and an outside area that closes it on tap. onCreate inflates the
 * layout, then initView sets up the grid and the outside-tap listener, then initData builds a
 * fixed tag list and hands it to EditMyTagAdapter. The grid's span lookup reads mMyAdapter, so the
 * adapter must exist before the first layout pass. Opening and closing use paired vertical slide
 * animations, set in toNative and finish.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.EditMyTagAdapter;
import com.mirivel.wowo.android.know.bean.StringTag;
import com.mirivel.wowo.libaray.drag_recyclerview.DragRecyclerView;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;

public class EditTagActivity extends BaseNetActivity implements EditMyTagAdapter.OnEvent, View.OnClickListener {


    private DragRecyclerView mMyRecyclerView;
    private EditMyTagAdapter mMyAdapter;

    public EditTagActivity() {}

    /**
     * Launches this screen with the entry slide animation pair; finish plays the matching exit
     * pair.
     */
    public static void toNative(Context context){
        Intent intent = new Intent(context,EditTagActivity.class);
        ActivityUtils.startActivity(context,intent,0,false,R.anim.activity_enter_y_in,R.anim.activity_enter_y_out);
    }

    @Override
    protected Object parseJson(int id, String data) {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected DragDismissLayout setDragDismissMode(int dragMode) {
        DragDismissLayout dismissLayout = super.setDragDismissMode(dragMode);
        // The backdrop starts at alpha 160 out of 255, the same ceiling onDragAlphaChange scales
        // from.
        dismissLayout.setBackgroundColor(Color.argb(160,0,0,0));
        return dismissLayout;
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout layout, float progressValue) {
        // Backdrop alpha follows drag progress, e.g. progress 0.5 gives (int)(160*0.5) = 80, and
        // progress 1.0 restores the full 160.
        layout.setBackgroundColor(Color.argb((int)(160*progressValue),0,0,0));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_know_edit_tags);
        initView();
        initData();
    }

    /**
     * Two unnamed entries with adapter types 2 and 3 split the list into a group built with
     * newInstance and a group built with newSelectInstance. The adapter's getSpanSize then decides
     * how many of the four columns each entry takes.
     */
    private void initData() {
        ArrayList<StringTag> list = new ArrayList<>();
        list.add(new StringTag().setAdapterType(2));
        list.add(StringTag.newInstance("推荐","defaultRecommend"));
        list.add(StringTag.newInstance("最新","defaultNew"));
        list.add(StringTag.newInstance("历史","2"));
        list.add(StringTag.newInstance("科学","2"));
        list.add(StringTag.newInstance("科学","2"));
        list.add(StringTag.newInstance("科学2","2"));
        list.add(StringTag.newInstance("科学3","2"));
        list.add(StringTag.newInstance("科学4","2"));
        list.add(StringTag.newInstance("科学5","2"));
        list.add(StringTag.newInstance("科学6","2"));
        list.add(StringTag.newInstance("科学7","2"));
        list.add(StringTag.newInstance("科学8","2"));
        list.add(StringTag.newInstance("科学9","2"));
        list.add(StringTag.newInstance("科学10","2"));
        list.add(StringTag.newInstance("科学11","2"));
        list.add(new StringTag().setAdapterType(3));
        list.add(StringTag.newSelectInstance("艺术","2"));
        list.add(StringTag.newSelectInstance("经济管理","2"));
        list.add(StringTag.newSelectInstance("教育","2"));
        list.add(StringTag.newSelectInstance("医学","2"));
        list.add(StringTag.newSelectInstance("工科","2"));
        list.add(StringTag.newSelectInstance("农业","2"));
        list.add(StringTag.newSelectInstance("我的","2"));
        list.add(StringTag.newSelectInstance("艺术2","2"));
        list.add(StringTag.newSelectInstance("艺术3","2"));
        mMyAdapter = new EditMyTagAdapter(getContext(),list);
        mMyAdapter.setOnEvent(this);

        // Once the adapter is set, the span lookup from initView can resolve positions when the
        // grid first lays out.
        mMyRecyclerView.setAdapter(mMyAdapter);
        mMyRecyclerView.setDragcolor(Color.TRANSPARENT);
    }

    private void initView() {
        mMyRecyclerView = findViewById(R.id.my_recycler_view);
        // Four columns per row; an entry whose span size is 4 fills a whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(),4);
        mMyRecyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mMyAdapter is assigned only in initData, so this lookup depends on initData
                // having run before the grid lays out.
                return mMyAdapter.getSpanSize(position);
            }
        });

        findViewById(R.id.out_view).setOnClickListener(this);
    }

    @Override
    public boolean isSupportDragMode() {
        return true;
    }

    @Override
    public int onGetSupportDragMode() {
        return DragDismissLayout.SCROLL_BOTTOM;
    }

    @Override
    public void onMyTagChange() {

    }

    @Override
    public void onRemove(int position, StringTag data) {

    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish, so the exit uses the pair that matches
        // the entry animation from toNative.
        overridePendingTransition(R.anim.activity_exit_y_in,R.anim.activity_exit_y_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The outside view works as a tap-to-close area around the editor.
        if (id == R.id.out_view) {
            finish();
        }
    }
}
