/*
 * Recommendation feed that mixes network pages with a local database of stored items. The first
 * load-more on page zero reads from the database, and the first database page then schedules a
 * refresh one second later. Network items are filtered against a stored list of read article ids,
 * then saved and logged. Refresh results are prepended and load-more results appended. If
 * load-more comes back empty or hits a network error, database pages are read instead, using
 * mLastId as the cursor. After the first completed load, one poster request runs, and its result
 * is shown in HotEventDialog unless it was shown before.
 */
package com.mirivel.wowo.android.home.fragment;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.db.RecommendContentDbMgr;
import com.mirivel.wowo.android.home.db.RecommendRecordMgr;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.android.spacestation.db.RecordPosterDao;
import com.mirivel.wowo.android.spacestation.view.HotEventDialog;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 推荐模块
 */
public class RecommendFragment extends SpaceContentListFragment {

    private boolean mFirstRefreshEd;
    private List<String> mReadList;
    /**
     * Database cursor: -1 before any read, then the tid of the last row read, and -2 once the
     * database returns nothing.
     */
    private long mLastId = -1;
    /**
     * Local action for database reads made after a network load-more came back empty. Its results
     * are relabelled as load-more in handleMessage.
     */
    public static final int DB_COMPENSATE_ACTION = 400;
    /**
     * Set when database rows are delivered, so the first such load-more triggers the single
     * delayed refresh.
     */
    private boolean mIsFromDb = false;
    private OnRefreshEvent mOnRefreshEvent;
    /**
     * Set when the poster request is sent and cleared if it fails, so a failed poster is retried
     * on a later completion.
     */
    private boolean mLoadPoster;
    private HotEventDialog mHotEventDialog;

    public static final int REQ_ACTION_LOAD_POSTER = 401;
    public interface OnRefreshEvent{
        void onRecommendRefreshStart();
        void onRecommendRefreshCompleted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static RecommendFragment newInstance() {
        Bundle args = new Bundle();
        RecommendFragment fragment = new RecommendFragment();
        args.putInt("type", 3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean checkCanLoadMore(int lastItem) {
        // Load-more starts only when idle and the last visible item is the adapter's last item.
        return !mLoading && (lastItem + 1) >= mAdapter.getItemCount();
    }

    @Override
    protected void loadData(int action) {
        // The very first load-more reads stored rows instead of the network. Raising mCurrentPage
        // first makes later calls skip this branch.
        if(onGetLoadMoreAction() == action && mCurrentPage == 0) {
            mCurrentPage++;
            mLoading = true;
            mAdapter.setLoading();
            loadDataFromDb(action);
        }else if(action == DB_COMPENSATE_ACTION){
            loadDataFromDb(action);
        }else if(action == REQ_ACTION_LOAD_POSTER){
            doHttpRequest(RequestManage.newLoadRecommendPosterReq(getContext()).setAction(action));
        }else {
            if(mDataRequest != null && mReadList != null){
                // The read-list size is attached only once the base request exists, meaning after
                // the first network load.
                mDataRequest.addParams("sDeviceCacheCount",mReadList.size());
            }
            super.loadData(action);
            if(action == onGetRefreshAction() && mOnRefreshEvent != null) {
                mOnRefreshEvent.onRecommendRefreshStart();
            }
        }
    }

    private void loadDataFromDb(final int action) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and reads one page of rows after mLastId.
                List<SpaceContentBean> list = RecommendContentDbMgr.query(mLastId,onGetPageSize());
                if(list != null && !list.isEmpty()){
                    mLastId = list.get(list.size() - 1).tid;
                    distinctData(mAdapter.mDatas,list);
                    mIsFromDb = true;
                    // Delivers the rows through mHandler with the original action as what, so
                    // handleMessage runs on the handler's thread.
                    Message.obtain(mHandler,action,list).sendToTarget();
                }else{
                    // The database is exhausted. A compensating read ends as an empty load-more. A
                    // first read retries loadData after 100 ms, and because mCurrentPage was
                    // raised above 0, that retry takes the network branch unless the page was
                    // reset.
                    mLastId = -2;
                    if(action == DB_COMPENSATE_ACTION){
                        mHandler.post(() -> onEmpty(onGetLoadMoreAction()));
                    }else{
                        mHandler.postDelayed(() -> loadData(action),100);
                    }
                }
            }
        });
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if(action == onGetRefreshAction() && mOnRefreshEvent != null){
            mOnRefreshEvent.onRecommendRefreshCompleted();
        }
        // Runs once, after the first completion of any action other than the poster request
        // itself.
        if(!mLoadPoster && REQ_ACTION_LOAD_POSTER != action){
            mLoadPoster = true;
            loadData(REQ_ACTION_LOAD_POSTER);
        }
        if(onGetRefreshAction() == action && mAdapter.getDatasSize() > onGetPageSize()){
            loadAd();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Refresh results go to the top. An empty refresh only changes the footer, or shows the
        // empty state if nothing is loaded.
        if(msg.what == onGetRefreshAction()){
            List<SpaceContentBean> result = (List<SpaceContentBean>) msg.obj;
            if(Utils.isEmpty(result)){
                if(mAdapter.mDatas.size() == 0){
                    mAdapter.setEmpty();
                }else{
                    mAdapter.setLoadMore();
                }
            }else{
                mAdapter.addData(0,result);
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoadMore();
            }
        }else if(msg.what == onGetLoadMoreAction()){
            super.handleMessage(msg);
            // Only the first load-more fed from the database schedules an automatic refresh, one
            // second later.
            if(!mFirstRefreshEd && mIsFromDb){
                mFirstRefreshEd = true;
                mIsFromDb = false;
                mHandler.postDelayed(() -> {
                    autoRefresh();
                },1000);
            }
        }else if(msg.what == DB_COMPENSATE_ACTION){
            // Compensating rows are relabelled so the base handler appends them like a normal
            // load-more page.
            msg.what = onGetLoadMoreAction();
            super.handleMessage(msg);
        }else if(msg.what == REQ_ACTION_LOAD_POSTER){
            PosterActivityBean obj = (PosterActivityBean) msg.obj;
            if(obj != null){
                // A poster already recorded as displayed is not shown again.
                if(RecordPosterDao.isDisplayEd(obj.getId())){
                    return;
                }
                mHotEventDialog = new HotEventDialog(getContext());
                mHotEventDialog.bindView(mAdapter.getGlideManger(),obj);
                mHotEventDialog.show();
            }
        }
    }

    @Override
    protected void onEmpty(int action) {
        // The load finishes here unless a network load-more came back empty while the database
        // still has rows. In that case a database page is read instead.
        if(action != onGetLoadMoreAction() || mLastId == -2){
            if(mAdapter.mDatas.size() == 0){
                mAdapter.setEmpty();
            }else{
                mAdapter.setLoadMore();
            }
            onCompleted(action);
        }else{
            loadData(DB_COMPENSATE_ACTION);
        }
    }


    @Override
    protected Object parseJson(int action, String result) {

        List<SpaceContentBean> list;
        boolean needSave = false;
        // The cover bitmap is requested while parsing, before the dialog is built.
        if(action == REQ_ACTION_LOAD_POSTER){
            PosterActivityBean obj = JSON.parseObject(result,PosterActivityBean.class);
            if(obj != null && !TextUtil.isEmpty(obj.getCoverUrl())){
                ImageLoaderUtil.getBitmap(mAdapter.getGlideManger(),obj.getCoverUrl(),0,0);
            }
            return obj;
        }

        list = distinctData(JSON.parseArray(result,SpaceContentBean.class));
        // An empty network load-more after filtering is replaced by a database page while rows
        // remain. Database rows are not saved again because needSave stays false.
        if(onGetLoadMoreAction() == action && Utils.isEmpty(list) && mLastId != -2){
            List<SpaceContentBean> list1 = RecommendContentDbMgr.query(mLastId,onGetPageSize());
            if(list1 != null && !list1.isEmpty()){
                list = list1;
                mLastId = list.get(list.size() - 1).tid;
                distinctData(mAdapter.mDatas,list);
            }else{
                mLastId = -2;
                needSave = true;
            }
        }else{
            needSave = true;
        }
        // A list that stays empty after the database fallback is still logged and saved.
        if(needSave){
            LogsHelp.dispatchLog(getContext(),LogBuild.itemRecommend(list));
            RecommendContentDbMgr.reverseSave(list);
        }
        return list;
    }

    /**
     * Drops null items, null ids and ids already read, and records each new id at the front of
     * mReadList. For example, read list [a] and input [a, b, b] give [b] and read list [b, a]. The
     * list is persisted only when something was added.
     */
    private List<SpaceContentBean> distinctData(List<SpaceContentBean> list) {
        if(Utils.isEmpty(list)){
            return list;
        }

        if(mReadList == null){
            mReadList = RecommendRecordMgr.getRecordList();
        }

        List<SpaceContentBean> result = new ArrayList<>();
        boolean addAll = false;
        String id;
        for (SpaceContentBean bean : list) {
            id = bean != null ? bean.getArticleId() : null;
            if(id != null && !mReadList.contains(id)){
                addAll = true;
                bean.mFromType = mType;
                result.add(bean);
                mReadList.add(0,id);
                // Keeps the read list at most 1000 ids, dropping the oldest ones from the end.
                while (mReadList.size() > 1000){
                    mReadList.remove(mReadList.size() - 1);
                }
            }
        }

        if(addAll){
            RecommendRecordMgr.saveRecordList(mReadList);
        }
        return result;
    }

    @Override
    protected void onSetAdapterLoadmoreOrNot(int action, int datas) {
        // Any zero-length page stops load-more, and any other page re-enables it.
        if(datas == 0){
            mAdapter.setLoadNotMore();
        }else{
            mAdapter.setLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a poster dialog that is still showing when the fragment is destroyed.
        if(mHotEventDialog != null && mHotEventDialog.isShowing()){
            mHotEventDialog.forceDismiss();
        }
    }

    @Override
    protected void onFailure(int action, String errorCode, String errorMsg, String url) {
        // A network error on load-more falls back to the database while rows remain. A network
        // error on refresh shows a toast and completes without the base failure handling.
        if(action == onGetLoadMoreAction() && ResponeErrorCode.isNetError(errorCode) && mLastId != -2){
            mLoading = true;
            mAdapter.setLoading();
            loadDataFromDb(action);
        }else if(action == onGetRefreshAction() && ResponeErrorCode.isNetError(errorCode) && mLastId != -2){
            onNotifyToast(action, errorMsg);
            mAdapter.setLoadMore();
            onCompleted(action);
        }else {
            super.onFailure(action, errorCode, errorMsg, url);
        }
        // This runs after whichever branch handled the failure, so the poster can be requested
        // again.
        if(action ==REQ_ACTION_LOAD_POSTER){
            mLoadPoster = false;
        }
    }

    public void scrollTopAndRefresh() {
        mLayout.scrollToPositionWithOffset(0,0);
        autoRefresh();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);

        // Reloads from the top on a network change only if the list is in error or empty and
        // nothing is loading.
        if("net_state_change".equals(event.action)){
            if((mAdapter.isLoadError() || mAdapter.getDatasSize() == 0) && !mLoading){
                scrollTopAndRefresh();
            }
        }
    }

    @Override
    public void onLoginChange(INewInstance.Event event) {
        // Any event other than IM, including null, clears paging, the cursor, the read list and
        // the request, then starts again from the database branch of load-more.
        if(event != INewInstance.Event.IM) {
            mReadList = null;
            mFirstRefreshEd = false;
            mCurrentPage = 0;
            mLastId = -1;
            mDataRequest = null;
            if (mAdapter != null) {
                mLayout.scrollToPositionWithOffset(0, 0);
                mAdapter.reSetAndNotifyDatas(null);
                loadData(onGetLoadMoreAction());
            }
        }
    }

    public RecommendFragment setOnRefreshEvent(OnRefreshEvent onRefreshEvent){
        mOnRefreshEvent = onRefreshEvent;
        return this;
    }

    private void loadAd() {
    }
    /**
     * Package-private so RecommendAdListener can read and update them: keys of ads already
     * inserted, and the ad loading flags.
     */
    HashSet<String> mLoadAds;
    boolean mAdLoading;
    boolean mAdLoadEd;

    @Override
    protected int onGetLoadMoreAction() {
        // Load-more uses a non-cached request action. The refresh action comes from the base
        // class.
        return RequestAction.REQ_LOAD_RECOMMEND_NOT_CACHE;
    }
}
