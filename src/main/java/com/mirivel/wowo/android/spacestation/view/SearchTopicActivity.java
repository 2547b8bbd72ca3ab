/*
 * Searches topics and returns the chosen one to the caller through setResult under the "select"
 * extra. The caller passes the topics it already holds as "alreadySelect". onListItemClick refuses
 * any topic equal to one of those with a toast, while onItemClick returns the item without that
 * check. Every reply, whatever its action, is parsed as a TopicBean array, and the initial request
 * is sent with a null second argument. Rows are drawn by SearchHolder, which the generic adapter
 * builds from the given class and constructor types.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.search.view.BaseSearchListActivity;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicActivity extends BaseSearchListActivity<TopicBean> {

    private ArrayList<TopicBean> mAlreadySelect;

    public static void toNative(Activity from , ArrayList<TopicBean> alreadySelect , int requestCode){
        Intent intent = new Intent(from , SearchTopicActivity.class);
        intent.putExtra("alreadySelect" , alreadySelect);
        from.startActivityForResult(intent , requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the caller passed no list; onListItemClick checks for that.
        mAlreadySelect = (ArrayList<TopicBean>) getIntent().getSerializableExtra("alreadySelect");
    }

    @Override
    protected Object parseJson(int action, String backData) {
        List<TopicBean> result = JSON.parseArray(backData, TopicBean.class);
        return result;
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        if (mAdapter.getItem(position) != null){
            setResult(Activity.RESULT_OK ,
                    new Intent().putExtra("select" , mAdapter.getItem(position)));
            dismissDialog();
            finish();
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, TopicBean topicBean) {
        if (topicBean != null){
            // Uses contains, so a duplicate is found through TopicBean's equals.
            if (mAlreadySelect != null && mAlreadySelect.contains(topicBean)){
                ToastUtil.refreshToast("不能重复选择相同话题噢……");
                return;
            }
            setResult(Activity.RESULT_OK ,
                    new Intent().putExtra("select" , topicBean));
            dismissDialog();
            finish();
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newSearchTopicReq(getContext() , null).setDefaultAction();
    }

    @Override
    protected LoadMoreAdapter<TopicBean> onInitAdapter() {
        // The class and the Context and ViewGroup parameter types passed here must match
        // SearchHolder's public constructor for the adapter to build rows.
        SimpleLoadAdapter<TopicBean, SearchHolder> macthContactAdapter = new SimpleLoadAdapter<>(getContext() , null , SearchHolder.class , Context.class, ViewGroup.class);
        macthContactAdapter.setLoadMoreLayout(R.layout.listview_foot_search);
        return macthContactAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_topic;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    /**
     * Draws one topic row: the title, cover image and discussion count. The recommend frame is
     * always hidden, and the hot icon shows only when isReComment() is true.
     */
    public static class SearchHolder extends BaseHolder<TopicBean>{

        private TextView titleTv , valueTv;
        private ImageView coverIv;
        private View recommendFl, hotIv;

        public SearchHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_select_topic);
        }

        @Override
        public void initView(View view) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            valueTv = (TextView) findViewById(R.id.value_tv);
            recommendFl = findViewById(R.id.recommend_fl);
            hotIv = findViewById(R.id.hot_iv);
        }

        @Override
        public void bindView(TopicBean topicBean) {
            topicBean.bindTitle(titleTv , true);
            ImageLoaderUtil.displayImage(Glide.with(mmContext) , topicBean.getCover() , coverIv);
            valueTv.setText(topicBean.getDisCount() + "次讨论");
            ViewUtils.setViewVisible(recommendFl , View.GONE);
            ViewUtils.setViewVisible(hotIv , topicBean.isReComment() ? View.VISIBLE : View.GONE);
        }
    }
}
