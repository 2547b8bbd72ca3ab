/*
 * Shows an FM track's text and its paged reply list in one RecyclerView, under a two-tab title bar
 * (article, replies) with a sliding indicator. onCreate reads the track and two flags from the
 * Intent extras written by toNative, builds the views, lets the base list class load data, then
 * attaches a scroll listener. Tab clicks and scrolling both go through switchArticle and
 * switchReply. These share isArticleIndicator and mIgnoreOnScrolled, so a scroll the code starts
 * itself does not flip the tab straight back. When opened with isReply set, the first list load
 * ends with a delayed jump to the replies.
 */
package com.mirivel.wowo.android.fm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.timechine.adapter.MusicTextAdapter;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class FMMusicTextActivity extends BaseListActivity<BroadcastReplyBean> implements View.OnClickListener,
        MusicTextAdapter.OnEvent{

    private MusicTextAdapter mAdapter;
    // 改变TitleBar显示模式，正文或评论
    private View mIndicatorV; // 导航条
    private TextView mArticleTv, mReplyTv; // 正文或评论
    private View mReplyLl; // 回复容器
    private BroadcastReplyBean mReplyEdit; // 回复编辑
    private FMMusic mData;
    /**
     * mIsReply acts once: onCompleted clears it after scheduling the jump to replies, so later
     * loads leave the position alone.
     */
    private boolean mIsReply, isAudio;
    /**
     * Set just after a programmatic scrollToPositionWithOffset so the next onScrolled callback is
     * skipped and the tab just chosen is kept.
     */
    private boolean mIgnoreOnScrolled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (FMMusic) getIntent().getSerializableExtra("FMMusic");
        mIsReply = getIntent().getBooleanExtra("isReply", false);
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        mReplyEdit = BroadcastReplyBean.addReply(getContext(), null, null);
        // The layout must be set before initView calls findViewById. addRecyclerViewEvent runs
        // after the base list setup because it uses mRecyclerView and mLayoutManager.
        setContentView(R.layout.activity_fm_mustc_text);
        initView();
        initListViewWithLoadDate();
        addRecyclerViewEvent();
    }

    private void initView(){
        mIndicatorV = findViewById(R.id.title_indicator_v);
        mArticleTv = (TextView) findViewById(R.id.article_tv);
        mReplyTv = (TextView) findViewById(R.id.reply_tv);
        mArticleTv.setOnClickListener(this);
        mReplyTv.setOnClickListener(this);
        mReplyLl = findViewById(R.id.reply_ll);
        // 写回复
        findViewById(R.id.write_reply_tv).setOnClickListener(this);
    }

    private void addRecyclerViewEvent() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Consumes the single callback caused by a tab click's own scroll, then resets so
                // real user scrolls are handled again.
                if (mIgnoreOnScrolled) {
                    mIgnoreOnScrolled = false;
                    return;
                }
                // Position 0 holds the track text, and anything after it is a reply. For example,
                // if the first visible item is 3, the reply bar shows and switchReply(false) moves
                // the indicator without scrolling.
                int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                mReplyLl.setVisibility(firstItem == 0 ? View.GONE : View.VISIBLE);
                if (firstItem == 0) {
                    switchArticle(false);
                } else {
                    switchReply(false);
                }
            }
        });
    }

    @Override
    protected void initPtrLayout() {

    }

    @Override
    protected Object parseJson(int action, String json) {
        // Only list loads are parsed into BroadcastReplyBean lists; any other action's response is
        // passed on as the raw JSON string.
        if (isDatasLoadAction(action)) {
            return JSON.parseArray(json, BroadcastReplyBean.class);
        }
        return json;
    }

    @Override
    protected void loadData(int loadAction) {
        super.loadData(loadAction);
        // REQ_GET_FM_MUSIC_TEXT also requests the text by the track title, not the id.
        if (loadAction == RequestAction.REQ_GET_FM_MUSIC_TEXT) {
            doHttpRequest(RequestManage.newGetFMLrcTextReq(this, mData.getTitle()));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void onCompleted(int loadAction) {
        super.onCompleted(loadAction);
        // Only a list-data load triggers the jump, and the 500 ms delay gives the adapter time to
        // receive the items before position 1 is scrolled to.
        if (mIsReply && isDatasLoadAction(loadAction)) {
            mHandler.postDelayed(() -> switchReply(true), 500);
            mIsReply = false;
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetFMReplyListReq(this, mData.getId());
    }

    @Override
    protected void onListItemClick(View v, int position, long itemId, BroadcastReplyBean bean) {

    }

    @Override
    protected int onGetRefreshAction() {
        // Pull-to-refresh uses the no-cache action, so a refresh refetches instead of reusing
        // cached replies.
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_FM_LOAD_MORE_REPLY;
    }

    @Override
    protected LoadMoreAdapter<BroadcastReplyBean> onInitAdapter() {
        mAdapter =  new MusicTextAdapter(this, isAudio, null);
        mAdapter.setOnEvent(this);
        mAdapter.setFMMusic(mData);
        return mAdapter;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_reply_tv: // 填写回复
                onWriteReply();
                break;
            case R.id.article_tv:
                switchArticle(true);
                break;
            case R.id.reply_tv:
                switchReply(true);
                break;
        }
    }

    /**
     * True while the indicator sits under the article tab. The early returns in both switch
     * methods make repeated calls with the same target do nothing.
     */
    boolean isArticleIndicator = true;

    private void switchReply(boolean animWithX) {
        if (!isArticleIndicator) {
            return;
        }
        // The target X is the reply tab's offset from the article tab. With the article tab at 40
        // and the reply tab at 200, the indicator slides from 0 to 160 and the text colours swap;
        // if it is already there, nothing animates.
        if (mIndicatorV.getX() != mReplyTv.getX() - mArticleTv.getX()) {
            mReplyTv.setTextColor(DisplayUtil.getTextColorBlack(getContext()));
            mArticleTv.setTextColor(DisplayUtil.getTextColor8f8e8e(getContext()));
            AnimationsUtil.translateX(mIndicatorV, 200, null, 0,
                    mReplyTv.getX() - mArticleTv.getX());
        }
        if (animWithX) {
            // A tab click scrolls so the first reply (position 1) is at the top, and flags the
            // resulting scroll event to be ignored.
            mLayoutManager.scrollToPositionWithOffset(1, 0);
            mIgnoreOnScrolled = true;
        }
        isArticleIndicator = false;
    }

    private void switchArticle(boolean animWithX) {
        if (isArticleIndicator) {
            return;
        }
        // The indicator slides from wherever it currently is back to 0, under the article tab.
        if (mIndicatorV.getX() != 0) {
            mReplyTv.setTextColor(DisplayUtil.getTextColor8f8e8e(getContext()));
            mArticleTv.setTextColor(DisplayUtil.getTextColorBlack(getContext()));
            AnimationsUtil.translateX(mIndicatorV, 200, null, mIndicatorV.getX(), 0);
        }
        if (animWithX) {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            mIgnoreOnScrolled = true;
        }
        isArticleIndicator = true;
    }

    @Override
    public void onWriteReply() {
        // Replies are written in a separate activity, keyed by this track's id.
        FMWriteReplyActivity.toNative(this, mData.getId());
    }

    public static void toNative(Activity activity, FMMusic data) {
        // Defaults to audio mode without jumping to the replies.
        toNative(activity, data,true, false);
    }

    public static void toNative(Activity activity, FMMusic data,boolean isAudio, boolean isReply) {
        // The extra keys here must match those read in onCreate; a missing "FMMusic" extra leaves
        // mData null, and requests need its id and title.
        Intent intent = new Intent(activity, FMMusicTextActivity.class);
        intent.putExtra("FMMusic", data);
        intent.putExtra("isReply", isReply);
        intent.putExtra("isAudio", isAudio);
        ActivityUtils.startActivityY(activity, intent);
    }
}
