/*
 * Turns taps on a reply's like button into an optimistic toggle: the reply's love state flips and
 * is redrawn at once, then a love request is sent, and the flip is undone if the request fails.
 * The host supplies the context, the current reply and the redraw step through OnEvent.
 */
package com.mirivel.wowo.android.home.adapter;

import android.app.Activity;
import android.content.Context;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

/***
 * @desc : 点赞
 */
public class OnReplyLikeLister implements OnLikeListener {

    public interface OnEvent {
        Context getContext();

        BroadcastReplyBean getItem();

        void bindLikeState(BroadcastReplyBean comment);
    }

    private OnEvent mOnEvent;

    public OnReplyLikeLister(OnEvent onEvent) {
        this.mOnEvent = onEvent;
    }

    /**
     * Both callbacks share reverseLike, since the same request is sent whichever way the button
     * moved.
     */
    @Override
    public void liked(LikeButton likeButton) {
        reverseLike(likeButton);
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        reverseLike(likeButton);
    }

    private void reverseLike(LikeButton likeButton) {
        // When login is needed, the button is flipped back and the reply is left untouched.
        if (Utils.needLoginAlter((Activity) mOnEvent.getContext())) {
            likeButton.setLiked(!likeButton.isLiked());
            return;
        }
        BroadcastReplyBean comment = mOnEvent.getItem();
        if (comment == null) {
            return;
        }
        // Local state changes before the request, so the view does not wait on the network.
        comment.reverseLove(mOnEvent.getContext());
        mOnEvent.bindLikeState(comment);

        HttpReq.doHttpRequest(RequestManage.newTCReplyLoveReq(mOnEvent.getContext(), comment.getCommentId()),
                new HttpReq.ReqResponse() {
                    @Override
                    public void onCache(int requestCode, String data) {

                    }

                    @Override
                    public void onFailure(int requestCode, String errorCode, String message, String data) {
                        // Flips the reply back and redraws it. Error code "-3" gets a dialog that
                        // neither an outside touch nor the back key can dismiss; any other error
                        // shows a toast.
                        comment.reverseLove(MeiApplication.getContext());
                        mOnEvent.bindLikeState(comment);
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

                    // Nothing to do on success, because the state already changed before the
                    // request.
                    @Override
                    public void onSuccess(int requestCode, String result) {

                    }
                });
    }
}
