/*
 * Final registration screen: it collects a nickname, a sex and an optional avatar, then sends the
 * UserInfo built by earlier steps as a registration request. setSubmitBtnClickAble keeps the
 * finish button usable only while a nickname is typed and a sex is selected. attemptRegister
 * validates the input, writes it into mUserInfo and calls loadData. parseJson turns the response
 * into a user, uploads the picked avatar and saves the user locally. handleMessage then runs the
 * after-registration tasks, opens HomeActivity and closes all registered screens. mUserInfo.avatar
 * holds the local path of the picked image until parseJson replaces it in the saved user with a
 * URL.
 */
package com.mirivel.wowo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.services.UploadContactTask;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.imlea.UserIconLoader;
import com.mirivel.wowo.libaray.alireceng.MANServerManage;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.listen.TIMCallBackResult;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.home.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * 完善用户信息
 */

public class EnterUserInfoActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Extra key under which InputVerifyCodeActivity passes the UserInfo to this screen.
     */
    public static final String USER_INFO = "userInfo";

    private ImageView mUserIconIv;
    private ImageView mImBoyIv;
    private ImageView mImGirlIv;
    private View mFinishIv;
    private EditText mNameEd;
    private UserInfo mUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_userinfo);
        // The avatar of this object starts empty unless set by an earlier step. onActivityResult
        // fills it with a local file path, and parseJson reads it to decide whether to upload.
        mUserInfo = getIntent().getParcelableExtra(USER_INFO);
        LogUtils.v(TAG, "userInfo:" + mUserInfo);
        initView();

        // Registering here lets closeAllActivity4Register, called after a successful registration,
        // close this screen too.
        ActivityUtils.putActivity4Register(getTAG(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity4Register(getTAG());
    }

    private void initView() {
        mUserIconIv = (ImageView) findViewById(R.id.user_icon_iv);
        mNameEd = (EditText) findViewById(R.id.name_ed);
        mImBoyIv = (ImageView) findViewById(R.id.im_boy_iv);
        mImGirlIv = (ImageView) findViewById(R.id.im_girl_iv);
        mFinishIv = findViewById(R.id.finish_iv);
        mFinishIv.setOnClickListener(this);
        mUserIconIv.setOnClickListener(this);
        mImBoyIv.setOnClickListener(this);
        // Boy is preselected, so a sex is always set unless the selection is changed in code.
        mImBoyIv.setSelected(true);
        mImGirlIv.setOnClickListener(this);

        mNameEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button state is recomputed on every edit.
                setSubmitBtnClickAble();
            }
        });
    }

    @Override
    protected Object parseJson(int flag, String json) {
        // When the response parses to null, the method returns null without saving anything.
        UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
        if (userInfo == null) return null;
        /*上传头像*/
        if(!TextUtils.isEmpty(mUserInfo.getAvatar())) {
            String url = uploadAvatar(userInfo.getUid());
            userInfo.setAvatar(url);
        }else{
            userInfo.setAvatar(UserIconLoader.appendUserIconByUserid(userInfo.getUid(),this));
        }
        userInfo.setLoginType("2");
        userInfo.setPassword(mUserInfo.getPassword());
        UserUtils.saveUser2Preferences(this, userInfo);
        Utils.updateLoginState(this);

        return userInfo;
    }

    @Override
    protected void handleMessage(Message msg) {
        // A null result is the failure case; nothing is saved and no navigation happens.
        if (msg.obj == null) {
            //注册失败
            ToastUtil.refreshToast(R.string.tip_register_failed);
            return;
        }

        //注册成功
        MANServerManage.register(UserUtils.getUserName(this));
        LogsHelp.dispatchLog(this,LogBuild.genRegisterPhone());
        MeiApplication.getContext().sendBroadcast(new Intent("login_change_action"));
        Utils.loginIM(MeiApplication.getContext(), new TIMCallBackResult() {
            @Override
            public void onCompleted(boolean success, int code, String errorMsg) {
            }
        });
        /*执行通讯录通知服务器的操作*/
        String phone = UserUtils.getUserPhone(MeiApplication.getContext());
        // The contact upload runs only when a phone number was saved for the new user.
        if (!TextUtils.isEmpty(phone)) {
            UploadContactTask.registerJust(MeiApplication.getContext());
        }
        // Home is opened before the registered screens are closed, so a screen stays in front
        // throughout.
        ActivityUtils.startActivity(getContext(), HomeActivity.class,false);
        ActivityUtils.closeAllActivity4Register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button state on resume, so it matches the current field values.
        setSubmitBtnClickAble();
    }

    void setSubmitBtnClickAble(){
        String nicetName = ViewUtils.getTrimText4TextView(mNameEd);
        boolean isBoy = mImBoyIv.isSelected();
        boolean isGrill = mImGirlIv.isSelected();
        boolean sexSelected = isBoy||isGrill;
        boolean b = !TextUtils.isEmpty(nicetName)&&sexSelected;
        // Selected is the disabled look here. For example, a nickname of "  " trims to empty, so b
        // is false and the button becomes selected and unclickable.
        mFinishIv.setSelected(!b);
        mFinishIv.setClickable(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> list, boolean isOriginal) {
                // Only the first picked path is used, and it must name an existing, non-empty
                // file. Otherwise the avatar is left unchanged and a toast is shown.
                if (!Utils.isEmpty(list)) {
                    String temp = list.get(0);
                    File file = new File(temp);
                    if(file.exists()&&file.length()>0) {
                        mUserInfo.setAvatar(temp);
                        ImageLoaderUtil.displayUserIcon(Glide.with(EnterUserInfoActivity.this),temp, mUserIconIv);
                    }else{
                        ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
                    }
                }
            }
        });
    }

    @Override
    public boolean isCheckModeDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon_iv:
                PhotoPickUtils.startPick4Avatar(this);
                break;
            case R.id.finish_iv:
                attemptRegister();
                break;
            case R.id.im_boy_iv:
                mImBoyIv.setSelected(true);
                mImGirlIv.setSelected(false);
                // The boy or girl placeholder is shown only while no image has been picked, so a
                // chosen photo is never replaced.
                if (mUserInfo.getAvatar() == null) {
                    mUserIconIv.setImageResource(R.drawable.ic_register_boy);
                }
                setSubmitBtnClickAble();
                break;
            case R.id.im_girl_iv:
                mImBoyIv.setSelected(false);
                mImGirlIv.setSelected(true);
                if (mUserInfo.getAvatar() == null) {
                    mUserIconIv.setImageResource(R.drawable.ic_register_girl);
                }
                setSubmitBtnClickAble();
                break;
        }
    }

    private void attemptRegister() {
        String nickname = ViewUtils.getTrimText4TextView(mNameEd);
        if (Utils.isEmpty(new String[]{nickname})) {
            ToastUtil.refreshToast(R.string.tip_nick_empty);
            return;
        }
        // Nicknames whose length, as measured by Utils.calLength, is over 16 are rejected.
        if (Utils.calLength(nickname) > 16) {
            ToastUtil.refreshToast(R.string.tip_nick_lenght_too_long);
            return;
        }
        // "0" stands for boy and "1" for girl. If neither view is selected, sex stays null and the
        // next check rejects it with the set-sex toast.
        String sex = null;
        if (mImBoyIv.isSelected()) {
            sex = "0";
        } else if (mImGirlIv.isSelected()) {
            sex = "1";
        }
        if (Utils.isEmpty(new String[]{nickname, sex})) {
            ToastUtil.refreshToast(R.string.tip_set_sex);
            return;
        }
        mUserInfo.setUname(nickname);
        mUserInfo.setSex(sex);
        loadData();
    }

    private void loadData() {
        //执行网络注册事件
        doHttpRequest(RequestManage.newRegisterReq(this, mUserInfo));
    }

    /**
     * Returns the avatar URL to save. The default URL, which carries a random query between 0 and
     * 999, is returned after a successful upload, when the local file fails
     * FileUtils.checkFileValidity, or on any other exception. On a ClientException or
     * ServiceException it returns the UserIconLoader URL instead.
     */
    private String uploadAvatar(String userId){
        String defaultUrl = "https://avatar.sample-app.example/"+userId+".jpg?"+new Random().nextInt(1000);
        try {
            String userAvatar = mUserInfo.getAvatar();
            if(!FileUtils.checkFileValidity(userAvatar)){
                LogUtils.e(TAG, "注册时,头像文件不存在");
                return defaultUrl;
            }
            try {
                // The upload is named uid + ".jpg", the same name the default URL above points to.
                OssUploadUtils.uploadAvatar(userAvatar,userId+".jpg");
            } catch (ClientException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "注册时,头像上传失败");
                return UserIconLoader.appendUserIconByUserid(userId, this);
            } catch (ServiceException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "注册时,头像上传失败");
                return UserIconLoader.appendUserIconByUserid(userId, this);
            }
            // The local image is deleted only after the upload completes without an exception.
            FileUtils.deleteFiledata(userAvatar);
        }catch (Exception e){
            e.printStackTrace();
        }
        return defaultUrl;
    }
}
