/*
 * Handles a like tap on a space content item optimistically: the like flips locally, is redrawn,
 * is posted as a SPACE_CONTENT_LIKE_CHANGE event, and then a like request is sent. A failed
 * request undoes all three steps and reports the error. A successful one dispatches a like log,
 * plus a read log when the constructor flag is set.
 */
package com.mirivel.wowo.android.home.adapter;

import android.app.Activity;
import android.content.Context;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.logcollect.LogBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;

/***
 * @desc : 点赞
 */
public class OnSpaceContentLikeLister implements OnLikeListener {

    public interface OnEvent {
        Context getContext();

        SpaceContentBean getItem();

        void bindLikeState(SpaceContentBean bean);
    }

    private OnEvent mOnEvent;
    /**
     * Set once at construction; decides whether a successful like also logs a read.
     */
    private boolean mRecordHitLog;

    public OnSpaceContentLikeLister(boolean recordHitLog, OnEvent onEvent) {
        this.mOnEvent = onEvent;
        this.mRecordHitLog = recordHitLog;
    }

    @Override
    public void liked(LikeButton likeButton) {
        reverseLike(likeButton);
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        reverseLike(likeButton);
    }

    private void reverseLike(LikeButton likeButton) {
        // When login is required, the button is flipped back, and neither the item nor any event
        // listener is touched.
        if (Utils.needLoginAlter((Activity) mOnEvent.getContext())) {
            likeButton.setLiked(!likeButton.isLiked());
            return;
        }
        SpaceContentBean data = mOnEvent.getItem();
        if (data == null) {
            return;
        }
        // The change is made locally first, so the button, the bound view and event listeners all
        // update before the request finishes.
        data.reverseLike();
        mOnEvent.bindLikeState(data);
        // Posts the new state under SPACE_CONTENT_LIKE_CHANGE with data.getFrom() as the event type, so other
        // listeners can mirror it.
        new EventMessage(EventActions.SPACE_CONTENT_LIKE_CHANGE, data)
                .setEventType(data.getFrom())
                .post();

        HttpReq.doHttp(RequestManage.newDoLikeSpaceContentReq(mOnEvent.getContext(), data.getArticleId(),
                data.getType()), new HttpReq.ReqResponse() {

            @Override
            public void onCache(int requestCode, String result) {

            }

            @Override
            public void onFailure(int requestCode, String errorCode, String message, String errorData) {
                // Undoes in the same order as the optimistic step: flip, redraw, then post again
                // so listeners that mirrored the like revert too.
                data.reverseLike();
                mOnEvent.bindLikeState(data);
                new EventMessage(EventActions.SPACE_CONTENT_LIKE_CHANGE, data)
                        .setEventType(data.getFrom())
                        .post();
                // Error code "-3" shows a dialog that cannot be dismissed by an outside touch or
                // the back key; any other error shows its message as a toast.
                if ("-3".equals(errorCode)) {
                    DialogFactory.createNormalDialog(mOnEvent.getContext(), "提示",
                            message, true)
                            .setCanceledOnTouchOut(false)
                            .setONKeyListener(DisableBackKeyListener.newInstance())
                            .show();
                } else {
                    ToastUtil.refreshToast(message);
                }
            }

            @Override
            public void onSuccess(int requestCode, String result) {
                // Capacity 2 matches the most entries added: the like log always, and the read log
                // only when mRecordHitLog is set.
                ArrayList<LogBean> logs = new ArrayList<>(2);
                logs.add(LogBuild.doLike(data.toTimeChineBean()));
                if(mRecordHitLog){
                    logs.add(LogBuild.doRead(data.toTimeChineBean(), 0));
                }
                LogsHelp.dispatchLog(mOnEvent.getContext(), logs);
            }
        });
    }
}
