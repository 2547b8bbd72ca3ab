/*
 * Lists time-machine entries for one target id, paging by the endTime of the last loaded item
 * rather than by a page number. The type argument decides whether a broadcast receiver is built.
 * That receiver pushes focus changes and like/update broadcasts into the adapter, and tells the
 * host PublicNoTabActivity when this target's own focus changes. While the list is empty, a cached
 * load-more result fills it. Pull-to-refresh is turned off.
 */
package com.mirivel.wowo.android.timechine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.PublicNoAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PublicNoTCFragment extends BaseListFragment<TimeChineBean> {
    private PublicNoAdapter mAdapter;
    private String mTargetId;
    private int mType;
    private BroadcastReceiver mReceiver;

    /**
     * A source-only annotation on newInstance's type parameter. It lists no values itself, so any
     * int compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TcType {}
    public static final int TYPE_ALL = 0;
    public static final int TYPE_BROADCAST = 1;
    public static final int TYPE_POSTER = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Defaults to TYPE_ALL when the argument is missing.
        mType = arguments.getInt("type", TYPE_ALL);
        mTargetId = arguments.getString("targetId");
        View view = inflater.inflate(R.layout.stickynav_layout_recyclerview, null);
        setRootView(view);
        initListViewWithLoadDate(view);
        registerReceiver();
        return view;
    }

    private void registerReceiver(){
        // The receiver is built only for TYPE_BROADCAST and at most once per fragment.
        if(TYPE_BROADCAST == mType && mReceiver == null){
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    switch (action) {
                        case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                            String publicNo = intent.getStringExtra("publicNo");
                            String isFocus = intent.getStringExtra("isFocus");
                            mAdapter.notifyFocus(publicNo, isFocus);
                            // When the changed public number is this page's own target, the host
                            // header is updated as well.
                            if(mTargetId.equals(publicNo)){
                                ((PublicNoTabActivity)getActivity()).updateFocus(publicNo ,isFocus);
                            }
                            break;
                        case "commonUpdateLove":
                            TimeChineBean bean = (TimeChineBean) intent.getSerializableExtra("TimeChineBean");
                            // An update is applied only when the bean is present and the adapter
                            // already holds rows. changeType stays null when the extra is absent.
                            if (null != bean && mAdapter != null && mAdapter.mDatas.size() != 0) {
                                String changeType = null;
                                if (intent.hasExtra("changeType")) {
                                    changeType = intent.getStringExtra("changeType");
                                }
                                mAdapter.updateData(bean, changeType);
                            }
                            break;
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        intentFilter.addAction("commonUpdateLove");
        // The export flag exists only from API 33. RECEIVER_NOT_EXPORTED stops broadcasts sent by
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was built.
        if(mReceiver != null){
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onListItemClick(View v, int pos, long itemId, TimeChineBean item) {
        TimeChineActivity.toNative(getContext(), item,false);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Asks for the target's entries with caching on, and "list" as the entity object.
        return new RequestBean()
                .setUrl(Common.GET_TIME_MACHINE)
                .addParams("sourceId",mTargetId)
                .enableCache(true)
                .setEntityObj("list");
    }

    @Override
    protected boolean onCache(int action, Object obj, String errorMsg) {
        boolean result;
        if(action == onGetLoadMoreAction() && mAdapter.getDatasSize() == 0){
            result = true;
            handleCacheListMessage(action, obj);
        }else {
            result = super.onCache(action, obj, errorMsg);
        }
        return result;
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, TimeChineBean item) {
        // Next-page requests carry the given item's endTime. For example, if that item's endTime
        // is T, the request sends endTime=T. A null item leaves the previous endTime in place.
        mCurrentPage++;
        if(item != null){
            request.addParams("endTime",item.getEndTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        // A refresh resets the page and blanks endTime so loading starts from the beginning again.
        mCurrentPage = 0;
        request.addParams("endTime", "");
    }

    @Override
    protected LoadMoreAdapter<TimeChineBean> onInitAdapter() {
        mAdapter = new PublicNoAdapter(getContext(),null);
        return mAdapter;
    }

    @Override
    protected Object parseJson(int action, String json) {
        if(isDatasLoadAction(action)){
            // Only data loads are parsed, as a TimeChineBean array. Other actions yield null.
            return JSON.parseArray(json,TimeChineBean.class);
        }
        return null;
    }

    @Override
    protected int onGetRefreshAction() {
        // The refresh and load-more actions are plain ints, 2 and 1, and must stay distinct.
        return 2;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return 1;
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.id_stickynavlayout_innerscrollview;
    }

    public static PublicNoTCFragment newInstance(String targetId, @TcType int type) {
        PublicNoTCFragment fragment = new PublicNoTCFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetId",targetId);
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false turns off the pull-to-refresh gesture for this list.
        return false;
    }
}
