/*
 * Shows recommended space stations in an adapter-view list. Each row has a cover, a member count,
 * a name and a follow button. getView builds a ViewHolder for each position, binds its
 * SpaceStationBean and sends row taps to the station home page. The follow button sends a join or
 * a leave request, chosen by the bean's current isSub value. On success it calls reverseJoin on
 * the bean, redraws the button from the bean and posts an EventMessage, so the bean itself is the
 * only place the follow state lives.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.radius.RadiusFrameLayout;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.ExpandAdapter;

import java.util.List;

public class Recommend4emptyAdapter extends ExpandAdapter<SpaceStationBean> {

    public Recommend4emptyAdapter(Context context, List<SpaceStationBean> beans) {
        super(context, beans);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh holder is inflated and bound on each call, and its itemView is what the list
        // shows for position i.
        ViewHolder holder = new ViewHolder(viewGroup);
        SpaceStationBean bean = getItem(i);
        holder.bindView(bean);
        // The row tap hands the same bean captured here to holder.onClick, which opens the station
        // page.
        holder.itemView.setOnClickListener(view1 -> holder.onClick(view1, bean));
        return holder.itemView;
    }

    /**
     * Finds the row's views once in initView and holds the follow toggle, which bindView and the
     * request callbacks both use.
     */
    class ViewHolder extends BaseHolder<SpaceStationBean> {
        private ImageView coverIv;
        private TextView peopleCountTv;
        private TextView nameTv;
        TextView focusTv;
        View focusAnimIv;
        private RadiusFrameLayout focusFl;

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_no_focus_recommend_content, true);
        }

        @Override
        public void initView(View rootView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            peopleCountTv = (TextView) findViewById(R.id.people_count_tv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            focusTv = (TextView) findViewById(R.id.focus_tv);
            focusFl = (RadiusFrameLayout) findViewById(R.id.focus_fl);
            focusAnimIv = findViewById(R.id.focus_anim_iv);
        }

        @Override
        public void bindView(SpaceStationBean bean) {
            ImageLoaderUtil.displayImage(mGlideManger, bean.getCoverUrl(), coverIv);
            peopleCountTv.setText(NumberUtils.formatSpacePeopleCount(bean.getFansCount(), "0"));
            nameTv.setText(bean.getName());
            // The button is drawn from the bean before the listener is attached, so rebinding a
            // row always shows its current follow state.
            bindFocusStatus(bean);
            focusFl.setOnClickListener(view -> {
                // isSub false picks the join request and true picks the leave request. Both turn
                // off the loading indicator, and progress is shown instead by onStart swapping the
                // label for focusAnimIv.
                HttpReq.doHttp(!bean.isSub() ?
                                RequestManage.newJoinSpaceStationReq(mContext, bean.getId()).setShowLoading(false)
                                : RequestManage.newLeaveSpaceStationReq(mContext, bean.getId()).setShowLoading(false)
                        , new IHttpResponse() {
                            @Override
                            public void onStart(int requestCode) {
                                focusTv.setVisibility(View.GONE);
                                focusAnimIv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess(int requestCode, String result) {
                                // reverseJoin runs before bindFocusStatus and before isSub is read
                                // again, so the button, the toast and the event all use the state
                                // after the request. If isSub is then true, the success toast
                                // shows and JOIN_SPACE_STATION is posted; if false,
                                // LEAVE_SPACE_STATION is posted with no toast.
                                bean.reverseJoin();
                                bindFocusStatus(bean);
                                if (bean.isSub()) {
                                    ToastUtil.refreshToast(R.string.tip_focus_success);
                                }
                                new EventMessage(bean.isSub() ? EventActions.JOIN_SPACE_STATION : EventActions.LEAVE_SPACE_STATION, bean.getId()).post();
                            }

                            @Override
                            public void onCompleted(int requestCode) {
                                // Puts the label back and hides the animation that onStart showed.
                                focusTv.setVisibility(View.VISIBLE);
                                focusAnimIv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(int requestCode, String tag, String message, String result) {
                                // On failure the bean is not changed, so the button keeps its old
                                // state and only the server message is shown.
                                ToastUtil.refreshToast(message);
                            }

                            @Override
                            public void onCache(int requestCode, String result) {

                            }
                        });

            });
        }

        /**
         * Draws the button from isSub: a 1 px stroke with the unfollowed label when isSub is
         * false, and no stroke with the followed label when it is true.
         */
        final void bindFocusStatus(SpaceStationBean bean) {
            focusFl.getDelegate().setStrokeWidthPx(!bean.isSub() ? 1 : 0);
            focusTv.setText(bean.isSub() ? "已关注" : "关注");
        }

        @Override
        public void onClick(View view, SpaceStationBean bean) {
            SpaceStationHomeActivity.toNative(mContext, bean.getId(), bean.isSupportBook());
        }
    }
}
