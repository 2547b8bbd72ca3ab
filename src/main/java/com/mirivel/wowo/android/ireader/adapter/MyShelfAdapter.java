/*
 * Drives a bookshelf RecyclerView in which position 0 is a header and every later position is a
 * book, so an adapter position is always one more than its data index. The header holds a search
 * box, a history link and a summary of read and total counts. In edit mode, tapping a book toggles
 * its isSelect flag instead of opening it. Select-all, select-none and remove-selected walk the
 * book rows and refresh them with a "selectMode" payload that redraws only the check marks. Events
 * go out through OnEvent, and the header's search box is stored in a field so that callers can
 * read, clear or unfocus it.
 */
package com.mirivel.wowo.android.ireader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyShelfAdapter extends NormalAdapter<CollBookBean> {

    /**
     * View type of the header row, which sits at position 0.
     */
    public static final int TYPE_HEAD = 3;
    /**
     * Cover height in pixels, applied to each new book holder; 0 keeps the height from the layout.
     * It is read only when a holder is created, so it must be set before rows are built.
     */
    private int mCoverHeight;
    /**
     * Set when the header holder is created and null until then, which is why the clear helpers
     * check it.
     */
    private TextView mSearchTv;

    private OnEvent mOnEvent;
    private boolean mEditMode = false;
    /**
     * -1 hides the summary line in the header; any other value is shown as the collection count.
     */
    private int total = 0;
    private int alreadyReadCount;

    public MyShelfAdapter(Context context, List<CollBookBean> data) {
        super(context, data);
    }

    public void setAlreadyReadCount(int alreadyReadCount) {
        this.alreadyReadCount = alreadyReadCount;
    }

    public boolean isEditMode(){
        return mEditMode;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Both counts move by the same amount and the header is not redrawn here; call
     * notifyTotalCountChange afterwards to show the new numbers.
     */
    public void removeBook(int count){
        this.total = this.total - count;
        this.alreadyReadCount = this.alreadyReadCount - count;
    }

    public void addBook(int count){
        this.total = this.total + count;
        this.alreadyReadCount = this.alreadyReadCount + count;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int getLoadMoreStateInsert() {
        // One is added to account for the header row at position 0.
        return super.getLoadMoreStateInsert() + 1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Example: position 1 maps to data index 0, and position 0, the header, maps to -1.
        return position - 1;//第一个是头
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0? TYPE_HEAD : 0;
    }

    @Override
    public CollBookBean getItem(int position) {
        // Takes an adapter position, not a data index, so loops that start at 1 reach data item 0
        // first.
        return super.getItem((int) getItemId(position));
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEAD? new HeadHolder(parent) : new ShelfBookHolder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        super.bindBaseHolder(recyclerHolder, position);
        // The header has no data item, so its bindView is called directly with null and redraws
        // from the adapter's counts.
        if(recyclerHolder instanceof HeadHolder){
            ((HeadHolder)recyclerHolder).bindView(null);
        }
    }

    public void setCoverHeight(int coverHeight) {
        mCoverHeight = coverHeight;
    }

    /**
     * The listener hears the new mode first. When leaving edit mode, the flags are cleared without
     * per-row notifies, because the loop below refreshes every book row anyway.
     */
    public void changeEditMode() {
        this.mEditMode = !mEditMode;
        if(mOnEvent != null){
            mOnEvent.onSelectModeChange(this.mEditMode);
        }
        if(!mEditMode){
            unSelectAll(false);
        }
        // Starts at 1 to skip the header.
        for(int i = 1; i < getItemCount(); i++){
            notifyItemChanged(i, "selectMode");
        }
    }

    /**
     * 删除选中
     */
    public void removeSelect(){
        // After a removal the next book slides into position i and getItemCount shrinks by one, so
        // i is stepped back to check that position again. Example: with A and B selected at
        // positions 1 and 2, A is removed, i goes back to 1, and B, now at 1, is removed too. The
        // total and read counts are left unchanged.
        for(int i = 1; i < getItemCount(); i++){
            CollBookBean collBook = getItem(i);
            if(collBook == null){
                continue;
            }
            if(collBook.isSelect){
                mDatas.remove((int) getItemId(i));
                notifyItemRemoved(i);
                i--;
            }
        }
        notifyOnSelectChange();
    }

    /**
     * 全选
     */
    public void selectAllWithNotify(){
        // Only rows whose flag actually changes are notified; the listener fires once, after the
        // loop.
        for(int i = 1; i < getItemCount(); i++){
            CollBookBean collBook = getItem(i);
            if(collBook == null){
                continue;
            }
            if(!collBook.isSelect){
                collBook.isSelect = true;
                notifyItemChanged(i, "selectMode");
            }
        }
        notifyOnSelectChange();
    }

    /**
     * 全不选
     */
    public void unSelectAll(boolean withNotify){
        // With withNotify false, the flags change without redraws and the caller handles the
        // refresh, as changeEditMode does. The listener is told in both cases.
        for(int i = 1; i < getItemCount(); i++){
            CollBookBean collBook = getItem(i);
            if(collBook == null){
                continue;
            }
            if(collBook.isSelect){
                collBook.isSelect = false;
                if(withNotify){
                    notifyItemChanged(i, "selectMode");
                }
            }
        }
        notifyOnSelectChange();
    }

    public List<CollBookBean> getSelect(){
        List<CollBookBean> selects = new ArrayList<>();
        // Walks the data list in shelf order and returns a new list each call.
        for (CollBookBean b :
                mDatas) {
            if(b.isSelect) selects.add(b);
        }
        return selects;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A "selectMode" payload only redraws the check marks of book rows, leaving cover and
        // title untouched; the header ignores it.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object pay : payloads) {
                if ("selectMode".equals(pay)) {
                    if(holder instanceof ShelfBookHolder){
                        ((ShelfBookHolder) holder).bindSelectStyle(getItem(position));
                    }
                }
            }
        }
    }

    public void notifyTotalCountChange(){
        // Rebinds the header so that its summary shows the current counts.
        notifyItemChanged(0);    }

    private void notifyOnSelectChange() {
        if(mOnEvent != null){
            mOnEvent.onSelectChange();
        }
    }

    public String getSearchContent(){
        return ViewUtils.getSafeTextViewText(mSearchTv);
    }

    public void clearFocus() {
        if(mSearchTv != null){
            mSearchTv.clearFocus();
        }
    }

    public void clearSearchContent() {
        if(mSearchTv != null){
            mSearchTv.setText("");
        }
    }

    class ShelfBookHolder extends BaseHolder<CollBookBean> {

        private ImageView coverIv;
        private TextView nameTv;
        private FrameLayout coverFl;
        private RadiusImageView unSelectIv;
        private RadiusImageView selectedIv;
        private TextView flagTv;

        private ShelfBookHolder(ViewGroup itemView) {
            super(mContext, itemView, R.layout.book_adapter_shefl, true);
        }

        @Override
        public void initView(View view) {
            this.coverIv = findViewById(R.id.cover_iv);
            this.flagTv = findViewById(R.id.flag_tv);
            this.unSelectIv = findViewById(R.id.un_select_iv);
            this.selectedIv = findViewById(R.id.selected_iv);
            this.nameTv = findViewById(R.id.name_tv);
            this.coverFl = findViewById(R.id.cover_fl);
            // The height is overridden only when a cover height was set and the frame has layout
            // params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverFl.getLayoutParams();
            if(layoutParams != null && mCoverHeight != 0){
                layoutParams.height = mCoverHeight;
            }
        }

        @Override
        public void onClick(View v, CollBookBean collBookBean) {
            // In edit mode a tap flips the book's flag and redraws only its marks. Otherwise the
            // tap goes to the item-click listener with the data index as the id, so position 3
            // passes id 2.
            if (collBookBean != null) {
                if(mEditMode){
                    collBookBean.isSelect = !collBookBean.isSelect;
                    notifyOnSelectChange();
                    bindSelectStyle(collBookBean);
                }else{
                    if (getOnItemClick() != null) {
                        int inx = getAdapterPosition();
                        getOnItemClick().onItemClick(v, inx, MyShelfAdapter.this.getItemId(inx));
                    }
                }
            }
        }

        @Override
        public void bindView(CollBookBean collBookBean) {
            // The flag label is hidden on every bind.
            ViewUtils.setViewVisible(flagTv, View.GONE);
            ImageLoaderUtil.displayImage(mGlideManger, collBookBean.getCover(), coverIv);
            nameTv.setText(collBookBean.getTitle());
            bindSelectStyle(collBookBean);
        }

        private void bindSelectStyle(CollBookBean collBookBean){
            if(collBookBean == null) return;
            // Outside edit mode both marks are hidden; inside it exactly one shows, matching
            // isSelect.
            if(mEditMode){
                ViewUtils.setViewVisible(unSelectIv, collBookBean.isSelect ? View.GONE : View.VISIBLE);
                ViewUtils.setViewVisible(selectedIv, collBookBean.isSelect ? View.VISIBLE : View.GONE);
            }else{
                ViewUtils.setViewVisible(unSelectIv, View.GONE);
                ViewUtils.setViewVisible(selectedIv, View.GONE);
            }
        }
    }

    class HeadHolder extends BaseHolder {

        private ClickImageView mClearIv;
        private EditText mSearchEd;
        private TextView mReadInfoTv;
        private LinearLayout mHistoryLl;

        public HeadHolder(ViewGroup itemView) {
            super(mContext, itemView, R.layout.book_adapter_shefl_head);
        }

        @Override
        public void initView(View view) {
            this.mSearchEd = view.findViewById(R.id.search_ed);
            // Publishes the search box to the adapter for getSearchContent and the clear helpers.
            // Each new header holder replaces the previous one.
            mSearchTv = mSearchEd;
            this.mClearIv = view.findViewById(R.id.clear_iv);
            this.mReadInfoTv = view.findViewById(R.id.read_info_tv);
            this.mHistoryLl = view.findViewById(R.id.history_ll);
            // Every text change shows or hides the clear icon and reports the text with changeMode
            // false.
            mSearchEd.addTextChangedListener(new TextWatcherAdapter(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean isEmptySearch = TextUtil.isEmpty(ViewUtils.getSafeTextViewText(mSearchEd));
                    ViewUtils.setViewVisible(mClearIv, isEmptySearch ? View.GONE : View.VISIBLE);
                    if(mOnEvent != null){
                        mOnEvent.onSearchEdChange(ViewUtils.getSafeTextViewText(mSearchEd), false);
                    }
                }
            });
            mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
                // The search action, or an unspecified action, reports the text with changeMode
                // true and consumes the event.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                    if(mOnEvent != null){
                        mOnEvent.onSearchEdChange(ViewUtils.getSafeTextViewText(mSearchEd), true);
                    }
                    return true;
                }
                return false;
            });

            mClearIv.setOnClickListener(v -> {
                // Setting the text fires the text watcher above, so the icon hides and the
                // listener receives the empty content.
                mSearchEd.setText("");
            });
        }

        @Override
        public void bindView(Object o) {
            // The listener reads mOnEvent at click time, so a listener set after binding still
            // receives clicks.
            mHistoryLl.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onHistoryClick();
                }
            });
            // Example: a read count of 3 and a total of 10 shows "已读3本，藏书10本".
            if(total == -1){
                mReadInfoTv.setVisibility(View.INVISIBLE);
            }else{
                mReadInfoTv.setText(String.format(Locale.getDefault(), "已读%d本，藏书%d本", alreadyReadCount, total));
                mReadInfoTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnEvent(OnEvent monEvent) {
        mOnEvent = monEvent;
    }

    /**
     * Callbacks to the host screen. onSearchEdChange gets changeMode true for a submitted search
     * and false for typing, and onSelectModeChange gets the new mode.
     */
    public interface OnEvent{

        void onSelectModeChange(boolean seleteMode);

        void onSearchEdChange(String content, boolean changeMode);

        void onSelectChange();

        void onHistoryClick();
    }
}
