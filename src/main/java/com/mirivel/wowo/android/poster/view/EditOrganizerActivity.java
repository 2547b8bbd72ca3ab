/*
 * Creates a new organizer or edits an existing one; edit mode applies when the launch intent
 * carries an OrganizerBean extra. The name and description come from the text fields. Picking an
 * image uploads it to OSS, and the upload sets the avatar URL on the shared mData. Submitting
 * checks the name and avatar, then sends an add or edit request. The reply posts an EventMessage
 * that reloads organizer lists, shows a toast and closes the screen.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 编辑主办方
 */
public class EditOrganizerActivity extends BaseNetActivity implements View.OnClickListener {

    //    创建了主办方,修改了主办方
    public static final String ACTION_EDIT_ORGANIZER = "edit_organizer";
    /**
     * Event keys: the organizer list reloads on all three. Add and edit are posted here, and
     * delete is posted by the list itself.
     */
    public static final String ACTION_ADD_ORGANIZER = "add_organizer";
    public static final String ACTION_DEL_ORGANIZER = "del_organizer";

    private WowoBar mWowobar;
    private TextView mHintTv;
    private EditText mInputEd;

    private LinearLayout mAvatarLl;
    private ImageView mAvatarIv;

    private EditText mDescEd;

    /**
     * Last picked image, set just before uploadAvatar reads it.
     */
    private File mTargetFile;

    /**
     * True only when launched with the extra; it selects the title, the request and the event
     * action.
     */
    private boolean mIsEdit;

    /**
     * 要修改/添加的主办方数据
     */
    private OrganizerBean mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_edit_organizer);
        if (getIntent().hasExtra("OrganizerBean")) {
            // toNative4Edit puts the bean under this same key.
            mData = (OrganizerBean) getIntent().getSerializableExtra("OrganizerBean");
            mIsEdit = true;
        } else {
            // Submitting needs an avatar, which for a new bean comes from a successful upload.
            mData = new OrganizerBean();
        }
        initView();
    }

    private void initView() {
        mWowobar = (WowoBar) findViewById(R.id.wowobar);
        mHintTv = (TextView) findViewById(R.id.hint_tv);
        mInputEd = (EditText) findViewById(R.id.input_ed);
        mAvatarLl = (LinearLayout) findViewById(R.id.avatar_ll);
        mAvatarLl.setOnClickListener(this);
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mDescEd = (EditText) findViewById(R.id.desc_ed);

        mWowobar.setUpTitle(mIsEdit ? "修改主办方" : "选择主办方");
        mWowobar.setUpRightTv(v -> attemptSubmit());

        if (mIsEdit) {
            mInputEd.setText(mData.getName());
            ImageLoaderUtil.displayImage(this, mData.getAvatar(), mAvatarIv);
            mDescEd.setText(mData.getDesc());
            // Puts the cursor at the end of the description; a null description makes length()
            // throw, and the empty catch lets the screen open anyway.
            mDescEd.requestFocus();
            try {
                mDescEd.setSelection(mData.getDesc().length());
            } catch (Exception ignored) {
            }
        }

        // The hint shows while the trimmed name is empty. The call after the listener sets the
        // first state, including a name filled in for editing.
        mInputEd.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setHintVisibility();
            }
        });
        setHintVisibility();
    }

    private void setHintVisibility() {
        boolean isEmpty = TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mInputEd));
        mHintTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void attemptSubmit() {
        String name = ViewUtils.getTrimText4TextView(mInputEd);
        String desc = ViewUtils.getTrimText4TextView(mDescEd);
        if (TextUtil.isEmpty(name)) {
            ToastUtil.refreshToast("主办方名称不能为空");
            return;
        }

        // The avatar must already be uploaded. In edit mode the existing avatar passes, and a
        // failed upload leaves the previous value.
        if (TextUtil.isEmpty(mData.getAvatar())) {
            ToastUtil.refreshToast("主办方头像不能为空");
            return;
        }

        mData.setName(name);
        // An empty description is stored as "".
        mData.setDesc(TextUtil.isEmpty(desc) ? "" : desc);
        if (mIsEdit) {
            doHttpRequest(RequestManage.newEditOrganizerReq(this, mData));
        } else {
            doHttpRequest(RequestManage.newAddOrganizerReq(this, mData));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        new EventMessage(mIsEdit ? ACTION_EDIT_ORGANIZER : ACTION_ADD_ORGANIZER, mData).post();
        ToastUtil.refreshToast(mIsEdit ? "修改成功" : "创建成功");
        finish();
    }

    public static void toNative4Edit(Context context, OrganizerBean data) {
        ActivityUtils.startActivity(context, EditOrganizerActivity.class, "OrganizerBean", data);
    }

    public static void toNative4Create(Activity activity) {
        ActivityUtils.startActivity(activity, EditOrganizerActivity.class);
    }

    @Override
    protected Object parseJson(int action, String result) {
        // Replies are kept as raw strings; handleMessage does not read them.
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_ll) {
            // Picks at most one photo, with no photo preselected.
            PhotoPickUtils.startPick(this, new ArrayList<>(), 1, false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> photos, boolean isFull) {
                if (!Utils.isEmpty(photos)) {
                    String path = photos.get(0);
                    // The local image is shown at once, before the upload finishes.
                    ImageLoaderUtil.displayImage(Glide.with(EditOrganizerActivity.this), path, mAvatarIv);
                    mTargetFile = new File(path);
                    uploadAvatar();
                }
            }
        });
    }

    private void uploadAvatar() {
        String objectId = OssUploadUtils.generateOrganizerAvatarKey(this);

        // A missing file resets the preview and skips the upload, so the avatar is left unchanged.
        if (!mTargetFile.exists()) {
            ToastUtil.refreshToast("选择图片无效,请重试");
            mAvatarIv.setImageResource(R.drawable.ic_default_img);
            return;
        }
        // The dialog stays up until one of the callbacks dismisses it.
        showDialog();
        OssUploadUtils.uploadImage(objectId, mTargetFile.getAbsolutePath(), new OssUploadUtils.UploadCallback() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissDialog();
                // Only success sets the avatar, built by adding the object key to a fixed base
                // address, and that is what lets attemptSubmit pass its avatar check.
                mData.setAvatar("https://photo.images.example/" + objectId);
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dismissDialog();
                ToastUtil.refreshToast("图片上传失败,请重试");
                // Only the preview is reset; mData keeps its earlier avatar, so a new organizer
                // still cannot be submitted.
                mAvatarIv.setImageResource(R.drawable.ic_default_img);
            }
        });
    }

}
