/*
 * Image panel: a horizontal strip of device photos with numbered selection badges, an
 * original-image toggle, a send button and an album link. onPrepare fills the strip once from the
 * media store's "ALL" directory. Badge taps go through ImageAdapter.toggleSelection, which keeps
 * selectedPhotos and the 1-based badge numbers in step and calls onSelectChange to update the send
 * button. The album link opens the picker with the current selection, and the picker's result
 * returns through ChatInput2.onActivityResult into onPhotoPick, which replaces the selection.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.entity.Photo;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.libaray.photopicker.event.Selectable;
import com.mirivel.wowo.libaray.photopicker.utils.MediaStoreHelper;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.util.ArrayList;
import java.util.List;

public class InputImageView extends LinearLayout implements IJInput, View.OnClickListener {
    /**
     * ChatInput2.onActivityResult matches this code to route a picker result to onPhotoPick.
     */
    public static final int PHOTO_PICK_REQUEST_CODE = 9008;
    private ImageAdapter mAdapter;
    private TextView mEditTv;
    private LinearLayout mOriLl;
    private TextView mSendTv;

    private ChatView mChatView;

    private static final String TAG = "InputImageView";
    /**
     * Set on the first onPrepare, so the media store is queried only once per view.
     */
    private boolean mLoadEd = false;

    public InputImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_image,this);
        initView();
    }

    private void initView() {
        findViewById(R.id.album_tv).setOnClickListener(this);
        mEditTv = findViewById(R.id.edit_tv);
        mOriLl = findViewById(R.id.ori_ll);
        mOriLl.setOnClickListener(this);
        mSendTv = findViewById(R.id.send_tv);
        mSendTv.setOnClickListener(this);
        // Selected and not clickable means nothing to send; onSelectChange keeps these two flags
        // in this inverse pairing.
        mSendTv.setSelected(true);
        mSendTv.setClickable(false);
        RecyclerView v = findViewById(R.id.recycler_view);
        v.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Starts with no data; onPrepare supplies the photos.
        mAdapter = new ImageAdapter(getContext(),null);
        mAdapter.setGlideManger(getContext());
        v.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.album_tv: // 相册
                // Passes the selected paths and the limit from getMaxSelectCount; the result comes
                // back through onPhotoPick.
                PhotoPickUtils.startPick(mChatView.getChatActivity(),
                        PhotoPickUtils.toStringList(mAdapter.getSelectedPhotos()),getMaxSelectCount(),true);
                break;
            case R.id.ori_ll: // 发送原图
                // Only flips the toggle; its state is read when sending.
                mOriLl.setSelected(!mOriLl.isSelected());
                break;
            case R.id.send_tv: // 发送图片
                if(Utils.isEmpty(mAdapter.getSelectedPhotos())){
                    return;
                }
                ArrayList<String> list = PhotoPickUtils.toStringList(mAdapter.getSelectedPhotos());
                // The second argument is the inverse of the original toggle, true when the toggle
                // is off.
                mChatView.sendImage(list,!mOriLl.isSelected());
                // Clearing the selection and resetting the button leaves the panel ready for a new
                // selection.
                mAdapter.clearSelection();
                onSelectChange(mAdapter.getSelectedItemCount());
                break;
        }
    }

    @Override
    public void onPrepare() {
        if(mLoadEd)
            return;
        mLoadEd = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_GIF", true);

        MediaStoreHelper.getPhotoDirs((FragmentActivity)mChatView.getChatActivity(), bundle, list -> {
            LogUtils.v(TAG, "onResultCallback:" + String.valueOf(list));
            // If the strip already has photos, a result with exactly one directory is ignored and
            // the loaded list is kept.
            if (!Utils.isEmpty(mAdapter.mDatas) && list.size() == 1) {
                return;
            }
            PhotoDirectory photoDirector = null;
            if (list != null) {
                for (PhotoDirectory directory : list) {
                    String id = directory.getId();
                    // Only the directory with id "ALL" is shown; if none is found the strip keeps
                    // its current data.
                    if("ALL".equals(id)){
                        photoDirector = directory;
                        break;
                    }
                }
            }
            if (photoDirector != null) {
                mAdapter.reSetAndNotifyDatas(photoDirector.getPhotos());
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setChatView(ChatView chatView) {
        mChatView = chatView;
    }

    /**
     * A count of 0 or less shows the plain send label, marks the button selected and makes it
     * unclickable; a count of 3 shows the count string with 3 and makes it clickable.
     */
    public void onSelectChange(int selectedCount) {
        boolean b = selectedCount <= 0;
        if(b){
            mSendTv.setText(R.string.word_send);
        }else {
            mSendTv.setText(getContext().getString(R.string.chat_send_img_count,selectedCount));
        }
        mSendTv.setSelected(b);
        mSendTv.setClickable(!b);
    }

    /**
     * A null intent leaves the selection alone. Otherwise the old selection is cleared first, so
     * the picker's list replaces it instead of adding to it, and an empty list leaves nothing
     * selected.
     */
    public void onPhotoPick(Intent data) {
        if(data == null)
            return;
        ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
        mAdapter.clearSelection();
        onSelectChange(0);
        if(Utils.isEmpty(paths))
            return;
        // Paths get badge numbers 1, 2, 3 and so on in the order the picker returned them, through
        // addSelection.
        for(String path:paths){
            mAdapter.addSelection(path);
        }
        mAdapter.notifyDataSetChanged();
        onSelectChange(mAdapter.getSelectedItemCount());
    }

    /**
     * Limit shared by the album picker and toggleSelection.
     */
    public int getMaxSelectCount(){return 9;}

    /**
     * Row for one photo: thumbnail, selection frame and badge number.
     */
    class Holder extends BaseHolder<Photo>{
        private ImageView phoneIv;
        private FrameLayout selFl;
        private TextView indexTv;

        public Holder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.adapter_chat_input_image,parent,false));
        }

        @Override
        public void initView(View itemView) {
            phoneIv = itemView.findViewById(R.id.phone_iv);
            selFl = itemView.findViewById(R.id.sel_fl);
            indexTv = itemView.findViewById(R.id.index_tv);
        }

        @Override
        public void bindView(Photo bean) {
            ImageLoaderUtil.displayImage(mAdapter.getGlideManger(),bean.getPath(),phoneIv);
            bindIsSelect(bean);
            // The badge number is set after the toggle: a newly selected photo gets the new count,
            // so with 2 selected it becomes 3, and a deselected one gets -1. At the limit the
            // toggle changes nothing and the photo stays unselected.
            selFl.setOnClickListener(v -> {
                AnimationsUtil.scale(selFl,500,null,1.2f,0.9f,1);
                mAdapter.toggleSelection(bean);
                boolean isSelect = mAdapter.isSelected(bean);
                selFl.setSelected(isSelect);
                if(isSelect){
                    bean.setIndex(mAdapter.getSelectedItemCount());
                }else {
                    bean.setIndex(-1);
                }
                bindIsSelect(bean);
            });
            // Tapping the thumbnail opens a full view of this photo instead of selecting it.
            phoneIv.setOnClickListener(v -> {
                PhotoShowActivity.toNative(InputImageView.this.getContext(),bean.getPath(),false);
            });
        }

        /**
         * Shows the stored index as the badge when selected, and blank otherwise.
         */
        private void bindIsSelect(Photo bean) {
            boolean isSelect = mAdapter.isSelected(bean);
            selFl.setSelected(isSelect);
            if(isSelect){
                indexTv.setText(String.valueOf(bean.getIndex()));
            }else {
                indexTv.setText("");
            }
        }
    }

    /**
     * Strip adapter that also holds the selection list; isSelected matches selected photos by
     * path.
     */
    @SuppressWarnings("unused")
    class ImageAdapter extends NormalAdapter<Photo> implements Selectable{
        private List<Photo> selectedPhotos = new ArrayList<>();
        private ImageAdapter(Context context, List<Photo> datas){
            super(context,datas);
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
            return new Holder(mContext,parent);
        }

        @Override
        protected boolean canSetItemClickEvent() {
            return false;
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.bindBaseHolder(holder,position);
        }

        /**
         * An "updateSelect" payload rebinds only the frame and badge, not the image; other
         * payloads do nothing, and no payload means a full bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            if(Utils.isEmpty(payloads)){
                super.onBindViewHolder(holder, position, payloads);
            }else {
                String s = (String) payloads.get(0);
                if("updateSelect".equals(s)){
                    ((Holder) holder).bindIsSelect(getItem(position));
                }
            }
        }

        @Override
        public boolean isSelected(Photo item) {
            // Compares paths, so a separately built Photo with the same path counts as selected.
            for (Photo photo:selectedPhotos){
                if (photo.getPath().equals(item.getPath())) {
                    return true;
                }
            }
            return false;
        }

        private List<Photo> getSelectedPhotos(){
            return selectedPhotos;
        }

        /**
         * Builds a Photo for a picked path, numbered after the current selection (the third path
         * gets 3), and hands it to modifyData before storing it.
         */
        private void addSelection(String path) {
            Photo photo = new Photo(0,path);
            photo.setIndex(selectedPhotos.size() + 1);
            modifyData(photo);
            selectedPhotos.add(photo);
        }

        @Override
        public void toggleSelection(Photo photo) {
            // Removal shifts later badges down by one. With 4 selected, removing #2 gives an old
            // count of 4, and 2 <= 3, so 3 becomes 2 and 4 becomes 3. Removing the last, #4, fails
            // the test and nothing moves.
            if (selectedPhotos.contains(photo)) {
               int oldSelectedCount = selectedPhotos.size();
                selectedPhotos.remove(photo);
                if (photo.getIndex() <= (oldSelectedCount -1)) {
                    for(int i = photo.getIndex() + 1;i <= oldSelectedCount;i++){
                        decreaseSelectIndex(i,i - 1);
                    }
                }
            } else {
                // With 9 selected a toast shows and the method returns before onSelectChange. New
                // entries get no index here; Holder sets it.
                if (selectedPhotos.size() >= getMaxSelectCount()) {
                    ToastUtil.refreshToast(mContext.getString(R.string.__picker_over_max_count_tips,
                            getMaxSelectCount()));
                    return;
                }
                selectedPhotos.add(photo);
            }
            onSelectChange(selectedPhotos.size());
        }

        /**
         * Every list item whose index is m gets n, floored at 0, plus a badge-only refresh.
         */
        private void decreaseSelectIndex(int m, int n) {
            for(int position = 0;position < getItemCount();position ++){
                Photo p = getItem(position);
                if(p != null && m ==p.getIndex()){
                    p.setIndex(Math.max(0,n));
                    notifyItemChanged(position,"updateSelect");
                }
            }
        }

        /**
         * For each list item found in selectedPhotos, resets its index to -1, removes it and
         * refreshes only its badge.
         */
        @Override
        public void clearSelection() {
            for(int position = 0;position < getItemCount();position ++){
                Photo p = getItem(position);
                if(p != null && selectedPhotos.contains(p)){
                    p.setIndex(-1);
                    selectedPhotos.remove(p);
                    notifyItemChanged(position,"updateSelect");
                }
            }
        }

        @Override
        public int getSelectedItemCount() {
            return selectedPhotos.size();
        }
    }
}
