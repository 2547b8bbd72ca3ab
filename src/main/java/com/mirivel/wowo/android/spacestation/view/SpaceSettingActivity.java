/*
 * Shows one space station's settings for the current member and lets them change some of them. The
 * station bean comes from the intent, and its id keys every request. Settings load first; once
 * they are valid, onCompleted requests the member list, which fills the master card and the admins
 * grid. Requests go out through doHttpRequest, and their results come back by action to the
 * overridden parseJson, handleMessage, onFailure and onCompleted. mData holds the loaded settings,
 * and clicks, child-screen results and EventBus events all read or change it. finish returns the
 * changed content count and push state to the caller.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.spacestation.adapter.SpaceMgrMemberAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberArrayBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceSettingActivity extends BaseNetActivity implements View.OnClickListener,SwitchButton.OnCheckedChangeListener,IMessageEvent {
    /**
     * Private action id sent through loadData and setAction so that onFailure can pick out the
     * apply-master request and its special codes.
     */
    private static final int REQ_ACTION_APPLY_MASTER = 1001;

    /**
     * Request codes for child screens. REQ_BASE, REQ_MANAGE and REQ_MY_CARD share one branch in
     * onActivityResult, which reads an updated settings bean back from the result.
     */
    public static final int REQ_BASE = 100,REQ_MANAGE= REQ_BASE + 1,REQ_MY_CARD =REQ_BASE+2,
    REQ_UPDATE_INFO=REQ_BASE+3,REQ_PUBLISH_CONTENT=REQ_BASE+4;

    private TextView mSpaceNameTv;
    private TextView mSpaceStatisticsTv;
    private CircleImageView mKingAvatarIv;
    private TextView mKingNameTv;
    private TextView mKingDescTv;
    private RecyclerView mViceKingRecyclerView;
    private TextView mMyCardNameTv;
    private LineControllerView mInfoLlc;
    private LineControllerView mManage;
    private LineControllerView mNewContentNotify;
    private TextView mLeaveSpaceTv;
    private View mApplyingView;
    private ImageView mCapIv;
    private View mUpIv;
    private View mViceKingInfo;
    private View mReportMasterTv;
    private SpaceMgrMemberAdapter mAdminMemberAdapter;
    private View mApplyMasterTv;
    private TextView mApplyCheckingTv;
    private View mMasterInfoLl;

    /**
     * Does nothing when Utils.needLoginAlter reports that login is needed. Otherwise it passes the
     * station under the key "SpaceStationBean", which onCreate reads back, and starts for a result
     * so that finish can report changes.
     */
    public static void toNative(Activity activity,SpaceStationBean stationBean,int reqCode){
        if(Utils.needLoginAlter(activity))
            return;
        Intent intent = new Intent(activity,SpaceSettingActivity.class);
        intent.putExtra("SpaceStationBean",stationBean);
        activity.startActivityForResult(intent,reqCode);
    }

    /**
     * Null until settings load, and set back to null when the payload has no fan message; onClick
     * ignores every click while it is null.
     */
    private SpaceStationSettingBean mData;
    private String mId;
    private SpaceStationBean mSpaceStationBean;
    /**
     * Set when the push state is toggled or content is published; finish sets a result only when
     * this is true.
     */
    private boolean mSpaceStationBeanChange = false;
    /**
     * First member of the list when that member is king; used by the report and avatar clicks and
     * by the my-card name sync.
     */
    private SpaceMemberBean mKing;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_settings2);
        // The bean passed by toNative is required here, because mId is read from it straight away.
        mSpaceStationBean = (SpaceStationBean) getIntent().getSerializableExtra("SpaceStationBean");
        mId = mSpaceStationBean.getId();
        initView();
        // Only settings are requested here, because the member request needs mData.getFansId();
        // onCompleted issues it once settings have arrived.
        loadData(RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO);
        registerEventBus(this);
    }

    @Override
    public void loadData(int action) {
        switch (action){
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                doHttpRequest(RequestManage.newGetSpaceStationSettingInfoReq(getContext(),mId));
                break;
            case RequestAction.REQ_GET_SPACE_STATION_MEMBER:
                // Without loaded settings there is no fan id, so the member request is skipped.
                if(mData == null)
                    break;
                // Sends the paging arguments 0 and 30 and tags the request with the action, so the
                // result reaches the member branch of parseJson and handleMessage.
                doHttpRequest(RequestManage.newGetSpaceStationMemberReq(getContext(),mId,mData.getFansId(),null)
                        .addPageCountParams(0,30).setAction(action));
                break;
            case REQ_ACTION_APPLY_MASTER:
                // Reads mData directly; onClick sends this only after checking that mData and its
                // fan id are present.
                doHttpRequest(RequestManage.newApplySpaceStationMaster(
                        getContext(),mData.getId(),mData.getFansId())
                        .setAction(action));
                break;
        }
    }

    /**
     * No-op until settings are loaded. It can run again on event BIND_CAP_CHANGE, so every view it touches
     * is set both ways.
     */
    private void bindData() {
        if(mData == null)
            return;
        SpaceStationSettingBean.ThisFansMessageBean thisFans = mData.getThisFansMessage();
        SpaceStationSettingBean.SpaceMessageBean spaceMessage = mData.getSpaceMessage();
        // Header and master card are bound first and do not depend on the fan message, which is
        // checked below.
        bindBaseInfo(spaceMessage);

        if(thisFans != null){
            mNewContentNotify.getSwitchView().setEnableEffect(false); // 关闭仿IOS开关动画效果
            // The state is set before the listener is attached. On a later rebind the listener is
            // already attached, and onCheckedChanged's equality guard stops a request.
            mNewContentNotify.getSwitchView().setChecked(thisFans.isPushState());
            mNewContentNotify.getSwitchView().setOnCheckedChangeListener(this);

            mMyCardNameTv.setText(thisFans.getShowName());
            // Shown only for admins; the click handler checks isAdmin again before opening the
            // manage screen.
            if(thisFans.isAdmin()){
                mManage.setVisibility(View.VISIBLE);
            }
        }

        // Report is offered only when isHaveManager is "0" and the master's uid is not the current
        // user; otherwise it is hidden, so rebinding can remove it.
        if(spaceMessage != null && "0".equals(spaceMessage.getIsHaveManager()) && !UserUtils.isSelf(getContext(),spaceMessage.getUid())){
            mReportMasterTv.setVisibility(View.VISIBLE);
        }else{
            mReportMasterTv.setVisibility(View.GONE);
        }

    }

    /**
     * Branches on isHaveManager. "0" or empty shows the master fields carried on spaceMessage; any
     * other value shows a card chosen by the current fan's isApplyManager value. The member count
     * uses fallback "1", and the content count comes from mSpaceStationBean, so the local
     * increment after publishing shows up here.
     */
    private void bindBaseInfo(SpaceStationSettingBean.SpaceMessageBean spaceMessage) {
        if(spaceMessage != null){
            mSpaceNameTv.setText(spaceMessage.getName());
            mSpaceStatisticsTv.setText(String.format(getString(R.string.space_member_content_count)
                    ,NumberUtils.formatSpacePeopleCount(spaceMessage.getFansCount(),"1")
                    ,NumberUtils.formatSpacePeopleCount(mSpaceStationBean.getContentCount(),"0")));
            mInfoLlc.setContent(spaceMessage.getName());
            if("0".equals(spaceMessage.getIsHaveManager()) || TextUtil.isEmpty(spaceMessage.getIsHaveManager())){
                UserInfo kingUser = new UserInfo();
                kingUser.setUname(spaceMessage.getUserName());
                kingUser.setAvatar(spaceMessage.getUserAvatarUrl());
                kingUser.setSchoolName(spaceMessage.getUserSchoolName());
                kingUser.setAge(String.valueOf(spaceMessage.getUserAge()));
                kingUser.setConstellatory(spaceMessage.getUserConstellation());
                kingUser.setUpYouthUser(spaceMessage.isUpYouthUser());
                // The cap is stored as a JSON string; displayMasterInfo gets it back as an
                // AvatarCapBean through getAvatarCap.
                kingUser.setAvatarCap(spaceMessage.getAvatarCap() != null? JSON.toJSONString(spaceMessage.getAvatarCap()):null);
                kingUser.setUid(spaceMessage.getUid());
                displayMasterInfo(kingUser);
                mApplyCheckingTv.setVisibility(View.GONE);
                ViewUtils.setViewVisible(mApplyingView,View.GONE);
                mApplyMasterTv.setVisibility(View.GONE);
            }else{
                // Reads mData, so every caller of this method must already have loaded settings.
                SpaceStationSettingBean.ThisFansMessageBean thisFansMessage = mData.getThisFansMessage();
                if(thisFansMessage != null){
                    // Values "1" and "2" both show the current user in the master card. Only "1"
                    // also shows the checking label and the applying overlay.
                    if(Utils.isIn(thisFansMessage.getIsApplyManager(),"1","2")){
                        displayMasterInfo(UserUtils.genSelfInfo(getContext()));
                        if("1".equals(thisFansMessage.getIsApplyManager())){
                            mApplyCheckingTv.setVisibility(View.VISIBLE);
                            ViewUtils.setViewVisible(mApplyingView,View.VISIBLE);
                            mApplyMasterTv.setVisibility(View.GONE);
                        }else{
                            mApplyCheckingTv.setVisibility(View.GONE);
                            ViewUtils.setViewVisible(mApplyingView,View.GONE);
                            mApplyMasterTv.setVisibility(View.GONE);
                        }
                    }else if(Utils.isIn(thisFansMessage.getIsApplyManager(),"0","3")){
                        mApplyMasterTv.setVisibility(View.VISIBLE);
                        mKingAvatarIv.setImageResource(R.drawable.ic_space_setting_master_none);
                        mKingAvatarIv.setAlpha(1f);
                        ViewUtils.setViewVisible(mApplyingView,View.GONE);
                        ViewUtils.setViewVisible(mKingNameTv,View.GONE);
                        ViewUtils.setViewVisible(mKingDescTv,View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds the description from school, age and constellation, dropping empty parts, and removes
     * a trailing "，". Example: school empty, age "18", constellation empty gives "18岁，", which
     * trims to "18岁"; school "A", age 0 and no constellation gives "A".
     */
    private void displayMasterInfo(UserInfo kingUser) {
        mKingNameTv.setText(kingUser.getUname());
        ViewUtils.setViewVisible(mKingNameTv, View.VISIBLE);
        ImageLoaderUtil.displayImage(this, kingUser.getAvatar(), mKingAvatarIv);
        StringBuilder meta = new StringBuilder();
        meta.append(appendString(kingUser.getSchoolName(), "，"));
        meta.append(appendString(NumberUtils.valueOf(kingUser.getAge(),0), "岁，"));
        meta.append(appendString(kingUser.getConstellatory(), ""));
        if (meta.toString().endsWith("，")) meta.deleteCharAt(meta.length() - 1);
        ViewUtils.setTextWithVisible(mKingDescTv, meta.toString());
        AvatarCapBean cap = kingUser.getAvatarCap();
        // For the current user, the locally stored cap replaces the one from the server, so a
        // BIND_CAP_CHANGE rebind shows the new cap without a reload.
        if(UserUtils.isSelf(getContext(),kingUser.getUid())){
            cap = UserUtils.getCurAvatarCap(getContext());
        }
        // An up-youth cap gets a yellow border 3dp wide and the up badge. Otherwise the border and
        // badge are reset, so a previous bind leaves nothing behind.
        boolean isUpYouth = cap != null && cap.isUpYouth();
        if(isUpYouth){
            mKingAvatarIv.setBorderColor(0xfff7de24);
            mKingAvatarIv.setBorderWidth(DisplayUtil.dip2px(getContext(),3f));
        }else{
            mKingAvatarIv.setBorderWidth(0);
            mKingAvatarIv.setBorderColor(Color.WHITE);
        }
        ViewUtils.setViewVisible(mUpIv,isUpYouth ? View.VISIBLE : View.GONE);
        // The cap image shows only for a cap that is not up-youth and has a non-empty cover.
        if(!isUpYouth && cap != null && !TextUtil.isEmpty(cap.getCover())){
            ImageLoaderUtil.displayImage(cap.getCover(), mCapIv);
            ViewUtils.setViewVisible(mCapIv, View.VISIBLE);
        }else{
            ViewUtils.setViewVisible(mCapIv,View.GONE);
        }
    }

    /**
     * Returns "" for empty text, so absent parts add no separator.
     */
    private String appendString(String value,String append) {
        return TextUtil.isEmpty(value)?"":(value+append);
    }
    /**
     * Treats 0 as missing, so an unknown age adds no "岁，" part.
     */
    private String appendString(int value,String append) {
        return value == 0 ?"":(value+append);
    }


    private void initView() {
        mSpaceNameTv = (TextView) findViewById(R.id.space_name_tv);
        mSpaceStatisticsTv = (TextView) findViewById(R.id.space_statistics_tv);
        mKingAvatarIv = (CircleImageView) findViewById(R.id.king_avatar_iv);
        mKingNameTv = (TextView) findViewById(R.id.king_name_tv);
        mKingDescTv = (TextView) findViewById(R.id.king_desc_tv);
        mViceKingRecyclerView = (RecyclerView) findViewById(R.id.vice_king_recycler_view);
        mMyCardNameTv = (TextView) findViewById(R.id.my_card_name_tv);
        mInfoLlc = (LineControllerView) findViewById(R.id.info_llc);
        mManage = (LineControllerView) findViewById(R.id.manage);
        mNewContentNotify = (LineControllerView) findViewById(R.id.new_content_notify);
        mLeaveSpaceTv = (TextView) findViewById(R.id.leave_space_tv);
        mApplyingView = findViewById(R.id.applying_view);

        mKingAvatarIv.setOnClickListener(this);
        mUpIv = findViewById(R.id.up_iv);
        mCapIv = (ImageView) findViewById(R.id.cap_iv);

        mViceKingInfo = findViewById(R.id.vice_king_more_info_ll);

        mReportMasterTv = findViewById(R.id.report_king_tv);
        mReportMasterTv.setOnClickListener(this);

        findViewById(R.id.my_card_ll).setOnClickListener(this);
        mInfoLlc.setOnClickListener(this);
        mLeaveSpaceTv.setOnClickListener(this);
        mManage.setOnClickListener(this);

        // Four-column grid for admins. The adapter starts with no data; bindMemberInfo fills it,
        // and handleMessage gives it the settings.
        mViceKingRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        mAdminMemberAdapter = new SpaceMgrMemberAdapter(getContext(), null);
        mViceKingRecyclerView.setAdapter(mAdminMemberAdapter);

        mApplyMasterTv = findViewById(R.id.apply_master_tv);
        mApplyMasterTv.setOnClickListener(this);
        mApplyCheckingTv = (TextView) findViewById(R.id.applying_tv);
        mMasterInfoLl = findViewById(R.id.master_info_ll);
    }

    @Override
    public void onClick(View v) {
        // No click does anything until settings have loaded, because the handlers below read mData
        // without further checks.
        if (mData == null)
            return;
        switch (v.getId()){
            case R.id.apply_master_tv:
                if(mData != null && mData.getFansId() != null){
                    loadData(REQ_ACTION_APPLY_MASTER);
                }
                break;
            case R.id.confirm_tv:
                PublishShowActivity.toNative(getContext(),mSpaceStationBean,REQ_PUBLISH_CONTENT);
                break;
            case R.id.info_llc:
                // Kings open the editor for a result (REQ_UPDATE_INFO); everyone else gets the
                // read-only view.
                if(mData.getThisFansMessage().isKing()) {
                    CreateSpaceActivity.toNative4Modify(this, mSpaceStationBean, REQ_UPDATE_INFO);
                }else{
                    CreateSpaceActivity.toNative4View(this,mSpaceStationBean);
                }
                break;
            case R.id.report_king_tv:
                // mKing comes from the member list, so report does nothing until that list holds a
                // king.
                if(mKing != null){
                    ReportKingActivity.toNative(getContext(),mKing.getId());
                }
                break;
            case R.id.king_avatar_iv:
                String pickUid = null;
                if(mKing != null){
                    pickUid = mKing.getUid();
                }else if(mData != null && "1".equals(mData.getThisFansMessage().getIsApplyManager())){
                    pickUid = mData.getThisFansMessage().getUid();
                }
                if(pickUid != null){
                    PersonHomeActivity.toNative(getContext(),pickUid,mSpaceStationBean.getId());
                }
                break;
            case R.id.my_card_ll:
                MySpaceCardActivity.toNative(this, mData,REQ_MY_CARD);
                break;
            case R.id.leave_space_tv:
                if(mData == null || mData.getThisFansMessage() == null)
                    return;
                // A king goes to a separate destroy confirmation screen. Other members confirm in
                // a dialog, and then a leave request is sent; REQ_DO_LEAVE_SPACE_STATION in
                // handleMessage handles its result.
                if(mData.getThisFansMessage().isKing()){
                    ConfirmDestroyActivity.toNative(getContext(),mData);
                }else{
                    DialogFactory.createConfirmDialog(getContext(), getString(R.string.word_tip),
                            getString(R.string.tip_leave_space_confirm_msg), new DialogFactory.OnConfirmEvent() {
                                @Override
                                public void confirm(BaseStyleDialog dialog) {
                                    dialog.dismiss();
                                    doHttpRequest(RequestManage.newLeaveSpaceStationReq(getContext(),mId).setShowLoading(true));
                                }
                                @Override
                                public void cancel(BaseStyleDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setCheckMode().show();
                }
                break;
            case R.id.manage:
                // Checks login again because this screen can stay open after toNative's check.
                if(Utils.needLoginAlter(getContext()))
                    return;
                if(mData.getThisFansMessage().isAdmin()){
                    SpaceManageActivity.toNative(getContext(),mData,REQ_MANAGE);
                }else{
                    noPermissionTip();
                }
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String data) {
        switch (action){
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                return JSON.parseObject(data,SpaceStationSettingBean.class);
            case RequestAction.REQ_GET_SPACE_STATION_MEMBER:
                List<SpaceMemberBean> result = new ArrayList<>();
                SpaceMemberArrayBean memberArrayBean = JSON.parseObject(data,SpaceMemberArrayBean.class);
                if(!Utils.isEmpty(memberArrayBean.getManagerFansList())){
                    result.addAll(memberArrayBean.getManagerFansList());
                }
                if(!Utils.isEmpty(memberArrayBean.getUserFansList())){
                    result.addAll(memberArrayBean.getUserFansList());
                }
                return result;
            default:
                return data;
        }
    }

    @Override
    protected boolean onCache(int action, Object result, String data) {
        if(action == RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO || action == RequestAction.REQ_GET_SPACE_STATION_MEMBER){
            handleCacheMessage(action,result,true);
            return true;
        }
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                isCacheHandled(msg.what,true);
                mData = (SpaceStationSettingBean) msg.obj;
                // A payload without a fan message is treated as not loaded. bindData then does
                // nothing, clicks stay disabled and onCompleted does not chain the member request.
                if(mData == null || mData.getThisFansMessage() == null || mData.getThisFansMessage() == null)
                    mData = null;
                bindData();
                // Receives the settings even when they are null.
                mAdminMemberAdapter.setSettings(mData);
                break;
            // Left the station: tell other screens via LEAVE_SPACE_STATION and close.
            case RequestAction.REQ_DO_LEAVE_SPACE_STATION:
                ToastUtil.refreshToast(R.string.space_has_leave_station);
                LogsHelp.dispatchLog(getContext(), LogBuild.levelSpaceStation(mId));
                new EventMessage(EventActions.LEAVE_SPACE_STATION,mId).post();
                finish();
                break;
            // Posts DESTROY_SPACE_STATION and returns to the home screen before closing this one.
            case RequestAction.REQ_DO_DESTROY_SPACE_STATION:
                ToastUtil.refreshToast(R.string.space_has_del_station);
                new EventMessage(EventActions.DESTROY_SPACE_STATION,mId).post();
                HomeActivity.goBackHomeActivity(getContext());
                finish();
                break;
            case RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO:
                // The request carried the new switch value, so success flips the stored state.
                // Example: stored false, the switch is turned on, and on success true is stored,
                // the station bean is flagged for finish and the "open notify" toast shows.
                boolean del = mData.getThisFansMessage().isPushState();
                mData.getThisFansMessage().setPushState(!del);
                mSpaceStationBean.setPushState(!del);
                mSpaceStationBeanChange = true;
                ToastUtil.refreshToast(getString(!del?R.string.space_open_notify:R.string.space_close_notify));
                break;
            case RequestAction.REQ_GET_SPACE_STATION_MEMBER:
                // Marks the cached member result as handled, as the settings branch does, before
                // binding the fresh list.
                isCacheHandled(msg.what,true);
                bindMemberInfo((List<SpaceMemberBean>) msg.obj);
                break;
        }
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        if(action == RequestAction.REQ_GET_SPACE_STATION_MEMBER){
            bindMemberInfo(null);
        }
    }

    /**
     * Removes the king from the parsed list, keeps it in mKing and puts the admins left over in
     * the grid. Example: [king, adminA, fanB] sets mKing to king and the grid to [adminA]. A list
     * with no king at index 0 leaves mKing unchanged.
     */
    private void bindMemberInfo(List<SpaceMemberBean> users) {
        if(!Utils.isEmpty(users)){
            if(users.get(0).isKing()){
                mKing = users.remove(0);
            }
            List<SpaceMemberBean> admins = new ArrayList<>();
            for(SpaceMemberBean user : users){
                if(user.isAdmin()){
                    admins.add(user);
                }
            }
            // The admins section is hidden when nobody but the king is an admin.
            ViewUtils.setViewVisible(mViceKingInfo,admins.isEmpty()? View.GONE:View.VISIBLE);
            mAdminMemberAdapter.reSetAndNotifyDatas(admins);
        }else{
            mViceKingInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFailure(int action, String code, String desc) {
        if(action == REQ_ACTION_APPLY_MASTER){
            boolean handled = false;
            if("3002".equals(code)){
                new ApplyMasterFailedDialog(getContext(),desc,this).show();
                handled = true;
            }else if("3003".equals(code)){
                new ApplyMasterSuccDialog(getContext(),desc).show();
                mData.getThisFansMessage().setIsApplyManager("1");
                bindBaseInfo(mData.getSpaceMessage());
                handled = true;
            }
            if(!handled){
                super.onFailure(action,code,desc);
            }
            onCompleted(action);
            return;
        }
        super.onFailure(action,code,desc);
        // super.onFailure runs first, and then the push switch goes back to the stored state. The
        // equality guard in onCheckedChanged stops that change from sending a request.
        if(action == RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO){
            // 通知设置失败
            mNewContentNotify.getSwitchView().setChecked(mData.getThisFansMessage().isPushState());
        }
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        return mData == null && action == RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO;
    }


    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if(action == RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO && mData != null){
            loadData(RequestAction.REQ_GET_SPACE_STATION_MEMBER);
        }
    }

    @Override
    protected void onNotifyToast(int action, String desc) {
        // Failed member loads show no toast; the settings page still works without the admins
        // grid.
        if(RequestAction.REQ_GET_SPACE_STATION_MEMBER == action){
            return;
        }
        super.onNotifyToast(action, desc);
    }

    private void noPermissionTip() {
        ToastUtil.refreshToast("你没有权限查看此项内容");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQ_BASE:
                case REQ_MANAGE:
                case REQ_MY_CARD:
                    // Replaces mData with the bean returned by the child screen.
                    mData = SpaceSettingUtils.getSpaceStationSettingBean(data);
                    if(REQ_MY_CARD == requestCode){
                        mMyCardNameTv.setText(mData.getThisFansMessage().getShowName());
                        // When the current user is the master, the new card name is also copied
                        // into mKing and spaceMessage so that the master card shows it.
                        if(mKing != null && UserUtils.isSelf(getContext(),mKing.getUid())){
                            mKing.setNickName(mData.getThisFansMessage().getShowName());
                            mData.getSpaceMessage().setUserName(mData.getThisFansMessage().getShowName());
                            bindBaseInfo(mData.getSpaceMessage());
                        }
                    }
                    break;
                case REQ_UPDATE_INFO:
                    SpaceStationBean stationBean = (SpaceStationBean) data.getSerializableExtra("SpaceStationBean");
                    // A result is applied only when it belongs to this station. Cover and name are
                    // copied into spaceMessage before rebinding the header.
                    if(stationBean != null && mId.equals(stationBean.getId())){
                        mSpaceStationBean.syncUpdate(stationBean);
                        SpaceStationSettingBean.SpaceMessageBean spaceMessage = mData.getSpaceMessage();
                        spaceMessage.setCoverUrl(stationBean.getCoverUrl());
                        spaceMessage.setName(stationBean.getName());
                        bindBaseInfo(spaceMessage);
                    }
                    break;
                case REQ_PUBLISH_CONTENT:
                    // Adds one to the local content count, rebinds the header and flags the change
                    // so that finish reports it.
                    if(mData == null || mSpaceStationBean == null)
                        return;
                    mSpaceStationBean.setContentCount(mSpaceStationBean.getContentCount() + 1);
                    bindBaseInfo(mData.getSpaceMessage());
                    mSpaceStationBeanChange = true;
                    break;
            }
        }
    }

    @Override
    public void finish() {
        if(mSpaceStationBeanChange){
            Intent intent = new Intent();
            intent.putExtra("count",mSpaceStationBean.getContentCount());
            intent.putExtra("pushState",mSpaceStationBean.isPushState());
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }

    /**
     * Reads the count returned by finish; a null intent or a missing key gives 0.
     */
    public static int getSpaceStationContentCount(Intent data) {
        return data != null?data.getIntExtra("count",0):0;
    }

    /**
     * Reads the push state returned by finish; a null intent or a missing key gives false.
     */
    public static boolean getSpaceStationPushState(Intent data) {
        return data != null && data.getBooleanExtra("pushState",false);
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean b) {
        if(mData == null){
            switchButton.reverseChecked();
            return;
        }
        if(mData.getThisFansMessage().isPushState() == b){
            return;
        }
        doHttpRequest(RequestManage.newSetSPaceFansReq(this,mData.getFansId(),null,"pushState",b));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage message) {
        // Null or invalid events are ignored.
        if(message == null || !message.isValidity())
            return;
        switch (message.action){
            case EventActions.LEAVE_SPACE_STATION:
                finish();
                break;
            // Member info changed elsewhere, so only the member list is reloaded.
            case EventActions.CHANGE_MEMBER_INFO:
                loadData(RequestAction.REQ_GET_SPACE_STATION_MEMBER);
                break;
            case EventActions.DELETE_MEMBER:
                // The count drops only when the event carries this station's id and settings are
                // loaded. Example: 10 members become 9 before the header rebinds. The member list
                // reloads either way.
                if(mId.equals(message.obj) && mData != null && mData.getSpaceMessage() != null){
                    mData.getSpaceMessage().setFansCount(mData.getSpaceMessage().getFansCount() - 1);
                    bindBaseInfo(mData.getSpaceMessage());
                }
                loadData(RequestAction.REQ_GET_SPACE_STATION_MEMBER);
                break;
            case EventActions.BIND_CAP_CHANGE:
                // Rebinds everything so that displayMasterInfo picks up the current user's new
                // cap.
                bindData();
                break;
        }
    }
}
