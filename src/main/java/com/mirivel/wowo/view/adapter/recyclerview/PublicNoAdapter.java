/*
 * Lists TimeChineBean items drawn by TimeChineHolder and provides HeadView to bind a profile
 * header. The bean at index 0 is kept when the list is reset and is skipped by doAddReplyCount,
 * but notifyFocus and updateData also reach it. notifyFocus and doAddReplyCount trigger full
 * rebinds. updateData passes an action string as a payload, and the payload-aware onBindViewHolder
 * turns it into a partial refresh. HeadView needs initView, and setStickyNavLayout when the bean
 * has a description, before bindView.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.StickyNavLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.util.List;

/**
 *  公众号
 */

public class PublicNoAdapter extends LoadMoreAdapter<TimeChineBean> {
    public PublicNoAdapter(Context context, List<TimeChineBean> datas) {
        super(context, datas);
    }

    @Override
    public void reSetAndNotifyDatas(List<? extends TimeChineBean> datas) {
        // When Utils.isEmpty reports no new items, the current list stays as it is. Otherwise
        // mDatas must already hold at least one bean, because index 0 is read before clearing and
        // put back ahead of the new items.
        if(!Utils.isEmpty(datas)) {
            TimeChineBean local = mDatas.get(0);
            mDatas.clear();
            mDatas.add(local);
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int type) {
        // Every view type gets the same TimeChineHolder, built with the FROM_PUBLICNO_LIST flag
        // and this adapter.
        TimeChineHolder holder = new TimeChineHolder(parent, mContext, Glide.with(mContext), TimeChineHolder.FROM_PUBLICNO_LIST, this);
        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeChineBean bean = getItem(position);
        ((TimeChineHolder) holder).bindView(bean, position);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    public static class HeadView{
        private Activity mActivity;
        private View mWeiboCardIv;
        private ImageView faceIv;
        private TextView nameTv;
        private TextView focusCountTv;
        private TextView readCountTv;
        private TextView focusTv;
        private LinearLayout descLl;
        private TextView descTv;
        private ImageView toggleIv;
        private StickyNavLayout stickyLayout;
        /**
         * false keeps the description at two lines and true lets it grow to 100 lines. Each toggle
         * tap flips it.
         */
        boolean descToggleIv = false;

        public HeadView(Activity activity) {
            mActivity = activity;
        }

        public void bindView(final TimeChineBean item) {
            ImageLoaderUtil.displayFaceImage(mActivity, item.getAvatar(), faceIv, "");
            mWeiboCardIv.setVisibility(item.isWeiBo() ? View.VISIBLE : View.GONE);
            nameTv.setText(item.getName());
            bindFocusState(item);

            // 关注事件
            focusTv.setOnClickListener(view -> {
                // Nothing happens when Utils.needLoginAlter returns true. Otherwise the focus is
                // flipped and redrawn first, so the change broadcast and the request both carry
                // the new state.
                if(Utils.needLoginAlter(mActivity))
                    return;
                item.reverseFocus();
                bindFocusState(item);
                // 刷新事件
                TCUtils.doTCDataFocusChange(mActivity, item.getSourceId(), item.getIsFocus());
                // 关注
                HttpReq.doHttpRequest(
                        RequestManage.newTcDoChangeFocusReq(MeiApplication.getContext(), item.getSourceId(), item.getIsFocus()),
                        null);
            });

            // An empty description hides the whole block, so bindView calls bindDesc only when
            // there is text.
            if(TextUtils.isEmpty(item.getFuncDesc()))
                descLl.setVisibility(View.GONE);
            else {
                descLl.setVisibility(View.VISIBLE);
                bindDesc(item);
            }

            // These listeners are set again on every bindView call and replace the earlier ones,
            // so each one acts on the latest bean.
            toggleIv.setOnClickListener(view -> {
                descToggleIv = !descToggleIv;
                bindDesc(item);
            });

            faceIv.setOnClickListener(view -> {
                PhotoShowActivity.toNative(mActivity, item.getAvatar(), true);
            });
        }

        private void bindDesc(TimeChineBean item) {
            descTv.setMaxLines(descToggleIv ? 100 : 2);
            ViewUtils.setText(descTv, item.getFuncDesc());
            // 检测两行能否显示
            int twoLine = ViewUtils.measureTextWidth(descTv, item.getFuncDesc());
            // 水平间隙 不算宽度
            int width = (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dip2px(mActivity, 20.0F));
            // The measured text width is checked against two lines of usable width, which is the
            // screen width less 20dp. On a 1080px screen where 20dp is 60px, one line holds
            // 1020px, so a 1800px text hides the toggle and a 2500px text shows it.
            if(twoLine < width * 2) {
                toggleIv.setVisibility(View.GONE);
            } else {
                toggleIv.setVisibility(View.VISIBLE);
                // 收起
                toggleIv.setImageResource(descToggleIv ? R.drawable.ic_tc_focus_down : R.drawable.ic_tc_focus_up);
            }
            // The header's height can change with the line count, so the sticky layout must update
            // its top views. For that, stickyLayout has to be set by now.
            stickyLayout.updateTopViews();
        }

        public void bindFocusState(TimeChineBean item) {
            // 获取上一个activity
            Context cxt = ActivityUtils.getLastActivity() != null ? ActivityUtils.getLastActivity() : MeiApplication.getContext();
            // The focus label is resolved with the last activity when ActivityUtils has one, and
            // with the application context otherwise.
            focusTv.setText(TCUtils.getStateFocusText(cxt, item.isFocus()));
            focusTv.setSelected(item.isFocus());
            String fanText = mActivity.getString(R.string.tc_fan_count);
            String sText = fanText + item.subscriberCount;
            String timeCountText = mActivity.getString(R.string.tc_hit_count);
            String sTime = timeCountText + item.getHits();
            // Each count is appended to its label, and DisplayUtil.setTextSpan gets the range from
            // the label's end to the string's end, so only the number is styled. A 3-character
            // label with count 120 gives range 3 to 6.
            focusCountTv.setText(DisplayUtil.setTextSpan(sText, 16, fanText.length(), sText.length()));
            readCountTv.setText(DisplayUtil.setTextSpan(sTime, 16, timeCountText.length(), sTime.length()));
        }

        public void initView(View mHeaderView) {
            nameTv = (TextView) mHeaderView.findViewById(R.id.name_tv);
            focusCountTv = (TextView) mHeaderView.findViewById(R.id.focus_count_tv);
            readCountTv = (TextView) mHeaderView.findViewById(R.id.read_count_tv);
            focusTv = (TextView) mHeaderView.findViewById(R.id.focus_tv);
            faceIv = (ImageView) mHeaderView.findViewById(R.id.face_iv);
            descLl = (LinearLayout) mHeaderView.findViewById(R.id.desc_ll);
            descTv = (TextView) mHeaderView.findViewById(R.id.desc_tv);
            toggleIv = (ImageView) mHeaderView.findViewById(R.id.toggle_iv);
            mWeiboCardIv = mHeaderView.findViewById(R.id.weibo_card_iv);
        }

        public void setStickyNavLayout(StickyNavLayout stickyLayout) {
            this.stickyLayout = stickyLayout;
        }
    }

    public void notifyFocus(String sourceId, String focus) {
        // Every bean with this sourceId is updated, not only the first, and then the whole list
        // redraws. sourceId must not be null, since equals is called on it.
        for(TimeChineBean bean : mDatas) {
            if(sourceId.equals(bean.getSourceId())) {
                bean.updateFocus(focus);
                bean.updateSubscriberCount();
            }
        }
        notifyDataSetChanged();
    }

    // 评论的
    public void doAddReplyCount(String broadcastId) {
        if(Utils.isEmpty(broadcastId))
            return;
        int count = getItemCount();
        // The scan starts at 1, leaving index 0 out, and stops at the first matching broadcast id.
        // That row is rebound without a payload, so it redraws in full.
        for(int i = 1; i < count; i ++) {
            TimeChineBean item = getItem(i);
            if(item != null && broadcastId.equals(item.getBroadcastId())) {
                item.setCommentCount(item.getCommentCount() + 1);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /** 更新数据
     * 调用了哪个方法
     * @return position
     */
    public int updateData(TimeChineBean bean, String action){
        if(bean == null)
            return -1;
        String broadcastId = bean.getBroadcastId();
        int count = getItemCount();
        // This scan includes index 0, and the given bean's broadcast id must not be null. The
        // first match gets the new bean object and a change carrying action as payload. A match at
        // index 4 returns 4, and -1 means a null bean or no match.
        for(int i = 0; i < count; i ++) {
            TimeChineBean item = getItem(i);
            if(item != null && broadcastId.equals(item.getBroadcastId())) {
                mDatas.set(i, bean);
                notifyItemChanged(i, action);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if(Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        String action = (String) payloads.get(0);
        TimeChineBean item = getItem(position);
        TimeChineHolder cHolder = null;
        if(holder instanceof TimeChineHolder)
            cHolder = (TimeChineHolder) holder;

        // A lone "null" action, a holder that is not a TimeChineHolder, or a missing item falls
        // back to a full bind.
        if(("null".equals(action) && payloads.size() == 1)
                || cHolder == null || item == null) {
            onBindViewHolder(holder, position);
            return;
        }
        // 更新 子项
        if(payloads.contains("love")) {
            cHolder.setUpLoveInfo(item);
        }
        if(payloads.contains("reply")) {
            cHolder.setUpSimpleReply(item);
        }
        if(payloads.contains("focus")) {
            cHolder.setConcernsView(item);
        }
        cHolder.event(item, position, true);
    }
}
