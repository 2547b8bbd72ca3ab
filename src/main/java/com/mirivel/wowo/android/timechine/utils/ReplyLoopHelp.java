/*
 * Shows a timeline's replies one at a time in a reversed vertical list, adding a reply every 2.5 s
 * and dropping the oldest one once the list holds more than the maximum. start() loads replies
 * once, copies them into mDatas followed by two placeholder items of adapter type 4, and starts
 * the loop. A weak handler then posts mDatas entries by position. pause(), resume() and destroy()
 * switch mLooping and clear pending posts, and setVisibility fades the list in or out.
 */
package com.mirivel.wowo.android.timechine.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.timechine.adapter.ReplyLoopAdapter;
import com.mirivel.wowo.android.timechine.utils.recyclerview.animators.ReplyLoopAnimator;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.WeakHandler;

import java.util.List;

/**
 * <p>类描述：时间轴回复循环工具类</p>
 */
public class ReplyLoopHelp implements WeakHandler.IHandle {
    private static final int DELAY = 2500;

    private static final int WHAT_POST = 100;
    private static final int WHAT_START = 101;

    private Context mContext;
    private ReplyLoopAdapter mAdapter;
    private boolean mLooping = false;
    private WeakHandler<ReplyLoopHelp> mHandler;

    private List<BroadcastReplyBean> mDatas;
    private int position;
    private RequestBean mReq;
    private String contentId;
    /**
     * Number of items kept on screen; the adapter is trimmed back to this count after each insert.
     */
    private final int mMaxItemCount;
    private RecyclerView mLoopRecyclerView;
    private boolean setVisibility = true;

    public ReplyLoopHelp(Context context,
                         String contentId,
                         String blockColorType,
                         int maxItemCount,
                         RecyclerView recyclerView,
                         ReplyLoopAdapter.OnEvent event) {
        mContext = context;
        mMaxItemCount = maxItemCount;
        this.contentId = contentId;
        mLoopRecyclerView = recyclerView;
        // With reverseLayout set to true, adapter index 0 is drawn at the bottom, so each new
        // reply appears there and older ones move up.
        mLoopRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, true));
        mAdapter = new ReplyLoopAdapter(mContext, null, blockColorType);
        mLoopRecyclerView.setAdapter(mAdapter);
        ReplyLoopAnimator animator = new ReplyLoopAnimator(new AccelerateDecelerateInterpolator());
        mLoopRecyclerView.setItemAnimator(animator);
        mAdapter.setGlideManger(context);
        // The adapter starts with one placeholder item before any reply arrives.
        mAdapter.addData(genStickyItem());
        mAdapter.setOnEvent(event);
        mHandler = new WeakHandler<>(this);
    }

    private BroadcastReplyBean genStickyItem() {
        BroadcastReplyBean item = new BroadcastReplyBean();
        item.adapterType = 4;
        return item;
    }


    public void start() {
        if (mReq == null) {
            // Built once and reused, so later start() calls send the same request.
            mReq = RequestManage.newTCReplyListReq(MeiApplication.getContext(),
                    contentId, "10")
                    .addPageCountParams(0, 100)
                    .setTag("SpaceContentDetailActivity");
        }

        HttpReq.loadList(mReq, BroadcastReplyBean.class, (success, list, msg) -> {
            // When the request fails or the list is empty, mDatas and the loop stay as they were.
            if (success && list != null && !Utils.isEmpty(list)) {
                // mDatas is rebuilt from the loaded list while position is kept, so a repeated
                // start() goes on from the same index.
                mDatas = new XArrayList<>();
                mDatas.addAll(list);
                // The two placeholders come after the replies and are posted like replies when the
                // loop reaches them.
                mDatas.add(genStickyItem());
                mDatas.add(genStickyItem());
                mLooping = true;
                startLoop();
            }
        });
    }

    private void startLoop() {
        if (Utils.isEmpty(mDatas)) {
            return;
        }
        // Posts at once while entries remain; once position reaches the end, the list is hidden.
        if (position < mDatas.size()) {
            mHandler.sendEmptyMessage(WHAT_POST);
        } else {
            mLoopRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_POST:
                // A message that arrives after pause or destroy is dropped, and no further post is
                // scheduled.
                if (!mLooping) {
                    return;
                }
                BroadcastReplyBean item = mDatas.get(position);
                if (item != null) {
                    mAdapter.addData(0, item);
                    mAdapter.notifyItemInserted(0);

                    int size = mAdapter.getItemCount();

                    // For example, with a maximum of 3 and one placeholder to start with, the
                    // third insert makes 4 items, and index 3 is removed, which is the oldest
                    // item, drawn at the top.
                    if (size >= mMaxItemCount + 1) {
                        mAdapter.removeData(mMaxItemCount);
                        mAdapter.notifyItemRemoved(mMaxItemCount);
                    }

                    position++;
                    // Each post schedules the next one, which keeps a single chain running every
                    // 2.5 s.
                    mHandler.sendEmptyMessageDelayed(WHAT_POST, DELAY);
                } else {
                    // A null entry hides the list and ends the chain, since nothing is
                    // rescheduled.
                    mLoopRecyclerView.setVisibility(View.GONE);
                }
                break;
            case WHAT_START:
                if (!mLooping) {
                    return;
                }
                startLoop();
                break;
        }
    }

    public void addReply(BroadcastReplyBean item) {
        if (mDatas != null) {
            // Inserted at the current position, so the new reply is the next one posted.
            mDatas.add(position, item);
        } else {
            // Without loaded data, this builds the same reply-plus-two-placeholders shape that
            // start() builds but does not start the loop; resume() will post it.
            mDatas = new XArrayList<>();
            mDatas.add(item);
            mDatas.add(genStickyItem());
            mDatas.add(genStickyItem());
        }
    }

    public void pause() {
        mLooping = false;
        mHandler.removeMessages(WHAT_POST);
    }

    public void resume() {
        mLooping = true;
        // Pending posts are cleared first so that resume never runs two chains at once.
        mHandler.removeMessages(WHAT_POST);
        startLoop();
    }

    public void destroy() {
        mLooping = false;
        mHandler.removeMessages(WHAT_POST);
    }

    private ObjectAnimator setVisibilityAnim;
    private AnimatorListenerAdapter mSetVisiailityListener;

    public void setVisibility(boolean visibility) {
        // The shared listener reads this field when the fade ends. Because it is set before the
        // running fade is cancelled, even the cancelled fade ends in the newest state.
        setVisibility = visibility;
        float targetAlpha = visibility ? 1 : 0;
        if (mSetVisiailityListener == null) {
            mSetVisiailityListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoopRecyclerView.setVisibility(setVisibility ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The list is made visible before fading in, since an alpha change on a GONE
                    // view would not be seen.
                    ViewUtils.setViewVisible(mLoopRecyclerView, View.VISIBLE);
                }
            };
        }
        if (setVisibilityAnim != null && setVisibilityAnim.isRunning()) {
            setVisibilityAnim.cancel();
        }
        // The fade starts from the current alpha, so an interrupted fade goes on from where it
        // stopped.
        setVisibilityAnim = AnimationsUtil.alpha(mLoopRecyclerView, 400,
                mSetVisiailityListener,
                mLoopRecyclerView.getAlpha(), targetAlpha);
    }

    //时间轴广播没有数据或者所有数据已显示完毕
    public boolean isLoopDone() {
        return Utils.isEmpty(mDatas) || position >= mDatas.size();
    }

    public boolean isLooping() {
        return mLooping;
    }
}
