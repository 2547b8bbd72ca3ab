/*
 * Shows organizers in a swipeable list whose rows change between a selection view and an edit
 * view. Each row is a Holder, and bindView reads the adapter-wide edit flag at bind time to choose
 * which icons show. The swipe menu's edit and remove buttons pass the bean and its current
 * position to the OnEvent listener, then close the menu. Taps on the row body go to the base
 * class's item-click listener.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.libaray.swipe_lib.SwipeLayout;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectOrganizerAdapter extends LoadMoreAdapter<OrganizerBean> {

    /**
     * Read when a menu button is tapped, not when the row is bound, so a listener set later also
     * reaches rows already on screen; while it is null, a tap only closes the menu.
     */
    private OnEvent mOnEvent;
    public interface OnEvent {
        void onEdit(OrganizerBean organier,int position);

        void onRemove(OrganizerBean organier,int position);
    }

    public SelectOrganizerAdapter(Context context, List<OrganizerBean> data) {
        super(context, data);
    }

    /**
     * Read only inside bindView; setEditMode just stores it, so rows on screen keep their old
     * icons until they are bound again.
     */
    private boolean mIsEditMode = false;

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder,position);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Returns false, because row taps are wired to content_rl inside Holder.bindView instead.
        return false;
    }
    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
    }

    private class Holder extends BaseHolder<OrganizerBean> {

        private ImageView avatarIv;
        private TextView nameTv;
        private ImageView selectIv;
        private ImageView moreIv;
        private View removeIv;
        private View content_rl;
        private View editTv;
        private SwipeLayout mSwipeLayout;

        public Holder(ViewGroup parent) {
            // attachToRoot is false, so the RecyclerView adds the view itself while the parent
            // still supplies its layout params.
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_organizer_select, parent, false));
        }

        @Override
        public void initView(View itemView) {
            avatarIv = (ImageView) findViewById(R.id.avatar_iv);
            nameTv = (TextView) findViewById(R.id.name_tv);
            selectIv = (ImageView) findViewById(R.id.select_iv);
            moreIv = (ImageView) findViewById(R.id.more_iv);
            removeIv = findViewById(R.id.remove_iv);
            content_rl = findViewById(R.id.content_rl);
            editTv = findViewById(R.id.edit_tv);
            mSwipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
        }



        @Override
        public void bindView(final OrganizerBean data) {
            // Swiping is allowed only for organizers whose canModify() is true, which keeps the
            // edit and remove buttons out of reach otherwise.
            mSwipeLayout.setSwipeAble(data.canModify());
            ImageLoaderUtil.displayImage(getGlideManger(), data.getAvatar(), avatarIv);
            String orgName = data.getName();
            nameTv.setText(orgName);
            // The selection mark shows only outside edit mode and only for beans with isSelect
            // set; the more icon does the reverse and shows only in edit mode.
            if (!mIsEditMode){
                selectIv.setVisibility(data.isSelect?View.VISIBLE:View.GONE);
            }else {
                selectIv.setVisibility(View.GONE);
            }
            moreIv.setVisibility(mIsEditMode?View.VISIBLE:View.GONE);
            // Listeners are set again on every bind so their lambdas capture the current bean;
            // getAdapterPosition is read at tap time, so it reflects any moves made since binding.
            content_rl.setOnClickListener(v->{
                if(getOnItemClick()!=null){
                    int position = getAdapterPosition();
                    getOnItemClick().onItemClick(itemView,position,getAdapterPosition());
                }
            });
            removeIv.setOnClickListener(v->{
                if (mOnEvent!=null){
                    mOnEvent.onRemove(data,getAdapterPosition());
                }
                mSwipeLayout.closeDeleteMenu();
            });
            editTv.setOnClickListener(v->{
                if (mOnEvent!=null){
                    mOnEvent.onEdit(data,getAdapterPosition());
                }
                mSwipeLayout.closeDeleteMenu();
            });
        }
    }


    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }
}
