/*
 * Builds a text question with optional images and submits it. The host activity calls
 * onNewQuestion, which checks the trimmed text and requires a chosen specialty class in
 * mSelectClass. It then either sends the request at once or first uploads the adapter's image
 * paths and sends the returned URLs as ExtMedia items. Images arrive from the photo picker and the
 * class from ProfessionalClassActivity, both through onActivityResult. A REQ_NEW_QUESTION reply to
 * doHttpRequest reaches handleMessage, which ends the screen.
 */
package com.mirivel.wowo.android.know.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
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
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.UploadImageTask;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.know.adapter.ExtImageAdapter;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.know.view.NewQuestionActivity;
import com.mirivel.wowo.android.know.view.ProfessionalClassActivity;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseNetFragment;

import java.util.ArrayList;

public class NewTextQuestionFragment extends BaseNetFragment implements NewQuestionActivity.NewQuestion,View.OnClickListener, ExtImageAdapter.OnEvent {

    private ScrollView mRootLayout;
    private EditText mContentEdit;
    private ImageView mInputImageIv;
    private RadiusTextView mAddClassTv;

    private TextView mRewardTv;

    private SwitchButton mHideNameBtn;
    private RecyclerView mRecyclerView;

    private ExtImageAdapter mAdapter;

    /**
     * Request code for ProfessionalClassActivity; onActivityResult matches it to read the chosen
     * class.
     */
    public static final int SELECT_CLASS = 100;

    /**
     * Chosen specialty class. It stays null until a valid pick returns, and onNewQuestion refuses
     * to submit while it is null, so newQuestion can read getSpecialtyId without a null check.
     */
    private ProfessionalClassBean mSelectClass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_know_new_question_text,null);
        setRootView(v);
        initView();
        return v;
    }

    protected void initView() {
        mRootLayout = findViewById(R.id.root_layout);
        mContentEdit = findViewById(R.id.content_edit);
        // The 200-character input cap is the same bound that onNewQuestion checks as its upper
        // limit.
        mContentEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200)
        });
        mRecyclerView = findViewById(R.id.recycler_view);
        // Three-column grid. The adapter starts with no data, and its third argument is also 3,
        // the same number as the picker's photo count in addExt.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mAdapter = new ExtImageAdapter(getContext(),null,3);
        // The adapter reports its events back to this fragment through ExtImageAdapter.OnEvent.
        mAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mAdapter);
        mInputImageIv = findViewById(R.id.input_image_iv);
        mInputImageIv.setOnClickListener(this);
        mAddClassTv = findViewById(R.id.add_class_tv);
        mRewardTv = findViewById(R.id.reward_tv);
        mHideNameBtn = findViewById(R.id.hide_name_btn);
        mAddClassTv.setOnClickListener(this);
    }
    /**
     * Runs the checks in order and stops at the first failure with a toast: empty, under 10
     * characters, over 200, then no class. Length counts the trimmed text, so "  hi  " counts as 2
     * characters and is rejected as too short.
     */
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
        // With no images the request goes out at once with no media; otherwise it waits until the
        // upload finishes.
        if(Utils.isEmpty(mAdapter.getDatas())){
            newQuestion(null);
        }else {
            UploadImageTask.uploadImages(getContext(),
                    mAdapter.getDatas(),2, new UploadImageTask.IAsyncTask() {
                        @Override
                        public void onPreExecute(AsyncTask task) {
                            showDialog();
                        }

                        @Override
                        public void onPostExecute(AsyncTask task, ArrayList<String> datas) {
                            dismissDialog();
                            // The request is sent only when each image produced a URL. With 3
                            // images selected and 2 URLs back, the user gets a retry toast and
                            // nothing is submitted. The URLs are turned into image ExtMedia items
                            // in the order the upload returned them.
                            if(datas.size() == mAdapter.getDatas().size()){
                                ArrayList<ExtMedia> medias = new ArrayList<>();
                                for (String url:datas) {
                                    medias.add(ExtMedia.genImageExt(url));
                                }
                                newQuestion(medias);
                            }else {
                                ToastUtil.refreshToast(R.string.tip_upload_file_tryagain);
                            }
                        }

                        @Override
                        public void onProgress(AsyncTask task,int progress, boolean result, Exception e) {
                            // A failed single upload is only logged here; the count check in
                            // onPostExecute decides whether the question is sent.
                            if(!result){
                                LogUtils.v(TAG,getString(R.string.tip_image_upload_filed)+e.getMessage());
                            }
                        }
                    });
        }
    }


    /**
     * Reads the text field again instead of taking it as a parameter, so it sends what the field
     * holds when the upload finishes. The media list is serialized to a JSON string, and the
     * hide-name switch state is passed along.
     */
    private void newQuestion(ArrayList<ExtMedia> extMedias){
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
            case R.id.input_image_iv:
                addExt();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to PhotoPickUtils before the resultCode check. On a successful
        // pick, the picked list replaces the adapter's items instead of being added to them.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data,
                new PhotoPickUtils.PickHandlerAdapter() {
                    @Override
                    public void onPickSuccess(ArrayList<String> photos, boolean isOriginal) {
                        mAdapter.reSetAndNotifyDatas(photos);
                    }
                });



        // Only a RESULT_OK return updates the class, so a cancelled pick keeps the previous
        // choice.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SELECT_CLASS:
                    mSelectClass = ProfessionalClassActivity.getSelect(data);
                    if(mSelectClass!=null){
                        mAddClassTv.setText(mSelectClass.getShowName());
                        // Once a class is chosen, the delegate background is set to opaque white.
                        mAddClassTv.getDelegate().setBackgroundColor(0xffffffff);
                    }else {
                        ToastUtil.refreshToast(R.string.tip_quest_select_unvalid);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the photo picker for up to 3 photos, with camera and preview and without GIFs. The
     * current items are passed as preselected, so the picker starts from the existing set, and its
     * result then replaces the list.
     */
    @Override
    public void addExt() {
        PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder()
                .setPhotoCount(3)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true);
        if(!Utils.isEmpty(mAdapter.getDatas())){
            builder.setSelected(mAdapter.mDatas);
        }
        builder.start(this,PhotoPicker.REQUEST_CODE);
    }

    /**
     * Responses are kept as raw strings; handleMessage only looks at msg.what.
     */
    @Override
    protected Object parseJson(int requestID, String json) {
        return json;
    }
}
