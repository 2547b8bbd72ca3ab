/*
 * Shows one question's answer conversation as a chat list and lets the user reply with text, voice
 * or images. bindView puts the question itself in as the first row, and parseJson appends the
 * server's conversation list after it. Each new message goes through addMsg, which links it to the
 * previous message through mLastMsg before showing it. Text is posted at once through sendMsg.
 * Voice and image files are first uploaded with OssUploadUtils, and their media URL is replaced by
 * the remote address before sendMsg runs. Send results set each message's send status in the
 * adapter, and onDestroy posts an event when the reply count has changed.
 */
package com.mirivel.wowo.android.know.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.qcloud.timchat.ui.customview.chatinput.InputImageView;
import com.tencent.qcloud.timchat.utils.RecorderUtil;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.know.adapter.AnswerConversationAdapter;
import com.mirivel.wowo.android.know.bean.AnswerConversationBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.emoji.Emojicon;
import com.mirivel.wowo.libaray.emoji.EmojiconGridFragment;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ClickTextView;
import com.mirivel.wowo.ui.TinderCardView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答会话界面
 */
public class AnswerActivity extends BaseListActivity<AnswerConversationBean> implements View.OnClickListener,
        EasyPermission.PermissionCallback, EmojiconGridFragment.OnEmojiconClickedListener {
    /**
     * Message type codes; onPostExecute only sends a message whose getMessageType() equals
     * MESSAGE_TYPE_IMAGE.
     */
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_AUDIO = 1;
    public static final int MESSAGE_TYPE_VIDEO = 2;
    public static final int MESSAGE_TYPE_IMAGE = 3;

    /**
     * Returns without opening the screen when Utils.needLoginAlter reports that login is needed.
     * mContext is cast to Activity, so callers must pass an Activity.
     */
    public static void toNative(Context mContext, KnowBean data) {
        if (Utils.needLoginAlter((Activity) mContext)) {
            return;
        }
        ActivityUtils.startActivity(mContext, AnswerActivity.class, "KnowBean", data);
    }

    private KnowBean mData;

    /**
     * One recorder is shared by startSendVoice and endSendVoice, so the file path and interval
     * read on stop belong to the last recording started.
     */
    private RecorderUtil mRecorder = new RecorderUtil();
    /**
     * Path of the temp file handed to the camera in videoAction; onActivityResult reads it back
     * for the camera result.
     */
    private String mCameraFilePath;
    private AnswerChatInput mChatInput;
    private View recycler_view_fl;
    /**
     * Height of the list container captured on the first layout; onLockView derives the locked
     * list height from it.
     */
    private int rootHeight;

    private TextView mTitleTv;
    private ClickTextView mAllAnswerLl;
    private AnswerConversationAdapter mAdapter;
    /**
     * Set from the load response or from the first successful send, and posted with the question
     * id from onDestroy.
     */
    private String mAnswerId;

    /**
     * Reply count at load time, taken as adapter size minus the question row; onDestroy compares
     * against it.
     */
    private int answerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_answer);

        // The KnowBean extra must be present, because bindView and the request builders read mData
        // without a null check.
        mData = (KnowBean) getIntent().getSerializableExtra("KnowBean");
        initView();
        initListViewWithLoadDate();
        bindView();
    }

    /**
     * Builds the first row from the question fields and makes it mLastMsg, so the first loaded or
     * sent message computes its time display against the question.
     */
    private void bindView() {
        mTitleTv.setText(mData.getQuestionSourceName());
        AnswerConversationBean bean = new AnswerConversationBean();
        bean.setName(mData.getQuestionSourceName());
        bean.setUid(mData.getQuestionSourceId());
        bean.setUserAvatarUrl(mData.getQuestionSourceAvatarUrl());
        bean.setContent(mData.getQuestionTitle());
        bean.setMediasList(mData.getQuestionMediasList());
        bean.setSaveTime(mData.getQuestionSendTime());
        bean.setShowTime(null);
        mLastMsg = bean;
        mAdapter.addData(bean);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        recycler_view_fl = findViewById(R.id.recycler_view_fl);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mAllAnswerLl = (ClickTextView) findViewById(R.id.all_answer_ll);
        mChatInput = (AnswerChatInput) findViewById(R.id.chat_input);
        mAllAnswerLl.setOnClickListener(this);
        // The adapter below is a field initializer, so it already exists when initView runs from
        // onCreate.
        mChatInput.setChatView(mChatViewAdapter);

        recycler_view_fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself on API 16 and above. On older versions it stays
                // registered, but onInitRootHeight keeps the first non-zero height.
                onInitRootHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recycler_view_fl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mChatInput.addKeyboardListener(this);
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        //点击RecyclerView收起键盘
        mRecyclerView.setOnTouchListener((v, event) -> {
            LogUtils.v(TAG, "setOnTouchListener:" + TinderCardView.formatMotionEventAction(event));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Any touch-down on the list switches the input bar to mode 6. Returning false
                // lets the list still handle scrolling.
                mChatInput.setInputMode(6);
            }
            return false;
        });
    }

    /**
     * Keeps only the first non-zero height. Later layouts, such as when the list is resized by
     * onLockView, do not overwrite it.
     */
    public void onInitRootHeight() {
        if (rootHeight == 0) {
            rootHeight = recycler_view_fl.getHeight();
        }
    }

    public void scrollToEnd() {
        // Scrolls to the last adapter position; with only the question row present this is
        // position 0.
        mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void sendMsg(AnswerConversationBean message) {
        // If the current user asked the question, the reply goes to the answer source; otherwise
        // it goes to the question source.
        boolean notQuestionOwner = !UserUtils.getUserId(this).equals(mData.getQuestionSourceId());
        String questionId = mData.getQuestionId();
        String receiverId = notQuestionOwner ? mData.getQuestionSourceId() : mData.getAnswerSourceId();
        HttpReq.doHttp(RequestManage.newDoAnswerReq(this,
                questionId, receiverId, notQuestionOwner, message), new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int code, String errorMsg, String errReqUrl, String errRespUrl) {
                message.setSendStatus(-1);
                mAdapter.notifyItemChanged(message);
            }

            @Override
            public void onSuccess(int code, String response) {
                // Only the first successful reply stores the answerId from the response; later
                // replies keep the existing id.
                if (TextUtil.isEmpty(mAnswerId)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("answerId")) {
                            mAnswerId = json.getString("answerId");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Status 1 marks the message sent and -1 marks it failed; notifyItemChanged
                // redraws that row.
                message.setSendStatus(1);
                mAdapter.notifyItemChanged(message);
            }

            @Override
            public void onCache(int code, String response) {
            }
        });
    }

    /**
     * Links msg to the previous message before replacing mLastMsg, so the time display is always
     * computed against the message shown just above.
     */
    private void addMsg(AnswerConversationBean msg) {
        msg.setShowTime(mLastMsg);
        mLastMsg = msg;
        mAdapter.addMessage(msg);
        scrollToEnd();
    }

    private AnswerConversationBean mLastMsg;
    /**
     * Callbacks the chat input uses to send content and to resize the list while its panel is
     * shown.
     */
    ChatViewAdapter mChatViewAdapter = new ChatViewAdapter() {
        @Override
        public void sendText() {
            String content = mChatInput.getText().toString();
            // Empty text is not sent, but the input is cleared in both cases.
            if (!TextUtil.isEmpty(content)) {
                AnswerConversationBean msg = AnswerConversationBean.addMessage(getChatActivity(), content);
                addMsg(msg);
                sendMsg(msg);
            }
            mChatInput.setText("");
        }

        @Override
        public void videoAction() {
            // The camera writes to this file through EXTRA_OUTPUT; the image is picked up in
            // onActivityResult under IMAGE_RESULT_CODE_CAMERA.
            mCameraFilePath = FileUtils.genTempImageFile(true);
            File tempFile = new File(mCameraFilePath);
            Uri fileUri = FileUtils.getUri(getContext(), tempFile);

            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(i, Common.IMAGE_RESULT_CODE_CAMERA);
        }

        @Override
        public void startSendVoice() {
            mRecorder.startRecording();
        }

        @Override
        public void endSendVoice(boolean send) {
            mRecorder.stopRecording();
            // A cancelled recording deletes its file and posts nothing.
            if (!send) {
                FileUtils.deleteFiledata(mRecorder.getFilePath());
                LogUtils.v(TAG, "录音取消,删除文件");
                return;
            }
            // Only recordings with an interval from 1 to 60 are sent; shorter or longer ones just
            // show a toast. For example, an interval of 0 shows the too-short message.
            if (mRecorder.getTimeInterval() < 1) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.chat_audio_too_short),
                        Toast.LENGTH_SHORT).show();
            } else if (mRecorder.getTimeInterval() > 60) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.chat_audio_too_long),
                        Toast.LENGTH_SHORT).show();
            } else {
                final ExtMedia audioExt = ExtMedia.genAudioExt(mRecorder.getFilePath(), mRecorder.getTimeInterval());
                AnswerConversationBean newMsg = AnswerConversationBean.addMessage(getChatActivity(), Collections.singletonList(audioExt));
                // The message is shown before the upload starts. Its ExtMedia still holds the
                // local file path until the upload succeeds.
                addMsg(newMsg);

                String objectKey = OssUploadUtils.genNewQuestionAudioKey(getContext());
                final AnswerConversationBean audioMsg = newMsg;
                OssUploadUtils.uploadAudio(mRecorder.getFilePath(), objectKey, new OssUploadUtils.UploadCallback() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        LogUtils.v(TAG, "onSuccess:" + Thread.currentThread().getName());
                        // Replaces the local path with the remote address built from the object
                        // key before the answer request is made.
                        audioExt.setMediaUrl("https://audio.app.example/" + objectKey);
                        sendMsg(audioMsg);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        LogUtils.v(TAG, "onFailure:" + Thread.currentThread().getName());
                        audioMsg.setSendStatus(-1);
                        mAdapter.notifyItemChanged(audioMsg);
                    }

                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        LogUtils.v(TAG, "onProgress:" + Thread.currentThread().getName());
                    }
                });
            }
        }

        @Override
        public AppCompatActivity getChatActivity() {
            return AnswerActivity.this;
        }

        @Override
        public void onLockView() {
            // Locking sets a fixed height of rootHeight minus the input panel height with weight
            // 0. For example, rootHeight 1200 and a panel of 500 give a list height of 700.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recycler_view_fl.getLayoutParams();
            //改变记录高度
            lp.height = rootHeight - mChatInput.getInputPanelHeight();
            //修改权约束
            lp.weight = 0;
            recycler_view_fl.setLayoutParams(lp);
            scrollToEnd();
        }

        @Override
        public void onUnLockView() {
            // Unlocking sets height 0 with weight 1, so the LinearLayout again shares the
            // remaining space with the list.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recycler_view_fl.getLayoutParams();
            //改变记录高度
            lp.height = 0;
            //修改权约束
            lp.weight = 1;
            recycler_view_fl.setLayoutParams(lp);
        }

        @Override
        public void sendImage(ArrayList<String> photos, boolean takePhoto) {
            // Forwards to the activity's public sendImage, which applies the takePhoto flag to
            // each path.
            AnswerActivity.this.sendImage(photos, takePhoto);
        }
    };

    @Override
    protected Object parseJson(int action, String json) {
        // Load responses are parsed into beans; responses for any other action are returned as the
        // raw string.
        if (isDatasLoadAction(action)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("answerId")) {
                    mAnswerId = jsonObject.getString("answerId");
                }
                if (jsonObject.has("conversationList")) {
                    List<AnswerConversationBean> list = JSON.parseArray(
                            jsonObject.getString("conversationList"), AnswerConversationBean.class);
                    if (!Utils.isEmpty(list)) {
                        // The first entry of the server list is dropped. The remaining entries are
                        // then chained to mLastMsg in order, starting from the question row set in
                        // bindView.
                        list.remove(0);
                        for (AnswerConversationBean bean : list) {
                            bean.setShowTime(mLastMsg);
                            mLastMsg = bean;
                        }
                    }
                    return list;
                }
                // A response without conversationList gives null, and so does malformed JSON.
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // After a load-more result is handled, the list scrolls to the newest message.
        if (msg.what == onGetLoadMoreAction()){
            scrollToEnd();
        }
    }

    @Override
    protected boolean checkCanLoadMore(int lastVisibleItemPosition) {
        // Load-more paging and pull-to-refresh are both disabled here, so the conversation is
        // fetched by the initial load only.
        return false;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    /**
     * Overridden with an empty body, so the base pull-to-refresh layout is not set up.
     */
    @Override
    protected void initPtrLayout() {
    }

    @Override
    protected void onListItemClick(View v, int position, long id, AnswerConversationBean object) {

    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_ANSWER_CONVERSATION;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_ANSWER_CONVERSATION;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The answer id is sent only when the current user is the question's source; otherwise
        // null is passed.
        boolean isSelf = UserUtils.isSelf(this, mData.getQuestionSourceId());
        return RequestManage.newGetConversationListReq(this,
                mData.getQuestionId(), (isSelf ? mData.getAnswerId() : null), isSelf);
    }

    @Override
    protected LoadMoreAdapter<AnswerConversationBean> onInitAdapter() {
        // Assigns the field while returning the adapter, so bindView and the send paths use the
        // same instance as the base list.
        return mAdapter = new AnswerConversationAdapter(this, null);
    }

    @Override
    public void onBackPressed() {
        // The chat input consumes Back first when its onBackPressed returns true; only otherwise
        // does the activity close.
        if (mChatInput.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_answer_ll:
                AnswerListActivity.toNative(this, mData);
                break;
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (isDatasLoadAction(action)) {
            // The adapter holds the question row plus the loaded replies, so one is subtracted.
            answerCount = mAdapter.getDatasSize() - 1;
            // One is subtracted from the total answer count only when at least one reply was
            // loaded. For example, a total of 5 shows 4 with loaded replies and 5 with none.
            mAllAnswerLl.setText(String.format("其他回复(%s)", mData.getAnswerCount() - Math.min(1, answerCount)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares the reply count with the count at load time. DO_ANSWER is posted when there were no
        // replies before, ADD_ANSWER when some already existed.
        int count = mAdapter.getDatasSize() - 1;
        if (count != answerCount) {
            //回复状态发生变化
            if (answerCount == 0) {
                new EventMessage(EventActions.DO_ANSWER, new String[]{mData.getQuestionId(), mAnswerId}).post();
            } else {
                new EventMessage(EventActions.ADD_ANSWER, new String[]{mData.getQuestionId(), mAnswerId}).post();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermission, which calls onPermissionGranted or
        // onPermissionDenied on this activity.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Each request code handled here is matched by a toast in onPermissionDenied; unknown
        // codes are ignored in both.
        switch (requestCode) {
            case 212:
                mChatInput.getTabCameraView().performClick();
                break;
            case 218:
                mChatInput.updateInputView(1);
                break;
            case 219:
                mChatInput.updateInputView(0);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 212:
                ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.permission_sd_write_camera)));
                break;
            case 218:
                ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
                break;
            case 219:
                ToastUtil.refreshToast(getString(R.string.please_allow_permission, getString(R.string.permission_sound_record_with_write_sd)));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before any handler runs.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // PhotoPickUtils sees every OK result first, and a pick success is routed to sendImage.
        // The switch below then handles the input-bar and camera request codes.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> result, boolean takePhoto) {
                sendImage(result, takePhoto);
            }
        });

        switch (requestCode) {
            case InputImageView.PHOTO_PICK_REQUEST_CODE:
                //输入框拍照
                mChatInput.onActivityResult(requestCode, resultCode, data);
                break;
            case Common.IMAGE_RESULT_CODE_CAMERA:
                //菜单拍照
                if (mCameraFilePath != null) {
                    // The camera image is shown at once and uploaded as the original, without
                    // compression.
                    AnswerConversationBean msg = AnswerConversationBean.addMessage(getContext(),
                            Collections.singletonList(ExtMedia.genImageExt(mCameraFilePath)));
                    addMsg(msg);
                    sendImageMsg(msg, true);
                }
                break;
        }
    }

    public void sendImage(ArrayList<String> photos, boolean takePhoto) {
        // Null or empty lists do nothing, and missing or empty paths are skipped one by one.
        if (Utils.isEmpty(photos)) return;
        for (String imagePath : photos) {
            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                continue;
            }
            // The flag is inverted: taken photos are sent with original false and get compressed,
            // while picked photos are sent with original true.
            sendImage(!takePhoto, imagePath);
        }
    }

    private void sendImage(boolean mOriginalImage, String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the dimensions are decoded into options. outWidth
            // stays 0 when the file cannot be decoded.
            BitmapFactory.decodeFile(imagePath, options);
            // 文件为空且无法解码
            if (file.length() == 0 && options.outWidth == 0) {
                ToastUtil.refreshToast(R.string.chat_file_not_exist);
            } else if (file.length() > 10 * 1024 * 1024) {
                ToastUtil.refreshToast(R.string.chat_file_too_large);
            } else {
                AnswerConversationBean msg = AnswerConversationBean.addMessage(getContext(),
                        Collections.singletonList(ExtMedia.genImageExt(imagePath)));
                addMsg(msg);
                sendImageMsg(msg, mOriginalImage);
            }
        } else {
            ToastUtil.refreshToast(R.string.chat_file_not_exist);
        }
    }

    private void sendImageMsg(AnswerConversationBean msg, boolean isOri) {
        final AnswerConversationBean sendingMsg = msg;
        // Compression and upload run on a background thread; onPostExecute runs on the UI thread
        // and sends the answer.
        new AsyncTask<AnswerConversationBean, Void, AnswerConversationBean>() {
            @Override
            protected AnswerConversationBean doInBackground(AnswerConversationBean... params) {
                AnswerConversationBean msg = params[0];
                ExtMedia ext = msg.getMedia();
                String sendFilePath = ext.getMediaUrl();
                File sendFile = new File(sendFilePath);
                // Set to false only when the upload throws, which makes doInBackground return
                // null.
                boolean sendOri = true;
                if (!isOri) {
                    File tempImgFile = new File(FileUtils.getTempDir() + "/" + FileUtils.getPhotoFileUUIDName());
                    Bitmap bitmap = null;
                    try {
                        bitmap = NativeUtil.getInstance().getSDCardImg(sendFilePath);
                        // Recompresses into a temp file only when the measured quality is below
                        // 90; otherwise the source path is uploaded unchanged.
                        int quality = NativeUtil.measureQuality4Task(sendFile.length());
                        if (quality < 90) {
                            NativeUtil.compressBitmap(bitmap, quality, tempImgFile.getPath(), true);
                            sendFilePath = tempImgFile.getPath();
                        }
                    } catch (Exception e) {
                        // A compression error leaves the media URL pointing at the local file, so
                        // the check in onPostExecute marks the message failed.
                        sendFilePath = null;
                    } finally {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }

                if (sendFilePath != null) {
                    String ossName = OssUploadUtils.genNewQuestionImageKey(getContext());
                    try {
                        OssUploadUtils.uploadImage(ossName, sendFilePath);
                        ext.setMediaUrl("https://photo.app.example/" + ossName);
                    } catch (ClientException | ServiceException e) {
                        e.printStackTrace();
                        sendOri = false;
                    }
                }
                // Runs after both the success and the failure paths of the upload.
                FileUtils.clearTempFile();

                if (!sendOri) {
                    return null;
                }
                return msg;
            }

            @Override
            protected void onPostExecute(AnswerConversationBean msg) {
                boolean success = false;
                // A send counts as successful only if the media URL no longer names an existing
                // local file, that is, it was replaced by the remote address after a successful
                // upload.
                if (msg != null && msg.getMessageType() == MESSAGE_TYPE_IMAGE) {
                    ExtMedia ext = msg.getMedia();
                    if (ext != null && ext.getMediaUrl() != null) {
                        File sendFile = new File(ext.getMediaUrl());
                        if (!sendFile.exists()) {
                            success = true;
                            sendMsg(msg);
                        }
                    }
                }
                // Every other outcome, including a null result, marks the original message as
                // failed.
                if (!success) {
                    sendingMsg.setSendStatus(-1);
                    mAdapter.notifyItemChanged(sendingMsg);
                }
            }
        }.execute(msg);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        mChatInput.input(emojicon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open while the activity is in the background.
        hideSoftInput(mChatInput);
    }

}
