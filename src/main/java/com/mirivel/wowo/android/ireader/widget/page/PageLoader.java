/*
 * Keeps the reading position (chapter index, page list, current page and a status) and derives
 * everything else from it. loadChapterState turns the position into pages by reading the cached
 * text and paginating it, openChapter adds listener calls and download requests, and drawPage
 * paints whatever the status says. PageView drives page turns through next or prev followed by
 * pageChanged or pageCancel, using a snapshot saved before each turn. Pagination waits for
 * prepareDisplay to supply a size, and image pages are keyed by page object, so they only resolve
 * against the current page list.
 */
package com.mirivel.wowo.android.ireader.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;
import com.mirivel.wowo.android.ireader.model.bean.BookRecordBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.model.local.ReadSettingManager;
import com.mirivel.wowo.android.ireader.utils.BookManager;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.MathUtils;
import com.mirivel.wowo.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 阅读器的页面加载器：把书的目录变成 TxtChapter，读取已下载的章节正文并按当前字号与页面大小分页，
 * 把当前页（标题、正文、页码、时间、电量）画到 PageView 的位图上，并处理翻页与跳章。
 * <p>
 * 章节正文由 OnPageChangeListener.requestChapters 交给界面去下载，下载完成后界面再调用 openChapter；
 * 收费且未购买的章节（TxtChapter.canRead 为 false）不请求正文，只显示需购买的提示页。正文中单独成段的
 * {@code <img src="...">} 作为整页图片显示。
 */
public class PageLoader {
    /**
     * Page states. drawPage shows content only for STATUS_FINISH and a centred message for every
     * other state.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_CATEGORY_EMPTY = 5;
    public static final int STATUS_LOCKED = 6;

    /**
     * Matches a paragraph that is nothing but an img tag and captures its single- or double-quoted
     * src.
     */
    private static final Pattern IMG_PATTERN = Pattern.compile("<img[^>]*src\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final String PARAGRAPH_INDENT = "\u3000\u3000";
    private static final int TIP_SIZE_SP = 12;
    /**
     * Page margins; the top and bottom margins also hold the tip lines with the chapter title,
     * page counter, battery and time.
     */
    private static final int MARGIN_WIDTH_DP = 15;
    private static final int MARGIN_HEIGHT_DP = 28;

    /**
     * 翻页、跳章与目录加载的回调。
     */
    public interface OnPageChangeListener {
        void onChapterChange(int pos);

        /**
         * 需要下载这些章节的正文。
         */
        void requestChapters(List<TxtChapter> requestChapters);

        void onCategoryFinish(List<TxtChapter> chapters);

        void onPageCountChange(int count);

        void onPageChange(int pos);
    }

    /**
     * 当前页上的图片及其显示区域。
     */
    public static class CurImage {
        public final ExtMedia media;
        /**
         * Copied from mImageRect when created; it is null while the image is still loading, and
         * isClickTouch is then false.
         */
        private final RectF rect;

        CurImage(ExtMedia media, RectF rect) {
            this.media = media;
            this.rect = rect;
        }

        public boolean isValid() {
            return media != null && !TextUtils.isEmpty(media.getMediaUrl());
        }

        /**
         * 点击位置是否落在图片上（PageView 内的坐标）。
         */
        public boolean isClickTouch(MotionEvent e) {
            return rect != null && rect.contains(e.getX(), e.getY());
        }
    }

    private final PageView mPageView;
    private final Context mContext;
    private final CollBookBean mCollBook;
    private final ReadSettingManager mSettingManager;
    private OnPageChangeListener mListener;

    /**
     * Null until refreshChapterList runs, and null again after closeBook; while it is null no
     * chapter text is read and page turns return false.
     */
    private List<TxtChapter> mChapterList;
    private int mChapterPos;
    /**
     * Used up by loadChapterState and set back to 0 after a successful pagination; prev sets
     * Integer.MAX_VALUE to land on the last page, and reloadCurrentChapter sets -1.
     */
    private int mRecordPagePos;
    private List<TxtPage> mPageList = new ArrayList<>();
    private TxtPage mCurPage;
    private int mStatus = STATUS_LOADING;

    /**
     * Snapshot taken by saveCancelState before each turn and restored by pageCancel;
     * mTurnSwitchedChapter also tells pageChanged to send chapter events.
     */
    private boolean mTurnSwitchedChapter;
    private int mCancelChapterPos;
    private List<TxtPage> mCancelPageList;
    private TxtPage mCancelPage;
    private int mCancelStatus;

    /**
     * Keyed by page object identity, not equality, and cleared on every loadChapterState, so only
     * pages of the current page list resolve to an image URL.
     */
    private final Map<TxtPage, String> mImagePages = new IdentityHashMap<>();
    /**
     * Decoded bitmaps by URL, kept until closeBook. mImageLoading holds the URLs that have a Glide
     * request in flight, so each URL is requested only once at a time.
     */
    private final Map<String, Bitmap> mImageCache = new HashMap<>();
    private final Set<String> mImageLoading = new HashSet<>();
    /**
     * Where the current image was last drawn; used for click hit tests.
     */
    private RectF mImageRect;

    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBgColor;
    private int mTextColor;

    private int mDisplayWidth;
    private int mDisplayHeight;
    private final int mMarginWidth;
    private final int mMarginHeight;
    /**
     * Display size minus both margins, never below 1 even when the view is smaller than the
     * margins.
     */
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mTextSize;
    private int mTitleSize;
    /**
     * Line gap inside a paragraph or title. The Para fields are the wider gap after a paragraph's
     * last line or after the title's last line.
     */
    private int mTextInterval;
    private int mTitleInterval;
    private int mTextPara;
    private int mTitlePara;

    /**
     * Battery percent and HH:mm time shown in the bottom tip line, set through updateBattery and
     * updateTime.
     */
    private int mBatteryLevel = 100;
    private String mTime;
    /**
     * Set by closeBook. It stops openChapter and image loading, and drops image results that
     * arrive later.
     */
    private boolean mClosed;
    /**
     * 正文已在本地，但页面尺寸还未知，等 prepareDisplay 后再分页。
     */
    private boolean mWaitingLayout;

    /**
     * Paints and sizes must be ready before the first draw, and the saved reading record positions
     * the book before any catalog arrives.
     */
    PageLoader(PageView pageView, CollBookBean collBook) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mCollBook = collBook;
        mSettingManager = ReadSettingManager.getInstance();
        mMarginWidth = DisplayUtil.dip2px(mContext, MARGIN_WIDTH_DP);
        mMarginHeight = DisplayUtil.dip2px(mContext, MARGIN_HEIGHT_DP);
        mTipPaint.setTextSize(DisplayUtil.sp2px(mContext, TIP_SIZE_SP));
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        applyTextSize(mSettingManager.getTextSize());
        applyStyle(mSettingManager.getPageStyle());
        mPageView.setPageMode(mSettingManager.getPageMode());
        updateTimeText();

        // Only sets the position; nothing opens until refreshChapterList supplies a catalog.
        BookRecordBean record = BookRepository.getInstance().getBookRecord(collBook.getId());
        if (record != null) {
            mChapterPos = record.getLastChapterNumber();
            mRecordPagePos = record.getPagePos();
        }
    }

    /* ------------------------------ 设置 ------------------------------ */

    private void applyTextSize(int code) {
        // The setting code is an index into PageFontSize, clamped to its range, so a stored value
        // out of range falls back to the nearest size.
        PageFontSize[] sizes = PageFontSize.values();
        int index = Math.max(0, Math.min(sizes.length - 1, code));
        mTextSize = DisplayUtil.sp2px(mContext, sizes[index].getFontSize());
        // Every other size derives from the body size: with mTextSize at 40px, the line gap is 20,
        // the paragraph gap 40, and the title is 40px plus 4sp, with half of that as its gap.
        mTitleSize = mTextSize + DisplayUtil.sp2px(mContext, 4);
        mTextInterval = mTextSize / 2;
        mTitleInterval = mTitleSize / 2;
        mTextPara = mTextSize;
        mTitlePara = mTitleSize;
        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);
    }

    private void applyStyle(PageStyle style) {
        mTextColor = style.getFontColor();
        mBgColor = ContextCompat.getColor(mContext, style.getBgColor());
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTipPaint.setColor(mTextColor);
        // Tips and battery use the text colour at alpha 160 of 255, so they look lighter than the
        // body text.
        mTipPaint.setAlpha(160);
        mBatteryPaint.setColor(mTextColor);
        mBatteryPaint.setAlpha(160);
    }

    public void setPageStyle(PageStyle pageStyle) {
        mSettingManager.setPageStyle(pageStyle);
        applyStyle(pageStyle);
        mPageView.drawCurPage();
    }

    /**
     * 夜间模式随页面样式保存（NIGHT），这里按当前样式刷新颜色。
     */
    public void setNightMode(boolean nightMode) {
        applyStyle(mSettingManager.getPageStyle());
        mPageView.drawCurPage();
    }

    public void setPageMode(PageMode pageMode) {
        mSettingManager.setPageMode(pageMode);
        mPageView.setPageMode(pageMode);
        mPageView.drawCurPage();
    }

    /**
     * 按字号档位（PageFontSize 的序号）重新分页，停留在原来的页码附近。
     */
    public void setTextSizeCode(Context context, int code) {
        // Stored first, so a new PageLoader picks up the same size.
        mSettingManager.setTextSize(code);
        applyTextSize(code);
        reloadCurrentChapter();
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        mPageView.drawCurPage();
    }

    public void updateTime() {
        updateTimeText();
        mPageView.drawCurPage();
    }

    private void updateTimeText() {
        mTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Called with the view size. If cached text was waiting only for a size, the chapter opens
     * now, with its requests and events; otherwise the current chapter is paginated again in
     * place.
     */
    void prepareDisplay(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        mVisibleWidth = Math.max(1, width - mMarginWidth * 2);
        mVisibleHeight = Math.max(1, height - mMarginHeight * 2);
        if (mWaitingLayout) {
            mWaitingLayout = false;
            openChapter();
        } else {
            reloadCurrentChapter();
        }
    }

    private void reloadCurrentChapter() {
        // Only a chapter already shown as pages is paginated again; other states just redraw,
        // because their message does not depend on the layout.
        if (mChapterList == null || mStatus != STATUS_FINISH) {
            mPageView.drawCurPage();
            return;
        }
        int oldCount = mPageList.size();
        int oldPos = mCurPage == null ? 0 : mCurPage.position;
        // A chapter with a single page restarts at page 0. For longer chapters, -1 keeps the old
        // page object for a moment, and the proportional mapping below replaces it.
        mRecordPagePos = oldCount <= 1 ? 0 : -1;
        loadChapterState();
        if (oldCount > 1 && !mPageList.isEmpty()) {
            // Maps the old position to the same fraction of the new chapter: page index 4 of 10
            // pages becomes round(4 × 18 / 9) = 8 when the chapter now has 19 pages.
            int pos = Math.round(oldPos * (mPageList.size() - 1f) / (oldCount - 1f));
            mCurPage = mPageList.get(Math.max(0, Math.min(mPageList.size() - 1, pos)));
        }
        notifyPage();
        mPageView.drawCurPage();
    }

    /* ------------------------------ 目录 ------------------------------ */

    public CollBookBean getCollBook() {
        return mCollBook;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
        // A listener set after the catalog was built still gets onCategoryFinish once.
        if (mChapterList != null && mListener != null) {
            mListener.onCategoryFinish(mChapterList);
        }
    }

    public void updateCategory(List<BookChapterBean> chapters) {
        // Only stores the new catalog on the book; refreshChapterList must run to rebuild the
        // chapters and reopen the current one.
        mCollBook.setBookChapters(chapters);
    }

    /**
     * 用书的目录重建章节列表，并打开当前章节。
     */
    public void refreshChapterList() {
        List<BookChapterBean> beans = mCollBook.getBookChapters();
        List<TxtChapter> chapters = new ArrayList<>();
        if (beans != null) {
            for (BookChapterBean bean : beans) {
                TxtChapter chapter = new TxtChapter(bean);
                // Chapters without their own book id take the book's id, which BookManager needs
                // to find the cached file.
                if (chapter.getBookId() == null) {
                    chapter.setBookId(mCollBook.getId());
                }
                chapters.add(chapter);
            }
        }
        mChapterList = chapters;
        if (mListener != null) {
            mListener.onCategoryFinish(mChapterList);
        }
        // Opens at mChapterPos, which setRecord or the saved record may have set before the
        // catalog existed.
        openChapter();
    }

    public List<TxtChapter> getChapterCategory() {
        return mChapterList;
    }

    public int getChapterPos() {
        return mChapterPos;
    }

    public TxtChapter getCurrentTxtChapter() {
        if (mChapterList == null || mChapterList.isEmpty()) return null;
        // Clamped, so a stale mChapterPos still returns a chapter.
        return mChapterList.get(Math.max(0, Math.min(mChapterList.size() - 1, mChapterPos)));
    }

    public int getPageStatus() {
        return mStatus;
    }

    /**
     * 阅读进度（按章节）：如 "12.5%"；没有目录时为 null。
     */
    public String getAlreadyReadProgress() {
        if (mChapterList == null || mChapterList.isEmpty()) return null;
        // Counts the current chapter as read: chapter index 4 of 40 gives (5 × 100) / 40 =
        // "12.5%".
        return String.format(Locale.getDefault(), "%.1f%%", (mChapterPos + 1) * 100f / mChapterList.size());
    }

    /**
     * 设置阅读记录；目录已加载时立即打开记录中的章节和页。
     */
    public void setRecord(BookRecordBean record) {
        if (record == null) return;
        mChapterPos = record.getLastChapterNumber();
        mRecordPagePos = record.getPagePos();
        // Without a catalog the position is kept and used when refreshChapterList opens the
        // chapter.
        if (mChapterList != null) {
            openChapter();
        }
    }

    public void saveRecord() {
        TxtChapter chapter = getCurrentTxtChapter();
        if (chapter == null) return;
        BookRecordBean record = new BookRecordBean();
        record.setBookId(mCollBook.getId());
        record.setLastChapterNumber(mChapterPos);
        // The page position is saved so that the constructor or setRecord can return to it; when
        // no page is shown it is 0.
        record.setPagePos(mCurPage == null ? 0 : mCurPage.position);
        record.setLastReadChapterId(chapter.getChaperId());
        record.setLastReadTime(System.currentTimeMillis());
        record.setChapterTitle(chapter.getTitle());
        BookRepository.getInstance().saveBookRecord(record);
    }

    /* ------------------------------ 章节 ------------------------------ */

    /**
     * 打开当前章节：已下载则分页显示，未下载则显示加载中并请求下载，未购买则显示需购买的提示。
     */
    public void openChapter() {
        // The order matters: loadChapterState sets the status and mWaitingLayout that both
        // notifyPage and requestIfNeed read, and drawing comes last so the page shows the result.
        if (mClosed) return;
        loadChapterState();
        if (mListener != null && mChapterList != null && !mChapterList.isEmpty()) {
            mListener.onChapterChange(mChapterPos);
        }
        notifyPage();
        requestIfNeed();
        mPageView.drawCurPage();
    }

    public void chapterError() {
        // Only a chapter still waiting for its download turns into the error page; a chapter
        // already shown is left alone.
        if (mStatus == STATUS_LOADING) {
            mStatus = STATUS_ERROR;
            mPageView.drawCurPage();
        }
    }

    public void skipToChapter(int pos) {
        // Out-of-range positions are ignored; a jump starts at the chapter's first page.
        if (mChapterList == null || pos < 0 || pos >= mChapterList.size()) return;
        mChapterPos = pos;
        mRecordPagePos = 0;
        openChapter();
    }

    public boolean skipPreChapter() {
        if (mChapterList == null || mChapterPos <= 0) {
            ToastUtil.refreshToast("已经是第一章了");
            return false;
        }
        skipToChapter(mChapterPos - 1);
        return true;
    }

    public boolean skipNextChapter() {
        if (mChapterList == null || mChapterPos + 1 >= mChapterList.size()) {
            ToastUtil.refreshToast("已经是最后一章了");
            return false;
        }
        skipToChapter(mChapterPos + 1);
        return true;
    }

    public boolean skipToNextPage() {
        return mPageView.autoNextPage();
    }

    public boolean skipToPrePage() {
        return mPageView.autoPrevPage();
    }

    public CurImage getCurImage() {
        // Returns a new CurImage on each call, carrying the rect from the last drawImage; it
        // returns null unless the current page of a shown chapter is an image page.
        if (mCurPage == null || mStatus != STATUS_FINISH) return null;
        String url = mImagePages.get(mCurPage);
        if (url == null) return null;
        return new CurImage(ExtMedia.genImageExt(url), mImageRect);
    }

    public void closeBook() {
        // From here on the loader opens no chapters and loads no images; nothing in this class
        // clears mClosed, so another book needs a new loader.
        mClosed = true;
        mChapterList = null;
        mPageList = new ArrayList<>();
        mCurPage = null;
        mImagePages.clear();
        mImageCache.clear();
        mImageLoading.clear();
    }

    /**
     * 按 mChapterPos 与 mRecordPagePos（-1 表示不改当前页，大于页数取最后一页）设置当前章节的状态与页。
     */
    private void loadChapterState() {
        // No catalog yet: show the loading page and leave the page list untouched.
        if (mChapterList == null) {
            mStatus = STATUS_LOADING;
            return;
        }
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_CATEGORY_EMPTY;
            mPageList = new ArrayList<>();
            mCurPage = null;
            return;
        }
        // Clamped, so a saved record that points past a shorter catalog opens the last chapter.
        mChapterPos = Math.max(0, Math.min(mChapterList.size() - 1, mChapterPos));
        TxtChapter chapter = mChapterList.get(mChapterPos);
        // Cleared before paginate refills it, so the old chapter's pages stop resolving to images
        // from this point.
        mImagePages.clear();
        mImageRect = null;
        // Locked chapters are neither read from disk nor requested; drawPage shows the price
        // instead.
        if (!chapter.canRead()) {
            mStatus = STATUS_LOCKED;
            mPageList = new ArrayList<>();
            mCurPage = null;
            return;
        }
        String content = BookManager.getInstance().readChapter(chapter.getBookId(), chapter.getTitle());
        // There are two reasons to stay loading: the text is not downloaded yet, or it is but the
        // view has no size. Only the second sets mWaitingLayout, which keeps requestIfNeed from
        // downloading the text again and lets prepareDisplay open it.
        if (content == null || mDisplayWidth == 0 || mDisplayHeight == 0) {
            mWaitingLayout = content != null;
            mStatus = STATUS_LOADING;
            mPageList = new ArrayList<>();
            mCurPage = null;
            return;
        }
        mWaitingLayout = false;
        mPageList = paginate(chapter, content);
        if (mPageList.isEmpty()) {
            mStatus = STATUS_EMPTY;
            mCurPage = null;
            return;
        }
        mStatus = STATUS_FINISH;
        // A record position of 5 in a chapter of 3 pages gives the last page; with -1, an existing
        // page is kept, and otherwise the first page is used.
        if (mRecordPagePos >= 0) {
            mCurPage = mPageList.get(Math.min(mRecordPagePos, mPageList.size() - 1));
        } else if (mCurPage == null) {
            mCurPage = mPageList.get(0);
        }
        // Reset so that later reloads do not jump back to the recorded page.
        mRecordPagePos = 0;
    }

    private void notifyPage() {
        if (mListener == null) return;
        mListener.onPageCountChange(mPageList.size());
        mListener.onPageChange(mCurPage == null ? 0 : mCurPage.position);
    }

    /**
     * 当前章节未下载时请求它（连同下一章）；当前章节已显示时预先请求下一章。
     */
    private void requestIfNeed() {
        if (mListener == null || mChapterList == null || mChapterList.isEmpty()) return;
        List<TxtChapter> request = new ArrayList<>();
        // The current chapter is requested only when its text is missing. The next chapter is
        // prefetched when it is readable and not yet cached, whether the current one is loading or
        // shown, so both can go out in one call.
        if (mStatus == STATUS_LOADING && !mWaitingLayout) {
            request.add(mChapterList.get(mChapterPos));
        }
        if (mStatus == STATUS_LOADING || mStatus == STATUS_FINISH) {
            int next = mChapterPos + 1;
            if (next < mChapterList.size()) {
                TxtChapter nextChapter = mChapterList.get(next);
                if (nextChapter.canRead() && !BookManager.getInstance().isChapterCached(nextChapter.getBookId(), nextChapter.getTitle())) {
                    request.add(nextChapter);
                }
            }
        }
        if (!request.isEmpty()) {
            mListener.requestChapters(request);
        }
    }

    /* ------------------------------ 翻页 ------------------------------ */

    private void saveCancelState(boolean switchChapter) {
        mTurnSwitchedChapter = switchChapter;
        mCancelChapterPos = mChapterPos;
        mCancelPageList = mPageList;
        mCancelPage = mCurPage;
        mCancelStatus = mStatus;
    }

    /**
     * 翻到上一页（跨章时到上一章的最后一页）；没有上一页时返回 false。
     */
    boolean prev() {
        if (mChapterList == null || mChapterList.isEmpty()) return false;
        // Inside a shown chapter only the current page moves; the page list and status stay as
        // saved.
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position > 0) {
            saveCancelState(false);
            mCurPage = mPageList.get(mCurPage.position - 1);
            return true;
        }
        if (mChapterPos <= 0) {
            ToastUtil.refreshToast("已经是第一页了");
            return false;
        }
        // Crossing into another chapter returns true even when that chapter is not cached yet; the
        // turn then shows its loading page, and pageChanged requests it afterwards.
        saveCancelState(true);
        mChapterPos--;
        // loadChapterState clamps MAX_VALUE to the last page.
        mRecordPagePos = Integer.MAX_VALUE;
        loadChapterState();
        return true;
    }

    /**
     * 翻到下一页（跨章时到下一章的第一页）；没有下一页时返回 false。
     */
    boolean next() {
        if (mChapterList == null || mChapterList.isEmpty()) return false;
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position + 1 < mPageList.size()) {
            saveCancelState(false);
            mCurPage = mPageList.get(mCurPage.position + 1);
            return true;
        }
        if (mChapterPos + 1 >= mChapterList.size()) {
            ToastUtil.refreshToast("已经是最后一页了");
            return false;
        }
        saveCancelState(true);
        mChapterPos++;
        mRecordPagePos = 0;
        loadChapterState();
        return true;
    }

    /**
     * 翻页被取消，回到翻页前的页。
     */
    void pageCancel() {
        // Restores the snapshot fields. After a chapter switch, the restored page list has lost
        // its image entries, because loadChapterState cleared them for the other chapter.
        mChapterPos = mCancelChapterPos;
        mPageList = mCancelPageList;
        mCurPage = mCancelPage;
        mStatus = mCancelStatus;
        if (mTurnSwitchedChapter) {
            mImagePages.clear();
            if (mStatus == STATUS_FINISH && mChapterList != null) {
                // Paginating the restored chapter again rebuilds mImagePages, and the page at the
                // same position replaces the restored page object.
                mRecordPagePos = mCurPage == null ? 0 : mCurPage.position;
                loadChapterState();
            }
        }
        mTurnSwitchedChapter = false;
    }

    /**
     * 翻页完成。
     */
    void pageChanged() {
        // Chapter events and download requests are sent only once a turn across chapters
        // completes, not when next or prev switched the state.
        if (mTurnSwitchedChapter) {
            mTurnSwitchedChapter = false;
            if (mListener != null) {
                mListener.onChapterChange(mChapterPos);
            }
            notifyPage();
            requestIfNeed();
        } else if (mListener != null) {
            mListener.onPageChange(mCurPage == null ? 0 : mCurPage.position);
        }
    }

    /* ------------------------------ 分页 ------------------------------ */

    /**
     * 标题在第一页开头；每段首行缩进两个全角空格；单独成段的图片占一整页。行末的 "\n" 表示段落结束。
     */
    private List<TxtPage> paginate(TxtChapter chapter, String content) {
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int titleLines = 0;
        // Height left on the page being filled, in pixels; each line subtracts its size plus the
        // line gap.
        float rHeight = mVisibleHeight;

        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        // The title wraps onto as many lines as it needs, all at the start of the first page.
        while (title.length() > 0) {
            int count = mTitlePaint.breakText(title, true, mVisibleWidth, null);
            lines.add(title.substring(0, count));
            titleLines++;
            rHeight -= mTitleSize + mTitleInterval;
            title = title.substring(count);
        }
        if (titleLines > 0) {
            // Turns the last title line's gap into the wider title paragraph gap, which matches
            // drawContent.
            rHeight -= mTitlePara - mTitleInterval;
        }

        BufferedReader reader = new BufferedReader(new StringReader(content));
        String paragraph;
        try {
            while ((paragraph = reader.readLine()) != null) {
                paragraph = paragraph.trim();
                // Blank lines never make a paragraph; the space between paragraphs comes only from
                // mTextPara.
                if (paragraph.isEmpty()) continue;
                Matcher matcher = IMG_PATTERN.matcher(paragraph);
                if (matcher.matches()) {
                    // Text gathered so far, including a title, is closed into its own page before
                    // the image page, and the text after the image starts on a fresh page.
                    if (!lines.isEmpty()) {
                        pages.add(newPage(chapter, pages.size(), lines, titleLines));
                        lines = new ArrayList<>();
                        titleLines = 0;
                    }
                    TxtPage imagePage = newPage(chapter, pages.size(), Collections.<String>emptyList(), 0);
                    mImagePages.put(imagePage, matcher.group(1));
                    pages.add(imagePage);
                    rHeight = mVisibleHeight;
                    continue;
                }
                paragraph = PARAGRAPH_INDENT + paragraph + "\n";
                while (paragraph.length() > 0) {
                    // A new page begins when the next line no longer fits. In one long paragraph
                    // with 1000px visible, 40px text and a 20px gap, 16 lines leave 40px, so a
                    // 17th line fits and an 18th starts a new page.
                    if (rHeight - mTextSize < 0) {
                        pages.add(newPage(chapter, pages.size(), lines, titleLines));
                        lines = new ArrayList<>();
                        titleLines = 0;
                        rHeight = mVisibleHeight;
                    }
                    int count = mTextPaint.breakText(paragraph, true, mVisibleWidth, null);
                    // Forces progress by one character when not even one fits the width, so the
                    // loop always ends.
                    if (count <= 0) count = 1;
                    String line = paragraph.substring(0, count);
                    paragraph = paragraph.substring(count);
                    // The paragraph's trailing newline is attached to its last line; drawContent
                    // strips it and uses it as the mark for the wider gap. A line holding only the
                    // newline is dropped.
                    if (paragraph.equals("\n")) {
                        line = line + "\n";
                        paragraph = "";
                    }
                    if (!line.equals("\n")) {
                        lines.add(line);
                        rHeight -= mTextSize + mTextInterval;
                    }
                }
                // Replaces the last line's gap with the paragraph gap.
                rHeight -= mTextPara - mTextInterval;
            }
        } catch (IOException e) {
            // Pages built so far are returned.
            return pages;
        }
        // Leftover lines become a page only if they contain body text, so a chapter whose text is
        // only its title yields no pages and shows as empty.
        if (!lines.isEmpty() && lines.size() > titleLines) {
            pages.add(newPage(chapter, pages.size(), lines, titleLines));
        } else if (!lines.isEmpty() && pages.isEmpty()) {
            // 只有标题、没有正文：按空章节处理
            return pages;
        }
        return pages;
    }

    /**
     * Copies the lines; position is the page's index in the chapter, which next, prev and the page
     * counter rely on.
     */
    private static TxtPage newPage(TxtChapter chapter, int position, List<String> lines, int titleLines) {
        TxtPage page = new TxtPage();
        page.position = position;
        page.title = chapter.getTitle();
        page.lines = new ArrayList<>(lines);
        page.titleLines = titleLines;
        return page;
    }

    /* ------------------------------ 绘制 ------------------------------ */

    /**
     * 把当前页画到 bitmap 上。
     */
    void drawPage(Bitmap bitmap) {
        // Each call repaints the full bitmap, starting with the background, so nothing of the
        // previous page remains.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);
        drawTips(canvas);
        switch (mStatus) {
            case STATUS_FINISH:
                drawContent(canvas);
                break;
            case STATUS_LOADING:
                drawCenterText(canvas, "正在拼命加载中...");
                break;
            case STATUS_ERROR:
                drawCenterText(canvas, "加载失败，请翻页重试");
                break;
            case STATUS_EMPTY:
                drawCenterText(canvas, "本章没有内容");
                break;
            case STATUS_CATEGORY_EMPTY:
                drawCenterText(canvas, "目录为空");
                break;
            case STATUS_LOCKED: {
                TxtChapter chapter = getCurrentTxtChapter();
                // The price comes from the chapter's getTin amount, formatted by
                // MathUtils.formatBalance, with a unit suffix appended.
                String price = chapter == null ? "" : MathUtils.formatBalance(chapter.getTin()) + "罐头";
                drawCenterText(canvas, "本章为付费章节，购买（" + price + "）后即可阅读");
                break;
            }
        }
    }

    private void drawTips(Canvas canvas) {
        Paint.FontMetrics fm = mTipPaint.getFontMetrics();
        // Centres the tip text vertically in the top margin: ascent is negative, so subtracting
        // the middle of ascent and descent lowers the baseline by half the glyph height.
        float topBaseline = mMarginHeight / 2f - (fm.ascent + fm.descent) / 2f;
        TxtChapter chapter = getCurrentTxtChapter();
        if (chapter != null && chapter.getTitle() != null) {
            String title = TextUtils.ellipsize(chapter.getTitle(), mTipPaint, mVisibleWidth, TextUtils.TruncateAt.END).toString();
            canvas.drawText(title, mMarginWidth, topBaseline, mTipPaint);
        }
        float bottomBaseline = mDisplayHeight - mMarginHeight / 2f - (fm.ascent + fm.descent) / 2f;
        if (mStatus == STATUS_FINISH && mCurPage != null) {
            // Page counter such as "3/12" at the bottom left, drawn only for shown pages.
            canvas.drawText((mCurPage.position + 1) + "/" + mPageList.size(), mMarginWidth, bottomBaseline, mTipPaint);
        }
        // 电池
        float batteryHeight = mTipPaint.getTextSize() * 0.7f;
        float batteryWidth = batteryHeight * 2f;
        float right = mDisplayWidth - mMarginWidth;
        float top = mDisplayHeight - mMarginHeight / 2f - batteryHeight / 2f;
        float headWidth = batteryHeight / 5f;
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right - headWidth, top + batteryHeight / 4f, right, top + batteryHeight * 3f / 4f, mBatteryPaint);
        float bodyRight = right - headWidth;
        float bodyLeft = bodyRight - batteryWidth;
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(1.5f);
        canvas.drawRect(bodyLeft, top, bodyRight, top + batteryHeight, mBatteryPaint);
        mBatteryPaint.setStyle(Paint.Style.FILL);
        float inset = 3f;
        float level = Math.max(0, Math.min(100, mBatteryLevel)) / 100f;
        canvas.drawRect(bodyLeft + inset, top + inset, bodyLeft + inset + (batteryWidth - inset * 2) * level,
                top + batteryHeight - inset, mBatteryPaint);
        // 时间
        if (mTime != null) {
            float timeWidth = mTipPaint.measureText(mTime);
            // The time sits left of the battery body with a 6dp gap, on the same baseline as the
            // page counter.
            canvas.drawText(mTime, bodyLeft - timeWidth - DisplayUtil.dip2px(mContext, 6), bottomBaseline, mTipPaint);
        }
    }

    private void drawCenterText(Canvas canvas, String text) {
        float maxWidth = mVisibleWidth;
        List<String> lines = new ArrayList<>();
        String rest = text;
        while (rest.length() > 0) {
            // Takes at least one character per line, so text wider than the page still ends the
            // loop.
            int count = Math.max(1, mTextPaint.breakText(rest, true, maxWidth, null));
            lines.add(rest.substring(0, count));
            rest = rest.substring(count);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = mTextSize + mTextInterval;
        // First baseline that centres the block of lines: two lines of 60px start 60px above the
        // middle, moved down by the ascent.
        float y = mDisplayHeight / 2f - lines.size() * lineHeight / 2f - fm.ascent;
        for (String line : lines) {
            float width = mTextPaint.measureText(line);
            canvas.drawText(line, (mDisplayWidth - width) / 2f, y, mTextPaint);
            y += lineHeight;
        }
    }

    private void drawContent(Canvas canvas) {
        if (mCurPage == null) return;
        String url = mImagePages.get(mCurPage);
        if (url != null) {
            drawImage(canvas, url);
            return;
        }
        float y = mMarginHeight;
        for (int i = 0; i < mCurPage.lines.size(); i++) {
            String line = mCurPage.lines.get(i);
            boolean isTitle = i < mCurPage.titleLines;
            TextPaint paint = isTitle ? mTitlePaint : mTextPaint;
            // Each line first advances by its text size and is drawn with baseline y minus
            // descent, so the glyph bottom sits on y; the gap after it matches what paginate
            // reserved.
            y += isTitle ? mTitleSize : mTextSize;
            boolean paragraphEnd = line.endsWith("\n");
            String text = paragraphEnd ? line.substring(0, line.length() - 1) : line;
            canvas.drawText(text, mMarginWidth, y - paint.getFontMetrics().descent, paint);
            if (isTitle) {
                y += i == mCurPage.titleLines - 1 ? mTitlePara : mTitleInterval;
            } else {
                y += paragraphEnd ? mTextPara : mTextInterval;
            }
        }
    }

    private void drawImage(Canvas canvas, String url) {
        Bitmap bitmap = mImageCache.get(url);
        if (bitmap == null) {
            // No rect while the image loads, so clicks on the placeholder do not count as image
            // clicks.
            mImageRect = null;
            drawCenterText(canvas, "图片加载中...");
            loadImage(url);
            return;
        }
        // Fits the image into the visible area keeping its ratio, then centres it on the whole
        // display: 500×500 in a 1000×1600 area scales by min(2, 3.2) = 2 to 1000×1000.
        float scale = Math.min(mVisibleWidth / (float) bitmap.getWidth(), mVisibleHeight / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (mDisplayWidth - w) / 2f;
        float top = (mDisplayHeight - h) / 2f;
        mImageRect = new RectF(left, top, left + w, top + h);
        canvas.drawBitmap(bitmap, null, mImageRect, null);
    }

    private void loadImage(final String url) {
        // One request per URL at a time. The in-flight mark is removed on both success and
        // failure, so a failed image is requested again on the next draw.
        if (mImageLoading.contains(url) || mClosed) return;
        mImageLoading.add(url);
        Glide.with(mContext.getApplicationContext()).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>(mVisibleWidth, mVisibleHeight) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mImageLoading.remove(url);
                        if (mClosed) return;
                        mImageCache.put(url, resource);
                        // Redraws only if the page now shown still wants this URL; otherwise the
                        // bitmap waits in the cache.
                        if (mCurPage != null && url.equals(mImagePages.get(mCurPage))) {
                            mPageView.drawCurPage();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mImageLoading.remove(url);
                    }
                });
    }
}
