/*
 * Shows a paged list of notification entries taken from one fixed IM conversation, keeping only
 * those that match this tab's type (notify or get_like). On the first load and after each refresh,
 * loadData first loads the stored read states on a worker thread and re-enters itself through the
 * handler. It then fetches local messages 300 at a time, older than the last one seen, and parses
 * the custom ones into beans. Matching beans are buffered until at least six are collected or the
 * fetch budget runs out, then handed to the adapter. Live messages from MessageEvent are added to
 * the top of the list. Clicks mark an item read and open a screen chosen by its type code.
 */
package com.mirivel.wowo.android.chat.frag;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.ui.AddFriendActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.chat.adapter.TCNotifyAdapter;
import com.mirivel.wowo.android.chat.bean.MsgReadBean;
import com.mirivel.wowo.android.chat.bean.TCNotifyBean;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.TCReplyLoveActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.PullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own item-click listener, as an Observer of IM message events, and as an EventBus
 * subscriber.
 */
public class TCNotifyFragment extends PullRefreshFragment implements LoadMoreAdapter.OnItemClickListen, INewInstance, Observer, IMessageEvent {

    public static final String TYPE_NOTIFY = "notify";//消息提醒
    public static final String TYPE_GET_LIKE = "get_like";//获赞提醒
    public static final String TYPE_DYNAMIC_SCHOOL = "dynamic_school";//学校动态
    public static final String TYPE_DYNAMIC_FOCUS = "dynamic_focus";//关注动态
    /**
     * Zero means the next hand-off replaces the adapter's data through addDataRefresh; any higher
     * value appends through addDataLoadMore.
     */
    protected int mCurrentPage = 0;
    protected OnTabBarOffChange mOnTabBarOffChange;
    private TCNotifyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Fetched lazily in loadData and set to null on refresh, so the next cycle fetches it again
     * and marks the conversation read again.
     */
    private TIMConversation mConversation;
    /**
     * Paging cursor: the last message of the previous fetch. Null makes the next fetch start from
     * the newest local messages.
     */
    private TIMMessage mLastMsg;
    /**
     * Holds filtered beans across several fetches until they are handed to the adapter; it is
     * cleared after each hand-off.
     */
    private List<TCNotifyBean> mLastPageMsgs;

    private String mType;//展示的页签类型
    /**
     * Fixed to the notify peer in onCreateView and used as the C2C conversation id.
     */
    protected String identify;

    public static final int REFRESH_ACTION = 100;
    public static final int LOAD_MORE_ACTION = 101;

    /**
     * Null means the read states have not been loaded yet. loadData reloads them before fetching
     * messages, and onRefresh resets the list to null.
     */
    private List<MsgReadBean> mUnReadMsg;

    private TimeChineBean mTcBeanForReply;
    /**
     * -1 means no row is waiting. The field is set when the add-friend screen is opened, so
     * onResume can redraw that row after the user returns.
     */
    private int mLastOperaPosition = -1;

    public TCNotifyFragment setOnTabBarOffChange(OnTabBarOffChange onTabBarOffChange) {
        mOnTabBarOffChange = onTabBarOffChange;
        return this;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, View header) {
        // Pulling is allowed only when the host tab bar permits it. With no listener set,
        // pull-to-refresh stays disabled.
        if (mOnTabBarOffChange != null && mOnTabBarOffChange.onCanPullRefresh()) {
            return super.checkCanDoRefresh(frame, content, header);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View rootView = mInflater.inflate(R.layout.prt_recycler_view_layout_whilebg_prt, null);
        setRootView(rootView);

        // The arguments must exist and carry "type", as newInstance provides. Without them this
        // line throws.
        mType = getArguments().getString("type");
        identify = "timemc_notify";
        mLastPageMsgs = new XArrayList<>();
        initView(rootView);
        initPtrLayout(rootView);
        MessageEvent.getInstance().addObserver(this);
        registerEventBus(this);
        // The first call finds mUnReadMsg null, so it only starts the background read-state load.
        // The real fetch runs when the handler calls loadData again.
        loadData(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    private void initView(View rootView) {

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TCNotifyAdapter(getContext(), null);
        mAdapter.setGlideManger(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(this);
        mAdapter.setErrorTryAgainListen(() -> loadData(false));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Triggers load-more on any scroll-state change once the last adapter position is
                // visible. For example, with 10 items a last visible position of 9 gives 10 >= 10.
                int position = mLayoutManager.findLastVisibleItemPosition();
                if (!mLoading && (position + 1 >= mAdapter.getItemCount())) {
                    //加载更多
                    if (mAdapter.canLoadMore()) {
                        loadData(false);
                    }
                }
            }
        });
    }

    @Override
    public void onResumeToUser() {
        super.onResumeToUser();
        if (TYPE_GET_LIKE.equals(mType)) {
            MsgUnReadMgr.get().readTypeMsg(mType);
        }
    }

    /**
     * 加载数据
     *
     * @param refresh
     */
    private void loadData(final boolean refresh) {
        mLoading = true;
        if (refresh) {
            // Only a refresh restores the fetch budget that checkCanRecursion uses. Load-more
            // calls keep spending what is left of it.
            mRecursion = 0;
        } else if (!mPtrFrameLayout.isRefreshing()) {
            mAdapter.setLoading();
        }
        if (mUnReadMsg == null) {
            // Loads the read states off the main thread, then posts REFRESH_ACTION or
            // LOAD_MORE_ACTION to match the refresh flag. handleMessage then calls loadData again
            // with the same flag, and this time the list is set.
            ThreadManager.execute(() -> {
                mUnReadMsg = MsgUnReadMgr.get().getAll(UserUtils.getUserId(getContext()));
                SystemClock.sleep(500);
                Message.obtain(mHandler, refresh ? REFRESH_ACTION : LOAD_MORE_ACTION).sendToTarget();
            });
            return;
        }

        if (mConversation == null) {
            // Opened once per refresh cycle, and the whole conversation is marked read when it is
            // opened.
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);//会话对象
            ChatUtils.readMessages(mConversation);
        }
        // Fetches up to onGetPageSize() local messages that come before mLastMsg.
        ChatUtils.getLocalMessage(getContext(), mConversation, onGetPageSize(), mLastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                mAdapter.setLoadError();
                refreshComplete();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                refreshComplete();
                if (!Utils.isEmpty(timMessages)) {
                    // The last message of this batch becomes the cursor for the next fetch.
                    mLastMsg = timMessages.get(timMessages.size() - 1);
                    List<TCNotifyBean> list = parseWithFilterData(timMessages);
                    mLastPageMsgs.addAll(list);
                    // checkCanRecursion runs first, so every non-empty batch uses up one unit of
                    // the budget. Example: batches yielding 2, 1 and 2 matches, with a budget of
                    // 3, lead to three more fetches. Once the budget is gone, the next batch hands
                    // off whatever is buffered, even fewer than six.
                    if (checkCanRecursion() && mLastPageMsgs.size() < 6) {
                        loadData(false);
                    } else {
                        hanLoadPageData(6);
                    }
                } else {
                    // An empty batch means there are no older messages, so the buffered beans are
                    // handed off as they are.
                    hanLoadPageData(6);
                }
            }
        });
    }

    /**
     * Passes the buffer, the handler and a page size to the adapter. The buffer is then cleared
     * and mCurrentPage advances, so later hand-offs append.
     */
    private void hanLoadPageData(final int pageSize) {

        if (mCurrentPage == 0) {
            mAdapter.addDataRefresh(mHandler, mLastPageMsgs, pageSize);
        } else {
            mAdapter.addDataLoadMore(mHandler, mLastPageMsgs, pageSize);
        }
        mLastPageMsgs.clear();
        mCurrentPage++;
    }

    int mRecursion = 0;

    private boolean checkCanRecursion() {
        // Post-increment returns true for counts 0, 1 and 2. That allows at most three extra
        // fetches per refresh cycle.
        return mRecursion++ < 3;
    }

    private void notifyEmpty() {
        if (mAdapter.getDatas().size() == 0) {
            int id = mType.equals(TYPE_NOTIFY) ? R.string.dynamic_notify_empty : R.string.dynamic_like_empty;
            mAdapter.setEmpty(getString(id));
        } else {
            mAdapter.setLoadNotMore();
        }
    }

    /**
     * 过滤出当前页签的自定义消息
     *
     * @param timMessages
     * @return
     */
    private List<TCNotifyBean> parseWithFilterData(List<TIMMessage> timMessages) {
        List<TCNotifyBean> list = new ArrayList<>(timMessages.size());
        if (Utils.isEmpty(timMessages)) {
            return list;
        }
        for (TIMMessage timMessage : timMessages) {
            com.tencent.qcloud.timchat.model.Message message = MessageFactory.getMessage(timMessage);
            // Only custom messages whose JSON parses into a bean and whose kind matches this tab
            // are kept. All other messages are dropped.
            if (message instanceof CustomMessage) {
                TCNotifyBean bean = TCNotifyBean.parse(((CustomMessage) message).getDataJsonString());

                if (bean != null) {
                    bean.mTIMMessage = timMessage;
                    if ((bean.isNotify() && TYPE_NOTIFY.equals(mType)) || (bean.isGetLike() && TYPE_GET_LIKE.equals(mType))) {
                        list.add(bean);
                        LogUtils.v(TAG, "mUnReadMsg:" + mUnReadMsg);
                        if (!Utils.isEmpty(mUnReadMsg)) {
                            // Copies the read flag from the stored record with the same id. If
                            // several records match, the last one wins. With no match, the bean
                            // keeps the flag it was parsed with.
                            for (MsgReadBean b : mUnReadMsg) {
                                if (b.getId() != null && b.getId().equals(bean.getId())) {
                                    bean.isRead = b.isRead();
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 下拉刷新回调
     *
     * @param frame
     */
    @Override
    protected void onRefresh(final PtrFrameLayout frame) {
        // Resets the page counter, the cursor, the read-state cache and the conversation.
        // loadData(true) therefore reloads read states, marks the conversation read again and
        // replaces the list.
        mCurrentPage = 0;
        mLastMsg = null;
        mUnReadMsg = null;
        mConversation = null;
        loadData(true);
    }

    public static TCNotifyFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        TCNotifyFragment fragment = new TCNotifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(View view, int position, long itemId) {
        TCNotifyBean item = mAdapter.getItem(position);
        // Items without a type are ignored and are not marked read.
        if (item == null ||TextUtils.isEmpty(item.getType())) {
            return;
        }

        // Runs before routing, so every typed item is marked read, including "9" and codes not
        // listed below, which do nothing more.
        notifyReadMsg(position, item);

        // Routes by type code: 7, 8, 11, 12 and 25 open the content with its comment; 20 and 22
        // open the sender's space; 29 opens the space by spaceId; 21 opens content detail; 10
        // opens a profile.
        switch (item.getType()) {
            case "9":
                break;
            case "7":
            case "8":
                TimeChineActivity.toNative4SpaceContent(getContext(), item.getArticleId(), item.getContentType(), item.getCommentId());
                break;
            case "25":
                TimeChineActivity.toNative4SpaceContent(getContext(), item.getArticleId(), item.getContentType(), item.getCommentId());
                break;
            case "20":
            case "22":
                SpaceStationHomeActivity.toNative(getContext(), item.getFromUid());
                break;
            case "10":
                // A friend's profile opens directly. Otherwise the add-friend screen opens, and
                // the row position is saved so onResume can redraw it.
                if (FriendshipInfo.getInstance().isFriend(item.getFromUid())) {
                    mAdapter.notifyItemChanged(position);
                    PersonHomeActivity.toNative(getContext(), item.getFromUid());
                } else {
                    AddFriendActivity.toNative(getContext(), item.getFromUid(), item.getFromUname());
                    mLastOperaPosition = position;
                }
                break;
            case "11":
            case "12":
                TimeChineActivity.toNative4SpaceContent(getContext(), item.getArticleId(), item.getContentType(), item.getCommentId());
                break;
            case "29":
                SpaceStationHomeActivity.toNative(getContext(), item.getSpaceId());
                break;
            case "21": {
                SpaceContentDetailActivity.toNative(getContext(), item.getArticleId(), false, null);
                break;
            }


        }


    }

    /**
     * 标记当前消息已读，并更新本地消息unread
     *
     * @param position
     * @param item
     */
    private void notifyReadMsg(int position, TCNotifyBean item) {
        // Updates the bean, the stored read state and the in-memory cache. Beans parsed again from
        // the cache before the next refresh then show as read too.
        item.isRead = true;
        MsgUnReadMgr.get().readMsg(item.getId(), mType);
        if (!Utils.isEmpty(mUnReadMsg)) {
            for (MsgReadBean b : mUnReadMsg) {
                if (item.getId() != null && item.getId().equals(b.getId())) {
                    b.setRead(true);
                }
            }
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the row saved by the add-friend branch once, then clears the marker.
        if (mLastOperaPosition != -1) {
            mAdapter.notifyItemChanged(mLastOperaPosition);
            mLastOperaPosition = -1;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The refresh and load-more actions come from the read-state worker in loadData. The other
        // cases receive beans parsed by parseJson for the network actions.
        switch (msg.what) {
            case REFRESH_ACTION:
                loadData(true);
                break;
            case LOAD_MORE_ACTION:
                loadData(false);
                break;
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                TimeChineBean spaceBean = (TimeChineBean) msg.obj;
                TimeChineActivity.toNative(getActivity(), spaceBean, false);
                break;
            case RequestAction.REQ_GET_TC_REPLY: {
                if (mTcBeanForReply != null) {
                    BroadcastReplyBean replyBean = (BroadcastReplyBean) msg.obj;
                    TimeChineReplyActivity.toNative(getActivity(), replyBean, mTcBeanForReply);
                }
            }
            break;
            case RequestAction.REQ_GET_TC_REPLY_FOR_LOVE: {
                BroadcastReplyBean replyBeanLove = (BroadcastReplyBean) msg.obj;
                TCReplyLoveActivity.toNative(getActivity(), replyBeanLove);
            }
            break;
        }
    }

    @Override
    protected void onEmpty(int action) {
        // For the content and reply requests, an empty response means the target was deleted, so a
        // toast reports it. Other actions use the default handling.
        switch (action) {
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                ToastUtil.refreshToast(R.string.notify_the_article_has_delete);
                onCompleted(action);
                break;
            case RequestAction.REQ_GET_TC_REPLY_FOR_LOVE:
            case RequestAction.REQ_GET_TC_REPLY:
                ToastUtil.refreshToast(R.string.notify_the_comment_has_delete);
                onCompleted(action);
                break;
            default:
                super.onEmpty(action);
                break;
        }
    }

    @Override
    protected Object parseJson(final int what, final String json) {
        // The time-chine and reply actions parse into beans for handleMessage. Any other action
        // gets the raw JSON string.
        switch (what) {
            case RequestAction.REQ_GET_TIME_CHINE_BEAN:
                return JSON.parseObject(json, TimeChineBean.class);
            case RequestAction.REQ_GET_TC_REPLY:
            case RequestAction.REQ_GET_TC_REPLY_FOR_LOVE:
                return JSON.parseObject(json, BroadcastReplyBean.class);
        }
        return json;
    }

    @Override
    public void onLoginChange(Event event) {
        // Does nothing after logout. After login, it clears the list and runs a full refresh, but
        // only once the view and adapter exist.
        if (!Utils.isLogin(getContext())) {
            return;
        }
        if (mRootView != null && mAdapter != null) {
            mAdapter.reSetAndNotifyDatas(null);
            onRefresh(mPtrFrameLayout);
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // Events that arrive before the view is built are dropped.
        if (mAdapter == null || mLayoutManager == null) {
            return;
        }
        if (o instanceof MessageEvent) {
            if (arg instanceof TIMMessage) {
                TIMMessage timMessage = (TIMMessage) arg;
                com.tencent.qcloud.timchat.model.Message message = MessageFactory.getMessage(timMessage);
                if (message instanceof CustomMessage) {
                    CustomMessage customMessage = (CustomMessage) message;
                    // Only custom messages of type TMC_NOTIFY are added live.
                    if (customMessage.getType() == CustomMessage.Type.TMC_NOTIFY) {
                        addData(timMessage, customMessage);
                    }
                }
            }
        }
    }

    private void addData(TIMMessage timMessage, CustomMessage customMessage) {
        TCNotifyBean temp = TCNotifyBean.parse(customMessage.getDataJsonString());

        if (temp != null) {
            temp.isRead = false;
            temp.mTIMMessage = timMessage;
            // Tab matching here is looser than in parseWithFilterData: any bean that is not a
            // notify goes to the get_like tab.
            if ((temp.isNotify() && TYPE_NOTIFY.equals(mType))
                    || (!temp.isNotify() && TYPE_GET_LIKE.equals(mType))) {
                if (mAdapter != null && mAdapter.getDatas() != null) {
                    // New items go to the top, and the list scrolls there so the user sees them.
                    mAdapter.addData(0, temp);
                    mAdapter.notifyItemInserted(0);
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    // 未读列表在刷新时会被置空，需等待重新加载
                    if (mUnReadMsg != null) {
                        mUnReadMsg.add(new MsgReadBean().newUnReadMsg(temp.getId(), mType));
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // BIND_CAP_CHANGE redraws every row. DEL_CONTENT, on the notify tab only, removes the
        // entries for the article id carried in event.obj.
        if (event != null && event.action != null) {
            switch (event.action) {
                case EventActions.BIND_CAP_CHANGE:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case EventActions.DEL_CONTENT://同时删除同步消息
                    if (TYPE_NOTIFY.equals(mType)) {
                        String aId = (String) event.obj;
                        if (!TextUtil.isEmpty(aId)) {
                            mAdapter.removeDeleteArt(aId);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Number of local messages per fetch. This is separate from the page size of six used when
     * handing beans to the adapter.
     */
    private int onGetPageSize() {
        return 300;
    }
}
