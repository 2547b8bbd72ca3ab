/*
 * Paged list of space members, grouped under sticky headers into admins and everyone else.
 * getHeaderId gives each row a group id, and the sticky-header adapter uses it to tell where one
 * group ends and the next begins. The header holder reads the same isAdmin flag to choose its
 * caption. Member rows and headers are both bound through bindBaseHolder with the item at the
 * given position.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SpaceMemberListAdapter extends LoadMoreAdapter<SpaceMemberBean> implements StickyRecyclerHeadersAdapter<SpaceMemberListAdapter.GroupTitleHolder> {

    public SpaceMemberListAdapter(Context context, List<SpaceMemberBean> data) {
        super(context, data);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(holder, position);
    }

    @Override
    public void setEmpty() {
        setEmpty("还没有成员");
    }

    @Override
    public long getHeaderId(int position) {
        // Rows that the base adapter reports as type 1 get -1 instead of a group id, which keeps
        // them out of both member groups.
        if (getItemViewType(position) == 1) {
            return -1;
        } else {
            SpaceMemberBean bean = getItem(position);
            // Admins map to 1 and all others, including a null item, map to 0. For example, data
            // [admin, admin, member] gives ids 1, 1, 0, so admins need to be contiguous for each
            // group to get one header.
            return (bean != null && bean.isAdmin()) ? 1 : 0;
        }
    }

    @Override
    public GroupTitleHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // 分组头部
        return new GroupTitleHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(GroupTitleHolder holder, int position) {
        // The header is bound with the item at this position, so its caption reflects that item's
        // admin flag.
        bindBaseHolder(holder, position);
    }

    class MemberHolder extends BaseHolder<SpaceMemberBean> {

        private CapAvatarView mCapAvatarView;
        private TextView nameTv;
        private View roleKing;
        private View roleViceKing;

        public MemberHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_member_list);
        }

        @Override
        public void initView(View rootView) {
            mCapAvatarView = (CapAvatarView) findViewById(R.id.cap_avatar);
            nameTv = (TextView) findViewById(R.id.name_tv);
            roleKing = findViewById(R.id.role_king);
            roleViceKing = findViewById(R.id.role_vice_king);
        }

        @Override
        public void bindView(SpaceMemberBean item) {
            nameTv.setText(item.getShowName());
            // The king and vice-king badges are toggled independently, each from its own flag.
            ViewUtils.setViewVisible(roleKing, item.isKing() ? View.VISIBLE : View.GONE);
            ViewUtils.setViewVisible(roleViceKing, item.isViceKing() ? View.VISIBLE : View.GONE);
            mCapAvatarView.bindView(mGlideManger, item);
        }

    }

    class GroupTitleHolder extends BaseHolder<SpaceMemberBean> {

        public GroupTitleHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_member_list_group_title);
        }

        @Override
        public void initView(View rootView) {
        }

        @Override
        public void bindView(SpaceMemberBean item) {
            // The header layout's root is itself a TextView, so itemView is cast directly instead
            // of looking up a child.
            TextView tv = (TextView) itemView;
            tv.setText(item.isAdmin() ? getString(R.string.space_member_master) : getString(R.string.space_member));
        }
    }
}
