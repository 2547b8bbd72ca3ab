/*
 * Shows recommended accounts as rows with a name, an avatar and a follow button, using the list
 * from SchoolYardAdapter.getReCommendDatas. Tapping a row opens the account's home page through
 * TCUtils, using a TimeChineBean built from that row. Tapping the button flips the follow state at
 * once and sends the request. If the request fails, the state is flipped back. A "focus" payload
 * redraws only the button.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.bean.timechine.ReCommendBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

import java.util.List;

/**
 *  校园墙 推荐
 */

public class ReCommendAdapter extends BaseAdapter<ReCommendBean> {

    /**
     * This is the parent adapter, used for its context, its recommend list and its event handler.
     */
    SchoolYardAdapter mSchoolYardAdapter;
    private int mFatherPosition = -1;

    public ReCommendAdapter(SchoolYardAdapter adapter, int furtherPosition) {
        super(adapter.mContext, adapter.getReCommendDatas());
        mSchoolYardAdapter = adapter;
        this.mFatherPosition = furtherPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_re_commend, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReCommendBean item = getItem(position);
        if(item == null)
            return;
        ViewHolder oHolder = (ViewHolder) holder;
        oHolder.nameTv.setText(item.getName());
        ImageLoaderUtil.displayImage(item.getAvatarUrl(), oHolder.iconIv, true);

        setEvent(oHolder, item, position);
        oHolder.binsFocusState(item);
    }

    private void setEvent(final ViewHolder holder, final ReCommendBean item, int position) {
        // 进入内部
        holder.itemView.setOnClickListener(view -> {
            // The page bean takes the row's id, name, avatar and type and starts with focus "0".
            // If the row has no type, it falls back to type "1".
            TimeChineBean bean = new TimeChineBean();
            bean.setSourceId(item.getSourceId());
            bean.updateFocus("0");
            bean.updateSubscriberCount();
            bean.setName(item.getName());
            bean.setAvatar(item.getAvatarUrl());
            bean.setWxPublicNoType(item.getWxPublicNoType());
            if(TextUtils.isEmpty(bean.getWxPublicNoType()))
                bean.setWxPublicNoType("1");
            TCUtils.toPersonOrWxPublicHomePage(mContext, bean);
        });
        holder.actionTv.setOnClickListener(view -> {
            // The state is flipped before the request, so the button responds at once and the
            // request sends the new value. onFailure flips it back, which restores the state from
            // before the tap.
            item.isFocus = !item.isFocus;
            holder.binsFocusState(item);
            HttpReq.doHttp(RequestManage.newTcDoChangeFocusReq(mContext, item.getSourceId(), item.isFocus ? "1" : "0"), new HttpReq.ReqResponse() {
                @Override
                public void onCache(int code, String response) {
                }

                @Override
                public void onSuccess(int code, String response) {
                    // isAddEd lets headPublicNoFocusEvent reach the parent's event handler only on
                    // the first successful follow of this item, even after unfollowing and
                    // following again.
                    if(item.isFocus && !item.isAddEd) {
                        item.isAddEd = true;
                        mSchoolYardAdapter.getOnAdapterEvent().headPublicNoFocusEvent(item.getSourceId());
                    }
                    // 刷新事件
                    TCUtils.doTCDataFocusChange(mContext, item.getSourceId(), item.isFocus ? "1" : "0", "recommend");
                }

                @Override
                public void onFailure(int code, String response, String msg, String tip) {
                    item.isFocus = !item.isFocus;
                    holder.binsFocusState(item);
                    ToastUtil.refreshToast(mContext, msg);
                }
            });
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView actionTv;
        private TextView nameTv;
        private CircleImageView iconIv;

        public ViewHolder(View itemView) {
            super(itemView);
            assignViews(itemView);
        }

        private void assignViews(View view) {
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            iconIv = (CircleImageView) view.findViewById(R.id.icon_iv);
            actionTv = (TextView) view.findViewById(R.id.action_tv);
        }

        /**
         * A null item leaves the button unchanged. Otherwise its followed text and selected state
         * track isFocus.
         */
        public void binsFocusState(ReCommendBean item) {
            if(item == null)
                return;
            actionTv.setText(item.isFocus ? "已关注" : "关注");
            actionTv.setSelected(item.isFocus);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads, the base class does a full bind. With payloads, only a first payload
        // of "focus" has any effect, redrawing just the button; any other first payload leaves the
        // row as it was.
        if(Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else{
            String s = (String) payloads.get(0);
            if("focus".equals(s)) {
                ((ViewHolder)holder).binsFocusState(getItem(position));
            }
        }
    }
}
