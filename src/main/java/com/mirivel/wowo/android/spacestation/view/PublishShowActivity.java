/*
 * Runs the screen where a user writes a post (text plus images, a video, links, files and linked
 * topics, or a multi-text body instead) and then publishes it, edits an existing one, forwards a
 * link or reopens a draft. onCreate reads the mode and extras into one PublishShowBean, mEditData,
 * which calls onDataChange whenever it changes so the publish button and add menus stay in step.
 * attemptPublish checks the bean, uploads local media through an upload task, and that task's
 * onPostExecute calls publishShow to send a create or update request. handleMessage then reports
 * the result and closes the screen. Backing out with changes goes through confirmExit, which can
 * save a draft through PublishDraftDao.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IChangeObservable;
import com.mirivel.wowo.android.callback.IUploadMediaTask;
import com.mirivel.wowo.android.callback.UploadMediaListTask;
import com.mirivel.wowo.android.callback.UploadMultiTextMediaListTask;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.ext.multitext.MElementEditHelp;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.spacestation.adapter.SelectExtAdapter;
import com.mirivel.wowo.android.spacestation.adapter.SelectImgExtAdapter;
import com.mirivel.wowo.android.spacestation.adapter.SortMultiTextHolder;
import com.mirivel.wowo.android.spacestation.adapter.WithTopicHolder;
import com.mirivel.wowo.android.spacestation.bean.PublishConfig;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.db.PublishDraftDao;
import com.mirivel.wowo.android.spacestation.utils.HtmlParser;
import com.mirivel.wowo.libaray.KeyboardChangeListener;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.entity.Video;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.FlowLayout;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.dialog.LoadingDialog;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.media.PhotoEditSelectActivity;
import com.mirivel.wowo.view.media.VideoCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：发布 <br/>
 */
public class PublishShowActivity extends BaseNetActivity implements View.OnClickListener, EasyPermission.PermissionCallback, IChangeObservable,
        SelectExtAdapter.OnEvent, IUploadMediaTask, SelectImgExtAdapter.OnImageAdapterEvent, IMessageEvent {

    /**
     * 新建媒体
     */
    public static final int MODE_CREATE_NEW = 0;

    /**
     * 媒体编辑
     */
    public static final int MODE_EDIT = 1;

    /**
     * 转发媒体
     */
    public static final int MODE_FORWARD_LINK = 2;

    /**
     * 空间选择
     */
    public static final int MODE_CREATE_APPOINTED_SPACE = 3;

    /**
     * 草稿编辑
     */
    public static final int MODE_DRAFT_EDIT = 4;

    /**
     * 参与话题
     */
    public static final int MODE_CREATE_NEW_WITH_TOPIC = 5;

    /**
     * 添加图片数量
     */
    private static final int IMAGE_MAX_COUNT = 9;

    /**
     * Request codes for startActivityForResult. They are all dispatched by the one switch in
     * onActivityResult, together with PhotoPicker.REQUEST_CODE and
     * Common.IMAGE_RESULT_CODE_CAMERA, so a clash between any of them would send a result into the
     * wrong branch.
     */
    private static final int SELECT_SPAC_CODE = 100;
    private static final int SELECT_LINK_CODE = 101;
    private static final int VIDEO_SELECT = 102;
    private static final int SELECT_FILE = 103;
    private static final int MULTI_EDIT_MODE = 104;
    private static final int REQ_EDIT = 105;
    private static final int REQ_VIDEO_EDIT = 106;
    private static final int SELECT_TOPIC_SELECT = 107;

    /**
     * Deep copy of the post as it was when the screen opened, taken only in edit mode. It is
     * handed with the edited bean to LogBuild.publishEdit after an update succeeds. It stays null
     * in other modes or if cloning throws.
     */
    private PublishShowBean mEditBeforeData;
    /**
     * The single working model: every pick, removal and text change is written here, and this bean
     * is what gets uploaded, published, saved as a draft and returned to the caller.
     */
    private PublishShowBean mEditData;

    private TextView mChooseTv;
    private EditText mContentEt;

    /**
     * Vertical list for non-image media (video, link, file). The layout manager is passed to
     * addWithNotify when items are added.
     */
    private RecyclerView mExtRecyclerView;
    private LinearLayoutManager mExtLayoutManager;
    private SelectExtAdapter mExtAdapter;

    /**
     * Three-column image grid, capped at IMAGE_MAX_COUNT entries by its adapter.
     */
    private RecyclerView mImgRecyclerView;
    private SelectImgExtAdapter mImgExtAdapter;

    private TextView mContentLengthTv;
    private TextView mPublishTv;

    /**
     * Set by openCamera before the capture intent starts, and read back in the
     * IMAGE_RESULT_CODE_CAMERA branch of onActivityResult.
     */
    private String mCameraOutPutPath;

    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * 软键盘是否打开
     */
    private boolean mTheSoftKeyBoardOpen = false;

    /**
     * The toggle icon is rotated 180 while the keyboard is open. The second menu row is hidden in
     * that state and shown again when the keyboard closes.
     */
    private ImageView mAddMenuIv;
    private LinearLayout mAddMenuLl2;

    /**
     * Each holder pairs an icon with its row counterpart, so both get the same click listener and
     * the same enabled state.
     */
    private AddMenuHolder mAddImageHolder;
    private AddMenuHolder mAddVideoHolder;
    private AddMenuHolder mAddLinkHolder;
    private AddMenuHolder mAddTopicHolder;

    /**
     * Already-uploaded media the user removed. The list is created on first use in
     * putExtToWaitDelList and handed to OssUploadUtils.delObjectKey only when an update-content
     * response is parsed.
     */
    private ArrayList<ExtMedia> mWaitDelMedia;

    /**
     * 正在编辑的视频位置
     */
    private int mVideoEditPosition = -1;

    /**
     * At most one of each upload task is kept. attemptPublish cancels the previous task before
     * starting another, and cancelUploadImageTask cancels and clears both.
     */
    private UploadMediaListTask mUploadImageTask;
    private UploadMultiTextMediaListTask mUploadMultiMediaTask;

    /**
     * 发布是否成功
     */
    private boolean mHasPublishEd = false;

    private View mMultiEditView;

    /**
     * Taken from the "mode" extra; every isXxxMode helper compares against it.
     */
    private int mMode = MODE_CREATE_NEW;
    /**
     * Length limit used by the counter and by canPublish. It starts at 1000 and is replaced by the
     * server config once that arrives.
     */
    private int mContentLength = 1000;
    /**
     * Preview row for multi-text content; it stays hidden until multi-text data exists.
     */
    private SortMultiTextHolder mSortMultiTextHolder;
    // 是否需要跳转到空间主页
    private boolean mNeedJumpHomePage = false;

    /**
     * 是否保存到草稿箱
     */
    private boolean mIsSaveUpdate = false;
    /**
     * 关键话题实体
     */
    private TopicBean mKeyTopic;

    /**
     * 关联话题,话题标签
     */
    private WithTopicHolder mWithTopicHolder;
    /**
     * 是否开启话题
     */
    private boolean mEnableTopic = AppConfigUtils.get().getAppConfigBean().getSpaceStation().isEnableTopic();

    /**
     * Scrolled to the bottom after a link, file or topic is added, so the new item can be seen.
     */
    private ScrollView mContentScrollview;

    /**
     * 跳转发布页--指定空间
     *
     * @param activity
     */
    public static void toNative(Activity activity, SpaceStationBean station, int requestCode) {
        // Nothing starts when Utils.needLoginAlter returns true. The screen is started for a
        // result, so the caller gets RESULT_OK back after a publish.
        if (!Utils.needLoginAlter(activity)) {
            Intent intent = new Intent(activity, PublishShowActivity.class);
            intent.putExtra("selectSpac", station);
            intent.putExtra("mode", MODE_CREATE_APPOINTED_SPACE);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转发布页
     *
     * @param context
     * @param bean
     * @param mode
     */
    public static void toNative(Context context, PublishShowBean bean, int mode) {
        // The cast requires the context to be an Activity. needJumpHomePage is added only for a
        // plain new post started from HomeActivity; after success handleMessage uses it to open
        // the space home page.
        if (!Utils.needLoginAlter((Activity) context)) {
            Intent intent = new Intent(context, PublishShowActivity.class);
            if (bean != null)
                intent.putExtra("PublishShowBean", bean);
            intent.putExtra("mode", mode);
            if (mode == MODE_CREATE_NEW && (context instanceof HomeActivity)) {
                intent.putExtra("needJumpHomePage", true);
            }
            ActivityUtils.startActivity(context, intent);
        }
    }

    /**
     * 跳转发布页--草稿编辑
     *
     * @param activity
     * @param bean
     */
    public static void toNative4Draft(Activity activity, PublishShowBean bean, int requestCode) {
        // Unlike the other entry points this skips the login check. The caller reads the outcome
        // through isPublishOk and getEditContent, which are filled in finish.
        Intent intent = new Intent(activity, PublishShowActivity.class);
        if (bean != null)
            intent.putExtra("PublishShowBean", bean);
        intent.putExtra("mode", MODE_DRAFT_EDIT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转发布页--参与话题
     *
     * @param context
     * @param keyTopic
     */
    public static void toNative4Topic(Context context, TopicBean keyTopic) {
        // Same Activity precondition as above; this entry always asks for the home-page jump after
        // publishing.
        if (!Utils.needLoginAlter((Activity) context)) {
            Intent intent = new Intent(context, PublishShowActivity.class);
            intent.putExtra("TopicBean", keyTopic);
            intent.putExtra("needJumpHomePage", true);
            intent.putExtra("mode", MODE_CREATE_NEW_WITH_TOPIC);
            ActivityUtils.startActivity(context, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_show);
        // The mode is read first because every isXxxMode check below depends on it.
        mMode = getIntent().getIntExtra("mode", MODE_CREATE_NEW);
        mKeyTopic = (TopicBean) getIntent().getSerializableExtra("TopicBean");
        mNeedJumpHomePage = getIntent().getBooleanExtra("needJumpHomePage", false);

        // Create modes start from an empty bean; edit, forward and draft modes replace it with the
        // bean passed in the intent.
        mEditData = new PublishShowBean();
        if (isEditMode() || isForWardMode() || isDraftEdit()) {
            mEditData = (PublishShowBean) getIntent().getSerializableExtra("PublishShowBean");
            //编辑 关键话题转换处理
            if (isEditMode() && mEditData != null && mEditData.isWithTopMode()) {
                // An edited topic post re-applies its own key topic through setKeyTopicMode, the
                // same call the with-topic block below makes for new topic posts.
                mEditData.setKeyTopicMode(mEditData.getKeyTopic());
            }
            // 编辑媒体备份初始数据
            if (isEditMode() && mEditData != null) {
                try {
                    // Snapshot taken before any change, so later edits to mEditData cannot alter
                    // it. On failure only the stack trace is printed and mEditBeforeData stays
                    // null.
                    mEditBeforeData = (PublishShowBean) mEditData.deepClone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (isSelectSpaceStation()) {
            SpaceStationBean station = (SpaceStationBean) getIntent().getSerializableExtra("selectSpac");
            mEditData.setSelectSpac(station);
        }
        //参与话题联动处理
        if (isWithTopicMode()) {
            //参与话题获取关键话题
            if (mKeyTopic == null && (isDraftEdit() || isEditMode())) {
                // Draft and edit sessions may arrive without a TopicBean extra, so the key topic
                // is recovered from the saved bean.
                mKeyTopic = mEditData.getKeyTopic();
            }
            // Topic mode cannot continue without a key topic, so the screen shows the client error
            // toast and finishes.
            if (mKeyTopic == null) {
                //数据错误
                ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                finish();
            }
            mEditData.setKeyTopicMode(mKeyTopic);
        }
        // From here on, setters on mEditData call back into onDataChange.
        mEditData.setObservable(this);

        // initView has to run after mEditData is settled, because it fills the views from it.
        initView();

        //添加键盘弹出事件监听
        addKeyboardListener(this);
        // Fetches the publish config, which carries the length limit. A cached copy is taken
        // through onCache.
        loadData(RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG);
        // Registers for onMessageEvent, which receives space selections made elsewhere.
        registerEventBus(this);
    }

    @Override
    protected void loadData(int code) {
        super.loadData(code);
        if (code == RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG) {
            doHttpRequest(RequestManage.newGetPublishShowConfigReq(getContext()));
        }
    }

    @Override
    protected boolean onCache(int what, Object obj, String text) {
        if (what == RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG) {
            // A cached config is handed to handleCacheMessage so the limit applies before the
            // network answer arrives. Returning true marks the cache as consumed.
            handleCacheMessage(what, obj, true);
            return true;
        }
        return super.onCache(what, obj, text);
    }

    /**
     * @param context
     */
    public void addKeyboardListener(Activity context) {
        // The callback redraws the menus and records the keyboard state, which the add_menu_iv
        // click reads to decide whether to show or hide the keyboard.
        mKeyboardChangeListener = new KeyboardChangeListener(context).setKeyBoardListener((isShow, keyboardHeight) -> {
            updateKeyBoardView(isShow);
            mTheSoftKeyBoardOpen = isShow;
        });
    }

    private void updateKeyBoardView(boolean isShow) {
        // setMultiTextMode has already hidden every menu, so keyboard changes must not bring them
        // back.
        if (mIsMultiTextMode) {
            return;
        }
        // Each holder shows its compact icon while the keyboard is open and makes it INVISIBLE
        // otherwise.
        mAddImageHolder.onKeyBoardUpdate(isShow);
        mAddVideoHolder.onKeyBoardUpdate(isShow);
        mAddLinkHolder.onKeyBoardUpdate(isShow);
        // The topic holder is updated only when topics are enabled, matching initView, which hides
        // both topic views otherwise.
        if (mEnableTopic) {
            mAddTopicHolder.onKeyBoardUpdate(isShow);
        }
        if (isShow) {
            mAddMenuLl2.setAlpha(0);
            mAddMenuLl2.setVisibility(View.GONE);
            mAddMenuIv.setRotation(180);
        } else {
            mAddMenuLl2.setAlpha(1);
            // Alpha is restored at once, but the row becomes visible only after a 50 ms delay on
            // mHandler.
            mHandler.postDelayed(() -> mAddMenuLl2.setVisibility(View.VISIBLE), 50);
            mAddMenuIv.setRotation(0);
        }
    }

    /**
     * 是否新建模式
     * <br/>
     * 1.选择空间
     * 2.参与话题
     *
     * @return
     */
    private boolean isCreateNewMode() {
        // Only the two "new post" modes count here; the appointed-space mode does not.
        return mMode == MODE_CREATE_NEW || mMode == MODE_CREATE_NEW_WITH_TOPIC;
    }

    /**
     * 是否参与话题模式
     * <p>
     * 1.参与话题
     * 2.编辑话题动态
     * <br/>
     *
     * @return
     */
    public boolean isWithTopicMode() {
        // Edit and draft sessions reuse the plain mode constants, so topic mode is taken from the
        // bean's own flag; for other modes only MODE_CREATE_NEW_WITH_TOPIC counts.
        if (isEditMode() || isDraftEdit()) {
            return mEditData != null && mEditData.isWithTopMode();
        } else {
            return mMode == MODE_CREATE_NEW_WITH_TOPIC;
        }
    }

    private boolean isEditMode() {
        return mMode == MODE_EDIT;
    }

    private boolean isForWardMode() {
        return mMode == MODE_FORWARD_LINK;
    }

    private boolean isSelectSpaceStation() {
        return mMode == MODE_CREATE_APPOINTED_SPACE;
    }

    private boolean isDraftEdit() {
        return mMode == MODE_DRAFT_EDIT;
    }

    @Override
    protected Object parseJson(int what, String json) {
        switch (what) {
            case RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG:
                // Parsed into PublishConfig for handleMessage and the cache path.
                return JSON.parseObject(json, PublishConfig.class);
            case RequestAction.REQ_DO_UPDATE_SPACE_CONTENT:
                // Side effect when the update response arrives: uploaded media the user removed
                // are handed to OssUploadUtils for deletion. The raw JSON is still returned.
                OssUploadUtils.delObjectKey(mWaitDelMedia);
                return json;
            case RequestAction.REQ_GET_SHARE_ACTION:
                return JSON.parseObject(json, ShareBean.class);
            default:
                return json;
        }
    }

    @Override
    protected void onCompleted(int what) {
        super.onCompleted(what);
        // The publish button is enabled again when the publish (DEFAULT_ACTION) or update request
        // completes.
        if (what == RequestBean.DEFAULT_ACTION || what == RequestAction.REQ_DO_UPDATE_SPACE_CONTENT) {
            enablePublishBtn(true);
        }
    }

    /**
     * Set on a successful publish or update, so that onClick ignores further taps on the publish
     * button while the screen closes.
     */
    private boolean mAlreadyPublish = false;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG:
                PublishConfig config = (PublishConfig) msg.obj;
                if (config != null) {
                    // The server limit replaces the default, and the counter is redrawn for the
                    // current text so its color reflects the new limit.
                    mContentLength = config.getContentMaxCount();
                    updateContentLength(mContentEt.getText().toString());
                }
                break;
            // The publish-new response; msg.obj carries the new article id as a String.
            case RequestBean.DEFAULT_ACTION:
                mAlreadyPublish = true;
                dismissDialog();
                ToastUtil.refreshToast(R.string.word_publish_success);
                mHasPublishEd = true;
                String articleId = (String) msg.obj;
                mEditData.setArticleId(articleId);
                // In topic mode the log uses the key topic id; otherwise it uses the selected
                // space id.
                String spaceId = mEditData.isWithTopMode() ? mEditData.getKeyTopic().getId() : mEditData.getSelectSpac().getId();
                LogsHelp.dispatchLog(this, LogBuild.publishShow(!mEditData.isWithTopMode(), spaceId, articleId, mEditData.getWithTopics()));
                // Broadcast so that other screens can refresh their content.
                new EventMessage(EventActions.SPACE_PUBLISH_CONTENT).post();
                // A published draft is removed from the draft store. An id of 0 means it was never
                // stored, so nothing is removed.
                if (isDraftEdit() && mEditData.id != 0L) {
                    //编辑草稿箱并且发布成功
                    PublishDraftDao.remove(mEditData.id);
                }
                // Jumps to the space home page only for non-topic posts started with the jump
                // flag; otherwise RESULT_OK is set. In draft mode, finish overrides that result
                // with its own intent.
                if (mNeedJumpHomePage && !mEditData.isWithTopMode()) {
                    SpaceStationHomeActivity.toNative4Publish(getContext(), mEditData.getSelectSpac().getId(), mEditData.getSelectSpac().isSupportBook());
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case RequestAction.REQ_DO_UPDATE_SPACE_CONTENT:
                // An edit success posts UPDATE_SPACE_CONTENT_INFO with the edited bean and closes
                // without setting a result.
                mAlreadyPublish = true;
                dismissDialog();
                ToastUtil.refreshToast(R.string.word_edit_success);
                mHasPublishEd = true;
                LogsHelp.dispatchLog(this, LogBuild.publishEdit(mEditBeforeData, mEditData));
                new EventMessage(EventActions.UPDATE_SPACE_CONTENT_INFO, mEditData).post();
                finish();
                break;
            // The share response closes the screen; onFailure and onEmpty below close it the same
            // way.
            case RequestAction.REQ_GET_SHARE_ACTION:
                finish();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onFailure(int failureType, String failureMessage, String msg) {
        super.onFailure(failureType, failureMessage, msg);
        if (RequestAction.REQ_GET_SHARE_ACTION == failureType) {
            finish();
        }
    }

    @Override
    protected void onEmpty(int what) {
        super.onEmpty(what);
        if (RequestAction.REQ_GET_SHARE_ACTION == what) {
            finish();
        }
    }

    /**
     * 媒体是否已经发布成功
     *
     * @param data
     * @return
     */
    public static boolean isPublishOk(Intent data) {
        // Reads the flag that finish writes in draft mode; a null intent gives false.
        return data != null && data.getBooleanExtra("isPublishOk", false);
    }

    /**
     * 获取编辑的媒体数据
     *
     * @param data
     * @return
     */
    public static PublishShowBean getEditContent(Intent data) {
        // The "edit" extra exists only when a draft was saved in this session (mIsSaveUpdate), so
        // the result is null otherwise.
        return data != null ? (PublishShowBean) data.getSerializableExtra("edit") : null;
    }

    @Override
    public void finish() {
        // Only draft sessions build a result intent. The observer is cleared first so the bean
        // placed in the intent no longer refers back to this activity.
        if (mEditData != null && isDraftEdit()) {
            mEditData.setObservable(null);
            Intent intent = new Intent();
            intent.putExtra("isPublishOk", mHasPublishEd);
            if (mIsSaveUpdate) {
                intent.putExtra("edit", mEditData);
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * 初始化
     */
    private void initView() {
        mChooseTv = (TextView) findViewById(R.id.choose_tv);

        mContentEt = (EditText) findViewById(R.id.content_et);
        mExtRecyclerView = (RecyclerView) findViewById(R.id.ext_recycler_view);
        mContentLengthTv = (TextView) findViewById(R.id.content_length_tv);

        mPublishTv = (TextView) findViewById(R.id.publish_tv);
        // The button starts disabled; onDataChange enables it whenever canPublish passes.
        enablePublishBtn(false);
        mPublishTv.setOnClickListener(this);

        mMultiEditView = findViewById(R.id.multi_text_tv);
        mMultiEditView.setOnClickListener(this);

        mAddMenuIv = (ImageView) findViewById(R.id.add_menu_iv);
        mAddMenuIv.setOnClickListener(this);
        mAddMenuLl2 = (LinearLayout) findViewById(R.id.add_menu_ll2);
        // Each holder sends both its icon and its row to onClick, where the two ids share one
        // case.
        mAddImageHolder = new AddMenuHolder(R.id.add_image_iv, R.id.add_image_ll).setClickEvent(this);
        mAddVideoHolder = new AddMenuHolder(R.id.add_video_iv, R.id.add_video_ll).setClickEvent(this);
        mAddLinkHolder = new AddMenuHolder(R.id.add_link_iv, R.id.add_link_ll).setClickEvent(this);
        mAddTopicHolder = new AddMenuHolder(R.id.add_topic_iv, R.id.add_topic_ll).setClickEvent(this);
        // With topics disabled, both topic entry views are removed from the layout.
        if (!mEnableTopic) {
            ViewUtils.setViewVisible(mAddTopicHolder.addMenuView, View.GONE);
            ViewUtils.setViewVisible(mAddTopicHolder.addMenuViewV2Ll, View.GONE);
        }

        mExtLayoutManager = new LinearLayoutManager(getContext());
        mExtRecyclerView.setLayoutManager(mExtLayoutManager);
        // The adapters start empty and are filled below for every mode except the create modes.
        mExtAdapter = new SelectExtAdapter(getContext(), null);
        mExtAdapter.setOnEvent(this);
        mExtRecyclerView.setAdapter(mExtAdapter);

        mImgRecyclerView = (RecyclerView) findViewById(R.id.img_recycler_view);
        mImgExtAdapter = new SelectImgExtAdapter(getContext(), null, IMAGE_MAX_COUNT);
        mImgExtAdapter.setOnEvent(this);
        mImgRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mImgRecyclerView.setAdapter(mImgExtAdapter);

        //#话题标签处理
        FlowLayout topicFl = (FlowLayout) findViewById(R.id.topic_fl);
        // The topic tag view shares mEditData, so it renders the same topic list that gets
        // published.
        mWithTopicHolder = new WithTopicHolder(topicFl, mEditData);

        mContentScrollview = (ScrollView) findViewById(R.id.content_scrollview);

        View mSortMultiLl = findViewById(R.id.sort_multi_text_ll);
        mSortMultiLl.setOnClickListener(this);
        mSortMultiTextHolder = new SortMultiTextHolder(mSortMultiLl);
        // Hidden until multi-text content is loaded or comes back from the editor.
        mSortMultiTextHolder.itemView.setVisibility(View.GONE);

        WowoBar wowoBar = (WowoBar) findViewById(R.id.wowobar);
        wowoBar.mReturnIv.setOnClickListener(this);

        // 选择空间处理
        if (mEditData.getSelectSpac() != null) {
            // Shows the space passed in by an edit, forward, draft or appointed-space session.
            mChooseTv.setText(mEditData.getSelectSpac().getName());
        }
        // The space picker stays clickable in draft mode or when no space is set; any other
        // session that arrives with a space keeps it fixed.
        if (isDraftEdit() || mEditData.getSelectSpac() == null) {
            findViewById(R.id.select_spac_ll).setOnClickListener(this);
        }
        //参与话题模式关闭空间选择
        if (isWithTopicMode()) {
            // Topic posts are tied to the key topic, so the space selector is hidden.
            findViewById(R.id.select_spac_ll).setVisibility(View.GONE);
        }

        // Normalizes line endings and copies each text change into mEditData, keeping the counter
        // current.
        mContentEt.addTextChangedListener(new TextWatcherAdapter() {
            // Remembers the last normalized text. setText fires this watcher again, and the check
            // avoids setting the same string a second time.
            String lastText = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //统一换行符
                String contentText = ViewUtils.getText4TextView(mContentEt);
                if (!TextUtil.isEmpty(contentText)) {
                    // "\r\n" is replaced first; replacing "\r" first would turn it into "\n\n".
                    // Example: "a\r\nb\rc" becomes "a\nb\nc".
                    String newStr = contentText.replace("\r\n", "\n").replace("\n\r", "\n").replace("\r", "\n");
                    if (!contentText.equals(newStr)) {
                        if (!newStr.equals(lastText)) {
                            // The nested call sees text that is already normalized, so it does not
                            // call setText again.
                            mContentEt.setText(newStr);
                        }
                        contentText = newStr;
                        lastText = newStr;
                    }
                }
                updateContentLength(contentText);
                mEditData.setContent(contentText);
            }
        });
        if (isCreateNewMode()) {
            enablePublishBtn(false);
        } else {
            // The observer is detached while saved data is loaded into the views, so loading is
            // not counted as a user edit; it is reattached further down. Forward mode keeps it
            // attached.
            if (isEditMode() || isSelectSpaceStation() || isDraftEdit()) {
                mEditData.setObservable(null);
            }
            //设置内容
            String content = mEditData.getContent();
            if (!TextUtil.isEmpty(content)) {
                // setText fires the watcher above, which writes the content back into mEditData;
                // the cursor is then placed at the end.
                mContentEt.setText(content);
                mContentEt.setSelection(mContentEt.length());
                updateContentLength(content);
            }
            if (isEditMode()) {
                wowoBar.setTitleTvText(getString(R.string.space_publish_modify));
                mPublishTv.setText(getString(R.string.space_modify));
            }
            // Saved multi-text puts the screen into multi-text mode and shows the sort preview
            // with the user's name and avatar.
            if (!Utils.isEmpty(mEditData.getMultiText())) {
                setMultiTextMode();
                mSortMultiTextHolder.itemView.setVisibility(View.VISIBLE);
                mSortMultiTextHolder.bindView(Glide.with(getContext()), mEditData.getMultiText(), UserUtils.getUserName(getContext()), UserUtils.getUserAvatar(getContext()));
            }

            // initMediaIndex runs before the media are split into the image list and the non-image
            // list.
            mEditData.initMediaIndex();
            List<ExtMedia> others = mEditData.getImageOrNotImageMedia(false);
            mExtAdapter.reSetAndNotifyDatas(others);
            //解析链接
            if (isDraftEdit()) {
                // Only drafts re-parse links, and only the first link that still needs it.
                attemptParseLink(others);
            }
            mImgExtAdapter.reSetAndNotifyDatas(mEditData.getImageOrNotImageMedia(true));

            mEditData.setObservable(this);

            // Runs onDataChange(2) so the publish button and menus reflect the forwarded link.
            if (isForWardMode()) {
                // 链接转发
                onDataChange(2);
            }

            // Menus and button are refreshed, then mIsChanged is reset so that loading alone does
            // not count as a change. Edit mode keeps publishing disabled until something changes,
            // while draft mode keeps whatever canPublish decided.
            if (isEditMode() || isDraftEdit()) {
                onDataChange(2);
                mIsChanged = false;
                if (isEditMode()) {
                    enablePublishBtn(false);
                }
            }
        }
        // Topic posts replace the title.
        if (isWithTopicMode()) {
            // 设置标题 参与话题
            wowoBar.setTitleTvText("参与话题");
        }
    }

    /**
     * 尝试解析第一个需要解析的链接
     *
     * @param others
     */
    private void attemptParseLink(List<ExtMedia> others) {
        // Stops at the first link whose needParse is set. Its index in others matches the adapter
        // position because others is the list just given to mExtAdapter.
        if (!Utils.isEmpty(others)) {
            for (int i = 0; i < others.size(); i++) {
                ExtMedia ext = others.get(i);
                if (ext.isLink() && ext.needParse) {
                    parseLink(i, ext.getMediaUrl());
                    return;
                }
            }
        }
    }

    /**
     * 更新内容长度
     *
     * @param content
     */
    private void updateContentLength(String content) {
        // The length comes from Utils.calLength2, and null counts as 0. Example: a length of 1005
        // with a limit of 1000 shows "1005/1000" in the first color; 1000 or less shows the second
        // color.
        int length = 0;
        if (content != null) {
            length = Utils.calLength2(content);
        }
        mContentLengthTv.setText(String.format(Locale.getDefault(), "%d/" + mContentLength, length));
        int color = length > mContentLength ? 0xFFFF0F0D : 0xFF8F8F8F;
        mContentLengthTv.setTextColor(color);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_tv:
                // After a successful publish the button does nothing more.
                if (!mAlreadyPublish) {
                    attemptPublish();
                }
                break;
            case R.id.return_iv:
                confirmExit();
                break;
            case R.id.add_menu_iv:// 切换软键盘
                // Toggles the keyboard based on the state recorded by the keyboard listener.
                if (mTheSoftKeyBoardOpen) {
                    hideSoftInput(mContentEt);
                } else {
                    showSoftInput(mContentEt);
                }
                break;
            case R.id.add_image_iv://添加照片
            case R.id.add_image_ll:
                // A selected menu means setMenuEnable disabled it, so the tap is ignored. The
                // video, link and topic cases use the same check.
                if (view.isSelected()) {
                    return;
                }
                selectImageFile();
                break;
            case R.id.add_video_iv://添加视频
            case R.id.add_video_ll:
                if (view.isSelected()) {
                    return;
                }
                PhotoPicker.builder().start2Video(this, false, VIDEO_SELECT);
                break;
            case R.id.add_link_iv://添加链接
            case R.id.add_link_ll:
                if (view.isSelected()) {
                    return;
                }
                IncludeLinkActivity.toNative(getActivity(), SELECT_LINK_CODE);
                break;
            case R.id.select_spac_ll://选择空间
                SelectSpaceActivity.toNative4Result(getActivity(), SELECT_SPAC_CODE);
                break;
            case R.id.multi_text_tv://多媒体按钮
                // The current post is converted into MElements to seed the multi-text editor. Its
                // hash is kept so the result can be checked for changes.
                ArrayList<MElement> elements = MElementEditHelp.toMElementArrayList(mEditData);
                calcMultiTextDataHashCode(elements);
                PublishMultiTextActivity.toNative(this, elements, MULTI_EDIT_MODE);

                break;
            case R.id.sort_multi_text_ll://多媒体排序
                // Reopens the editor with the existing multi-text for reordering, again recording
                // the hash first.
                calcMultiTextDataHashCode(mEditData.getMultiText());
                PublishMultiTextActivity.toNative(this, mEditData.getMultiText(), MULTI_EDIT_MODE);
                break;
            case R.id.add_topic_ll:
            case R.id.add_topic_iv://选择话题
                if (view.isSelected()) {
                    return;
                }
                // Passes the currently linked topics to the picker; the cast requires
                // getWithTopics to return an ArrayList.
                SelectTopicActivity.toNative4Result(this, (ArrayList<TopicBean>) mEditData.getWithTopics(), SELECT_TOPIC_SELECT);
                break;
        }
    }

    /**
     * clickable and selected are opposites: a selected button is the disabled one.
     */
    private void enablePublishBtn(boolean b) {
        mPublishTv.setClickable(b);
        mPublishTv.setSelected(!b);
    }

    /**
     * The snapshot is compared in the MULTI_EDIT_MODE branch of onActivityResult; an empty list
     * leaves the previous value in place.
     */
    private void calcMultiTextDataHashCode(ArrayList<MElement> elements) {
        if (!Utils.isEmpty(elements)) {
            mMultiTextDataHashCode = elements.hashCode();
        }
    }

    /**
     * 选择图片
     */
    private void selectImageFile() {
        // The current selection is passed in, and onPickSuccess removes the old selected images
        // before adding the returned ones, so the picker's result replaces the earlier selection.
        PhotoPicker.builder()
                .setPhotoCount(IMAGE_MAX_COUNT)
                .setShowCamera(true)
                .setShowGif(true)
                .setSelected(mImgExtAdapter.getSelectImage())
                .setPreviewEnabled(true)
                .start(getActivity(), PhotoPicker.REQUEST_CODE);
    }

    /**
     * 打开照相
     */
    private void openCamera() {
        // An empty file is created in the temp dir so the camera has a URI to write to. Its path
        // is kept for the IMAGE_RESULT_CODE_CAMERA branch. A failed create is only printed.
        File file = new File(FileUtils.getTempDir(), FileUtils.getPhotoFileUUIDName());
        mCameraOutPutPath = file.getAbsolutePath();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = FileUtils.getUri(getContext(), file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, Common.IMAGE_RESULT_CODE_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermission, which calls onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Request code 10102 is the only one that opens the camera once granted.
        if (requestCode == 10102) {
            openCamera();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Each denied request code gets its own permission toast; other codes are ignored.
        if (requestCode == 10101) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
        }
        if (requestCode == 10102) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_use_camera)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK before this screen handles them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Everything below runs only for RESULT_OK.
        if (resultCode == RESULT_OK) {

            //处理传入的本地图片文件
            PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
                @Override
                public void onPickSuccess(ArrayList<String> list, boolean imageMeedCompress) {
                    if (!Utils.isEmpty(list)) {
                        ArrayList<ExtMedia> temps = new ArrayList<>();
                        // The previously picked local images are removed from both the adapter and
                        // the bean, so the new list replaces them. Invalid paths are skipped, and
                        // a null mediaUrl marks an image as local.
                        mImgExtAdapter.removeSelectImage();
                        mEditData.removeLocalImage();
                        for (String path : list) {
                            if (FileUtils.checkFileValidity(path)) {
                                ExtMedia extMedia = ExtMedia.genImageExt(path);
                                extMedia.setMediaUrl(null);
                                temps.add(extMedia);
                            }
                        }
                        if (temps.size() != 0) {
                            int oldDataSize = mImgExtAdapter.getDatasSize();
                            mEditData.addData(temps);
                            mImgExtAdapter.addData(temps);
                            // Reaching the cap triggers a full refresh; otherwise only the new
                            // range is inserted. Example: 7 existing plus 2 new makes 9, which is
                            // at least IMAGE_MAX_COUNT, so notifyDataSetChanged runs.
                            if (mImgExtAdapter.getDatasSize() >= IMAGE_MAX_COUNT) {
                                mImgExtAdapter.notifyDataSetChanged();
                            } else {
                                mImgExtAdapter.notifyItemRangeInserted(oldDataSize, temps.size());
                            }
                        }
                        // This flag is passed to the next upload task.
                        mImageMeedCompress = imageMeedCompress;
                    }
                }
            });
            switch (requestCode) {
                case Common.IMAGE_RESULT_CODE_CAMERA://图片 拍照
                    // A photo is added only when the capture file is valid, and it is appended to
                    // the end of the grid.
                    if (FileUtils.checkFileValidity(mCameraOutPutPath)) {
                        ExtMedia extMedia = ExtMedia.genImageExt(mCameraOutPutPath);
                        extMedia.setMediaUrl(null);
                        mImgExtAdapter.addData(extMedia);
                        mImgExtAdapter.notifyItemInserted(mImgExtAdapter.getDatasSize() - 1);
                        mEditData.addData(extMedia);
                    }
                    break;
                case SELECT_SPAC_CODE:
                    SpaceStationBean station = SelectSpaceActivity.getSelect(data);
                    mEditData.setSelectSpac(station);
                    mChooseTv.setText(station.getName());
                    break;
                case SELECT_LINK_CODE:
                    // The link is added first so that parseLink can fill in the title and cover at
                    // its index later. The scroll is delayed 1000 ms.
                    String link = IncludeLinkActivity.getIntentValue(data);
                    if (!TextUtil.isEmpty(link)) {
                        ExtMedia ext = ExtMedia.genLinkExt(link);
                        int index = mExtAdapter.addWithNotify(mExtLayoutManager, ext);
                        parseLink(index, link);
                        mEditData.addData(ext);
                        mHandler.postDelayed(() -> mContentScrollview.fullScroll(View.FOCUS_DOWN), 1000);
                    }
                    break;
                case VIDEO_SELECT:
                    // A local video entry is built from the picker's path, cover, length and size.
                    Video selectVideo = PhotoPicker.getSelectVideo(data);
                    if (selectVideo != null) {
                        ExtMedia ext = new ExtMedia();
                        ext.setCoverPath(selectVideo.getCoverPath());
                        ext.setPath(selectVideo.getPath());
                        ext.setType("video");
                        ext.setLength(selectVideo.getLength());
                        ext.setHeight(selectVideo.getHeight());
                        ext.setWidth(selectVideo.getWidth());
                        mExtAdapter.addWithNotify(mExtLayoutManager, ext);
                        mEditData.addData(ext);
                    }
                    break;
                case SELECT_FILE:
                    // Only the listed extensions are accepted; an invalid path leaves the whole
                    // method early.
                    Uri uri = data.getData();
                    String path = FileUtil.getFilePath(getContext(), uri);
                    if (!FileUtils.checkFileValidity(path)) {
                        return;
                    }
                    File file = new File(path);
                    String name = file.getName();
                    if (Utils.isFormatMatch(name, ".xml", ".pdf", ".xls", ".txt", ".doc", ".log", ".html")) {
                        ExtMedia ext = ExtMedia.genFileExt(path, name, file.length());
                        mExtAdapter.addWithNotify(mExtLayoutManager, ext);
                        mEditData.addData(ext);
                        mHandler.postDelayed(() -> mContentScrollview.fullScroll(View.FOCUS_DOWN), 1000);
                    } else {
                        ToastUtil.refreshToast(R.string.not_support_type);
                    }
                    break;
                case MULTI_EDIT_MODE: // 多媒体编辑
                    // The returned multi-text replaces the plain media, since the two modes
                    // exclude each other. mIsChanged is set only when the hash differs from the
                    // one taken before the editor opened.
                    ArrayList<MElement> multiTextMedia = PublishMultiTextActivity.getMultiText(data);
                    if (!Utils.isEmpty(multiTextMedia)) {
                        mEditData.setMultiText(multiTextMedia);
                        mSortMultiTextHolder.itemView.setVisibility(View.VISIBLE);
                        mSortMultiTextHolder.bindView(Glide.with(getContext()), multiTextMedia, UserUtils.getUserName(getContext()), UserUtils.getUserAvatar(getContext()));

                        if (mEditData.getMedia() != null) {
                            mEditData.getMedia().clear();
                        }
                        setMultiTextMode();
                        if (multiTextMedia.hashCode() != mMultiTextDataHashCode) {
                            //多媒体文本 数据有更改
                            mIsChanged = true;
                            onDataChange(-1);
                        }
                    }
                    break;
                case REQ_EDIT: // 编辑图片
                    // The photo editor's result replaces every image in both the grid and the
                    // bean.
                    ArrayList<ExtMedia> result = PhotoEditSelectActivity.getResult(data);
                    if (result != null) {
                        mImgExtAdapter.reSetAndNotifyDatas(result);
                        mEditData.removeImage(false);
                        mEditData.addData(result);

                    }
                    break;
                case REQ_VIDEO_EDIT: // 编辑视频截图
                    ExtMedia editVideo = VideoCropActivity.getResultVideo(data);
                    // The video at the position remembered by onVideoEdit is swapped for the
                    // cropped one in the adapter and the bean. The position is reset either way.
                    if (editVideo != null && mVideoEditPosition != -1) {
                        ExtMedia old = mExtAdapter.removeData(mVideoEditPosition);
                        mExtAdapter.addData(mVideoEditPosition, editVideo);
                        mExtAdapter.notifyItemChanged(mVideoEditPosition);
                        mEditData.remove(old);
                        mEditData.addData(editVideo);
                    }
                    mVideoEditPosition = -1;
                    break;
                case SELECT_TOPIC_SELECT:
                    //话题选择
                    TopicBean topicBean = SelectTopicActivity.getSelect(data);
                    // addWithTopic returns false when the topic is already linked, which leads to
                    // the toast instead of a new tag.
                    if (topicBean != null) {
                        if (mEditData.addWithTopic(topicBean)) {
                            mWithTopicHolder.addWithTopicView(getContext(), topicBean);
                            //自动滑到底部
                            mContentScrollview.fullScroll(View.FOCUS_DOWN);
                        } else {
                            ToastUtil.refreshToast("已关联当前话题!");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 多媒体文本和图片视频
     * 互斥
     */
    private boolean mIsMultiTextMode = false;
    /**
     * Hash of the multi-text list taken just before the editor opens.
     */
    private int mMultiTextDataHashCode;

    /**
     * Empties and hides both media lists, hides both menu rows and lets the content area wrap its
     * content. Nothing in this class sets mIsMultiTextMode back to false.
     */
    private void setMultiTextMode() {
        mIsMultiTextMode = true;
        mExtAdapter.clearData();
        mExtAdapter.notifyDataSetChanged();
        mExtRecyclerView.setVisibility(View.GONE);

        mImgExtAdapter.clearData();
        mImgExtAdapter.notifyDataSetChanged();
        mImgRecyclerView.setVisibility(View.GONE);

        mAddMenuLl2.setVisibility(View.GONE);

        findViewById(R.id.add_menu_ll1).setVisibility(View.GONE);
        findViewById(R.id.content_et_scroll).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
    }

    @Override
    public void onDestroy() {
        // The keyboard listener is destroyed, uploads are cancelled and the share API is released.
        // Cached media files and temp files are deleted only after a successful publish, so an
        // unpublished post keeps its local files.
        super.onDestroy();

        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        //取消上传任务
        cancelUploadImageTask();

        UMShareAPI.get(this).release();

        if (mHasPublishEd) {
            FileUtils.asynDeleteCacheFile(mEditData.getMedia());
            FileUtils.clearTempFile();
        }
    }

    /**
     * 解析远程链接
     */
    private void parseLink(int index, String url) {
        // The result is applied to whatever item sits at index, provided it is still a link. The
        // title falls back to the URL when the page gives none, and needParse is cleared.
        HtmlParser.attemptParseHtmlFromUrl(TAG, url, new HtmlParser.IHtmlParser() {
            @Override
            public void onParseStart() {

            }

            @Override
            public void onParseResult(ExtMedia ext) {
                ExtMedia oldExt = mExtAdapter.getItem(index);
                if (oldExt != null && "link".equals(oldExt.getType())) {
                    oldExt.needParse = false;
                    oldExt.setTitle(TextUtil.isEmpty(ext.getTitle()) ? ext.getMediaUrl() : ext.getTitle());
                    oldExt.setMediaUrl(ext.getMediaUrl());
                    oldExt.setCoverUrl(ext.getCoverUrl());
                    mExtAdapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * 是否已经做过更改
     */
    private boolean mIsChanged;

    /**
     * Any change marks the post as changed and re-checks the button. Codes 0, 1 and 2 recompute
     * the media menus; code 2 also checks topics, code 5 only topics, and any other code only the
     * button. Example: one video in the media turns off image and video, while link stays on.
     */
    @Override
    public void onDataChange(int i) {
        mIsChanged = true;
        enablePublishBtn(mEditData.canPublish(mContentLength));
        LogUtils.v(TAG, "onDataChange:" + mEditData);
        switch (i) {
            case 1:
            case 0:
            case 2:
                List<ExtMedia> list = mEditData.getMedia();
                boolean addImage = true, addVideo = true, addLink = true;
                if (!Utils.isEmpty(list)) {
                    for (ExtMedia ext : list) {
                        // Media rules: a video blocks images, any image or video blocks another
                        // video, and one link blocks more links.
                        if (addImage && ext.isVideo()) {
                            addImage = false;
                        }
                        if (addVideo && (ext.isImage() || ext.isVideo())) {
                            addVideo = false;
                        }
                        if (addLink && ext.isLink()) {
                            addLink = false;
                        }
                    }
                }
                mAddImageHolder.setMenuEnable(addImage);
                mAddVideoHolder.setMenuEnable(addVideo);
                mAddLinkHolder.setMenuEnable(addLink);
                if (i == 2) {
                    // Topic adding stays enabled only while fewer than 3 topics are linked; at 3
                    // it is disabled.
                    mAddTopicHolder.setMenuEnable(mEditData.getWithTopicSize() < 3);
                }
                break;
            case 5:
                mAddTopicHolder.setMenuEnable(mEditData.getWithTopicSize() < 3);
                break;
            default:

                break;
        }
    }

    /**
     * The loading dialog is created on first use and cannot be dismissed by touch or the back key.
     * Nothing happens if it is already showing or the activity is finishing; from a background
     * thread the show call is posted to the UI thread.
     */
    @Override
    public void showDialog() {
        if (mBaseActivityDiaLog == null) {
            mBaseActivityDiaLog = new LoadingDialog(this);
            mBaseActivityDiaLog.setCanceledOnTouchOutside(false);
            mBaseActivityDiaLog.setOnKeyListener(DisableBackKeyListener.newInstance());
        }
        if (mBaseActivityDiaLog.isShowing())
            return;
        if (isFinishing())
            return;
        if (isUiThread()) {
            mBaseActivityDiaLog.show();
        } else {
            runOnUiThread(() -> mBaseActivityDiaLog.show());
        }
    }

    /**
     * Back goes through the same draft prompt as the title bar's return icon.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * 返回确认
     */
    private void confirmExit() {
        // && binds tighter than ||, so this reads as (changed and ((not published and text not
        // empty) or media not empty)) or multi-text not empty. Example: multi-text present with no
        // change still shows the prompt.
        if (mIsChanged && (!mHasPublishEd && !TextUtil.isEmpty(mEditData.getContent()) || !Utils.isEmpty(mEditData.getMedia())) || !Utils.isEmpty(mEditData.getMultiText())) {
            //数据已经改变过, 提示保存草稿
            DialogFactory.createConfirmDialog(this, getString(R.string.word_tips), getString(R.string.space_edit_exit_tip), new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog tchBaseDialog) {
                    tchBaseDialog.dismiss();
                    // 保存草稿箱
                    if (PublishDraftDao.updateOrInsert(mEditData)) {
                        mIsSaveUpdate = true;
                        ToastUtil.refreshToast(R.string.space_publish_save_success);
                        finish();
                    } else {
                        ToastUtil.refreshToast(R.string.save_fail);
                    }
                }

                @Override
                public void cancel(BaseStyleDialog tchBaseDialog) {
                    tchBaseDialog.dismiss();
                    // 关闭
                    finish();
                }
            })
                    .setConfirmBtnText(getString(R.string.word_save))
                    .setCancelBtnText(getString(R.string.space_publish_cancel_edit))
                    .show2();

        } else {
            // Calls super.finish directly, bypassing this class's finish, so no draft result
            // intent is set.
            super.finish();
        }
    }

    // 尝试发布
    private void attemptPublish() {
        // 禁用发布按钮
        enablePublishBtn(false);
        // Topic posts do not need a space; all other posts do.
        if (!mEditData.isWithTopMode() && mEditData.getSelectSpac() == null) {
            ToastUtil.refreshToast(R.string.space_publish_select_station);
            enablePublishBtn(false);
            return;
        }
        if (!mEditData.canPublish(mContentLength)) {
            ToastUtil.refreshToast(R.string.space_publish_input_content);
            enablePublishBtn(false);
            return;
        }
        // An edit with no change is refused before any upload starts.
        if (isEditMode() && !mIsChanged) {
            ToastUtil.refreshToast(R.string.space_publish_content_not_change);
            enablePublishBtn(false);
            return;
        }
        showDialog();
        // Multi-text posts upload their elements; otherwise the media list is uploaded, and with
        // no media the request is sent straight away.
        if (mIsMultiTextMode) {
            if (mUploadMultiMediaTask != null) {
                mUploadMultiMediaTask.cancel();
            }
            mUploadMultiMediaTask = new UploadMultiTextMediaListTask(this, mImageMeedCompress);
            mUploadMultiMediaTask.execute(mEditData.getMultiText());
        } else {
            List<ExtMedia> list = mEditData.getMedia();
            if (Utils.isEmpty(list)) {
                publishShow();
            } else {
                if (mUploadImageTask != null) {
                    mUploadImageTask.cancel();
                }
                mUploadImageTask = new UploadMediaListTask(this, mImageMeedCompress);
                mUploadImageTask.execute(list);
            }
        }
    }

    /**
     * 图片是否需要压缩
     */
    private boolean mImageMeedCompress = true;

    /**
     * 上传任务取消
     */
    private void cancelUploadImageTask() {
        if (mUploadImageTask != null) {
            mUploadImageTask.cancel();
            mUploadImageTask = null;
        }

        if (mUploadMultiMediaTask != null) {
            mUploadMultiMediaTask.cancel();
            mUploadMultiMediaTask = null;
        }
    }

    /**
     * 发布媒体内容到服务器
     */
    private void publishShow() {
        // Any request still pending under this screen's tag is cancelled before the new one is
        // sent.
        HttpReq.cancelByTag(getTAG());
        if (isEditMode()) {
            // Edit mode updates the existing post; every other mode publishes a new one.
            doHttpRequest(RequestManage.newUpdateSpaceContentReq(getContext(), mEditData));
        } else {
            doHttpRequest(RequestManage.newPublishShowReq(getContext(), mEditData));
        }
    }

    @Override
    public String genOssImageKey(ExtMedia ext) {
        // The OSS object key is derived from the media's local path.
        return OssUploadUtils.genPublishShowImageKey(getContext(), ext.getPath());
    }

    @Override
    public void onPreExecute(AsyncTask task) {
        showDialog();
    }

    @Override
    public void onProgress(AsyncTask task, int progress, boolean isMediaMeedCompress, Exception e) {

    }

    @Override
    public void onPostExecute(AsyncTask task, boolean isSuccess, String error) {
        // The finished task is cleared first. A failure shows the error and enables the button
        // again; a success sends the post.
        cancelUploadImageTask();
        if (!isSuccess) {
            dismissDialog();
            ToastUtil.refreshToast(error);
            enablePublishBtn(true);
        } else {
            publishShow();
        }
    }

    @Override
    public void onRemoveExt(int index, ExtMedia item) {
        // Removes the item from the bean, queues it for remote deletion if it was uploaded, and
        // deletes app-generated local files for images and videos, including a video's cover.
        mEditData.remove(item);
        putExtToWaitDelList(item);
        if(item.isVideo() || item.isImage()) {
            FileUtils.delAppGenCacheFile(item.getPath());
            if(item.isVideo()) {
                FileUtils.delAppGenCacheFile(item.getCoverPath());
            }
        }
    }

    @Override
    public void onVideoEdit(int index, ExtMedia item) {
        mVideoEditPosition = index;
        VideoCropActivity.toNative4Result(this, item.getPath(), item.getCoverPath(), REQ_VIDEO_EDIT);
    }

    @Override
    public void onRemoveImageExt(int index, ExtMedia item) {
        // Image removal from the grid queues the remote deletion but leaves local files alone.
        mEditData.remove(item);
        putExtToWaitDelList(item);
    }

    private void putExtToWaitDelList(ExtMedia ext) {
        if (mWaitDelMedia == null) {
            mWaitDelMedia = new ArrayList<>();
        }
        // Only images, videos and files that were already uploaded are queued; links are not.
        if (ext != null && (ext.isImage() || ext.isVideo() || ext.isFile())) {
            if (ext.isUpload()) {
                mWaitDelMedia.add(ext);
                LogUtils.v(TAG, "putExtToWaitDelList:" + ext.getType());
            }

        }
    }

    @Override
    public void onAddImageExt() {
        selectImageFile();
    }

    @Override
    public void onMove(int from, int to) {
        // Adjacent swaps move one element. Example: from 1 to 3 swaps (1,2) then (2,3), so the
        // item at 1 ends at 3 and the items between shift up by one.
        List<ExtMedia> list = mEditData.getImageOrNotImageMedia(true);
        if (!Utils.isEmpty(list)) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
            // The reordered images are written back, and onDataChange(0) refreshes the menus and
            // the button.
            mEditData.resetImageMedia(list);
            onDataChange(0);
        }
    }

    @Override
    public void onGoToEdit(int currentItem, ArrayList<ExtMedia> array) {
        PhotoEditSelectActivity.toNative(getContext(), array, currentItem, REQ_EDIT);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Delivered on the main thread; only a space chosen through search is applied, and only
        // when its payload is a SpaceStationBean.
        if (event != null) {
            if (EventActions.SPACE_SEARCH_SELECT.equals(event.action)) {
                if (event.obj instanceof SpaceStationBean) {
                    SpaceStationBean stationBean = (SpaceStationBean) event.obj;
                    mEditData.setSelectSpac(stationBean);
                    mChooseTv.setText(stationBean.getName());
                }
            }
        }
    }

    /**
     * Wraps the two views of one add menu (icon and row). Disabling marks both as selected, which
     * onClick treats as "ignore tap".
     */
    private class AddMenuHolder {

        private View addMenuView;
        private View addMenuViewV2Ll;

        private AddMenuHolder(int menuViewId, int menuViewV2LlId) {
            addMenuView = findViewById(menuViewId);
            addMenuViewV2Ll = findViewById(menuViewV2LlId);
        }

        private AddMenuHolder setClickEvent(View.OnClickListener listener) {
            addMenuView.setOnClickListener(listener);
            addMenuViewV2Ll.setOnClickListener(listener);
            return this;
        }

        /**
         * The icon is visible only while the keyboard is open; otherwise it is INVISIBLE, so it
         * keeps its layout space.
         */
        private void onKeyBoardUpdate(boolean isShow) {
            ViewUtils.setViewVisible(addMenuView, isShow ? View.VISIBLE : View.INVISIBLE);
        }

        private void setMenuEnable(boolean isEnable) {
            addMenuView.setSelected(!isEnable);
            addMenuViewV2Ll.setSelected(!isEnable);
        }
    }

    @Override
    protected boolean isMainDataLoad(int what) {
        // The config request is the one this screen treats as its main data load.
        return RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG == what;
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }
}
