/*
 * Runs a poster editing screen that either starts from a blank PosterBean or fills its form from
 * one passed in the launching Intent. Each field is edited through a dialog, a time picker or a
 * child activity, and onActivityResult writes the returned value into mEditPost and the matching
 * view while editChange marks the poster dirty. On leaving, exitCheckSave uses that flag to offer
 * a local draft save through EditPosterDb or a plain exit. Publishing validates the bean, uploads
 * a local cover file first if there is one, then sends a create or edit request whose reply
 * arrives in handleMessage. An EventBus subscription, registered in onCreate and removed in
 * onDestroy, keeps the chosen organizer in step with edits or deletions made elsewhere.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.UploadImageTask;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.adapter.PosterTabAdapter;
import com.mirivel.wowo.android.poster.bean.EditMedia;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.store.EditPosterDb;
import com.mirivel.wowo.android.utils.MapUtil;
import com.mirivel.wowo.bean.CheckSchoolBean;
import com.mirivel.wowo.chat.AddressComponents;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.richeditor.RichEditor;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.mdeia.MediaUtil;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.ext.TimeSelector;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.home.SelectSchoolActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 海报编辑
 */
public class PosterEditActivity extends BaseNetActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    /**
     * Request codes that tell onActivityResult which child activity returned; the cost editor's
     * result is matched by a literal code in that switch instead of a constant from this list.
     */
    private static final int VIDEO_RECORD = 100;
    private static final int VIDEO_SELECT = 102;
    private static final int SCHOOL_SELECT = 103;
    private static final int TYPE_SELECT = 104;
    private static final int ORGANIZER_TYPE = 105;
    private static final int EDIT_CONTENT = 106;
    private static final int SELECT_COVER = 107;
    private static final int SELECT_LOBRARY = 108;
    private static final int SELECT_LOC = 109;

    /**
     * Date pattern used only when binding the start and end labels of an existing poster in
     * initView; times picked later are formatted by PosterTabAdapter.formatTime instead.
     */
    public static final String POSTER_FORMAT = "MM/dd HH:mm";

    private ImageView mBackIv;
    private ImageView mBackgroundIv;
    private TextView mTitleTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mLocTv;
    private TextView mPriceTv;
    private RichEditor mRichEditor;
    private TextView mSaveTv;
    private TextView mPubTv;
    private ImageView mOrganizerIv;
    private TextView mOrganizerTv;
    private TextView mTypeTv;
    private TextView mSchoolTv;
    /**
     * The poster being edited. Every picker writes into this bean, and the same bean is saved as a
     * draft, validated in attemptSend and sent to the server.
     */
    private PosterBean mEditPost;
    /**
     * Holds the most recent exit confirmation dialog, so the draft prompt is not opened a second
     * time while it is still showing.
     */
    private BaseStyleDialog mTipDialog;
    private View mTopBar;
    private TextView mLocAddressTv;
    /**
     * Hint shown over an empty cover; showBackgroadIv hides it once an image is loaded.
     */
    private View mAddCoverTip;
    /**
     * Set by editChange whenever the user changes a field. exitCheckSave prompts only when it is
     * true, and save resets it to false.
     */
    boolean mChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and setContentView run.
        super.setFullscreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_edit);
        // With a PosterBean extra the screen edits an existing or draft poster; fitPoiInfo4Edit
        // runs before any view reads the bean, which matters because mPoiInfo is later handed to
        // the location picker.
        if (getIntent().hasExtra("PosterBean")) {
            mEditPost = (PosterBean) getIntent().getSerializableExtra("PosterBean");
            mEditPost.fitPoiInfo4Edit();
        } else {
            // Without the extra a blank bean starts a new poster.
            mEditPost = new PosterBean();
        }
        mTopBar = findViewById(R.id.top_control);
        mTopBar.setOnClickListener(this);
        adjustTopLayoutParams(mTopBar);
        initView();
        // Pairs with unregister in onDestroy; events arrive on the main thread in onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        String organizerId = mEditPost.getOrganizerId();
        if (organizerId != null) {
            if ("del_organizer".equals(event.action)) {
                if (organizerId.equals(((OrganizerBean) event.obj).getId())) {
                    mEditPost.setOrganizer(null);
                    bindOrganizer();
                }
            }
            if ("edit_organizer".equals(event.action)) {
                OrganizerBean bean = (OrganizerBean) event.obj;
                if (organizerId.equals(bean.getId())) {
                    mEditPost.setOrganizer(bean);
                    bindOrganizer();
                }
            }
        }
    }

    /**
     * Looks up the views, sends their clicks to onClick, binds whatever mEditPost already holds,
     * and then attaches the title watcher.
     */
    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        mSaveTv = findViewById(R.id.save_tv);
        mPubTv = findViewById(R.id.pub_tv);
        mPubTv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mTitleTv = findViewById(R.id.title_tv);
        mStartTimeTv = findViewById(R.id.start_time_tv);
        mEndTimeTv = findViewById(R.id.end_time_tv);
        mLocTv = findViewById(R.id.loc_tv);
        mLocAddressTv = findViewById(R.id.loc_address_tv);
        mPriceTv = findViewById(R.id.price_tv);
        mRichEditor = findViewById(R.id.content_ed);
        // The rich editor is read-only on this screen: text is edited in PosterEditTextActivity,
        // and input is switched on only briefly while uploaded images are inserted.
        mRichEditor.setFocusable(false);
        mRichEditor.setInputEnabled(false);
        mAddCoverTip = findViewById(R.id.add_cover_tip);
        mRichEditor.setPadding(20, 20, 20, 20);
        findViewById(R.id.edit_text).setOnClickListener(this);
        findViewById(R.id.edit_photo).setOnClickListener(this);
        findViewById(R.id.edit_camera).setOnClickListener(this);
        findViewById(R.id.type_ll).setOnClickListener(this);
        findViewById(R.id.school_ll).setOnClickListener(this);
        mBackgroundIv = findViewById(R.id.background_iv);
        mBackgroundIv.setOnClickListener(this);
        mOrganizerTv = findViewById(R.id.dponsor_tv);
        mOrganizerIv = findViewById(R.id.dponsor_iv);
        mTypeTv = findViewById(R.id.type_tv);
        mSchoolTv = findViewById(R.id.school_tv);
        mBackIv = findViewById(R.id.back_iv);
        findViewById(R.id.select_organizer).setOnClickListener(this);
        findViewById(R.id.price_ll).setOnClickListener(this);
        findViewById(R.id.loc_fl).setOnClickListener(this);
        findViewById(R.id.time_ll).setOnClickListener(this);
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        ((NestedScrollView) findViewById(R.id.scroll_view)).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The top bar fades to white as the page scrolls over the cover area, where max is the
            // cover height minus the bar height. For example, with max = 600px, scrollY = 300
            // gives alpha (300 / 600) * 255 = 127, a half-opaque bar; at 600 or more the bar turns
            // fully white and the back icon switches to the dark version.
            int max = getBgHeight() - mTopBar.getHeight();
            if (scrollY >= max) {
                mBackIv.setImageResource(R.drawable.ic_back_black);
                mTopBar.setBackgroundColor(Color.WHITE);
            } else {
                mBackIv.setImageResource(R.drawable.ic_back_while);
                mTopBar.setBackgroundColor(Color.argb((int) ((float) scrollY / max * 255), 255, 255, 255));
            }
        });

        String poster = mEditPost.getPoster();
        if (!TextUtil.isEmpty(poster)) {
            showBackgroadIv(poster);
        }
        if (!TextUtil.isEmpty(mEditPost.getTitle())) {
            mTitleTv.setText(mEditPost.getTitle());
        }
        // A time of zero means "not set" throughout, which matches the zero check in
        // checkValidity(long).
        if (mEditPost.getEndTime() != 0) {
            mEndTimeTv.setText(TimeUtil.formatTime(POSTER_FORMAT, new Date(mEditPost.getEndTime())));
        }
        if (mEditPost.getBeginTime() != 0) {
            mStartTimeTv.setText(TimeUtil.formatTime(POSTER_FORMAT, new Date(mEditPost.getBeginTime())));
        }
        // Online posters show the fixed online label, and only offline ones show the location name
        // and address line.
        if (mEditPost.isOnline()) {
            mLocTv.setText("线上活动");
        } else {
            if (!TextUtil.isEmpty(mEditPost.getLocation())) {
                mLocTv.setText(mEditPost.getLocation());
            }
            ViewUtils.setTextWithVisible(mLocAddressTv, mEditPost.getLocationAddress());
        }
        if (!TextUtil.isEmpty(mEditPost.getClassify())) {
            mTypeTv.setText(mEditPost.getClassify());
        }
        if (!TextUtils.isEmpty(mEditPost.getCost())) {
            mPriceTv.setText(mEditPost.getCostString());
        }
        // The organizer is shown only when both its name and id are present, the same pair that
        // attemptSend requires.
        if (!TextUtil.isEmpty(mEditPost.getOrganizerName()) && !TextUtil.isEmpty(mEditPost.getOrganizerId())) {
            mOrganizerTv.setText(mEditPost.getOrganizerName());
            ImageLoaderUtil.displayImage(this, mEditPost.getOrganizerAvatar(), mOrganizerIv);
        }
        if (!TextUtils.isEmpty(mEditPost.getSchoolName())) {
            mSchoolTv.setText(mEditPost.getSchoolName());
        }
        if (!TextUtil.isEmpty(mEditPost.getContent())) {
            mRichEditor.setHtml(mEditPost.getContent());
        }
        // Every text change writes the trimmed title into the bean and marks the poster changed.
        // The watcher is added after the initial setText calls, so binding an existing title does
        // not count as a change.
        mTitleTv.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEditPost.setTitle(ViewUtils.getTrimText4TextView(mTitleTv));
                editChange();
            }
        });

        // For an isEdit poster the draft button is hidden and the publish button is relabelled,
        // and doPostData then sends an edit request rather than a create request.
        if (mEditPost.isEdit()) {
            mSaveTv.setVisibility(View.GONE);
            mPubTv.setText("保存");
        }
    }

    private void editChange() {
        mChange = true;
    }

    /**
     * Loads the chosen cover, whether a picked photo path or a library result, at 300dp high and
     * two thirds of the screen width; on a 1080px-wide screen the width is 720px. It also hides
     * the add-cover hint.
     */
    private void showBackgroadIv(String poster) {
        int h = DisplayUtil.dip2px(this, 300);
        int w = (int) (DisplayUtil.getScreenWidth(this) / 1.5);

        ImageLoaderUtil.displayImage(Glide.with(this), poster, mBackgroundIv, h, w);
        mAddCoverTip.setVisibility(View.GONE);
    }

    /**
     * Cover area height of 384dp converted to pixels; the scroll listener subtracts the top bar
     * height from it to get the fade distance.
     */
    private int getBgHeight() {
        return DisplayUtil.dip2px(getContext(), 384);
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // poster published
            case RequestAction.REQ_PUSH_POSTER:
                ToastUtil.refreshToast("活动提交成功");
                if (mEditPost.isDraft()) {
                    // The published draft is deleted so it no longer appears among the local
                    // drafts.
                    EditPosterDb.getLiteDB().delete(mEditPost);
                    new EventMessage(EventActions.EVENT_ACTION_PUBLISH).post();
                    finish();
                } else if (mEditPost.isCopyEdit()) {
                    new EventMessage(EventActions.EVENT_ACTION_PUBLISH).post();
                    finish();
                } else {
                    ActivityUtils.startActivity(this, MyPosterTabActivity.class, true);
                }
                break;
            // poster edited
            case RequestAction.REQ_DO_EDIT_POSTER:
                ToastUtil.refreshToast("活动修改成功");
                new EventMessage(EventActions.EVENT_ACTION_PUBLISH).post();
                finish();
                break;
        }
    }

    @Override
    protected Object parseJson(int requestCode, String json) {
        return json;
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }


    /**
     * Opens a blank editor; the overload below passes a bean under the "PosterBean" extra that
     * onCreate reads.
     */
    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, PosterEditActivity.class);
    }

    public static void toNative(Context context, PosterBean bean) {
        ActivityUtils.startActivity(context, PosterEditActivity.class, "PosterBean", bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_tv:
                attemptSend();
                break;
            case R.id.save_tv:
                // initView already hides this button for isEdit posters; the check also keeps a
                // published poster from being stored as a local draft.
                if (!mEditPost.isEdit()) {
                    save(false);
                }
                break;
            case R.id.back_iv:
                exitCheckSave();
                break;
            case R.id.background_iv:
                // Chooses the cover source: the poster library returns under SELECT_LOBRARY, and
                // the photo picker, limited to one photo with the camera shown, returns under
                // SELECT_COVER.
                BottomSelectDialog.newInstance(this, "海报模板", "手机相册")
                        .setOnDialogItemClick((dialog, pos, contents) -> {
                            dialog.dismiss();
                            switch (contents) {
                                case "海报模板":
                                    PosterLibraryActivity.toNativeForResult(this, SELECT_LOBRARY);
                                    break;
                                case "手机相册":
                                    PhotoPicker.builder()
                                            .setPhotoCount(1)
                                            .setShowCamera(true)
                                            .setShowGif(false)
                                            .setSelected(new ArrayList<>())
                                            .setPreviewEnabled(true)
                                            .start(this, SELECT_COVER);
                                    break;
                            }
                        }).show();
                break;
            case R.id.edit_text:
                PosterEditTextActivity.toNative(this, mRichEditor.getHtml(), EDIT_CONTENT);
                break;
            case R.id.edit_photo:
                toPickPhoto();
                break;
            case R.id.edit_camera:
                toVideoActivity();
                break;
            case R.id.type_ll:
                PosterEditTypeActivity.toNativeForResult(this, TYPE_SELECT, mEditPost.getClassify());
                break;
            case R.id.school_ll:
                startActivityForResult(new Intent(this, SelectSchoolActivity.class), SCHOOL_SELECT);
                break;
            case R.id.select_organizer:
                SelectOrganizerActivity.toNativeForResult(this, ORGANIZER_TYPE);
                break;
            case R.id.price_ll:
                // Choosing free stores cost "0" at once and shows its text. Choosing paid opens
                // the cost editor after a 500 ms delay posted to mHandler, and its result is read
                // under the literal request code in onActivityResult.
                BottomSelectDialog.newInstance(this, "免费", "收费")
                        .setOnDialogItemClick((dialog, pos, contents) -> {
                            dialog.dismiss();
                            switch (contents) {
                                case "免费":
                                    editChange();
                                    mEditPost.setCost("0");
                                    mPriceTv.setText(mEditPost.getCostString());
                                    break;
                                case "收费":
                                    mHandler.postDelayed(() -> {
                                        PosterEditCostActivity.toNativeForResult(this);
                                    }, 500);
                                    break;
                            }
                        }).show();
                break;
            case R.id.loc_fl:
                // These locals are compile-time constants, which is why the switch below can use
                // them as case labels.
                final String online = "线上活动";
                final String offline = "线下活动";
                BottomSelectDialog.newInstance(this, online, offline)
                        .setOnDialogItemClick((dialog, pos, contents) -> {
                            dialog.dismiss();
                            switch (contents) {
                                case online:
                                    // Choosing online sets the online flag, stores the label text
                                    // as the address and hides the address line. Choosing offline
                                    // opens the location picker with the current cover and the
                                    // previous POI, and its result returns under SELECT_LOC.
                                    mEditPost.setOnline("1");
                                    mEditPost.setLocationAddress(contents);
                                    mLocTv.setText(contents);
                                    mLocAddressTv.setText("");
                                    mLocAddressTv.setVisibility(View.GONE);
                                    break;
                                case offline:
                                    PosterSelectLocActivity.toNative(this, mEditPost.getPoster(), mEditPost.mPoiInfo, SELECT_LOC);
                                    break;
                            }
                        }).show();
                break;
            case R.id.start_time_tv:
                // The start picker ranges from midnight today up to the bound given by
                // getEndDate(true); once a start is picked, inputTime goes straight on to the end
                // picker.
                inputTime(mStartTimeTv, "请选择开始时间", getStartDate(true), getEndDate(true), true);
                break;
            case R.id.end_time_tv:
                // An end time needs a start time first, so without one the start picker opens
                // instead and then chains on to the end picker.
                if (mEditPost.getBeginTime() == 0) {
                    mStartTimeTv.performClick();
                } else {
                    inputTime(mEndTimeTv, "请选择结束时间", getStartDate(false), getEndDate(false), false);
                }
                break;
            case R.id.time_ll:
                // Tapping the time row goes through the end label's click, so a missing start time
                // is handled the same way.
                mEndTimeTv.performClick();
                break;
        }
    }

    /**
     * The editor HTML is copied into the bean first so that isEditEdValue judges the current
     * content. A prompt appears only when the poster is dirty and isEditEdValue is true. For an
     * isEdit poster the user can confirm leaving or stay. For a new or draft poster the user can
     * save a draft and close, or close without saving. Neither dialog can be closed by touching
     * outside it or by the back key.
     */
    private void exitCheckSave() {
        mEditPost.setContent(mRichEditor.getHtml());
        if (mChange && mEditPost.isEditEdValue()) {
            if (mEditPost.isEdit()) {
                mTipDialog = DialogFactory.createConfirmDialog(this, "提示", "你还未提交本次修改,确认退出?",
                        new DialogFactory.OnConfirmEvent() {
                            @Override
                            public void confirm(BaseStyleDialog mBaseStyleDialog) {
                                mBaseStyleDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void cancel(BaseStyleDialog mBaseStyleDialog) {
                                mBaseStyleDialog.dismiss();
                            }
                        }).setConfirmBtnText("退出").setCanceledOnTouchOut(false)
                        .setONKeyListener(DisableBackKeyListener.newInstance()).show2();
            } else {
                // Skips building a new dialog while the previous one is still showing, for example
                // after repeated back presses.
                if (mTipDialog == null || !mTipDialog.isShowing()) {
                    mTipDialog = DialogFactory.createConfirmDialog(this, "提示", "是否保存到草稿?",
                            new DialogFactory.OnConfirmEvent() {
                                @Override
                                public void confirm(BaseStyleDialog mBaseStyleDialog) {
                                    mBaseStyleDialog.dismiss();
                                    save(true);
                                    finish();
                                }

                                @Override
                                public void cancel(BaseStyleDialog mBaseStyleDialog) {
                                    mBaseStyleDialog.dismiss();
                                    finish();
                                }
                            }).setConfirmBtnText("保存").setCanceledOnTouchOut(false)
                            .setONKeyListener(DisableBackKeyListener.newInstance()).show2();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitCheckSave();
    }

    /**
     * Stores the poster locally as a draft with state "100", after syncing the content HTML.
     * mChange is cleared whatever the result, so a later exit will not prompt again unless
     * something changes.
     */
    private void save(boolean isExit) {
        String html = mRichEditor.getHtml();
        mEditPost.setContent(html);
        mEditPost.setState("100");
        long id = EditPosterDb.save(mEditPost);
        // This notifies subscribers of the EDIT_POSTER event after each save attempt.
        new EventMessage(EventActions.EDIT_POSTER).post();
        // A returned id of -1 selects the failure text; any other id reports success.
        ToastUtil.refreshToast("保存" + (id == -1 ? "失败" : "成功"));
        mChange = false;
    }

    /**
     * Shows the tip and returns false for an empty string; the long overload below does the same
     * for zero. attemptSend stops at the first failing field, so only one tip shows at a time.
     */
    private boolean checkValidity(String input, String tip) {
        if (TextUtil.isEmpty(input)) {
            ToastUtil.refreshToast(tip);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkValidity(long input, String tip) {
        if (input == 0) {
            ToastUtil.refreshToast(tip);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fields are checked in this order: cover, title, start, end, start not after end, location
     * (offline only), type, cost and organizer. After that the content is synced, and the poster
     * is either uploaded first or sent directly.
     */
    private void attemptSend() {
        LogUtils.v(TAG, "getHtml:" + mRichEditor.getHtml());
        if (!checkValidity(mEditPost.getPoster(), "请添加活动海报图片")) {
            return;
        }
        if (!checkValidity(mEditPost.getTitle(), "请输入活动名称")) {
            return;
        }
        if (!checkValidity(mEditPost.getBeginTime(), "请输入活动开始时间")) {
            return;
        }
        if (!checkValidity(mEditPost.getEndTime(), "请输入活动结束时间")) {
            return;
        }
        // Only a start strictly later than the end is rejected, so equal start and end times pass.
        if (mEditPost.getBeginTime() > mEditPost.getEndTime()) {
            ToastUtil.refreshToast("活动起始时间必须小于结束时间");
            return;
        }
        if (!mEditPost.isOnline()) {
            // An offline poster needs non-zero latitude and longitude plus an address, all of
            // which come from the SELECT_LOC geocoding step.
            if (mEditPost.getLatitude() == 0 || mEditPost.getLongitude() == 0 || TextUtil.isEmpty(mEditPost.getLocationAddress())) {
                ToastUtil.refreshToast("请选择位置地址");
                return;
            }
        }
        if (!checkValidity(mEditPost.getClassify(), "请选择活动类型")) {
            return;
        }
        // Only null is rejected, so the "0" stored by the free option passes.
        if (mEditPost.getCost() == null) {
            ToastUtil.refreshToast("请输入活动费用");
            return;
        }
        if (TextUtils.isEmpty(mEditPost.getOrganizerId()) || TextUtils.isEmpty(mEditPost.getOrganizerName())) {
            ToastUtil.refreshToast("请选择主办方");
            return;
        }
        String html = mRichEditor.getHtml();
        mEditPost.setContent(html);
        String poster = mEditPost.getPoster();
        // a local poster file has to be uploaded before the poster is submitted
        if (new File(poster).exists()) {
            // The request is sent only when the upload result is non-empty, and the uploaded
            // result replaces the local path first. After that the poster is no longer a local
            // file, so a later send skips the upload. If the upload fails, onProgress shows a
            // toast and nothing is submitted.
            UploadImageTask.uploadImages(this, Collections.singletonList(poster), 1, new UploadImageTask.IAsyncTask() {
                @Override
                public void onPreExecute(AsyncTask task) {
                    PosterEditActivity.this.showDialog();
                }

                @Override
                public void onProgress(AsyncTask task, int index, boolean success, Exception e) {
                    if (!success) {
                        // The failure toast is routed through mHandler rather than shown directly
                        // from the callback.
                        mHandler.post(() -> ToastUtil.refreshToast("图片上传失败,请重试"));
                    }
                }

                @Override
                public void onPostExecute(AsyncTask task, ArrayList<String> result) {
                    PosterEditActivity.this.dismissDialog();
                    if (!Utils.isEmpty(result)) {
                        mEditPost.setPoster(result.get(0));
                        editChange();
                        doPostData();
                    }
                }
            });
        } else {
            doPostData();
        }
    }

    /**
     * isEdit chooses between the edit request and the create request, and the reply is handled in
     * handleMessage.
     */
    private void doPostData() {
        doHttpRequest(mEditPost.isEdit() ? RequestManage.newEditPosterReq(this, mEditPost)
                : RequestManage.newPullPosterReq(this, mEditPost));
    }


    /**
     * Opens the multi-photo picker with up to 9 photos. Its result is caught by
     * PhotoPickUtils.onActivityResult at the end of onActivityResult, where the photos are
     * uploaded and inserted into the editor.
     */
    private void toPickPhoto() {
        PhotoPickUtils.startPick(this, new ArrayList<>(), 9, true);
    }

    /**
     * Only shows a toast; the permission-granted callback for code 226 also lands here.
     */
    private void toVideoActivity() {
        ToastUtil.refreshToast("功能暂未开放");
    }

    /**
     * The gallery option opens a video pick under VIDEO_SELECT, and the other option takes no
     * action.
     */
    private void onVideoSourceSelected(BottomSelectDialog dialog, int pos, String contents) {
        dialog.dismiss();
        switch (contents) {
            case "相册":
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, VIDEO_SELECT);
                break;
            case "拍摄":
                break;
        }
    }

    /**
     * With current true it returns midnight today, so the start picker cannot go back to an
     * earlier day; at 15:42 the lower bound is 00:00 of that same day. With current false it
     * returns the chosen start time, or now if none is set. The yyyy-MM-dd HH:mm text is what
     * TimeSelector receives as its bounds.
     */
    private String getStartDate(boolean current) {
        Date startDate;
        if (current) {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startDate = calendar.getTime();
        } else {
            long start = mEditPost.getBeginTime();
            if (start == 0) {
                startDate = new Date();
            } else {
                startDate = new Date(start);
            }
        }
        return TimeUtil.formatTime("yyyy-MM-dd HH:mm", startDate);
    }

    /**
     * The upper bound comes from TimeUtil.getNextYearEndDataTime. Once a start time exists, the
     * end picker passes that start time in as the base.
     */
    private String getEndDate(boolean current) {
        return TimeUtil.formatTime("yyyy-MM-dd HH:mm", current || mEditPost.getBeginTime() == 0 ?
                TimeUtil.getNextYearEndDataTime() :
                TimeUtil.getNextYearEndDataTime(mEditPost.getBeginTime()));
    }

    /**
     * On confirm, the picked millis go into the start or end field, the poster is marked changed
     * and the label is updated. After a start is picked, the end label is clicked, and because the
     * begin time is now non-zero it opens the end picker, bounded from that start.
     */
    private void inputTime(TextView tv, String title, String start, String end, boolean isStartTime) {
        TimeSelector timeSelector = new TimeSelector(this, start, end, data -> {
            if (isStartTime) {
                editChange();
                mEditPost.setBeginTime(data.getTime());
            } else {
                editChange();
                mEditPost.setEndTime(data.getTime());
            }
            tv.setText(PosterTabAdapter.formatTime(data.getTime()));
            if (isStartTime) {
                mEndTimeTv.performClick();
            }
        });
        timeSelector.setTitle(title);
        timeSelector.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch applies results only when resultCode is RESULT_OK, while PhotoPickUtils below
        // is handed every result whatever its code.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VIDEO_SELECT:
                    EditMedia video = MediaUtil.getVideoFile(this, data);
                    if (video != null) {
                        LogUtils.v(TAG, "添加视频");
                    }
                    break;
                case VIDEO_RECORD:
                    String videoFile = data.getStringExtra("videoPath");
                    String coverImg = data.getStringExtra("coverPath");
                    long duration = data.getLongExtra("duration", 0);
                    LogUtils.v(TAG, "添加视频");
                    break;
                case SCHOOL_SELECT:
                    // A null selection leaves the school unchanged.
                    CheckSchoolBean checkSchoolBean = SelectSchoolActivity.getSelectSchool(data);
                    if (checkSchoolBean != null) {
                        editChange();
                        mEditPost.setSchoolId(checkSchoolBean.getSchoolId());
                        mEditPost.setSchoolName(checkSchoolBean.getSchoolName());
                        mSchoolTv.setText(mEditPost.getSchoolName());
                    }
                    break;
                case TYPE_SELECT:
                    editChange();
                    mEditPost.setClassify(PosterEditTypeActivity.getSelect(data));
                    mTypeTv.setText(mEditPost.getClassify());
                    break;
                case ORGANIZER_TYPE:
                    OrganizerBean organizer = SelectOrganizerActivity.getOrganizerFromResult(data);
                    editChange();
                    mEditPost.setOrganizer(organizer);
                    bindOrganizer();
                    break;
                case EDIT_CONTENT:
                    String html = PosterEditTextActivity.getResultHtml(data);
                    editChange();
                    // Replaces the whole editor content. The bean's content is synced later, in
                    // save, exitCheckSave or attemptSend.
                    mRichEditor.setHtml(html);
                    break;
                case SELECT_COVER:
                    if (data != null) {
                        ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (!Utils.isEmpty(photos)) {
                            editChange();
                            mEditPost.setPoster(photos.get(0));
                            showBackgroadIv(photos.get(0));
                        }
                    }
                    break;
                case SELECT_LOBRARY:
                    // A null library result leaves the cover unchanged.
                    String result = PosterLibraryActivity.getResult(data);
                    if (result != null) {
                        editChange();
                        mEditPost.setPoster(result);
                        showBackgroadIv(result);
                    }
                    break;
                case SELECT_LOC:
                    // The picked POI is geocoded with MapUtil.cloudgc in the background while a
                    // progress dialog shows. Only a valid response with address components updates
                    // the bean through setLocInfo and refreshes the labels; anything else asks the
                    // user to choose the address again.
                    PoiInfo poiInfo = PosterSelectLocActivity.getPoiInfo(data);
                    new AsyncTask<Void, Void, AddressComponents>() {
                        @Override
                        protected void onPreExecute() {
                            showDialog();
                        }

                        @Override
                        protected AddressComponents doInBackground(Void... aVoid) {
                            return MapUtil.cloudgc(poiInfo.uid, poiInfo.city);
                        }

                        @Override
                        protected void onPostExecute(AddressComponents addressComponent) {
                            dismissDialog();
                            if (addressComponent != null && addressComponent.isValid() && addressComponent.getAddressComponent() != null) {
                                AddressComponents.ResultBean.AddressComponentsBean entity = addressComponent.getAddressComponent();
                                editChange();
                                mEditPost.setLocInfo(poiInfo, entity);
                                mLocTv.setText(poiInfo.name);
                                ViewUtils.setTextWithVisible(mLocAddressTv, poiInfo.address);
                            } else {
                                ToastUtil.refreshToast("请重新选择活动地址");
                            }
                        }
                    }.execute();
                    break;
                // result of the cost editor
                case 18417:
                    String result01 = PosterEditCostActivity.getResult(requestCode, resultCode, data);
                    editChange();
                    mEditPost.setCost(result01);
                    mPriceTv.setText(mEditPost.getCostString());
                    break;
            }
        }
        // Handles results from toPickPhoto: each picked photo is uploaded, then every uploaded
        // result is inserted into the editor in order.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> result, boolean isOriginal) {
                UploadImageTask.uploadImages(getContext(), result, 1, new UploadImageTask.IAsyncTask() {
                    @Override
                    public void onPreExecute(AsyncTask task) {
                        showDialog();
                    }

                    @Override
                    public void onProgress(AsyncTask task, int index, boolean success, Exception e) {
                        if (!success) {
                            // The index is shown exactly as the callback reports it.
                            mHandler.post(() -> ToastUtil.refreshToast("第" + index + "张图片上传失败"));
                        }
                    }

                    @Override
                    public void onPostExecute(AsyncTask task, ArrayList<String> result) {
                        LogUtils.v(TAG, "onPostExecute:" + result);
                        dismissDialog();
                        if (!Utils.isEmpty(result)) {
                            // Input is enabled only for the inserts, then disabled again and focus
                            // cleared, so the editor returns to its read-only state.
                            mRichEditor.focusEditor();
                            mRichEditor.setInputEnabled(true);
                            for (String url : result) {
                                mRichEditor.insertImage(url, "desc");
                            }
                            editChange();
                            mRichEditor.setInputEnabled(false);
                            mRichEditor.setFocusable(false);
                            mRichEditor.clearFocus();
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the organizer name and avatar from the bean; it is called after a selection and
     * after organizer events.
     */
    private void bindOrganizer() {
        mOrganizerTv.setText(mEditPost.getOrganizerName());
        ImageLoaderUtil.displayImage(this, mEditPost.getOrganizerAvatar(), mOrganizerIv);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Only request code 226 is handled; a grant leads to toVideoActivity, and a denial shows
        // the permission tip.
        if (requestCode == 226) {
            toVideoActivity();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 226) {
            ToastUtil.refreshToast(getString(R.string.please_allow_permission,
                    "相机、录音和存储"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so no events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
