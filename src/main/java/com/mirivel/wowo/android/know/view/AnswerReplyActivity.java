/*
 * Reuses the broadcast reply screen of TimeChineReplyActivity for the comment thread under one
 * answer. The KnowBean passed in at launch supplies the answer id used when posting a reply and is
 * what the share action sends. Opening a nested reply starts another instance with the same
 * KnowBean, so the answer context carries through every level of the thread. The comment list
 * itself is loaded by the comment id of the inherited reply data.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.AnswerUtils;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.timechine.view.TimeChineReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;

public class AnswerReplyActivity extends TimeChineReplyActivity{

    private KnowBean mKnowBean;

    public static void toNative(Context context, BroadcastReplyBean reply, KnowBean know){
        Intent intent = new Intent(context, AnswerReplyActivity.class);
        intent.putExtra("reply", reply);
        intent.putExtra("KnowBean", know);
        // Opens with a vertical slide-in animation; the 0 and false arguments are passed through
        // unchanged to ActivityUtils.
        ActivityUtils.startActivity(context, intent, 0, false
                , R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKnowBean = (KnowBean) getIntent().getSerializableExtra("KnowBean");
    }


    @Override
    protected void loadData(int action) {
        // Only posting a reply is redirected to the answer-comment request, keyed by the answer
        // id; every other action keeps the parent's behaviour.
        if(action == RequestAction.REQ_DO_BROADCAST_CREATE_REPLY){
            doHttpRequest(RequestManage.newKnowReplyReq(this, mKnowBean.getAnswerId(), mReplyBean).setAction(action));
        }else{
            super.loadData(action);
        }
    }

    @Override
    public void onToReplyAc(int position, BroadcastReplyBean reply) {
        toNative(this, reply, mKnowBean);
    }

    protected void doForward() {
        AnswerUtils.doAnswerShare(this, mKnowBean);
    }

    @Override
    public RequestBean onInitDataLoadRequest() {
        return RequestManage.newKnowCommentListReq(this, mData.getCommentId());
    }
}
