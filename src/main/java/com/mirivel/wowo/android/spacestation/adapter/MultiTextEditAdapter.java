/*
 * Drives an editable RecyclerView of article elements: each MElement becomes one row (cover,
 * title, text styles, image, link or video) and one extra footer row follows the data.
 * getItemViewType picks the row type from the element's type and text style, and splits images
 * into normal or big rows by comparing their size with a share of the maximum texture size. The
 * field mCurrentFocusPosition is shared state: text rows set it on focus, the title clears it, and
 * the insert methods and notifyTextStyle read and advance it. Line breaks, deletions, focus and
 * every content edit are reported through OnEvent, and the listener handles splitting and removing
 * rows.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ext.multitext.MElementEditHelp;
import com.mirivel.wowo.android.ext.multitext.MElementInstanceHelp;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.ext.multitext.mode.TextStyleType;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.ui.WiseEditText;
import com.mirivel.wowo.libaray.bigimg.biv.view.BigImageView;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCUtils;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.media.PhotoDisplay;
import com.mirivel.wowo.view.media.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Positions 0 and 1 of mDatas are read as cover and title by canSubmit, and content scanning
 * starts at index 2.
 */
public class MultiTextEditAdapter extends NormalAdapter<MElement> {

    public static final int TYPE_HEAD_COVER = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_SMALL_TITLE = 4;
    public static final int TYPE_TEXT = 5;

    public static final int TYPE_LINK = 6;
    public static final int TYPE_IMAGE = 7;
    public static final int TYPE_BIG_IMAGE = 8;
    public static final int TYPE_BLOCK_QUOTE = 9;
    public static final int TYPE_VIDEO = 10;

    /**
     * Returned for the one position past the data, which getItemCount adds.
     */
    public static final int TYPE_FOOT = 11;
    /**
     * -1 means no content row is focused; otherwise it is the index where the next insert lands.
     */
    private int mCurrentFocusPosition = -1;
    private OnEvent mOnEvent;

    public MultiTextEditAdapter(Context context, List<MElement> list, OnEvent l) {
        super(context, list);
        mOnEvent = l;
    }

    public int getCurrentFocusPosition() {
        return mCurrentFocusPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 elements, position 5 is the footer row.
        if (position > mDatas.size() - 1) {
            return TYPE_FOOT;
        }
        MElement item = getItem(position);
        if (item != null) {
            // A text element with null text or null style skips the switch and falls through to
            // getAdapterType.
            if (item.type == 0) {
                if (item.text != null && item.text.styleType != null) {
                    switch (item.text.styleType) {
                        case h2:
                            return TYPE_TITLE;
                        case h5:
                            return TYPE_SMALL_TITLE;
                        case blockQuote:
                            return TYPE_BLOCK_QUOTE;
                        default:
                            return TYPE_TEXT;
                    }
                }
            } else if (item.getAdapterType() == TYPE_IMAGE) {
                // An empty image element keeps its own adapter type; only one with content is
                // sized to choose between a normal and a big row.
                if (!MElementEditHelp.checkIsEmpty(item)) {
                    if (canShowInTextTrue(item.media.getWidth(), item.media.getHeight())) {
                        return TYPE_IMAGE;
                    } else {
                        return TYPE_BIG_IMAGE;
                    }
                }
            }
            return item.getAdapterType();
        }
        // A null item yields -1, which createNormalViewHolder turns into a NoneHolder.
        return -1;
    }

    /**
     * Cached one third of PhotoDisplay's max texture size; 0 means not computed yet, so a result
     * of 0 is recomputed on each call.
     */
    private int mMaxTextureSize;

    private boolean canShowInTextTrue(int width, int height) {
        if (mMaxTextureSize == 0) {
            mMaxTextureSize = PhotoDisplay.getMaxTextureSize() / 3;
        }
        return PhotoDisplay.canShowInTextTrue(mMaxTextureSize, width, height);
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer after all elements.
        return super.getItemCount() + 1;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD_COVER:
                return new CoverHolder(parent);
            case TYPE_TITLE:
                return new EditTitleHolder(parent);
            case TYPE_SMALL_TITLE:
                return new SmallTitleHolder(parent);
            case TYPE_TEXT:
                return new EditTextHolder(parent);
            case TYPE_IMAGE:
                return new ImageHolder(parent);
            case TYPE_BIG_IMAGE:
                return new BitImageHolder(parent);
            case TYPE_FOOT:
                return new FootHolder(parent);
            case TYPE_BLOCK_QUOTE:
                return new BlockQuoteHolder(parent);
            case MultiTextEditAdapter.TYPE_LINK:
                return new LinkHolder(parent);
            case MultiTextEditAdapter.TYPE_VIDEO:
                return new VideoHolder(parent);
        }
        // Unknown types, including the -1 returned for a null item, get an empty NoneHolder.
        return new NoneHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.bindBaseHolder(viewHolder, position);
        // The footer has no element behind it, so its bindView is called with null; that bindView
        // only sets the click listener.
        if (viewHolder instanceof FootHolder) {
            ((FootHolder) viewHolder).bindView(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads the row gets a full bind.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object obj : payloads) {
                // A "topHit" payload on a text row only recomputes its hint, keeping the text and
                // cursor intact; each payload that is not handled triggers a full bind with the
                // whole payload list.
                boolean bind = false;
                if ("topHit".equals(obj)) {
                    if (holder instanceof EditTextHolder) {
                        ((EditTextHolder) holder).setHit();
                        bind = true;
                    }
                }
                if (!bind) {
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        }
    }

    /**
     * Replaces the cover only when row 0 really is a cover; onContentChange fires either way.
     */
    public void changeCoverPath(String path) {
        MElement coverElement = getItem(0);
        if (coverElement != null && coverElement.getAdapterType() == TYPE_HEAD_COVER) {
            coverElement.media = ExtMedia.genImageExt(path);
            // Clears the remote URL so the element carries only the newly chosen local path.
            coverElement.media.setMediaUrl(null);
            notifyItemChanged(0);
        }
        mOnEvent.onContentChange();
    }

    /**
     * No-op when no content row is focused or the focused element is not text (type 0).
     */
    public void notifyTextStyle(TextStyleType textStyle) {
        if (mCurrentFocusPosition != -1) {
            MElement item = getItem(mCurrentFocusPosition);
            if (item != null) {
                if (item.type == 0) {
                    MElementEditHelp.setMTextStyleChange(item, textStyle);
                    notifyItemChanged(mCurrentFocusPosition);
                }
            }
        }
    }


    /**
     * Moves mCurrentFocusPosition to the insert index and returns whether a new empty paragraph
     * should follow the inserted items. No focus: insert at mDatas.size(), just before the footer,
     * and return false. Focused non-empty text at 3: index becomes 4 and true is returned. Focused
     * empty or invalid text, or a non-text row: insert at that row's own index, false.
     */
    private boolean calcInsertedPosition() {
        if (mCurrentFocusPosition == -1) {
            //没有focus到内容item ，默认插入到最后
            mCurrentFocusPosition = mDatas.size();
        } else {
            MElement item = getItem(mCurrentFocusPosition);
            //calc element isEmpty
            if (item != null && item.type == 0) {
                if (!item.checkValid() || item.text.isEmpty()) {
                    return false;
                }
                mCurrentFocusPosition++;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first plain text row from index 2 on, or falls back to 2 when none exists, and
     * sends it the "topHit" payload so its hint is recomputed.
     */
    public void notifyTopTextHint() {
        int pos = 2;
        for (int i = 2; i < mDatas.size(); i++) {
            int adapterType = getItemViewType(i);
            if (adapterType == MultiTextEditAdapter.TYPE_TEXT) {
                pos = i;
                break;
            }
        }
        LogUtils.v(TAG, "notifyTopTextHint:" + pos);
        notifyItemChanged(pos, "topHit");
    }

    /**
     * Appends to the caller's list when a paragraph is added, so insetData.size() counts it.
     * Example: focus on non-empty text at 3 with two images gives index 4, three items at 4 to 6,
     * and mCurrentFocusPosition 7, so the next insert follows this block.
     */
    public boolean notifyImageArrInserted(ArrayList<MElement> insetData) {
        boolean hasAddParagraph = calcInsertedPosition();
        if (hasAddParagraph) {
            //add paragraph
            insetData.add(MElementInstanceHelp.createNewLineMElement(null));
        }
        addData(mCurrentFocusPosition, insetData);
        notifyItemRangeInserted(mCurrentFocusPosition, insetData.size());
        mCurrentFocusPosition += insetData.size();
        notifyTopTextHint();
        mOnEvent.onContentChange();
        return hasAddParagraph;
    }

    /**
     * Returns the index where the link landed: with focus on non-empty text at 3, the link goes to
     * 4, a new line to 5, focus becomes 6 and 6 - 2 = 4; without a paragraph, insert at p leaves
     * focus p + 1 and returns p.
     */
    public int notifyLinkInserted(MElement ele) {
        ArrayList<MElement> eles = new ArrayList<>();
        eles.add(ele);
        boolean hasAddParagraph = notifyImageArrInserted(eles);
        return mCurrentFocusPosition - (hasAddParagraph ? 2 : 1);
    }

    public ArrayList<MElement> getDatas() {
        return mDatas;
    }

    /**
     * Returns whether the element is empty, toasting resId only when asked to.
     */
    private boolean checkIsEmpty(MElement ele, boolean needToast, int resId) {
        boolean checked = MElementEditHelp.checkIsEmpty(ele);
        if (checked) {
            if (needToast)
                ToastUtil.refreshToast(resId);
        }
        return checked;
    }

    /**
     * Precondition: mDatas holds at least two elements, since get(0) and get(1) are read
     * unguarded. Checks cover, then title, then whether any element from index 2 is non-empty;
     * only the first failing check toasts, and only when needToast is set.
     */
    public boolean canSubmit(boolean needToast) {
        // 判断是否有 cover,title,content
        if (!checkIsEmpty(mDatas.get(0), needToast, R.string.multi_text_please_select_cover)
                && !checkIsEmpty(mDatas.get(1), needToast, R.string.multi_text_title_can_not_empty)
        ) {
            for (int i = 2; i < mDatas.size(); i++) {
                MElement ele = getItem(i);
                // Per-element toasts are suppressed here so the content message appears at most
                // once, after the loop.
                if (!checkIsEmpty(ele, false, R.string.multi_text_content_can_not_empty)) {
                    return true;
                }
            }
            if (needToast)
                ToastUtil.refreshToast(R.string.multi_text_content_can_not_empty);
        }
        return false;
    }

    /**
     * Callbacks from the rows to the host; positions passed are adapter positions at the time of
     * the event.
     */
    public interface OnEvent {
        void onSelectCover();

        /**
         * Fired when typed text holds two or more line breaks; pos is the row after the edited one
         * and the content is everything after the first break.
         */
        void onNewLines(int pos, String lastInsertContent);

        /**
         * Fired for a single line break; nextContent is the text after it, or null when the break
         * was at the end.
         */
        void onNewLine(int pos, String nextContent);

        void onDelLine(int pos);

        void onContentFocusChange(boolean b);

        void onFootViewClick();

        void onContentChange();
    }

    /**
     * The footer's text field never keeps focus: gaining it clears focus at once and reports a
     * footer click, so the footer acts like a button.
     */
    private class FootHolder extends MElementHolder {
        TextView editView;

        private FootHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_foot);
        }

        @Override
        public void initView(View itemView) {
            editView = (TextView) findViewById(R.id.foot_ed);
            editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editView.clearFocus();
                        mOnEvent.onFootViewClick();
                    }
                }
            });
        }

        @Override
        public void bindView(MElement model) {
            itemView.setOnClickListener(v -> mOnEvent.onFootViewClick());
        }

        @Override
        public boolean onNeedBindClickEvent() {
            return super.onNeedBindClickEvent();
        }
    }

    /**
     * Writes title edits back into the element at the holder's current position.
     */
    private class EditTitleHolder extends MElementHolder {
        private EditText mTitleEd;
        final int titleMaxLength = 48;

        private EditTitleHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_title);
        }

        @Override
        public void initView(View itemView) {
            mTitleEd = (EditText) findViewById(R.id.title_ed);
            // Caps the title at titleMaxLength characters.
            mTitleEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleMaxLength)});

            int textSize = DisplayUtil.sp2px(mContext, 12);
            String text = String.format(Locale.getDefault(), "标题  (0/%d)", titleMaxLength);
            // The hint's text from index 2 on, the count part, is passed with a 12sp size to
            // setTextSpan2.
            CharSequence hit = DisplayUtil.setTextSpan2(text, textSize, 2, text.length());
            mTitleEd.setHint(hit);

            mTitleEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mOnEvent.onContentFocusChange(false);
                        // Focusing the title clears the content focus, so later inserts go to the
                        // end and style changes are ignored.
                        mCurrentFocusPosition = -1;
                    }
                }
            });
            mTitleEd.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    MElement item = getItem(getAdapterPosition());
                    if (item != null) {
                        MElementEditHelp.setMTextContent(item, ViewUtils.getSafeTextViewText(mTitleEd));
                        mOnEvent.onContentChange();
                    }
                }
            });
        }

        @Override
        public void bindView(MElement model) {
            // setText fires the text watcher, which writes the same text back and calls
            // onContentChange.
            mTitleEd.setText(model.getText());
        }
    }

    /**
     * Same editing, line splitting and deletion behaviour as plain text, with a different layout.
     */
    private class SmallTitleHolder extends EditTextHolder {

        private SmallTitleHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_small_title);
        }
    }

    private class BlockQuoteHolder extends EditTextHolder {

        private BlockQuoteHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_block_quote);
        }
    }

    /**
     * Shows the video's cover and length and opens the player on click; local paths win over
     * remote URLs for both cover and video.
     */
    class VideoHolder extends FastDelHolder {
        private ImageView coverIv;
        private TextView lengthTv;

        private VideoHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_block_video);
        }

        @Override
        public void initView(View itemView) {
            lengthTv = (TextView) findViewById(R.id.video_length_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
        }

        @Override
        public void bindView(MElement model) {
            super.bindView(model);
            ExtMedia media = model.media;
            if (media == null) {
                return;
            }
            String pic = media.getCoverPath() == null ? media.getCoverUrl() : media.getCoverPath();
            ImageLoaderUtil.displayImage(mGlideManger, pic, coverIv);
            // The media length is cast to int before being formatted as a time.
            lengthTv.setText(JCUtils.stringForTime((int) media.getLength()));
        }

        @Override
        public void onClick(View v, MElement model) {
            ExtMedia media = model.media;
            if (media == null) {
                return;
            }
            String pic = media.getCoverPath() == null ? media.getCoverUrl() : media.getCoverPath();
            String path = media.getPath() == null ? media.getMediaUrl() : media.getPath();
            VideoPlayActivity.toNative(mContext, path, pic);
        }
    }

    /**
     * Shows a link's title and cover, with a loading text while the link still needs parsing and
     * the URL when the title is empty.
     */
    class LinkHolder extends FastDelHolder {
        private ImageView coverIv;
        private TextView titleTv;

        private LinkHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_link);
        }

        @Override
        public void initView(View itemView) {
            titleTv = (TextView) findViewById(R.id.title_tv);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
        }

        @Override
        public void bindView(MElement model) {
            super.bindView(model);
            if (model.media == null) {
                return;
            }
            ExtMedia media = model.media;
            String title = media.needParse ? mContext.getString(R.string.url_parse_loading) :
                    TextUtil.isEmpty(media.getTitle()) ? media.getMediaUrl() : media.getTitle();
            titleTv.setText(title);
            // Without a cover URL a padded placeholder icon on grey is shown.
            if (TextUtils.isEmpty(media.getCoverUrl())) {
                int padding = DisplayUtil.dip2px(mContext, 16);
                coverIv.setPadding(padding, padding, padding, padding);
                coverIv.setBackgroundColor(0xFFE9E9E9);
                coverIv.setImageResource(R.drawable.ic_spac_pub_big_link);

            } else {
                // Recycled holders may carry the placeholder's padding and background, so both are
                // reset before loading the real cover.
                coverIv.setBackgroundColor(0);
                coverIv.setPadding(0, 0, 0, 0);
                ImageLoaderUtil.displayImage(mGlideManger, media.getCoverUrl(), coverIv);
            }
        }
    }

    /**
     * Rows with a delete button; del_iv is looked up in a field initializer, after the BaseHolder
     * constructor returns, so each layout passed here needs that view or bindView fails on null.
     */
    abstract class FastDelHolder extends MElementHolder {
        private View delIv = findViewById(R.id.del_iv);

        private FastDelHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bindView(MElement model) {
            // Reads the adapter position at click time, so the right row is deleted even after
            // rows above it moved.
            delIv.setOnClickListener(v -> mOnEvent.onDelLine(getAdapterPosition()));
        }
    }

    /**
     * Large images go to a BigImageView sized to the screen width less 40dp with the media's
     * aspect ratio.
     */
    class BitImageHolder extends FastDelHolder {
        private BigImageView imgIv;

        private BitImageHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_big_image);
        }

        @Override
        public void initView(View itemView) {
            imgIv = (BigImageView) findViewById(R.id.img_iv);
        }

        @Override
        public void bindView(MElement model) {
            super.bindView(model);
            if (model.media != null) {
                String path = model.media.getDisplayCoverPathOrUrl();
                int svW = model.media.getWidth();
                int svH = model.media.getHeight();
                int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40);
                // Unknown dimensions fall back to a square of the display width.
                if (svW == 0 || svH == 0) {
                    svW = width;
                    svH = width;
                }
                // Example: screen 1080px, 40dp = 120px at density 3, so width 960; a 2000x4000
                // image gives 960 * 4000 / 2000 = 1920.
                int height = width * svH / svW;
                imgIv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                imgIv.showImage(ImageLoaderUtil.toUri(path));
            }
        }
    }

    /**
     * Same sizing as the big image row, but loaded into a plain ImageView with the computed height
     * and width passed to the loader.
     */
    class ImageHolder extends FastDelHolder {
        private ImageView imgIv;

        private ImageHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_image);
        }

        @Override
        public void initView(View itemView) {
            imgIv = (ImageView) findViewById(R.id.img_iv);
        }

        @Override
        public void bindView(MElement model) {
            super.bindView(model);
            if (model.media != null) {
                String path = model.media.getDisplayCoverPathOrUrl();

                int svW = model.media.getWidth();
                int svH = model.media.getHeight();
                int width = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40);
                if (svW == 0 || svH == 0) {
                    svW = width;
                    svH = width;
                }
                int height = width * svH / svW;
                imgIv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                ImageLoaderUtil.displayImage(mGlideManger, path, imgIv, height, width);
            }
        }
    }

    /**
     * Editable text row used for plain text, small titles and block quotes; line breaks typed here
     * split the row through OnEvent.
     */
    private class EditTextHolder extends MElementHolder {
        private WiseEditText contentEd;

        private EditTextHolder(ViewGroup parent) {
            this(parent, R.layout.adaper_space_publish_multi_text_normal_text);
        }

        private EditTextHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void initView(View itemView) {
            contentEd = (WiseEditText) findViewById(R.id.content_ed);
            contentEd.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int adapterPosition = getAdapterPosition();
                    // getAdapterPosition is -1 while the row is detached or being moved, and such
                    // changes are ignored.
                    if (adapterPosition != -1 && getItem(adapterPosition) != null) {
                        String content = ViewUtils.getSafeTextViewText(contentEd);
                        String nextContent = null;
                        // a typed line break splits the text into new lines
                        if (!TextUtils.isEmpty(content) && content.contains("\n")) {
                            int first = content.indexOf("\n");
                            int last = content.lastIndexOf("\n");
                            // Two or more breaks: "a\nb\nc" keeps "a" here and hands "b\nc" to
                            // onNewLines for the next row.
                            if (first != -1 && first != last) {
                                String insertContent = ViewUtils.safeSubString(content, 0, first);
                                nextContent = content.substring(first + 1);
                                content = insertContent;
                                // setText re-enters this watcher with text free of line breaks, so
                                // the nested call only stores it.
                                contentEd.setText(content);
                                mOnEvent.onNewLines(adapterPosition + 1, nextContent);
                            } else {
                                // One break: "ab\ncd" keeps "ab" and passes "cd"; "ab\n" strips
                                // the break and passes null.
                                if (first != -1 && first != content.length() - 1) {
                                    nextContent = content.substring(first + 1);
                                    content = ViewUtils.safeSubString(content, 0, first);
                                } else {
                                    content = content.replace("\n", "");
                                }
                                contentEd.setText(content);
                                mOnEvent.onNewLine(adapterPosition + 1, nextContent);
                            }
                        }
                        MElementEditHelp.setMTextContent(getItem(adapterPosition), content);
                        mOnEvent.onContentChange();
                    }
                }
            });
        }

        /**
         * True for the row directly under the title.
         */
        private boolean isNormalTextPosition() {
            return MultiTextEditAdapter.this.getItemViewType(getAdapterPosition() - 1) == TYPE_TITLE;
        }


        /**
         * Backspace may merge away this row only when the row above is also text-like, so it never
         * deletes into the title or a media row.
         */
        private boolean canDelCurrent() {
            int before = MultiTextEditAdapter.this.getItemViewType(getAdapterPosition() - 1);
            return before == TYPE_TEXT || before == TYPE_SMALL_TITLE || before == TYPE_BLOCK_QUOTE;
        }

        private void setHit() {
            // The placeholder appears only on the row under the title while getDatasSize() is at
            // most 3.
            if (isNormalTextPosition() && getDatasSize() <= 3) {
                contentEd.setHint(R.string.multi_text_normal_text);
            } else {
                contentEd.setHint("");
            }
        }

        @Override
        public void bindView(MElement model) {
            LogUtils.v(TAG, "bindView:" + model);
            setHit();
            // Listeners are set on every bind so they act on the holder's current position.
            contentEd.setOnKeyListener((v, keyCode, event) -> {
                ViewUtils.getSafeTextViewText(contentEd);
                int select = contentEd.getSelectionStart();
                if (canDelCurrent() && select == 0 && keyCode == KeyEvent.KEYCODE_DEL) {
                    // Both key down and key up arrive; acting on ACTION_DOWN alone deletes once
                    // per press. Returning false lets the editor still process the key.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mOnEvent.onDelLine(getAdapterPosition());
                    }
                }
                return false;
            });
            // On focus the cursor moves to the end, and this row becomes the insert anchor for
            // images and links.
            contentEd.setOnFocusChangeListener((v, b) -> {
                if (b) {
                    String text = ViewUtils.getSafeTextViewText(contentEd);
                    if (!TextUtils.isEmpty(text)) {
                        contentEd.setSelection(text.length());
                    }
                    mCurrentFocusPosition = getAdapterPosition();
                    mOnEvent.onContentFocusChange(true);
                }
            });
            String text = model.getText();
            contentEd.setText(text);
            if (model.needAutoFocus) {
                // Cleared before focusing so a later rebind of the same element does not steal
                // focus again.
                model.needAutoFocus = false;
                int cursorDstPos = TextUtils.isEmpty(text) ? -1 : text.length();
                if (cursorDstPos != -1) {
                    contentEd.setSelection(cursorDstPos);
                }
                contentEd.requestFocus();
                ViewUtils.showSoftInput(mContext, contentEd);
            }
        }
    }

    /**
     * Shows the chosen cover image, or hides it when the media is missing or not an image; a click
     * asks the host to pick a cover.
     */
    private class CoverHolder extends MElementHolder {
        private ImageView coverIv;

        private CoverHolder(ViewGroup parent) {
            super(parent, R.layout.adaper_space_publish_multi_text_cover, true);
        }

        @Override
        public void initView(View itemView) {
            coverIv = (ImageView) findViewById(R.id.cover_iv);
        }

        @Override
        public void bindView(MElement model) {
            if (model.media != null && model.media.isImage()) {
                ViewUtils.setViewVisible(coverIv, View.VISIBLE);
                String path = model.media.getDisplayCoverPathOrUrl();
                ImageLoaderUtil.displayImage(mGlideManger, path, coverIv);
            } else {
                ViewUtils.setViewVisible(coverIv, View.GONE);
            }
        }

        @Override
        public void onClick(View v, MElement model) {
            if (mOnEvent != null) {
                mOnEvent.onSelectCover();
            }
        }
    }

    /**
     * Base for all element rows, binding them to the adapter's context; only CoverHolder passes
     * showColor as true.
     */
    abstract class MElementHolder extends BaseHolder<MElement> {

        private MElementHolder(ViewGroup parent, int layoutId) {
            this(parent, layoutId, false);
        }

        private MElementHolder(ViewGroup parent, int layoutId, boolean showColor) {
            super(MultiTextEditAdapter.this.mContext, parent, layoutId, showColor);
        }
    }
}
