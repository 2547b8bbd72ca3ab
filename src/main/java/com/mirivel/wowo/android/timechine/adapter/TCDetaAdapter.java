/*
 * Builds a content detail list with a fixed head row before the comments. While the web part has
 * not loaded, the whole list is a single web row. Afterwards row 0 is the head, and every later
 * row asks the base adapter about the position one lower. Rows whose comment carries a webId
 * render as web rows, split-flagged rows render the like bar, and other rows are reply holders.
 * The head and web holders are created once and reused, and releaseData tears down the web holder.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;

import java.util.List;

@Deprecated
public class TCDetaAdapter extends BaseTimeBodyAdapter {
    public static final int TYPE_WEB = 2;
    public static final int TYPE_SPLIT = 3;
    public static final int TYPE_HEAD = 4;
    public static final int TYPE_TAG_AD = 5;

    private HeadHolder mHeadHolder;
    private TCBodyHeadBean mHeadData;

    private WebHolder.OnWebEvent mWebViewLoadCallBack;
    /**
     * States 0 and -1 collapse the list to one web row and block load-more; only 1 allows loading
     * more comments.
     */
    private int mWebLoadState = 0;
    private WebHolder mWebHolder;

    public TCDetaAdapter(Context context, List<BroadcastReplyBean> list, TCBodyHeadBean headData) {
        super(context, list);
        mHeadData = headData;
    }

    @Override
    public TCBodyHeadBean getHeadData() {
        return mHeadData;
    }

    @Override
    public int getLoadMoreStateInsert() {
        // One more than the base value, to account for the head row at position 0.
        return super.getLoadMoreStateInsert()+1;
    }

    @Override
    public int getItemCount() {
        // While the web state is 0 or -1 only the web row exists. Otherwise one row is added for
        // the head, so ten base rows give eleven.
        return (mWebLoadState == 0 || mWebLoadState == -1 ) ? 1 : super.getItemCount() + 1;
    }

    /**
     * 获取评论在数据中的下标
     *
     * @param position adapter position
     */
    @Override
    public long getItemId(int position) {
        // Undoes the head-row offset: adapter position 4 asks the base adapter about position 3.
        return super.getItemId(position - 1);
    }

    /**
     * 获取评论内容
     */
    @Override
    public BroadcastReplyBean getItem(int position) {
        return super.getItem((int) getItemId(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (mWebLoadState == 0 || mWebLoadState == -1) {
            return TYPE_WEB;
        }
        if (position == 0) {
            return TYPE_HEAD;
        }
        // Only plain type 0 rows are refined, and a webId wins over isSplit when both are set.
        int type = super.getItemViewType(position);
        if (type == 0) {
            BroadcastReplyBean data = getItem(position);
            if (data!= null && !TextUtils.isEmpty(data.webId)) {
                type = TYPE_WEB;
            }else if(data != null && data.isSplit){
                type = TYPE_SPLIT;
            }
        }
        return type;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The split row binds the head's body bean rather than its own row item, so mHeadData must
        // be non-null once a split row appears.
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).bindView(mHeadData);
        }else if(holder instanceof SplitHolder){
            ((SplitHolder)holder).bindView(mHeadData.getBodyBean());
        } else {
            ((BaseHolder) holder).bindView(getItem(position));
            // Row 3, where addReplyWithRefresh places a new reply, is bound a second time with the
            // flag pair true, false after the normal bind.
            if (holder instanceof ReplyHolder && position == 3) {
                ((ReplyHolder)holder).bindView(getItem(position),new boolean[]{true, false});
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_WEB:
                // Cached, so every web row reuses one holder. It is built from the first data
                // entry by base index, bypassing the head offset in getItem.
                if (mWebHolder == null) {
                    mWebHolder = new WebHolder(mContext, parent, super.getItem(0));
                }
                return mWebHolder;
            case TYPE_HEAD:
                if (mHeadHolder == null) {
                    mHeadHolder = new HeadHolder(this, mContext, parent);
                }
                // The listener is reapplied on every request, so a listener set after the first
                // creation still reaches the cached holder.
                mHeadHolder.setOnFocusEvent(mOnMoreClick);
                return mHeadHolder;
            case TYPE_SPLIT:
                return new SplitHolder(mContext,parent);
            case 0:
                return new ReplyHolder(mContext, parent, mOnMoreClick);
        }
        return null;
    }

    @Override
    public boolean canLoadMore() {
        // Paging runs only once the web part has reached state 1, on top of the base conditions.
        return super.canLoadMore() && mWebLoadState == 1;
    }

    @Override
    public int addReplyWithRefresh(BroadcastReplyBean bean){
        // Data index 2 appears at row 3 because of the head offset; the no-more state is set right
        // after.
        mDatas.add(2,bean);
        notifyItemInserted(3);
        setLoadNotMore();
        return 2;
    }

    @Override
    public void setLoadNotMore(String content) {
        // Exactly two entries counts as no comments, so the empty message is shown instead of the
        // no-more footer; addReplyWithRefresh inserts replies from index 2.
        if(mDatas.size() == 2){
            setEmpty("哎哟，竟然没人评论...。靠你啦！！");
        }else{
            super.setLoadNotMore(content);
        }
    }

    public void setWebViewLoadCallBack(WebHolder.OnWebEvent callBack) {
        mWebViewLoadCallBack = callBack;
    }

    @Override
    public void releaseData() {
        super.releaseData();
        // Null until a web row has been created, so release also works when the web part never
        // showed.
        if(mWebHolder != null){
            mWebHolder.onDestroy();
        }
    }

    /**
     * Callbacks shared by the head row, through OnFocusEvent, and by the reply rows created here.
     */
    public interface OnMoreClick extends HeadHolder.OnFocusEvent {
        void onCommentOne(int position,BroadcastReplyBean bean);

        void onToReplyAc(int position,BroadcastReplyBean bean);

        void onDoReplyLove(int position,BroadcastReplyBean bean);

        void onNormalItemDoReplyLove(int position,BroadcastReplyBean data);
        void onRemoveItem(int position,BroadcastReplyBean bean);
        void notifyItem(int position, BroadcastReplyBean bean);
        void onViewMoreComments(int position,BroadcastReplyBean bean);
        boolean supportSetCommentTop(); // 是否支持评论置顶操作
        void onSetCommentTop(int position,String commentId); // 评论置顶
        void onCancelSetCommentTop(int position,String commentId); // 取消评论置顶
    }


   public static class SplitHolder extends BaseHolder<TimeChineBean> {
       private LinearLayout loveOpearLl; // 点赞线部分
       private LinearLayout loveLl; // 点赞线部分
       private LinearLayout lovePersonLl; // 点赞人列表

        public SplitHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_tc_split);
        }

        @Override
        public void initView(View root) {
           loveOpearLl = root.findViewById(R.id.love_opear_ll);
           loveLl = root.findViewById(R.id.love_ll);
           lovePersonLl = root.findViewById(R.id.love_person_ll);
        }

        @Override
        public void bindView(TimeChineBean data) {
            loveOpearLl.setVisibility(View.VISIBLE);
            setUpLoveInfo(data);
            // mmContext must be an Activity, since it is cast for needLoginAlter; when that
            // returns true the like is left unchanged.
            loveLl.setOnClickListener(v->{
                if(Utils.needLoginAlter((Activity)mmContext)){
                    return;
                }
                // The like is flipped, redrawn and broadcast as a "love" change before the request
                // is sent, so the view does not wait on the network.
                data.reverseLike();
                setUpLoveInfo(data);
                TCUtils.doTCDataChange(mmContext,data,"love");
                HttpReq.doHttp(RequestManage.newTCBodyLoveReq(mmContext,data.getBroadcastId(),data.getType()), new HttpReq.ReqResponse() {

                    @Override
                    public void onFailure(int code, String jsonResult, String message, String string) {
                        // On failure only the server message is shown as a toast.
                        ToastUtil.refreshToast(mmContext,message);
                    }

                    @Override
                    public void onSuccess(int code, String content) {
                        // A like log entry is dispatched only after the server accepts the
                        // request.
                        LogsHelp.dispatchLog(mmContext,LogBuild.doLike(data));
                    }

                    @Override
                    public void onCache(int code, String content) {

                    }
                });
            });
        }

        private void setUpLoveInfo(TimeChineBean data) {
            // Selected when getIsLove is the string "1".
            loveLl.setSelected("1".equals(data.getIsLove()));
            // Width left for the liker list: on a 1080 px screen where 120 dp is 360 px, this
            // leaves 720 px.
            int maxWidth = DisplayUtil.getScreenWidth(mmContext)- DisplayUtil.dip2px(mmContext,120.0F);
            TimeChineHolder.setUpLoveInfo(mmContext,lovePersonLl,maxWidth,data);
        }
    }

}
