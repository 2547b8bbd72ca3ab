/*
 * Builds a task-submission form from SubmitTaskData, with text inputs, one picture-picker grid and
 * read-only example-image grids, then validates the answers, compresses and uploads newly picked
 * photos to OSS, and posts everything to the server. A tap on the submit bar first needs the
 * phone-state permission and then runs submitTaskRequest. If local photos exist, doCondense runs
 * on a new thread and hands off to the recursive upload2Oss chain, which posts
 * HANDLER_STATUS_OSS_OK when it finishes; otherwise the form goes straight to dealSubmitContent
 * and submitTask. Server and upload results all come back through mHandler on the main thread.
 * textViewList, titleList and typeList are parallel lists indexed alike. The draft is written to
 * SubmitTaskDb in onPause and deleted after a successful submit.
 */
package com.mirivel.wowo.view.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.asyn.AsynTaskDataLoader;
import com.mirivel.wowo.bean.SubmitTaskBean;
import com.mirivel.wowo.bean.SubmitTaskData;
import com.mirivel.wowo.bean.XStringArrayList;
import com.mirivel.wowo.db.SubmitTask;
import com.mirivel.wowo.db.SubmitTaskDb;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionCode;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.ui.ProhibitSlideGridView;
import com.mirivel.wowo.ui.TimerView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Md5Util;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.StringUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.SubmitTaskAdapter;
import com.mirivel.wowo.view.adapter.SubmitTaskExampleAdapter;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also listens to layout changes of the root view so it can hide the submit bar while the soft
 * keyboard takes up the screen, and receives EasyPermission callbacks that resume a deferred
 * submit or picker launch.
 */
public class SubmitTaskActivity extends LifeActivity implements View.OnClickListener, EasyPermission.PermissionCallback, View.OnLayoutChangeListener {

    /**
     * Extra key holding a SubmitTask draft carrier; when present, a stored draft for the same task
     * id is preferred over it.
     */
    public static final String INTENT_TASK_DATA = "intent_task_data";
    /**
     * Read with a default of true, so callers that omit it get the detail-page exit path after a
     * successful submit.
     */
    public static final String INTENT_INCOME_FROM_DETAIL_TASK = "intent_income_from_detail_task";
    //任务结束
    public static final String BROADCAST_TASK_TIEM_END = "BROADCAST_TASK_TIEM_END";
    public static final String BROADCAST_SUBMIT_SUCCESS = "BROADCAST_SUBMIT_SUCCESS";
    public static final int REQUEST_CODE_STORAGE = 10101;
    public static final int REQUEST_CODE_CAMERA = 10102;
    /**
     * Posted by upload2Oss: OK after the last image has uploaded, NO from the upload failure
     * callback.
     */
    public static final int HANDLER_STATUS_OSS_OK = 113;
    public static final int HANDLER_STATUS_OSS_NO = 114;
    public static final int TASK_RESULT_CODE = 1002;
    //交稿
    LinearLayout submitLl;
    //交稿按钮
    TextView submitTv;
    //倒计时
    TimerView mTimerView;
    LinearLayout mTimerViewLl;

    //设计模版
    LinearLayout contentParent;
    private String mStatus;     //任务状态
    private String mSubmitNum;//提交份数标志
    /**
     * Remote picture keys that were already on the server, kept without the URL prefix so they
     * match the form of the keys in ossList.
     */
    public List<String> picturePath;//非本地
    /**
     * Local file paths still to compress and upload; filled from saved drafts whose files still
     * exist and from the photo picker.
     */
    public List<String> bitmapList;//本地提交图片
    /**
     * One entry per bitmapList path after doCondense: a temp compressed file, or the original path
     * when decoding or compression fails.
     */
    private List<String> compressPath;//本地压缩之后的地址
    /**
     * Object keys returned by successful uploads, in upload order; cleared on any failure so a
     * retry cannot send stale keys.
     */
    private List<String> ossList;//本地压缩之后上传之后的地址
    /**
     * textViewList, titleList and typeList share indexes: entry x in each describes the same input
     * widget. Example-image fields (type 5) are left out of all three, so these indexes can lag
     * behind widgetType indexes.
     */
    private List<View> textViewList;
    private List<String> titleList;
    private List<String> typeList;
    /**
     * Starts as an empty instance because getSubmitTaskData calls jsonSubmit on it before initView
     * assigns the loaded data.
     */
    private SubmitTaskData mSubmitTask = new SubmitTaskData();//任务详细数据
    private String portraitPath = "";   //本地图片保存地址
    private SubmitTaskAdapter mAdapter = null;
    private String taskid;
    private AsynTaskDataLoader asynTaskDataLoader = null;//给服务器上传数据的
    private View activityRootView;//键盘高度发生变化的图层
    private int screenHeight = 0;//屏幕的高度
    /**
     * Threshold for treating a layout height change as the keyboard opening or closing; set to a
     * third of the screen height in initView.
     */
    private int keyHeight = 0;//键盘的高度
    /**
     * True until a successful submit; setCustomDigitalClock only starts the countdown while it is
     * true.
     */
    private boolean flag = true;
    private String handinStatus = "1";//上交状态（0-未上交；1-已上交）
    /**
     * Message code used by setSubmitStatus so background threads can change the button text on the
     * main thread.
     */
    private static final int UPDATE_UPLOAD_INFO = 10012;
    /**
     * Set on success so onPause stops re-saving a draft that the success branch has just deleted.
     */
    private boolean mAlreadySubmit = false; //是否已上交
    /**
     * Set on success so finish() stops returning the draft as an activity result.
     */
    boolean upload = false;
    /**
     * Exact number of pictures required; 0 means no fixed count, and the adapter's maximum then
     * becomes 5.
     */
    private int pictureCount = 0;//提交的图片数量
    /**
     * Created on the main thread, so every case runs there; it serves both AsynTaskDataLoader
     * replies and the progress and result messages sent from the compression and upload path.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_STATUS_OSS_OK:
                    // The form is read again only now, after the upload, because ossList holds the
                    // new keys that dealPicturePath merges in.
                    ArrayList<SubmitTaskBean> submitData = dealSubmitContent();
                    if (submitData == null || submitData.isEmpty()) {
                        ToastUtil.refreshToast(SubmitTaskActivity.this, "请填完所有内容后再上传");
                        return;
                    }
                    submitTask(submitData);
                    break;
                case HANDLER_STATUS_OSS_NO:
                    ToastUtil.refreshToast(SubmitTaskActivity.this, "图片上传失败,请确保网络状态良好再重试");
                    setLoadFinishStyle();
                    break;
                case 1009:
                    dismissDialog();
                    Toast.makeText(SubmitTaskActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1004:
                    dismissDialog();
                    Toast.makeText(SubmitTaskActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case Common.meiHttpRequestSubmitTask:
                    // The two flags must be set before finish() and the later onPause; otherwise
                    // the deleted draft would be saved again and returned as a result.
                    mAlreadySubmit = true;
                    upload = true;
                    dismissDialog();
                    flag = false;
                    updateTaskListData();//更新任务列表
                    updateTaskHomePageData();
                    Toast.makeText(SubmitTaskActivity.this, "任务提交成功!", Toast.LENGTH_SHORT).show();
                    int count = SubmitTaskDb.delete(taskid);
                    LogUtils.v(TAG, "删除个数:" + count);
                    submitLl.setClickable(true);
                    submitLl.setBackgroundResource(R.drawable.fragment_firemission_bottom_button);
                    sendBroadcast(new Intent("taskUpdateListView"));//更新任务列表数据
                    // Callers from the detail page get MyTaskTabActivity brought to the top; other
                    // callers get a status broadcast and a plain finish.
                    if (mInComeFromDetailTask) {
                        enterNoBalanceListActivity();
                        sendBroadcast(new Intent(BROADCAST_SUBMIT_SUCCESS));
                    } else {
                        updateTaskDetailData();//发广播更新详情页状态
                        finish();
                    }
                    break;
                case 2101:
                case 2102:
                case 2103:
                    // Codes 2101 to 2103 drop the uploaded keys and leave the button disabled
                    // through setCanNotSubmitStyle, so this attempt cannot be retried from here.
                    ossList.clear();
                    ToastUtil.refreshToast(SubmitTaskActivity.this, "" + msg.obj);
                    setCanNotSubmitStyle();
                    break;
                case Common.meiHttpRequestError:
                    // Keys are dropped but bitmapList still holds the local paths, so the next tap
                    // compresses and uploads them again; doCondense clears ossList anyway.
                    ossList.clear();
                    setLoadFinishStyle();
                    ToastUtil.refreshToast(SubmitTaskActivity.this, "" + msg.obj);
                    break;
                case UPDATE_UPLOAD_INFO:
                    // setSubmitStatus packs progress into arg1 and max into arg2; only the text is
                    // shown.
                    updateUploadInfo(msg.arg1, msg.arg2, (String) msg.obj);
                    break;

                case 112:
                    Toast.makeText(SubmitTaskActivity.this, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                    setLoadFinishStyle();
                    break;
            }

        }
    };
    private String TAG = SubmitTaskActivity.class.getSimpleName();
    /**
     * True only between onCreate and the first onResume, so the expiry check in onResume is
     * skipped on the first resume.
     */
    boolean firstOpen = false;
    private boolean mInComeFromDetailTask;//是否来自任务详情页的
    private SubmitTask mSubmitTaskForSave;

    /**
     * True when the activity is recreated from saved state; onResume then rebuilds the form once
     * and clears it.
     */
    private boolean moIsOnSaveInstanceState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        // Reads back the marker that onSaveInstanceState writes, which tells a recreated activity
        // apart from a fresh start.
        moIsOnSaveInstanceState = savedInstanceState != null && savedInstanceState.getBoolean("saveState");
        if (getIntent() == null) {
            finish();
        }
        setContentView(R.layout.fragment_firemission_submittask);
        // Keeps the keyboard closed when the screen opens, even if the first field could take
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        // firstOpen is set after initView, so the first onResume skips the expiry check.
        firstOpen = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written so a recreated activity can see in onCreate that it came from saved state.
        outState.putBoolean("saveState", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Prefers the draft stored in SubmitTaskDb under taskid over the copy in the intent, so
     * answers typed in an earlier visit come back. mSubmitTaskForSave is replaced by whichever
     * source is found, and later saves write into that object. Returns null when neither source
     * exists or its JSON cannot be parsed; taskid must already be set.
     */
    private SubmitTaskData attemptReadSubmitData() {
        mSubmitTaskForSave = SubmitTaskDb.get(taskid);
        if (mSubmitTaskForSave == null) {
            mSubmitTaskForSave = (SubmitTask) getIntent().getSerializableExtra(INTENT_TASK_DATA);
        }
        if (mSubmitTaskForSave != null) {
            SubmitTaskData submitTask = getSubmitTaskData(mSubmitTaskForSave);
            if (submitTask != null) {
                return submitTask;
            }
        }
        return null;
    }

    /**
     * Turns the draft into SubmitTaskData by serialising it to JSON and parsing that array with
     * jsonSubmit; an empty JSON string or a JSONException gives null, which initView reports as a
     * load error.
     */
    private SubmitTaskData getSubmitTaskData(SubmitTask submitTask) {
        String json = submitTask.toJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mSubmitTask.jsonSubmit(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the intent extras, loads the form data, wires the countdown and builds the widgets.
     * taskid has to be read before attemptReadSubmitData because the draft lookup uses it, and the
     * lists must exist before outlineInterface fills them.
     */
    private void initView() {
        submitLl = (LinearLayout) findViewById(R.id.fragment_firemission_d_button);
        mTimerView = (TimerView) findViewById(R.id.timer_view);
        submitTv = (TextView) findViewById(R.id.fragment_firemission_d_text_btn);
        mTimerViewLl = (LinearLayout) findViewById(R.id.fragment_firemission_d_linear);
        contentParent = (LinearLayout) findViewById(R.id.activity_task_submit_linear);
        submitLl.setOnClickListener(this);
        submitLl.setClickable(true);

        String compleatedTime = getIntent().getStringExtra("compleatedTime");
        String timeing = getIntent().getStringExtra("timeing");
        taskid = getIntent().getStringExtra("taskid");
        String endTime = getIntent().getStringExtra("endTime");
        mStatus = getIntent().getStringExtra("status");
        handinStatus = getIntent().getStringExtra("handinStatus");
        pictureCount = getIntent().getIntExtra("pictureCount", 0);
        mSubmitNum = getIntent().getStringExtra("submitNum");
        mInComeFromDetailTask = getIntent().getBooleanExtra(INTENT_INCOME_FROM_DETAIL_TASK, true);
        mSubmitTaskForSave = (SubmitTask) getIntent().getSerializableExtra(INTENT_TASK_DATA);
        LogUtils.v(TAG, "从intent中取的:" + mSubmitTaskForSave);
        // With a draft carrier the stored draft is used; otherwise a ready SubmitTaskData comes
        // from the "submitTask" extra, mSubmitTaskForSave stays null, and saveEditContent then
        // saves nothing.
        if (mSubmitTaskForSave != null) {
            mSubmitTask = attemptReadSubmitData();
        } else {
            mSubmitTask = (SubmitTaskData) getIntent().getSerializableExtra("submitTask");
        }
        if (mSubmitTask == null) {
            ToastUtil.refreshToast(this, "载入错误");
            finish();
            return;
        }
        if (asynTaskDataLoader == null) {
            asynTaskDataLoader = new AsynTaskDataLoader(mHandler);
        }
        activityRootView = findViewById(R.id.root_layout);
        // Example: a 1920-pixel screen gives 640, so only bottom changes larger than 640 pixels
        // count as the keyboard opening or closing.
        keyHeight = DisplayUtil.getScreenHeight(SubmitTaskActivity.this) / 3;
        // When the countdown ends, the task is locked: the timer row hides, the button becomes
        // unclickable and other screens get BROADCAST_TASK_TIEM_END. onResume repeats these steps
        // when it finds the timer already at zero.
        mTimerView.setTimerEvent(() -> {
            mTimerViewLl.setVisibility(View.GONE);
            dismissDialog();
            sendBroadcast(new Intent(BROADCAST_TASK_TIEM_END));
            submitTv.setText("已过期");
            submitLl.setSelected(true);
            submitLl.setClickable(false);
        });
        setCustomDigitalClock(compleatedTime, timeing, endTime);

        typeList = new ArrayList<>();
        titleList = new ArrayList<>();
        bitmapList = new ArrayList<>();
        compressPath = new ArrayList<>();
        ossList = new ArrayList<>();
        textViewList = new ArrayList<>();
        picturePath = new ArrayList<>();
        outlineInterface();
        // Runs after outlineInterface so that handinStatus has the last say on whether the submit
        // bar is clickable.
        setBtnStatus(mStatus);
    }

    /**
     * 是否是可以直接提交的状态
     */
    private boolean getCanSubmitState() {
        return "1".equals("" + mStatus) || "2".equals("" + mStatus) || "0".equals("" + handinStatus);
    }

    /**
     * 是否是需要保存的状态
     */
    private boolean needSave() {
        return "1".equals("" + mStatus);
    }

    /**
     * status decides the timer row and the "7" label; handinStatus then sets clickability again,
     * "0" enabling and "1" disabling. Example: status "7" with handinStatus "0" shows the "7"
     * label but stays clickable and unselected.
     */
    private void setBtnStatus(String status) {
        if (StringUtils.equals(status, "1")) {
            mTimerViewLl.setVisibility(View.VISIBLE);
        } else if ("7".equals(status)) {
            mTimerViewLl.setVisibility(View.GONE);
            submitLl.setSelected(true);
            submitLl.setClickable(false);
            submitTv.setText("待结算");
        } else {
            mTimerViewLl.setVisibility(View.GONE);
        }
        if (StringUtils.equals(handinStatus, "0")) {
            submitLl.setClickable(true);
            submitLl.setSelected(false);
        } else if (StringUtils.equals(handinStatus, "1")) {
            submitLl.setClickable(false);
            submitLl.setSelected(true);
        }
    }

    /**
     * -1 is the sentinel for a missing "timerTime" extra, in which case no countdown starts; the
     * three parameters are not read.
     */
    private void setCustomDigitalClock(String compleatedTime, String timeing, String endTime) {
        if (flag) {
            long timerEndTime = getIntent().getLongExtra("timerTime", -1);
            if (timerEndTime != -1) {
                mTimerView.beginTimer(timerEndTime);
            }
        }
    }

    /**
     * Clears the container and the three parallel lists before rebuilding, so calling it again
     * from onResume does not duplicate widgets or entries. title, require and content must have at
     * least widgetType.size() entries; a shorter contentlength just means 0 (no limit) for the
     * missing fields. Example: widgetType ["0","5","4"] gives textViewList [EditText, grid],
     * titleList [title0, title2] and typeList ["0","4"].
     */
    private void outlineInterface() {
        //外层控件的布局添加
        contentParent.removeAllViews();
        textViewList.clear();
        titleList.clear();
        typeList.clear();
        List<String> title = mSubmitTask.title;                                                //标题
        List<String> require = mSubmitTask.require;                                        //要求
        List<String> content = mSubmitTask.content;                                        //内容
        XStringArrayList pictures = mSubmitTask.pictures;                                //配图
        XStringArrayList picture = mSubmitTask.picture;                                    //实例图
        List<String> widgetType = mSubmitTask.widgetType;                            //控件类型,0:文本1:多行文本2:数字3:邮箱4:截图5:示例图
        List<Integer> contentlength = mSubmitTask.contentlength;                    //控件长度
        for (int x = 0; x < widgetType.size(); x++) {
            int ceontentMaxLength = 0;
            if (!Utils.isEmpty(contentlength) && x < contentlength.size()) {
                ceontentMaxLength = contentlength.get(x);
            }
            if (StringUtils.equals(widgetType.get(x), "0") || StringUtils.equals(widgetType.get(x), "2") || StringUtils.equals(widgetType.get(x), "3")) {
                EditText et = createOrdinaryText(x == 0, title.get(x), require.get(x), widgetType.get(x), content.get(x), ceontentMaxLength);
                textViewList.add(et);
                titleList.add(title.get(x));
                typeList.add(widgetType.get(x));
            } else if (StringUtils.equals(widgetType.get(x), "1")) {
                EditText et = createMultiText(x == 0, title.get(x), require.get(x), content.get(x), ceontentMaxLength);
                textViewList.add(et);
                titleList.add(title.get(x));
                typeList.add(widgetType.get(x));
            } else if (StringUtils.equals(widgetType.get(x), "4")) {
                createScreenShot(title.get(x), require.get(x), pictures);
                // Only the grid built in this call is registered, so dealSubmitContent and
                // saveEditContent see it as a GridView entry.
                if (screenShotGridView != null) {
                    textViewList.add(screenShotGridView);
                }
                titleList.add(title.get(x));
                typeList.add(widgetType.get(x));
            } else if (StringUtils.equals(widgetType.get(x), "5")) {
                // Example images are display-only and are not registered in the submit lists, so
                // they never reach dealSubmitContent.
                createExampleImage(title.get(x), picture, require.get(x));
            }
        }
    }

    /**
     * Types 0, 2 and 3 map to plain text, number and email keyboards. A non-zero max length
     * becomes both a length filter and the view tag; submitTaskRequest reads that tag to demand
     * exactly that many characters.
     */
    private EditText createOrdinaryText(boolean isFist, String title, String require, String type, String content, int ceontentMaxLength) {
        View view = LayoutInflater.from(SubmitTaskActivity.this).inflate(R.layout.activity_submit_task_single_text, null);
        TextView xTitle = (TextView) view.findViewById(R.id.activity_submit_task_single_title1);
        EditText xText = (EditText) view.findViewById(R.id.activity_submit_task_single_text);
        TextView xRequire = (TextView) view.findViewById(R.id.activity_submit_task_single_require);
        if (StringUtils.equals(type, "0")) {
            xText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (StringUtils.equals(type, "2")) {
            xText.setInputType(InputType.TYPE_CLASS_NUMBER);
            xText.setHint("请输入数字");
        } else if (StringUtils.equals(type, "3")) {
            xText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            xText.setHint("请输入邮箱");
        }
        if (ceontentMaxLength != 0) {
            xText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ceontentMaxLength)});
            // Only single-line fields carry this tag, so the exact-length rule never applies to
            // multi-line fields, which get just the filter.
            xText.setTag(ceontentMaxLength);
        }
        if (StringUtils.isNotEmpty(require)) {
            xRequire.setText(require);
            xRequire.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isNotEmpty(content)) {
            xText.setText(content);
        }
        if (StringUtils.isNotEmpty(title)) {
            xTitle.setText(title);
        }
        contentParent.addView(view);
        return xText;
    }

    /**
     * Same layout steps as createOrdinaryText but with a multi-line layout; its length limit is a
     * filter only, with no tag.
     */
    private EditText createMultiText(boolean isFist, String title, String require, String content, int ceontentMaxLength) {
        View view = LayoutInflater.from(SubmitTaskActivity.this).inflate(R.layout.activity_submit_task_multi_text, null);
        TextView xTitle = (TextView) view.findViewById(R.id.activity_submit_task_multi_title);
        EditText xText = (EditText) view.findViewById(R.id.activity_submit_task_multi_text);
        TextView xRequire = (TextView) view.findViewById(R.id.activity_submit_task_multi_require);
        if (StringUtils.isNotEmpty(require)) {
            xRequire.setText(require);
            xRequire.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isNotEmpty(title)) {
            xTitle.setText(title);
        }
        if (StringUtils.isNotEmpty(content)) {
            xText.setText(content);
        }
        if (ceontentMaxLength != 0) {
            xText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ceontentMaxLength)});
        }
        contentParent.addView(view);
        return xText;
    }

    //设计示例图
    private void createExampleImage(String title, List<String> picture, String require) {
        // Stacks an optional title, a grid of example pictures and an optional requirement text in
        // one vertical block.
        LinearLayout linearLayout = new LinearLayout(SubmitTaskActivity.this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(0, 5, 0, 10);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (StringUtils.isNotEmpty(title)) {
            TextView textView = createTextView(title);
            linearLayout.addView(textView);
        }
        if (picture.size() > 0) {
            addGridViewData(picture, linearLayout);
        }
        if (StringUtils.isNotEmpty(require)) {
            TextView textView = createTextView(require);
            linearLayout.addView(textView);
        }
        contentParent.addView(linearLayout);
    }

    //截图
    private void createScreenShot(String title, String require, List<String> pictures) {
        // Same stacking as createExampleImage, but the middle part is the editable screenshot grid
        // that feeds the submission.
        LinearLayout linearLayout = new LinearLayout(SubmitTaskActivity.this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (StringUtils.isNotEmpty(title)) {
            TextView textView = createTextView(title);
            linearLayout.addView(textView);
        }
        createScreenShotGridView(linearLayout, pictures);
        if (StringUtils.isNotEmpty(require)) {
            TextView textView = createTextView(require);
            linearLayout.addView(textView);
        }
        contentParent.addView(linearLayout);
    }

    /**
     * Bold grey label with 20 dp left, 22 dp top and 7 dp bottom padding, converted to pixels
     * through DisplayUtil.
     */
    private TextView createTextView(String title) {
        TextView title1 = new TextView(SubmitTaskActivity.this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title1.setLayoutParams(params);
        title1.getPaint().setFakeBoldText(true);
        title1.setTextColor(getResources().getColor(R.color.text_color_cccccc));
        title1.setText(title);
        title1.setPadding(DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 22), DisplayUtil.dip2px(this, 0), DisplayUtil.dip2px(this, 7));
        return title1;
    }

    /**
     * Holds the grid from the latest createScreenShotGridView call; each call makes a new grid,
     * but all of them share the single mAdapter.
     */
    private ProhibitSlideGridView screenShotGridView = null;

    /**
     * Builds a three-column grid of the answer pictures inside a white wrapper. The adapter and
     * the path lists are set up only the first time; later rebuilds attach the existing adapter so
     * the current selection survives.
     */
    private void createScreenShotGridView(LinearLayout linearLayout, List<String> pictures) {
        LinearLayout ll = new LinearLayout(SubmitTaskActivity.this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setBackgroundColor(Color.WHITE);
        screenShotGridView = new ProhibitSlideGridView(SubmitTaskActivity.this);
        screenShotGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int v = DisplayUtil.dip2px(SubmitTaskActivity.this, 10);
        param.setMargins(DisplayUtil.dip2px(SubmitTaskActivity.this, 20), v, DisplayUtil.dip2px(SubmitTaskActivity.this, 20), v);
        screenShotGridView.setLayoutParams(param);
        screenShotGridView.setNumColumns(3);
        screenShotGridView.setHorizontalSpacing(DisplayUtil.dip2px(SubmitTaskActivity.this, 7));
        screenShotGridView.setVerticalSpacing(v);
        screenShotGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        ll.addView(screenShotGridView);
        linearLayout.addView(ll);
        if (mAdapter == null) {
            picturePath.clear();
            bitmapList.clear();
            if (pictures.size() > 0) {

                for (int i = 0; i < pictures.size(); i++) {
                    String path = pictures.get(i);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    if (new File(path).exists()) {
                        bitmapList.add(path);
                        continue;
                    }
                    if (path.startsWith("https://photo.app.example/"))
                        picturePath.add(path.replace("https://photo.app.example/", ""));
                    else if (path.startsWith("task/"))
                        picturePath.add(path);
                    else
                        LogUtils.e(TAG, "过滤图片" + path);
                }
            }
            // The adapter shows the full pictures list, including entries skipped above, and caps
            // the selection at pictureCount or 5 when pictureCount is 0.
            mAdapter = new SubmitTaskAdapter(SubmitTaskActivity.this, pictures, pictureCount == 0 ? 5 : pictureCount);
            mAdapter.setGlideManger(SubmitTaskActivity.this);
            // Removing a picture keeps the adapter and both path lists in step; the remote key is
            // matched with its prefix removed, the same form used when it was stored.
            mAdapter.setOnAdapterEvent((msg, pos) -> {
                mAdapter.removeData(msg);
                mAdapter.notifyDataSetChanged();
                bitmapList.remove(msg);
                picturePath.remove(String.valueOf(msg).replace("https://photo.app.example/", ""));
            });
        }
        screenShotGridView.setAdapter(mAdapter);
        screenShotGridView.setOnItemClickListener((parent, view, position, id) -> {
            // When the adapter reports more cells than pictures, the extra last cell opens the
            // picker. Example: with 2 pictures and a count of 3, position 2 opens the picker and
            // positions 0 to 1 open the preview.
            if (mAdapter.mDatas.isEmpty() || (mAdapter.getCount() > mAdapter.mDatas.size() && position == mAdapter.getCount() - 1)) {//获取照片
                getByAlbum();
            } else {
                PhotoShowActivity.toNative(SubmitTaskActivity.this, Utils.toArray(mAdapter.mDatas), position, false);
            }
        });
    }

    /**
     * Adds an OSS image-processing query (resize to width 600, quality 30, watermark) to URLs
     * ending in jpeg, png or jpg, and leaves other URLs unchanged. The suffix check is
     * case-sensitive, so ".JPG" gets no query.
     */
    private void addGridViewData(List<String> picture, LinearLayout linearLayout) {
        String[] pickDatas = new String[picture.size()];
        for (int i = 0; i < picture.size(); i++) {
            boolean isPicture = picture.get(i).endsWith("jpeg") || picture.get(i).endsWith("png") || picture.get(i).endsWith("jpg");
            pickDatas[i] = picture.get(i) + (isPicture
                    ? "?x-oss-process=image/resize,m_lfit,w_600,limit_0/auto-orient,0/quality,q_30/watermark,text_5qC35Zu-,type_d3F5LXplbmhlaQ,size_50,t_78,color_f10505,g_se,y_10,x_10"
                    : "");
        }
        SubmitTaskExampleAdapter madapter = new SubmitTaskExampleAdapter(SubmitTaskActivity.this, pickDatas);
        createExampleGirdView(madapter, pickDatas, linearLayout);
    }

    /**
     * Previews open the processed URLs held in pickDatas, so the full-screen view shows the same
     * resized, watermarked images as the grid.
     */
    private void createExampleGirdView(SubmitTaskExampleAdapter adapter, String[] pickDatas, LinearLayout linearLayout) {
        ProhibitSlideGridView mGirdView = new ProhibitSlideGridView(SubmitTaskActivity.this);
        AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mGirdView.setLayoutParams(params2);
        mGirdView.setNumColumns(3);
        int v = DisplayUtil.dip2px(SubmitTaskActivity.this, 10);
        mGirdView.setHorizontalSpacing(DisplayUtil.dip2px(SubmitTaskActivity.this, 7));
        mGirdView.setVerticalSpacing(v);
        mGirdView.setPadding(DisplayUtil.dip2px(SubmitTaskActivity.this, 20), v, DisplayUtil.dip2px(SubmitTaskActivity.this, 20), v);
        mGirdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        linearLayout.addView(mGirdView);
        mGirdView.setAdapter(adapter);
        mGirdView.setOnItemClickListener((parent, view, position, id) ->
                PhotoShowActivity.toNative(SubmitTaskActivity.this, pickDatas, position, false));
    }

    /**
     * 修改上传状态为正在上传
     */
    private void setLoadingStyle() {
        // Disables the submit bar for the whole compress, upload and submit sequence, so a second
        // tap cannot start a parallel run.
        showDialog();
        submitLl.setSelected(true);
        submitLl.setClickable(false);
        submitTv.setText("正在提交,请稍候...");
        mTimerViewLl.setVisibility(View.GONE);
    }

    /**
     * 添加提交状态
     *
     * @param status 显示在提交按钮上的文字
     */
    private void setSubmitStatus(String status, int max, int progress) {
        // Can be called from any thread because it only posts a message; progress and max are
        // carried along but updateUploadInfo uses just the text.
        android.os.Message msg = android.os.Message.obtain(mHandler, UPDATE_UPLOAD_INFO, progress, max, status);
        msg.sendToTarget();
    }

    private void updateUploadInfo(int progress, int max, String status) {
        submitTv.setText(status);
    }

    /**
     * 修改上传状态为加载结束
     */
    private void setLoadFinishStyle() {
        // Restores the clickable bar and timer row after a failure so the user can retry.
        dismissDialog();
        submitLl.setSelected(false);
        submitLl.setClickable(true);
        submitTv.setText("提交");
        mTimerViewLl.setVisibility(View.VISIBLE);
    }

    /**
     * Final state for the 2101 to 2103 replies: dialog closed, bar selected and unclickable, timer
     * hidden.
     */
    private void setCanNotSubmitStyle() {
        dismissDialog();
        submitLl.setSelected(true);
        submitLl.setClickable(false);
        submitTv.setText("已过期");
        mTimerViewLl.setVisibility(View.GONE);
    }

    /**
     * 上传成功之后更新任务列表数据
     */
    private void updateTaskListData() {
        // Carries the task id, unlike the bare broadcast of the same action that the success
        // branch sends later.
        Intent intent = new Intent("taskUpdateListView");
        intent.putExtra("task_id", taskid);
        MeiApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 上传成功之后修改任务详情状态
     */
    private void updateTaskDetailData() {
        Intent intent = new Intent("submitTaskStatus");
        MeiApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 上传成功之后更新主页数据
     */
    private void updateTaskHomePageData() {
        Intent intent = new Intent("INTENT_SUBMIT_STATE");
        MeiApplication.getContext().sendBroadcast(intent);
    }


    /**
     * 提交任务成功,返回到任务list页面
     */
    private void enterNoBalanceListActivity() {
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MyTaskTabActivity; the
        // "submit" type extra tells it where the user came from.
        Intent intent = new Intent(SubmitTaskActivity.this, MyTaskTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", "submit");
        ActivityUtils.startActivity(this, intent);
        finish();
    }

    /**
     * 用逗号拼接list中的路径
     */
    private String dealUploadOSSPhotoPath(List<String> list) {
        // Joins the keys with commas and cuts the trailing comma. Example: ["task/a","task/b"]
        // gives "task/a,task/b". The list must not be empty; the only caller checks its size
        // first.
        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < list.size(); x++) {
            sb.append(list.get(x));
            sb.append(",");
        }
        String OSSPhotoPath = sb.toString();
        OSSPhotoPath = OSSPhotoPath.substring(0, OSSPhotoPath.length() - 1);
        return OSSPhotoPath;
    }

    /**
     * 处理输入的内容
     */
    private ArrayList<SubmitTaskBean> dealSubmitContent() {
        // Walks the registered widgets in order and returns one bean per field, titled from
        // titleForSub at the same index. It returns null as soon as a text field is empty or the
        // picture field has no remote keys, after a toast, and returns an empty list when nothing
        // is registered; both callers treat null and empty as failure.
        ArrayList<SubmitTaskBean> list = new ArrayList<>();
        if (textViewList.size() > 0 && titleList.size() > 0 && typeList.size() > 0) {
            for (int x = 0; x < titleList.size(); x++) {
                View view = textViewList.get(x);
                if (view instanceof TextView) {
                    String title = mSubmitTask.titleForSub.get(x);
                    String str = ViewUtils.getTrimText4TextView((TextView) view);
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.refreshToast(this, title + "还没有填写哦");
                        return null;
                    } else {
                        // Each double quote gets a backslash in front. Example: say "hi" becomes
                        // say \"hi\".
                        str = str.replace("\"", "\\\"");
                    }
                    list.add(new SubmitTaskBean(title, typeList.get(x), str));
                } else if (view instanceof GridView) {
                    ArrayList<String> strings = dealPicturePath();
                    if (strings.size() <= 0) {
                        ToastUtil.refreshToast(this, R.string.tip_no_select_image);
                        return null;
                    }
                    String title = mSubmitTask.titleForSub.get(x);
                    list.add(new SubmitTaskBean(title, typeList.get(x), dealUploadOSSPhotoPath(strings)));
                }
            }
        }
        LogUtils.v(TAG, "提交的数据:" + list);
        return list;
    }

    /**
     * 获取需要提交的远程图片地址
     */
    private ArrayList<String> dealPicturePath() {
        // Merges pictures already on the server with keys uploaded in this attempt, then drops
        // empty entries and any path that is still an existing local file, so only remote keys are
        // submitted.
        ArrayList<String> pp = new ArrayList<>();
        if (!picturePath.isEmpty()) {
            pp.addAll(picturePath);
        }
        if (!ossList.isEmpty()) {
            pp.addAll(ossList);
        }
        //过滤空路径和本地图片
        for (int i = 0; i < pp.size(); i++) {
            String url = pp.get(i);
            if (TextUtil.isEmpty(url) || new File(url).exists()) {
                LogUtils.e(TAG, "过滤不该上传的本地文件路径:" + url);
                pp.remove(i);
                // Stepping back after a removal keeps the next element from being skipped.
                i--;
            }
        }
        return pp;
    }

    /**
     * Re-registers the keyboard listener, locks the task if the countdown reached zero while the
     * screen was hidden, and rebuilds the form once after a restore from saved state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityRootView.addOnLayoutChangeListener(this);
        if (!firstOpen && mTimerView != null && mTimerViewLl.getVisibility() == View.VISIBLE) {
            // A timer showing zero on a later resume means the countdown ended off screen; the
            // same steps as the timer callback then lock the task.
            if ("00:00:00".equals(mTimerView.getText().toString())) {
                mTimerViewLl.setVisibility(View.GONE);
                dismissDialog();
                sendBroadcast(new Intent(BROADCAST_TASK_TIEM_END));
                submitTv.setText("已过期");
                submitLl.setSelected(true);
                submitLl.setClickable(false);
            }
        }
        firstOpen = false;
        if (moIsOnSaveInstanceState && contentParent != null) {
            LogUtils.v(TAG, "重新赋值");
            outlineInterface();
            moIsOnSaveInstanceState = false;
        } else {
            LogUtils.v(TAG, "初次赋值");
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is destroyed.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_firemission_d_button:
                // autoReqPermissions returns true when the permission is already held, so
                // submitting proceeds at once; otherwise onPermissionGranted starts
                // submitTaskRequest after the user grants it.
                if (EasyPermission.autoReqPermissions(this,
                        "android.permission.READ_PHONE_STATE", PermissionCode.READ_PHONE_STATE,
                        getString(R.string.permission_phone_state))) {
                    submitTaskRequest();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause before a successful submit saves the current answers as a draft.
        if (!mAlreadySubmit) {
            saveEditContent();
        }
    }

    /**
     * 退出上交任务
     */
    private void exitSubmitTask() {
        finish();
    }

    @Override
    public void finish() {
        // Only for status "1" and before a successful submit does the caller get the current draft
        // back as the result.
        if (!upload && needSave()) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_TASK_DATA, mSubmitTaskForSave);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    private boolean saveEditContent() {
        // Without a draft carrier there is nothing to write into.
        if (mSubmitTaskForSave == null) {
            return false;
        }
        // Copies each registered widget's current value into submitConfig at the same index and
        // inserts the whole draft into SubmitTaskDb. The return value is hasContent && modify.
        // modify is reassigned at every text field, while the picture field sets it only if it is
        // still false.
        List<SubmitTask.SubmitConfigBean> submitConfig = mSubmitTaskForSave.getSubmitConfig();
        LogUtils.v(TAG, "保存之前:" + submitConfig);
        boolean hasContent = false;
        boolean modify = false;
        for (int x = 0; x < titleList.size(); x++) {
            View view = textViewList.get(x);
            // Widgets whose index has no matching config entry are left out of the draft.
            if (x >= 0 && x < submitConfig.size()) {
                SubmitTask.SubmitConfigBean bean = submitConfig.get(x);
                if (view instanceof TextView) {
                    String content = ((TextView) view).getText().toString();
                    if (!hasContent && !TextUtils.isEmpty(content)) {
                        hasContent = true;
                    }
                    modify = !("" + content).equals("" + bean.getContent());
                    LogUtils.v(TAG, "是否变更:" + modify);
                    bean.setContent(content);
                    bean.setWidgetType(typeList.get(x));
                } else if (view instanceof GridView) {
                    List<String> contents = mAdapter.mDatas;
                    if (!modify) {
                        modify = Utils.isDifferent(contents, bean.getPictures());
                    }
                    LogUtils.v(TAG, "是否变更:" + modify);
                    if (!hasContent) {
                        if (contents == null || contents.size() == 0) {
                            hasContent = false;
                        } else {
                            hasContent = true;
                        }
                    }
                    bean.setPictures(contents);
                    bean.setWidgetType(typeList.get(x));
                }
            }
        }
        LogUtils.v(TAG, "保存之后" + submitConfig);
        mSubmitTaskForSave.setSubmitConfig(submitConfig);
        SubmitTaskDb.insert(mSubmitTaskForSave);
        return hasContent && modify;
    }

    /**
     * Checks every text field for a trimmed value and, when a length tag is set, for exactly that
     * many characters. It then checks the picture count and starts the upload or direct submit.
     * Example: tag 11 and a 10-character input stop here with a toast.
     */
    private void submitTaskRequest() {
        for (int i = 0; i < textViewList.size(); i++) {
            View view = textViewList.get(i);
            if (view instanceof TextView) {//输入框
                String input = ViewUtils.getTrimText4TextView((TextView) view);
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.refreshToast(SubmitTaskActivity.this, "请填写 " + titleList.get(i));
                    return;
                }
                Object tag = view.getTag();
                if (tag != null && tag instanceof Integer) {
                    if (input.length() != (int) tag) {
                        ToastUtil.refreshToast(titleList.get(i) + "必须输入" + tag + "位");
                        return;
                    }
                }
            }
        }

        // When pictureCount is set, the number of selected pictures must equal it exactly, not
        // just stay under it.
        if (pictureCount != 0 && mAdapter != null && mAdapter.getDataSize() != pictureCount) {
            ToastUtil.refreshToast(this, "您需要提交" + pictureCount + "张图片");
            return;
        }

        this.setLoadingStyle();
        if (!bitmapList.isEmpty()) {
            // Compression and upload run off the main thread; their results come back through
            // mHandler, which builds and submits the form.
            new Thread(SubmitTaskActivity.this::doCondense).start();
        } else {
            ArrayList<SubmitTaskBean> submitData = dealSubmitContent();
            if (submitData == null || submitData.isEmpty()) {
                setLoadFinishStyle();
                return;
            }
            submitTask(submitData);
        }
    }

    private void submitTask(ArrayList<SubmitTaskBean> submitData) {
        // The md5 string and the device IMEI are sent with the answers; the md5 is empty when no
        // pictures are selected.
        setSubmitStatus("正在提交...", -1, -1);
        String md5 = "";
        if (mAdapter != null && mAdapter.getDataSize() != 0) {
            md5 = getMd5FromAdapter(mAdapter.mDatas);
        }
        asynTaskDataLoader.submitTask(taskid, mSubmitNum, submitData, md5, DeviceUtils.getDevicesImei(this));
    }

    /**
     * Produces one comma-separated entry per picture: the MD5 of an existing local file, "1" if
     * hashing returned nothing, and "0" for remote keys or missing files. Example: [local a,
     * "task/x"] gives "<md5 of a>,0". The early return for an empty list keeps deleteCharAt from
     * running on an empty builder.
     */
    String getMd5FromAdapter(List<String> datas) {
        if (datas == null || datas.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String data : datas) {
            String md5 = "0";
            File file = null;
            if (!TextUtils.isEmpty(data) && (file = new File(data)).exists()) {
                md5 = Md5Util.getFileMD5String(file);
                if (TextUtils.isEmpty(md5)) {
                    md5 = "1";
                }
            }
            sb.append(md5).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through finish(), so the draft result is set the same way as on other
        // exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            exitSubmitTask();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads one file per call and calls itself from the success callback with the same shrinking
     * list, so uploads run one after another. An empty list posts HANDLER_STATUS_OSS_OK, and a
     * null list does nothing.
     */
    void upload2Oss(List<String> datas) {
        if (datas == null) {
            return;
        }
        if (datas.isEmpty()) {
            // compressPath is cleared only after OK is posted; the handler reads ossList, not
            // compressPath.
            setSubmitStatus("图片上传完毕", -1, -1);
            android.os.Message.obtain(mHandler, HANDLER_STATUS_OSS_OK).sendToTarget();
            compressPath.clear();
            return;
        }
        String path = datas.remove(0);
        LogUtils.v(TAG, "正在上传图片:" + path);
        // The label counts from compressPath. Example: with 3 compressed files and 2 left in datas
        // after the removal above, it reads 1/3.
        setSubmitStatus("正在上传图片 " + (compressPath.size() - datas.size()) + "/" + compressPath.size(), -1, -1);
        File compressFile = new File(path);
        LogUtils.v(TAG, "文件大小:" + Formatter.formatFileSize(this, compressFile.length()));
        if (compressFile.exists() && compressFile.length() > 0) {
            // Keys take the form task/<user id>/<uuid>_<user id>.jpeg; the "task/" prefix is what
            // createScreenShotGridView and delTempFile recognise as a remote key.
            OssUploadUtils.uploadImage("task/"
                            + Utils.getCurrentUserId(SubmitTaskActivity.this)
                            + "/"
                            + UUID.randomUUID().toString() + "_" + Utils.getCurrentUserId(SubmitTaskActivity.this) + ".jpeg",
                    path, new OssUploadUtils.UploadCallback() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            LogUtils.v(TAG, compressFile.getAbsolutePath() + "图片上传成功");
                            ossList.add(request.getObjectKey());
                            // The temp file is removed as soon as its upload succeeds; delTempFile
                            // leaves originals from the gallery in place.
                            delTempFile(compressFile.getAbsolutePath());
                            upload2Oss(datas);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            LogUtils.e(TAG, "上传图片失败:");
                            if (clientException != null) {
                                LogUtils.e(TAG, "客户端异常");
                                clientException.printStackTrace();
                            }
                            if (serviceException != null) {
                                LogUtils.e(TAG, "服务端异常");
                                serviceException.printStackTrace();
                            }
                            // On the first failure every remaining temp file is deleted and both
                            // lists are cleared, so the next attempt starts again from bitmapList.
                            delAllTempFile(compressPath);
                            android.os.Message.obtain(mHandler, HANDLER_STATUS_OSS_NO).sendToTarget();
                            ossList.clear();
                            compressPath.clear();
                        }

                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        }
                    });
        }

    }

    /**
     * Applies delTempFile to each path; a null or empty list does nothing.
     */
    private void delAllTempFile(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            delTempFile(path);
        }
    }

    /**
     * Skips remote keys and URLs, and deletes only files in the same directory as the compression
     * temp files, so picked originals survive. getCondenTempFile makes a new random name on each
     * call; only its parent directory is compared.
     */
    private void delTempFile(String path) {
        if (path.startsWith("task") || path.startsWith("http")) {
            return;
        }
        File file = new File(path);
        // 只删除压缩临时目录中的文件
        if (file.exists() && file.getParent().equals(getCondenTempFile().getParent())) {
            file.delete();
        }
    }

    public void getByAlbum() {
        // The picker may add only the free slots. Example: a maximum of 5 with 3 selected lets the
        // user pick at most 2.
        if (mAdapter.getDataSize() >= mAdapter.getMaxCount()) {
            ToastUtil.refreshToast(SubmitTaskActivity.this, getString(R.string.task_only_select_count_image, "" + mAdapter.getMaxCount()));
        } else {
            if (mAdapter != null) {
                PhotoPicker.builder()
                        .setPhotoCount(mAdapter.getMaxCount() - mAdapter.getDataSize())
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setSelected(null)
                        .setPreviewEnabled(true)
                        .start(SubmitTaskActivity.this, 233);
            }
        }
    }

    /**
     * Newly picked paths go to bitmapList for upload and to the adapter for display;
     * PhotoPickUtils checks the request code and result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {
            @Override
            public void onPickSuccess(ArrayList<String> photos, boolean isOrigin) {
                bitmapList.addAll(photos);
                List<String> datas = new ArrayList<String>();
                for (int i = 0; i < photos.size(); i++) {
                    datas.add(photos.get(i));
                }
                mAdapter.addData(datas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPickFail(String error) {

            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPreviewBack(ArrayList<String> photos) {

            }
        });
    }

    /**
     * Runs on the worker thread started by submitTaskRequest and touches the UI only through
     * mHandler. An empty path, a missing or zero-length file, or a file over 10 MiB (10,485,760
     * bytes) cancels the whole attempt and clears the selection. A file that cannot be decoded or
     * compressed is uploaded as it is.
     */
    void doCondense() {
        compressPath.clear();
        ossList.clear();
        if (!bitmapList.isEmpty()) {
            int progress = 0;
            for (String path : bitmapList) {
                // The counter is incremented before it is shown, so the label is 1-based; for two
                // pictures the text runs 1/2, then 2/2.
                setSubmitStatus("正在压缩图片 " + ++progress + "/" + bitmapList.size(), -1, -1);
                if (TextUtils.isEmpty(path)) {
                    clearAdapterData();
                    notifyError("未发现有效图片,请重新选择图片");
                    return;
                }
                File imageFile = new File(path);
                if (!imageFile.exists() || imageFile.length() <= 0) {
                    clearAdapterData();
                    notifyError("未发现有效图片,请重新选择图片");
                    return;
                }
                if (imageFile.length() > 10 * 1024 * 1024) {
                    clearAdapterData();
                    notifyError("图片大小不能超过10M,请重新选择图片");
                    return;
                }
                Bitmap bitmap = NativeUtil.getInstance().getSDCardImg(path);
                if (bitmap == null) {
                    LogUtils.e(TAG, "获取图片bitmap异常");
                    LogUtils.e(TAG, path + "未压缩");
                    compressPath.add(path);
                    continue;
                }
                String temp = condenseImage(path, bitmap);
                if (!TextUtils.isEmpty(temp)) {
                    compressPath.add(temp);
                } else {
                    compressPath.add(path);
                    LogUtils.e(TAG, "图片压缩失败");
                }
            }
            if (!compressPath.isEmpty()) {
                LogUtils.v(TAG, "图片压缩结束,开始上传阿里云");
                // The maximum is the total byte size of the files to upload, summed as an int.
                setSubmitStatus("开始上传图片", getListFileSize(compressPath), 0);
                // Uploads start only after every image is compressed, and upload2Oss removes
                // entries from the list it receives.
                upload2Oss(Utils.copyList(compressPath));
            } else {
                clearAdapterData();
                notifyError("图片压缩失败,请重新选择图片");
            }
        }
    }

    private void clearAdapterData() {
        // Posted to the main thread because the adapter's list backs the visible grid.
        mHandler.post(() -> {
            mAdapter.mDatas.clear();
            bitmapList.clear();
            compressPath.clear();
        });
    }

    /**
     * Adds up the lengths of the files that exist; empty and missing paths are skipped, and
     * missing ones are logged.
     */
    int getListFileSize(List<String> paths) {
        int size = 0;
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    LogUtils.e(TAG, "文件不存在:" + path);
                    continue;
                }
                size += file.length();
            }
        }
        return size;
    }

    private void notifyError(String msg) {
        // Posted so that background callers from doCondense restore the button and show the toast
        // on the main thread.
        mHandler.post(() -> {
            setLoadFinishStyle();
            ToastUtil.refreshToast(this, msg);
        });
    }

    /**
     * measureQuality4Task picks a quality from the source file size. A result of 100 keeps the
     * original path; any other value writes a compressed copy to a new temp path. If compression
     * throws, files under 10 MiB fall back to the original path and larger ones return an empty
     * string, which doCondense also replaces with the original. Once inside the try, the bitmap is
     * recycled on every exit, including the early return.
     */
    public String condenseImage(String originalPath, Bitmap bitmap) {
        String comPath = "";
        File sourceFile = new File(originalPath);
        if (!sourceFile.exists()) {
            LogUtils.e(TAG, "图片不存在");
            return comPath;
        }
        try {
            comPath = getCondenTempFileName();
            int zipQuality = NativeUtil.measureQuality4Task(sourceFile.length());
            if (zipQuality != 100) {
                NativeUtil.compressBitmap(bitmap, zipQuality, comPath, true);
            } else {
                return originalPath;
            }
        } catch (Exception e) {
            if (sourceFile.length() < 10 * 1024 * 1024) {
                return originalPath;
            }
            comPath = "";
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                //回收
                bitmap.recycle();
                System.gc();
            }
        }
        return comPath;
    }

    /**
     * Each call returns a new UUID-based name in the shared temp directory, so compressed files
     * never overwrite each other.
     */
    private String getCondenTempFileName() {
        return FileUtils.getTempDir() + "/" + FileUtils.getPhotoFileUUIDName();
    }

    private File getCondenTempFile() {
        return new File(getCondenTempFileName());
    }

    /**
     * Hands the system result to EasyPermission, which calls onPermissionGranted or
     * onPermissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        EasyPermission.onRequestPermissionsResult(this, requestCode, permission, grantResults);
    }

    /**
     * The phone-state grant resumes the submit that onClick held back; the camera code reopens the
     * picker.
     */
    @Override
    public void onPermissionGranted(int code, List<String> permissionsList) {
        if (code == REQUEST_CODE_CAMERA) {
            getByAlbum();
        }
        if (code == PermissionCode.READ_PHONE_STATE) {
            submitTaskRequest();
        }
    }

    /**
     * For phone state, checkDeniedPermissionsNeverAskAgain offers a dialog with the given confirm
     * and cancel texts; for the camera code only a toast asks for the storage permission.
     */
    @Override
    public void onPermissionDenied(int code, List<String> permissionsList) {
        if (code == REQUEST_CODE_CAMERA) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
        }
        if (code == PermissionCode.READ_PHONE_STATE) {
            EasyPermission.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.please_allow_permission, getString(R.string.permission_phone_state)),
                    R.string.confirm, R.string.word_cancel, permissionsList);
        }
    }

    /**
     * 监听屏幕发生变化
     * oldBottom 值进入时为0
     * 变大 说明键盘收起
     * 变小 说明键盘呼出
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom on either side, as on the first layout, is ignored. Example with keyHeight
        // 640: bottom moving from 1920 to 1100 shrinks by 820 and hides the bar, and moving back
        // grows by 820 and shows it again.
        if (oldBottom != 0 && bottom != 0 &&
                (oldBottom - bottom > keyHeight)) {
            submitLl.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 &&
                (bottom - oldBottom > keyHeight)) {
            submitLl.setVisibility(View.VISIBLE);
        }
    }

}
