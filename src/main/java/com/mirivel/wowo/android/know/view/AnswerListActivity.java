/*
 * Shows one question with its answers as a scrolling list, loading the question either from the
 * launching intent or from the server by id before the first answer page is requested. Server
 * results come back through handleMessage, keyed by request action; onFailure and onEmpty only
 * react to the question fetch, which drives the error page and its retry. An event-bus
 * subscription and a broadcast receiver keep the list in step with actions taken on other screens,
 * such as new answers, likes and follow changes. Scrolling does two things: it shows the question
 * title in the bar once the header scrolls away, and it slides the bottom answer entry out or back
 * in.
 */
package com.mirivel.wowo.android.know.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.adapter.AnswerListAdapter;
import com.mirivel.wowo.android.know.bean.AnswerConversationBean;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerListActivity extends BaseListActivity<KnowBean> implements View.OnClickListener, IMessageEvent, AnswerListAdapter.OnEvent {

    /**
     * Stays null until the question is known, so the share and answer buttons and the event
     * handler ignore input before then.
     */
    private KnowBean mQuestion;
    private WowoBar mWowobar;
    /**
     * The title state last applied to the bar, so the bar is only touched when the state flips.
     */
    private boolean setTitleValueEd = false;
    private AnswerListAdapter mAdapter;
    private String questionId;
    private ErrorPage error_page;
    private View mAnswerLl;
    private BroadcastReceiver receiver;
    /**
     * The reply row and its adapter position waiting for a conversation response; onCompleted
     * resets them to null and -1.
     */
    private KnowBean onLoadReplyItem;
    private int onLoadReplyPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_answer_list);
        initListViewWithLoadDate();
        mWowobar = findWowoBar();
        mWowobar.setTitleTvText("");
        mWowobar.setUpRightIv(this);
        mAnswerLl = findViewById(R.id.answer_ll);
        mAnswerLl.setOnClickListener(this);
        error_page = findViewById(R.id.error_page);
        // A retry is only possible once a question id is known; it repeats the question fetch,
        // which is the only request that shows the error page.
        error_page.setErrorReload(()->{
            if(!TextUtil.isEmpty(questionId)){
                loadData(RequestAction.REQ_GET_QUESTION);
            }
        });
        mQuestion = (KnowBean) getIntent().getSerializableExtra("question");
        // Launching with just an id (as both toNative methods do) takes this branch and fetches
        // the question first; with neither a question nor an id there is nothing to show.
        if (mQuestion == null) {
            questionId = getIntentStringValue("questionId");
            if (TextUtil.isEmpty(questionId)) {
                finish();
                // Returning here skips event-bus and receiver registration, which is why onDestroy
                // checks receiver for null.
                return;
            } else {
                loadData(RequestAction.REQ_GET_QUESTION);
            }
        } else {
            questionId = mQuestion.getQuestionId();
            setTitleAndLoadData(mQuestion);
        }
        registerEventBus(this);
        registeredBroadcast();
    }

    /**
     * 广播注册
     */
    public void registeredBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        intentFilter.setPriority(1000);
        receiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onLoadReplyData(KnowBean reply, int position) {
        // Tapping toggles the reply section; the server is only asked when expanding a row whose
        // replies were never loaded (obj is null), and the row and position are saved for the
        // REQ_LOAD_MORE_ANSWER_CONVERSATION response. Collapsing, or expanding already-loaded
        // replies, just redraws the row with the "showReply" payload.
        if(reply.isHasReply()){
            reply.isShowReply = !reply.isShowReply;
            if(reply.isShowReply){
                if(reply.obj == null){
                    onLoadReplyItem = reply;
                    onLoadReplyPosition = position;
                    doHttpRequest(RequestManage.newShowReplyReq(this, reply.getAnswerId()));
                }else{
                    mAdapter.notifyItemChanged(position, "showReply");
                }
            }else {
                mAdapter.notifyItemChanged(position, "showReply");
            }
        }
    }

    /**
     * Running sum of vertical scroll since the last show or hide, compared against plus or minus
     * 60 pixels.
     */
    int pool = 0; // 下拉变量

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onRecyclerViewScrolled(recyclerView, dx, dy);
        int position = mLayoutManager.findFirstVisibleItemPosition();
        int titleOriginTop = mAdapter.getTitleTop();
        // The title counts as scrolled away when the header row is no longer first, or when its
        // top has moved up at least as far as the title's offset; e.g. title top 120 and child top
        // -130 gives 130 >= 120, so the title appears.
        boolean setTitleNewValue = position != 0 || (recyclerView.getChildAt(0) != null && Math.abs(recyclerView.getChildAt(0).getTop()) >= titleOriginTop);
        if (setTitleValueEd != setTitleNewValue) {
            if (mQuestion != null) {
                mWowobar.setTitleTvText(setTitleNewValue ? mQuestion.getQuestionTitle() : "");
            }
            setTitleValueEd = setTitleNewValue;
            ViewUtils.setViewVisible(mWowobar.mTitleTv, setTitleValueEd ? View.VISIBLE : View.GONE);
        }
        if (position == 0) {
            //如果是从下往上滚动，且已经滚到了顶部，此时回到底部的时候要及时显示
            showTab();
        } else {
            // Example: dy of 30 then 40 brings pool to 70, which is above 60, so the answer bar
            // hides and pool resets; scrolling back up by a total of more than 60 shows it again.
            pool += dy;
            if (pool < -60) {
                showTab();
                pool = 0;
            }
            if (pool > 60) {
                hideTab();
                pool = 0;
            }
        }
    }

    private int mMarginBottom;

    private int getViewMarginBottom() {
        // Zero means not yet computed; the 24dp margin is converted to pixels once and cached.
        if (mMarginBottom == 0) {
            mMarginBottom = DisplayUtil.dip2px(this, 24f);
        }
        return mMarginBottom;
    }

    private boolean showTab = true;

    /**
     * The bar slides down by its own height plus the margin over 500 ms; the showTab flag stops
     * repeated calls from restarting the animation.
     */
    private void hideTab() {
        if (!showTab) return;
        AnimationsUtil.translateY(mAnswerLl, 500, null, new float[]{0,
                mAnswerLl.getHeight() + getViewMarginBottom()});
        showTab = false;
    }

    private void showTab() {
        if (showTab) return;
        AnimationsUtil.translateY(mAnswerLl, 500, null, new float[]{
                mAnswerLl.getHeight() + getViewMarginBottom(), 0});
        showTab = true;
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onRecyclerViewScrollStateChanged(recyclerView, newState);
    }


    /**
     * The adapter needs the question for its header before the first answer page loads. The answer
     * entry is hidden when the current user asked the question.
     */
    private void setTitleAndLoadData(KnowBean know) {
        mQuestion = know;
        mAdapter.setQuestion(mQuestion);
        loadData(onGetLoadMoreAction());
        if (UserUtils.isSelf(this, mQuestion.getQuestionSourceId())) {
            mAnswerLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListItemClick(View itemView, int position, long rowNum, KnowBean item) {
        // The item receives the question's data and its hit count goes up before it is opened.
        // Answers owned by the user, or given to the user's own question, open in the answer
        // editor; all others open in the read-only detail view.
        item.syncQuestion(mQuestion);
        item.addAnswerHit();
        //判断是否是自己的回答
        if (UserUtils.isSelf(this, item.getQuestionSourceId()) || UserUtils.isSelf(this, item.getAnswerSourceId())) {
            AnswerActivity.toNative(this, item);
        } else {
            AnswerDetailActivity.toNative(this, item);
        }
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        // The question has no list request of its own, so it is sent here after the base class
        // handles the action.
        if (action == RequestAction.REQ_GET_QUESTION) {
            doHttpRequest(RequestManage.newGetQuestionReq(getContext(), questionId));
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetAnswerListReq(this, questionId);
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        mAdapter = new AnswerListAdapter(this, null);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    @Override
    protected void onFailure(int what, String action, String message) {
        super.onFailure(what, action, message);
        // Only a failed question fetch shows the error page; the answer list requests leave error
        // handling to the base class.
        if (what == RequestAction.REQ_GET_QUESTION) error_page.setMsgWithShowError(message);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_GET_QUESTION:
                error_page.close();
                setTitleAndLoadData((KnowBean) msg.obj);
                break;
            case RequestAction.REQ_LOAD_DO_ANSWER: {
                KnowBean know = (KnowBean) msg.obj;
                // Data index 0 sits at adapter position 1, because position 0 is the question
                // header whose answer count is refreshed separately.
                mAdapter.addData(0, know);
                mAdapter.notifyItemInserted(1);
            }
            break;
            case RequestAction.REQ_LOAD_ADD_ANSWER: {
                KnowBean know = (KnowBean) msg.obj;
                mAdapter.notifyItemChange(know);
                break;
            }
            case RequestAction.REQ_LOAD_MORE_ANSWER_CONVERSATION: {
                // A position of zero or less means no reply load is pending, including after
                // onCompleted set it to -1, so a late response is dropped.
                if (onLoadReplyItem == null || onLoadReplyPosition <= 0) return;
                onLoadReplyItem.obj = msg.obj;
                mAdapter.notifyItemChanged(onLoadReplyPosition, "showReply");
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onEmpty(int what) {
        super.onEmpty(what);
        // An empty question response is shown as a missing question on the error page.
        if (what == RequestAction.REQ_GET_QUESTION) error_page.setMsgWithShowError("问题消失了!");
    }

    @Override
    protected void onCompleted(int what) {
        super.onCompleted(what);
        // Clears the pending reply row once its request finishes, whether it succeeded or not.
        if (what == RequestAction.REQ_LOAD_MORE_ANSWER_CONVERSATION) {
            onLoadReplyItem = null;
            onLoadReplyPosition = -1;
        }
    }

    @Override
    protected void onNotifyToast(int what, String msg) {
        switch (what) {
            // These two fetches run in the background after an answer is posted or edited
            // elsewhere, so their messages are not shown as toasts.
            case RequestAction.REQ_LOAD_DO_ANSWER:
            case RequestAction.REQ_LOAD_ADD_ANSWER:
                break;
            default:
                super.onNotifyToast(what, msg);
                break;
        }
    }

    @Override
    protected Object parseJson(int what, String json) {
        // List loads parse into answers and conversation loads into conversation beans; every
        // other response, such as the question or a single answer, parses as one KnowBean.
        if(isDatasLoadAction(what)){
            return JSON.parseArray(json, KnowBean.class);
        }else if(what == RequestAction.REQ_LOAD_MORE_ANSWER_CONVERSATION){
            return JSON.parseArray(json, AnswerConversationBean.class);
        }
        return JSON.parseObject(json, KnowBean.class);
    }

    public static void toNative(Context context, KnowBean reply) {
        // Only the question id is passed on, so the new screen always fetches the question itself.
        toNative(context, reply.getQuestionId());
    }

    public static void toNative(Context context, String questionId) {
        ActivityUtils.startActivity(context, AnswerListActivity.class, "questionId", questionId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_iv:
                if (mQuestion == null) return;
                AnswerUtils.doQuestShare(this, mQuestion);
                break;
            case R.id.answer_ll:
                if (mQuestion == null) return;
                AnswerActivity.toNative(this, mQuestion);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // DO_LIKE_WITH_DIS_LIKE_OR_UNDO updates like or dislike counts. DO_ANSWER and ADD_ANSWER carry {questionId, answerId}. Only
        // DO_ANSWER raises the answer count and inserts (221); ADD_ANSWER refreshes the existing row (222).
        if (event.action != null) switch (event.action) {
            case EventActions.DO_LIKE_WITH_DIS_LIKE_OR_UNDO:
                KnowBean know = (KnowBean) event.obj;
                if (know != null) {
                    mAdapter.notifyLikeOrDisLikeData(know);
                }
                break;
            case EventActions.ADD_ANSWER:
            case EventActions.DO_ANSWER:
                String[] str = (String[]) event.obj;
                if (str == null || str.length != 2) return;
                // Events for other questions are ignored, and so are all events until the question
                // has loaded.
                if (mQuestion != null && mQuestion.getQuestionId().equals(str[0])) {
                    boolean isAddAction = EventActions.DO_ANSWER.equals(event.action);
                    if (isAddAction) {
                        mQuestion.setAnswerCount(mQuestion.getAnswerCount() + 1);
                        mAdapter.notifyItemChanged(0, "answerCount");
                    }
                    // Either way the answer is fetched again by its id, and the action decides
                    // whether handleMessage inserts it or refreshes the existing row.
                    doHttpRequest(RequestManage.newGetAnswerInfoReq(this, str[1]).setAction(isAddAction ? RequestAction.REQ_LOAD_DO_ANSWER : RequestAction.REQ_LOAD_ADD_ANSWER));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // The receiver is null when onCreate ended early, and unregistering it then would fail.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                    String publicNo = intent.getStringExtra("publicNo");
                    String isFocus = intent.getStringExtra("isFocus");
                    String from = intent.hasExtra("from") ? intent.getStringExtra("from") : null;
                    // A follow change only redraws the rows now on screen, passing the visible
                    // range to the adapter along with the account, its new follow state and the
                    // optional source.
                    mAdapter.notifyFocus(mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition(), publicNo, isFocus, from);
                    break;
            }
        }
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_ANSWER;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_ANSWER;
    }

    @Override
    protected int onGetPageSize() {
        return Integer.MAX_VALUE;
    }

}
