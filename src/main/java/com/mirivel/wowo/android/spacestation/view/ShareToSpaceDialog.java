/*
 * Bottom dialog that lists the user's space stations so that a post can be shared into one of
 * them. The constructor wires up the list, sends one request for the selectable stations and
 * stores the OnEvent listener. onSuccess parses the response and fills the adapter with created
 * stations followed by joined ones. Tapping a row passes the dialog and the station to
 * onShareSpace, and the create row calls onCreateSpace. Neither path dismisses the dialog here.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.MySpaceStation;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BaseDialog;

/**
 * +---------------------------------------------------------------
 * <p>
 * 分享动弹到圈子
 * </p>
 * +---------------------------------------------------------------
 */
public class ShareToSpaceDialog extends BaseDialog implements View.OnClickListener, IHttpResponse {

    private RecyclerView recyclerView;
    private SimpleLoadAdapter<SpaceStationBean, ShareSpaceStationHolder> mAdapter;
    private LinearLayout createSpaceLl;
    private OnEvent mOnEvent;
    private Context mContext;

    public ShareToSpaceDialog(Context context, OnEvent event) {
        // The layout must be set here before assignViews runs, because assignViews looks up views
        // in it.
        super(context, R.layout.dialog_share_to_space, R.style.popwin_bottom_anim_style);
        assignViews();
        loadData();
        mOnEvent = event;
        this.mContext = context;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_Color;
    }

    private void loadData() {
        // This dialog handles its own response, so results arrive in onSuccess or onFailure below.
        HttpReq.doHttp(RequestManage.newGetMySpaceStation4selectReq(getContext()).setDefaultAction(), this);
    }

    private void assignViews() {
        findViewById(R.id.create_space_ll).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data. The Context and ViewGroup classes match the holder's
        // constructor, so the adapter can create ShareSpaceStationHolder rows from them.
        mAdapter = new SimpleLoadAdapter<>(getContext(), null, ShareSpaceStationHolder.class, Context.class, ViewGroup.class);
        mAdapter.setOnItemClick((view, position, viewType) -> {
           SpaceStationBean data =  mAdapter.getItem(position);
           // If the item is null or no listener is set, the tap does nothing.
           if(data!= null && mOnEvent != null) {
               mOnEvent.onShareSpace(this, data);
           }
        });
        // The whole list comes from the single request in loadData, so no load-more footer is
        // shown.
        mAdapter.setShowLoadMore(false);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_space_ll) {
            mOnEvent.onCreateSpace(this);
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, String tag, String message, String json) {
        // The server's message is shown unchanged, and the list stays as it was.
        ToastUtil.refreshToast(message);
    }

    @Override
    public void onCompleted(int requestCode) {

    }

    @Override
    public void onCache(int requestCode, String json) {

    }

    @Override
    public void onSuccess(int requestCode, String json) {
        MySpaceStation stations = JSON.parseObject(json, MySpaceStation.class);
        if (stations != null) {
            // Created stations are added first and joined ones after, so they appear in that
            // order. If parsing yields null nothing is added, but the list is still refreshed.
            mAdapter.addData(stations.getCreateSpaceList());
            mAdapter.addData(stations.getAddSpaceList());
        }
        mAdapter.notifyDataSetChanged();
    }

    public interface OnEvent {

        void onCreateSpace(ShareToSpaceDialog dialog);

        void onShareSpace(ShareToSpaceDialog dialog,SpaceStationBean stationBean);
    }

    /**
     * One row, showing a station's cover image and name bound from SpaceStationBean.
     */
    public static class ShareSpaceStationHolder extends BaseHolder<SpaceStationBean> {

        private ImageView coverIv;
        private TextView nameTv;

        public ShareSpaceStationHolder(Context context, ViewGroup root) {
            super(context, root, R.layout.adapter_share_spacestation);
        }

        @Override
        public void initView(View v) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(SpaceStationBean data) {
            ImageLoaderUtil.displayImage(Glide.with(mmContext), data.getCoverUrl(), coverIv);
            nameTv.setText(data.getName());
        }

    }

}
