/*
 * Shows search results of type "article" as a list of SpaceContentBean items and adds video
 * auto-play plus an inline reply flow on top of BaseSearchFragment. Videos are started by
 * AutoPlayVideoUtils on scroll, resume, becoming visible and child attach, and released on pause
 * or when hidden. A reply goes through three steps: onAddReply stores the target and its position
 * and opens WriteReplyActivity, onActivityResult either sends the reply request or keeps the
 * unfinished draft, and handleMessage applies the reply to the bean and refreshes its row when the
 * request succeeds. Like changes from EventBus are merged into the matching item through
 * Adapter.updateData.
 */
package com.mirivel.wowo.fragment.timesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.DynamicFocusHolder;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineSearchActivity;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.AutoPlayVideoUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.IPublicNoFocusChange;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeChineFragment extends BaseSearchFragment implements IMessageEvent {

    /**
     * Kept as the concrete Adapter, while the base class only receives it as a LoadMoreAdapter, so
     * the reply and event handlers can call updateData directly.
     */
    private Adapter mAdapter;
    /**
     * The item being replied to, with its adapter position on the next line; both are set in
     * onAddReply and the item is cleared in onCompleted or when the editor returns without
     * finishing.
     */
    private SpaceContentBean mToReply;
    private int mToReplyPosition;
    /**
     * Reply returned by the editor; it is added to mToReply only after the reply request succeeds.
     */
    private BroadcastReplyBean mReplyContent;
    /**
     * Draft text and images from an editor session that was not finished; they are passed to the
     * next editor opening and cleared after a reply is submitted.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;

    @Override
    protected void initListViewWithLoadDate(View rootView) {
        super.initListViewWithLoadDate(rootView);
        // The callback retries auto-play only when the first visible position is 0, that is, when
        // the list is showing its first item.
        mRecyclerView.addOnChildAttachStateChangeListener(AutoPlayVideoUtils.newAutoPauseVideoDetachedAdapter(mHandler, view -> {
            int first = mLayoutManager.findFirstVisibleItemPosition();
            if (first == 0) {
                AutoPlayVideoUtils.attemptAutoPlayVideo(TimeChineFragment.this, mRecyclerView, mLayoutManager);
            }
        }));
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onRecyclerViewScrollStateChanged(recyclerView, newState);
        // The new scroll state is passed so the utility can decide per state whether to start
        // playback.
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, recyclerView, mLayoutManager, newState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is retried on both lifecycle resume and onResumeToUser, so either path restarts
        // a visible video.
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayoutManager);
    }

    @Override
    public void onResumeToUser() {
        super.onResumeToUser();
        AutoPlayVideoUtils.attemptAutoPlayVideo(this, mRecyclerView, mLayoutManager);
    }

    @Override
    public void onPauseToUser() {
        // Stops every player once the fragment is no longer shown to the user.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected LoadMoreAdapter onInitAdapter() {
        // The list starts as null; rows are filled by the base class's loading.
        return mAdapter = new Adapter(getActivity(), null);
    }

    @Override
    protected void registerBroadcast() {
        super.registerBroadcast();
        // Registers for EventBus so onMessageEvent receives the SPACE_CONTENT_LIKE_CHANGE updates.
        registerEventBus(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                // The reply is applied only when both a target and reply content are held; the
                // editor path that keeps a draft sets mToReply to null.
                if (mToReply != null && mReplyContent != null) {
                    //成功回复
                    mToReply.addReply(mReplyContent);
                    // The "reply" payload is not one of the Adapter's own payloads, so it falls
                    // through to the base onBindViewHolder.
                    mAdapter.notifyItemChanged(mToReplyPosition, "reply");
                    //日志采集
                    ArrayList<LogBean> logs = new ArrayList<>(2);
                    // Two log entries go out together: a reply entry and a read entry with 0L.
                    logs.add(LogBuild.doReply(mToReply.toTimeChineBean()));
                    logs.add(LogBuild.doRead(mToReply.toTimeChineBean(), 0L));
                    LogsHelp.dispatchLog(getContext(), logs);
                }
                break;

        }
    }

    @Override
    public void onCompleted(int what) {
        super.onCompleted(what);
        switch (what) {
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY:
                // Clears the target and content once the reply request completes, so a later
                // message cannot add the same reply again.
                mToReply = null;
                mReplyContent = null;
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Null or invalid events are ignored.
        if (msg != null && msg.isValidity()) {
            switch (msg.action) {
                case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                    // For this action, obj is cast directly to SpaceContentBean.
                    SpaceContentBean bean = (SpaceContentBean) msg.obj;
                    if (bean != null) {
                        // Converted to TimeChineBean because updateData matches its broadcast id
                        // against each item's article id.
                        mAdapter.updateData(bean.toTimeChineBean());
                    }
                    break;
            }
        }
    }

    public void onAddReply(int position, SpaceContentBean spaceContent) {
        // Focus is cleared before the editor opens.
        View v = getActivity().getCurrentFocus();
        if (v != null)
            v.clearFocus();

        mToReplyPosition = position;
        mToReply = spaceContent;
        // The editor is prefilled with any cached draft text and images.
        WriteReplyActivity.toNative(TimeChineFragment.this,
                BroadcastReplyBean.addReply(getContext(), mInputCache, mInputImgCache, null), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1020:
                if (resultCode == Activity.RESULT_OK) {
                    mReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");
                    // finishType 1 drops the draft and sends the reply; any other value keeps the
                    // text and images as a draft and forgets the target.
                    if (data.getIntExtra("finishType", 0) == 1) {
                        mInputCache = null;
                        mInputImgCache = null;
                        if (mToReply != null) {
                            // Sends the reply for the target's article id and type; the response
                            // comes back through parseJson and handleMessage under
                            // REQ_DO_BROADCAST_CREATE_REPLY.
                            doHttpRequest(RequestManage.newTCReplyReq(getContext(), mToReply.getArticleId(), mReplyContent, mToReply.getType()));
                        }
                    } else {
                        mInputCache = mReplyContent.getCommentContent();
                        mInputImgCache = mReplyContent.getMediasList();
                        mToReply = null;
                    }
                }
                break;
        }
    }


    @Override
    protected void onAddNextPageParams(RequestBean requestBean, IUnique lastSyncId) {
        // The next page is keyed by "endTime": the last item's getEndTime when it is an
        // IContentDetail, otherwise its unique id; a null last item adds no cursor.
        mCurrentPage++;
        if (lastSyncId instanceof IContentDetail) {
            requestBean.addParams("endTime", ((IContentDetail) lastSyncId).getEndTime());
        } else if (lastSyncId != null) {
            requestBean.addParams("endTime", lastSyncId.getUniqueId());
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long itemId, IUnique item) {
        if (item instanceof SpaceContentBean) {
            SpaceContentBean bean = (SpaceContentBean) item;
            TimeChineActivity.toNative4SpaceContent(getContext(), bean.getTargetId(), bean.getType(), null);
            // Also records the click in search history under this fragment's search type and the
            // item's target id.
            TimeChineSearchActivity.saveSearch4Click(getContext(), this, getSearchType(), bean.getTargetId());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean requestBean) {
        // Resets to the first page by dropping the "endTime" cursor and setting the page back to
        // 0.
        requestBean.removeParams("endTime");
        mCurrentPage = 0;
    }

    @Override
    protected int onGetSearchType() {
        // Numeric search type used by the base class; getSearchType below gives the string form.
        return 3;
    }

    @Override
    public String getSearchType() {
        return "article";
    }

    @Override
    protected Object parseJson(int requestType, String json) {
        switch (requestType) {
            // The reply response is returned as raw text; every other response is parsed as a
            // SpaceContentBean array.
            case RequestAction.REQ_DO_BROADCAST_CREATE_REPLY: {
                return json;
            }
        }

        List<SpaceContentBean> list = JSON.parseArray(json, SpaceContentBean.class);
        return list;
    }

    /**
     * Maps items to three layouts that share DynamicFocusHolder, handles the "focus" and "ALL"
     * payloads itself, and forwards reply and remove callbacks from holders to the fragment.
     */
    class Adapter extends LoadMoreAdapter<SpaceContentBean> implements IPublicNoFocusChange,
            DynamicFocusHolder.IHolderBindAdapter {

        private static final int TYPE_TC_BROADCAST = 3; //列表
        private static final int TYPE_TC_WEIBO = 5; //社媒用户
        private static final int TYPE_SPACE_STATION_CONTENT = 6; //空间站

        public Adapter(Context context, List<SpaceContentBean> list) {
            super(context, list);
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 from the base adapter is kept unchanged.
            int type = super.getItemViewType(position);
            if (type == 1)
                return 1;

            SpaceContentBean item = getItem(position);
            if (item != null) {
                // Space-station content is checked first, so an item that also matches the user or
                // topic checks still gets the space-station layout.
                if (item.isSpaceDynamic()) {
                    return TYPE_SPACE_STATION_CONTENT;
                } else if (item.isUserDynamic() || item.isProfessor() || item.isTopicContent()) {
                    return TYPE_TC_WEIBO;
                }
                return TYPE_TC_BROADCAST;
            }
            // A null item falls back to the base type.
            return type;
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
            View v = genItemView(viewType, parent);
            // All three layouts use DynamicFocusHolder, with this adapter as its callback.
            return new DynamicFocusHolder(mContext, v, mGlideManger, this);
        }

        private View genItemView(int viewType, ViewGroup parent) {
            int res = -1;
            switch (viewType) {
                case TYPE_TC_BROADCAST:
                    res = R.layout.adapter_dynamic_focus_publicno;
                    break;
                case TYPE_TC_WEIBO:
                    res = R.layout.adapter_dynamic_focus_user_space_content;
                    break;
                case TYPE_SPACE_STATION_CONTENT:
                    res = R.layout.adapter_dynamic_focus_space_content;
                    break;
            }
            return LayoutInflater.from(mContext).inflate(res, parent, false);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            final IContentDetail item = getItem(position);
            ((BaseHolder) holder).bindView(item);

            if (holder instanceof DynamicFocusHolder) {
                // Row clicks are set here because canSetItemClickEvent returns false; they open
                // the item by article id.
                holder.itemView.setOnClickListener(v -> {
                    if (item != null) {
                        TimeChineActivity.toNative4SpaceContent(mContext, item.getArticleId(), item.getType(), null);
                    }
                });
            }
        }

        @Override
        public void notifyFocus(String targetId, String opreatId) {
            // Returns early when Utils.isEmpty reports the ids as empty.
            if (Utils.isEmpty(new String[]{targetId, opreatId}))
                return;
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                IContentDetail item = getItem(i);
                if (item != null && targetId.equals(item.getTargetId())) {
                    // The current state is turned into "1" or "0" and flipped only when it
                    // differs; for example, a followed item with opreatId "0" gives "1" ≠ "0", so
                    // it is reversed. Every item with the same target id is checked, not only the
                    // first.
                    String itemFollow = item.isFocus() ? "1" : "0";
                    if (!opreatId.equals(itemFollow)) {
                        item.reverseFocus();
                        notifyItemChanged(i, "focus");
                    }
                }
            }
        }

        @Override
        public int updateData(TimeChineBean chineBean) {
            // Returns -1 when there is nothing to update.
            if (chineBean == null || getDatas().size() == 0)
                return -1;

            String commonId = chineBean.getBroadcastId();
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                IContentDetail item = getItem(i);
                // Only the first item whose article id matches is updated, and its position is
                // returned.
                if (item != null && commonId.equals(item.getArticleId())) {
                    // The stored element is replaced with the result of syncChange, then the "ALL"
                    // payload rebinds the whole row.
                    mDatas.set((int) getItemId(i), ((SpaceContentBean) item).syncChange(chineBean));
                    notifyItemChanged(i, "ALL");
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onAddReply(int position, SpaceContentBean spaceContent) {
            TimeChineFragment.this.onAddReply(position, spaceContent);
        }

        @Override
        public SpaceContentBean getSpaceContent(int position) {
            return getItem(position);
        }

        @Override
        public void removeData(int position, SpaceContentBean spaceContent) {
            // Removes by object rather than by position, then shows the empty state once no data
            // remains.
            TimeChineFragment.this.mAdapter.removeData(spaceContent);

            if (mDatas.isEmpty())
                setEmpty();
        }

        @Override
        protected boolean canSetItemClickEvent() {
            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // With no payloads, the row gets a full bind from the base adapter.
            if (Utils.isEmpty(payloads)) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }

            boolean handle = false;
            SpaceContentBean item = getItem(position);
            for (Object obj : payloads) {
                // The flag is reset for each payload, so any payload other than "focus" or "ALL",
                // such as "reply", is passed to the base adapter.
                handle = false;
                if (item != null) {
                    if ("focus".equals(obj)) {
                        if (holder instanceof DynamicFocusHolder) {
                            ((DynamicFocusHolder) holder).bindFocusState(item);
                        }
                        handle = true;
                    } else if ("ALL".equals(obj)) {
                        if (holder instanceof DynamicFocusHolder) {
                            ((DynamicFocusHolder) holder).bindView(item);
                        } else {
                            ((DynamicFocusHolder) holder).bindView(item);
                        }
                        handle = true;
                    }
                }

                if (!handle) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        }
    }

}
