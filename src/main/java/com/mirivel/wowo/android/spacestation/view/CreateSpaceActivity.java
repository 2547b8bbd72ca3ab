/*
 * Runs one form screen in three modes chosen by the "toType" extra: 0 creates a space station, 1
 * edits the passed "target" bean, 2 only displays it. Form fields write into mData, and mData
 * reports edits back through onDataChange, which marks the form changed and sets the publish
 * button's look. Publishing runs attemptCreateSpac: it validates the fields and, when creating,
 * first sends an existence check whose success re-enters the same method. It then uploads a local
 * cover if one is pending and posts CREATE_NET_REQ, which sends the create or update request.
 * Request results arrive in handleMessage or onFailure, which post an event, set the result and
 * finish; unsaved create drafts can be cached and restored through CreateSpaceEditHelp.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IChangeObservable;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.spacestation.bean.DocumentsBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.db.CreateSpaceEditBean;
import com.mirivel.wowo.android.spacestation.db.CreateSpaceEditHelp;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.media.PhotoShowActivity;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the change observer for mData, the permission callback for the camera request, and the
 * receiver of the subject and specialty picked in SelectStarDialog.
 */
public class CreateSpaceActivity extends BaseNetActivity implements View.OnClickListener, IChangeObservable, EasyPermission.PermissionCallback, SelectStarDialog.OnEvent {
  private TextView mContentLengthTv, mPublishTv;
  private SpaceStationBean mData;
  private ImageView mCoverIv;
  private EditText mNameEd, mDescEd;
  private RadiusLinearLayout mChooseStarLl;
  private LinearLayout mLicenseLl;
  private TextView mChooseTv, mLicenseTv;
  /**
   * Read once, when the activity instance is constructed. It is compared against Utils.calLength2
   * values, not raw character counts.
   */
  private final int DESC_MAX_LENGTH = AppConfigUtils.get().getAppConfigBean().getSpaceStation().getSpaceDescribeMaxLength();
  /**
   * A handler message code that shares the handleMessage switch with the request action codes; it
   * is sent once the cover URL is ready, or at once when no upload is needed.
   */
  private static final int CREATE_NET_REQ = 100;
  private int mToType = 0;//0 创建 1 编辑 2查看
  private RadiusImageView mAgreeLicenseIv;
  private boolean mIsChanged = false;
  /**
   * Reset to 0 by onNameStartChange whenever the name or the selected star changes, so the next
   * publish checks again.
   */
  private int mHasSimilarlySpace = 0;//0 no selected 1 checking ,2 已经存在 ,3 不存在 可以创建
  private View mExistTipLl;
  private View mExistTipTv;
  private TextView mTitleTv;
  private TextView mNameLengthTv;
  private static final int NAME_MAX_LENGTH = 14;
  private ScrollView mScrollView;
  private TextView mHornTipTv;
  /**
   * Stays 0 unless a cached draft was restored; initView uses a non-zero value to fill the fields
   * from that draft.
   */
  private int initCacheHashCode = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_spac);
    // Without a non-null "target" extra, toType keeps its default of 0, so the screen opens in
    // create mode even if "toType" was passed.
    if (getIntent().hasExtra("target") && getIntent().getSerializableExtra("target") != null) {
      mData = (SpaceStationBean) getIntent().getSerializableExtra("target");
      mToType = getIntent().getIntExtra("toType", 0);
    } else {
      mData = new SpaceStationBean();
    }
    // Only create mode restores a draft, and it does so before the views are bound, so initView
    // can copy the restored values into them.
    if (isCreate()) {
      CreateSpaceEditBean editBean = CreateSpaceEditHelp.getCreateSpaceEditBean();
      if (editBean != null && editBean.hasValue()) {
        initCacheHashCode = editBean.hashCode();
        editBean.configSpaceStationBean(mData);
      }
    }
    // The observer is attached after the draft is copied in, so the restore itself runs before any
    // change callback is registered.
    mData.setAgreeLicense(true);
    mData.setObservable(this);
    // One output file path per activity instance; every camera shot taken from this screen is
    // written to the same path.
    mUserFaceOutPutPath = new File(FileUtils.getTempDir(), FileUtils.getPhotoFileUUIDName()).getAbsolutePath();

    initView();
    // View mode never requests the documents, and only bindDocuments makes the horn tip views
    // visible.
    if (!isView()) {
      loadData(RequestAction.REQ_GET_DOCUMENTS);
    }
  }

  private boolean isModify() {
    return 1 == mToType;
  }

  private boolean isView() {
    return 2 == mToType;
  }

  private boolean isCreate() {
    return mToType == 0;
  }

  public boolean isNeedCheckHasSimilarly() {
    return isCreate() && 0 == mHasSimilarlySpace;
  }

  private boolean isCanCreate() {
    return 3 == mHasSimilarlySpace;
  }

  /**
   * Only the documents request is loaded here; "1" is passed to the request builder as is.
   */
  @Override protected void loadData(int action) {
    if (action == RequestAction.REQ_GET_DOCUMENTS) {
      doHttpRequest(RequestManage.newGetDocumentsReq(getContext(), "1").setAction(action));
    }
  }

  /**
   * Documents become a DocumentsBean list for bindDocuments; every other action keeps the raw JSON
   * string.
   */
  @Override protected Object parseJson(int action, String jsonData) {
    switch (action) {
      case RequestAction.REQ_GET_DOCUMENTS:
        return JSON.parseArray(jsonData, DocumentsBean.class);
    }
    return jsonData;
  }

  /**
   * Joins all document texts into one string and puts a separate clickable span over each text
   * together with its trailing separator. Example: "ab" and "cde" give "ab" + 5 spaces + "cde" + 5
   * spaces, 15 chars long, with spans [0,7) and [7,15).
   */
  private void bindDocuments(List<DocumentsBean> documents) {
    findViewById(R.id.horn_tip_holder_v).setVisibility(View.VISIBLE);
    findViewById(R.id.horn_tip_ll).setVisibility(View.VISIBLE);
    int start = 0;
    // A null or empty list is replaced by a single built-in entry that has no URL, so clicking it
    // does nothing.
    if (Utils.isEmpty(documents)) {
      documents = new ArrayList<>();
      DocumentsBean documentsBean = new DocumentsBean();
      documentsBean.setContent(getResources().getString(R.string.space_create_document));
      documents.add(documentsBean);
    }
    String content = "";
    // A single entry gets no separator; with several, each one, including the last, is followed by
    // five spaces.
    String split = documents.size() == 1 ? "" : "     ";
    for (DocumentsBean document : documents) {
      content += document.getContent() + split;
    }
    SpannableString spannableString = new SpannableString(content);
    for (DocumentsBean document : documents) {
      StringBuilder stringBuilder = new StringBuilder(document.getContent());
      stringBuilder.append(split);
      String itemTip = stringBuilder.toString();
      // Each span captures its own document, so a click opens only that document's URL, and only
      // when the URL is non-empty.
      spannableString.setSpan(new ClickableSpan() {
        @Override public void onClick(View widget) {
          if (!TextUtil.isEmpty(document.getUrl())) {
            WebActivity.toNative(getContext(), document.getUrl(), false);
          }
        }

        // Not calling super leaves out ClickableSpan's link color and underline, so the text draws
        // plain black.
        @Override public void updateDrawState(TextPaint ds) {
          ds.setColor(getResources().getColor(R.color.text_color_black));
        }
      }, start, start + itemTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      start += itemTip.length();
    }
    mHornTipTv.setText(spannableString);
  }

  /**
   * Errors from the documents request are silent; every other action falls through to the base
   * toast.
   */
  @Override protected void onNotifyToast(int action, String message) {
    switch (action) {
      case RequestAction.REQ_GET_DOCUMENTS:
        return;
    }
    super.onNotifyToast(action, message);
  }

  @Override protected void handleMessage(Message msg) {
    switch (msg.what) {
      // Treated as create success: msg.obj is cast to String and used as the new id, and the
      // creator counts as the first fan.
      case RequestBean.DEFAULT_ACTION:
        String spaceId = (String) msg.obj;
        mData.setId(spaceId);
        mData.setFansCount(1);
        ToastUtil.refreshToast(R.string.word_create_success);
        LogsHelp.dispatchLog(this, LogBuild.createSpaceStation(spaceId ,mData.getSpecialtyId()));
        // Detaching the observer means the bean carried by the event and the result no longer
        // calls back into this finishing activity.
        mData.setObservable(null);
        new EventMessage(EventActions.CREATE_SPACE_STATION, mData).post();
        setResult(Activity.RESULT_OK, new Intent().putExtra("SpaceStationBean", mData));
        finish();
        break;
      case RequestAction.REQ_GET_DOCUMENTS:
        bindDocuments((List<DocumentsBean>) msg.obj);
        break;
      // A successful existence check means no similar station was found, so the state becomes 3
      // and publish runs again past the similarity gate.
      case RequestAction.REQ_DO_CHECK_EXIST_SPACESTATION:
        mHasSimilarlySpace = 3;
        attemptCreateSpac();
        break;
      case RequestAction.REQ_DO_UPDATE_SPACE_STATION:
        ToastUtil.refreshToast(R.string.word_modify_success);
        mData.setObservable(null);
        new EventMessage(EventActions.UPDATE_SPACE_STATION_INFO, mData).post();
        setResult(Activity.RESULT_OK, new Intent().putExtra("SpaceStationBean", mData));
        finish();
        break;
      // Chooses the update or create request by mode, using the cover URL that is already in
      // mData.
      case CREATE_NET_REQ:
        if (isModify()) {
          doHttpRequest(RequestManage.newUpdateSpaceStationReq(this, mData));
        } else {
          doHttpRequest(RequestManage.newCreateSpacStationReq(getContext(), mData));
        }
        break;
    }
  }

  /**
   * Routes failures onto the handler's thread: errCode "1009" goes to onEmpty, failures that
   * Utils.checkOnFailureWarn handles end with onCompleted, and all others go to onFailure.
   */
  @Override protected void switch2UiThreadOnFailure(int action, String errCode, String error, String errData) {
    mHandler.post(new Runnable() {
      @Override public void run() {
        if ("1009".equals(errCode)) {
          onEmpty(action);
        } else if (Utils.checkOnFailureWarn(getActivity(), errCode, error)) {
          onCompleted(action);
        } else {
          onFailure(action, errCode, error, errData);
        }
      }
    });
  }

  protected void onFailure(int action, String errCode, String error, String errData) {
    switch (action) {
      // Any failure of the existence check is taken as a similar station existing: the state
      // becomes 2, the tip shakes, and the progress dialog closes.
      case RequestAction.REQ_DO_CHECK_EXIST_SPACESTATION:
        mHasSimilarlySpace = 2;
        notifyExist();
        dismissDialog();
        break;
      case RequestBean.DEFAULT_ACTION:
        if (("3001").equals(errCode)) {//创建成功 待审核
          // The new id is read from the "data" field of errData. A JSON error is only printed, and
          // the event and dialog still follow without an id.
          try {
            JSONObject jsonObject = new JSONObject(errData);
            String spaceId = jsonObject.getString("data");
            if (!TextUtil.isEmpty(spaceId)) {
              mData.setId(spaceId);
              LogsHelp.dispatchLog(this, LogBuild.createSpaceStation(spaceId ,mData.getSpecialtyId()));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          mData.setObservable(null);
          new EventMessage(EventActions.CREATE_SPACE_STATION, mData).post();
          // The dialog finishes the activity without calling setResult, so a caller that used
          // startActivityForResult gets the default canceled result.
          DialogFactory
              .createNormalDialog(getContext(), "提交成功，审核中", error, dialog -> {
                dialog.dismiss();
                finish();
              }).setCheckMode()
              .show();
          onCompleted(action);
        } else {
          super.onFailure(action, errCode, error);
        }
        break;
      default:
        super.onFailure(action, errCode, error);
        break;
    }
  }

  private void initView() {
    findViewById(R.id.back_iv).setOnClickListener(this);
    mHornTipTv = findViewById(R.id.horn_tip_tv);
    mNameLengthTv = findViewById(R.id.name_length_tv);
    mExistTipLl = findViewById(R.id.exist_tip_ll);
    mExistTipTv = findViewById(R.id.exist_tip_tv);
    mExistTipLl.setOnClickListener(this);
    mTitleTv = findViewById(R.id.title_tv);
    mScrollView = findViewById(R.id.scroll_view);
    mContentLengthTv = findViewById(R.id.content_length_tv);
    mPublishTv = findViewById(R.id.publish_tv);

    // Selected marks the not-ready state: onDataChange sets it to the inverse of whether the form
    // can be submitted.
    mPublishTv.setSelected(true);

    mCoverIv = findViewById(R.id.cover_iv);
    mNameEd = findViewById(R.id.name_tv);
    mChooseStarLl = findViewById(R.id.choose_star_ll);
    mChooseTv = findViewById(R.id.choose_tv);
    mDescEd = findViewById(R.id.desc_ed);

    // The raw character cap is twice the limit; the real limit is enforced through calLength2 in
    // attemptCreateSpac and onDataChange.
    mDescEd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(DESC_MAX_LENGTH * 2) });//过滤器

    mNameEd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NAME_MAX_LENGTH * 2) });//过滤器
    mLicenseLl = findViewById(R.id.license_ll);

    mAgreeLicenseIv = findViewById(R.id.agree_license_iv);
    mLicenseTv = findViewById(R.id.license_tv);

    mPublishTv.setOnClickListener(this);

    mCoverIv.setOnClickListener(this);
    mChooseStarLl.setOnClickListener(this);
    mLicenseLl.setOnClickListener(this);
    mLicenseTv.setOnClickListener(this);
    // Writes the trimmed name, with line breaks removed, into mData, shows its calLength2 count
    // out of 14, and clears the similarity result so the new name is checked again.
    mNameEd.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = ViewUtils.getTrimText4TextView(mNameEd);
        if (content != null) {
          mData.setName(content.replace("\n", "").replace("\r", ""));
        } else {
          mData.setName(content);
        }
        int mCurLength = Utils.calLength2(content);
        mNameLengthTv.setText(String.format(Locale.getDefault(), "%d/%d", mCurLength, NAME_MAX_LENGTH));
        onNameStartChange();
      }
    });
    // Unlike the name, the description keeps its inner line breaks; only the trimmed text is
    // stored.
    mDescEd.addTextChangedListener(new TextWatcherAdapter() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = ViewUtils.getTrimText4TextView(mDescEd);
        mData.setDescribe(content);
        int mCurLength = Utils.calLength2(content);
        mContentLengthTv.setText(String.format(Locale.getDefault(), "%d/%d", mCurLength, DESC_MAX_LENGTH));
      }
    });

    // Sets the counter before any text exists; later setText calls update it through the watcher.
    int mCurLength = Utils.calLength2(ViewUtils.getTrimText4TextView(mDescEd));
    mContentLengthTv.setText(String.format(Locale.getDefault(), "%d/%d", mCurLength, DESC_MAX_LENGTH));
    // The observer is detached while existing values are filled in, so these setText calls,
    // through the watchers, do not set mIsChanged; it is reattached afterwards.
    if (isModify() || isView()) {
      mData.setObservable(null);
      mTitleTv.setText(getString(isModify() ? R.string.space_station_edit : R.string.space_station_info));
      ImageLoaderUtil.displayImage(Glide.with(getActivity()), mData.getCoverUrl(), mCoverIv);
      mNameEd.setText(mData.getName());
      mDescEd.setText(mData.getDescribe());
      mChooseTv.setText(mData.getSubjectName() + " - " + mData.getSpecialtyName());
      mData.setObservable(this);
    }
    // In view mode the observer stays detached and every input is disabled, so nothing can mark
    // the bean changed.
    if (isView()) {
      mData.setObservable(null);
      mPublishTv.setVisibility(View.INVISIBLE);
      findViewById(R.id.select_cover_iv).setVisibility(View.GONE);
      mNameEd.setEnabled(false);
      ((TextView) findViewById(R.id.choose_label_tv)).setText("入驻星球");
      findViewById(R.id.choose_iv).setVisibility(View.GONE);
      mDescEd.setEnabled(false);
      mChooseStarLl.setOnClickListener(null);
      findViewById(R.id.license_ll).setVisibility(View.INVISIBLE);
      mNameLengthTv.setVisibility(View.GONE);
    }
    // Fills the fields from the restored draft, using the cover's local path because no upload has
    // happened yet. The publish state is computed here directly because filling the fields does
    // not trigger onDataChange.
    if (isCreate() && initCacheHashCode != 0) {
      mData.setObservable(null);
      ImageLoaderUtil.displayImage(Glide.with(getActivity()), mData.getCoverPath(), mCoverIv);
      mNameEd.setText(mData.getName());
      mDescEd.setText(mData.getDescribe());
      // The star label is shown only when both names were restored, so no text is built from
      // missing names.
      if (!TextUtil.isEmpty(mData.getSubjectName()) && !TextUtil.isEmpty(mData.getSpecialtyName())) {
        mChooseTv.setText(mData.getSubjectName() + " - " + mData.getSpecialtyName());
      }
      mData.setObservable(this);
      boolean can = mData.checkCanCreate(isModify());
      mPublishTv.setSelected(!can);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_iv:
        exitConfirm();
        break;
      case R.id.choose_star_ll:
        new SelectStarDialog(getContext(), CreateSpaceActivity.this).show();
        break;
      case R.id.cover_iv:
        // In view mode the cover opens full screen instead of the image chooser.
        if (isView()) {
          PhotoShowActivity.toNative(getContext(), mData.getCoverUrl(), true);
        } else {
          selectImage();
        }
        break;
      case R.id.license_tv:
        WebActivity.toNative(getContext(), "https://m.app.example/user_agreement.html", false);
        break;
      case R.id.license_ll:
        // Toggles agreement, then sets the check icon and either the theme red or grey 0xFFA8A8A8
        // behind it.
        mData.reverseAgreeLicense();
        int bgColor = mData.isAgreeLicense() ? getResources().getColor(R.color.color_2_0red) : 0xFFA8A8A8;
        mAgreeLicenseIv.setImageResource(
            mData.isAgreeLicense() ? R.drawable.ic_space_member_order_gou : R.drawable.ic_spac_create_apply);
        mAgreeLicenseIv.getDelegate().setBackgroundColor(bgColor);
        break;
      case R.id.publish_tv:
        attemptCreateSpac();
        break;
      case R.id.exist_tip_ll:
        // With a name, opens the list of related stations, searched by a bare bean that holds only
        // the name, subject and specialty.
        if (TextUtil.isEmpty(mData.getName())) {
          mExistTipLl.setVisibility(View.VISIBLE);
        } else {
          SpaceStationBean space = new SpaceStationBean();
          space.setName(mData.getName());
          space.setSpecialtyId(mData.getSpecialtyId());
          space.setSubjectId(mData.getSubjectId());
          ConnectSpaceStationListActivity.toNative(getContext(), space);
        }
        break;
      default:
        break;
    }
  }

  @Override public void onBackPressed() {
    exitConfirm();
  }

  /**
   * Only create mode can prompt, and only when the edited fields hold values and something was
   * changed since opening. Save stores mData as the draft, don't-save discards it, and both
   * finish. Edit and view modes always exit at once.
   */
  private void exitConfirm() {
    boolean isShowConfirm = false;
    if (isCreate()) {
      CreateSpaceEditBean bean = new CreateSpaceEditBean();
      if (bean.configCreateSpaceEditBean(mData).hasValue() && mIsChanged) {
        isShowConfirm = true;
        DialogFactory.createConfirmDialog(getContext(), getString(R.string.word_tips), getString(R.string.space_create_edit_config_save), new DialogFactory.OnConfirmEvent() {
          @Override public void confirm(BaseStyleDialog dialog) {
            dialog.dismiss();
            CreateSpaceEditHelp.save(mData);
            finish();
          }

          @Override public void cancel(BaseStyleDialog dialog) {
            dialog.dismiss();
            finish();
          }
        }).setCheckMode().setConfirmBtnText(getString(R.string.word_save)).setCancelBtnText(getString(R.string.word_un_save)).show();
      }
    }
    if (!isShowConfirm) {
      finish();
    }
  }

  /**
   * Shows the exists tip and shakes it sideways by plus and minus 5dp: 14 swings in 1000 ms,
   * ending back at 0.
   */
  private void notifyExist() {
    mExistTipLl.setVisibility(View.VISIBLE);
    float startX = DisplayUtil.dip2px(getContext(), 5f);
    AnimationsUtil.translateX(mExistTipLl, 1000L, null, new float[] { -startX, startX, -startX, startX, -startX, startX, -startX, startX, -startX, startX, -startX,
        startX, -startX, startX, 0f })
        .setInterpolator(new LinearInterpolator());
  }

  /**
   * 发起/修改圈子（查看无效）
   */
  private void attemptCreateSpac() {
    // Checks run in a fixed order and the first one that fails shows its toast and stops. A cover
    // counts as present if either a local path or a remote URL exists.
    if (TextUtil.isEmpty(mData.getCoverPath()) && TextUtil.isEmpty(mData.getCoverUrl())) {
      ToastUtil.refreshToast(R.string.tip_need_select_cover);
      return;
    } else if (TextUtil.isEmpty(mData.getName())) {
      ToastUtil.refreshToast(R.string.tip_fill_space_name);
      return;
    } else if (Utils.calLength2(mData.getName()) > NAME_MAX_LENGTH) {
      ToastUtil.refreshToast(getString(R.string.space_station_name) + getString(R.string.user_input_lenght_to_long));
      return;
    } else if (TextUtil.isEmpty(mData.getSubjectId())) {
      ToastUtil.refreshToast(R.string.tip_select_space_station);
      return;
    } else if (TextUtil.isEmpty(mData.getDescribe())) {
      ToastUtil.refreshToast(R.string.tip_fill_space_station_desc);
      return;
    } else if (Utils.calLength2(mData.getDescribe()) > DESC_MAX_LENGTH) {
      ToastUtil.refreshToast(R.string.space_station_desc_input_too_long);
      return;
    } else if (!mData.isAgreeLicense()) {
      ToastUtil.refreshToast(R.string.tip_read_with_select_agreement);
      return;
    } else if (isModify() && !mIsChanged) {
      ToastUtil.refreshToast(R.string.tip_content_not_change);
      return;
    }
    // Create mode passes through the check states: 0 starts the check and returns, and its success
    // calls this method again with the state at 3. 1 ignores repeated taps while the check runs. 2
    // shakes the tip again.
    if (isNeedCheckHasSimilarly()) {//1.先检测是否能创建
      checkHasSimilarly();
      return;
    } else if (isCreate()) {
      if (mHasSimilarlySpace == 1) {
        return;
      } else if (mHasSimilarlySpace == 2) {
        notifyExist();
        return;
      }
    }
    // Uploads only when there is a local path but no remote URL. Picking a new image clears the
    // URL, so it forces an upload; an unchanged cover in edit mode keeps its URL and skips the
    // upload.
    if (TextUtil.isEmpty(mData.getCoverUrl()) && !TextUtil.isEmpty(mData.getCoverPath())) {
      File file = new File(mData.getCoverPath());
      // A missing file clears the path, so the next attempt stops at the first check until a new
      // cover is picked.
      if (!file.exists()) {
        ToastUtil.refreshToast("图片地址无效,请重新选择");
        mData.setCoverPath(null);
        return;
      }
      // The progress dialog is dismissed here only on upload failure; on success it is left to the
      // request flow that follows.
      showDialog();
      String objKey = OssUploadUtils.genSpaceCoverImageKey(getContext(), mData.getCoverPath());
      OssUploadUtils.uploadImage(objKey, mData.getCoverPath(), new OssUploadUtils.UploadCallbackAdapter() {
        @Override public void onSuccess(PutObjectRequest request, PutObjectResult result) {
          // The stored cover URL is a fixed prefix plus the object key. Sending a handler message
          // moves the request off the upload callback.
          mData.setCoverUrl("{i8photo}/" + objKey);
          mHandler.sendEmptyMessage(CREATE_NET_REQ);
        }

        @Override public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
          mData.setCoverUrl(null);
          // A client exception asks the user to check the network; a service exception asks them
          // to try again later.
          String errorMsg = "图片上传失败,请" + (clientExcepion != null ? "检查网络" : "稍后再试");
          mHandler.post(() -> {
            dismissDialog();
            ToastUtil.refreshToast(errorMsg);
          });
        }
      });
    } else {
      mHandler.sendEmptyMessage(CREATE_NET_REQ);
    }
  }

  /**
   * 本地储存路径地址 //临时
   */
  private String mUserFaceOutPutPath;

  private void selectImage() {
    // Position 0 takes a photo with the camera after a permission check; position 1 opens the
    // single-photo picker.
    BottomSelectDialog.newInstance(getContext(), getString(R.string.space_publish_cammer), getString(R.string.space_publish_from_local))
        .setOnDialogItemClick((selectDialog, position, data) -> {
          selectDialog.dismiss();
          switch (position) {
            case 0:
              if (!EasyPermission.checkPermissions(getContext(), Manifest.permission.CAMERA)) {
                // Two request codes are registered for the camera permission, and
                // onPermissionGranted opens the camera only for 10102.
                EasyPermission.with(getActivity())
                    .addRequestCode(10101)
                    .addRequestCode(10102)
                    .permissions(Manifest.permission.CAMERA)
                    .rationale(getString(R.string.do_permission_notify, "使用相机"))
                    .request();
              } else {
                openCamera();
              }
              break;
            case 1:
              PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setSelected(new ArrayList<>()).setPreviewEnabled(true).start(
                  getActivity(), PhotoPicker.REQUEST_CODE);
              break;
          }
        })
        .show();
  }

  /**
   * Makes sure the shared output file exists before passing its Uri to the capture intent; a
   * failure to create it is only printed. A new shot overwrites the previous one.
   */
  private void openCamera() {
    File out = new File(mUserFaceOutPutPath);
    if (!out.exists()) {
      try {
        out.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    Uri uri = FileUtils.getUri(getContext(), out);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override public void onPermissionGranted(int reqCode, List<String> perms) {
    if (reqCode == 10102) {
      openCamera();
    }
  }

  @Override public void onPermissionDenied(int reqCode, List<String> perms) {
    if (reqCode == 10101) {
      ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
    }
    if (reqCode == 10102) {
      ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_use_camera)));
    }
  }

  /**
   * On any OK result, the picker branch and the camera branch both may run. Each one shows the
   * chosen image, stores its local path and clears the remote URL, so attemptCreateSpac uploads
   * it.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
        @Override public void onPickSuccess(ArrayList<String> path, boolean isOriginal) {
          if (!Utils.isEmpty(path)) {
            String imgPath = path.get(0);
            if (FileUtils.checkFileValidity(imgPath)) {
              ImageLoaderUtil.displayImage(Glide.with(getActivity()), imgPath, mCoverIv);
              mData.setCoverPath(imgPath);
              mData.setCoverUrl(null);
            }
          }
        }
      });
      // The camera branch checks the fixed output path, so it relies on the file at that path
      // being valid.
      if (requestCode == Common.IMAGE_RESULT_CODE_CAMERA && FileUtils.checkFileValidity(mUserFaceOutPutPath)) {
        ImageLoaderUtil.displayImage(Glide.with(this), mUserFaceOutPutPath, mCoverIv);
        mData.setCoverPath(mUserFaceOutPutPath);
        mData.setCoverUrl(null);
      }
    }
  }

  /**
   * Sets state 1 before sending, so taps made while the check runs are ignored in
   * attemptCreateSpac.
   */
  private void checkHasSimilarly() {
    mHasSimilarlySpace = 1;
    doHttpRequest(RequestManage.newCheckExistSpaceStationReq(getContext(), mData));
  }

  /**
   * A new star, like a new name, drops any earlier similarity result.
   */
  @Override public void onSelectStar(ProfessionalClassBean subject, ProfessionalClassBean specialty) {
    mData.setSelectStarWithBase(subject, specialty);
    mChooseTv.setText(mData.getSubjectName() + " - " + mData.getSpecialtyName());
    onNameStartChange();
  }

  private void onNameStartChange() {
    ViewUtils.setViewVisible(mExistTipLl, View.GONE);
    mHasSimilarlySpace = 0;
  }

  /**
   * Every reported change marks the form edited. Submit readiness needs the bean's own check plus
   * both calLength2 limits; for example a valid bean with a 15-length name still leaves the button
   * selected.
   */
  @Override public void onDataChange(int changeType) {
    mIsChanged = true;
    boolean can = mData.checkCanCreate(isModify());
    int mCurLength = Utils.calLength2(mData.getName());
    int mCurLength2 = Utils.calLength2(mData.getDescribe());
    if (can) {
      can = mCurLength <= NAME_MAX_LENGTH && mCurLength2 <= DESC_MAX_LENGTH;
    }
    mPublishTv.setSelected(!can);
  }

  /**
   * Each entry point except toNative4View first passes the login check in Utils.needLoginAlter and
   * starts nothing if it fails.
   */
  public static void toNative(Activity from) {
    if (!Utils.needLoginAlter(from)) {
      ActivityUtils.startActivity(from, CreateSpaceActivity.class);
    }
  }

  /**
   * Opens edit mode for a result; the updated bean comes back under "SpaceStationBean".
   */
  public static void toNative4Modify(Activity from, SpaceStationBean spaceStationBean, int requestCode) {
    if (!Utils.needLoginAlter(from)) {
      Intent intent = new Intent(from, CreateSpaceActivity.class);
      intent.putExtra("target", spaceStationBean);
      intent.putExtra("toType", 1);
      from.startActivityForResult(intent, requestCode);
    }
  }

  public static void toNative4Result(Activity from, int requestCode) {
    if (!Utils.needLoginAlter(from)) {
      Intent intent = new Intent(from, CreateSpaceActivity.class);
      from.startActivityForResult(intent, requestCode);
    }
  }

  /**
   * View mode opens with no login check and no result.
   */
  public static void toNative4View(Activity from, SpaceStationBean spaceStationBean) {
    Intent intent = new Intent(from, CreateSpaceActivity.class);
    intent.putExtra("target", spaceStationBean);
    intent.putExtra("toType", 2);
    from.startActivity(intent);
  }

}
