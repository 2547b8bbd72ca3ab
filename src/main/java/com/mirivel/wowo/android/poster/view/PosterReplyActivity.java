/*
 * Shows the paged comments for one poster whose id arrives as the "id" intent extra, and lets the
 * user write a new one. Tapping the add button opens WriteReplyActivity with the current draft. On
 * return, the editor either hands back an unfinished draft to keep, or a finished comment that is
 * inserted at the top of the list, sent to the server and announced on the event bus.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.adapter.PosterReplyHolder;
import com.mirivel.wowo.android.poster.bean.PosterReplyBean;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class PosterReplyActivity extends BaseListActivity<PosterReplyBean> implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poser_reply);
        // mId is read by onInitDataLoadRequest and by the add-reply request in onActivityResult.
        mId = getIntent().getStringExtra("id");
        // Starts with an empty draft so the first tap on the add button has a draft object to
        // pass.
        mReplyEdit = new BroadcastReplyBean();
        initListViewWithLoadDate();
        initView();
    }

    private void initView() {
        WowoBar bar = (WowoBar) findViewById(R.id.wowobar);
        bar.setUpTitle("评论");
        findViewById(R.id.add_reply_tv).setOnClickListener(this);
    }

    private String mId;

    @Override
    protected void onListItemClick(View v, int position, long id, PosterReplyBean data) {

    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newLoadPosterReplyReq(getContext(), mId);
    }

    @Override
    protected LoadMoreAdapter<PosterReplyBean> onInitAdapter() {
        return new SimpleLoadAdapter<>(this, null, PosterReplyHolder.class, Context.class, ViewGroup.class);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Every response is parsed as a list of PosterReplyBean, whatever the action.
        return JSON.parseArray(json, PosterReplyBean.class);
    }

    /**
     * Starts this screen with the poster id under the "id" extra that onCreate reads.
     */
    public static void toNative(Context context, String id) {
        ActivityUtils.startActivity(context, PosterReplyActivity.class
                , "id", id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == WriteReplyActivity.REQ_CODE) {
            BroadcastReplyBean replyData = (BroadcastReplyBean) data.getSerializableExtra("reply");
            int type = data.getIntExtra("finishType", 0);

            // finishType 1 means the comment was submitted; any other value, including the default
            // 0 when the extra is missing, keeps the returned bean as the draft for the next edit.
            if (type == 1) {
                if (mReplyEdit != null)
                    mReplyEdit.setCommentContent("");

                String content = replyData.getCommentContent();
                // Blank content is neither shown nor sent.
                if (!TextUtil.isEmpty(content)) {
                    PosterReplyBean rb = PosterReplyBean.genSelfReply(this, content);
                    // The comment is shown at position 0 at once from local data, and
                    // notifyItemRangeInserted(0, 1) animates just that one new row.
                    mAdapter.addDataToFirst(rb);
                    mAdapter.notifyItemRangeInserted(0, 1);

                    doHttpRequest(RequestManage.newAddPosterReplyReq(this, mId, content));

                    new EventMessage(EventActions.POSTER_ADD_REPLY, rb)
                            .post();
                }
            } else {
                mReplyEdit = replyData;
            }
        }
    }

    private BroadcastReplyBean mReplyEdit; // 仅为了保存草稿

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_reply_tv:
                // Passing the saved draft lets the editor reopen with the text the user left
                // unfinished.
                WriteReplyActivity.toNative(this, mReplyEdit, null);
                break;
        }
    }
}
