/*
 * Shows a small dialog in the top-right corner of the window with the user's avatar and two
 * entries, one to create a poster and one to open the user's own posters. A tap calls the matching
 * OnEvent method, if a callback was given, and then closes the dialog.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.dialog.BaseDialog;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class MyPosterDialog extends BaseDialog implements View.OnClickListener {

    private OnEvent mOnEvent;

    public MyPosterDialog(Context context, OnEvent onEvent, int y) {
        super(context);
        setContentView(R.layout.dialog_my_poster);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_allColor);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        // With TOP gravity, y is the offset in pixels down from the top of the window.
        lp.y = y;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        mOnEvent = onEvent;
        initView();
    }

    private void initView() {
        ImageView avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        ImageLoaderUtil.displayFaceImage(UserUtils.getUserAvatar(getContext()), avatarIv, "0");
        findViewById(R.id.new_ll).setOnClickListener(this);
        findViewById(R.id.mine_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss; with a null callback the tap only closes the dialog.
        switch (v.getId()) {
            case R.id.new_ll:
                if (mOnEvent != null) mOnEvent.onNewPoster();
                dismiss();
                break;
            case R.id.mine_ll:
                if (mOnEvent != null) mOnEvent.onToMyPoster();
                dismiss();
                break;
        }
    }

    public interface OnEvent {
        void onNewPoster();

        void onToMyPoster();
    }
}
