/*
 * Lets the user pick one poster activity type from a server-fetched list of strings and returns
 * the choice to the caller. toNativeForResult starts the screen with the current choice in the
 * "selectItem" extra. onCreate reads that extra, and initView builds the list and sends the
 * type-list request. The parsed list reaches handleMessage and fills the adapter, while onEmpty
 * and onFailure switch it to its empty or error state. Tapping a row sets RESULT_OK with the
 * string under "select" and closes, getSelect reads that key back, and Holder draws each row with
 * a mark on the one equal to the current choice.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.List;

public class PosterEditTypeActivity extends BaseNetActivity implements LoadMoreAdapter.OnItemClickListen {

    private SimpleLoadAdapter<String,Holder> mAdapter;

    /**
     * The choice comes back in the caller's onActivityResult under requestCode; a null selectItem
     * is allowed and simply leaves every row unmarked.
     */
    public static void toNativeForResult(Activity a,int requestCode,String selectItem){
        a.startActivityForResult(new Intent(a,PosterEditTypeActivity.class).putExtra("selectItem",selectItem),requestCode);
    }

    private String selectItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        selectItem=getIntent().getStringExtra("selectItem");
        initView();
    }

    private void initView() {
        WowoBar wowoBar= findViewById(R.id.wowobar);
        wowoBar.setUpTitle("活动类型");
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; Context.class and ViewGroup.class are the parameter
        // types of Holder's two-argument constructor.
        mAdapter=new SimpleLoadAdapter<String, Holder>(this,null, Holder.class, Context.class, ViewGroup.class){
            @Override
            protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
                Holder mHolder= (Holder) holder;
                // setSelect has to come before bindView, because bindView compares the row's text
                // with the stored select value to choose the mark; every row gets the same
                // selectItem.
                mHolder.setSelect(selectItem);
                mHolder.bindView(getItem(position));
            }
        };
        mAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
        doHttpRequest(RequestManage.newGetPosterTypeListReq(this));
    }

    @Override
    protected Object parseJson(int what, String json) {
        // Each element of the JSON array becomes one row, so ["a","b"] yields a two-item
        // List<String>.
        return JSON.parseArray(json,String.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        // The cast holds because the type-list request is the only one this screen sends, and
        // parseJson always returns a List<String>.
        List<String>data= (List<String>) msg.obj;
        mAdapter.addDataRefresh(mHandler,data,100);
    }

    @Override
    protected void onEmpty(int what) {
        mAdapter.setEmpty();
    }

    @Override
    protected void onFailure(int what, String msg, String detailMsg) {
        mAdapter.setLoadError(detailMsg);
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        String data = mAdapter.getItem(position);
        // Only a non-null item sets a result and finishes; otherwise the tap is ignored and the
        // screen stays open.
        if (data != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("select", data));
            finish();
        }
    }

    public static String getSelect(Intent data) {
        // Reads the same "select" key that onItemClick writes.
        return data.getStringExtra("select");
    }

    /**
     * One row: the type text plus a mark image that is visible only for the currently chosen type.
     */
    public static class Holder extends BaseHolder<String>{

        private TextView textTv;
        private ImageView selectIv;

        private String select;

        public void setSelect(String select) {
            this.select = select;
        }

        public Holder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.adapter_poster_type, parent, false));
        }

        @Override
        public void initView(View itemView) {
            textTv=findViewById(R.id.text_tv);
            selectIv=findViewById(R.id.select_iv);
        }

        @Override
        public void bindView(String data) {
            textTv.setText(data);
            // Only an exact string match shows the mark; with a null select, equals is false for
            // every row, so all marks are GONE.
            ViewUtils.setViewVisible(selectIv,data.equals(select)?View.VISIBLE:View.GONE);
        }
    }
}
