/*
 * Shows room members in a RecyclerView list and lets the current user, if the list marks them as
 * an admin, swipe a row open to remove or mute that member. While the adapter is attached, the
 * ItemHelpter touch listener asks getSwipLayout for the row under a touch, and that method returns
 * null for non-admins, so their rows never open. Admin status is worked out once from mDatas and
 * cached in mIsAdmin. A row tap, or a tap on the mute icon, first closes an open swipe, and only a
 * tap made while it is closed goes on to its listener.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.TaskMemberBean;
import com.mirivel.wowo.libaray.swiperecycler.ItemHelpter;
import com.mirivel.wowo.libaray.swiperecycler.SwipeLayout;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.UserInfoHolder;

import java.util.List;

public class RoomMemberAdapter extends LoadMoreAdapter<TaskMemberBean> implements ItemHelpter.Callback {
    private RecyclerView mRecyclerView;
    private final ItemHelpter mItemHelpter;
    private OnRoomAdapterEvent mOnRoomAdapterEvent;
    /**
     * Filled lazily by getMineUid and then reused.
     */
    private String mineUid;
    // -1: not yet resolved, 1: current user is admin, 0: not admin
    private int mIsAdmin = -1;

    public RoomMemberAdapter(Context context, List<TaskMemberBean> list) {
        super(context, list);
        // The helper gets this adapter as its Callback, which is how it reaches getSwipLayout.
        mItemHelpter = new ItemHelpter(mContext, this);
    }


    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_room_list, null);
        BaseHolder holder = new ViewHolder(mGlideManger, mContext, view);
        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.bindView(getItem(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // The listener is added here and removed on detach, so the helper only sees touches while
        // the adapter is attached.
        mRecyclerView.addOnItemTouchListener(mItemHelpter);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnItemTouchListener(mItemHelpter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            // Type 0 is a member row; type 1 gets no binding; any other type goes to
            // onBindOtherViewHolder.
            case 0:
                holder.itemView.setOnClickListener(view -> {
                    if (null != mOnItemClick) {
                        // For an admin with a row swiped open, the tap only closes it. The
                        // position is read at click time, so it stays correct after rows move.
                        if ((1 == isAdmin())
                                && !mItemHelpter.isClosed()) {
                            mItemHelpter.closeRight();
                        } else
                            mOnItemClick.onItemClick(view, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
                    }
                });
                onBindNormalViewHolder(holder, position);
                break;
            case 1:
                break;
            default:
                onBindOtherViewHolder(holder, position);
        }
    }

    @Override
    public SwipeLayout getSwipLayout(float x, float y) {
        // The view under the touch is cast directly, so the root of adapter_room_list must be a
        // SwipeLayout.
        return (1 == isAdmin()) ? (SwipeLayout) mRecyclerView.findChildViewUnder(x, y) : null;
    }

    public String getMineUid() {
        // Read from UserUtils, whereas isAdmin compares against Utils.getCurrentUserId.
        if (TextUtils.isEmpty(mineUid))
            mineUid = UserUtils.getUserId(mContext);
        return mineUid;
    }


    private class ViewHolder extends UserInfoHolder {
        private TextView removeTv, schoolNameTv;
        private ImageView noSpeekingIv;

        public ViewHolder(RequestManager manager, Context context, View view) {
            super(manager, context, view);
        }

        @Override
        public void initView(View view) {
            super.initView(view);
            removeTv = (TextView) view.findViewById(R.id.remove_tv);
            schoolNameTv = view.findViewById(R.id.school_name_tv);
            noSpeekingIv = view.findViewById(R.id.no_speeking_iv);
        }


        @Override
        public void bindView(TaskMemberBean bean) {
            super.bindView(bean);
            ViewUtils.setText(schoolNameTv, bean.getSchoolName());
            // Non-admins get no listeners, and the mute icon keeps whatever visibility it already
            // has.
            if (1 == isAdmin()) {
                removeTv.setOnClickListener(view -> {
                    if (!mItemHelpter.isClosed()) {
                        // The remove button acts only while the swipe is open.
                        // setOnRoomAdapterEvent must have been called before an admin taps it.
                        mOnRoomAdapterEvent.removeMember(bean, getAdapterPosition());
                    }
                });
                // Hidden when the member is already muted or is the current user, so an admin's
                // own row never offers mute.
                noSpeekingIv.setVisibility((bean.isNoSpeaking() || bean.getUid().equals(getMineUid())) ? View.GONE : View.VISIBLE);
                noSpeekingIv.setOnClickListener(view -> {
                    // Unlike remove, an open swipe is closed first, and noSpeak fires only when
                    // the swipe is closed.
                    if (!mItemHelpter.isClosed()) {
                        mItemHelpter.closeRight();
                    } else {
                        mOnRoomAdapterEvent.noSpeak(bean, getAdapterPosition());
                    }
                });
            }
        }
    }

    public void setOnRoomAdapterEvent(OnRoomAdapterEvent onRoomAdapterEvent) {
        mOnRoomAdapterEvent = onRoomAdapterEvent;
    }

    public interface OnRoomAdapterEvent {
        void removeMember(TaskMemberBean bean, int position);

        void noSpeak(TaskMemberBean bean, int position);
    }

    /**
     * Returns 1 if any entry in mDatas is flagged as admin and has the current user's id,
     * otherwise 0. Both results are cached, so a first call on an empty list stores 0 for the rest
     * of the adapter's life.
     */
    int isAdmin() {
        if (mIsAdmin != -1) {
            return mIsAdmin;
        }
        for (TaskMemberBean bean : mDatas) {
            if (bean.isAdmin() && Utils.getCurrentUserId(mContext).equals(bean.getUid())) {
                return (mIsAdmin = 1);
            }
        }
        return mIsAdmin = 0;
    }
}
