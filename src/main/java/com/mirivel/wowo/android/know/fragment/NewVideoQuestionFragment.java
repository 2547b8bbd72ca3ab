/*
 * Builds a question with one attached video and submits it. addExt opens the system video picker.
 * onActivityResult checks that the file exists and its size, then stores an ExtMedia with local
 * video and preview paths as the adapter's single item. onNewQuestion checks the text and class,
 * then an AsyncTask uploads the preview and the video with OssUploadUtils in the background and
 * passes a copy with remote addresses to newQuestion. mSelectClass is shared between the class
 * pick and the request, and a REQ_NEW_QUESTION reply closes the host activity.
 */
package com.mirivel.wowo.android.know.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.know.adapter.ExtMediaAdapter;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.know.view.NewQuestionActivity;
import com.mirivel.wowo.android.know.view.ProfessionalClassActivity;
import com.mirivel.wowo.android.poster.bean.EditMedia;
import com.mirivel.wowo.mdeia.MediaUtil;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseNetFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class NewVideoQuestionFragment extends BaseNetFragment implements NewQuestionActivity.NewQuestion,View.OnClickListener, ExtMediaAdapter.OnEvent{

    private ScrollView mRootLayout;
    private EditText mContentEdit;
    private ImageView mInputImageIv;
    private RadiusTextView mAddClassTv;

    private TextView mRewardTv;

    private SwitchButton mHideNameBtn;
    private RecyclerView mRecyclerView;

    private ExtMediaAdapter mAdapter;

    /**
     * Request codes that onActivityResult tells apart: 100 for the class list, 101 for the video
     * picker.
     */
    public static final int SELECT_CLASS = 100;
    private static final int VIDEO_SELECT = 101;

    private ProfessionalClassBean mSelectClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the text-question layout; initView hides its image button.
        View v = inflater.inflate(R.layout.fragment_know_new_question_text,null);
        setRootView(v);
        initView();
        return v;
    }

    protected void initView() {
        mRootLayout = findViewById(R.id.root_layout);
        mContentEdit = findViewById(R.id.content_edit);
        mContentEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200)
        });
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        // The adapter starts empty; onActivityResult later fills it with at most one video item.
        mAdapter = new ExtMediaAdapter(getContext(),null);
        mAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mAdapter);
        mInputImageIv = findViewById(R.id.input_image_iv);
        // The image button is hidden and given no listener, and onClick only handles the class
        // button.
        mInputImageIv.setVisibility(View.GONE);
        mAddClassTv = findViewById(R.id.add_class_tv);
        mRewardTv = findViewById(R.id.reward_tv);
        mHideNameBtn = findViewById(R.id.hide_name_btn);
        mAddClassTv.setOnClickListener(this);
    }
    @Override
    public void onNewQuestion() {
        String content = ViewUtils.getTrimText4TextView(mContentEdit);
        if(TextUtil.isEmpty(content)){
            ToastUtil.refreshToast(R.string.tip_empty_quest_desc);
            return;
        }
        if(content.length() < 10){
            ToastUtil.refreshToast(R.string.tip_quest_content_lenght_less);
            return;
        }
        if(content.length() > 200){
            ToastUtil.refreshToast(R.string.tip_quest_content_leght_grea);
            return;
        }

        if(mSelectClass == null){
            ToastUtil.refreshToast(R.string.tip_quest_need_set_perfession);
            return;
        }
        // A video is required: with an empty adapter the user is told to add one and nothing is
        // sent. Only item 0 is uploaded, which matches onActivityResult keeping a single item.
        if(Utils.isEmpty(mAdapter.getDatas())){
            ToastUtil.refreshToast(R.string.tip_quest_add_video);
            return;
        }else {
            ExtMedia media = mAdapter.getItem(0);
            // If getItem(0) returns null, nothing happens: no toast and no request.
            if(media != null){
                AsyncTask<ExtMedia,Void,ExtMedia> families = new AsyncTask<ExtMedia, Void, ExtMedia>() {

                    @Override
                    protected void onPreExecute() {
                        showDialog();
                    }

                    @Override
                    protected void onPostExecute(ExtMedia media) {
                        dismissDialog();
                        if(media != null){
                            newQuestion(Collections.singletonList(media));
                        }else {
                            ToastUtil.refreshToast(R.string.tip_quest_video_upload_failed);
                        }

                    }

                    @Override
                    protected ExtMedia doInBackground(ExtMedia... extMedia) {
                        ExtMedia media = extMedia[0];
                        // Both keys are made here and reused below to build the remote addresses,
                        // so each address names the key that was just uploaded.
                        String audioKey = OssUploadUtils.genNewQuestionVideoKey(getContext());
                        String imageKey = OssUploadUtils.genNewQuestionVideoThumbNailKey(getContext());
                        boolean failed = false;
                        // The preview is uploaded before the video. If the preview throws, the
                        // video is never sent. Either exception leads to a null return, which
                        // onPostExecute reports as a failed upload.
                        try {
                            OssUploadUtils.uploadImage(imageKey,media.getCoverUrl());
                            OssUploadUtils.uploadAudio(audioKey,media.getMediaUrl());
                        } catch (ClientException e) {
                            e.printStackTrace();
                            failed = true;
                        } catch (ServiceException e) {
                            e.printStackTrace();
                            failed = true;
                        }
                        if(failed){
                            return null;
                        }else {
                            // a copy carries the uploaded remote addresses, the item keeps its local paths
                            ExtMedia remote = JSON.parseObject(JSON.toJSONString(media), ExtMedia.class);
                            // Each remote address is a fixed host prefix followed by the upload
                            // key.
                            remote.setCoverUrl("https://photo.app.example/" + imageKey);
                            remote.setMediaUrl("https://audio.app.example/" + audioKey);
                            return remote;
                        }

                    }
                };
                // The chosen item is the task's single argument, read back as extMedia[0].
                families.execute(media);
            }
        }
    }


    /**
     * Sends the current trimmed text. The list holds the single remote-address copy, serialized to
     * JSON.
     */
    private void newQuestion(List<ExtMedia> extMedias){
        String content = ViewUtils.getTrimText4TextView(mContentEdit);
        doHttpRequest(RequestManage.newNewQuestionReq(
                getContext(),
                content,
                JSON.toJSONString(extMedias),
                mSelectClass.getSpecialtyId(),
                mHideNameBtn.isChecked()));
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            // Message 208 is handled as a successful create: show a toast, post the NEW_QUESTION event
            // and close the host activity.
            case RequestAction.REQ_NEW_QUESTION:
                ToastUtil.refreshToast(R.string.tip_quest_create_success);
                new EventMessage(EventActions.NEW_QUESTION).post();
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_class_tv:
                ProfessionalClassActivity.toNativeForResult(this,SELECT_CLASS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled class or video pick changes nothing.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SELECT_CLASS:
                    mSelectClass = ProfessionalClassActivity.getSelect(data);
                    if(mSelectClass!=null){
                        mAddClassTv.setText(mSelectClass.getShowName());
                        mAddClassTv.getDelegate().setBackgroundColor(0xffffffff);
                    }else {
                        ToastUtil.refreshToast(R.string.tip_quest_select_unvalid);
                    }
                    break;
                case VIDEO_SELECT:
                    // A null EditMedia means the picked item could not be resolved. It gets the
                    // same invalid-selection toast as a bad class pick.
                    EditMedia editMedia = MediaUtil.getVideoFile(getContext(),data);
                    if(editMedia != null){
                        String path = editMedia.getPath();
                        File videoFile = new File(path);
                        // A path from the picker may not point to a readable file; in that case
                        // the method returns before anything is stored.
                        if(!videoFile.exists()){
                            ToastUtil.refreshToast(R.string.tip_quest_video_file_unvalid);
                            return;
                        }
                        // 50 MB upload limit
                        if(videoFile.length() > 52428800L){
                            // Reached when the file exceeds 52428800 bytes (50 × 1024 × 1024):
                            // exactly 52428800 passes, 52428801 is rejected.
                            ToastUtil.refreshToast(R.string.tip_quest_video_size_to_big);
                            return;
                        }
                        // Local video and preview paths are stored. doInBackground sends a copy
                        // with remote addresses on submit.
                        ExtMedia extMedia = new ExtMedia();
                        extMedia.setMediaUrl(path);
                        extMedia.setType("video");
                        extMedia.setCoverUrl(editMedia.getShowPath());
                        extMedia.setLength(editMedia.getDuration());
                        // The new item replaces any earlier one, so picking again swaps the video
                        // instead of adding a second.
                        mAdapter.reSetAndNotifyDatas(Collections.singletonList(extMedia));
                    }else {
                        ToastUtil.refreshToast(R.string.tip_quest_select_unvalid);

                    }
                    break;
            }
        }
    }

    /**
     * Opens the system picker for videos on external storage; the result comes back under
     * VIDEO_SELECT.
     */
    @Override
    public void addExt() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        i.setType("video/*");
        startActivityForResult(i,VIDEO_SELECT);
    }

    /**
     * Responses are kept as raw strings; handleMessage only looks at msg.what.
     */
    @Override
    protected Object parseJson(int requestID, String json) {
        return json;
    }
}
