/*
 * Shows a full-width popup that lists photo directories in a vertical list and drops it below an
 * anchor view. The constructor builds the list and sends each item tap to the given listener with
 * the tapped directory and its position. show anchors to the view last passed to setShowAsView,
 * and reSetAndNotifyDatas replaces the directories the list shows.
 */
package com.mirivel.wowo.libaray.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.adapter.PopupDirectoryListAdapter;
import com.mirivel.wowo.libaray.photopicker.entity.PhotoDirectory;
import com.mirivel.wowo.util.DisplayUtil;

import java.util.List;

public class DirectorySelectWindow extends PopupWindow {
    private final PopupDirectoryListAdapter mAdapter;
    private OnDirectorySelectEvent mOnDirectorySelectEvent;
    private View showAsView;

    public DirectorySelectWindow(Context context, RequestManager mGlide,
                                 List<PhotoDirectory> directories, OnDirectorySelectEvent onDirectorySelectEvent) {
        super(context);
        this.mOnDirectorySelectEvent = onDirectorySelectEvent;
        View contentView = LayoutInflater.from(context).inflate(R.layout.__picker_directory_select_windows, null);

        // A transparent background means only the inflated layout's own background is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.poster_where_style);
        setContentView(contentView);
        // Focusable lets the popup take key events such as back while it is open.
        setFocusable(true);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the screen height minus the top layout dimension and the status bar height,
        // truncated to int; for example, 1920 - 144 - 72 gives 1704 pixels.
        setHeight((int) (DisplayUtil.getScreenHeight(context) -
                context.getResources().getDimension(R.dimen.top_Layout_height) - DisplayUtil.getStatusBarHeight(context)));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new PopupDirectoryListAdapter(context, mGlide, directories);

        // A tap does not dismiss the window; the listener gets this window so it can decide
        // whether to close it.
        mAdapter.setOnItemClick(((itemView, position, id) -> {
                    mOnDirectorySelectEvent.onDirectorySelect(this, mAdapter.getItem(position), position);
                }));

        recyclerView.setAdapter(mAdapter);
    }

    public void reSetAndNotifyDatas(List<PhotoDirectory> directories) {
        mAdapter.reSetAndNotifyDatas(directories);
    }

    public void setShowAsView(View showAsView) {
        this.showAsView = showAsView;
    }

    public void show() {
        showAsDropDown(showAsView);
    }


    public interface OnDirectorySelectEvent {
        void onDirectorySelect(DirectorySelectWindow window, PhotoDirectory directory, int position);
    }
}
