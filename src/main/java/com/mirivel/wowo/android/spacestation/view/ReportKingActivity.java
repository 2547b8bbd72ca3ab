/*
 * Collects a report about the user whose id arrives as the "fansId" extra: loads a document
 * config, then a list of reason strings, binds them into a reason checklist, an image picker grid
 * and a length-limited content box, and sends the report. Loading is a chain. REQ_GET_DOCUMENTS
 * parses into mData, and its success or cache path then requests REQ_USE_NET_ELSE_CACHE_ACTION,
 * whose result fills mData's select list before bindView runs. On submit, any picked images are
 * uploaded first through UploadMediaListTask, with this activity as callback, and only its
 * successful onPostExecute sends the report. The REQ_NOT_USE_CACHE_ACTION reply shows a success
 * toast and closes the screen.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IUploadMediaTask;
import com.mirivel.wowo.android.callback.UploadMediaListTask;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.adapter.ReportCheckBoxAdapter;
import com.mirivel.wowo.android.spacestation.adapter.ReportSelectImageAdapter;
import com.mirivel.wowo.android.spacestation.bean.CheckBoxBean;
import com.mirivel.wowo.android.spacestation.bean.ReportKingDocument;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.AutoMarqueeTextView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportKingActivity extends BaseNetActivity implements ReportSelectImageAdapter.OnEvent
        , ReportCheckBoxAdapter.OnEvent, View.OnClickListener, IUploadMediaTask {

    private TextView mTitleTv, mSubmitTv, mContentLengthTv;
    private ReportCheckBoxAdapter mCheckBoxAdapter;
    private EditText mContentEd;
    private RecyclerView mCheckboxRecyclerView , mImgRecyclerView;
    private RadiusLinearLayout mHornTipLl;
    private AutoMarqueeTextView mHornTipTv;
    private ReportSelectImageAdapter mSelectImageAdapter;
    /**
     * Holds both the document settings (image limit, content limit, hint, tip text) and the reason
     * list; bindView and the image callbacks dereference it, so they must run only after loading
     * has set it.
     */
    private ReportKingDocument mData;
    private View mHornTipHolder, mContentRoot;
    private RelativeLayout mTopBar;
    /**
     * Sent as the report target in submitReportMsg.
     */
    private String mFansId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_report_king);
        mFansId = getIntentStringValue("fansId");
        initView();
        // Called before any data arrives, so the checklist is empty and the submit button starts
        // out unclickable; mCheckBoxAdapter must already exist from initView.
        onChange();
        loadData(RequestAction.REQ_GET_DOCUMENTS);
    }

    private void initView(){
        mTopBar = findViewById(R.id.top_bar);
        mTitleTv = findViewById(R.id.title_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mCheckboxRecyclerView = findViewById(R.id.checkbox_recycler_view);
        mContentEd = findViewById(R.id.content_ed);
        mContentLengthTv = findViewById(R.id.content_length_tv);
        mImgRecyclerView = findViewById(R.id.img_recycler_view);
        mHornTipLl = findViewById(R.id.horn_tip_ll);
        mHornTipTv = findViewById(R.id.horn_tip_tv);
        mContentRoot = findViewById(R.id.content_nsv);
        mHornTipHolder = findViewById(R.id.horn_tip_holder);
        mSubmitTv.setOnClickListener(this);

        mCheckboxRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCheckBoxAdapter = new ReportCheckBoxAdapter(getContext(), this);
        mCheckboxRecyclerView.setAdapter(mCheckBoxAdapter);
    }

    /**
     * Returns true for the two load actions only while mData is still null; once the documents
     * have been parsed, the follow-up reason request is no longer reported as main data.
     */
    @Override
    protected boolean isMainDataLoad(int action) {
        if (mData != null) return false;
        return RequestAction.REQ_GET_DOCUMENTS == action
                || RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION == action;
    }

    @Override
    protected void loadData(int action) {
        switch (action){
            case RequestAction.REQ_GET_DOCUMENTS:
                doHttpRequest(RequestManage.newGetReportKingDocumentsReq(getContext()).setAction(action));
                break;
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
                doHttpRequest(RequestManage.newGetReportMenuReq(getContext(), "7001").enableCache(true).setAction(action));
                break;
        }
    }

    /**
     * Both load actions return the marker 1 after storing their result in mData; any other action
     * passes the raw reply text through.
     */
    @Override
    protected Object parseJson(int action, String backData) {
        switch (action){
            case RequestAction.REQ_GET_DOCUMENTS:
                mData = JSON.parseObject(backData ,ReportKingDocument.class );
                return 1;
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
                List<String> checkData = JSON.parseArray(backData, String.class);
                // Creates an empty mData when the reason list arrives before any document was
                // parsed, so setSelect always has a target.
                if (mData == null){
                    mData = new ReportKingDocument();
                }
                mData.setSelect(checkData);
                return 1;
        }
        return backData;
    }

    /**
     * Both load actions return true here; other actions defer to the base class.
     */
    @Override
    protected boolean onCache(int action, Object cacheValue, String cacheSource) {
        switch (action){
            case RequestAction.REQ_GET_DOCUMENTS:
                // A cached document reply still needs the reason list, so the chain continues just
                // as after a network reply.
                loadData(RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION);
                return true;
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
                bindView();
                onCompleted(action);
                return true;
        }
        return super.onCache(action, cacheValue, cacheSource);
    }

    /**
     * Dispatches replies by action: the two load steps of the chain, and the final report
     * submission.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestAction.REQ_GET_DOCUMENTS:
                // Starts the reason request only when isCacheHandled reports false for the
                // document action.
                if (!isCacheHandled(msg.what, true)) {
                    loadData(RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION);
                }
                break;
            case RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION:
                isCacheHandled(msg.what, true);
                bindView();
                break;
            // The report submission is the only request sent with this action, so its reply means
            // the report went through.
            case RequestAction.REQ_NOT_USE_CACHE_ACTION:
                ToastUtil.refreshToast(R.string.word_report_succ);
                finish();
                break;
        }
    }

    /**
     * Builds every data-driven view from mData. The image adapter is created here, so onAddImage
     * and the picker result need this to have run first.
     */
    private void bindView(){
        mContentRoot.setVisibility(View.VISIBLE);
        mCheckBoxAdapter.reSetAndNotifyDatas(mData.getSelect());
        mImgRecyclerView.setLayoutManager(new GridLayoutManager(getContext() , 4));
        mSelectImageAdapter = new ReportSelectImageAdapter(getContext(), mData.getImgCount(), this);
        mImgRecyclerView.setAdapter(mSelectImageAdapter);
        mContentEd.setHint(mData.getHintMessage());
        // Caps the typed characters at getContentCount(); the counter below measures the text from
        // ViewUtils.getTrimText4TextView, so leading or trailing spaces can count toward the cap
        // but not toward the counter.
        mContentEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mData.getContentCount())});
        mContentEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter example: a limit of 200 with the text "  ab " gives 2/200 if the helper
                // strips the spaces; a null result counts as 0.
                int trimLength = 0;
                String trimText = ViewUtils.getTrimText4TextView(mContentEd);
                if (trimText != null){
                    trimLength = trimText.length();
                }
                mContentLengthTv.setText(String.format(Locale.getDefault(),"%d/%d" , trimLength , mData.getContentCount()));
                onChange();
            }
        });
        mContentLengthTv.setText(String.format(Locale.getDefault() , "%d/%d" ,0,  mData.getContentCount()));
        // The tip banner and its placeholder are shown only when getHideMessage() is non-empty,
        // otherwise both are collapsed.
        if (!TextUtil.isEmpty(mData.getHideMessage())){
            mHornTipHolder.setVisibility(View.VISIBLE);
            mHornTipLl.setVisibility(View.VISIBLE);
            mHornTipTv.setText(mData.getHideMessage());
        } else {
            mHornTipHolder.setVisibility(View.GONE);
            mHornTipLl.setVisibility(View.GONE);
        }
    }

    /**
     * Submit is clickable only with at least one reason checked and non-empty content; the
     * selected state is set when submitting is not allowed.
     */
    @Override
    public void onChange() {
        List<CheckBoxBean> select = mCheckBoxAdapter.getSelect();
        boolean canSubmit = !TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mContentEd)) && !Utils.isEmpty(select);
        mSubmitTv.setSelected(!canSubmit);
        mSubmitTv.setClickable(canSubmit);
    }

    /**
     * Handles the photo picker result. The newly picked list replaces the images already selected,
     * and files that fail FileUtils.checkFileValidity are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> images, boolean isOri) {
                if (!Utils.isEmpty(images)) {
                    List<ExtMedia> extMedias = new ArrayList<>();
                    mSelectImageAdapter.removeSelectImage();
                    for (String image : images){
                        if (FileUtils.checkFileValidity(image)) {
                            ExtMedia media = ExtMedia.genImageExt(image);
                            media.setMediaUrl(null);
                            extMedias.add(media);
                        }
                    }
                    // If every picked file was invalid, nothing is inserted, although
                    // removeSelectImage has already run above.
                    if (extMedias.size() != 0){
                        int oldCount = mSelectImageAdapter.getDatasSize();
                        mSelectImageAdapter.addData(extMedias);
                        mSelectImageAdapter.notifyItemRangeInserted(oldCount , extMedias.size());
                        // Example: with a limit of 4 and 2 images held, 2 < 4, so the last adapter
                        // position is refreshed as well as the inserted range.
                        if (mSelectImageAdapter.getDatasSize() < mData.getImgCount()){
                            mSelectImageAdapter.notifyItemChanged(mSelectImageAdapter.getItemCount() - 1);
                        }

                    }
                }
            }
        });
    }

    /**
     * Opens the picker with the current images preselected and at most getImgCount() choices,
     * which is why a pick result replaces the list instead of adding to it.
     */
    @Override
    public void onAddImage() {
        PhotoPicker.builder().setPhotoCount(mData.getImgCount())
                .setShowCamera(true).setShowGif(false)
                .setSelected(mSelectImageAdapter.getSelectImage())
                .setPreviewEnabled(true)
                .start(getActivity(), PhotoPicker.REQUEST_CODE);
    }

    /**
     * The extra key must match the "fansId" read in onCreate.
     */
    public static void toNative(Context context , String userChatId) {
        ActivityUtils.startActivity(context , ReportKingActivity.class , "fansId" , userChatId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_tv:
                attemptSubmit();
                break;
        }
    }

    /**
     * Checks the reasons first, then the content, and stops at the first one missing with a toast
     * asking for it. With no images the report is sent directly; otherwise the upload task runs
     * first.
     */
    private void attemptSubmit(){
        List<CheckBoxBean> select = mCheckBoxAdapter.getSelect();
        String content = ViewUtils.getTrimText4TextView(mContentEd);
        if (Utils.isEmpty(select)){
            ToastUtil.refreshToast("请选择投诉原因");
            return;
        }
        if (TextUtil.isEmpty(content)){
            ToastUtil.refreshToast("请填写投诉内容");
            return;
        }
        List<ExtMedia> uploadTask = mSelectImageAdapter.getDatas();
        if (Utils.isEmpty(uploadTask)){
            submitReportMsg();
        } else {
            new UploadMediaListTask(this ,true).execute(uploadTask);
        }
    }

    /**
     * Builds the report: trimmed content plus the checked reason texts joined by commas; example:
     * "A" and "B" become "A,B" once the trailing comma is removed. The same "7001" code used for
     * the reason request is passed here too.
     */
    private void submitReportMsg(){
        ReportReq reportReq = new ReportReq("7001", mFansId);
        reportReq.content = ViewUtils.getTrimText4TextView(mContentEd);
        List<CheckBoxBean> select = mCheckBoxAdapter.getSelect();
        StringBuilder label = new StringBuilder();
        for (CheckBoxBean c: select) {
            label.append(c.getContent()).append(",");
        }
        label.deleteCharAt(label.length() - 1);
        reportReq.label = label.toString();
        doHttpRequest(RequestManage.newReportReq(getContext() , reportReq
                , mSelectImageAdapter.getDatas()).setAction(RequestAction.REQ_NOT_USE_CACHE_ACTION));
    }

    /**
     * Called by the upload task to name each image's storage key from its local path.
     */
    @Override
    public String genOssImageKey(ExtMedia extMedia) {
        return OssUploadUtils.genReportImageKey(extMedia.getPath());
    }

    /**
     * Shows the progress dialog while the images upload.
     */
    @Override
    public void onPreExecute(AsyncTask asyncTask) {
        showDialog();
    }

    @Override
    public void onProgress(AsyncTask asyncTask, int progress, boolean isVideo, Exception e) {

    }

    /**
     * On failure the dialog is closed and the task's result text is shown as a toast; on success
     * the report is sent along with the adapter's image list.
     */
    @Override
    public void onPostExecute(AsyncTask asyncTask, boolean isSucc, String result) {
        if (!isSucc){
            dismissDialog();
            ToastUtil.refreshToast(result);
        } else {
            submitReportMsg();
        }
    }
}
