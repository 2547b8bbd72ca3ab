/*
 * Shows the feed of followed content together with suggested people to follow. Every load runs as
 * a chain: a suggestion request goes first, in a guest or a logged-in form. For a logged-in user,
 * once that completes, the feed request held in mLastAction follows. For guests the whole list is
 * built from suggestion rows and no feed request follows. Refresh, login changes, a batch follow
 * and the adapter's callbacks restart the chain, and like or dislike events from the event bus are
 * passed to the adapter.
 */
package com.mirivel.wowo.android.know.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.know.adapter.FocusAdapter;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.bean.RecommendBean;
import com.mirivel.wowo.android.know.view.AnswerDetailActivity;
import com.mirivel.wowo.android.know.view.AnswerListActivity;
import com.mirivel.wowo.android.know.view.KnowHomeActivity;
import com.mirivel.wowo.bean.XAdapterArrayList;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;
import com.mirivel.wowo.view.base.LifeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HFocusFragment extends BaseListFragment<KnowBean> implements IBaseKnow, FocusAdapter.OnEvent,
        LoginChangeReceiver.OnLoginChange, IMessageEvent {

    private FocusAdapter mAdapter;
    /**
     * The feed action to run after the suggestion request completes. A value of -1 means only the
     * suggestions load.
     */
    private int mLastAction;
    /**
     * Kept across loads so its page parameter advances. It is cleared on refresh to start over
     * from the first page.
     */
    private RequestBean mRecommendReq;

    public static HFocusFragment newInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        HFocusFragment fragment = new HFocusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prt_recycler_view_layout_simple, null);
        setRootView(rootView);
        initListViewWithLoadDate(rootView);
        // Starting with the load-more action means the first logged-in suggestion load is followed
        // by a feed load.
        mLastAction = onGetLoadMoreAction();
        dispatchLoadData();
        registerLoginChangeListen(this);
        registerEventBus(this);
        return rootView;
    }

    // Guests get the full recommendation list, logged-in users only the recommendation header
    private void dispatchLoadData() {
        if(!Utils.isLogin(getContext())){
            // Guests get a grey list background and logged-in users get white.
            mRecyclerView.setBackgroundColor(0xFFF7F7F7);
            loadData(RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN);
        }else {
            mRecyclerView.setBackgroundColor(0xFFFFFFFF);
            loadData(RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON);
        }
    }

    @Override
    protected void onNotifyToast(int action, String msg) {
        // Suggestion requests never show toasts.
        if(isLoadFunReq(action)){
            return;
        }
        super.onNotifyToast(action, msg);
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        mRecyclerView.setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected boolean checkCanLoadMore(int lastVisibleItem) {
        // Paging also waits while a suggestion request is in flight, because loadData sets
        // mLoading for it. For example, with 20 items and item 18 as the last visible one, 18 + 2
        // >= 20, so loading is allowed.
        return mLoading == false && lastVisibleItem + 2 >= mAdapter.getItemCount()
                && mAdapter.canLoadMore();
    }

    @Override
    protected int onGetPageSize() {
        return super.onGetPageSize();
    }

    @Override
    protected void onListItemClick(View view, int position, long id, KnowBean knowBean) {
        // Questions for which isTaQuestion is true open their answer list. Other items open the
        // answer detail.
        if(knowBean.isTaQuestion()){
            AnswerListActivity.toNative(getContext(), knowBean);
        }else {
            AnswerDetailActivity.toNative(getContext(), knowBean);
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetKnowMyFocusReq(getContext());
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        mAdapter = new FocusAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    @Override
    protected void initPtrLayout(View rootView) {
        super.initPtrLayout(rootView);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh needs the hosting KnowHomeActivity at the top and the base check to
        // pass.
        return  ((KnowHomeActivity) getActivity()).layoutIsTop() && super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return 204;
    }

    @Override
    protected int onGetRefreshAction() {
        return 205;
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, KnowBean lastItem) {
        // Paging is by time. Besides raising the page count, the next request carries the last
        // item's question send time as endTime. With no last item, only the page count changes.
        mCurrentPage++;
        if(lastItem != null){
            request.replaceParams("endTime", lastItem.getQuestionSendTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        super.onRemovePageParams(request);
        // The endTime cursor is removed from the stored data request, so the next load is not
        // bounded by an old last item.
        if(mDataRequest != null){
            mDataRequest.removeParams("endTime");
        }
    }

    @Override
    protected Object parseJson(int action, String responseDataString) {
        if(isDatasLoadAction(action)){
            return JSON.parseArray(responseDataString, KnowBean.class);
        }else if(action == RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON){
            // Logged-in suggestions become a list that handleMessage passes to the adapter's
            // addHeadData.
            return new XAdapterArrayList<>(6,
                    JSON.parseArray(responseDataString, RecommendBean.class));
        }else if(action == RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN){
            // Guest rows are built in this order: a type-3 row, one type-2 row per suggestion, a
            // type-4 row only if there were suggestions, and finally a type-5 row. For example,
            // three suggestions give 3, 2, 2, 2, 4, 5, and no suggestions give 3, 5.
            ArrayList arrayList = new ArrayList();
            arrayList.add(new KnowBean(3));
            List dataList = JSON.parseArray(responseDataString, RecommendBean.class);
            if(!Utils.isEmpty(dataList)){
                for (Object last : dataList) {
                    KnowBean knowBean = new KnowBean(2, (RecommendBean) last);
                    arrayList.add(knowBean);
                }
                arrayList.add(new KnowBean(4));
            }
            arrayList.add(new KnowBean(5));
            return arrayList;
        }
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {
        // The base handles list actions first, and the cases below add the suggestion and
        // batch-follow results.
        super.handleMessage(msg);
        int action = msg.what;
        switch (action){
            case RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON:
                mAdapter.addHeadData((XAdapterArrayList<KnowBean>) msg.obj);
                break;
            case RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN:
                // For guests, the suggestion rows replace the whole list.
                mAdapter.reSetAndNotifyDatas((List<KnowBean>) msg.obj);
                mAdapter.setEmpty("");
                break;
            case RequestAction.REQ_DO_BATCH_FOCUS:
                // After everyone suggested is followed, the chain reloads with the current
                // mLastAction.
                dispatchLoadData();
                break;
        }
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        // Suggestion actions set mLoading so paging waits, and they reuse one request. The first
        // call builds it, and each later call raises its page by one, so page 1 becomes 2.
        if(action == RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON || action == RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN){
            mLoading = true;
            if(mRecommendReq == null){
                mRecommendReq = RequestManage.newGetMyMaybeFunPersonReq(getContext());
            }else {
                int page = (int) mRecommendReq.getParams("page");
                mRecommendReq.addParams("page", page + 1);
            }
            // The action is set each time because the same request serves both the guest and the
            // logged-in form.
            mRecommendReq.setAction(action);
            doHttpRequest(mRecommendReq);
        }
    }

    @Override
    protected void onFailure(int action, String errorCode, String errorMsg, String responseDataString) {
        // A failed suggestion load is reported to the base as a load-more failure and then treated
        // as completed, so the chain goes on. After that, the base failure handling also runs with
        // the original action.
        if(isLoadFunReq(action)){
            super.onFailure(onGetLoadMoreAction(), errorCode, errorMsg, responseDataString);
            onCompleted(action);
        }
        super.onFailure(action, errorCode, errorMsg, responseDataString);
    }

    @Override
    protected void onEmpty(int action) {
        // An empty suggestion result is handled the same way, but without the extra base call.
        if(isLoadFunReq(action)){
            super.onEmpty(onGetLoadMoreAction());
            onCompleted(action);
        }else {
            super.onEmpty(action);
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        switch (action){
            case RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON:
                // Clearing mLoading here lets paging resume once the suggestions are in.
                mLoading = false;
                // Recommendations loaded, now continue with the pending list request
                if(mLastAction == onGetRefreshAction() || mLastAction == onGetLoadMoreAction()){
                    loadData(mLastAction);
                }
                break;
            case RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN:
                // Guests have no feed request to wait for, so the pull indicator ends here.
                refreshComplete();
                break;
            default:break;
        }
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // Refresh restarts the chain from the first suggestion page and then reloads the feed.
        mLastAction = onGetRefreshAction();
        mRecommendReq = null;
        dispatchLoadData();
    }

    @Override
    protected void showDialog() {
        ((LifeActivity)getActivity()).showDialog();
    }

    @Override
    protected void dismissDialog() {
        ((LifeActivity)getActivity()).dismissDialog();
    }

    /**
     * Holds the last applied elevation state. Unlike in HAnswerFragment, the elevation here goes
     * on the app bar that is passed in.
     */
    boolean hasSetElevation = false;

    @Override
    public void setElevation(AppBarLayout appBarLayout, boolean shouldSetElevation) {
        if(hasSetElevation == shouldSetElevation){
            return;
        }
        hasSetElevation = shouldSetElevation;
        ViewCompat.setElevation(appBarLayout, hasSetElevation ? DisplayUtil.dip2px(getContext(), 2) : 0);
    }

    // Requests for the recommended people to follow
    private boolean isLoadFunReq(int action){
        return action == RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON_4_NOT_LOGIN
                || action == RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON;
    }

    @Override
    public void onSwitchRecommend() {
        ((KnowHomeActivity)getActivity()).switchRecommend();
    }

    @Override
    public void onChangeData() {
        dispatchLoadData();
    }

    @Override
    public void onDoFocusAll() {
        // Stops here when needLoginAlter reports that login is needed.
        if (Utils.needLoginAlter(getActivity())) {
            return;
        }
        List<KnowBean> datas = mAdapter.getDatas();
        // Collects the uids of type-2 suggestion rows into a comma-separated list and drops the
        // trailing comma. For example, uids 7 and 9 give "7,9".
        StringBuilder sb = new StringBuilder();
        for (KnowBean knowBean : datas) {
            if(knowBean.getAdapterType() == 2){
                Object obj = knowBean.obj;
                if(obj instanceof RecommendBean){
                    sb.append(((RecommendBean) obj).getUid()).append(",");
                }
            }
        }
        if(sb.length() != 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        doHttpRequest(RequestManage.newDoBatFocusReq(getContext(), sb.toString()));
    }

    @Override
    public void onChangeRecommendData() {
        // Setting -1 keeps the completed suggestion load from pulling the feed again.
        mLastAction = -1;
        loadData(RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if(EventActions.DO_LIKE_WITH_DIS_LIKE_OR_UNDO.equals(event.action)){
            KnowBean answerBean = (KnowBean) event.obj;
            if(answerBean == null){
                return;
            }
            mAdapter.notifyLikeOrDisLikeData(answerBean);
        }
    }

    @Override
    public void onLoginChange(Intent intent) {
        // A login change affects both the feed and the suggestion form, so the list is emptied and
        // a pull refresh is started.
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mPtrFrameLayout.autoRefresh();
    }
}
