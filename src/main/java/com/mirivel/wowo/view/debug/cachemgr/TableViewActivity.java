/*
 * Browses one LiteOrm table, the class in the passed CacheBean, as pages of formatted JSON rows.
 * loadData runs an AsyncTask that queries mPageCount rows, ordered by the primary key column,
 * starting at an offset equal to the rows already shown, and appends them. Scrolling to the end
 * loads the next page while the adapter allows it. The toolbar flips the sort order, toggles the
 * display mode, clears the table or deletes the selected rows. Edited rows return through
 * onActivityResult and are saved with update.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.libaray.swipe_lib.SwipeLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.debug.JsonPrintUtil;
import com.mirivel.wowo.view.debug.adapter.CacheItemAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TableViewActivity extends BaseNetActivity implements View.OnClickListener, CacheItemAdapter.OnEvent {

    public static void toNative(Context context, CacheBean data){
        ActivityUtils.startActivity(context, TableViewActivity.class, "CacheBean", data);
    }

    /**
     * Posted after any deletion here so that other screens can react to the changed cache.
     */
    public static final String DEBUG_CACHE_DELETE_CHANGE = "debug_remove_cache";
    private CacheItemAdapter mJsonAdapter;
    private CacheBean mTarget;
    private LinearLayoutManager mLinearLayoutManager;

    private TextView mOrderTv, mModeTv;
    private TextView mDeleteTv;

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int causeId, String json) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_table_view);
        mTarget = (CacheBean) getIntent().getSerializableExtra("CacheBean");
        initView();
        isCreate = true;
        loadData(mTarget);

    }

    protected boolean checkCanLoadMore(int lastPosition){
        // True when the last visible position reaches the end of the adapter and the adapter
        // allows more loading. For example, position 9 with 10 items gives 10 >= 10.
        return lastPosition + 1 >= mJsonAdapter.getItemCount() && mJsonAdapter.canLoadMore();
    }

    private void initView(){
        View mWowoBar = findViewById(R.id.wowobar);
        ((TextView)findViewById(R.id.name_tv)).setText(mTarget.description);

        ViewCompat.setElevation(mWowoBar, DisplayUtil.dip2px(getContext(), 1));//改变阴影

        mOrderTv = (TextView) findViewById(R.id.order_tv);
        mModeTv = (TextView) findViewById(R.id.show_mode_tv);
        findViewById(R.id.clear_tv).setOnClickListener(this);
        mOrderTv.setOnClickListener(this);
        mModeTv.setOnClickListener(this);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);
        mDeleteTv.setOnClickListener(this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int last = mLinearLayoutManager.findLastVisibleItemPosition();
                if(checkCanLoadMore(last)){
                    loadData(mTarget);
                }
            }
        });
        mJsonAdapter = new CacheItemAdapter(getContext(), null);
        mJsonAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mJsonAdapter);

    }

    /**
     * Page size, and also the test for the last page: a page shorter than this means there are no
     * more rows.
     */
    int mPageCount = 10;
    // Bumped on refresh so loads started before it are ignored.
    int mLoadGeneration = 0;
    /**
     * Sort direction appended to the primary key column in the query; the order button switches
     * it.
     */
    private String order = "DESC";
    /**
     * 查询加载
     * @param data 要查询的类
     */
    private void loadData(CacheBean data) {
        // The next page starts after the rows still shown, so rows deleted from the list (by the
        // delete button or a row's remove) do not shift later rows past the offset.
        final int start = mJsonAdapter.getDatasSize();
        final int generation = mLoadGeneration;
        new AsyncTask<CacheBean, Void, ArrayList>(){

            @Override
            protected ArrayList doInBackground(CacheBean... params) {
                // Falls back to _id when no field carries @PrimaryKey. Otherwise it uses the key's
                // @Column value, or the field name if there is none; a key field id annotated
                // Column("uid") orders by "uid DESC".
                String col = "_id";
                for (Field field : params[0].clz.getDeclaredFields()) {
                    if(field.isAnnotationPresent(PrimaryKey.class)){
                        Column column = field.getAnnotation(Column.class);
                        col = column == null ? field.getName() : column.value();
                        break;
                    }
                }
                // limit(start, mPageCount) skips start rows and takes up to ten, so with 20 rows
                // shown the query returns the 21st to 30th rows in the current order.
                ArrayList result = MeiApplication.getLiteDB().query(QueryBuilder.create(params[0].clz).orderBy(col + " " + order).limit(start, mPageCount));
                return result;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the query, marking the adapter as loading and
                // showing the progress dialog.
                mJsonAdapter.setLoading();
                showDialog();
            }

            @Override
            protected void onPostExecute(ArrayList list) {
                // Skips all UI work once the activity is finishing.
                if(isFinishing()){
                    return;
                }
                // Results of a load started before the last refresh are dropped.
                if(generation != mLoadGeneration){
                    return;
                }
                dismissDialog();
                // A null result counts as an empty page.
                int size = list != null ? list.size() : 0;
                if(size != 0){
                    ArrayList<StringBooleanValue> stringBooleanValues = new ArrayList<>();
                    for (Object o : list){
                        String json = JSON.toJSONString(o);
                        // Keeps the formatted text for display and the loaded object itself, which
                        // the delete button passes to the database.
                        StringBooleanValue stringBooleanValue = new StringBooleanValue(JsonPrintUtil.formatJson(json), o);
                        stringBooleanValues.add(stringBooleanValue);
                    }

                    mJsonAdapter.addData(stringBooleanValues);
                    mJsonAdapter.notifyItemRangeInserted(mJsonAdapter.getLoadMoreStateInsert(), size);
                }

                // Sets the footer state: empty when no rows are shown at all, and no more after a
                // short page such as 7 of 10. Otherwise it sets load more, so a full last page
                // leads to one more load that returns 0 rows and then sets no more.
                if(mJsonAdapter.getDatasSize() == 0){
                    mJsonAdapter.setEmpty();
                }else if(size < mPageCount){
                    mJsonAdapter.setLoadNotMore();
                }else {
                    mJsonAdapter.setLoadMore();
                }

                // Only the first finished load after onCreate schedules the swipe hint.
                if(isCreate){
                    isCreate = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHelp();
                        }
                    }, 1000);
                }
            }

        }.execute(data);
    }

    private void showHelp(){
        if(mLinearLayoutManager.getChildCount() == 0){
            return;
        }
        View child = mLinearLayoutManager.getChildAt(0);
        // Opens the first row's delete menu as a hint and closes it one second later.
        if(child instanceof LinearLayout){
            SwipeLayout swipeLayout = (SwipeLayout) child.findViewById(R.id.swipe_layout);
            if(swipeLayout != null){
                swipeLayout.openDeleteMenu();
                mHandler.postDelayed(() -> {
                    swipeLayout.closeDeleteMenu();
                }, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_tv:
                // Switching direction changes which rows each offset refers to, so the list is
                // reloaded from the start.
                order = "DESC".equals(order) ? "ASC" : "DESC";
                mOrderTv.setText(order);
                onRefresh();
                break;
            case R.id.show_mode_tv:
                mJsonAdapter.reverseMode();
                mModeTv.setText(mJsonAdapter.isFillMode() ? "铺满" : "折叠");
                break;
            case R.id.clear_tv:
                // Deletes every row of the table, notifies listeners and reloads, which then shows
                // the empty state.
                MeiApplication.getLiteDB().deleteAll(mTarget.clz);
                new EventMessage(DEBUG_CACHE_DELETE_CHANGE).post();
                onRefresh();
                break;
            case R.id.delete_tv:{
                // Each selected row is deleted from the database through its stored object before
                // it leaves the list. onCheck then hides or relabels the delete button.
                ArrayList<StringBooleanValue> removes = mJsonAdapter.getSelect();
                for (StringBooleanValue stringBooleanValue : removes){
                    MeiApplication.getLiteDB().delete(stringBooleanValue.obj);
                }
                new EventMessage(DEBUG_CACHE_DELETE_CHANGE).post();
                mJsonAdapter.removeSelect(removes);
                onCheck();
            }
        }
    }

    //上次编辑项
    private int mEditPosition = -1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The accepted JSON is parsed into the table's class and written with update;
        // EditDbContentCheck has kept its primary key as it was.
        if(resultCode == RESULT_OK && requestCode == EDIT_CONTENT_REQ_CODE){
            String editValue = EditContentActivity.getEditContent(data);
            Object updateObj = JSON.parseObject(editValue, mTarget.clz);
            MeiApplication.getLiteDB().update(updateObj);
            boolean act = false;
            StringBooleanValue stringBooleanValue = mJsonAdapter.getItem(mEditPosition);
            // When the edited row is still in the adapter, its text is replaced in place with the
            // edited JSON; otherwise the whole list is reloaded.
            if(stringBooleanValue != null){
                act = true;
                stringBooleanValue.value = editValue;
                mJsonAdapter.notifyItemChanged(mEditPosition);
            }
            if(!act){
                onRefresh();
            }
            mEditPosition = -1;
        }
    }

    /**
     * 刷新页面到第一页
     */
    private void onRefresh() {
        // Clears the list before loading so the next load starts at offset 0.
        mLoadGeneration += 1;
        // Passing null empties the adapter, so getDatasSize is 0 and loadData starts at offset 0.
        mJsonAdapter.reSetAndNotifyDatas(null);
        loadData(mTarget);
    }

    @Override
    public void onCheck() {
        ArrayList<StringBooleanValue> select = mJsonAdapter.getSelect();
        // The delete button appears only while rows are selected and shows their count; three
        // selected rows give a label ending in 3.
        ViewUtils.setViewVisible(mDeleteTv, select.isEmpty() ? View.GONE : View.VISIBLE);
        if(!select.isEmpty()){
            mDeleteTv.setText("删除 " + select.size() );
        }else {
            mDeleteTv.setText("删除");
        }
    }

    /**
     * Cleared by the first finished load so that the hint shows only once.
     */
    private boolean isCreate = true;
    public static final int EDIT_CONTENT_REQ_CODE = 100;
    @Override
    public void onEditContent(StringBooleanValue value, int position) {
        // The validator receives the row's current text as the origin, so an edit that changes a
        // primary key is refused before it returns here.
        EditContentActivity.toNative(TableViewActivity.this, new EditDbContentCheck(mTarget.clz, value.value), value.value, EDIT_CONTENT_REQ_CODE);
        mEditPosition = position;
    }
}
