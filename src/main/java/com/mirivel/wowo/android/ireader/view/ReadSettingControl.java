/*
 * Runs the reader's bottom settings menu inside a ReadActivity's own layout. It finds its views by
 * id from the activity and wires chapter skipping, brightness, page background style, text size
 * and page-turn orientation, passing changes to the PageLoader, ReadSettingManager and an OnEvent
 * host. The constructor must run initData, initView and initConfig in that order: initView reads
 * the style loaded by initData, and initConfig touches seek bars and buttons that initView finds.
 * At most one sub-panel is open at a time, tracked in mCurMode. updateMode closes the old panel,
 * then opens the new one or toggles back to none, and then adjusts the drag handle and top
 * corners.
 */
package com.mirivel.wowo.android.ireader.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.model.local.ReadSettingManager;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.ireader.ui.adapter.PageStyleAdapter;
import com.mirivel.wowo.android.ireader.utils.BrightnessUtils;
import com.mirivel.wowo.android.ireader.widget.page.PageLoader;
import com.mirivel.wowo.android.ireader.widget.page.PageMode;
import com.mirivel.wowo.android.ireader.widget.page.PageStyle;
import com.mirivel.wowo.ui.ImageTextView;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.ui.radius.RadiusViewDelegate;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.SeekChangeAdapter;

import java.util.Arrays;
import java.util.List;

public class ReadSettingControl implements View.OnClickListener {

    private static final String TAG = "ReadSettingControl";

    /**
     * Mode codes for the sub-panel that is open. MODE_NONE is public, so hosts can recognise the
     * closed state among values passed to onModeChange.
     */
    private static final int MODE_CATEGORY = 1;
    private static final int MODE_PROGRESS = 2;
    private static final int MODE_BRIGHTNESS = 3;
    private static final int MODE_TEXT_SIZE = 4;
    public static final int MODE_NONE = 0;

    private ReadSettingManager mSettingManager;
    private ReadActivity mActivity;
    private PageLoader mPageLoader;

    private RadiusLinearLayout mRootLl;
    private ImageTextView mMenuCategory;
    private ImageTextView mMenuProgress;
    private ImageTextView mMenuBrightness;
    private ImageTextView mMenuTextSize;

    private LinearLayout mChapterProgressLl;
    /**
     * This class attaches no listener to the chapter seek bar; it only finds it and shows or hides
     * its row.
     */
    public IndicatorSeekBar mChapterSeekBar;
    private LinearLayout mBrightnessLl;
    private IndicatorSeekBar mBrightnessSeekbar;
    private RecyclerView mStyleRecyclerView;
    private PageStyleAdapter mPageStyleAdapter;
    private LinearLayout mTextSizeLl;
    private IndicatorSeekBar mTextSizeSeekBar;
    private ImageTextView mOrientationHorizontalITv;
    private ImageTextView mOrientationVerticalITv;
    private View mDragTv;

    //是否夜间
    private boolean mIsNightMode;

    /**
     * Style read once at construction. It is used only to preselect the matching item in the style
     * grid.
     */
    private PageStyle mPageStyle;

    private OnEvent mOnEvent;

    protected int getContentId() {
        return R.layout.activity_read;
    }

    /**
     * Never holds MODE_CATEGORY, because updateMode turns that request into MODE_NONE plus an
     * onShowCategory callback.
     */
    private int mCurMode = MODE_NONE;

    /**
     * Callbacks to the host. Every call in this class first checks that mOnEvent is not null.
     */
    public interface OnEvent {
        void onNightModeChange(boolean night);

        void skipPreChapter();

        void skipNextChapter();

        void onShowCategory();

        void onModeChange(int mode);
    }


    public ReadSettingControl(ReadActivity activity, OnEvent event, PageLoader pageLoader) {
        mPageLoader = pageLoader;
        mActivity = activity;
        mOnEvent = event;
        initData();
        initView();
        initConfig();
    }

    /**
     * The stored brightness is applied to the window and shown on the seek bar shifted up by one.
     * A stored 50 shows as position 51, and onSeeking subtracts the one again.
     */
    private void initConfig() {
        int brightness = mSettingManager.getBrightness();
        BrightnessUtils.setBrightness(mActivity, brightness);
        mBrightnessSeekbar.setProgress(brightness + 1);
        setPageModeView(mSettingManager.getPageMode() == PageMode.SCROLL);
    }

    /**
     * Night mode is derived only from whether the saved style is PageStyle.NIGHT.
     */
    private void initData(){
        mSettingManager = ReadSettingManager.getInstance();
        mPageStyle = mSettingManager.getPageStyle();
        mIsNightMode = mPageStyle == PageStyle.NIGHT;
    }

    private void initView() {
        mRootLl = findViewById(R.id.read_ll_bottom_menu);
        mRootLl.setOnClickListener(this);
        mDragTv = findViewById(R.id.drag_tv);
        mChapterProgressLl = findViewById(R.id.progress_ll);
        mChapterSeekBar = findViewById(R.id.read_sb_chapter_progress);

        // The book's chapter label is appended to the "previous"/"next" prefixes, so the button
        // text follows whatever unit the book uses.
        String chapterLabel = mPageLoader.getCollBook().getChapterLabel();
        TextView preChapterTv = findViewById(R.id.pre_chapter_tv);
        preChapterTv.setOnClickListener(this);
        TextView nextChapterTv = findViewById(R.id.next_chapter_tv);
        nextChapterTv.setOnClickListener(this);
        preChapterTv.setText("上一" + chapterLabel);
        nextChapterTv.setText("下一" + chapterLabel);

        mBrightnessLl = findViewById(R.id.brightness_ll);
        mBrightnessSeekbar = findViewById(R.id.brightness_seekbar);
        mBrightnessSeekbar.setOnSeekChangeListener(
                new SeekChangeAdapter() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        // Progress set in code, such as by initConfig, is skipped so that
                        // restoring the stored value does not write it back.
                        if (!seekParams.fromUser) return;
                        // Undoes the +1 shift. Seek position 0 gives -1 and is dropped, so the
                        // brightness stays at its last value.
                        int progress = seekParams.progress - 1;
                        if (progress < 0) return;
                        BrightnessUtils.setBrightness(mActivity, progress);
                        //设置进度
                        ReadSettingManager.getInstance().setBrightness(progress);
                    }
                });

        mStyleRecyclerView = findViewById(R.id.bg_style_recycler_view);

        // The item position is later used as an index into PageStyle.values(), so these colours
        // must stay in PageStyle's declaration order. The grid gets one column per colour, which
        // keeps them on a single row.
        Integer[] pageStyleColors = new Integer[]{
                getColor(R.color.nb_read_bg_1),getColor(R.color.nb_read_bg_2),getColor(R.color.nb_read_bg_3),getColor(R.color.nb_read_bg_night)};

        mPageStyleAdapter = new PageStyleAdapter();
        mStyleRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,pageStyleColors.length));
        mStyleRecyclerView.setAdapter(mPageStyleAdapter);
        List<Integer> pageStyles = Arrays.asList(pageStyleColors);
        mPageStyleAdapter.refreshItems(pageStyles);
        mPageStyleAdapter.setPageStyleChecked(mPageStyle);
        mPageStyleAdapter.setOnItemClickListener((view, position) -> {
            // Maps the tapped position to a style by enum ordinal; for example, position 3 selects
            // the fourth constant.
            PageStyle pageStyle = PageStyle.values()[position];
            mPageLoader.setPageStyle(pageStyle);
            // Night state changes only when the tap crosses the day/night line. Moving between two
            // day styles only changes the page style.
            if (mOnEvent != null && mIsNightMode != (pageStyle == PageStyle.NIGHT)) {
                //白天跟夜间模式不一致的时候进行替换。
                mIsNightMode = pageStyle == PageStyle.NIGHT;
                //设置夜间模式
                mPageLoader.setNightMode(mIsNightMode);
                //点击切换夜间模式
                mOnEvent.onNightModeChange(mIsNightMode);
            }
        });

        mTextSizeLl = findViewById(R.id.text_size_ll);

        mTextSizeSeekBar = findViewById(R.id.textsize_seekbar);
        // The stored text size code is used directly as the seek bar position.
        mTextSizeSeekBar.setProgress(mSettingManager.getTextSize());
        mTextSizeSeekBar.setOnSeekChangeListener(
                new SeekChangeAdapter() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                        if (seekParams.fromUser) {
                            // Each drag step is sent to the loader at once as the new size code.
                            // Moves made in code are ignored here, which is why adjustFontSize
                            // calls the loader itself.
                            mPageLoader.setTextSizeCode(getContext(), seekParams.progress);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        super.onStopTrackingTouch(seekBar);
                    }
                });

        findViewById(R.id.small_textsize_tv).setOnClickListener(this);
        findViewById(R.id.large_textsize_tv).setOnClickListener(this);

        // 上下滑动，左右滑动设
        mOrientationHorizontalITv = findViewById(R.id.setting_horizontal);
        mOrientationVerticalITv = findViewById(R.id.setting_vertical);
        mOrientationHorizontalITv.setOnClickListener(this);
        mOrientationVerticalITv.setOnClickListener(this);

        mMenuCategory = findViewById(R.id.menu_category);
        mMenuProgress = findViewById(R.id.menu_progress);
        mMenuBrightness = findViewById(R.id.menu_brightness);
        mMenuTextSize = findViewById(R.id.menu_setting);

        mMenuCategory.setOnClickListener(this);
        mMenuProgress.setOnClickListener(this);
        mMenuBrightness.setOnClickListener(this);
        mMenuTextSize.setOnClickListener(this);
    }


    /**
     * Unchecked cast. If the caller assigns the result to the wrong view type, a
     * ClassCastException is thrown at that assignment.
     */
    private <T extends View> T findViewById(int viewId) {
        return (T) mActivity.findViewById(viewId);
    }

    private int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    private Context getContext() {
        // Falls back to the application context only when no activity was given.
        return mActivity == null ? MeiApplication.getContext() : mActivity;
    }

    /**
     * The brightness, progress and text size buttons notify the host of the mode change. Category
     * passes notify=false and reports through onShowCategory instead.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.pre_chapter_tv:
                //跳过上一章
                if (mOnEvent != null) {
                    mOnEvent.skipPreChapter();
                }
                break;
            case R.id.next_chapter_tv:
                //跳过下一章
                if (mOnEvent != null) {
                    mOnEvent.skipNextChapter();
                }
                break;
            case R.id.small_textsize_tv:
                adjustFontSize(true);
                break;
            case R.id.large_textsize_tv:
                adjustFontSize(false);
                break;
            case R.id.setting_horizontal:
                setPageMode(PageMode.SLIDE);
                break;
            case R.id.setting_vertical:
                setPageMode(PageMode.SCROLL);
                break;
            case R.id.menu_category:
                updateMode(MODE_CATEGORY, false);
                break;
            case R.id.menu_brightness:
                updateMode(MODE_BRIGHTNESS, true);
                break;
            case R.id.menu_progress:
                updateMode(MODE_PROGRESS, true);
                break;
            case R.id.menu_setting:
                updateMode(MODE_TEXT_SIZE, true);
                break;
        }
    }

    /**
     * Moves the size one step and refuses to go past the bar's limits. For example, if getMax() is
     * 10 and progress is 10, "larger" computes 11 and returns unchanged.
     */
    private void adjustFontSize(boolean smaller){
        int progress = mTextSizeSeekBar.getProgress();
        if(smaller){
            progress --;
        } else {
            progress ++;
        }
        if(smaller && progress < mTextSizeSeekBar.getMin()) return;
        if(!smaller && progress > mTextSizeSeekBar.getMax()) return;
        mTextSizeSeekBar.setProgress(progress);
        mPageLoader.setTextSizeCode(getContext(), progress);
    }

    /**
     * Tells the loader first, then marks the matching orientation button.
     */
    private void setPageMode(PageMode pageMode) {
        boolean isScroll = pageMode == PageMode.SCROLL;
        mPageLoader.setPageMode(pageMode);
        setPageModeView(isScroll);
    }

    /**
     * Keeps exactly one of the two orientation buttons selected.
     */
    private void setPageModeView(boolean isScroll) {
        mOrientationHorizontalITv.setSelected(!isScroll);
        mOrientationVerticalITv.setSelected(isScroll);
    }

    public void dismiss() {
        resetState();
    }

    /**
     * Returns false whatever mCurMode is.
     */
    public boolean isShowing() {
        return false;
    }

    /**
     * Closes any open panel without notifying the host.
     */
    public void resetState(){
        updateMode(MODE_NONE, false);
    }

    /**
     * First deselects and hides whatever panel mCurMode says is open, so the view always matches
     * before the new mode is applied.
     */
    private void updateMode(int newMode, boolean notify) {
        switch (mCurMode) {
            case MODE_CATEGORY:
                mMenuCategory.setSelected(false);
                break;
            case MODE_BRIGHTNESS:{
                ViewUtils.setViewVisible(mBrightnessLl, View.GONE);
                mMenuBrightness.setSelected(false);
                break;
            }
            case MODE_PROGRESS:
                ViewUtils.setViewVisible(mChapterProgressLl, View.GONE);
                mMenuProgress.setSelected(false);
                break;
            case MODE_TEXT_SIZE:{
                ViewUtils.setViewVisible(mTextSizeLl, View.GONE);
                mMenuTextSize.setSelected(false);
                break;
            }
        }

        // Tapping the open panel's own button again closes it. Example: brightness open,
        // brightness tapped, and the mode ends as MODE_NONE.
        if (mCurMode == newMode) {
            mCurMode = MODE_NONE;
            setDragWithRadius();
            if (notify) {
                modeChangeNotify();
            }
            return;
        }
        // Category never becomes the current mode. The menu returns to the closed look, and the
        // host is asked to show the category list.
        if (newMode == MODE_CATEGORY) {
            mCurMode = MODE_NONE;
            if (notify) {
                modeChangeNotify();
            }
            setDragWithRadius();
            if (mOnEvent != null) {
                mOnEvent.onShowCategory();
            }
            return;
        }

        // Assigned before the notify below, so onModeChange receives the new mode.
        mCurMode = newMode;
        switch (mCurMode) {
            case MODE_CATEGORY:
                mMenuCategory.setSelected(true);
                break;
            case MODE_BRIGHTNESS:
                ViewUtils.setViewVisible(mBrightnessLl, View.VISIBLE);
                mMenuBrightness.setSelected(true);
                break;
            case MODE_PROGRESS:
                ViewUtils.setViewVisible(mChapterProgressLl, View.VISIBLE);
                mMenuProgress.setSelected(true);
                break;
            case MODE_TEXT_SIZE:
                ViewUtils.setViewVisible(mTextSizeLl, View.VISIBLE);
                mMenuTextSize.setSelected(true);
                break;
            // MODE_NONE leaves every panel hidden, since the block above already hid the old one.
            case MODE_NONE:
            default:
        }
        if (notify) {
            modeChangeNotify();
        }
        setDragWithRadius();
    }

    private void modeChangeNotify(){
        if (mOnEvent != null) {
            mOnEvent.onModeChange(mCurMode);
        }
    }

    /**
     * 有设置面板展开时显示拖动条并给底部菜单加上圆角，否则隐藏拖动条并去掉圆角
     */
    private void setDragWithRadius(){
        if (mCurMode == MODE_NONE || mCurMode == MODE_CATEGORY) {
            ViewUtils.setViewVisible(mDragTv, View.GONE);
            RadiusViewDelegate delegate = mRootLl.getDelegate();
            delegate.setTopLeftRadius(0);
            delegate.setTopRightRadius(0);
        } else {
            ViewUtils.setViewVisible(mDragTv, View.VISIBLE);
            RadiusViewDelegate delegate = mRootLl.getDelegate();
            // An 18dp top radius, converted to pixels for the activity's display density.
            int radius = DisplayUtil.dip2px(mActivity, 18.0F);
            delegate.setTopLeftRadius(radius);
            delegate.setTopRightRadius(radius);
        }
    }


}
