/*
 * Builds the user's own profile page. Signed out, it shows login buttons; signed in, it shows
 * name, level, fan and follow counts, a subject list, an avatar cap, and rows that open other
 * screens. loadData sends one page-info request, and parseJson turns the response into
 * MinePageInfo, which handleMessage receives as message.obj. handleMessage stores counts, level
 * and cap in UserUtils preferences and then redraws through updateTcInfo. setPersonInfo redraws
 * from those preferences and the last mData without any request, so resume, login callbacks and
 * the auth-change event stay cheap. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroy, schedules a delayed reload.
 */
package com.mirivel.wowo.android.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.MineStarAdapter;
import com.mirivel.wowo.android.home.view.CapAvatarTabActivity;
import com.mirivel.wowo.android.ireader.view.MyShelfActivity;
import com.mirivel.wowo.android.ireader.view.RechargeActivity;
import com.mirivel.wowo.android.settings.SettingsActivity2;
import com.mirivel.wowo.android.spacestation.PublishDraftActivity;
import com.mirivel.wowo.android.spacestation.bean.StarBean;
import com.mirivel.wowo.android.spacestation.bean.UpAuthUrl;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.android.spacestation.view.UpYouthAuthActivity;
import com.mirivel.wowo.android.task.TaskEnableControl;
import com.mirivel.wowo.android.task.view.TaskHomeActivity;
import com.mirivel.wowo.android.timechine.view.HeByFocusListActivity;
import com.mirivel.wowo.android.timechine.view.MyCollectTabActivity;
import com.mirivel.wowo.android.timechine.view.MyFocusTabActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.PullRefreshFragment;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.login.LoginActivity2;
import com.mirivel.wowo.view.login.QQWeixinLoginHelp;
import com.mirivel.wowo.view.user.UpdateUserActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment2 extends PullRefreshFragment implements INewInstance,
        View.OnClickListener, QQWeixinLoginHelp.OnLoginCallback, IMessageEvent {

    private View mLoginLl;
    private View mNameLl;
    private CapAvatarView mCapAvatarView;
    private TextView mNameTv;
    private TextView mDescTv;
    private RadiusTextView mLevelTv;
    private TextView mFansCountTv;
    private TextView mFocusCountTv;
    private RecyclerView mStarRecyclerView;
    private MineStarAdapter mStarAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound in initView before autoRefresh because a response can reach
        // updateTcInfo, which touches every view field.
        View view = inflater.inflate(R.layout.mime_fragment2, null);
        setRootView(view);
        initView();
        initPtrLayout(view);
        // autoRefresh goes straight to loadData, so a signed-in user gets a request as soon as the
        // view is created.
        autoRefresh();
        // The receiver is registered on the host activity, not the fragment, so onDestroy must
        // unregister it from the same activity.
        registeredBroadcast();
        registerEventBus(this);
        return view;
    }

    private void initView() {
        mLoginLl = findViewById(R.id.login_ll);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_phone).setOnClickListener(this);

        LineControllerView capLlc = (LineControllerView) findViewById(R.id.cap_llc);
        capLlc.setOnClickListener(this);
        // The "new" flag on the cap row is shown only when CapAvatarTabActivity.canShowNewFun
        // allows it; otherwise the row keeps its layout default.
        if (CapAvatarTabActivity.canShowNewFun(getContext())) {
            capLlc.setNewFlagVisibility(View.VISIBLE);
        }

        mNameLl = findViewById(R.id.name_ll);
        findViewById(R.id.edit_iv).setOnClickListener(this);
        mCapAvatarView = (CapAvatarView) findViewById(R.id.cap_avatar);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mLevelTv = (RadiusTextView) findViewById(R.id.level_tv);
        mFansCountTv = (TextView) findViewById(R.id.fans_tv);
        mFocusCountTv = (TextView) findViewById(R.id.be_fans_tv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mStarRecyclerView = (RecyclerView) findViewById(R.id.star_recycler_view);
        // The subject list scrolls horizontally and starts with a null data list; updateTcInfo
        // fills it once mData has subjects.
        mStarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mStarAdapter = new MineStarAdapter(getContext(), null);
        mStarRecyclerView.setAdapter(mStarAdapter);

        // mWalletView is kept as a field because updateWalletEnable toggles its visibility on
        // every setPersonInfo call.
        mWalletView = findViewById(R.id.coin_llc);
        mWalletView.setOnClickListener(this);

        findViewById(R.id.collect_llc).setOnClickListener(this);
        findViewById(R.id.settings_llc).setOnClickListener(this);
        findViewById(R.id.fans_ll).setOnClickListener(this);
        findViewById(R.id.focus_ll).setOnClickListener(this);
        findViewById(R.id.my_wallet_llc).setOnClickListener(this);
        View shenLve = findViewById(R.id.my_shelf_llc);
        ViewUtils.setViewVisible(shenLve, View.VISIBLE);
        shenLve.setOnClickListener(this);
        findViewById(R.id.draft_llc).setOnClickListener(this);
        // Taps on the avatar image inside the cap view go to onClick like the other rows.
        mCapAvatarView.mAvatarIv.setOnClickListener(this);
        mUpYouthAuthLlc = findViewById(R.id.up_youth_auth_llc);
        mUpYouthAuthLlc.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
    }

    /**
     * The row is removed from layout (GONE), not just hidden, whenever TaskEnableControl reports
     * tasks as disabled.
     */
    private void updateWalletEnable() {
        mWalletView.setVisibility(TaskEnableControl.isEnable(getContext()) ? View.VISIBLE : View.GONE);
    }

    public void registeredBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        // Priority only changes delivery order for ordered broadcasts; this receiver does not
        // abort or alter the broadcast.
        filter.setPriority(1000);
        getActivity().registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String act = intent.getAction();
                switch (act) {
                    case "BROADCAST_PUBLIC_NO_FOCUS_CHANGE":
                        // Removing the pending runnable before posting again debounces the reload:
                        // three broadcasts 500 ms apart give one loadData call 1400 ms after the
                        // last one, not three.
                        MineFragment2.this.mHandler.removeCallbacks(MineFragment2.this.mRefresh);
                        MineFragment2.this.mHandler.postDelayed(MineFragment2.this.mRefresh, 1400);
                        break;
                }
            }
        }
    };
    
    /**
     * A single shared Runnable instance is needed so removeCallbacks can find and cancel the one
     * posted earlier.
     */
    Runnable mRefresh = ()->loadData();

    @Override
    protected void autoRefresh() {
        loadData();
    }

    private QQWeixinLoginHelp mQQWeixinLoginHelp;

    /**
     * Each return to the page redraws from cached preferences. The login helper only gets
     * lifecycle calls once it exists, which is after the first QQ or WeChat login tap.
     */
    @Override
    public void onResume() {
        super.onResume();
        setPersonInfo();
        if (mQQWeixinLoginHelp != null) {
            mQQWeixinLoginHelp.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mQQWeixinLoginHelp != null) {
            mQQWeixinLoginHelp.onPause();
        }
    }

    /**
     * Redraws without network: one of the login block and the name block is visible at a time.
     * Counts, level and subjects then come from preferences and mData through updateTcInfo.
     */
    private void setPersonInfo() {
        LogUtils.v(TAG, "setPersonInfo:" + Utils.isLogin(getContext()));
        boolean isLogin = Utils.isLogin(getContext());
        ViewUtils.setViewVisible(mLoginLl, isLogin ? View.GONE : View.VISIBLE);
        ViewUtils.setViewVisible(mNameLl, isLogin ? View.VISIBLE : View.GONE);
        // genSelfInfo is read even when signed out, because its cap is passed to updateTcInfo,
        // which ignores it in that case.
        UserInfo info = UserUtils.genSelfInfo(getContext());
        if (isLogin) {
            mNameTv.setText(UserUtils.getUserName(getContext()));
            mDescTv.setVisibility(View.VISIBLE);
        } else {
            mDescTv.setVisibility(View.INVISIBLE);
        }
        // Short-circuit means isUpYouthUser is only checked when logged in; signed out gives GONE,
        // signed in and not yet an up-youth user gives VISIBLE, signed in and already one gives
        // GONE.
        ViewUtils.setViewVisible(mUpYouthAuthLlc, !Utils.isLogin(getContext()) || info.isUpYouthUser() ? View.GONE : View.VISIBLE);

        // This is a default line; updateTcInfo replaces it with mData.getContent() when a page
        // response has been received.
        mDescTv.setText("入驻卧卧知识宇宙，日常学习游荡");
        updateTcInfo(info.getAvatarCap());
        updateWalletEnable();
    }

    private View mUpYouthAuthLlc;
    /**
     * Signed in, the counts come from preferences, with an empty value shown as "0". A stored
     * level of "-1" hides the badge; any other value becomes e.g. "7" → "Lv .7". Signed out, the
     * counts show "--", the subject list is GONE, and a fixed drawable replaces the avatar.
     */
    private void updateTcInfo(AvatarCapBean surl) {
        boolean isLogin = Utils.isLogin(getContext());
        if (isLogin) {
            String focusCount = UserUtils.getMyFocusCount(getContext());
            mFocusCountTv.setText(TextUtils.isEmpty(focusCount) ? "0" : focusCount);

            String fansCount = UserUtils.getMyFensCount(getContext());
            mFansCountTv.setText(TextUtils.isEmpty(fansCount) ? "0" : fansCount);
            String level = UserUtils.getMyLevel(getContext());
            if ("-1".equals(level)) {
                mLevelTv.setVisibility(View.GONE);
            } else {
                mLevelTv.setVisibility(View.VISIBLE);
                mLevelTv.setText(String.format("Lv .%s",
                        NumberUtils.valueOf(level, 0)));
            }

            // With no response yet or an empty subject list, the list is INVISIBLE, keeping its
            // space, while signed out uses GONE.
            if (mData != null && !Utils.isEmpty(mData.getSubjectList())) {
                mStarRecyclerView.setVisibility(View.VISIBLE);
                mStarAdapter.reSetAndNotifyDatas(mData.getSubjectList());
            } else {
                mStarRecyclerView.setVisibility(View.INVISIBLE);
            }

            if (mData != null) {
                mDescTv.setText(mData.getContent());
            }
            mDescTv.setVisibility(View.VISIBLE);
        } else {
            mDescTv.setVisibility(View.INVISIBLE);
            mStarRecyclerView.setVisibility(View.GONE);
            mFocusCountTv.setText("--");
            mFansCountTv.setText("--");
        }
        // A present cap is bound around the avatar and a null one clears any cap left from
        // earlier; the face image comes from the stored avatar URL with the stored sex passed
        // along.
        if (isLogin) {
            if (surl != null) {
                mCapAvatarView.bindView(Glide.with(this), surl, VOLUME);
            } else {
                mCapAvatarView.clearCapView();
            }
            ImageLoaderUtil.displayFaceImage(Glide.with(this), UserUtils.getUserAvatar(getContext()),
                    mCapAvatarView.mAvatarIv, UserUtils.getUserSex(getContext()));
        } else {
            mCapAvatarView.mAvatarIv.setImageResource(R.drawable.ic_register_boy);
            mCapAvatarView.clearCapView();
        }
    }

    /**
     * Returns a fresh instance with no arguments.
     */
    public Fragment newInstance() {
        return new MineFragment2();
    }

    private View mWalletView;
    /**
     * Returning false stops the pull gesture from starting a refresh. Reloads come from
     * autoRefresh, the broadcast and login changes instead.
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    /**
     * Signed in, the request runs without a loading dialog, and onCompleted ends the refresh
     * state. Signed out, no request is sent, so the refresh is ended here and the signed-out
     * layout drawn directly.
     */
    private void loadData() {
        if (Utils.isLogin(getContext())) {
            doHttpRequest(RequestManage.newMinePageInfoReq(getContext())
                    .setShowLoading(false));
        } else {
            refreshComplete();
            setPersonInfo();
        }
    }

    /**
     * Rows tied to the account call Utils.needLoginAlter first and open their screen only when it
     * returns false. The cap, coin, shelf, wallet and settings rows and the login buttons open
     * without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cap_llc:
                CapAvatarTabActivity.toNative(getContext(), null);
                break;
            case R.id.coin_llc:
                ActivityUtils.startActivity(getContext(), TaskHomeActivity.class);
                break;
            case R.id.name_tv:
            case R.id.avatar_iv:
                if (!Utils.needLoginAlter(getActivity())) {
                    PersonHomeActivity.toNative(getContext(), UserUtils.getUserId(getContext()));
                }
                break;
            case R.id.collect_llc:
                if (!Utils.needLoginAlter(getActivity())) {
                    ActivityUtils.startActivity(getContext(), MyCollectTabActivity.class);
                }
                break;
            case R.id.draft_llc:
                if (Utils.needLoginAlter(getActivity())) {
                    return;
                }
                ActivityUtils.startActivity(getContext(), PublishDraftActivity.class);
                break;
            case R.id.edit_iv:
                if (!Utils.needLoginAlter(getActivity())) {
                    ActivityUtils.startActivity(getContext(), UpdateUserActivity.class);
                }
                break;
            case R.id.fans_ll:
                if (!Utils.needLoginAlter(getActivity())) {
                    HeByFocusListActivity.toNative(getContext(), UserUtils.getUserId(getContext()), HeByFocusListActivity.TYPE_FANS);
                }
                break;
            case R.id.focus_ll:
                if (!Utils.needLoginAlter(getActivity())) {
                    ActivityUtils.startActivity(getActivity(), MyFocusTabActivity.class);
                }
                break;
            case R.id.login_phone:
                LoginActivity2.toNative4Login(getContext(), -1);
                break;
            case R.id.login_qq:
                qqWeixinLogin(LoginActivity2.ACTION_QQ_LOGIN);
                break;
            case R.id.login_weixin:
                qqWeixinLogin(LoginActivity2.ACTION_WEI_CHAT_LOGIN);
                break;
            case R.id.my_shelf_llc:
                MyShelfActivity.toNative(getActivity());
                break;
            case R.id.my_wallet_llc:
                RechargeActivity.toNative(getContext());
                break;
            case R.id.settings_llc:
                ActivityUtils.startActivity(getActivity(), SettingsActivity2.class);
                break;
            case R.id.up_youth_auth_llc:
                // The auth page needs a URL from the server first. UpYouthAuthActivity opens only
                // on success with non-null data; otherwise the server message is shown as a toast.
                HttpReq.loadData(RequestManage.newGetUpAuthUrlReq(getContext()),
                                UpAuthUrl.class,
                                (success, data, msg)->{
                                    if (success && data != null) {
                                        UpYouthAuthActivity.toNative(getContext(), data.getUrl());
                                    } else {
                                        ToastUtil.refreshToast(msg);
                                    }
                        });
                break;
        }

    }

    /**
     * The helper is created on first use, and again if its host has become null; the cast requires
     * the fragment to sit in a HomeActivity. init runs on every tap before each login attempt.
     */
    private void qqWeixinLogin(int type) {
        if (mQQWeixinLoginHelp == null || mQQWeixinLoginHelp.getHost() == null) {
            mQQWeixinLoginHelp = new QQWeixinLoginHelp((HomeActivity) getActivity());
            mQQWeixinLoginHelp.setOnLoginCallback(this);
        }
        mQQWeixinLoginHelp.init();
        mQQWeixinLoginHelp.attemptLoginByQQOrWeiChat(type);
    }

    private static final int VOLUME = 3;

    /**
     * Holds the latest page response; it stays null until the first successful load, and
     * updateTcInfo reads it on every redraw.
     */
    private MinePageInfo mData;
    /**
     * Each value is stored as a string in preferences, e.g. fansCount 12 → "12", so later
     * setPersonInfo calls can show it without a request. A null obj leaves the stored values and
     * the screen unchanged.
     */
    @Override
    protected void handleMessage(Message message) {
        mData = (MinePageInfo) message.obj;
        if (mData != null) {
            UserUtils.setMyFocusCount(getContext(), "" + mData.getFocusCount());
            UserUtils.setMyFensCount(getContext(), "" + mData.getFansCount());
            UserUtils.setMyLevel(getContext(), "" + mData.getUserLv());
            UserUtils.saveUserIsUpYouth(getContext(), mData.isUpYouthUser());
            // The cap is stored twice: as JSON under the "avatarCap" key and as the mine-cap
            // object through setMineCapInfo.
            UserUtils.saveUserInfoValue(getContext(), "avatarCap", mData.toCapAvatarJsonString());
            UserUtils.setMineCapInfo(mData.avatarCap);
            updateTcInfo(mData.getAvatarCap());
        }
    }

    /**
     * Every response, whatever its id, is parsed as MinePageInfo.
     */
    @Override
    protected Object parseJson(int id, String json) {
        return JSON.parseObject(json, MinePageInfo.class);
    }

    @Override
    protected void onRefresh(PtrFrameLayout ptrFrameLayout) {
        loadData();
    }

    /**
     * Ends the refresh state once the page request has completed.
     */
    @Override
    protected void onCompleted(int id) {
        super.onCompleted(id);
        super.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is skipped when the fragment is no longer attached to an activity.
        if (receiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
    }

    /**
     * Any login change other than an IM event reloads the page; an IM-only change leaves it as is.
     */
    @Override
    public void onLoginChange(Event event) {
        if (event != Event.IM) {
            autoRefresh();
        }
    }

    /**
     * A QQ or WeChat login success only redraws from preferences here.
     */
    @Override
    public void inLoginSuccess() {
        setPersonInfo();
    }

    @Override
    public void onLoginFailed(String msg) {
        ToastUtil.refreshToast(msg);
    }

    /**
     * Runs on the main thread. Only SPACE_UP_AUTH_CHANGE is handled; it redraws so the up-youth
     * auth row hides or shows to match the new state.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message != null) {
            if (EventActions.SPACE_UP_AUTH_CHANGE.equals(message.action)) {
                setPersonInfo();
            }
        }
    }

    /**
     * Bean that fastjson fills from the page response. Its IUpMarkUser avatar URL and uid come
     * from the current user's preferences, not from the response.
     */
    public static class MinePageInfo implements IUpMarkUser {

        private List<StarBean> subjectList;
        private int userLv;
        private String content;
        private int focusCount;
        private int fansCount;
        private AvatarCapBean avatarCap;
        private boolean isUpYouthUser;
        @Override
        public AvatarCapBean getAvatarCap() {
            if (avatarCap != null) {
                avatarCap.setSelf();
                avatarCap.setId(UserUtils.getUserId(MeiApplication.getContext()));
            }
            return avatarCap;
        }

        /**
         * Reads the field directly, so the JSON does not get the self flag or id that getAvatarCap
         * applies; a missing cap gives null.
         */
        public String toCapAvatarJsonString() {
            return avatarCap != null ? JSON.toJSONString(avatarCap) : null;
        }

        @Override
        public String getAvatarUrl() {
            return UserUtils.getUserAvatar(MeiApplication.getContext());
        }

        @Override
        public String getUid() {
            return UserUtils.getUserId(MeiApplication.getContext());
        }

        public void setAvatarCap(AvatarCapBean avatarCap) {
            this.avatarCap = avatarCap;
        }

        public List<StarBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<StarBean> subjectList) {
            this.subjectList = subjectList;
        }

        public int getUserLv() {
            return userLv;
        }

        public void setUserLv(int userLv) {
            this.userLv = userLv;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getFocusCount() {
            return focusCount;
        }

        public void setFocusCount(int focusCount) {
            this.focusCount = focusCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public void setUpYouthUser(boolean upYouthUser) {
            isUpYouthUser = upYouthUser;
        }

        @Override
        public boolean isUpYouthUser() {
            return isUpYouthUser;
        }
    }
}
