/*
 * Lists the user's collected items for a scene taken from the arguments, and opens the matching
 * detail screen on tap. It removes rows when the user deletes them or when another screen
 * un-collects them over the event bus. parseJson reads "total" from the first page and posts it
 * through mHandler. handleMessage then passes it to the host activity. unCollectItem serves both
 * removal paths, but only the menu path sends the server request and log. The host must be a
 * MyCollectTabActivity because of the casts.
 */
package com.mirivel.wowo.android.timechine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.service.PlayControlService;
import com.mirivel.wowo.android.fm.service.PlayService;
import com.mirivel.wowo.android.fm.view.FMPlayActivity;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.timechine.adapter.MyCollectAdapter;
import com.mirivel.wowo.android.timechine.bean.TcCollectBean;
import com.mirivel.wowo.android.timechine.view.MyCollectTabActivity;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectFragment extends BaseListFragment<TcCollectBean> implements MyCollectAdapter.OnDelEvent, IMessageEvent {
    private MyCollectAdapter mMyCollectAdapter;
    /**
     * Starts empty, so searchData("") is a no-op until some other keyword has been searched.
     */
    private String mCurrentSearchWord = "";
    private String mScene;
    /**
     * Makes the two FM services start only on the first FM tap in this fragment instance.
     */
    private boolean mOpenFmServicesEd = false;
    /**
     * The Message.what that carries the total count from parseJson to handleMessage.
     */
    private static final int REFRESH_TOTAL = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects arguments set by newInstance. Without them, getArguments() is null.
        mScene = getArguments().getString("scene");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prt_recycler_view_layout_simple, null);
        setRootView(view);
        initListViewWithLoadDate(view);
        // Registration is what lets onMessageEvent receive collect-change events.
        registerEventBus(this);
        return view;
    }

    @Override
    protected void onListItemClick(View v, int pos, long itemId, TcCollectBean item) {
        TcCollectBean.Target target = item.getTarget();
        // Rows without a target id do nothing on tap.
        if(target == null || TextUtil.isEmpty(target.getId())){
            return;
        }
        // Checks run in order: poster, FM, space, topic, and anything else opens the time-machine
        // page.
        if (item.isPoster()) {
            PosterDetailActivity.toNative(getContext(), target.getId());
        }else if(item.isFM()){
            if(!mOpenFmServicesEd){
                getContext().startService(new Intent(getContext(), PlayService.class));
                getContext().startService(new Intent(getContext(), PlayControlService.class));
            }
            mOpenFmServicesEd = true;
            FMPlayActivity.toNative(getContext(), item.getTarget().getId());
        }else if(item.isSpace()){
            SpaceContentDetailActivity.toNative(getContext(), target.getId(), false, null);
        }else if(item.isTopic()){
            // Topics open the same detail activity as spaces, with an extra "12" argument.
            SpaceContentDetailActivity.toNative(getContext(), target.getId(), "12",  false, null);
        }else {
            TimeChineActivity.toNative(getContext(), target.getId());
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetMyTcCollectReq(getContext(), mScene);
    }

    @Override
    protected LoadMoreAdapter<TcCollectBean> onInitAdapter() {
        mMyCollectAdapter = new MyCollectAdapter(getContext(), null);
        mMyCollectAdapter.setOnDelEvent(this);
        return mMyCollectAdapter;
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Only data-load actions are parsed. Every other action yields null.
        if(isDatasLoadAction(action)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The total is read only on the first page (mCurrentPage 0). It is boxed as an
                // Integer in the Message, which handleMessage unboxes.
                if(mCurrentPage == 0 && jsonObject.has("total")){
                    int total = jsonObject.getInt("total");
                    Message.obtain(mHandler, REFRESH_TOTAL, total).sendToTarget();
                }
                if(jsonObject.has("list")){
                    // When "list" is missing or the JSON is malformed, null comes back.
                    return JSON.parseArray(jsonObject.getString("list"), TcCollectBean.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static MyCollectFragment newInstance(String scene) {
        MyCollectFragment fragment = new MyCollectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void searchData(String keyword) {
        // Repeating the current keyword does nothing. A new one is written into the existing
        // request's "search" param and triggers a refresh, so mDataRequest must already exist.
        if(keyword.equals(mCurrentSearchWord)){
            return;
        }
        mCurrentSearchWord = keyword;
        mDataRequest.addParams("search", keyword);
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void autoRefresh() {
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void setRecyclerView() {
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3));
    }

    @Override
    public void onDelMenuClickEvent(int position, TcCollectBean item) {
        // Rows without a target are ignored, since unCollectItem needs the target id.
        if(item == null || item.getTarget() == null){
            return;
        }
        unCollectItem(position, item, true);
    }

    /**
     * doReq is true for the user's own delete, which sends the un-collect request with no loading
     * view and logs it. It is false for the event-bus path, where the change already happened
     * elsewhere. The local updates run in both cases.
     */
    private void unCollectItem(int position, TcCollectBean item, boolean doReq) {
        // Data is removed before notifyItemRemoved so the adapter count matches the animation. The
        // position must be the row's current index.
        mMyCollectAdapter.removeData(position);
        mMyCollectAdapter.notifyItemRemoved(position);
        // Removing the last row switches the list to its empty state.
        if(mMyCollectAdapter.getDatasSize() == 0){
            mMyCollectAdapter.setEmpty();
        }
        if(doReq){
            doHttpRequest(RequestManage.newCollectChangeReq(getContext(), item.getTarget().getId(), false, item.getCollectApiType()).setShowLoading(false));
            LogsHelp.dispatchLog(getContext(), LogBuild.doUnStore(item));
        }
        if(item.isFM()){
            // Keeps the player's collect flag for this FM item in step with the removal.
            AudioPlayer.get().onCollectChange(item.getTarget().getId(), false);
        }
        ((MyCollectTabActivity)getActivity()).unCollectUpdateTotal(item.getTarget().getId());
        // The poster tab index passed is 1 in the "all" scene and 0 otherwise.
        if(item.isPoster()){
            ((MyCollectTabActivity)getActivity()).refreshPosterTab("all".equals(mScene) ? 1 : 0);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Handles the total that parseJson posted with REFRESH_TOTAL.
        if(msg.what == REFRESH_TOTAL){
            ((MyCollectTabActivity)getActivity()).setTotalCount((Integer)msg.obj);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // Events with no target id are ignored, because rows are looked up by that id.
        if(eventMessage == null || !eventMessage.isValidity() || TextUtil.isEmpty(eventMessage.targetId)){
            return;
        }
        switch (eventMessage.action){
            case EventActions.SPACE_CONTENT_COLLECT_CHANGE:
            case EventActions.POSTER_FM_CONTENT_COLLECT_CHANGE:
                // Only an obj of Boolean false (an un-collect) is handled. New collects are not
                // added to the list here.
                if(eventMessage.obj instanceof Boolean && !(boolean)eventMessage.obj) {
                    TcCollectBean item = mMyCollectAdapter.findItem(eventMessage.targetId);
                    int position = mMyCollectAdapter.findItemPosition(eventMessage.targetId);
                    // When the item is not in this list, nothing happens.
                    if(item != null && position != -1){
                        unCollectItem(position, item, false);
                    }
                }
                break;
        }
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false turns off the pull gesture. Refreshes come only from autoRefresh and
        // searchData.
        return false;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_MY_STORE_LIST;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_MY_STORE_LIST;
    }
}
