/*
 * Hosts an editor where a post is built as a list of MElement items (text blocks, images, links
 * and a cover) shown in a RecyclerView, and hands that list back to the caller. toNative starts it
 * for a result, optionally with an existing list. initView gives each incoming element an adapter
 * view type through formatAdapterType. The adapter then calls back through OnEvent to split, join
 * and insert lines, and to report focus and content changes. Picker and link screens report
 * through onActivityResult, which inserts image or link elements; link details are filled in later
 * by parseLink. The submit menu returns the adapter's list under STRING_MULTI_TEXT, which
 * getMultiText reads back.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ext.multitext.MElementEditHelp;
import com.mirivel.wowo.android.ext.multitext.MElementInstanceHelp;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.ext.multitext.mode.MText;
import com.mirivel.wowo.android.ext.multitext.mode.TextStyleType;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.adapter.MultiTextEditAdapter;
import com.mirivel.wowo.android.spacestation.ui.PublishMultiTextItemAnimator;
import com.mirivel.wowo.android.spacestation.utils.HtmlParser;
import com.mirivel.wowo.libaray.KeyboardChangeListener;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.ClickRadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布多样的文本
 *
 */
public class PublishMultiTextActivity extends BaseNetActivity implements View.OnClickListener, MultiTextEditAdapter.OnEvent {

    /**
     * The same extra key carries the list into the editor and the edited list back out in the
     * result.
     */
    public static final String STRING_MULTI_TEXT = "multiText";
    /**
     * Request codes handled in onActivityResult; the photo picker's own code,
     * PhotoPicker.REQUEST_CODE, goes through PhotoPickUtils instead.
     */
    public static final int SELECT_COVER_REQ = 100;
    public static final int SELECT_LINK_CODE = 101;
    private static final int VIDEO_SELECT = 102;

    private WowoBar mWowobar;
    private ClickRadiusTextView mSubmitTv;
    private View mBottomLl;
    private View mBottomInputLl;
    private View mTextStyleMenuLl;
    private RecyclerView mRecyclerView;
    private MultiTextEditAdapter mAdapter;
    private LinearLayoutManager mLayout;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * The list is attached only when it is non-empty. A null or empty list therefore opens the
     * editor with the base elements from MElementEditHelp.initBaseElement.
     */
    public static void toNative(Activity activity, ArrayList<MElement> datas, int reqest) {
        Intent intent = new Intent(activity, PublishMultiTextActivity.class);
        if (!Utils.isEmpty(datas)) {
            intent.putExtra(STRING_MULTI_TEXT, datas);
        }

        activity.startActivityForResult(intent, reqest);
    }

    /**
     * Returns null for a null intent or when the extra is absent; the cast to a list of MElement
     * is unchecked.
     */
    public static ArrayList<MElement> getMultiText(Intent data) {
        if (data != null) {
            return (ArrayList<MElement>) data.getSerializableExtra(STRING_MULTI_TEXT);
        }
        return null;
    }

    @Override
    protected Object parseJson(int what, String json) {
        return json;
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * initView must run before addKeyboardListener, because the listener's callback uses
     * mTextStyleMenuLl, mRecyclerView and mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_multi_show);
        initView();
        addKeyboardListener(this);
    }

    /**
     * Reacts only when the keyboard appears. Heights of 10 or more are saved through DisplayUtil,
     * and a smaller reported height is ignored. The style menu and the keyboard are never left
     * open together: an open menu is hidden here.
     */
    public void addKeyboardListener(final Activity activity) {
        mKeyboardChangeListener = new KeyboardChangeListener(activity).setKeyBoardListener((isShow, keyboardHeight) -> {
            if (isShow) {
                if (keyboardHeight >= 10) {
                    DisplayUtil.setKeyboardHeight(getContext(), keyboardHeight);
                }

                if (mTextStyleMenuLl.getVisibility() == View.VISIBLE) {
                    mTextStyleMenuLl.setVisibility(View.GONE);
                    // The height is read right after setting GONE, before a new layout pass, so it
                    // still holds the menu's last measured height. Scrolling back by that amount
                    // offsets the space the menu frees.
                    int height = mTextStyleMenuLl.getHeight();
                    mRecyclerView.scrollBy(0, -height);

                    int currentFocusPosition = mAdapter.getCurrentFocusPosition();
                    // Position 0 is excluded, so only a focused text element after the first item
                    // is marked to refocus.
                    if (currentFocusPosition > 0) {
                        MElement mElement = mAdapter.getItem(currentFocusPosition);
                        if (MElementEditHelp.isText(mElement)) {
                            // The flag, together with the rebind from notifyItemChanged, is how
                            // the adapter is told to give this text element focus again.
                            mElement.needAutoFocus = true;
                            mAdapter.notifyItemChanged(currentFocusPosition);
                        }
                    }
                }

            }
        });
    }

    /**
     * The adapter starts with no data, and its own list is filled directly before setAdapter.
     * Because of this, no change notification is needed. If the extra is missing, is not an
     * ArrayList, or is empty, the base elements are added instead.
     */
    private void initView() {
        mWowobar = findViewById(R.id.wowobar);
        mWowobar.setMenuTvSubmitStyle();
        mSubmitTv = mWowobar.getSubmitMenuTv();

        setCannotSubmitStyle();

        ViewCompat.setElevation(mWowobar, DisplayUtil.dip2px(getContext(), 2.0F));
        mWowobar.setUpRightTv(this);

        mBottomLl = findViewById(R.id.bottom_ll);
        ViewCompat.setElevation(mBottomLl, DisplayUtil.dip2px(getContext(), 2.0F));
        findViewById(R.id.link_iv).setOnClickListener(this);
        findViewById(R.id.img_iv).setOnClickListener(this);
        findViewById(R.id.style_iv).setOnClickListener(this);

        mBottomInputLl = findViewById(R.id.bottom_input_ll);
        mTextStyleMenuLl = findViewById(R.id.text_style_menu_ll);
        findViewById(R.id.text_style_small_title).setOnClickListener(this);
        findViewById(R.id.text_style_normal).setOnClickListener(this);
        findViewById(R.id.text_style_block_quote).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new PublishMultiTextItemAnimator());
        mLayout = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayout);
        mAdapter = new MultiTextEditAdapter(getContext(), null, this);
        List<MElement> datas = mAdapter.getDatas();

        boolean hasInstance = false;
        if (getIntent().hasExtra(STRING_MULTI_TEXT)) {
            Object multiText = getIntent().getSerializableExtra(STRING_MULTI_TEXT);
            if (multiText instanceof ArrayList) {
                ArrayList<MElement> list = (ArrayList<MElement>) multiText;
                for (int i = 0; i < list.size(); i++) {
                    MElement element = list.get(i);
                    // The index is passed so that a type-1 element at index 0 can get its own view
                    // type, different from one further down.
                    int type = formatAdapterType(i, element);
                    element.setAdapterType(type);
                }
                datas.addAll(list);
                hasInstance = !datas.isEmpty();
            }
        }

        if (!hasInstance) {
            List<MElement> elements = MElementEditHelp.initBaseElement();
            mAdapter.addData(elements);
        }
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Maps an element's type, and for text its style, to an adapter view type. It does this only
     * while the adapter type is still 0; a preset non-zero type is returned unchanged, and a null
     * element gives -1. Examples: text with h2 gives 3, h5 gives 4, blockQuote gives 9, and any
     * other style gives 5. Type 1 gives 2 at index 0 and 7 elsewhere; type 2 gives 10; type 3
     * gives 6. Any other type stays 0.
     */
    public static int formatAdapterType(int index, MElement element) {
        if (element == null) return -1;
        if (element.getAdapterType() == 0) {
            switch (element.type) {
                case 0:
                    if (element.text != null && element.text.styleType != null) {
                        int type;
                        switch (element.text.styleType) {
                            case h5:
                                type = 4;
                                break;
                            case h2:
                                type = 3;
                                break;
                            case blockQuote:
                                type = 9;
                                break;
                            default:
                                type = 5;
                                break;
                        }
                        element.setAdapterType(type);
                    } else {
                        // Text with no MText or no style is treated like normal text (5).
                        element.setAdapterType(5);
                    }
                    break;
                case 1:
                    if (index == 0) {
                        element.setAdapterType(2);
                    } else {
                        element.setAdapterType(7);
                    }
                    break;
                case 2:
                    element.setAdapterType(10);
                    break;
                case 3:
                    element.setAdapterType(6);
                    break;
                default:
                    break;
            }
        }
        return element.getAdapterType();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.link_iv) {
            // Both inserting a link and inserting images close the style menu first.
            ViewUtils.setViewVisible(mTextStyleMenuLl, View.GONE);
            IncludeLinkActivity.toNative(this, SELECT_LINK_CODE);
        } else if (v.getId() == R.id.img_iv) {
            ViewUtils.setViewVisible(mTextStyleMenuLl, View.GONE);
            // Allows up to 99 photos. The picked paths come back through PhotoPickUtils in
            // onActivityResult and are inserted by handleMImage.
            selectImageFile(99, null, PhotoPicker.REQUEST_CODE);
        } else if (v.getId() == R.id.style_iv) {
            if (mTextStyleMenuLl.getVisibility() == View.GONE) {
                // Opening the menu hides the keyboard first. The menu is shown 200 ms later rather
                // than at once, which lets the keyboard close before the menu appears.
                hideSoftInput(getCurrentFocus());
                mHandler.postDelayed(() -> mTextStyleMenuLl.setVisibility(View.VISIBLE), 200);
            } else {
                mTextStyleMenuLl.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.text_style_small_title) {
            mAdapter.notifyTextStyle(TextStyleType.h5);
        } else if (v.getId() == R.id.text_style_normal) {
            mAdapter.notifyTextStyle(TextStyleType.normal);
        } else if (v.getId() == R.id.text_style_block_quote) {
            mAdapter.notifyTextStyle(TextStyleType.blockQuote);
        } else if (v.getId() == R.id.menu_tv) {
            // The submit button is always clickable whatever its colour, so this check decides.
            // Only when the adapter accepts the content is the list returned with RESULT_OK and
            // the screen closed; otherwise the screen stays open.
            if (mAdapter.canSubmit(true)) {
                ArrayList<MElement> datas = mAdapter.getDatas();
                Intent data = new Intent().putExtra(STRING_MULTI_TEXT, datas);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The selected list is null in every call shown. Camera capture, GIFs and preview are enabled.
     */
    private void selectImageFile(int maxCount, ArrayList<String> selected, int requstCode) {
        PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(true)
                .setShowGif(true)
                .setSelected(selected)
                .setPreviewEnabled(true)
                .start(getActivity(), requstCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result goes to PhotoPickUtils before the RESULT_OK check below; an empty list
        // of photos inserts nothing.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> photos, boolean fromCamera) {
                if (Utils.isEmpty(photos)) {
                    return;
                }
                handleMImage(photos);

            }

        });

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_COVER_REQ:
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Only the first path is used, and only if FileUtils reports the file as
                    // valid.
                    if (!Utils.isEmpty(list) && FileUtils.checkFileValidity(list.get(0))) {
                        String path = list.get(0);
                        mAdapter.changeCoverPath(path);
                    }
                }
                break;
            case SELECT_LINK_CODE:
                String s = IncludeLinkActivity.getIntentValue(data);
                if (!TextUtil.isEmpty(s)) {
                    MElement mElement = MElementInstanceHelp.createLinkMElement(s);
                    // The adapter returns the position where it placed the link element. That
                    // position is passed to parseLink so the parsed details can later be written
                    // to the same item.
                    int position = mAdapter.notifyLinkInserted(mElement);
                    parseLink(position, s);
                }
                break;
        }

    }

    /**
     * Builds the image elements on a background thread. The loop reads the captured photos list,
     * which is the same list passed to execute. A progress dialog is shown only for 9 or more
     * photos. The insert is skipped if the activity is already finishing.
     */
    private void handleMImage(final ArrayList<String> photos) {
        new AsyncTask<ArrayList<String>, Void, ArrayList<MElement>>() {
            @SafeVarargs
            @Override
            protected final ArrayList<MElement> doInBackground(ArrayList<String>... lists) {
                ArrayList<MElement> list = new ArrayList<>();
                for (String path : photos) {
                    list.add(MElementInstanceHelp.createImagePathMElement(path));
                }
                return list;
            }

            @Override
            protected void onPreExecute() {
                if (photos.size() >= 9) {
                    showDialog();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<MElement> list) {
                if (!isFinishing()) {
                    dismissDialog();
                    mAdapter.notifyImageArrInserted(list);
                }
            }
        }.execute(photos);
    }

    /**
     * Works by position, which was captured when the link was inserted. The result is written only
     * if the item there is still a type-3 element whose media type is "link"; otherwise it is
     * dropped. The title falls back to the media URL when the parsed title is empty. needParse is
     * cleared so the item is marked as parsed.
     */
    private void parseLink(final int position, String url) {
        HtmlParser.attemptParseHtmlFromUrl(TAG, url, new HtmlParser.IHtmlParser() {

            @Override
            public void onParseStart() {
            }

            @Override
            public void onParseResult(ExtMedia extMedia) {
                MElement mElement = mAdapter.getItem(position);
                // type 3 is a link element
                if (mElement != null && mElement.type == 3) {
                    ExtMedia media = mElement.media;
                    if (media == null || !"link".equals(media.getType())) return;
                    media.needParse = false;
                    media.setTitle(TextUtil.isEmpty(extMedia.getTitle()) ? extMedia.getMediaUrl() : extMedia.getTitle());
                    media.setMediaUrl(extMedia.getMediaUrl());
                    media.setCoverUrl(extMedia.getCoverUrl());
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard listener is destroyed and the adapter's data released when the screen goes
        // away.
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        mAdapter.releaseData();
    }

    @Override
    public void onSelectCover() {
        // A cover takes exactly one photo, and the result is handled under SELECT_COVER_REQ.
        selectImageFile(1, null, SELECT_COVER_REQ);
    }

    /**
     * Gives focus and the keyboard to the EditText in the last attached row before the footer. For
     * example, with 5 attached children datasSize is 4 and child 3 is checked; if child 3 is the
     * footer (foot_ll), child 2 is used instead. The row must be a LinearLayout whose first child
     * is an EditText, or nothing is focused. getChildCount counts only attached row views, not all
     * items.
     */
    @Override
    public void onFootViewClick() {
        int datasSize = mRecyclerView.getChildCount() - 1;
        LogUtils.v(TAG, "onFootViewClick:" + (datasSize));
        if (datasSize >= 0 && datasSize <= mRecyclerView.getChildCount()) {
            View lastEditView = mRecyclerView.getChildAt(datasSize - 1);
            if (lastEditView != null && lastEditView.getId() == R.id.foot_ll) {
                lastEditView = mRecyclerView.getChildAt(datasSize - 2);
            }

            if (lastEditView instanceof LinearLayout) {
                lastEditView = ((LinearLayout) lastEditView).getChildAt(0);
                if (lastEditView instanceof EditText) {
                    LogUtils.v(TAG, "onFootViewClick  lastEditView.requestFocus()");
                    lastEditView.requestFocus();
                    showSoftInput(lastEditView);
                } else {
                    LogUtils.v(TAG, "lastEditView  not edit " + lastEditView);
                }
            } else {
                LogUtils.v(TAG, "childAt not Linear" + lastEditView);
            }
        } else {
            LogUtils.v(TAG, "datasSize 不符合条件");
        }
    }

    @Override
    public void onNewLine(int position, String text) {
        LogUtils.v(TAG, "onNewLine:" + text);
        MElement mElement = MElementInstanceHelp.createNewLineMElement(text);
        mElement.isNewLineFlag = !TextUtils.isEmpty(text);
        mAdapter.addData(position, mElement);
        mAdapter.notifyItemInserted(position);
        mRecyclerView.scrollToPosition(position);
        mAdapter.notifyTopTextHint();
    }

    /**
     * The multi-line insert runs 200 ms later on the handler instead of at once.
     */
    @Override
    public void onNewLines(final int position, final String text) {
        LogUtils.v(TAG, "onNewLines" + text);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handelNewines(position, text);

            }
        }, 200);

    }

    /**
     * Each line of the text becomes its own text element, and they are inserted in order at the
     * position. String.split drops trailing empty strings: "a\n\nb" gives three elements ("a", "",
     * "b"), while "\n\n" gives none and so falls back to a single empty new line.
     */
    private void handelNewines(int position, String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] split = text.split("\n");
            ArrayList<MElement> list = new ArrayList<>();
            for (String str : split) {
                MElement mElement = MElementInstanceHelp.createTextMElement(str);
                list.add(mElement);
            }
            if (list.isEmpty()) {
                onNewLine(position, null);
                return;
            }
            // Focus moves to the last inserted line.
            list.get(list.size() - 1).needAutoFocus = true;
            mAdapter.addData(position, list);
            try {
                mAdapter.notifyItemRangeInserted(position, list.size());
                mRecyclerView.scrollToPosition(position + list.size() - 1);
                mAdapter.notifyTopTextHint();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.postDelayed(()->{
                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }, 500);
            }
        } else {
            onNewLine(position, null);
        }
    }

    @Override
    public void onDelLine(int position) {
        MElement mElement = mAdapter.removeData(position);
        mAdapter.notifyItemRemoved(position);
        if (MElementEditHelp.isText(mElement)) {
            if (!TextUtils.isEmpty(mElement.getText())) {
                MElement iElement = mAdapter.getItem(position - 1);
                if (MElementEditHelp.isText(iElement)) {
                    MText text = iElement.text;
                    text.text += mElement.getText();
                    mAdapter.notifyItemChanged(position - 1);
                }
            }
        }
        mRecyclerView.scrollToPosition(position - 1);
        mAdapter.notifyTopTextHint();

    }

    /**
     * The bottom toolbar is shown only while content has focus; losing focus also closes the style
     * menu.
     */
    @Override
    public void onContentFocusChange(boolean hasFocus) {
        ViewUtils.setViewVisible(mBottomLl, hasFocus ? View.VISIBLE : View.GONE);
        if (!hasFocus) {
            ViewUtils.setViewVisible(mTextStyleMenuLl, View.GONE);
        }
    }

    /**
     * The submit button's look is recomputed on every content change using canSubmit(false).
     */
    @Override
    public void onContentChange() {
        if (mAdapter.canSubmit(false)) {
            setCanSubmitStyle();
        } else {
            setCannotSubmitStyle();
        }
    }

    /**
     * This only changes colours and does not disable the button. onClick still runs the adapter
     * check.
     */
    private void setCannotSubmitStyle() {
        mSubmitTv.getDelegate().setBackgroundColor(0xffebebeb);
        mSubmitTv.setTextColor(0xffa7a7a7);
    }

    private void setCanSubmitStyle() {
        mSubmitTv.getDelegate().setBackgroundColor(0xfff7de24);
        mSubmitTv.setTextColor(getContext().getResources().getColor(R.color.text_color_000000));
    }
}
