/*
 * Shows a paged list of organizers for one scene (all, recent or the user's school) and lets the
 * user pick one, edit it or delete it. The pick is handed back to the hosting activity. The base
 * list class drives loading through the action, request and adapter hooks overridden here, and
 * sends each network reply through parseJson and then handleMessage. A tap sends a choose request,
 * and when the reply arrives the chosen bean, with the reply as its id, becomes the activity
 * result. A delete remembers its row until the reply arrives, and EventBus messages from the
 * organizer editor reload the list.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.adapter.SelectOrganizerAdapter;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.android.poster.view.EditOrganizerActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectOrganizerFragment extends BaseListFragment<OrganizerBean> implements SelectOrganizerAdapter.OnEvent {

    public static final String SCENE_ALL = "all";
    public static final String SCENE_RECENT = "recent";
    public static final String SCENE_MY_SCHOOL = "mySchool";

    /**
     * 搜索的key
     */
    private String mSearchKey = "";
    /**
     * Item tapped last, kept until the choose request replies so that its id can be filled in.
     */
    private OrganizerBean mChooseData;
    /**
     * Row of the pending delete, or -1 when none is pending; onRemove sets it and handleMessage
     * clears it.
     */
    private int mLastOperaPosition = -1;

    /**
     * One of the SCENE_ values, read from the arguments and sent with every list request.
     */
    private String mScene;

    protected SelectOrganizerAdapter mAdapter;

    public void search(String key) {
        // mSearchKey starts as an empty string, so an empty key before any search returns here
        // without reloading. A new key updates the search parameter on the shared request, and a
        // blank key removes the parameter so the list is unfiltered.
        if (mSearchKey.equals(key)) {
            return;
        }
        if (TextUtil.isEmpty(key)) {
            mDataRequest.removeParams("search");
        } else {
            if (key.equals(mSearchKey)) {
                return;
            }
            mDataRequest.addParams("search", key);
        }
        mSearchKey = key;
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false stops the pull gesture from starting a refresh, so reloads come only
        // from the autoRefresh calls in search and onMessageEvent.
        return false;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_ORGANIZER_LIST;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_ORGANIZER_LIST;
    }

    @Override
    protected int onGetPageSize() {
        return 20;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        mScene = getArguments().getString("scene");
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.prt_recycler_view_layout_simple, null);
        setRootView(rootView);
        initListViewWithLoadDate(rootView);
        // The check avoids a second registration if the view is created again for the same
        // instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // The editor posts add and edit events, and handleMessage here posts delete. So a delete
        // also reloads this list and every other registered instance.
        if (message.action.equals(EditOrganizerActivity.ACTION_EDIT_ORGANIZER)
                || message.action.equals(EditOrganizerActivity.ACTION_ADD_ORGANIZER)
                || message.action.equals(EditOrganizerActivity.ACTION_DEL_ORGANIZER)) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    protected void onListItemClick(View view, int position, long id, OrganizerBean data) {
        mChooseData = data;
        doHttpRequest(RequestManage.newChooseOrganizerReq(getContext(), data));
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        RequestBean requestBean = RequestManage.newGetMyOrganizerListReq(getContext(), mScene);
        // Only the school scene adds the user's school id; the other scenes send the scene alone.
        if (SCENE_MY_SCHOOL.equals(mScene)) {
            requestBean.addParams("schoolId", UserUtils.getUserSchoolId(getContext()));
        }
        return requestBean;
    }

    @Override
    protected LoadMoreAdapter<OrganizerBean> onInitAdapter() {
        mAdapter = new SelectOrganizerAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        mAdapter.setEditMode(false);
        return mAdapter;
    }

    @Override
    protected void onEmpty(int action) {
        //刷新的时候无数据,显示空数据界面
        if (action == onGetRefreshAction()) {
            mAdapter.reSetAndNotifyDatas(null);
            mAdapter.setEmpty();
            onCompleted(action);
        } else {
            super.onEmpty(action);
        }
    }

    @Override
    protected Object parseJson(int action, String result) {
        // List loads become OrganizerBean lists; delete and choose replies stay as raw strings.
        if (isDatasLoadAction(action)) {
            return JSON.parseArray(result, OrganizerBean.class);
        } else {
            return result;
        }
    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == RequestAction.REQ_DEL_ORGANIZER) {
            ToastUtil.refreshToast("删除成功");
            if (mLastOperaPosition != -1) {
                // The event is posted before removeData so that getItem still returns the deleted
                // bean. For example, deleting row 3 posts item 3, then drops row 3 and animates it
                // out.
                new EventMessage(EditOrganizerActivity.ACTION_DEL_ORGANIZER, mAdapter.getItem(mLastOperaPosition)).post();
                mAdapter.removeData(mLastOperaPosition);
                mAdapter.notifyItemRemoved(mLastOperaPosition);
            }
            // Reset even when no row was stored, so that a later reply cannot remove a row.
            mLastOperaPosition = -1;
        } else if (message.what == RequestAction.REQ_CHOOSE_ORGANIZER) {
            if (mChooseData != null) {
                // The reply becomes the bean's id, and then the bean is returned as the
                // OrganizerBean result extra and the activity closes.
                mChooseData.setId("" + message.obj);
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("OrganizerBean", mChooseData));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRemove(OrganizerBean organizerBean, int position) {
        // Only beans that allow changes send a delete; the others get a no-permission toast.
        if (organizerBean.canModify()) {
            mLastOperaPosition = position;
            doHttpRequest(RequestManage.newDeleteOrganizerReq(getContext(), organizerBean.getId()));
        } else {
            ToastUtil.refreshToast("你没有权限操作");
        }
    }

    @Override
    public void onEdit(OrganizerBean organizerBean, int position) {
        if (organizerBean.canModify()) {
            // Saving in the editor posts an event that reloads this list through onMessageEvent.
            EditOrganizerActivity.toNative4Edit(getContext(), organizerBean);
        } else {
            ToastUtil.refreshToast("你没有权限操作");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * scene should be one of the SCENE_ constants; onCreateView reads it back.
     */
    public static SelectOrganizerFragment newInstance(String scene) {
        SelectOrganizerFragment fragment = new SelectOrganizerFragment();
        Bundle args = new Bundle();
        args.putString("scene", scene);
        fragment.setArguments(args);
        return fragment;
    }
}
