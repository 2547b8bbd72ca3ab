/*
 * Shows a list of media items as zoomable large images in a pager, and loads an image only for the
 * page the user is on. instantiateItem creates a holder for each page, records it in a SparseArray
 * keyed by position, and binds it at once only when that position is the current one. onPageChange
 * binds the holder already created at the new position and then records that position as current,
 * so a neighbouring page built ahead of time stays empty until the user reaches it. destroyItem
 * cancels the page's loading and recycles its image view before dropping the holder from the
 * array.
 */
package com.mirivel.wowo.view.media.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.libaray.bigimg.biv.loader.ImageLoaderResult;
import com.mirivel.wowo.libaray.bigimg.biv.view.BigImageView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ImageSelectPageAdapter extends PagerAdapter {
    private static final String TAG = "ImageSelectPageAdapter";
    private final Context mContext;
    private final List<ExtMedia> mDatas;
    /**
     * Live holders by page position. instantiateItem adds to it and destroyItem clears it, so
     * onPageChange can find an already-created page and bind it later.
     */
    private final SparseArray<NormalHolder> mHolderArray;
    /**
     * Starts at 0, so page 0 binds itself in instantiateItem without an onPageChange call.
     */
    private int mCurPosition;

    public ImageSelectPageAdapter(Context context, List<ExtMedia> list) {
        mContext = context;
        mDatas = list;
        mHolderArray = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NormalHolder holder = new NormalHolder(mContext, container);
        mHolderArray.put(position, holder);
        container.addView(holder.itemView);
        // Other pages are added to the container unbound; onPageChange loads them when they become
        // current.
        if (position == mCurPosition) {
            holder.bindView(getItem(position));
        }
        return holder.itemView;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the holder's root view as the page key, so the key and the view
        // are the same object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        NormalHolder holder = mHolderArray.get(position);
        if (holder != null) {
            holder.destroy();
            // The entry is removed only when it still holds the view being destroyed, so a holder
            // created later at the same position is kept.
            if (holder.itemView == object) {
                mHolderArray.remove(position);
            }
        }
    }

    /**
     * If the page already exists it is bound now; if not, storing the position lets
     * instantiateItem bind it when it is created.
     */
    public void onPageChange(int position) {
        if (mHolderArray.get(position) != null) {
            mHolderArray.get(position).bindView(getItem(position));
        }
        this.mCurPosition = position;
    }

    public ExtMedia getItem(int position) {
        return mDatas.get(position);
    }

    private class NormalHolder extends BaseHolder<ExtMedia> {
        private BigImageView mBigImageView;

        private NormalHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_photo_show_item_with_out_drag);
        }

        /**
         * Stops any pending load and recycles the SSIV so an off-screen page releases its image; a
         * holder whose initView never ran is skipped.
         */
        private void destroy() {
            if (mBigImageView != null) {
                mBigImageView.cancel();
                if (mBigImageView.getSSIV() != null) {
                    mBigImageView.getSSIV().recycle();
                }
            }
        }

        @Override
        public void initView(View rootView) {
            mBigImageView = (BigImageView) findViewById(R.id.big_img);
            mBigImageView.setEnableZoom(true);
        }

        @Override
        public void bindView(final ExtMedia item) {
            if (item == null) {
                return;
            }
            LogUtils.v(TAG, "NormalHolder加载图片" + item);
            // A new callback is set on every bind. When loading completes it enables double-tap
            // zoom unless the image is tall: 1080x1920 gives 1.78, so it is enabled, while
            // 1000x2000 gives 2.0, so it is disabled. A zero width or height enables it and also
            // avoids dividing by zero.
            mBigImageView.setImageLoaderCallback(new ImageLoaderResult() {
                @Override
                public void onCompleted() {
                    if (mBigImageView.getSSIV() != null) {
                        boolean doubleTapZoomEnabled;
                        if (item == null || item.getHeight() == 0 || item.getWidth() == 0) {
                            doubleTapZoomEnabled = true;
                        } else {
                            // Multiplying by 1f makes this a float division, so the ratio is not
                            // truncated to an integer.
                            doubleTapZoomEnabled = item.getHeight() * 1f / (item.getWidth() * 1f) < 1.9f;
                            LogUtils.v(TAG, "doubleTapZoomEnabled value:" + (item.getHeight() * 1f / (item.getWidth() * 1f)));
                        }
                        mBigImageView.getSSIV().setDoubleTapZoomEnabled(doubleTapZoomEnabled);
                    }
                }
            });
            if (!TextUtil.isEmpty(item.getEditDisplayPath())) {
                Uri uri = ImageLoaderUtil.toUri(item.getEditDisplayPath());
                // The load is skipped when the view already shows this URI, so calling
                // onPageChange again on the same page does not restart it.
                if (uri != null && !uri.equals(mBigImageView.getUri())) {
                    mBigImageView.setTag(item);
                    mBigImageView.showImage(uri);
                }
            }
        }
    }
}
