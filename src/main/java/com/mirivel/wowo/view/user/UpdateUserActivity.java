/*
 * Lets the signed-in user edit their profile: sex, birthday (with the age and star sign derived
 * from it) and avatar, while name and school editing open other screens. Shown values are read
 * from UserUtils storage on every resume. Sex and birthday changes go out through AsynUserLoader,
 * built with the shared handler; on success the handler saves age, sign and birthday locally. An
 * avatar comes from an album pick, or from a camera shot that is then cropped, and is uploaded in
 * the background to OSS before a face-reset request runs. Once any update succeeds, mInfoChange
 * makes finish() sync the profile once.
 */
package com.mirivel.wowo.view.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.asyn.AsynUserLoader;
import com.mirivel.wowo.libaray.clipview.ClipImageActivity;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.SelectItemsDialog;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.home.BindMySchoolActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class UpdateUserActivity extends LifeActivity implements EasyPermission.PermissionCallback, View.OnClickListener {

    private LinearLayout mFaceLl;
    private ImageView mFaceIv;
    private LineControllerView mNameLcv;
    private LineControllerView mSexLcv;
    private LineControllerView mAgeLcv;
    private LineControllerView mConstellationLcv;
    private LineControllerView mSchoolLcv;

    private AsynUserLoader myAsynUserLoader;
    /**
     * Id passed to showDialog and matched in onCreateDialog; onClick passes the literal 1, so the
     * two must stay equal.
     */
    private final int DATE_DIALOG = 1;

    /**
     * Star sign from the last accepted date pick; the handler saves this field after the server
     * replies, so it must be set before the request is sent.
     */
    private String ms_constellation;

    /**
     * Birthday in epoch milliseconds, parsed from the picked date and read again by the handler
     * when saving.
     */
    private Long mBirthday;

    /**
     * Set true after a successful profile update or avatar upload; finish() syncs the profile only
     * when it is true.
     */
    private boolean mInfoChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_update);

        initView();

        // Two separate temp paths: mUserFacePath is later overwritten by uploadAvatar with the
        // image being uploaded, while mUserFaceOutPutPath receives camera shots. onDestroy passes
        // both to deleteFiledata.
        mUserFacePath = new File(FileUtils.getTempDir(), FileUtils.getPhotoFileUUIDName()).getAbsolutePath();
        mUserFaceOutPutPath = new File(FileUtils.getTempDir(), FileUtils.getPhotoFileUUIDName()).getAbsolutePath();
    }

    private void initView() {
        mFaceLl = (LinearLayout) findViewById(R.id.face_ll);
        mFaceIv = (ImageView) findViewById(R.id.face_iv);
        mNameLcv = (LineControllerView) findViewById(R.id.name_lcv);
        mSexLcv = (LineControllerView) findViewById(R.id.sex_lcv);
        mAgeLcv = (LineControllerView) findViewById(R.id.age_lcv);
        mConstellationLcv = (LineControllerView) findViewById(R.id.constellation_lcv);
        mSchoolLcv = (LineControllerView) findViewById(R.id.school_lcv);

        mFaceLl.setOnClickListener(this);

        mNameLcv.setOnClickListener(this);
        mSexLcv.setOnClickListener(this);
        mAgeLcv.setOnClickListener(this);
        mConstellationLcv.setOnClickListener(this);
        mSchoolLcv.setOnClickListener(this);

        ImageLoaderUtil.displayFaceImage(Glide.with(this), UserUtils.getUserAvatar(this), mFaceIv, UserUtils.getUserSex(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_ll:
                changeFave();
                break;
            case R.id.name_lcv:
                ActivityUtils.startActivity(UpdateUserActivity.this, UpdateUserNameActivity.class);
                break;
            // Age and star sign are both derived from the birthday, so both rows open the same
            // date dialog (1 equals DATE_DIALOG).
            case R.id.age_lcv:
            case R.id.constellation_lcv:
                showDialog(1);
                break;
            case R.id.school_lcv:
                ActivityUtils.startActivity(UpdateUserActivity.this, BindMySchoolActivity.class);
                break;
            case R.id.sex_lcv:
                showPopupWindow();
                break;
        }
    }

    private void showPopupWindow() {
        // Both labels come from resources, and the listener maps whichever label was tapped back
        // to a sex code.
        String[] strings = new String[]{getString(R.string.sex_man), getString(R.string.sex_wuman)};

        SelectItemsDialog.newInstance(this, (dialog, which, key) -> {
            dialog.dismiss();
            String sexstr = null;
            // Keys are matched in both Chinese and English so either localized label maps to "0"
            // (male) or "1" (female); any other key leaves sexstr null, and that null is still
            // stored and sent.
            switch (key) {
                case "男":
                case "Male":
                    sexstr = "0";
                    mSexLcv.setContent(getString(R.string.sex_man));
                    break;
                case "Female":
                case "女":
                    sexstr = "1";
                    mSexLcv.setContent(getString(R.string.sex_wuman));
                    break;
            }
            // Sex is stored locally at once, before the server replies, unlike birthday data,
            // which waits for the handler.
            Common.setParam(UpdateUserActivity.this, "commonUserSex", sexstr);
            if (myAsynUserLoader == null)
                myAsynUserLoader = new AsynUserLoader(UpdateUserActivity.this, handler);
            // Marks the pending request as a sex update; the birthday path sets it to true.
            mUpdateAge = false;
            myAsynUserLoader.updateUserBaseInfo("sex", sexstr, "", "", "", "");
        }, strings).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed-dialog callback reached through showDialog; the picker starts at the stored
        // birthday, or at cal.set(2000, 0, 1) when none is stored, month 0 being January.
        Dialog dialog = null;
        final Calendar cal = Calendar.getInstance();
        // 0L is the fallback, and any value not above 0 selects the default start date.
        long mUserBirthday = NumberUtils.valueOf(UserUtils.getUserBirthday(this), 0L);
        if (mUserBirthday > 0) {
            cal.setTimeInMillis(mUserBirthday);
        } else {
            cal.set(2000, 0, 1);
        }
        switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Month is 0-based in the callback, hence +1; day and month are not
                        // zero-padded, e.g. year 1995, month index 2, day 7 gives "1995-3-7".
                        String deathDate = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        mBirthday = TimeUtil.formatDate("yyyy-MM-dd", deathDate);
                        // The system time string is split on "-" and its first three parts are
                        // taken as year, month and day; a picked date later than today is rejected
                        // with a toast and nothing is sent.
                        String systemTime = TimeUtil.getSystemDataTime();
                        String _year = systemTime.split("-")[0];
                        String _month = systemTime.split("-")[1];
                        String _day = systemTime.split("-")[2];
                        if (year > Integer.parseInt(_year)) {
                            Toast.makeText(UpdateUserActivity.this, "请输入正确出生日期", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (Integer.parseInt(_year) == year) {
                            if (monthOfYear + 1 > Integer.parseInt(_month)) {
                                Toast.makeText(UpdateUserActivity.this, "请输入正确出生日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(_month) == (monthOfYear + 1)) {
                                if (dayOfMonth > Integer.parseInt(_day)) {
                                    Toast.makeText(UpdateUserActivity.this, "请输入正确出生日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        // Age is computed from the parsed millis, not from the picker fields.
                        String age = "" + getAgeByBirth(new Date(mBirthday));
                        // dateInt is month and day joined as digits, with a zero padding days
                        // below 10: month 3, day 7 gives "3"+"0"+"7" = 307, and month 11, day 25
                        // gives 1125.
                        int dateInt = 0;
                        if (dayOfMonth >= 10) {
                            dateInt = Integer.parseInt("" + (monthOfYear + 1) + dayOfMonth);
                        } else {
                            dateInt = Integer.parseInt("" + (monthOfYear + 1) + 0 + dayOfMonth);
                        }
                        // Ranges are inclusive and in month-day order; 307 falls in 219..320.
                        // Values not covered by any range, late December (1222..1231) and early
                        // January (101..119), fall to the last branch.
                        if (dateInt >= 120 && dateInt <= 218) {
                            ms_constellation = getString(R.string.constellation_shuiping);// "水瓶座";
                        } else if (dateInt >= 219 && dateInt <= 320) {
                            ms_constellation = getString(R.string.constellation_shuangyu);// "双鱼座";
                        } else if (dateInt >= 321 && dateInt <= 419) {
                            ms_constellation = getString(R.string.constellation_baiyang);// "白羊座";
                        } else if (dateInt >= 420 && dateInt <= 520) {
                            ms_constellation = getString(R.string.constellation_jingniu);// "金牛座";
                        } else if (dateInt >= 521 && dateInt <= 621) {
                            ms_constellation = getString(R.string.constellation_shuangzi);// "双子座";
                        } else if (dateInt >= 622 && dateInt <= 722) {
                            ms_constellation = getString(R.string.constellation_juxie);// "巨蟹座";
                        } else if (dateInt >= 723 && dateInt <= 822) {
                            ms_constellation = getString(R.string.constellation_shizi);// "狮子座";
                        } else if (dateInt >= 823 && dateInt <= 922) {
                            ms_constellation = getString(R.string.constellation_chunv);// "处女座";
                        } else if (dateInt >= 923 && dateInt <= 1023) {
                            ms_constellation = getString(R.string.constellation_tianping);// "天平座";
                        } else if (dateInt >= 1024 && dateInt <= 1122) {
                            ms_constellation = getString(R.string.constellation_tianxie);// "天蝎座";
                        } else if (dateInt >= 1123 && dateInt <= 1221) {
                            ms_constellation = getString(R.string.constellation_sheshou);// "射手座";
                        } else {
                            ms_constellation = getString(R.string.constellation_moxie);// "摩羯座";
                        }

                        // The sign is shown at once, while the age row only changes in the handler
                        // after the server succeeds.
                        mConstellationLcv.setContent(ms_constellation);
                        if (myAsynUserLoader == null)
                            myAsynUserLoader = new AsynUserLoader(UpdateUserActivity.this, handler);
                        mUpdateAge = true;
                        // Sends three key/value pairs: age, sign and the birthday millis as a
                        // string.
                        myAsynUserLoader.updateUserBaseInfo("age", age, "constellatory", ms_constellation, "birthday", "" + String.valueOf(mBirthday));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    boolean mUpdateAge = true;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it binds to the main Looper and handleMessage runs on the UI thread. Both loader requests
     * report here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Common.meiHttpRequestSuccess:
                    String age = (String) msg.obj;
                    // Only a non-empty age string in msg.obj saves age, sign and birthday, but
                    // mInfoChange is set on any success.
                    if (!TextUtils.isEmpty(age)) {
                        UserUtils.saveUserConstellatory(UpdateUserActivity.this, ms_constellation);
                        UserUtils.saveUserAge(UpdateUserActivity.this, age);
                        UserUtils.saveUserBirthday(UpdateUserActivity.this, "" + String.valueOf(mBirthday));
                        mAgeLcv.setContent(age + getString(R.string.user_sui));
                    }
                    mInfoChange = true;
                    break;
                case Common.meiHttpRequestError:
                    // The error message is taken from msg.obj as text.
                    Toast.makeText(UpdateUserActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 根据日期取得年龄
    private int getAgeByBirth(Date birthday) {
        // Age is the difference in years, minus one if today's day-of-year is still before the
        // birth day-of-year. Born on day 200, checked 30 calendar years later on day 150, this
        // gives 30 - 1 = 29. A future birthday or any exception gives 0.
        int age = 0;
        try {
            Calendar now = Calendar.getInstance(); // 当前时间

            now.setTime(new Date()); // 当前时间
            Calendar birth = Calendar.getInstance();
            birth.setTime(birthday);
            if (birth.after(now)) {// 如果传入的时间，在当前时间的后面，返回0岁
                age = 0;
            } else {
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                if (now.get(Calendar.DAY_OF_YEAR) >= birth.get(Calendar.DAY_OF_YEAR)) {
                    return age;
                }
                age--;
            }
            return age;
        } catch (Exception e) {// 异常时返回0
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a name saved by UpdateUserNameActivity shows on return.
        setUserProfile();
    }

    private void setUserProfile() {
        mNameLcv.setContent(UserUtils.getUserName(UpdateUserActivity.this));
        String sex = UserUtils.getUserSex(this);
        // "0" shows male, "1" female, and anything else the prompt to set a sex.
        mSexLcv.setContent(getString("0".equals(sex) ? R.string.sex_man : ("1".equals(sex) ? R.string.sex_wuman : R.string.user_set_sex)));
        String age = UserUtils.getUserAge(this);
        // Age is stored without a unit; the unit string is appended only for display, and an empty
        // age shows the prompt.
        mAgeLcv.setContent(TextUtils.isEmpty(age) ? getString(R.string.user_set_birth) : age + getString(R.string.user_sui));
        String constellatory = UserUtils.getUserConstellatory(this);
        mConstellationLcv.setContent(TextUtils.isEmpty(constellatory) ? getString(R.string.user_set_consteatory) : constellatory);

        String school = UserUtils.getUserSchoolName(this);
        mSchoolLcv.setContent(TextUtils.isEmpty(school) ? getString(R.string.user_find_school) : school);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermission, which calls back through onPermissionGranted
        // or onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Only code 10102 opens the camera, though the camera request in changeFave registers both
        // 10101 and 10102.
        if (requestCode == 10102)
            getByCamera();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Each code shows its own message: storage permission for 10101, camera permission for
        // 10102.
        if (requestCode == 10101)
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_read_storage)));
        if (requestCode == 10102)
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_use_camera)));
    }

    @Override
    public void finish() {
        super.finish();
        // Sync runs once on leaving, only after some update succeeded.
        if (mInfoChange)
            Utils.syncSelfProfile(MeiApplication.getContext());
    }

//****************************************更换头像*****************************************************

    //用户裁剪请求码
    public static final int CLIP_AVATAR_REQ_CODE = 105;

    private void changeFave() {
        // Index 0 picks from the album, 1 uses the camera, and 2 (cancel) only dismisses the
        // dialog.
        CharSequence[] items = {getString(R.string.user_img_from_local),
                getString(R.string.user_img_camear), getString(R.string.word_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.user_select_img));
        builder.setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    getByAlbum();
                    break;
                case 1:
                    // The camera opens at once when permission is already held; otherwise it opens
                    // later from onPermissionGranted.
                    if (!EasyPermission.checkPermissions(this, Manifest.permission.CAMERA))
                        EasyPermission.with(this)
                                .addRequestCode(10101)
                                .addRequestCode(10102)
                                .permissions(Manifest.permission.CAMERA)
                                .rationale(getString(R.string.do_permission_notify, "使用相机"))
                                .request();
                    else
                        getByCamera();
                    break;
            }
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 选择本地图片
     */
    private void getByAlbum() {
        PhotoPickUtils.startPick4Avatar(this);
    }

    /**
     * 照相获取
     */
    private void getByCamera() {
        // The camera writes into mUserFaceOutPutPath, and the file is created first if it is
        // missing. An IOException is only printed, and the intent is still sent.
        File out = new File(mUserFaceOutPutPath);
        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is turned into a Uri by FileUtils.getUri before being passed to the camera app
        // as its output.
        Uri uri = FileUtils.getUri(this, out);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The request code is matched in onActivityResult to send the shot to cropping.
        startActivityForResult(intent, Common.IMAGE_RESULT_CODE_CAMERA);
    }

    private String mUserFacePath = null;
    private String mUserFaceOutPutPath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns before both album handling and the crop steps.
        if (RESULT_OK != resultCode)
            return;
        // Album results go to PhotoPickUtils. Its adapter takes only the first path and uploads it
        // without cropping, and an empty list does nothing.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> paths, boolean isOriginal) {
                if (!Utils.isEmpty(paths)) {
                    String path = paths.get(0);
                    ImageLoaderUtil.displayImage(Glide.with(UpdateUserActivity.this), path, mFaceIv);
                    uploadAvatar(path, UserUtils.getUserId(getContext()));
                }
            }
        });
        // Flow for the camera: IMAGE_RESULT_CODE_CAMERA opens cropping, which returns
        // CLIP_AVATAR_REQ_CODE, and the crop result is then uploaded.
        switch (requestCode) {
            case CLIP_AVATAR_REQ_CODE: {
                // The crop result path is checked before it is shown and uploaded; an invalid one
                // only shows a toast.
                String path = ClipImageActivity.getClipResultPath(data);
                if (FileUtils.checkFileValidity(path)) {
                    ImageLoaderUtil.displayImage(Glide.with(this), path, mFaceIv);
                    uploadAvatar(path, UserUtils.getUserId(getContext()));
                } else
                    ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
            }
            break;
            // 拍照返回，进入裁剪
            case Common.IMAGE_RESULT_CODE_CAMERA: {
                // The camera shot file goes to the cropper with CLIP_AVATAR_REQ_CODE, so the
                // cropped image comes back to the case above.
                ClipImageActivity.toNative(getActivity(), mUserFaceOutPutPath, CLIP_AVATAR_REQ_CODE);
            }
            break;
        }
    }

    private void uploadAvatar(String userFacePath, String userId) {
        // The path is kept in a field because both the background step and onPostExecute read it.
        mUserFacePath = userFacePath;
        if (!new File(mUserFacePath).exists())
            ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The object name is always userId + ".jpg", so each upload reuses the same
                    // name. The face-reset request then runs synchronously on the same background
                    // thread. Only ClientException and ServiceException turn into a false result.
                    OssUploadUtils.uploadAvatar(mUserFacePath, userId + ".jpg");

                    HttpReq.doSyncHttpRequest(RequestManage.newResetFaceRandomReq(UpdateUserActivity.this), null);
                } catch (ClientException | ServiceException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "注册时,头像上传失败");
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                // The uploaded file's path is passed to deleteFiledata in both outcomes.
                FileUtils.deleteFiledata(mUserFacePath);
                if (!bool)
                    ToastUtil.refreshToast(R.string.tip_image_upload_filed);
                else {
                    mInfoChange = true;
                    // A '?' and a random number below 1000 (e.g. "?417") are appended, so the
                    // stored avatar address changes after each upload while the file name stays
                    // userId.jpg.
                    String name = "https://avatar.app-cdn.example/" + userId + ".jpg" + "?" + new Random().nextInt(1000);
                    UserUtils.saveUserAvatar(UpdateUserActivity.this, name);
                }
            }
        }.execute();
    }

    /**
     * Checks that the source file exists and is non-empty, and recreates the destination file if
     * it already exists. It then asks FileUtils.startPhotoZoom for a 400x400 crop, or 500x500 when
     * the source is over 1024*1024 bytes (a 2,000,000-byte file gets 500).
     */
    public static void zoomUserIcon(Activity activity, String outPath, String rePath) {
        File file = new File(rePath);
        if (!file.exists() || file.length() <= 0) {
            ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
        } else {
            File destDir = new File(outPath);
            if (destDir.exists()) {
                destDir.delete();
                try {
                    destDir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            int outputX = 400;
            int outputY = 400;
            if (file.length() > 1024 * 1024)
                outputX = outputY = 500;
            FileUtils.startPhotoZoom(activity, rePath, outputX, outputY, destDir.getAbsolutePath());
        }
    }

//****************************************更换头像*****************************************************

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By this point mUserFacePath may hold the path of the last uploaded image rather than the
        // temp path set in onCreate.
        FileUtils.deleteFiledata(mUserFacePath);
        FileUtils.deleteFiledata(mUserFaceOutPutPath);
    }
}
