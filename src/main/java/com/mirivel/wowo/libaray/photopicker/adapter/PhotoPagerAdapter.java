/*
 * Pages a full-screen image viewer over a list of paths, loading each page through Glide and
 * releasing the load when the page is destroyed. Tapping an image toggles the title bar of the
 * hosting PhotoActivity. Pages are inflated as DragDismissLayout roots with vertical
 * drag-to-dismiss set.
 */
package com.mirivel.wowo.libaray.photopicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.PhotoActivity;
import com.mirivel.wowo.ui.DragDismissLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private RequestManager mGlide;

    public List<String> mDatas = new ArrayList<>();

    /**
     * The caller's list is stored as given, so changes to it show up after notifyDataSetChanged.
     */
    public PhotoPagerAdapter(RequestManager glide, List<String> paths) {
        mDatas = paths;
        mGlide = glide;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Context context = container.getContext();

        DragDismissLayout root = (DragDismissLayout) LayoutInflater.from(context).inflate(R.layout.__picker_picker_item_pager, container, false);
        root.setScrollDirection(DragDismissLayout.SCROLL_UP_BOTTOM);
        final ImageView imageView = root.findViewById(R.id.iv_pager);


        String path = mDatas.get(position);
        Uri uri;

        // Any path beginning with "http" is loaded as a remote URI, and anything else is treated
        // as a local file path.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }



       // A tenth-size thumbnail is requested first so something appears before the full image
       // loads.
       mGlide.load(uri)
                .thumbnail( 0.1f)
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PhotoActivity that is not finishing has its title bar toggled; other
                // hosts ignore the tap.
                if (context instanceof Activity
                        && context instanceof PhotoActivity
                        && !((Activity) context).isFinishing()) {

                    PhotoActivity activity = (PhotoActivity) context;

                    if (activity.mTitleBarShow) {
                        activity.hideTitleBar();
                    } else {
                        activity.showTitleBar();
                    }
                }
            }
        });

        container.addView(root);

        return root;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View root = (View) object;
        container.removeView(root);
        // Clears the image load for a removed page so it does not complete into a detached view.
        mGlide.clear((View) root.findViewById(R.id.iv_pager));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes ViewPager drop and re-instantiate every page on
     * notifyDataSetChanged, so edits to the path list are picked up.
     */
    @Override
    public int getItemPosition(Object object) {
        //解决包括notifyDataSetChanged在内刷新无效的问题
        return POSITION_NONE;
    }

}
