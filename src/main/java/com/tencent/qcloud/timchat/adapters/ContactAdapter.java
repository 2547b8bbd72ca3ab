/*
 * Feeds a RecyclerView contact list built from FriendProfile rows, where each row is a letter
 * header (isFrag), a recommendation strip (isRecommend) or an ordinary friend. getItemViewType
 * maps each row to a view type, createNormalViewHolder builds the matching holder, and binding
 * goes through onBindNormalViewHolder into that holder's bindView. The mode, search flag, search
 * key and recommendation list are plain fields that are read at bind time, so callers set them
 * before refreshing. reSetAndNotifyDatas replaces the rows while keeping a leading recommendation
 * row, then updateLoadState chooses between the empty footer and no footer.
 */
package com.tencent.qcloud.timchat.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.FriendProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.chat.FoundFriendActivity;
import com.mirivel.wowo.android.contact.bean.RecommendBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

/**
 *
 * 通讯录列表数据适配器
 */
public class ContactAdapter extends LoadMoreAdapter<FriendProfile> {



    /**
     * Display modes read by Holder.bindView; only MODE_NORMAL attaches the click listener that
     * opens a friend's home page.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SELECT = 2;
    /**
     * View types returned by getItemViewType. Ordinary friends use 0 and the load-more footer uses
     * 1, so these values must be neither 0 nor 1.
     */
    public static final int TYPE_FLAG = 3;
    public static final int TYPE_RECOMMEND = 2;

    private int mMode = MODE_NORMAL;
    private boolean isSearch = false;
    private String searchKey;
    /**
     * Source of the avatars drawn by RecommendHolder, which uses at most the first three.
     */
    private List<RecommendBean> mRecommend;

    public ContactAdapter(Context context, List<FriendProfile> list) {
        super(context, list);
        // Uses the contact-specific footer layout for the load-more row.
        setLoadMoreLayout(R.layout.listview_foot_contact);
    }


    public void setMode(int mode) {
        mMode = mode;
    }

    public void setIsRecommend(List<RecommendBean> recommend){
        this.mRecommend = recommend;
    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Replaces all rows. When row 0 is a recommendation row, it is taken out first and put back at
     * index 0 after the new data, so a refresh keeps the strip at the top. Null or empty data then
     * leaves only that row.
     */
    @Override
    public void reSetAndNotifyDatas(List<? extends FriendProfile> data) {
        if(getItem(0) != null && getItem(0).isRecommend){
            FriendProfile recommend = mDatas.remove(0);
            mDatas.clear();
            if(data != null && data.size() > 0){
                mDatas.addAll(data);
            }
            mDatas.add(0,recommend);
            notifyDataSetChanged();
            // A count of 2 means the list counts as empty when it holds the recommendation row
            // plus at most one other row.
            updateLoadState(2);
        }else{
            super.reSetAndNotifyDatas(data);
            // A size can never be at or below -1, so this path always takes the no-more branch and
            // removes the footer.
            updateLoadState(-1);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                return new Holder(parent);
            case TYPE_FLAG:
                return new FlagHolder(parent);
            case TYPE_RECOMMEND:
                return new RecommendHolder(parent);
        }
        // Any other view type gets no holder.
        return null;
    }

    /**
     * Shows the load-more footer in its empty state when the row count is at or below count;
     * otherwise it marks loading as finished and removes the footer. notifyDataSetChanged runs
     * only when the footer was hidden, because turning it on adds a row.
     */
    public void updateLoadState(int count){
        if(mDatas.size() <= count){
            if(!mShowLoadMore){
                mShowLoadMore = true;
                notifyDataSetChanged();
            }
            setEmpty();
        }else{
            setLoadNotMore();
            removeLoadMoreHolder();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int ret = super.getItemViewType(position);
        // 1 is the load-more footer type
        if(ret == 1){
            return 1;
        }
        FriendProfile data = getItem(position);
        // The recommendation flag wins over the header flag, so a row with both flags set gets
        // TYPE_RECOMMEND.
        return data.isRecommend ? TYPE_RECOMMEND : (data.isFrag ? TYPE_FLAG : 0);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row is looked up by the id from getItemId, cast to int, rather than by the position
        // directly.
        long pID = getItemId(position);
        BaseHolder baseHolder = (BaseHolder) holder;
        FriendProfile d = getItem((int) pID);
        baseHolder.bindView(d);
    }

    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows that are not treated as normal are bound the same way, through the holder's
        // bindView.
        onBindNormalViewHolder(holder,position);
    }

    /**
     * Returns the index of the first header row whose firstLets equals k, or defaultPosition if
     * none matches. k must not be null once the list has rows. For example, findPosition("#", 0)
     * looks for a header stored as "[" and returns 0 if there is none.
     */
    public int findPosition(String k,int defaultPosition){

        for (int i = 0; i < mDatas.size(); i++) {
            FriendProfile data = mDatas.get(i);
            // The # group is stored as "[" (FlagHolder shows it as "#"), so the index key is
            // translated before comparing.
            if(k.equals("#")){
                k = "[";
            }
            if(data.isFrag && data.firstLets.equals(k)){
                return i;
            }
        }

        return defaultPosition;
    }

    /**
     * Lookup with a bounds check: returns null for a negative position or one at or past the end,
     * for example position 3 in a 3-element list.
     */
    public static <E>E getItem(List<E> list, int position){
        if(position >= 0 && position < list.size()){
            return list.get(position);
        }
        return null;
    }


    /**
     * Letter header row; it shows "#" for the group stored as "[".
     */
    private class FlagHolder extends BaseHolder<FriendProfile> {

        private TextView mFlagText;

        public FlagHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_flag,parent,false));
        }

        @Override
        public void initView(View itemView) {
            mFlagText = (TextView) itemView.findViewById(R.id.flag_text);
        }

        @Override
        public void bindView(FriendProfile o) {
            String flag = o.firstLets;
            if("[".equals(flag)){
                flag = "#";
            }
            ViewUtils.setText(mFlagText,flag);
        }
    }

    class Holder extends BaseHolder<FriendProfile> {
        private CircleImageView headIv;
        private TextView nameTv;
        private View lineV;
        private View is_office;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false));
        }

        @Override
        public void initView(View itemView) {
            headIv = (CircleImageView) itemView.findViewById(R.id.head_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            lineV = itemView.findViewById(R.id.line_v);
            is_office = itemView.findViewById(R.id.is_office);
        }

        @Override
        public void bindView(final FriendProfile data) {
            if(data == null){
                return;
            }
            // Highlighting applies only while searching with a non-empty key, and only the first
            // match in the name is coloured.
            if (isSearch && !TextUtils.isEmpty(searchKey)) {
                String name = data.getName();
                if(name.contains(searchKey)){
                    // Example: the name "Alice" with the key "li" gives keyIndex 1, so the span
                    // bounds passed are 1 and 3.
                    int keyIndex = name.indexOf(searchKey);
                    try{
                        SpannableString ss = DisplayUtil.setTextSpanColor(name, mContext.getResources().getColor(R.color.top_title_color), keyIndex, keyIndex + searchKey.length());
                        nameTv.setText(ss);
                    }catch (Exception e){
                        e.printStackTrace();
                        nameTv.setText(name);
                    }
                }else{
                    nameTv.setText(name);
                }
            } else {
                ViewUtils.setText(nameTv,data.getName());
            }

            ImageLoaderUtil.displayUserIcon(mGlideManger, data.getAvatarUrl(), headIv);

            // The divider is hidden when the next row is a letter header, so each group ends
            // without a line. A null next row leaves the divider visible.
            FriendProfile next = getItem(getAdapterPosition() + 1);
            boolean isFlag = next != null && next.isFrag;
            lineV.setVisibility(isFlag ? View.GONE : View.VISIBLE);
            ViewUtils.setViewVisible(is_office,ChatUtils.isOffical(data.getIdentify()) ? View.VISIBLE : View.GONE);
            // In other modes no listener is set here.
            if (mMode == MODE_NORMAL) {
                itemView.setOnClickListener(v -> {
                    // Opens the home page only when needLoginAlter returns false. mContext is cast
                    // to Activity, so clicks need the adapter to hold an Activity context.
                    if(!Utils.needLoginAlter((Activity)mContext)){
                        PersonHomeActivity.toNative(mContext, data.getIdentify());
                    }
                });
            }
        }
    }

    class RecommendHolder extends BaseHolder<FriendProfile>{

        /**
         * Three avatar slots, filled in the constructor.
         */
        private ImageView[] imgs = new ImageView[3];

        public RecommendHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_recommend, parent, false));
            // The array is created and filled after super() returns. Field initializers run only
            // after the superclass constructor, so anything initView stored in imgs during that
            // constructor would be overwritten. That is why initView is empty and initVie2 does
            // the lookups.
            imgs = new ImageView[3];
            initVie2(itemView);
        }

        @Override
        public void initView(View itemView) {
        }
        public void initVie2(View itemView) {
            imgs[0] = itemView.findViewById(R.id.img1);
            imgs[1] = itemView.findViewById(R.id.img2);
            imgs[2] = itemView.findViewById(R.id.img3);
        }

        @Override
        public void bindView(FriendProfile data) {
            // Draws up to three avatars. With fewer recommendations the remaining slots are
            // skipped and keep whatever they showed before; for example, two items fill only
            // imgs[0] and imgs[1].
            if(!Utils.isEmpty(mRecommend)){
                for (int i = 0; i <= 2; i++) {
                    RecommendBean item = getItem(mRecommend, i);
                    if(item != null){
                        ImageLoaderUtil.displayUserIcon(mGlideManger, item.getAvatar(), imgs[i]);
                    }
                }
            }
            // The click works even with no recommendations, and opens the friend-finding screen
            // after the same login check.
            itemView.setOnClickListener(v -> {
                if(!Utils.needLoginAlter((Activity) mContext)){
                    ActivityUtils.startActivity(mContext, FoundFriendActivity.class);
                }
            });
        }
    }

}
