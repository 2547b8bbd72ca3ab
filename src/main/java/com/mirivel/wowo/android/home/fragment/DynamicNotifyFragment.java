/*
 * Lists dynamic messages in one of two tabs, reply or notify, chosen by the "type" argument and
 * stored in mType. Paging, refresh and display come from the base list fragment through the
 * overridden action ids, request and parser. Pull-to-refresh also needs the tab bar listener from
 * AppBarLayoutInSideFragment. When the view is created, the fragment registers on the event bus,
 * and in the notify tab it removes deleted content when a matching event arrives.
 */
package com.mirivel.wowo.android.home.fragment;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.DynamicNotifyAdapter;
import com.mirivel.wowo.android.home.bean.DynamicMessageBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicNotifyFragment extends AppBarLayoutInSideFragment<DynamicMessageBean> implements IDynamicMsgNotify, IMessageEvent {

    /**
     * Values for mType, passed in through newInstance and limited by the DynamicType annotation.
     */
    public static final int TYPE_REPLY = 1; // 回复
    public static final int TYPE_NOTIFY = 2; // 通知


    private DynamicNotifyAdapter mAdapter;
    private int mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg, null);
        setRootView(view);
        // Missing arguments give TYPE_REPLY; arguments without a "type" key give 0 from getInt.
        mType = getArguments() != null ? getArguments().getInt("type") : TYPE_REPLY;
        // Registers on the event bus so that onMessageEvent receives events on the main thread.
        registerEventBus(this);
        return view;
    }

    @Override
    protected void onListItemClick(View v, int position, long id, DynamicMessageBean item) {

    }

    @Override
    protected int onGetLoadMoreAction() {
        // Load-more tries the network and falls back to the cache; refresh skips the cache.
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected LoadMoreAdapter<DynamicMessageBean> onInitAdapter() {
        return null;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newTaskFAQReq(getContext());
    }

    @Override
    protected Object parseJson(int action, String json) {
        List<DynamicMessageBean> dynamicMessageBeans = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            DynamicMessageBean e = new DynamicMessageBean();
            dynamicMessageBeans.add(e);
        }
        return dynamicMessageBeans;
    }

    /**
     * Stores the type under the "type" key, which onCreateView reads.
     */
    public static DynamicNotifyFragment newInstance(int type) {

        Bundle args = new Bundle();
        DynamicNotifyFragment fragment = new DynamicNotifyFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取未读消息总数
     */
    @Override
    public int getTotalUnreadNum() {
        return mType; // TODO: 未完成 此处为测试数据
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage msg) {
        // Null or invalid events are ignored.
        if (msg == null || !msg.isValidity()) return;
        switch (msg.action) {
            case EventActions.DEL_CONTENT: {
                // Only the notify tab reacts to deleted content, and only once an adapter exists;
                // msg.obj must be a String here, or the cast throws ClassCastException.
                if (mType == TYPE_NOTIFY && mAdapter != null) {
                    String s = (String) msg.obj;
                    mAdapter.removeDeleteArt(s);
                }
            }
            break;
        }
    }

    /**
     * Source-only retention: the annotation limits values to the two types for static checks and
     * is not kept at runtime.
     */
    @IntDef({TYPE_REPLY, TYPE_NOTIFY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DynamicType {
    }
}
