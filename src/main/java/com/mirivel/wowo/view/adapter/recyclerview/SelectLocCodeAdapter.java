/*
 * Shows a list of location codes under a blank head row of adjustable height. The head sits at
 * adapter position 0 and pushes the data list down by one. Beans that are tags become letter
 * dividers through FlagHolder. The rest become clickable name rows through ItemHolder, which
 * report the clicked bean through OnEvent. findTagPosition finds where a divider letter sits in
 * the data list.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.LocCodeBean;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class SelectLocCodeAdapter extends NormalAdapter<LocCodeBean> {


    public static final int TYPE_FRAG = 2;
    public static final int TYPE_HEAD = 3;
    /**
     * Height in pixels given to the head TextView; read only when a TypeHead is created, so set it
     * before the list first creates its rows.
     */
    private int mHeadHeight;
    /**
     * Passed unchanged to getMultiLanguageName each time a name row binds.
     */
    private int languageType=-1;

    public int getHeadHeight() {
        return mHeadHeight;
    }

    public void setHeadHeight(int headHeight) {
        mHeadHeight = headHeight;
    }

    public SelectLocCodeAdapter(Context context, List<LocCodeBean> datas,int languageType)
    {
        super(context, datas);
        this.languageType=languageType;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the head; every other position looks up its bean through the
        // shifted getItem.
        if(position==0)
        {
            return TYPE_HEAD;
        }else if(getItem(position).isTag())
        {
            return TYPE_FRAG;
        }else
        {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the head.
        return super.getItemCount() + 1;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_HEAD)
        {
            return new TypeHead(getHeadHeight());
        }else if(viewType==TYPE_FRAG)
        {
            return new FlagHolder(parent);
        }else
        {
            return new ItemHolder(parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
       ((BaseHolder)holder). bindView(getItem(position));
    }

    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindNormalViewHolder(holder,position);
    }

    @Override
    public long getItemId(int position) {
        // Maps adapter position to data index by subtracting one: position 3 gives index 2, and
        // the head position 0 gives -1.
        return position-1;
    }

    public LocCodeBean getItem(int position) {
        // Indexes the data list with position minus one, so callers pass adapter positions, not
        // data indexes.
        return super.getItem((int) getItemId(position));
    }

    /**
     * Returns the data-list index of the first divider bean whose tag matches, or defPosition if
     * none does; the adapter position is one higher. "#" is searched as "[", matching FlagHolder,
     * which shows "[" as "#". tag must not be null.
     */
    public int findTagPosition(String tag,int defPosition)
    {
        for(int i=0;i<mDatas.size();i++)
        {
            LocCodeBean bean=mDatas.get(i);
            if(tag.equals("#"))
            {
                tag="[";
            }
            if(bean.isFrag&&bean.tag.equals(tag))
            {
                return i;
            }
        }
        return defPosition;
    }

    class TypeHead extends BaseHolder<LocCodeBean>
    {


        public TypeHead(int height) {
            // The head is a bare TextView with no inflated layout, and its bindView ignores the
            // data.
            super(new TextView(mContext));
            initView2(height);
        }

        @Override
        public void initView(View sourceView) {
            
        }

        public void initView2(int height)
        {
            ((TextView)itemView).setHeight(height);
        }

        @Override
        public void bindView(LocCodeBean data) {

        }
    }

    class ItemHolder extends BaseHolder<LocCodeBean>
    {

        private TextView mNameTv;

        public ItemHolder( ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_loc_code,parent,false));
        }

        @Override
        public void initView(View sourceView) {
            mNameTv = (TextView) sourceView.findViewById(R.id.name_tv);
        }

        @Override
        public void bindView(LocCodeBean data) {
            ViewUtils.setText(mNameTv,data.getMultiLanguageName(languageType));
            itemView.setOnClickListener(v->{
                // Reports the bean at the holder's adapter position at click time; mOnEvent is not
                // null-checked, so setOnEvent must be called before any row can be clicked.
                mOnEvent.onClickItem(getItem(getAdapterPosition()));
            });
            
        }
    }

   private class FlagHolder extends BaseHolder<LocCodeBean>
    {

        private TextView mFlagText;

        public FlagHolder( ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_loc_code_flag,parent,false));
        }

        @Override
        public void initView(View sourceView) {
            mFlagText = (TextView) sourceView.findViewById(R.id.flag_tv);
           
        }

        @Override
        public void bindView(LocCodeBean data) {
            String flag = data.tag;
            // A "[" tag is displayed as "#".
            if ("[".equals(flag)) {
                flag = "#";
            }
            ViewUtils.setText(mFlagText, flag);
        }
    }

    private OnEvent mOnEvent;

    public void setOnEvent(OnEvent onEvent)
    {
        this.mOnEvent=onEvent;
    }


    public interface OnEvent
    {
        void onClickItem(LocCodeBean locCode);
    }
}
