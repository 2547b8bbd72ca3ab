/*
 * Abstract base for the picker screens that computes the title bar height, switches the window
 * between translucent and fullscreen, and slides the title bar in and out. On Lollipop and later
 * the height is the top_Layout_height dimension plus the status bar height, and it is cached in
 * titleBarHeight. setTranslucentState and setFullscreen both call changeTitleViewHeight, which
 * resizes the title bar once per instance through getTitleBar(). A subclass must therefore have
 * its title bar ready before either is first called. mTitleBarShow keeps hideTitleBar and
 * showTitleBar from repeating their animations.
 */
package com.mirivel.wowo.libaray.photopicker;

import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.photopicker.widget.Titlebar;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.base.LifeActivity;

public abstract class PhotoActivity extends LifeActivity {
    /**
     * Cached height in pixels, where -1 means not yet computed; it is only filled on Lollipop and
     * later.
     */
    int titleBarHeight = -1;
    public boolean mTitleBarShow = true;

    public int getTitleViewHeight() {
        // Before Lollipop no status bar height is added and nothing is cached, so the dimension is
        // read again on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return (int) getResources().getDimension(R.dimen.top_Layout_height);
        }
        if (titleBarHeight != -1) {
            return titleBarHeight;
        }
// 获得状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // -1 marks a missing system resource; the next line then adds DisplayUtil.dip2px(this,
        // 20f) instead. For example, a 96 px top layout and a 72 px status bar cache 168.
        int dimension = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : -1;
        int top_Layout_height = (int) getResources().getDimension(R.dimen.top_Layout_height);
        titleBarHeight = top_Layout_height + (dimension == -1 ? DisplayUtil.dip2px(this, 20f) : dimension);
        return titleBarHeight;
    }

    @Override
    public boolean setTranslucentState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lets content draw under the status bar, so the title bar is made taller by the
            // status bar height to cover it. The return value reports whether the flag was
            // applied.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            changeTitleViewHeight();
            return true;
        }
        return false;
    }

    public void setFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            changeTitleViewHeight();
        }
    }
    /**
     * Does nothing if the bar is already hidden. Otherwise it goes fullscreen and slides the bar
     * up by its full height over 400 ms.
     */
    public void hideTitleBar() {
        if (mTitleBarShow) {
            mTitleBarShow = false;
            setFullscreen();
            AnimationsUtil.translateY(getTitleBar(),
                    400, null,
                    0, -getTitleViewHeight());
        }
    }

    /**
     * A count of 0 shows empty text and sets the right view's selected state to true. A count of 3
     * shows "3" with selected false.
     */
    public void updateSelectIndex(int number) {
        String text = number == 0 ? "" : String.valueOf(number);
        getTitleBar().getTvRight().setText(text);
        getTitleBar().getRightClickTv().setSelected(number == 0);
    }

    public void showTitleBar() {
        if (!mTitleBarShow) {
            mTitleBarShow = true;
            setTranslucentState();
            AnimationsUtil.translateY(getTitleBar(),
                    400, null,
                    -getTitleViewHeight(), 0);
            // Clears the FLAG_FULLSCREEN that hideTitleBar set through setFullscreen, so the
            // status bar shows again while the bar slides back down.
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Makes changeTitleViewHeight apply its layout params at most once per activity instance.
     */
    boolean setChangeTitleViewHeightEd = false;

    public void changeTitleViewHeight() {
        if (!setChangeTitleViewHeightEd) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getTitleViewHeight());
            getTitleBar().setLayoutParams(params);
            setChangeTitleViewHeightEd = true;
        }
    }

    public abstract int onGetMaxCount();

    public abstract Titlebar getTitleBar();
}
