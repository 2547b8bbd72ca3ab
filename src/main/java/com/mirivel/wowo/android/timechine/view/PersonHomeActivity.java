/*
 * Shows one user's home page as a list: a header bound to the profile bean at adapter position 0,
 * an optional space-station row at position 1, then that user's paged content. Loading is chained
 * through onCompleted: the profile request comes first, its completion starts the station request,
 * and the station completion starts the first content page. Cached results may advance each step
 * of the chain, and isCompletedCalled keeps the later network answer from starting the same step
 * again. Scroll callbacks fade the top bar to white and slide the follow/chat bar in and out.
 * EventBus messages and activity results (reply editor, photo picker, camera) keep the header
 * counters, follow state and list items in step with changes made on other screens.
 */
package com.mirivel.wowo.android.timechine.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.view.CapAvatarTabActivity;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.adapter.ModifyUserBgSelectHolder;
import com.mirivel.wowo.android.timechine.adapter.PersonHomeAdapter;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.android.timechine.bean.PersonHomeBean;
import com.mirivel.wowo.android.timechine.bean.PersonSpaceStationActions;
import com.mirivel.wowo.android.timechine.ui.EnableItemAnimator;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.libaray.bigimg.biv.loader.AbsImageLoaderCallback;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.AutoPlayVideoUtils;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.utils.ImageCaptureManager;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.dialog.V3DialogConfirmHolder2;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.bither.util.NativeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:个人主页
 */
public class PersonHomeActivity extends BaseListActivity<IContentDetail> implements View.OnClickListener, TimeChineHolder.OnReplyViewFocusChange
        , ErrorPage.IErrorReload, PersonHomeAdapter.OnEvent, IMessageEvent, EasyPermission.PermissionCallback {
    /**
     * Only RECOMMEND_REPLY_REQ_CODE is an activity request code; the other constants are action
     * ids matched by the switches in loadData, parseJson, onCache, thisHandleMessage and
     * onCompleted.
     */
    private static final int RECOMMEND_REPLY_REQ_CODE = 0x65; //REPLY
    private static final int REQ_ACTION_PERSON_INFO = 0x3E9; //个人信息
    private static final int REQ_ACTION_PERSON_SPACE_STATION = 0x3EA; //个人空间站
    private static final int REQ_ACTION_PERSON_SPACE_CONTENT = 0x3EB; //个人空间内容
    private static final int REQ_ACTION_PERSON_TM_CONTENT = 0x3EC; //个人授课内容

    private static final int REQ_ACTION_REFRESH_SPACE_STATION = 0x3ED; //刷新个人空间站
    private static final int REQ_ACTION_REFRESH_SPACE_CONTENT = 0x3EE; //刷新个人空间内容

    private static final int REQ_ACTION_CHECK_CAP_VALID = 0x3EF; //查询数字分身否可用


    private TextView mNameTv;
    private RadiusTextView mFocusTv;
    private ImageView mReturnIv;
    private View mChangeColorV;
    private ImageView mMenuIv;
    private PersonHomeAdapter mAdapter;
    /**
     * Uid of the profile owner, taken from the "toUid" extra; UserUtils.isSelf compares it with
     * the signed-in user to choose owner-only behaviour, such as publishing instead of following.
     */
    private String mToUid;
    /**
     * Optional and null when the screen is opened through the two-argument toNative; it is only
     * sent as the "spaceId" parameter of the profile request.
     */
    private String mSpaceStationId;
    /**
     * Profile from the profile request; it stays null until that result arrives, and onClick,
     * onMessageEvent and updateActionView all return early while it is null.
     */
    PersonHomeBean mData;
    private RadiusTextView mChatTv;

    private BroadcastReceiver mReceiver;
    private SpaceContentBean mRecommendToReply;//专委回复时定位的广播数据
    private int mRecommendToReplyPosition;//专委回复时定位的广播位置
    private BroadcastReplyBean mRecommendReplyContent; //专委回复的内容
    /**
     * Unsent reply draft (text and media) handed back to the next reply editor in onAddReply; both
     * fields are cleared once a reply is published.
     */
    private String mInputCache;
    private ArrayList<ExtMedia> mInputImgCache;


    /**
     * Top bar whose measured height sets where the colour fade ends in setTopBarColor.
     */
    private View mToplayout;
    /**
     * Bar holding the follow and chat buttons; showTab and hideTab slide it vertically.
     */
    private View mActionLl;
    private View mActionHolderV;
    /**
     * Created just before launching the camera, or on state restore; it holds the path of the
     * photo being taken.
     */
    private ImageCaptureManager mImageCaptureManager;
    /**
     * Kept in a field so onCompleted can switch default item animations off for one rebind and
     * back on afterwards.
     */
    private EnableItemAnimator mRecycleaItemAnimator;
    private boolean mRefreshFocusEd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_home);
        mToUid = getIntent().getStringExtra("toUid");
        mSpaceStationId = getIntentStringValue("spaceStationId");
        initView();
        initListViewWithLoadDate();
        // Only the profile is requested here; the station and content requests are started from
        // onCompleted once the profile finishes.
        loadData(REQ_ACTION_PERSON_INFO);
        // Subscribes onMessageEvent; events that arrive before mData is loaded are dropped there.
        registerEventBus(this);
    }

    @Override
    public void onReplyViewFocusChange(View v, boolean hasFocus, int replyViewIndex) {

    }

    private void initView() {
        mToplayout = findViewById(R.id.top_bar_ll);
        adjustTopLayoutParams(mToplayout);
        mNameTv = findViewById(R.id.name_tv);
        mFocusTv = findViewById(R.id.focus_tv);
        mChatTv = findViewById(R.id.chat_tv);

        mActionLl = findViewById(R.id.action_ll);
        mActionHolderV = findViewById(R.id.action_holder_v);
        mFocusTv.setOnClickListener(this);
        mChatTv.setOnClickListener(this);
        ViewCompat.setElevation(mFocusTv, DisplayUtil.dip2px(getContext(), 2));
        ViewCompat.setElevation(mChatTv, DisplayUtil.dip2px(getContext(), 2));
        mChangeColorV = findViewById(R.id.change_color_v);
        mReturnIv = findViewById(R.id.return_iv);
        mMenuIv = findViewById(R.id.menu_iv);
        mMenuIv.setOnClickListener(this);
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();
        mRecycleaItemAnimator = new EnableItemAnimator();
        mRecyclerView.setItemAnimator(mRecycleaItemAnimator);
        // The AutoPlayVideoUtils listener pauses video in rows as they detach from the
        // RecyclerView.
        mRecyclerView.addOnChildAttachStateChangeListener(AutoPlayVideoUtils.newAutoPauseVideoDetachedAdapter());
    }

    /**
     * Opens the platform chooser with the standard share menu; the chosen platform is turned into
     * a share action by the bean and sent with a default response adapter.
     */
    private void share(ShareBean shareBean) {
        List<ShareMenuBean> shareBeans = ShareMenuBean.genShareMenu();
        ShareUtils.openSharePlat(this, shareBeans, null, share_plat -> {
            ShareUtils.share(this, share_plat, shareBean.toShareAction(this, share_plat), new OnShareRespAdapter());
        });
    }

    /**
     * Returns how far the header has scrolled, capped at the background height. While position 0
     * is visible its top goes negative as it scrolls up, so the absolute value is the distance;
     * once it is off screen the full background height is used. Example: 288dp at density 3 is
     * 864px; a header top of -120 gives 120, a hidden header gives 864.
     */
    private int getFirstViewScrollTop() {
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        View firstView = mRecyclerView.getChildAt(0);
        int scrollTop = getPersonBackgroundHeight();
        if (firstVisibleItemPosition == 0 && firstView != null) {
            scrollTop = firstView.getTop();
        }
        return Math.min(Math.abs(getPersonBackgroundHeight()), Math.abs(scrollTop));
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onRecyclerViewScrolled(recyclerView, dx, dy);
        // A zero dy only re-evaluates the top bar colour and never changes pool.
        if (dy == 0) {
            if (!setTopBarColor(getFirstViewScrollTop())) {
                showTab();
            }
        } else {
            if (!setTopBarColor(getFirstViewScrollTop())) {
                showTab();
                return;
            }
            pool += dy;
            if (pool < -60) {
                showTab();
                pool = 0;
            }
            if (pool > 60) {
                hideTab();
                pool = 0;
            }
        }
    }

    /**
     * Whether the action bar is in its resting place; it starts false, so hideTab does nothing
     * until showTab has run once, and both methods return early when the bar is already in the
     * requested state.
     */
    private boolean showTab;
    /**
     * Running sum of dy in pixels since the last show/hide switch.
     */
    private int pool;

    private void hideTab() {
        if (!showTab) {
            return;
        }
        int startValue = getFocusViewBottom();
        View targetView = mActionLl;
        // Slides the bar from 0 down by its own height plus 32dp over 500ms, so it ends fully
        // below its resting position.
        AnimationsUtil.translateY(targetView, 500, null, 0, targetView.getHeight() + startValue);
        showTab = false;
    }

    private int getFocusViewBottom() {
        return DisplayUtil.dip2px(getContext(), 32);
    }

    private void showTab() {
        if (showTab) {
            return;
        }
        int startValue = getFocusViewBottom();
        View targetView = mActionLl;
        // Reverse of hideTab: starts from the hidden offset and returns to 0 over the same 500ms.
        AnimationsUtil.translateY(targetView, 500, null, targetView.getHeight() + startValue, 0);
        showTab = true;
    }

    /**
     * Below max (background height minus top bar height) the overlay alpha grows linearly from 0
     * to 255, the title is hidden, light icons are used, and false is returned. At max or beyond
     * the bar is solid white with the title and dark icons, and true is returned. Example: max
     * 696px, scrollTop 348 gives (348/696)*255 = 127.
     */
    private boolean setTopBarColor(int scrollTop) {
        int max = getPersonBackgroundHeight() - getTopBarHeight();
        if (scrollTop < max) {
            mChangeColorV.setBackgroundColor(Color.argb((int) ((scrollTop / (float) max) * 255), 255, 255, 255));
            ViewUtils.setViewVisible(mNameTv, View.INVISIBLE);
            mReturnIv.setImageResource(R.drawable.ic_back_while);
            mMenuIv.setImageResource(R.drawable.ic_space_homeb_menu_while);
            return false;
        } else {
            ViewUtils.setViewVisible(mNameTv, View.VISIBLE);
            mChangeColorV.setBackgroundColor(Color.WHITE);
            mReturnIv.setImageResource(R.drawable.ic_while_back);
            mMenuIv.setImageResource(R.drawable.ic_black_menu);
            return true;
        }
    }


    private int getTopBarHeight() {
        // Before the first layout pass the measured height is 0, so the top_Layout_height
        // dimension is used instead.
        int topHeight = mToplayout.getHeight();
        return topHeight == 0 ? (int) getResources().getDimension(R.dimen.top_Layout_height) : topHeight;
    }

    private int getPersonBackgroundHeight() {
        // Fixed 288dp header background height that the fade and the scroll distance calculations
        // assume.
        return DisplayUtil.dip2px(getContext(), 288);
    }

    @Override
    public void loadData(int action) {
        LogUtils.v(TAG, "loadData:" + action);
        super.loadData(action);
        switch (action) {
            case REQ_ACTION_PERSON_INFO:
                doHttpRequest(RequestManage.newGetUserHomePageInfoReq(getContext(), mToUid).addParams("spaceId", mSpaceStationId).setAction(action));
                break;
            case REQ_ACTION_PERSON_SPACE_STATION:
                doHttpRequest(RequestManage.newGetPersonSpaceStationReq(getContext(), mToUid).setAction(action)
                        .enableCache(REQ_ACTION_PERSON_SPACE_STATION == action));
                break;
            case REQ_ACTION_REFRESH_SPACE_STATION:
                // enableCache(REQ_ACTION_PERSON_SPACE_STATION == action) is false here, so the
                // refresh variant always goes to the network, while the first station load above
                // may use the cache.
                doHttpRequest(RequestManage.newGetPersonSpaceStationReq(getContext(), mToUid).setAction(action)
                        .enableCache(REQ_ACTION_PERSON_SPACE_STATION == action));
                break;
            case RequestAction.REQ_GET_SHARE_ACTION: //分享
                doHttpRequest(RequestManage.newGenShareActionReq(getContext(), mToUid, "source", "tm"));
                break;
            case REQ_ACTION_CHECK_CAP_VALID:
                // Only reached from onInfoEditClick after it has checked mData, the avatar cap and
                // a non-empty cap id.
                doHttpRequest(RequestManage.newCheckCapValidReq(getContext(), mData.getAvatarCap().getId()).setAction(action));
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        switch (action) {
            case REQ_ACTION_PERSON_SPACE_STATION:
                return JSON.parseArray(json, SpaceStationBean.class);

            case REQ_ACTION_PERSON_INFO:
                return JSON.parseObject(json, PersonHomeBean.class);

            case REQ_ACTION_PERSON_SPACE_CONTENT:
            case REQ_ACTION_REFRESH_SPACE_CONTENT:
                List<SpaceContentBean> spaceContentBeans = JSON.parseArray(json, SpaceContentBean.class);
                if (!Utils.isEmpty(spaceContentBeans)) {
                    for (SpaceContentBean bean : spaceContentBeans) {
                        // Each item is stamped with TAG so that SPACE_CONTENT_FOCUS_CHANGE focus events raised from
                        // this screen can be recognised and skipped.
                        bean.focusEventFrom = TAG;
                    }
                }
                return spaceContentBeans;

            case REQ_ACTION_PERSON_TM_CONTENT:
                return JSON.parseArray(json, TimeChineBean.class);

            case RequestAction.REQ_GET_SHARE_ACTION:
                return JSON.parseObject(json, ShareBean.class);

            case REQ_ACTION_REFRESH_SPACE_STATION:
                return JSON.parseArray(json, SpaceStationBean.class);
        }
        // Actions without a case, including the follow, reply and background-edit requests, get
        // the raw JSON string back.
        return json;
    }

    /**
     * Grey, "loading" text and not clickable, so a second tap cannot send another follow request
     * while one is in flight.
     */
    private void setFocusTvLoading() {
        mFocusTv.setText(getString(R.string.space_join_loading));
        mFocusTv.getDelegate().setBackgroundColor(0xFFF2F2F2);
        mFocusTv.setTextColor(0xFF6F6F6F);
        mFocusTv.setClickable(false);
    }

    /**
     * Followed shows cancel-follow on grey; not followed shows follow on yellow. It also
     * re-enables the clicks that setFocusTvLoading turned off.
     */
    private void updateFocusState(boolean isFocus) {
        mFocusTv.setText(getString(isFocus ? R.string.word_cancel_focus : R.string.user_do_focus));
        mFocusTv.setSelected(isFocus);
        int bgColor = isFocus ? 0xFFF2F2F2 : 0xFFF7DE24;
        int textColor = isFocus ? 0xFF6F6F6F : 0xFF000000;
        mFocusTv.getDelegate().setBackgroundColor(bgColor);
        mFocusTv.setTextColor(textColor);
        mFocusTv.setClickable(true);
    }

    /**
     * For the owner the button becomes a publish entry, handled in onClick; visitors get the
     * follow state. The chat button and its spacer are shown when the profile allows chat, or in a
     * developer build for one fixed uid, and this method only ever makes them visible.
     */
    private void updateActionView() {
        ViewUtils.setViewVisible(mFocusTv, View.VISIBLE);
        if (UserUtils.isSelf(getContext(), mToUid)) {
            mFocusTv.setText(getString(R.string.space_publish_show));
        } else {
            if (mData == null) {
                return;
            }
            updateFocusState(mData.isSub());

            if (mData.isOpenChat() || (Utils.isMeDev() && "10000000001".equals(mToUid))) {
                ViewUtils.setViewVisible(mChatTv, View.VISIBLE);
                ViewUtils.setViewVisible(mActionHolderV, View.VISIBLE);
            }
        }
    }

    /**
     * Shared by the network path (handleMessage) and the cache path (onCache), and both callers
     * pass false for fromCacheCallback. Cache delivery is recorded with recordCacheHandled after
     * this returns, and the isCacheHandled checks let a network result skip work the cache already
     * did.
     */
    private void thisHandleMessage(Message msg, boolean fromCacheCallback) {
        switch (msg.what) {
            case REQ_ACTION_CHECK_CAP_VALID:
                // If the cached answer already opened the dialog, the network answer does not open
                // a second one.
                if (!isCacheHandled(msg.what, fromCacheCallback)) {
                    confirmGotoHeCap(true);
                }
                break;
            case RequestAction.REQ_DO_CONNER_PUBLIC_NO:
                //设置关注状态
                updateFocus(true);
                break;
            case RequestAction.REQ_DO_RECOMMEND_REPLY:
                // Both fields are set between onAddReply and onActivityResult. The "reply" payload
                // rebinds only the target row, and "likeReplyCount" rebinds only the header
                // counters.
                if (mRecommendToReply != null && mRecommendReplyContent != null) {
                    mRecommendToReply.addReply(mRecommendReplyContent);
                    mAdapter.notifyItemChanged(mRecommendToReplyPosition, "reply");
                    if (mData != null) {
                        mData.setCommentCount(mData.getCommentCount() + 1);
                        mAdapter.notifyItemChanged(0, "likeReplyCount");
                    }
                }
                break;
            case RequestAction.REQ_DO_EDIT_MIME_BGIV:
                ToastUtil.refreshToast(R.string.word_modify_success);
                break;
            case REQ_ACTION_PERSON_INFO:
                // The return value is ignored, so a network profile always replaces one first
                // shown from cache.
                isCacheHandled(msg.what, fromCacheCallback);
                mData = ((PersonHomeBean) msg.obj);
                if (mData == null) {
                    return;
                }
                updateActionView();
                mAdapter.setPersonHomeBean(mData);
                mAdapter.notifyItemChanged(0);
                // notifyItemChanged only schedules a rebind, so the uid set afterwards is still in
                // the bean when the header binds.
                mData.setUid(mToUid);
                mNameTv.setText(mData.getName());
                break;
            case RequestAction.REQ_GET_SHARE_ACTION:
                if (!isCacheHandled(msg.what, fromCacheCallback)) {
                    ShareBean shareBean = ((ShareBean) msg.obj);
                    if (shareBean != null && shareBean.hasValue()) {
                        share(shareBean);
                    } else {
                        ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                    }
                }
                break;

            case REQ_ACTION_REFRESH_SPACE_STATION:
            case REQ_ACTION_PERSON_SPACE_STATION:
                // hadStation tells whether position 1 already holds a station row, which is then
                // changed, or needs one inserted, keeping the adapter's item count in step. An
                // empty list leaves the row untouched; onEmpty covers the owner case.
                boolean hadStation = mAdapter.getHeSpaceStation() != null;
                List<SpaceStationBean> beans = ((List<SpaceStationBean>) msg.obj);
                if (!Utils.isEmpty(beans)) {
                    PersonSpaceStationActions space = new PersonSpaceStationActions(beans);
                    // The count comes from the profile bean, which the load chain has already set
                    // before any station request is sent.
                    space.setCount(mAdapter.getPersonHomeBean().getFocusSpaceCount());
                    mAdapter.setHeSpaceStation(space);
                    if (hadStation) {
                        mAdapter.notifyItemChanged(1);
                    } else {
                        mAdapter.notifyItemInserted(1);
                    }
                }
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        LogUtils.v(TAG, "handleMessage:" + msg.what + " isCache:" + (ACTION_CACHEDATA == msg.arg1));
        super.handleMessage(msg);
        thisHandleMessage(msg, false);
    }

    @Override
    protected boolean onCache(int action, Object data, String jsonValue) {
        switch (action) {
            case REQ_ACTION_PERSON_SPACE_STATION:
                if (mAdapter.getHeSpaceStation() == null) {
                    Message message = genCacheMessage(action, data);
                    thisHandleMessage(message, false);
                    recordCacheHandled(action);
                    onCompleted(true, action);
                    return true;
                }
                break;

            case REQ_ACTION_PERSON_INFO:
                if (mData == null) {
                    Message message = genCacheMessage(action, data);
                    thisHandleMessage(message, false);
                    recordCacheHandled(action);
                    onCompleted(true, action);
                    return true;
                }
                break;
            case REQ_ACTION_PERSON_SPACE_CONTENT:
            case REQ_ACTION_PERSON_TM_CONTENT:
                if (mAdapter.getDatas().size() == 0) {
                    handleCacheListMessage(action, data, false);
                    onCompleted(true, action);
                    return true;
                }
                break;
            case RequestAction.REQ_GET_SHARE_ACTION:
            case REQ_ACTION_CHECK_CAP_VALID:
                Message message = genCacheMessage(action, data);
                thisHandleMessage(message, false);
                recordCacheHandled(action);
                onCompleted(true, action);
                return true;
        }
        return false;
    }

    /**
     * True for a cache completion whose cache result was recorded, or for a network completion
     * when no cache result was recorded. So a follow-on load started from a cache completion is
     * not started again when the network answer for the same action arrives.
     */
    private boolean isCompletedCalled(boolean fromCaChe, int action) {
        return fromCaChe && isCacheHandled(action, false) || (!fromCaChe && !isCacheHandled(action, false));
    }

    /**
     * Network completions go to the base class; cache completions only clear mLoading and end the
     * refresh for the refresh action. The action-specific follow-ups below run in both cases.
     */
    protected void onCompleted(boolean fromCaChe, int action) {
        LogUtils.v(TAG, "onCompleted isCache %s action %s", fromCaChe, action);
        if (!fromCaChe) {
            super.onCompleted(action);
        } else {
            mLoading = false;
            if (action == onGetRefreshAction()) {
                refreshComplete();
            }
        }
        switch (action) {
            case RequestAction.REQ_DO_CONNER_PUBLIC_NO:
                // Restores the follow button from the current mData after setFocusTvLoading,
                // whether or not the request flipped the state.
                updateFocusState(mData.isSub());
                break;
            case RequestAction.REQ_DO_RECOMMEND_REPLY:
                // Clears the reply target so a later result cannot attach content to a stale row.
                mRecommendToReplyPosition = 0;
                mRecommendToReply = null;
                mRecommendReplyContent = null;
                break;
            case REQ_ACTION_REFRESH_SPACE_STATION:
                // Rebinds the row right after the station block: position 1 without a station, 2
                // with one.
                mAdapter.notifyItemChanged(mAdapter.getHeSpaceStation() == null ? 1 : 2);
                break;
            case REQ_ACTION_PERSON_INFO:
                if (isCompletedCalled(fromCaChe, action) && mData != null) {
                    // Chain step from profile to station; skipped when the profile is still
                    // missing.
                    loadData(REQ_ACTION_PERSON_SPACE_STATION);
                }
                break;
            case REQ_ACTION_PERSON_SPACE_STATION:
                boolean completedCalled = isCompletedCalled(fromCaChe, action);
                if (completedCalled) {
                    // Chain step from station to the first content page; isProfessor now sees the
                    // loaded profile and picks the right list.
                    loadData(onGetLoadMoreAction());
                }
                // The load-more footer hidden in onInitAdapter is turned on here and inserted at
                // the end of the list.
                if (!mAdapter.isShowLoadMore()) {
                    mAdapter.setShowLoadMore(true);
                    mAdapter.notifyItemInserted(mAdapter.getItemCount());
                }
                if (completedCalled) {
                    int index = mAdapter.getHeSpaceStation() == null ? 1 : 2;
                    // Default animations stay off for this rebind and are switched back on 500ms
                    // later through mHandler.
                    mRecycleaItemAnimator.closeDefaultAnimator();
                    mAdapter.notifyItemChanged(index);
                    mHandler.postDelayed(() -> mRecycleaItemAnimator.enableDefaultAnimator(), 500);
                }
                break;

        }
    }

    @Override
    protected void onCompleted(int action) {
        onCompleted(false, action);
        isCacheHandled(action, true);
    }

    @Override
    protected void onEmpty(int action) {
        super.onEmpty(action);
        switch (action) {
            case REQ_ACTION_REFRESH_SPACE_STATION:
            case REQ_ACTION_PERSON_SPACE_STATION:
                if (UserUtils.isSelf(getContext(), mToUid)) {
                    boolean hadStation = mAdapter.getHeSpaceStation() != null;
                    List<SpaceStationBean> spaceList = new ArrayList<>();
                    SpaceStationBean spaceStationBean = new SpaceStationBean();
                    spaceStationBean.adapterType = 3;
                    spaceList.add(spaceStationBean);
                    PersonSpaceStationActions space = new PersonSpaceStationActions(spaceList);
                    space.setCount(0);
                    mAdapter.setHeSpaceStation(space);
                    if (hadStation) {
                        mAdapter.notifyItemChanged(1);
                    } else {
                        mAdapter.notifyItemInserted(1);
                    }
                }
                break;
        }
    }

    @Override
    protected boolean isMainDataLoad(int action) {
        return action == REQ_ACTION_PERSON_INFO && mData == null || super.isMainDataLoad(action);
    }

    @Override
    protected void onFailure(int action, final String errorCode, final String errorMsg) {
        super.onFailure(action, errorCode, errorMsg);
        if (action == RequestAction.REQ_DO_EDIT_MIME_BGIV) {
            mAdapter.getPersonHomeBean().setSelfViewBgPhotoUrl(mOriBgIvUrl);
            mAdapter.notifyItemChanged(0);
        }
        if (action == REQ_ACTION_CHECK_CAP_VALID) {
            confirmGotoHeCap(false);
        }
    }

    @Override
    protected boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        return false;
    }


    @Override
    protected void onNotifyToast(int action, String msg) {
        if (REQ_ACTION_PERSON_INFO != action
                && REQ_ACTION_PERSON_SPACE_STATION != action
                && onGetLoadMoreAction() != action && REQ_ACTION_CHECK_CAP_VALID != action) {
            super.onNotifyToast(action, msg);
        }
    }

    @Override
    protected void refreshComplete() {
        // Only clears the loading flag, since no pull-to-refresh header is shown.
        mLoading = false;
    }

    @Override
    protected void initPtrLayout() {
    }

    /**
     * False until the profile has been set on the adapter.
     */
    private boolean isProfessor() {
        PersonHomeBean bean = mAdapter.getPersonHomeBean();
        return bean != null && bean.isProfessor();
    }

    @Override
    protected int onGetLoadMoreAction() {
        return isProfessor() ? REQ_ACTION_PERSON_TM_CONTENT : REQ_ACTION_PERSON_SPACE_CONTENT;
    }

    @Override
    protected int onGetRefreshAction() {
        return isProfessor() ? 2 : REQ_ACTION_REFRESH_SPACE_CONTENT;
    }

    @Override
    protected int onGetPageSize() {
        return 8;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return isProfessor() ? RequestManage.newWowoNoDynamicReq(getContext(), mToUid) : RequestManage.newGetPersonDynamicReq(getContext(), mToUid);
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, IContentDetail lastDetail) {
        super.onAddNextPageParams(request, lastDetail);
        if (lastDetail != null) {
            request.addParams("endTime", lastDetail.getEndTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        super.onRemovePageParams(request);
        request.addParams("endTime", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (UserUtils.isSelf(this, mToUid)) {
            PersonHomeBean bean = mAdapter.getPersonHomeBean();
            if (bean != null) {
                String schoolName = UserUtils.getUserSchoolName(this);
                String userName = UserUtils.getUserName(this);
                String userAvatar = UserUtils.getUserAvatar(this);
                AvatarCapBean avatarCap = UserUtils.getCurAvatarCap(this);
                boolean canUpdateUserInfo = false;
                if (schoolName != null && !schoolName.equals(bean.getSchoolName())) {
                    canUpdateUserInfo = true;
                }
                if (userAvatar != null && !userAvatar.equals(bean.getAvatarUrl())) {
                    canUpdateUserInfo = true;
                }
                if (userName != null && !userName.equals(bean.getName())) {
                    canUpdateUserInfo = true;
                }
                if (avatarCap == null || !avatarCap.equals(bean.getAvatarCap())) {
                    canUpdateUserInfo = true;
                }
                if (canUpdateUserInfo) {
                    bean.setSchoolName(schoolName);
                    bean.setName(userName);
                    bean.setAvatarUrl(userAvatar);
                    bean.setAvatarCap(avatarCap);
                    mAdapter.notifyItemChanged(0);
                }
            }
        }

        // The 1000ms delay lets the list lay out before a video row is picked to play.
        mHandler.postDelayed(() -> AutoPlayVideoUtils.attemptAutoPlayVideo(mRecyclerView, mLayoutManager), 1000);
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onRecyclerViewScrollStateChanged(recyclerView, state);
        // Re-checks which video should play each time the scroll state changes.
        AutoPlayVideoUtils.attemptAutoPlayVideo(recyclerView, mLayoutManager, state);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops all video players when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onListItemClick(View v, int position, long id, IContentDetail content) {
        // Opens the content detail screen by article id and type.
        TimeChineActivity.toNative4SpaceContent(getContext(), content.getArticleId(), content.getType());
    }

    @Override
    protected LoadMoreAdapter<IContentDetail> onInitAdapter() {
        // Created with a null list; the header bean and the rows are supplied later by the load
        // chain.
        mAdapter = new PersonHomeAdapter(getContext(), null);
        mAdapter.setOnReplyViewFocusChange(this);
        mAdapter.setOnEvent(this);
        mAdapter.setShowLoadMore(false);
        return mAdapter;
    }

    public static void toNative(Context context, String toUid) {
        toNative(context, toUid, null);
    }

    public static void toNative(Context context, String toUid, String spaceStationId) {
        // Both extras are read back in onCreate; spaceStationId may be null.
        context.startActivity(new Intent(context, PersonHomeActivity.class).putExtra("toUid", toUid).putExtra("spaceStationId", spaceStationId));
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the profile has loaded.
        if (mData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.chat_tv:
                ChatActivity.navToChat(getContext(), mToUid, TIMConversationType.C2C);
                break;

            case R.id.focus_tv:
                if (UserUtils.isSelf(getContext(), mToUid)) {
                    // The owner's follow button opens the publish screen without a draft.
                    PublishShowActivity.toNative(getContext(), (PublishShowBean) null, 0);
                } else if (!Utils.needLoginAlter(this)) {
                    // Sends "0" to unfollow when currently followed and "1" otherwise; the button
                    // stays disabled until onCompleted restores it.
                    doHttpRequest(RequestManage.newTcDoChangeFocusReq(getContext(), mToUid, mData.isSub() ? "0" : "1"));
                    setFocusTvLoading();
                }
                break;
            case R.id.menu_iv:
                loadData(RequestAction.REQ_GET_SHARE_ACTION);
                break;

        }
    }

    @Override
    public void reLoad() {
        // Restarts the whole chain from the profile request.
        loadData(REQ_ACTION_PERSON_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 matches startTakeCapture; a missing manager yields null, which
                // updateBgView ignores.
                case 1: //拍照
                    updateBgView(mImageCaptureManager != null ? mImageCaptureManager.getCurrentPhotoPath() : null);
                    break;
                case PhotoPicker.REQUEST_CODE: //相册选图
                    PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
                        @Override
                        public void onPickSuccess(ArrayList<String> selectedPhotos, boolean isCameraPhoto) {
                            if (!Utils.isEmpty(selectedPhotos)) {
                                // Only the first selection is used; startPick asks for one image.
                                updateBgView(selectedPhotos.get(0));
                            }
                        }
                    });
                    break;
                case RECOMMEND_REPLY_REQ_CODE:
                    //REPLY
                    mRecommendReplyContent = (BroadcastReplyBean) data.getSerializableExtra("reply");
                    // finishType 1 means publish; any other value saves the draft and drops the
                    // reply target.
                    int finishType = data.getIntExtra("finishType", 0);
                    if (finishType == 1) { //发布操作
                        mInputCache = null;
                        mInputImgCache = null;
                        if (mRecommendToReply != null) {
                            // The reply is only sent while a target row is set; its result comes
                            // back as REQ_DO_RECOMMEND_REPLY.
                            doHttpRequest(RequestManage.newTCReplyReq(getContext(), mRecommendToReply.getArticleId(), mRecommendReplyContent, mRecommendToReply.getType())
                                    .setAction(RequestAction.REQ_DO_RECOMMEND_REPLY));
                        }
                    } else { //保存草稿
                        mInputCache = mRecommendReplyContent.getCommentContent();
                        mInputImgCache = mRecommendReplyContent.getMediasList();
                        mRecommendToReply = null;
                    }
                    break;
            }
        }
    }

    /**
     * Background URL from before the latest change, restored on upload failure or server failure.
     */
    private String mOriBgIvUrl;

    /**
     * Updates optimistically: the local path is written into the adapter's bean (the same object)
     * and shown at once, then uploaded. On success the new URL goes to the server as
     * REQ_DO_EDIT_MIME_BGIV; on upload failure the old URL is restored.
     */
    private void updateBgView(String backGroundFile) {
        PersonHomeBean myInfo = mAdapter.getPersonHomeBean();
        if (myInfo == null || backGroundFile == null) {
            return;
        }
        final PersonHomeBean cloneBean = myInfo;
        mOriBgIvUrl = cloneBean.getSelfViewBgPhotoUrl();
        cloneBean.setSelfViewBgPhotoUrl(backGroundFile);
        mAdapter.notifyItemChanged(0);

        String objectKey = OssUploadUtils.generateUserBgIvKey(getContext(), backGroundFile);
        showDialog();
        OssUploadUtils.uploadImage(objectKey, backGroundFile, new OssUploadUtils.UploadCallbackAdapter() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissDialog();
                // A random 0–999 query is appended so the URL string changes between uploads even
                // when the object key repeats.
                String joint = "https://photo.cdn.example/" + objectKey + "?" + new Random().nextInt(1000);
                doHttpRequest(RequestManage.newEditMineBgIvReq(getContext(), joint));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dismissDialog();
                ToastUtil.refreshToast(R.string.tip_image_upload_file_check_net);
                myInfo.setSelfViewBgPhotoUrl(mOriBgIvUrl);
                mAdapter.notifyItemChanged(0);
            }
        });
    }


    @Override
    public void onInfoEditClick() {
        if (Utils.needLoginAlter(getContext())) {
            return;
        }
        if (UserUtils.isSelf(getContext(), mToUid)) {
            CapAvatarTabActivity.toNative(getContext(), null);
        } else {
            if (mData == null || mData.getAvatarCap() == null || Utils.isEmpty(mData.getAvatarCap().getId())) {
                confirmGotoHeCap(false);
            } else {
                loadData(REQ_ACTION_CHECK_CAP_VALID);
            }
        }
    }


    /**
     * true gives two options (view cap, save avatar) and false gives only save. Example: a valid
     * cap check calls this with true, so the list is [view, save].
     */
    private void confirmGotoHeCap(boolean canCheckCapValid) {
        List<Integer> values = new ArrayList<>(canCheckCapValid ? 2 : 1);
        if (canCheckCapValid) {
            values.add(R.string.person_view_avatarcap);
        }
        values.add(R.string.person_save_avatar);

        BottomSelectDialogV3.Config config = new BottomSelectDialogV3.Config();
        config.setShowDrag(false).setItemsTopBottom(DisplayUtil.dip2px(getContext(), 35), DisplayUtil.dip2px(getContext(), 5));
        BottomSelectDialogV3<Integer> selectGenderDialog = new BottomSelectDialogV3(getContext(), values, V3DialogConfirmHolder2.class, config);
        selectGenderDialog.setOnItemClick((o, dialog) -> {
            dialog.dismiss();
            switch (o) {
                case R.string.person_view_avatarcap:
                    if (mData.getAvatarCap() != null) {
                        CapAvatarTabActivity.toNative(getContext(), mData.getAvatarCap().getId());
                    }
                    break;

                case R.string.person_save_avatar:
                    if (mData == null) {
                        break;
                    }
                    // Downloads the avatar and copies it to the save directory as .gif or .png
                    // according to the file content, then notifies the media scanner so the
                    // gallery sees it.
                    ImageLoaderUtil.downImageByGlide(getContext(), mData.getAvatarUrl(), new AbsImageLoaderCallback() {
                        @Override
                        public void onSuccess(File file) {
                            boolean isGif = NativeUtil.isGif(file.getAbsolutePath());
                            try {
                                File outFile = new File(FileUtils.getSaveImgDir(), "avatar_" + toFileNamePart(mData.getName()) + (isGif ? ".gif" : ".png"));
                                IoUtils.copyFile(file, outFile);
                                Utils.notifyMediaUpdate(getContext(), outFile);
                                ToastUtil.refreshToast("图片保存成功");
                            } catch (IOException e) {
                                ToastUtil.refreshToast("图片保存失败,请重试!");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtil.refreshToast("图片保存失败,请重试!");
                        }
                    });
                    break;
            }
        });
        selectGenderDialog.show();
    }

    private static String toFileNamePart(String name) {
        // String.valueOf turns null into "null", and slashes, backslashes and NUL become
        // underscores, so the name stays one file-name segment. Example: "A/B" gives
        // "avatar_A_B.png".
        return String.valueOf(name).replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    @Override
    public void onBackGroundIvClick() {
        List<DrawableStringResBean> values = new ArrayList<>(2);
        values.add(new DrawableStringResBean(R.drawable.ic_person_home_camera, R.string.space_publish_cammer));
        values.add(new DrawableStringResBean(R.drawable.ic_person_home_album, R.string.user_img_from_local));

        BottomSelectDialogV3<DrawableStringResBean> selectGenderDialog = new BottomSelectDialogV3(getContext(), values, ModifyUserBgSelectHolder.class);
        selectGenderDialog.setOnItemClick((o, dialog) -> {
            dialog.dismiss();
            if (o != null) {
                switch (o.string) {
                    case R.string.space_publish_cammer:
                        startTakeCapture();
                        break;
                    case R.string.user_img_from_local:
                        PhotoPickUtils.startPick(this, new ArrayList<String>(), 1, true);
                        break;
                }
            }
        });
        selectGenderDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the pending photo path across activity recreation.
        super.onSaveInstanceState(outState);
        if (mImageCaptureManager != null) {
            mImageCaptureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Creates a manager when needed so request code 1 can still find the photo path after the
        // activity is recreated.
        if (mImageCaptureManager == null) {
            mImageCaptureManager = new ImageCaptureManager(getContext());
        }
        mImageCaptureManager.onRestoreInstanceState(savedInstanceState);
    }

    private void startTakeCapture() {
        // autoReqPermissions returns true when camera and storage are already granted; otherwise
        // it requests them with code 10102, and onPermissionGranted calls this method again. A new
        // manager is made for each capture so the path belongs to that photo.
        if (EasyPermission.autoReqPermissions(this,
                10102,
                getString(R.string.do_permission_notify, getString(R.string.permission_sd_write_camera)),
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mImageCaptureManager = new ImageCaptureManager(getContext());
            try {
                startActivityForResult(mImageCaptureManager.dispatchTakePictureIntent(), 1);
            } catch (IOException e) {
                ToastUtil.refreshToast("打开相机失败!");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermission, which calls onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        if (requestCode == 10102) {
            startTakeCapture();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 10102) {
            ToastUtil.refreshToast(getString(R.string.please_allow_permission,
                    getString(R.string.permission_sound_record_with_write_sd)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        // Events that arrive before the profile loads are dropped and not replayed.
        if (event == null || event.action == null || mAdapter == null || mData == null) {
            return;
        }
        boolean self = UserUtils.isSelf(getContext(), mToUid);
        switch (event.action) {
            // CREATE_SPACE_STATION, JOIN_SPACE_STATION and LEAVE_SPACE_STATION have no break, so they fall through into UPDATE_SPACE_STATION_INFO and each one
            // ends in a station refresh.
            case EventActions.CREATE_SPACE_STATION:
                if (self && EventActions.CREATE_SPACE_STATION.equals(event.action)) {
                    mData.joinSpaceStation();
                }
            case EventActions.JOIN_SPACE_STATION:
            case EventActions.LEAVE_SPACE_STATION:
                // Because CREATE_SPACE_STATION falls through to here, this equality check keeps a join event from
                // also running leaveSpaceStation.
                if (self && EventActions.LEAVE_SPACE_STATION.equals(event.action)) {
                    mData.leaveSpaceStation();
                }
            case EventActions.UPDATE_SPACE_STATION_INFO:  //修改个人空间站
                loadData(REQ_ACTION_REFRESH_SPACE_STATION);
                break;
            case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                SpaceContentBean contentBean = (SpaceContentBean) event.obj;
                if (contentBean == null) {
                    return;
                }
                // The header like count is adjusted for this user's content even when the event
                // came from this screen; only the adapter update below is skipped for those.
                if (mToUid.equals(contentBean.getSourceId())) { //自己数字分身下的内容，需要刷新自己的点赞个数
                    mData.setLoveCount(mData.getLoveCount() + (contentBean.isLike() ? 1 : -1));
                    mAdapter.notifyItemChanged(0, "likeReplyCount");
                }
                if (TAG.equals(event.eventType)) { //自己点赞，已经处理过
                    return;
                }
                mAdapter.updateContentLike(contentBean);
                break;
            case EventActions.SPACE_PUBLISH_CONTENT:
                if (self) {
                    loadData(REQ_ACTION_REFRESH_SPACE_CONTENT);
                }
                break;
            case EventActions.DEL_CONTENT: //删除内容
                String deleteContentId = (String) event.obj;
                // Removes the row whose content id matches, if the adapter holds one.
                mAdapter.removeContentById(deleteContentId);
                break;
            case EventActions.UPDATE_SPACE_CONTENT_INFO: //发布内容
                if (self) {
                    PublishShowBean publishShow = (PublishShowBean) event.obj;
                    // Only the owner's list can contain the edited content, so other profiles
                    // ignore the event.
                    mAdapter.updateItemContent(publishShow.toSpaceContentBean());
                }
                break;
            case EventActions.SPACE_CONTENT_FOCUS_CHANGE:

                SpaceContentBean contentBean1 = (SpaceContentBean) event.obj;
                if (contentBean1 == null) {
                    return;
                }
                if (TAG.equals(contentBean1.focusEventFrom)) { //自己关注，已经处理过
                    return;
                }
                if (mToUid.equals(contentBean1.getSourceId())) {
                    // Flips only when the states differ, and passes false because the other screen
                    // has already told the server.
                    if (contentBean1.isFocus() != mData.isSub()) {
                        updateFocus(false);
                    }
                }
                break;
            case EventActions.SPACE_CONTENT_REPLY_CHANGE:  //ACTION_COMMENT_COUNT_CHANGE

                SpaceContentBean bean = (SpaceContentBean) event.obj;
                if (bean != null) {
                    // The adapter returns how much the matching item's reply count changed, and 0
                    // when nothing matched or changed.
                    int changeVaule = mAdapter.updateItemReply(bean);
                    if (mToUid.equals(bean.getSourceId())) { //自己数字分身下的内容，需要刷新自己的评论总数
                        if (changeVaule != 0) {
                            mData.setCommentCount(mData.getCommentCount() + changeVaule);
                            mAdapter.notifyItemChanged(0, "likeReplyCount");
                        }
                    }
                }
                break;
            case EventActions.BIND_CAP_CHANGE:
                // A cap binding change can affect any row, so the whole list is rebound.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * true after this screen's own follow request succeeds, which also reports the change through
     * TCUtils with TAG as its source; false when syncing from another screen's event.
     */
    private void updateFocus(boolean uploadServer) {
        if (mData == null) {
            return;
        }
        mData.reverseFocus();
        updateFocusState(mData.isSub());
        String focus = mData.isSub() ? "1" : "0";
        if (uploadServer) {
            TCUtils.doTCDataFocusChange(getContext(), mToUid, focus, TAG);
        }
        mAdapter.notifyItemChanged(0, "focus");
        mAdapter.notifyFocus(mToUid, focus);//通知子元素,来解下级的关注状态
    }

    @Override
    public void onAddReply(int replyPosition, SpaceContentBean bean) {
        if (Utils.needLoginAlter(getContext())) {
            return;
        }
        mRecommendToReplyPosition = replyPosition;

        mRecommendToReply = bean;
        WriteReplyActivity.toNative(this, BroadcastReplyBean.addReply(getContext(), mInputCache, mInputImgCache, null), false, null, RECOMMEND_REPLY_REQ_CODE);
    }

    /**
     * Icon and label pair for the background dialog rows; the label id is the switch key in
     * onBackGroundIvClick, and the private constructor means only this class creates them.
     */
    public static class DrawableStringResBean {
        public int drawable;
        public int string;

        private DrawableStringResBean(int drawable, int string) {
            this.drawable = drawable;
            this.string = string;
        }
    }
}
