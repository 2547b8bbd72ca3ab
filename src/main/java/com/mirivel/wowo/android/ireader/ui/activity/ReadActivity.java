/*
 * Runs the reading screen for one book: it takes a CollBookBean from the launching intent, builds
 * a PageLoader from the PageView, and joins the presenter's results to the page, the chapter list
 * drawer, the chapter seek bar and the purchase and shelf buttons. Startup loads either the saved
 * reading record or, when a target chapter was passed, the chapter list at once; each path ends in
 * showCategory, which fixes the record, refreshes the page loader and updates the buy button. Menu
 * toggling, system bar visibility and the add-to-shelf button move together. The wake lock,
 * broadcast receiver and message handler are taken in setup or resume and given back in pause or
 * destroy.
 */
package com.mirivel.wowo.android.ireader.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.socialize.ShareAction;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;
import com.mirivel.wowo.android.ireader.model.bean.BookRecordBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.model.local.ReadSettingManager;
import com.mirivel.wowo.android.ireader.presenter.ReadPresenter;
import com.mirivel.wowo.android.ireader.presenter.contract.ReadContract;
import com.mirivel.wowo.android.ireader.ui.adapter.CategoryAdapter;
import com.mirivel.wowo.android.ireader.ui.base.BaseMVPActivity;
import com.mirivel.wowo.android.ireader.utils.BookManager;
import com.mirivel.wowo.android.ireader.utils.BrightnessUtils;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.ireader.utils.ScreenUtils;
import com.mirivel.wowo.android.ireader.utils.StringUtils;
import com.mirivel.wowo.android.ireader.utils.SystemBarUtils;
import com.mirivel.wowo.android.ireader.view.ChapterPayDialog;
import com.mirivel.wowo.android.ireader.view.ReadSettingControl;
import com.mirivel.wowo.android.ireader.view.RechargeActivity;
import com.mirivel.wowo.android.ireader.widget.page.PageLoader;
import com.mirivel.wowo.android.ireader.widget.page.PageView;
import com.mirivel.wowo.android.ireader.widget.page.TxtChapter;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.bangscreentools.BangScreenTools;
import com.mirivel.wowo.view.base.WeakHandler;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view of the read contract and also receives callbacks from the settings panel, the
 * message handler, clicks and the chapter pay dialog, so most of its public methods are entered
 * from those objects rather than from the layout.
 */
public class ReadActivity extends BaseMVPActivity<ReadContract.Presenter> implements ReadContract.View,
        ReadSettingControl.OnEvent, WeakHandler.IHandle, View.OnClickListener, ChapterPayDialog.IBuyEvent {
    private static final String TAG = "ReadActivity";

    /**
     * Intent extra key under which both startActivity helpers put the serialized CollBookBean;
     * initData reads it back and dereferences it with no null check, so every launch must supply
     * it.
     */
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    /**
     * Request code used when opening the recharge screen from onBugGood; onActivityResult matches
     * it to request goods info for the current chapter again.
     */
    private static final int RECHARGE_FOR_BUY = 102;
    /**
     * Request code that onActivityResult treats as a return from the settings screen, after which
     * full-screen mode is read again and the bottom margin and navigation bar are adjusted.
     */
    public static final int REQUEST_MORE_SETTING = 1;

    @BindView(R.id.tv_page_tip)
    TextView mTvPageTip;
    //顶部 view
    @BindView(R.id.abl_top_menu)
    AppBarLayout mAblTopMenu;
    //底部 view
    @BindView(R.id.ll_bottom_menu)
    LinearLayout mLlBottomMenu;
    @BindView(R.id.dl_slide)
    DrawerLayout mDlSlide;
    @BindView(R.id.lv_category)
    RecyclerView mLvCategory;

    @BindView(R.id.sb_chapter_progress)
    IndicatorSeekBar mSbChapterProgress;

    @BindView(R.id.pv_page)
    PageView mPvPage;

    private View mPushShelfTv;
    private TextView mAlreadyReadTv;
    private TextView mBuyTv;

    /**
     * Queues WHAT_CATEGORY and WHAT_CHAPTER messages that handleMessage runs later; onDestroy
     * clears both and destroys it.
     */
    private WeakHandler<ReadActivity> mHandler;

    //动画
    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;
    private Animation mPushShelfInAnim;
    private Animation mPushShelfOutAnim;

    ReadSettingControl mSettingDialog;
    private ChapterPayDialog mChapterPayDialog;
    private PageLoader mPageLoader;
    private CategoryAdapter mCategoryAdapter;
    private LinearLayoutManager mCategoryLM;

    private PowerManager.WakeLock mWakeLock;
    private boolean mNeedUpdateBuyState = true;
    //接收电池信息和时间更新的广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Battery broadcasts pass the "level" extra, with 0 when it is missing, to the page loader
        // for its battery display; time-tick broadcasts, which arrive once a minute, only make it
        // redraw the time.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                //当前电量
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            }
            //监听分钟的变化
            else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }
        }
    };

    private CollBookBean mCollBook;
    private boolean isCollected = false; //是否已加入书架
    private boolean isNightMode = false; //是否夜间模式
    private boolean isFullScreen = false; //是否全屏
    private boolean isRegistered = false;
    private String mBookId;
    /**
     * Message codes for mHandler: WHAT_CATEGORY scrolls the chapter list to the current chapter,
     * WHAT_CHAPTER opens the current chapter in the page loader.
     */
    private static final int WHAT_CATEGORY = 1;
    private static final int WHAT_CHAPTER = 2;

    /**
     * Launches for a result so the caller can get the collected flag back through isPushMyShel
     * once exit sets it.
     */
    public static void startActivity(Activity activity, CollBookBean collBookBean, int reqCode) {
        activity.startActivityForResult(new Intent(activity, ReadActivity.class).putExtra(EXTRA_COLL_BOOK, collBookBean), reqCode);
    }

    /**
     * Context->ReadActivity-(data:BookId,ChapterId)
     *
     * @param context
     * @param collBookBean
     * @param targetChapterId -非阅读记录中保存的 chapterId,需进行更新
     */
    public static void startActivity(Context context, CollBookBean collBookBean, String targetChapterId) {
        // The "chapterId" extra becomes mTargetChapterId in initData and makes processLoadData
        // skip the reading-record request in favour of loading the chapter list straight away.
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(EXTRA_COLL_BOOK, collBookBean);
        intent.putExtra("chapterId", targetChapterId);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        switch (msg.what) {
            case WHAT_CATEGORY:
                // Puts the current chapter 50 dp below the top of the list, so the entry is
                // visible with some of the entries above it.
                mCategoryLM.scrollToPositionWithOffset(mPageLoader.getChapterPos(), DisplayUtil.dip2px(getContext(), 50));
                break;
            case WHAT_CHAPTER:
                // Opening the chapter through the handler leaves the presenter callback that
                // triggered it before the page is laid out.
                mPageLoader.openChapter();
                break;
        }
    }

    @Override
    protected ReadContract.Presenter bindPresenter() {
        return new ReadPresenter();
    }

    /**
     * Cleared by setToTargetChapter after the first chapter list it handles, so a later list
     * reload does not move the reader back to this chapter.
     */
    private String mTargetChapterId; //要跳转的 chapterId

    /**
     * Full-screen notch handling is applied before the base setup, after which the book, the
     * optional target chapter, the collected flag and the night and full-screen settings are read
     * once. A later change of full-screen mode is picked up again only in onActivityResult.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //适配刘海屏
        BangScreenTools.getBangScreenTools().fullscreen(getWindow(), getContext());
        super.initData(savedInstanceState);
        mCollBook = (CollBookBean) getIntent().getSerializableExtra(EXTRA_COLL_BOOK);
        mTargetChapterId = getIntentStringValue("chapterId");
        isCollected = mCollBook.isCollected();
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        isFullScreen = ReadSettingManager.getInstance().isFullScreen();
        mBookId = mCollBook.getId();
        mHandler = new WeakHandler<>(this);
    }

    @Override
    protected void initToolbar() {
        SystemBarUtils.transparentStatusBar(this);
        setWhileMode();
    }

    @Override
    protected void initWidget() {
        // After the base setup, devices from API 11 to 17 draw mPvPage in a software layer before
        // the page loader is taken from it.
        super.initWidget();

        //有些硬件 作用层实现崩溃
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            //取消硬件加速
            mPvPage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //获取页面加载器
        mPageLoader = mPvPage.getPageLoader(mCollBook);

        // Locking the drawer closed stops a swipe from opening the chapter list; it opens only
        // through onShowCategory.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);
        mSettingDialog = new ReadSettingControl(this, this, mPageLoader);
        // The bound seek bar is replaced by the one inside the settings panel, so the listeners
        // set in initClick and every progress update act on the panel's seek bar.
        mSbChapterProgress = mSettingDialog.mChapterSeekBar;
        setUpDrawerView();
        toggleNightMode();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Registered here and unregistered only in onDestroy, so battery and time updates keep
        // arriving while the screen is in the background.
        registerReceiver(mReceiver, intentFilter);
        // Brightness follows the saved setting: the system default when automatic brightness is
        // on, otherwise the stored value.
        if (ReadSettingManager.getInstance().isBrightnessAuto()) {
            BrightnessUtils.setDefaultBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this, ReadSettingManager.getInstance().getBrightness());
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but only acquired in onResume and released in onPause, so the screen stays
        // on only while the reader is in the foreground.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        //隐藏StatusBar
        mPvPage.post(
                this::hideSystemBar
        );

        initTopMenu();
        initBottomMenu();

        // The shelf and buy buttons are looked up by id, not bound, and share this activity as
        // their click handler with the menu icons.
        mPushShelfTv = findViewById(R.id.push_shelf_tv);
        mPushShelfTv.setOnClickListener(this);
        mBuyTv = findViewById(R.id.buy_tv);
        mBuyTv.setOnClickListener(this);
        List<BookChapterBean> list = mCollBook.getBookChapters();
        // The first buy-button state comes from the chapters already held by the intent's book;
        // showCategory and loadCategory update it again once a newer list arrives.
        updateBuyTvState(list);
        ViewCompat.setElevation(mPushShelfTv, DisplayUtil.dip2px(getContext(), 5));
    }

    /**
     * From KitKat on, the top menu is padded by the status bar height so its content sits below
     * the transparent status bar.
     */
    private void initTopMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAblTopMenu.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.menu_iv).setOnClickListener(this);
    }

    private void initBottomMenu() {
        // In full-screen mode the navigation bar can overlay the content, so the bottom menu is
        // raised by its height; otherwise the margin is reset to 0.
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mLlBottomMenu.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mLlBottomMenu.setLayoutParams(layoutParams);
        }
        ViewCompat.setElevation(mLlBottomMenu, DisplayUtil.dip2px(getContext(), 5));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged: " + mAblTopMenu.getMeasuredHeight());
    }

    /**
     * Fills the drawer header with the book's cover, title and chapter count, and attaches an
     * empty CategoryAdapter that onCategoryFinish fills later.
     */
    private void setUpDrawerView() {
        ImageView card_cover_iv = findViewById(R.id.card_cover_iv);
        TextView card_name_tv = findViewById(R.id.card_name_tv);
        mAlreadyReadTv = findViewById(R.id.already_read_tv);
        TextView total_chapter_tv = findViewById(R.id.total_chapter_tv);
        ImageLoaderUtil.displayImage(this, mCollBook.getCover(), card_cover_iv);
        card_name_tv.setText(mCollBook.getTitle());
        // For example, a count of 120 is formatted as "共120" followed by the book's chapter label.
        total_chapter_tv.setText(String.format(Locale.getDefault(), "共%d" + mCollBook.getChapterLabel(), mCollBook.getChaptersCount()));
        mCategoryAdapter = new CategoryAdapter(getContext(), null);
        mCategoryLM = new LinearLayoutManager(getContext());
        mLvCategory.setLayoutManager(mCategoryLM);
        mLvCategory.setAdapter(mCategoryAdapter);
    }

    /**
     * Needs mPageLoader, mCategoryAdapter and the replaced seek bar, all created in initWidget.
     */
    @Override
    protected void initClick() {
        super.initClick();
        //章节跳转
        mPageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {

            @Override
            public void onChapterChange(int pos) {
                // Keeps the drawer's highlighted entry and the seek bar position on the chapter
                // the page loader has just moved to.
                mCategoryAdapter.setChapter(pos);
                mSbChapterProgress.setProgress(pos);
            }

            @Override
            public void requestChapters(List<TxtChapter> requestChapters) {
                // Chapters the loader asks for are fetched through the presenter, which reports
                // back through finishChapter or errorChapter.
                mPresenter.loadChapter(mBookId, requestChapters);
                // The scroll is queued through the handler instead of being done here.
                mHandler.sendEmptyMessage(WHAT_CATEGORY);
                //隐藏提示
                mTvPageTip.setVisibility(View.GONE);
            }

            @Override
            public void onCategoryFinish(List<TxtChapter> chapters) {
                // Titles are passed through StringUtils.convertCC before they reach the adapter.
                for (TxtChapter chapter : chapters) {
                    chapter.setTitle(StringUtils.convertCC(chapter.getTitle(), mPvPage.getContext()));
                }
                mCategoryAdapter.reSetAndNotifyDatas(chapters);
                //设置章节进度条范围
                int chapterSize = Math.max(0, chapters.size());
                mSbChapterProgress.setMax(chapterSize - 1);
                mSbChapterProgress.setMin(0);
            }

            @Override
            public void onPageCountChange(int count) {
            }

            @Override
            public void onPageChange(int pos) {
            }
        });

        mSbChapterProgress.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                //拖动时显示目标章节标题
                if (seekParams.fromUser && mLlBottomMenu.getVisibility() == View.VISIBLE
                        && mPageLoader.getChapterCategory() != null) {
                    // The seek progress is used directly as an index into the page loader's
                    // chapter list to show that chapter's title while dragging.
                    TxtChapter chapter = mPageLoader.getChapterCategory().get(seekParams.progress);
                    if (chapter != null) {
                        mTvPageTip.setText(chapter.getTitle());
                    }
                    ViewUtils.setViewVisible(mTvPageTip, View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The jump happens only when the finger is lifted, and only if the chosen chapter
                // differs from the current one, so releasing on the same chapter does not reload
                // it.
                int progress = mSbChapterProgress.getProgress();
                if (progress != mPageLoader.getChapterPos()) {
                    mPageLoader.skipToChapter(progress);
                }
                mTvPageTip.setVisibility(View.GONE);
            }
        });

        mPvPage.setTouchListener(new PageView.TouchListener() {

            @Override
            public boolean onTouch() {
                // Returns false when this touch closed the top menu or the settings panel, and
                // true when neither was open.
                return !hideReadMenu();
            }

            @Override
            public boolean onClickUp(MotionEvent e) {
                // A tap on a valid image on the current page opens it in the photo viewer and
                // returns true; any other tap returns false.
                PageLoader.CurImage curImage = mPageLoader.getCurImage();
                if (curImage != null && curImage.isValid() && curImage.isClickTouch(e)) {
                    PhotoShowActivity.toNative(getContext(), curImage.media.getMediaUrl(), true);
                    return true;
                }
                return false;
            }

            @Override
            public void center() {
                // A tap in the centre of the page shows the menus or, if they are open, closes
                // them and hides the system bars.
                toggleMenu(true);
            }

            @Override
            public void prePage() {
            }

            @Override
            public void nextPage() {
            }

            @Override
            public void cancel() {
            }
        });
        // Choosing a chapter in the drawer closes the drawer and jumps to that chapter's position
        // in the list.
        mCategoryAdapter.setOnItemClick((view, position, id) -> {
            mDlSlide.closeDrawer(Gravity.START);
            mPageLoader.skipToChapter(position);
        });
    }

    /**
     * The system bars are always hidden first; then at most one open layer is closed, the top menu
     * before the settings panel. Returns true when something was closed.
     */
    private boolean hideReadMenu() {
        hideSystemBar();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The navigation bar is shown or hidden only in full-screen mode, because otherwise it stays
     * in place for the whole session.
     */
    private void showSystemBar() {
//设置 StatusBar 几乎透明
        SystemBarUtils.showUnStableStatusBar(this);
        if (isFullScreen) {
//显示 NavigationBar
            SystemBarUtils.showUnStableNavBar(this);
        }
    }

    private void hideSystemBar() {
        //隐藏 StatusBar
        SystemBarUtils.hideStableStatusBar(this);
        if (isFullScreen) {
            //隐藏 NavigationBar
            SystemBarUtils.hideStableNavBar(this);
        }
    }

    /**
     * 切换菜单显示状态
     *
     * @param hideSystem 关闭菜单时是否隐藏系统栏
     */
    private void toggleMenu(boolean hideSystem) {
        // Animations are loaded on first use; the top menu's visibility alone decides whether this
        // call opens or closes.
        initMenuAnim();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            //关闭
            mAblTopMenu.startAnimation(mTopOutAnim);
            mLlBottomMenu.startAnimation(mBottomOutAnim);
            mSettingDialog.resetState();
            mAblTopMenu.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);
            if (hideSystem) {
                //隐藏 StatusBar
                hideSystemBar();
            }
            // -1 tells onModeChange to slide the shelf button out, and 0 on opening slides it in,
            // so the button follows the menus.
            onModeChange(-1);
        } else {
            // The menus are made visible before their in animations start, so the animations run
            // on views that are shown.
            mAblTopMenu.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            mAblTopMenu.startAnimation(mTopInAnim);
            mLlBottomMenu.startAnimation(mBottomInAnim);
            showSystemBar();
            onModeChange(0);
        }
    }

    //初始化菜单动画
    private void initMenuAnim() {
        // mTopInAnim works as the marker that all six animations are already loaded, since they
        // are always set together.
        if (mTopInAnim != null) return;
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        mPushShelfInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        mPushShelfOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        //缩短退出动画时长
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
        mPushShelfOutAnim.setDuration(200);
    }

    /**
     * A non-null record replaces the one on mCollBook; the chapter list is loaded afterwards in
     * every case.
     */
    @Override
    public void onRecordLoadCallBack(CollBookBean collBookBean) {
        if (collBookBean != null) {
            if (mCollBook == null)
                mCollBook = collBookBean;
            BookRecordBean lastBookRecord = collBookBean.getReadRecord();
            mCollBook.setReadRecord(lastBookRecord);

            //本地无记录，或加载到的记录晚 5 分钟以上且章节不同时，采用加载到的记录
            BookRecordBean localRecord = BookRepository.getInstance().getBookRecord(mBookId);
            // The loaded record wins when no local one exists, or when it is more than 300,000 ms
            // newer and on a different chapter. For example, loaded time 1,000,000 against local
            // 600,000 with chapters 5 and 3 is adopted; a gap of only 200,000 ms keeps the local
            // record.
            boolean newerRecord = null == localRecord ||
                    (lastBookRecord.getLastReadTime() - localRecord.getLastReadTime() > 5 * 60 * 1000L
                            && lastBookRecord.getLastChapterNumber() != localRecord.getLastChapterNumber());
            // An adopted record is tagged with this book's id, given to the page loader and stored
            // locally, so later reads of the local record see it.
            if (newerRecord) {
                lastBookRecord.setBookId(mBookId);
                mPageLoader.setRecord(lastBookRecord);
                BookRepository.getInstance().saveBookRecord(lastBookRecord);
            }
        }
        loadCategory();
    }

    /**
     * A new pay dialog is built for each goods-info result, with this activity receiving its buy
     * event through onBugGood.
     */
    @Override
    public void onLoadGoodInfoCallBack(ChapterPayBean chapterPayBean) {
        mChapterPayDialog = new ChapterPayDialog(getContext(), chapterPayBean);
        mChapterPayDialog.setIBuyEvent(this);
        mChapterPayDialog.show();
    }

    /**
     * After a purchase the chapter list is reloaded through the presenter with the book marked as
     * updated; the progress dialog shown here is dismissed in showCategory.
     */
    @Override
    public void onBuyGoodSuccess(RespData data) {
        ToastUtil.refreshToast(R.string.book_buy_success);
        mNeedUpdateBuyState = true;
        if (mChapterPayDialog != null
                && mChapterPayDialog.isShowing())
            mChapterPayDialog.dismiss();
        showDialog();
        mCollBook.setUpdate(true);
        mCollBook.setIsUpdate(true);
        mPresenter.loadCategory(mBookId);
    }

    /**
     * Collected books try the locally stored chapter list first and reach the presenter only when
     * that copy is missing, empty or has a different update date. Books not on the shelf always
     * load through the presenter.
     */
    private void loadCategory() {
        if (isCollected) {
            addDisposable(BookRepository.getInstance().getCollBookInRx(mBookId)
                    .compose(RxUtils::toSimpleSingle)
                    .subscribe(
                            (bookBean, throwable) -> {
                                if (bookBean != null
                                        && !Utils.isEmpty(bookBean.getBookChapters())) {
                                    // A different update date means the stored list is stale: the
                                    // book's cache is deleted and the list is fetched again.
                                    if (bookBean.getUpdateDate() != mCollBook.getUpdateDate()) {
                                        BookManager.getInstance().deleteBookCache(Collections.singletonList(mCollBook));
                                        mCollBook.setUpdate(true);
                                        mPresenter.loadCategory(mBookId);
                                    } else {
                                        // An up-to-date local list goes through the same steps as
                                        // showCategory (target chapter, page loader refresh, buy
                                        // button) without a network request.
                                        List<BookChapterBean> chapterBeanList = bookBean.getBookChapters();
                                        setToTargetChapter(chapterBeanList);
                                        mPageLoader.getCollBook().setBookChapters(chapterBeanList);
                                        mPageLoader.refreshChapterList();
                                        updateBuyTvState(chapterBeanList);
                                    }
                                } else {
                                    // Reached when the stored book is null or has no chapters; the
                                    // throwable passed to this callback is not read.
                                    mPresenter.loadCategory(mBookId);
                                }
                            }
                    ));
        } else {
            // The presenter's reply arrives in showCategory.
            mPresenter.loadCategory(mBookId);
        }
    }

    /**
     * 调整目标章节 到 当前阅读记录
     *
     * @param chapterBeanList
     */
    private void setToTargetChapter(List<BookChapterBean> chapterBeanList) {
        // With no target chapter this only clears mTargetChapterId. Otherwise the target is looked
        // up by indexOf using a bean carrying just the book id and chapter id, so the match
        // depends on BookChapterBean's equals.
        if (mTargetChapterId != null) {
            BookChapterBean chapterBean = new BookChapterBean();
            chapterBean.setBookId(mBookId);
            chapterBean.setId(mTargetChapterId);
            int pos = chapterBeanList.indexOf(chapterBean);
            if (pos != -1) {
                BookRecordBean record = BookRepository.getInstance().getBookRecord(mBookId);
                // A new record is written only when none exists or the saved one points to another
                // chapter, so opening a book at the chapter already recorded keeps the saved page.
                if (null == record
                        || !mTargetChapterId.equals(record.getLastReadChapterId())) {
                    record = new BookRecordBean();
                    record.setBookId(mBookId);
                    record.setLastReadTime(System.currentTimeMillis());
                    record.setLastReadChapterId(mTargetChapterId);
                    record.setLastChapterNumber(pos);
                    // The new record starts at page 0 of chapter index pos; for a target at index
                    // 7, chapter number 7 and page 0 are stored.
                    record.setPagePos(0);
                    mPageLoader.setRecord(record);
                    BookRepository.getInstance().saveBookRecord(record);
                }
            }
        }
        mTargetChapterId = null;
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // The intent's collected flag is used as it is when true; when false the stored book is
        // checked first, since it may be on the shelf already.
        if (mCollBook.isCollected()) {
            processLoadData();
        } else {
            BookRepository.getInstance().getCollBookInRx(mBookId)
                    .compose(RxUtils::toSimpleSingle)
                    .subscribe(new SingleObserver<CollBookBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription is tracked for disposal only when mDisposable
                            // exists.
                            if (mDisposable != null)
                                mDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(CollBookBean collBookBean) {
                            // Success and error both continue to processLoadData, so a failed
                            // lookup leaves the book treated as not collected instead of stopping
                            // the load.
                            if (collBookBean != null) {
                                mCollBook.setCollected(collBookBean.isCollected());
                                isCollected = mCollBook.isCollected();
                            }
                            onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onComplete();
                        }

                        void onComplete() {
                            processLoadData();
                        }
                    });
        }
    }

    private void processLoadData() {
        // A target chapter makes the remote reading record irrelevant, so only the chapter list is
        // loaded.
        if (mTargetChapterId != null) {
            loadCategory(); //更新当前数据
        } else {
            // The presenter's answer arrives in onRecordLoadCallBack, which then calls
            // loadCategory.
            mPresenter.loadRecord(mBookId); //加载阅读记录
        }
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtil.refreshToast(errorMessage);
    }

    @Override
    public void showCategory(List<BookChapterBean> data) {
        // Closes the progress dialog opened by onBuyGoodSuccess.
        dismissDialog();
        // The target chapter is applied before the page loader receives the list, so the refreshed
        // list opens at the new record.
        setToTargetChapter(data);
        mPageLoader.getCollBook().setBookChapters(data);
        mPageLoader.updateCategory(data);
        mPageLoader.refreshChapterList();
        updateBuyTvState(data);
        // mNeedUpdateBuyState is reset here after being set by onBuyGoodSuccess.
        mNeedUpdateBuyState = false;
        // Only shelved books keep their refreshed chapter list in the local repository.
        if (isCollected) { //若是收藏了则自动保存更新后目录
            mCollBook.setBookChapters(data);
            BookRepository.getInstance().saveCollBook(mCollBook);
        }
    }

    /**
     * Shows the buy button if at least one chapter has commodity state 1 and pay state 0; for
     * chapters with states (1,1), (1,0) and (0,0), the second one makes it visible.
     */
    private void updateBuyTvState(List<BookChapterBean> chapters) {
        if (mCollBook == null) return;
        boolean needBuy = false;
        // With an empty or null list the button is hidden only when the book can be read;
        // otherwise its current visibility is kept.
        if (!Utils.isEmpty(chapters)) {
            for (BookChapterBean chapter : chapters) {
                if (chapter.getCommodityState() == 1
                        && chapter.getPayState() == 0) {
                    needBuy = true;
                }
            }
            ViewUtils.setViewVisible(mBuyTv, needBuy ? View.VISIBLE : View.GONE);
        } else {
            if (mCollBook.canRead()) {
                mBuyTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finishChapter() {
        // The current chapter is opened only when the page status is 1; the chapter list is
        // refreshed on every call.
        if (mPageLoader.getPageStatus() == 1) {
            //当前章节正在加载时，加载完成后打开章节
            mHandler.sendEmptyMessage(WHAT_CHAPTER);
        }
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void errorChapter() {
        // Only a page loader in status 1 is switched to its chapter error state.
        if (mPageLoader.getPageStatus() == 1) {
            mPageLoader.chapterError();
        }
    }

    /**
     * Marks the book collected, stamps the last-read time in "yyyy-MM-dd'T'HH:mm:ss" form, saves
     * it without waiting, and posts BOOK_ADD_SHELF for other screens. The exit flag from the shelf
     * request decides whether the screen then closes.
     */
    @Override
    public void onPushMyShelSuccess(boolean exit) {
        isCollected = true;
        mCollBook.setCollected(true);
        mCollBook.setLastRead(StringUtils.dateConvert(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        BookRepository.getInstance().saveCollBookWithAsync(mCollBook);
        new EventMessage(EventActions.BOOK_ADD_SHELF, mCollBook).post();
        ToastUtil.refreshToast(R.string.word_add_success);
        if (exit) {
            exit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes at most one layer in order: top menu (only outside full-screen), settings
        // panel, drawer. In full-screen with the menu open it goes straight to the shelf prompt
        // and exit.
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            if (!ReadSettingManager.getInstance().isFullScreen()) {
                //非全屏下才收缩，全屏下直接退出
                toggleMenu(true);
                return;
            }
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return;
        } else if (mDlSlide.isDrawerOpen(Gravity.START)) {
            mDlSlide.closeDrawer(Gravity.START);
            return;
        }

        //退出阅读界面
        if (!confirmPushShel(true)) { //如果没有提示加入书架，则直接退出
            return;
        }
    }

    /**
     * Returns true and shows a prompt when the book is online, not collected and has chapters;
     * otherwise returns false and exits at once if exit is true.
     */
    public boolean confirmPushShel(boolean exit) {
        if (!mCollBook.isLocal()
                && !isCollected
                && !Utils.isEmpty(mCollBook.getBookChapters())) {
            DialogFactory.createConfirmDialog(getContext(),
                    getString(R.string.read_push_self),
                    getString(R.string.word_push_self_tip),
                    new DialogFactory.OnConfirmEvent() {
                        @Override
                        public void confirm(BaseStyleDialog dialog) {
                            // Confirming sends the shelf request with the same exit flag, and the
                            // exit happens in onPushMyShelSuccess; cancelling exits straight away
                            // when exit is true.
                            mPresenter.pushMyShelReq(exit, mCollBook.getId());
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel(BaseStyleDialog dialog) {
                            dialog.dismiss();
                            if (exit) {
                                exit();
                            }
                        }
                    }).show();
            return true;
        }

        if (exit) {
            exit();
        }
        return false;
    }

    /**
     * Hands back the collected flag as the result, then finishes through the base back handling
     * instead of this class's onBackPressed, so the menu and shelf checks are not run again.
     */
    private void exit() {
        Intent intent = new Intent();
        intent.putExtra("result_is_collected", isCollected);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Reads the "result_is_collected" extra that exit puts in the result intent; a null intent or
     * a missing extra gives false.
     */
    public static boolean isPushMyShel(Intent intent) {
        return intent != null
                && intent.getBooleanExtra("result_is_collected", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause; the null check covers a resume before initWidget has
        // created the lock.
        if (mWakeLock != null) mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground releases the screen lock, saves the reading position locally and,
        // when a chapter is open, records history through the presenter and sends a read-hit
        // request for the book.
        if (mWakeLock != null) mWakeLock.release();
        mPageLoader.saveRecord();
        TxtChapter chapter = mPageLoader.getCurrentTxtChapter();
        if (chapter != null) {
            chapter.setBookId(mBookId);
            mPresenter.recordHistory(mPageLoader.getChapterPos(), chapter);
            HttpReq.doHttpRequest(RequestManage.newRecordReadHitReq(MeiApplication.getContext(), mBookId), null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cleans up in order: receiver, queued handler messages, handler, then the book in the page
     * loader; the pay dialog is dismissed if still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mHandler.removeMessages(WHAT_CATEGORY);
        mHandler.removeMessages(WHAT_CHAPTER);
        mHandler.destroy();
        mPageLoader.closeBook();
        // Any handler message or listener call that touches mPageLoader after this point would hit
        // null, which is why the handler messages are removed first.
        mPageLoader = null; //利于GC回收
        if (mChapterPayDialog != null
                && mChapterPayDialog.isShowing()) mChapterPayDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When volume-key paging is on, the key result is the page loader's skip result; when it
        // is off, both keys fall through to the default handling.
        boolean isVolumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage) {
                    return mPageLoader.skipToNextPage();
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage) {
                    return mPageLoader.skipToPrePage();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status bar is hidden again after any returned screen, whatever the request code.
        SystemBarUtils.hideStableStatusBar(this);
        switch (requestCode) {
            case REQUEST_MORE_SETTING:
                // The local variable hides the field; the field is updated only when the setting
                // changed, and the bottom margin is recalculated then.
                boolean isFullScreen = ReadSettingManager.getInstance().isFullScreen();
                if (this.isFullScreen != isFullScreen) {
                    this.isFullScreen = isFullScreen;
                    //调整底部边距
                    initBottomMenu();
                }

                if (isFullScreen) {
                    SystemBarUtils.hideStableNavBar(this);
                } else {
                    SystemBarUtils.showStableNavBar(this);
                }
                break;
            case RECHARGE_FOR_BUY:
                // After recharging, goods info for the current chapter is requested again, as the
                // buy button does.
                mPresenter.loadGoodInfo(mCollBook.getId(), mPageLoader.getCurrentTxtChapter().getChaperId());
                break;
        }
    }

    /**
     * The drawer highlight moves only when the page loader reports that the skip happened, for
     * example not before the first chapter.
     */
    @Override
    public void skipPreChapter() {
        if (mPageLoader.skipPreChapter()) {
            mCategoryAdapter.setChapter(mPageLoader.getChapterPos());
        }
    }

    @Override
    public void skipNextChapter() {
        if (mPageLoader.skipNextChapter()) {
            mCategoryAdapter.setChapter(mPageLoader.getChapterPos());
        }
    }

    /**
     * Scrolls the chapter list to the current chapter when it has entries, shows the read progress
     * with a null progress shown as empty, then closes the menus before opening the drawer.
     */
    @Override
    public void onShowCategory() {
        if (mCategoryAdapter.getItemCount() > 0) {
            mCategoryLM.scrollToPositionWithOffset(mPageLoader.getChapterPos(), DisplayUtil.dip2px(getContext(), 50));
        }
        String progress = mPageLoader.getAlreadyReadProgress();
        progress = progress == null ? "" : progress;
        mAlreadyReadTv.setText(getString(R.string.read_already_read) + progress);
        toggleMenu(true);
        mDlSlide.openDrawer(Gravity.START);
    }

    @Override
    public void onNightModeChange(boolean isNightMode) {
        this.isNightMode = isNightMode;
        toggleNightMode();
    }

    /**
     * The shelf button is animated only for books not yet collected, and only when its visibility
     * would actually change: showType 0 shows it, any other value hides it.
     */
    @Override
    public void onModeChange(int showType) {
        if (!isCollected) {
            boolean show = showType == 0;
            boolean shelShowing = mPushShelfTv.getVisibility() == View.VISIBLE;
            if (shelShowing != show) {
                mPushShelfTv.startAnimation(show ? mPushShelfInAnim : mPushShelfOutAnim);
                ViewUtils.setViewVisible(mPushShelfTv, show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The buy button does nothing when no chapter is loaded; otherwise it asks the presenter
        // for that chapter's goods info, which opens the pay dialog through
        // onLoadGoodInfoCallBack.
        switch (v.getId()) {
            case R.id.buy_tv:
                TxtChapter currentChapter = mPageLoader.getCurrentTxtChapter();
                if (currentChapter == null) break;
                mPresenter.loadGoodInfo(mCollBook.getId(), currentChapter.getChaperId());
                break;
            case R.id.push_shelf_tv:
                // Adds the book to the shelf without exiting and hides the button at once rather
                // than waiting for the reply.
                mPresenter.pushMyShelReq(false, mCollBook.getId());
                mPushShelfTv.setVisibility(View.GONE);
                break;
            case R.id.back_iv:
                confirmPushShel(true);
                break;
            case R.id.menu_iv:
                // Opens the share menu; once a platform is chosen a share action is built for this
                // book and shared, or its failure message is shown as a toast.
                ShareUtils.openSharePlat(getContext(), ShareMenuBean.genShareMenuWithOutWhatsapp(), null,
                        sharePlat -> ShareUtils.genShareAction(getActivity(),
                                sharePlat, mBookId, "book", "tm", new ShareUtils.OnGenShareCallback() {
                                    @Override
                                    public void onFailure(String code, String message) {
                                        ToastUtil.refreshToast(message);
                                    }

                                    @Override
                                    public void onSuccess(ShareAction shareAction) {
                                        ShareUtils.sharePlatform(getActivity(), shareAction, new OnShareRespAdapter());
                                    }
                                })).show();
                break;
        }
    }

    /**
     * tin is the balance to compare with the item's price; with tin 30 against an item costing 50,
     * the recharge prompt is shown and nothing is bought.
     */
    @Override
    public void onBugGood(ChapterPayDialog payDialog, ChapterPayBean.PayItem item, int tin) {
        if (tin < item.getTin()) {
            DialogFactory.createConfirmDialog(getContext(), getString(R.string.word_tips),
                    getString(R.string.book_tin_not_enough),
                    new DialogFactory.OnConfirmEvent() {
                        @Override
                        public void confirm(BaseStyleDialog dialog) {
                            dialog.dismiss();
                            payDialog.dismiss();
                            // Recharge is started with RECHARGE_FOR_BUY so that returning to this
                            // screen requests the goods info again.
                            RechargeActivity.toNative(getContext(), RECHARGE_FOR_BUY);

                        }

                        @Override
                        public void cancel(BaseStyleDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setCheckMode().show();
            return;
        }
        // Enough balance sends the item's ids to the presenter; success is reported in
        // onBuyGoodSuccess.
        mPresenter.doBugGood(item.getIds());
    }

    private void toggleNightMode() {
    }

    @Override
    public void complete() {
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_read;
    }
}
