/*
 * Shows the poster library in a two-column grid grouped into sections, loaded once from the
 * server, and returns the picked entry to the caller. toNativeForResult opens the screen for a
 * result. onCreate wires the adapter and a SectionedSpanSizeLookup that decides each grid
 * position's span, then sends the library request. handleMessage hands the parsed
 * PosterLibraryBean list straight to the adapter. A non-empty string reported through onItemClick
 * is returned under "select" with RESULT_OK, and getResult reads it back.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterLibraryAdapter;
import com.mirivel.wowo.android.poster.bean.PosterLibraryBean;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.List;

public class PosterLibraryActivity extends BaseNetActivity implements PosterLibraryAdapter.OnEvent {

    private PosterLibraryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_library);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with null data and gets its list only through setData in
        // handleMessage.
        mAdapter = new PosterLibraryAdapter(this, Glide.with(this), null);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, manager));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnEvent(this);
        doHttpRequest(RequestManage.newGetPosterLibraryReq(getContext()));
    }

    @Override
    protected Object parseJson(int what, String json) {
        // poster library request
        if (what == RequestAction.REQ_GET_POSTER_LIBRARY) {
            return JSON.parseArray(json,PosterLibraryBean.class);
        }
        // Any other request code yields null; the library request is the only one this screen
        // sends.
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == RequestAction.REQ_GET_POSTER_LIBRARY) {
            List<PosterLibraryBean> data = (List<PosterLibraryBean>) msg.obj;
            mAdapter.setData(data);
            // setData alone does not redraw the grid; notifyDataSetChanged makes it rebind with
            // the new list.
            mAdapter.notifyDataSetChanged();
        }
    }

    public static String getResult(Intent data) {
        return data.getStringExtra("select");
    }

    public static void toNativeForResult(Activity a, int request) {
        a.startActivityForResult(new Intent(a, PosterLibraryActivity.class), request);
    }

    @Override
    public void onItemClick(String library) {
        // A null or empty string is ignored, so the screen stays open without a result.
        if (!TextUtil.isEmpty(library)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("select", library));
            finish();
        }
    }
}
