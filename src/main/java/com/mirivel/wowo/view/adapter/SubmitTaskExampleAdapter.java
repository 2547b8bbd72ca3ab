/*
 * Shows a fixed array of picture URLs as grid cells, one image per entry, loading each through
 * ImageLoaderUtil.
 */
package com.mirivel.wowo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;

public class SubmitTaskExampleAdapter extends BaseAdapter {
    private Context mContext;
    private String[] pictureUrls;

    public String[] getPictureUrls() {
        return pictureUrls;
    }

    public SubmitTaskExampleAdapter(Context context, String[] pictureUrls) {
        mContext = context;
        this.pictureUrls = pictureUrls;
    }

    @Override
    public int getCount() {
        // The array must not be null, since its length is read directly.
        return pictureUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return pictureUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are reused when offered, and the ImageView is looked up again each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_mission_detail_gv_adapter, null);
        }
        ImageView gvImg = convertView.findViewById(R.id.fragment_mission_detail_gv_img);
        // The context given to the constructor must be an Activity, because it is cast to one here
        // for the image loader.
        ImageLoaderUtil.displayImage((Activity) mContext, pictureUrls[position], gvImg);
        return convertView;
    }
}
