/*
 * Shows a list of image paths in a swipeable pager on black, with an overlay label in the
 * bottom-end corner that shows a check mark and the page counter for the current image.
 * newInstance passes both lists through arguments and also keeps the caller's selects list by
 * reference; onCreate falls back to the argument copy only when that reference is missing. Tapping
 * the label asks the OnEvent host to add or remove the current path, capped by the host's maximum.
 * The label is redrawn on each page change and after each toggle.
 */
package com.mirivel.wowo.libaray.photopicker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.adapter.PhotoPagerAdapter;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;

import java.util.ArrayList;

/**
 * 图片预览页：左右翻看 photos，底部可勾选当前图片。勾选状态以 selects 为准；selects 由宿主页面持有，
 * 本页只通过 OnEvent 通知增删，不直接修改它。
 */
public class ImagePagerFragment extends Fragment {
    private static final String ARG_PHOTOS = "photos";
    private static final String ARG_SELECTS = "selects";
    private static final String ARG_CURRENT = "current";

    private ArrayList<String> mPhotos;
    private ArrayList<String> mSelects;
    /**
     * True when mSelects came from the arguments rather than the caller's list; only then does
     * toggleCurrent edit mSelects itself.
     */
    private boolean mSelectsCopied;
    private int mCurrent;
    private OnEvent mOnEvent;

    private ViewPager mViewPager;
    private TextView mCheckTv;

    public static ImagePagerFragment newInstance(ArrayList<String> photos, ArrayList<String> selects, int current) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PHOTOS, photos);
        args.putStringArrayList(ARG_SELECTS, selects);
        args.putInt(ARG_CURRENT, current);
        fragment.setArguments(args);
        // Kept by reference so the label reflects the host's own edits; a fragment the framework
        // recreates loses this field and gets the argument copy in onCreate instead.
        fragment.mSelects = selects;
        return fragment;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPhotos = args != null ? args.getStringArrayList(ARG_PHOTOS) : null;
        if (mPhotos == null) mPhotos = new ArrayList<>();
        // Null here means the fragment was not built through newInstance in this instance, as when
        // the framework recreates it from its arguments.
        if (mSelects == null) {
            mSelectsCopied = true;
            mSelects = args != null ? args.getStringArrayList(ARG_SELECTS) : null;
            if (mSelects == null) mSelects = new ArrayList<>();
        }
        mCurrent = args != null ? args.getInt(ARG_CURRENT, 0) : 0;
        // A listener set through setOnEvent before onCreate takes precedence over the host
        // activity.
        if (getActivity() instanceof OnEvent && mOnEvent == null) {
            mOnEvent = (OnEvent) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);

        mViewPager = new ViewPager(getContext());
        // Gives the pager an id, which the framework's view state saving keys on.
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(new PhotoPagerAdapter(Glide.with(this), mPhotos));
        // Keeps up to two pages on each side alive, so swiping back and forth does not rebuild
        // nearby pages.
        mViewPager.setOffscreenPageLimit(2);
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = DisplayUtil.dip2px(getContext(), 12);
        mCheckTv = new TextView(getContext());
        mCheckTv.setTextColor(Color.WHITE);
        mCheckTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mCheckTv.setPadding(padding, padding, padding, padding);
        mCheckTv.setBackgroundColor(0x88000000);
        root.addView(mCheckTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        mCheckTv.setOnClickListener(v -> toggleCurrent());

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindCheckState();
            }
        });
        // An out-of-range start index leaves the pager on page 0.
        if (mCurrent >= 0 && mCurrent < mPhotos.size()) {
            mViewPager.setCurrentItem(mCurrent);
        }
        // Draws the label for the first shown page; onPageSelected covers later changes.
        bindCheckState();
        return root;
    }

    /**
     * 勾选当前图片时不超过宿主给出的上限（上限小于等于 0 表示不限）。
     */
    private void toggleCurrent() {
        if (mPhotos.isEmpty()) return;
        String path = mPhotos.get(mViewPager.getCurrentItem());
        if (mSelects.contains(path)) {
            if (mOnEvent != null) mOnEvent.onRemovePhoto(path);
            // Only the argument copy is edited here; the host's own list is left to the host,
            // which was told through onRemovePhoto above.
            if (mSelectsCopied && mOnEvent != null) mSelects.remove(path);
        } else {
            // With no host the cap is 0, meaning unlimited. With a cap of 9 and 9 paths already
            // selected, the tap shows the tip and leaves the selection unchanged.
            int max = mOnEvent != null ? mOnEvent.onGetMaxCount() : 0;
            if (max > 0 && mSelects.size() >= max) {
                ToastUtil.refreshToast(getString(R.string.__picker_over_max_count_tips, max));
                return;
            }
            if (mOnEvent != null) mOnEvent.onAddPhoto(path);
            if (mSelectsCopied && mOnEvent != null) mSelects.add(path);
        }
        bindCheckState();
    }

    private void bindCheckState() {
        if (mCheckTv == null) return;
        // With no photos there is nothing to check, so the label is hidden.
        if (mPhotos.isEmpty()) {
            mCheckTv.setVisibility(View.GONE);
            return;
        }
        String path = mPhotos.get(mViewPager.getCurrentItem());
        boolean checked = mSelects.contains(path);
        // Gives "☑ 3/10" for the third of ten images when it is selected; the counter is 1-based
        // while the pager index is 0-based.
        mCheckTv.setText((checked ? "☑ " : "☐ ") + (mViewPager.getCurrentItem() + 1) + "/" + mPhotos.size());
    }

    /**
     * Implemented by the host activity or set through setOnEvent; onGetMaxCount is read on each
     * add, so the cap can change while the page is open.
     */
    public interface OnEvent {
        int onGetMaxCount();

        void onAddPhoto(String path);

        void onRemovePhoto(String path);
    }
}
