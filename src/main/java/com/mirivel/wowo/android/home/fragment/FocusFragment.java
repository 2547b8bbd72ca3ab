package com.mirivel.wowo.android.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.bean.MsgReadBean;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.FocusAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.view.ShowForwardsUtils;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.AutoPlayVideoUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.WowoPtrHandlerImpl;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusFragment extends AppBarLayoutInSideFragment<SpaceContentBean> implements IMessageEvent,
        INewInstance, FocusAdapter.OnEvent, Observer, SpaceContentListFragment.IContentClickEvent {

    protected FocusAdapter mAdapter;

    private SpaceContentListFragment.IContentClickEvent mIContentClickEvent;

    protected String mSpaceStationId;
    protected int mType;

    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;

    private BroadcastReplyBean mReplyContent;
    private SpaceContentBean mToReply;
    private int mToReplyPosition;

    private boolean mTryAutoPlayed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        setRootView(view);

        if (getArguments() != null) {
            mSpaceStationId = getArguments().getString("spaceStationId");
            mType = getArguments().getInt("type");
        }

        initListViewWithLoadDate(view);

        registerEventBus( this);

        MsgUnReadMgr.get().addObserver(this);

        return view;
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl( Context context) {
        return new WowoPtrHandlerImpl(context, null, R.layout.wowo_ptr_handler_layout_while_bg);
    }

    @Override
    protected LoadMoreAdapter<SpaceContentBean> onInitAdapter() {
        mAdapter = new FocusAdapter(getContext(), null);
        mAdapter.setOnEvent( this);
        mAdapter.setIContentClickEvent( this);
        return mAdapter;
    }

    @Override
    public void onContentClick(SpaceContentBean spaceContentBean) {
        if(mIContentClickEvent != null) mIContentClickEvent.onContentClick(spaceContentBean);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        RequestBean bean = RequestManage.newSpacContentRecommendReq(getContext());
        bean.enableCache( true);

        if (mType == 3){
            return bean;
        }

        String url = null;
        switch (mType) {
            case 1:
                url = "/time-machine/v2/space-contents/space-news";
                break;
            case 4:
                url = "/time-machine/v2/space-contents/my-subscribe";
                break;
            case 5:
                bean.addParams("schoolid", UserUtils.getUserSchoolId(getContext()));
                url = "/time-machine/v2/tm-article/my-school";
                break;
            case 7:
                url = "/time-machine/v2/space-contents/space-recommend";
                break;
            case 8:
                url = "/time-machine/v2/space-contents/space-essence";
                break;
        }

        bean.setUrl(url, RequestBean.API.NEW_API)
                .addParams("spaceStationId", mSpaceStationId);

        return bean;
    }


    @Override
    protected boolean onCache(int action, Object data, String url) {
        if(onGetLoadMoreAction() == action && mAdapter.getDatasSize() == 0){
            handleCacheListMessage(action, data);
            onCompleted( action);
            return true;
        }
        return super.onCache(action, data, url);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                if(mToReply == null || mReplyContent == null){
                    return;
                }
                mToReply.addReply( mReplyContent);
                mAdapter.notifyItemChanged(mToReplyPosition, "reply");
                TCUtils.doTCDataChange(getContext(),  mToReply.toTimeChineBean(), "reply");

                ArrayList<LogBean> logBeans = new ArrayList<>(2);
                logBeans.add(LogBuild.doReply( mToReply.toTimeChineBean()));
                logBeans.add(LogBuild.doRead(  mToReply.toTimeChineBean(), 0L));
                LogsHelp.dispatchLog( getContext(), logBeans);
                break;

            case RequestAction.REQ_RECOMMEND_SPAC_STATION:
                List<SpaceStationBean> l = (List<SpaceStationBean>) msg.obj;
                mAdapter.setRecommendSpace( l);
                mAdapter.setLoadNotMore();
                mAdapter.notifyItemChanged(0);
                break;
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                SpaceContentBean b = (SpaceContentBean) msg.obj;
                if(b == null) return;
                boolean isFirstVisable = mLayoutManager.findFirstVisibleItemPosition() == 0;
                mAdapter.addData( 0, b);
                mAdapter.notifyItemInserted( 0);
                if(isFirstVisable){
                    mLayoutManager.scrollToPositionWithOffset( 0, 0);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if(action == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY){ //操作结束
            mToReply = null;
            mReplyContent = null;
        }
    }

    @Override
    protected void onSetAdapterLoadmoreOrNot(int action, int count) {
        if (count < onGetPageSize() / 2) {
            mAdapter.setLoadNotMore();
        } else if(count >= onGetPageSize() / 2) {
            mAdapter.setLoadMore();
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, SpaceContentBean last) {
        if(2 == mType
                || 4 == mType
                || 7 == mType
                || 8 == mType) {
            super.onAddNextPageParams(request, last);
        }else {
            mCurrentPage++;
            if (request != null) {
                request.replaceParams("endTime", last != null ? last.getDataTime() : null);
            }
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        if(2 == mType
                || 4 == mType
                || 7 == mType
                || 8 == mType) {
            super.onRemovePageParams(request);
        }else {
            mCurrentPage = 0;
            if (request != null) {
                request.removeParams("endTime");
            }
        }
    }

    @Override
    protected void onEmpty(int action) {
        if(mType == 4) {//我关注的，如果没内容显示推荐
            if (isDatasLoadAction(action) && mAdapter.getDatasSize() == 0) {
                mAdapter.setRecommendSpace(null);
                mAdapter.reSetAndNotifyDatas(null);
                doHttpRequest(RequestManage.newRecommendSpacStationReq(getContext()).setAction(RequestAction.REQ_RECOMMEND_SPAC_STATION).addPageCountParams(0, 6));
                onCompleted( action);
                return;
            }
        }
        super.onEmpty(action);
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onRecyclerViewScrollStateChanged(recyclerView, newState);
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, recyclerView, mLayoutManager, newState);
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();

        //重要，滑动时触发自动停止播放
        mRecyclerView.addOnChildAttachStateChangeListener(AutoPlayVideoUtils.newAutoPauseVideoDetachedAdapter(mHandler,view -> {
            LogUtils.v(TAG, "onFirstVideoAttachedToWindow <<-- 1");
            LogUtils.v(TAG, "findFirstVisibleItemPosition:" + mLayoutManager.findFirstVisibleItemPosition());
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                LogUtils.v(TAG, "onFirstVideoAttachedToWindow <<-- 2");
                AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayoutManager);
            }
        }));

    }

    //返回当前界面
    @Override
    public void onResume() {
        super.onResume();
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayoutManager);
    }

    @Override
    public void onResumeToUser() {
        super.onResumeToUser();

        MsgUnReadMgr.get().readTypeMsg(getMsgType());

        AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayoutManager);
    }

    @Override
    public void onPauseToUser() {
        JCVideoPlayer.releaseAllVideos();
    }


    //被启动的新界面，全部暂停其他页面
    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        ShowForwardsUtils.stopVoice();
    }

    @Override
    protected Object parseJson(int action, String result) {
        Object obj = null;
        switch (action){
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                obj = result;
                break;
            case RequestAction.REQ_RECOMMEND_SPAC_STATION:
                obj = JSON.parseArray( result, SpaceStationBean.class);
                break;
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                List<SpaceContentBean> list = JSON.parseArray(result, SpaceContentBean.class);
                SpaceContentBean t = Utils.isEmpty(list) ? null : list.get(0);
                if(t != null){
                    List<SpaceContentBean> data = new ArrayList<>();
                    data.add(t);
                    distinctData( mAdapter.mDatas, data);
                    if( !data.isEmpty()){
                        t = data.get(0);
                    }else{
                        // 如果已经在列表中了，那么不显示
                        t = null;
                    }
                }
                obj = t;
                break;
            default:
                List<SpaceContentBean> l = JSON.parseArray(result, SpaceContentBean.class);
                if (!Utils.isEmpty(l)) {
                    for (int i = 0; i < l.size(); i++) {
                        SpaceContentBean b = l.get(i);
                        if(b.getType() == null){
                            b.setToSpaceContentType();
                        }
                        if(mType == 4){
                            b.isFocus = true; //如果来自我关注的时间轴页面，那么设置关注标记
                        }
                        b.mFromType = mType;
                    }
                }
                obj = l;
                break;
        }
        return obj;
    }

    @Override
    protected void onNotifyToast(int action, String msg) {
        if(action == RequestAction.REQ_GET_TIME_CHINE_BEAN){ //内部处理
            return;
        }
        super.onNotifyToast(action, msg);
    }

    public static FocusFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        FocusFragment fragment = new FocusFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FocusFragment newInstance(int type, String spaceStationId) {
        Bundle bundle = new Bundle();
        FocusFragment fragment = new FocusFragment();
        if (spaceStationId != null) {
            bundle.putString("spaceStationId", spaceStationId);
        }
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe( threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage message) {

        if(message == null || message.action == null) return;

        if(message.isValidity()){

            switch (message.action) {
                case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                    SpaceContentBean likeBean =(SpaceContentBean) message.obj;
                    if (likeBean.mFromType != 4){
                        mAdapter.notifyItemLickChange(likeBean);
                    }

                    break;
                case EventActions.SPACE_CONTENT_FOCUS_CHANGE:
                    SpaceContentBean bean =(SpaceContentBean) message.obj;
                    mAdapter.notifyFocusChange( bean);
                    break;
                case EventActions.SPACE_CONTENT_REPLY_CHANGE:
                    SpaceContentBean bean2 = (SpaceContentBean) message.obj;
                    mAdapter.notifyReplyChange( bean2);
                    break;
                case EventActions.UPDATE_SPACE_CONTENT_INFO:
                    mAdapter.updateItem(((PublishShowBean) message.obj).toSpaceContentBean());
                    break;
                case EventActions.DEL_CONTENT://某个动态删除
                    mAdapter.removeItem( (String) message.obj);
                    break;
                case EventActions.UPDATE_SPACE_STATION_INFO:// 空间信息变更
                    SpaceStationBean ssb = (SpaceStationBean) message.obj;
                    if(ssb != null) {
                        mAdapter.updateSpaceStation(ssb);
                    }
                    break;
                case EventActions.UPDATE_SPACE_CARD_NICK_NAME: // 昵称需要每一条动态都进行变更
                    String[] nick = (String[]) message.obj;
                    if(nick != null && nick.length == 2) {
                        mAdapter.updateSelfNick(nick[0], nick[1]);
                    }
                    break;

            }
        }

        switch (mType) {
            case 1:
            case 2:
            case 7:
            case 8:
                if (EventActions.SPACE_PUBLISH_CONTENT.equals(message.action)
                        || EventActions.DELETE_MEMBER.equals(message.action)
                        || EventActions.LEAVE_SPACE_STATION.equals(message.action)) {
                    autoRefresh();
                }else if(EventActions.SPACE_CONTENT_QUALITY.equals(message.action)){
                    String [] arr = (String[]) message.obj;
                    if(arr.length != 2) return;

                    if(8 == mType){
                        if( "0".equals(arr[1])){ // 0是取消精华
                            mAdapter.removeDataByArticleId( arr[0]);
                        }else{
                            mLayoutManager.scrollToPositionWithOffset( 0, 0);
                            autoRefresh();
                        }
                    }else{
                        mAdapter.notifyQualityChange(arr[0], "1".equals( arr[1]));
                    }
                }else if(EventActions.SPACE_CONTENT_ADD_HIT.equals( message.action)){
                    Object[] arr = (Object[]) message.obj;
                    if(arr == null || arr.length != 2) return;
                    mAdapter.notifyHitChange((String) arr[0], (Integer) arr[1]);
                }
                break;
            case 4:
                if(EventActions.JOIN_SPACE_STATION.equals( message.action)
                        || EventActions.LEAVE_SPACE_STATION.equals( message.action)
                        || EventActions.DELETE_MEMBER.equals( message.action)
                        || EventActions.SPACE_STATION_TRANSFER_KING.equals( message.action)
                        || EventActions.LEAVE_SPACE_STATION.equals(message.action)){
                    autoRefresh();
                }

                //进入此刷新页面，如果有网络变更自动刷新列表
                if("net_state_change".equals(message.action) && !mLoading && (mAdapter.isLoadError() || mAdapter.getDatasSize() == 0)){
                    autoRefresh();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == WriteReplyActivity.REQ_CODE){
            mReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");
            if(data.getIntExtra("finishType", 0) == 1){
                mInputCache = null;
                mInputImgCache = null;
                if( mToReply != null) {
                    doHttpRequest( RequestManage.newTCReplyReq(getContext(),  mToReply.getArticleId(), mReplyContent,  mToReply.getType()));
                }
            }else{
                mInputCache = mReplyContent.getCommentContent();
                mInputImgCache = mReplyContent.getMediasList();
                mToReply = null;
            }
        }
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        if (action == onGetRefreshAction()) {
            MsgUnReadMgr.get().readTypeMsg(getMsgType());
            mTryAutoPlayed = false;
        }
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(() -> autoRefresh(), 1500);
    }

    @Override
    public void onAddReply( int toReplyPosition, SpaceContentBean spaceContentBean) {
        mToReplyPosition = toReplyPosition;
        mToReply = spaceContentBean;
        WriteReplyActivity.toNative( this, BroadcastReplyBean.addReply( getContext(), mInputCache, mInputImgCache, null), null);
    }

    @Override
    public void onLoginChange(Event event) {
        if( event != Event.IM) {
            mDataRequest = null;
            if( mAdapter != null) {
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgUnReadMgr.get().deleteObserver(this);
    }

    public FocusFragment setIContentClickEvent(SpaceContentListFragment.IContentClickEvent iContentClickEvent) {
        mIContentClickEvent = iContentClickEvent;
        return this;
    }

    @Override
    protected boolean needDistinctData() {
        return true;
    }

    private void loadNewContentItem(String mDynamicId, String type) {
        doHttpRequest(RequestManage.newGetDynamicContentReq(getContext(), mDynamicId, type)
                .setShowLoading( false));
    }

    @Override
    protected void onListItemClick(View v, int position, long id, SpaceContentBean objBean) {

    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    protected String getMsgType(){
        return "dynamic_focus";
    }

    @Override
    public void update(Observable observable, Object o) {
        if(observable instanceof MsgUnReadMgr && o instanceof MsgReadBean) {
            MsgReadBean bean = (MsgReadBean) o;
            if (bean.getType().equals(getMsgType()) && bean.isValid() && !bean.isRead()) {
                switch (bean.getType()) {
                    case "dynamic_focus":
                        loadNewContentItem(bean.getContentId(), bean.getContentType());
                        break;
                    case "dynamic_school":
                        loadNewContentItem(bean.getContentId(), bean.getContentType());
                        break;
                }
            }
        }
    }
}
