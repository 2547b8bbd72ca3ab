/*
 * Shows the details of one submitted task and, when the server allows it, lets the user edit and
 * resave it. onCreate reads the submission id from the intent and requests the detail; parseJson
 * turns the reply into a SubmitDetailBean, and handleMessage stores it and calls bindView, which
 * builds one row per submit-config entry into mContentLl and records editable rows in
 * mSubmitTaskBeans. Pressing the submit button either runs calcSubmitContent, or opens the appeal
 * group. calcSubmitContent validates the text rows on a background thread, compresses and uploads
 * the chosen photos to OSS, then calls submitTask. The editable photo grid's adapter, mAdapter, is
 * shared by the picker result, the validation, the upload and the MD5 digest.
 */
package com.mirivel.wowo.view.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.SubmitTaskBean;
import com.mirivel.wowo.bean.task.SubmitDetailBean;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Md5Util;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.SubmitTaskAdapter;
import com.mirivel.wowo.view.adapter.SubmitTaskExampleAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * 任务提交详情,提交修改
 *
 */

public class SubmitDetailActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the submission id; onCreate reads it into mId, which loadData sends
     * with every detail request.
     */
    public static final String INTENT_ID = "id";
    /**
     * Detail from the last successful detail reply; null until then, and onClick and bindView do
     * nothing while it is null.
     */
    private SubmitDetailBean mData;

    /**
     * Adapter of the most recently built editable photo grid; showSelectImg, onActivityResult,
     * handleImage, calcSubmitContent and submitTask all read it, and it stays null when no
     * editable grid is built.
     */
    private SubmitTaskAdapter mAdapter;
    /**
     * One entry per editable row, in display order, each holding the row's input view;
     * calcSubmitContent fills in their content and submitTask sends the list as the payload.
     * bindView recreates it whenever the config list is non-empty.
     */
    private ArrayList<SubmitTaskBean> mSubmitTaskBeans;
    private String mId;

    private TextView mNameTv;
    private TextView mPriceTv;
    private TextView mSrcTv;
    private LinearLayout mContentLl;
    private TextView mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_submit_detail);
        mId = getIntent().getStringExtra(INTENT_ID);
        initView();
        // The detail request is sent only after initView, so the views bindView writes to are
        // already looked up when the reply arrives.
        loadData(RequestAction.REQ_GET_TASK_SUBMIT_DETAIL);
    }

    @Override
    protected void loadData(int action) {
        // Every load uses the id taken from the intent; the action tags the request so parseJson
        // and handleMessage can tell the replies apart.
        doHttpRequest(RequestManage.newTaskSubmitDetail(this, mId).setAction(action));
    }

    private void initView() {
        mNameTv = findViewById(R.id.name_tv);
        mPriceTv = findViewById(R.id.price_tv);
        mSrcTv = findViewById(R.id.src_tv);
        mContentLl = findViewById(R.id.content_ll);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        findViewById(R.id.task_info_ll).setOnClickListener(this);
    }

    @Override
    protected Object parseJson(int action, String jsonData) {
        // Only the detail reply is parsed into a bean; the submit reply, like any other action, is
        // passed on as the raw JSON string, which handleMessage does not read.
        switch (action) {
            case RequestAction.REQ_GET_TASK_SUBMIT_DETAIL:
                return JSON.parseObject(jsonData, SubmitDetailBean.class);

            case RequestAction.REQ_DO_SUBMIT_TASK:
                break;
        }
        return jsonData;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_TASK_SUBMIT_DETAIL:
                // The cast matches parseJson, which returns a SubmitDetailBean for this action.
                mData = (SubmitDetailBean) msg.obj;
                bindView();
                break;

            case RequestAction.REQ_DO_SUBMIT_TASK:
                // A successful save only shows a toast; the activity stays open and the detail is
                // not reloaded.
                ToastUtil.refreshToast("任务修改成功");
                break;
        }
    }

    @Override
    protected void onFailure(int action, String code, String errMsg) {
        super.onFailure(action, code, errMsg);
        // The base class handles the failure first; here only a failed submit is looked at
        // further.
        switch (action) {
            case RequestAction.REQ_DO_SUBMIT_TASK:
                int flag = -1;
                // The codes 1037, 1038 and 1039 all lead to the same outcome; any other code
                // leaves flag at -1 and the button unchanged.
                switch (code) {
                    case "1037":
                        flag = 0;
                        break;

                    case "1038":
                        flag = 1;
                        break;

                    case "1039":
                        flag = 2;
                        break;

                    default:
                        break;
                }
                if (flag == 0 || flag == 1 || flag == 2) {
                    // Marking the button selected and unclickable stops further clicks from
                    // reaching onClick, so the save cannot be triggered again from this screen.
                    mSubmitBtn.setSelected(true);
                    mSubmitBtn.setClickable(false);
                }
                break;
        }

    }

    private void bindView() {
        if (mData == null) {
            return;
        }
        ViewUtils.setText(mNameTv, mData.getName());
        SubmitDetailBean.AmountTextBean amountText = mData.getAmountText();
        if (amountText != null) {
            ViewUtils.setText(mPriceTv, amountText.getKey());
            mPriceTv.setTextColor(Utils.safeParseColor(amountText.getKeyColor(), 0xff999999));
        }
        SubmitDetailBean.TextBean textBean = mData.getText();
        if (textBean != null) {
            String src = Utils.toTrim(textBean.getValue());
            // Key and value are shown as one string with only the key part coloured, falling back
            // to 0xffce6b53 when the key colour cannot be parsed; key "From:" and value "web" give
            // "From:web" with characters 0 to 5 coloured.
            SpannableString str = DisplayUtil.setTextSpanColor(Utils.toTrim(textBean.getKey()) + src, Utils.safeParseColor(textBean.getKeyColor(),
                    0xffce6b53), 0, (textBean.getKey() + "").length());
            mSrcTv.setText(str);
        }
        // Old rows are cleared before rebuilding so a second bindView does not duplicate them;
        // this happens even when the config list then turns out empty.
        mContentLl.removeAllViews();

        List<SubmitDetailBean.SubmitConfigBean> submitConfig = mData.getSubmitConfig();
        if (Utils.isEmpty(submitConfig)) {
            return;
        }

        mSubmitTaskBeans = new ArrayList<>(submitConfig.size());
        for (SubmitDetailBean.SubmitConfigBean submitConfigBean : submitConfig) {
            String widgetType = submitConfigBean.getWidgetType();
            int widgetTypeInt = -1;
            // Maps the string widget type to an int; any value other than "0" to "5" leaves -1 and
            // the entry falls to the default branch and is skipped.
            switch (widgetType) {
                case "0":
                    widgetTypeInt = 0;
                    break;

                case "1":
                    widgetTypeInt = 1;
                    break;

                case "2":
                    widgetTypeInt = 2;
                    break;

                case "3":
                    widgetTypeInt = 3;
                    break;

                case "4":
                    widgetTypeInt = 4;
                    break;

                case "5":
                    widgetTypeInt = 5;
                    break;
            }
            switch (widgetTypeInt) {

                case 0:
                case 1:
                case 3:
                case 2:
                    // Types 0 to 3 all become a title-plus-input row; addTextView then picks the
                    // input settings from the exact type string.
                    addTextView(submitConfigBean);
                    break;

                case 4://图片
                    // When the submission can't be edited, pictures are shown read-only and only
                    // if there are any; otherwise an editable grid is built whose limit comes from
                    // getPictureCount, with 5 passed to NumberUtils.valueOf as the fallback.
                    if (!mData.canModify()) {
                        if (!Utils.isEmpty(submitConfigBean.getPictures())) {
                            addPsImage(submitConfigBean);
                        }
                        break;
                    }
                    addSubmitImage(submitConfigBean, NumberUtils.valueOf(mData.getPictureCount(),5));
                    break;

                case 5://星评
                    // Star-rating entries are only displayed as read-only pictures and are not
                    // added to mSubmitTaskBeans, so they are never sent on save.
                    if (Utils.isEmpty(submitConfigBean.getPictures())) {
                        break;
                    }
                    addPsImage(submitConfigBean);
                    break;

                default:
                    break;
            }

        }
        // When both flags are set the modify label wins because it is written last, while onClick
        // still runs both the save and the appeal action.
        if (mData.canAppeal()) {
            mSubmitBtn.setText("申诉QQ群:123456789");
            mSubmitBtn.setVisibility(View.VISIBLE);
        }
        if (mData.canModify()) {
            mSubmitBtn.setText("保存修改");
            mSubmitBtn.setVisibility(View.VISIBLE);
        }
    }

    private void addTextView(SubmitDetailBean.SubmitConfigBean submitConfigBean) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.task_submit_config_simpletext, null);
        TextView titleTv = itemView.findViewById(R.id.title_tv);
        EditText inputEd = itemView.findViewById(R.id.input_ed);
        // Input is disabled when editing is not allowed, but the row is still registered in
        // mSubmitTaskBeans.
        inputEd.setEnabled(mData.canModify());
        final String widgetType = submitConfigBean.getWidgetType();
        int type = -1;
        // Type "0" falls to default and keeps the layout's own input settings; "1" only raises the
        // title's line limit to 5, and "2" restricts input to digits.
        switch (widgetType) {
            case "1":
                type = 0;
                break;

            case "2":
                type = 1;
                break;

            case "3":
                type = 2;
                break;

            default:
                break;
        }
        switch (type) {
            case 0://文本
                titleTv.setMaxLines(5);
                break;
            case 1://数字
                inputEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2://邮箱
                // Text class with the email address variation.
                inputEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                break;
        }
        ViewUtils.setText(titleTv, submitConfigBean.getTitle());
        final String require = submitConfigBean.getRequire();
        if (!TextUtils.isEmpty(require)) {
            inputEd.setHint(require);
        }
        // A non-zero content length caps how many characters can be typed, and calcSubmitContent
        // also requires exactly that many, so with length 11 the input must be exactly 11
        // characters.
        if (submitConfigBean.getContentlength() != 0) {
            inputEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(submitConfigBean.getContentlength())});
        }
        // Prefills the previously submitted answer so editing starts from it.
        ViewUtils.setText(inputEd, submitConfigBean.getContent());

        // Content is left null here and filled by calcSubmitContent from the EditText at save
        // time.
        SubmitTaskBean submitTaskBean = new SubmitTaskBean(submitConfigBean.getTitle(), submitConfigBean.getWidgetType(), null);
        submitTaskBean.setContentView(inputEd);
        submitTaskBean.setContentlength(submitConfigBean.getContentlength());
        mSubmitTaskBeans.add(submitTaskBean);
        mContentLl.addView(itemView);
    }

    private void addSubmitImage(final SubmitDetailBean.SubmitConfigBean submitConfigBean, int maxCount) {
        LogUtils.v(TAG, "maxCount:" + maxCount);
        ArrayList<String> datas = submitConfigBean.getPictures();
        View itemView = LayoutInflater.from(this).inflate(R.layout.task_submit_config_image, null);
        TextView titleTv = itemView.findViewById(R.id.title_tv);
        GridView gridView = itemView.findViewById(R.id.img_gridview);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(0));
        ViewUtils.setText(titleTv, submitConfigBean.getTitle());
        mAdapter = new SubmitTaskAdapter(this, datas, maxCount);
        mAdapter.setGlideManger(this);
        // The adapter's item event deletes that photo when editing is allowed, otherwise previews
        // the whole set starting at that position.
        mAdapter.setOnAdapterEvent((item, posisiton) -> {
            if (mData.canModify()) {
                mAdapter.removeData(posisiton);
                mAdapter.notifyDataSetChanged();
            } else {
                startPhotoshowAc(Utils.toArray(mAdapter.getDatas()), posisiton);
            }
        });
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // A tap previews when photos exist and the tapped cell is not the add slot; when
            // getCount exceeds the photo count, the last cell is treated as the add slot. With 2
            // photos and 3 cells, index 2 opens the picker when editing is allowed, while index 0
            // or 1 previews.
            if (!mAdapter.mDatas.isEmpty() && ((mAdapter.getCount() <= mAdapter.mDatas.size())
                    || i != mAdapter.getCount() - 1)) {
                startPhotoshowAc(Utils.toArray(mAdapter.getDatas()), i);
            } else if (mData.canModify()) {
                showSelectImg();
            }
        });
        gridView.setAdapter(mAdapter);
        // Registering the GridView as content view is how calcSubmitContent recognises this row as
        // the photo row.
        SubmitTaskBean submitTaskBean = new SubmitTaskBean(submitConfigBean.getTitle(), submitConfigBean.getWidgetType(), null);
        submitTaskBean.setContentView(gridView);
        submitTaskBean.setContentlength(submitConfigBean.getContentlength());
        mSubmitTaskBeans.add(submitTaskBean);
        mContentLl.addView(itemView);
    }

    private void startPhotoshowAc(String[] url, int position) {
        PhotoShowActivity.toNative(this, url, position, false);
    }

    private void addPsImage(SubmitDetailBean.SubmitConfigBean submitConfigBean) {
        // Builds a read-only picture grid with no entry in mSubmitTaskBeans; a tap previews the
        // list from the tapped index.
        ArrayList<String> imgList = submitConfigBean.getPictures();
        View itemView = LayoutInflater.from(this).inflate(R.layout.task_submit_config_image, null);
        TextView titleTv = itemView.findViewById(R.id.title_tv);
        GridView gridView = itemView.findViewById(R.id.img_gridview);
        ViewUtils.setText(titleTv, submitConfigBean.getTitle());
        SubmitTaskExampleAdapter adapter = new SubmitTaskExampleAdapter(this, Utils.toArray(imgList));
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener((adapterView, view, i, l) -> PhotoShowActivity.toNative(this, imgList, i, false));
        mContentLl.addView(itemView);
    }

    public void showSelectImg() {
        // Asks the picker only for the remaining slots, so with a limit of 5 and 2 photos it may
        // return up to 3; at the limit a toast reports the maximum instead. Request code 233
        // identifies the picker launch.
        if (mAdapter.getDataSize() < mAdapter.getMaxCount()) {
            if (mAdapter != null) {
                PhotoPicker.builder()
                        .setPhotoCount(mAdapter.getMaxCount() - mAdapter.getDataSize())
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setSelected(null)
                        .setPreviewEnabled(true)
                        .start(this, 233);
            }
        } else {
            ToastUtil.refreshToast(this, getString(R.string.task_only_select_count_image, mAdapter.getMaxCount() + ""));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPickUtils decides whether this result belongs to the picker; on success the picked
        // paths are appended to mAdapter and the grid redrawn, while cancel, failure and
        // preview-back are ignored.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {
            @Override
            public void onPickSuccess(ArrayList<String> photos, boolean full) {
                List<String> array = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    array.add(photos.get(i));
                }
                mAdapter.addData(array);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPickCancle() {

            }

            @Override
            public void onPickFail(String error) {

            }

            @Override
            public void onPreviewBack(ArrayList<String> selectedPhotos) {

            }
        });
    }

    /**
     * Compresses a local image into a temp file and returns the path to use: the original when the
     * file is missing, needs no compression (quality 100) or fails under 10 MiB; null when it
     * can't be decoded; an empty string when compression fails on a larger file; otherwise the new
     * temp file.
     */
    public String condenseImage(String imgPath) {
        File file = new File(imgPath);
        if (!file.exists()) {
            LogUtils.e(TAG, "图片不存在");
            return imgPath;
        }
        Bitmap bitmap = NativeUtil.getInstance().getSDCardImg(imgPath);
        if (bitmap == null) {
            return null;
        }
        String newFileName = null;
        try {
            // The temp name is taken before the quality check, so a quality of 100 returns the
            // original without writing anything.
            newFileName = getCondenTempFileName();
            int quality = NativeUtil.measureQuality4Task(file.length());
            if (quality == 100) {
                return imgPath;
            }
            NativeUtil.compressBitmap(bitmap, quality, newFileName, true);
        } catch (Exception e) {
            // On a compression error, files under 10 * 1024 * 1024 bytes are used as they are;
            // larger ones give an empty string, which handleImage also replaces with the source
            // path.
            if (file.length() < 10 * 1024 * 1024) {
                return imgPath;
            }
            return "";
        } finally {
            // The finally block frees the decoded bitmap on every path after decoding, including
            // the early returns inside try.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        return newFileName;
    }

    private String getCondenTempFileName() {
        return FileUtils.getTempDir() + "/" + FileUtils.getPhotoFileUUIDName();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the detail arrives are ignored, since both actions need mData.
        if (mData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mData.canModify()) {
                    calcSubmitContent();
                }
                if (mData.canAppeal()) {
                    // When joining the appeal group fails, a toast asks the user to install the
                    // client.
                    if (!Utils.joinQQGroup(this)) {
                        ToastUtil.refreshToast("请先安装QQ客户端");
                    }
                }
                break;

            case R.id.task_info_ll:
                Intent intent = new Intent(SubmitDetailActivity.this, TaskDetailActivity.class);
                intent.putExtra("task_id", mData.getTaskinId());
                // The submission number is passed as a string, the same form submitTask sends it
                // in.
                intent.putExtra("INTENT_SUBMIT_NUM", String.valueOf(mData.getSubmitNum()));
                ActivityUtils.startActivity(this, intent);

                break;

            default:
                break;
        }
    }


    /**
     * 压缩并上传图片
     */
    ArrayList<String> handleImage() {
        // Runs on calcSubmitContent's background thread. Each adapter path is compressed first; a
        // null or empty result falls back to the source, so compressedFiles stays index-aligned
        // with path.
        List<String> path = mAdapter.getDatas();
        ArrayList<String> compressedFiles = new ArrayList<>();// 压缩后的图片路径
        if (!Utils.isEmpty(path)) {
            for (int i = 0; i < path.size(); i++) {
                String src = path.get(i);
                String compressFilePath = condenseImage(src);
                if (TextUtils.isEmpty(compressFilePath)) {
                    LogUtils.e(TAG, "第" + (i + 1) + "张图片处理失败,使用原图");
                    compressedFiles.add(src);
                    continue;
                }
                compressedFiles.add(compressFilePath);
            }
        }
        ArrayList<String> imagePath = new ArrayList<>();
        int i = 0;
        // Each existing file is then uploaded under a freshly generated key, and the key replaces
        // the path in the result; a path whose file does not exist is passed through unchanged.
        // Any upload error posts a toast and returns null, which calcSubmitContent treats as
        // failure.
        for (String compressFilePath : compressedFiles) {
            ++i;
            File compressedFile = new File(compressFilePath);
            if (compressedFile.exists()) {
                try {
                    String imageName = OssUploadUtils.generateTaskImageKey(this);
                    OssUploadUtils.uploadImage(imageName, compressFilePath);
                    // Only temp files made by condenseImage are deleted; comparing against the
                    // source at the same index keeps the user's originals.
                    if (!compressFilePath.equals(path.get(i - 1))) {
                        FileUtils.deleteFiledata(compressFilePath);
                    }
                    imagePath.add(imageName);
                } catch (ClientException e) {
                    notify2User("第" + i + "图片上传失败,请检查网络是否连接");
                    return null;
                } catch (ServiceException e) {
                    notify2User("第" + i + "图片上传失败" + e.getMessage());
                    return null;
                }
            } else {
                imagePath.add(compressFilePath);
            }
        }
        return imagePath;
    }

    void submitTask() {
        String cheatValues;
        // The digest list is built from the adapter's local paths, not the uploaded keys; with no
        // adapter or no photos it is empty.
        if (mAdapter == null || mAdapter.getDataSize() == 0) {
            cheatValues = "";
        } else {
            cheatValues = getMd5FromAdapter(mAdapter.mDatas);
        }
        // Rows are sent as the list's toString, so SubmitTaskBean.toString defines the payload
        // format.
        doHttpRequest(RequestManage.newSubmitTaskReq(this, mData.getTaskinId(), mSubmitTaskBeans.toString(), cheatValues,String.valueOf(mData.getSubmitNum())));
    }

    /**
     * 验证提交数据是否合法
     */
    private void calcSubmitContent() {
        // Validation runs off the main thread because handleImage compresses and uploads; the
        // progress dialog stays up into submitTask on success and is dismissed here on failure.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // Rows are checked in display order and the first failure stops the loop; -1 marks
                // a text problem and -2 a photo problem, and onPostExecute treats both alike.
                for (SubmitTaskBean data : mSubmitTaskBeans) {
                    View contentView = data.getContentView();
                    if (contentView instanceof EditText) {
                        final String trimText4TextView = ViewUtils.getTrimText4TextView((TextView) contentView);
                        // The trimmed text is stored before the checks, so the bean holds the
                        // latest input even when validation fails.
                        data.setContent(trimText4TextView);
                        if (TextUtils.isEmpty(trimText4TextView)) {
                            notify2User(data.getTitle() + "不能为空!");
                            return -1;
                        }
                        int contentlength = data.getContentlength();
                        if (contentlength != 0&&trimText4TextView.length()!=contentlength) {
                            notify2User(data.getTitle() + "必须输入" + contentlength + "位");
                            return -1;
                        }
                    }
                    if (contentView instanceof GridView) {
                        List<String> paths = mAdapter.getDatas();
                        // The photo count must equal getPictureCount exactly, compared as strings:
                        // with "3" required, 2 or 4 photos are rejected.
                        if ((Utils.isEmpty(paths)) || !mData.getPictureCount().equals(String.valueOf(paths.size()))) {
                            notify2User("您需要提交" + mData.getPictureCount() + "张图片");
                            return -2;
                        }

                        ArrayList<String> imagePath = handleImage();
                        // Checked again after upload because handleImage returns null when an
                        // upload fails.
                        if (Utils.isEmpty(imagePath) || !mData.getPictureCount().equals(String.valueOf(imagePath.size()))) {
                            LogUtils.e(TAG, "图片处理失败,请重试");
                            return -2;
                        }
                        // The uploaded keys become the row's content as one comma-separated
                        // string.
                        data.setContent(dealUploadOSSPhotoPath(imagePath));
                    }
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (integer == 1) {
                    submitTask();
                } else {
                    LogUtils.e(TAG, "数据处理错误");
                    dismissDialog();
                }

            }
        }.execute();
    }

    private String dealUploadOSSPhotoPath(List<String> imagePath) {
        // Expects a non-empty list, which calcSubmitContent ensures; the trailing comma is cut
        // off, so ["a","b"] becomes "a,b".
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < imagePath.size(); j++) {
            stringBuffer.append(imagePath.get(j)).append(",");
        }
        String img = stringBuffer.toString();
        img = img.substring(0, img.length() - 1);

        return img;
    }

    /**
     * 获取图片的MD5
     */
    String getMd5FromAdapter(List<String> photoPaths) {
        if (photoPaths == null || photoPaths.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Yields one entry per path, comma-joined in order: "0" when the path is empty or the file
        // is missing, "1" when the digest comes back empty, else the file's MD5; a missing first
        // file and an existing second one give "0,<md5>".
        for (String path : photoPaths) {
            String md5 = "0";
            if (!TextUtils.isEmpty(path)) {
                File imgFile = new File(path);
                if (imgFile.exists()) {
                    md5 = Md5Util.getFileMD5String(imgFile);
                    if (TextUtils.isEmpty(md5)) {
                        md5 = "1";
                    }
                }
            }
            builder.append(md5).append(",");
        }
        // Drops the final comma, which always exists since the list is non-empty here.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    void notify2User(String msg) {
        // Posts through mHandler so toasts raised during the background validation are shown on
        // the handler's thread.
        mHandler.post(() -> ToastUtil.refreshToast(msg));
    }
}
