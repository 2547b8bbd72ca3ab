/*
 * Shows the home screen of one space station, chosen by the "id" intent extra, and keeps it in
 * step with the server and with other screens. loadData issues requests tagged with action codes.
 * The base activity parses each response through parseJson, may hand cached results to onCache,
 * and delivers them to handleMessage by msg.what, with onEmpty, onFailure and onCompleted routing
 * the outcomes. The shared station bean mData drives the header, the join and publish buttons, the
 * push-notify icon and the counts line, and every bind method reads it. The content tabs start as
 * placeholders and are rebuilt once the recommend and quality flags are known, either from the
 * station bean or from a recommend probe chained to a quality probe. Joining waits for two
 * signals, the button animation and the request result, before the UI settles. EventBus messages
 * filtered by station id apply joins, leaves, deletions and edits made elsewhere.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.ireader.utils.BookSpaceStationDecision;
import com.mirivel.wowo.android.ireader.utils.RxUtils;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.logcollect.UMMobclickAgent;
import com.mirivel.wowo.android.services.RemindOpenPushJob;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareResponse2;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.adapter.ConfirmCloseNotifyAdapter;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.spacestation.db.RecordPosterDao;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.timechine.ui.JoinSpaceStationButton;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayer;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.CustomBehavior;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV2;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.EmptyFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.BoldScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 太空站
 */
public class SpaceStationHomeActivity extends BaseNetActivity implements View.OnClickListener, OnTabBarOffChange, IMessageEvent, SpaceContentListFragment.IContentClickEvent, LoginChangeReceiver.OnLoginChange {

    /**
     * Request code for PublishShowActivity. A RESULT_OK under it adds one to the content count and
     * may switch tabs in onActivityResult.
     */
    private static final int REQ_PUBLISH_SHOW = 200;
    /**
     * Request code for SpaceSettingActivity. Its result carries a content count and a push state
     * that are copied back into mData.
     */
    private static final int REQ_TO_SETTING = 201;

    /**
     * Station id from the "id" extra. It is sent with every request and compared with event
     * payloads, so only events for this station are applied.
     */
    String mId;
    /**
     * Current station bean. It stays null until the first info response and is replaced by each
     * later info response, so handlers that use it must run after that.
     */
    private SpaceStationBean mData;

    private View king_iv;
    private TextView mCheckingTv;

    private View mPublishBtn;
    private JoinSpaceStationButton mJoinBtn;
    private View mJoinBtnLl;

    private TextView mInfoTv;
    private CapAvatarView mCapAvatarView;
    private TextView mUserNameTv;
    private View mMasterLl;
    private TextView mDescTv;
    private AppBarLayout mAppBarLayout;

    private TextView mSpacNameTv;
    private ClickImageView mBackIv;
    private ImageView mCoverIv;
    private ImageView mAllowNotifyIv;
    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private ImageView mMenuIv;
    /**
     * Set from the "fromPublish" extra and cleared on the first real tab build.
     */
    private boolean mFromPublish;
    private View mInviteV;
    private WelcomeJoinDialog mWelcomeJoinDialog;
    /**
     * Counts join completion signals, one from the button animation end and one from the join
     * request result. The animation start resets it to 0.
     */
    private int onCompletedCount;

    /**
     * One-shot request to join on arrival, from the "targetIsJoin" extra. attemptAutoJoin consumes
     * it.
     */
    private boolean mIsTargetIsJoin;
    private SpaceStationSettingBean mSettingBean;
    /**
     * True while the app bar is collapsed past 70% of its scroll range. The toolbar icons and the
     * notify icon then use their black variants.
     */
    private boolean mAppBarLayoutClose;
    /**
     * Created when the welcome dialog is dismissed. onResume forwards to it while it exists.
     */
    private RemindOpenPushJob mRemindOpenPushJob;

    /**
     * Use-guide preference key. A stored value of 0 means the push reminder popup has not been
     * shown yet, and 1 means it has.
     */
    public static final String GUIDE_USE_REMIND_SET_PUSH_NOTIFY = "remind_set_push";
    private RemindSetPushWindow mRemindSetPushWindow;
    private HotEventDialog mHotEventDialog;
    /**
     * Makes sure the poster loads at most once per activity instance, even though info responses
     * can arrive several times.
     */
    private boolean mLoadPoster;
    private TextView toolbarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the window mode is set before the base class sets up
        // the activity.
        setFullscreen(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_station_home);
        mId = getIntentStringValue("id");
        mFromPublish = getIntent().getBooleanExtra("fromPublish", false);
        mIsTargetIsJoin = getIntent().getBooleanExtra("targetIsJoin", false);

        // Set before the first load, so the first bindView that has data adds one local hit and
        // stores it.
        mFirstInit = true;
        initView();
        // Uses the cache-enabled info action, so a cached copy can reach onCache before the
        // network result reaches handleMessage.
        loadData(RequestAction.REQ_GET_SPACE_INFO);

        registerEventBus(this);
        registerLoginChangeListen(this);
        // Records a station visit for this id in both log channels.
        LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceStationHit(mId));
        UMMobclickAgent.doSpaceStationHit(mId);
    }

    /**
     * Maps each action to its request. The three info actions share one request. Loading is shown
     * for all of them except REQ_GET_UPDATE_SPACE_INFO, the silent refresh, and the cache is used
     * only for the initial REQ_GET_SPACE_INFO.
     */
    @Override
    protected void loadData(int action) {
        switch (action) {
            case RequestAction.REQ_GET_SPACE_INFO:
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                doHttpRequest(RequestManage.newGetSpaceInfoReq(getContext(), mId)
                        .addParams("addExtrasInfo", true)
                        .setAction(action).setShowLoading(RequestAction.REQ_GET_UPDATE_SPACE_INFO != action)
                        .enableCache(RequestAction.REQ_GET_SPACE_INFO == action));
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                doHttpRequest(RequestManage.newGetSpaceStationSettingInfoReq(getContext(), mId));
                break;
            case RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO:
                // The push-state request is built once and reused. Each call overwrites pushState
                // with the opposite of the current state, so a station with push on sends false.
                // mData must already be loaded.
                if (mSetPushStateReq == null) mSetPushStateReq = RequestManage.newSetPushStateReq(getContext(), mData.getId(), mData.isPushState());
                mSetPushStateReq.addParams("pushState", !mData.isPushState());
                doHttpRequest(mSetPushStateReq);
                break;
            // Both probes request page 0 with a count of 1, because only whether any item exists
            // matters. Data marks the flag true in handleMessage, and an empty result clears it in
            // onEmpty.
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                //判断是否有推荐数据
                doHttpRequest(RequestManage.newSpacContentRecommendReq(getContext())
                        .setUrl("/time-machine/v2/space-contents/space-recommend", RequestBean.API.NEW_API)
                        .addParams("spaceStationId", mId)
                        .addPageCountParams(0, 1)
                        .enableCache(true)
                        .setShowLoading(true)
                        .setAction(action));
                break;
            case REQ_ACTION_CHECK_HAS_QUALITY:
                //判断是否有精华
                doHttpRequest(RequestManage.newSpacContentRecommendReq(getContext())
                        .setUrl("/time-machine/v2/space-contents/space-essence", RequestBean.API.NEW_API)
                        .addParams("spaceStationId", mId)
                        .addPageCountParams(0, 1)
                        .enableCache(true)
                        .setShowLoading(true)
                        .setAction(action));
                break;
        }
    }

    @Override
    protected boolean isMainDataLoad(int what) {
        // Only the first info request, made while no station is loaded, counts as the main data
        // load. Later refreshes of the same action do not.
        return mData == null && RequestAction.REQ_GET_SPACE_INFO == what;
    }

    private boolean mFirstInit;

    /**
     * Returns early while no station is loaded. Otherwise fills the header, owner row, join state
     * and review banner from mData.
     */
    private void bindView() {
        if (mData == null) return;
        // Adds one hit only on the first bind of this instance and saves it through
        // SpaceStationHitCacheHelp. parseJson applies the same helper's fitHit to every info bean
        // it parses.
        if (mFirstInit) {
            mFirstInit = false;
            mData.addHit();
            SpaceStationHitCacheHelp.get().save(mData.getId(), mData.getHits());
        }
        toolbarName.setText(mData.getName());
        ImageLoaderUtil.displayImage(this, mData.getCoverUrl(), mCoverIv);
        ViewUtils.setTextWithInVisible(mSpacNameTv, mData.getName());
        mDescTv.setText(mData.getDescribe());
        // A station without an owner uid hides the whole owner row. Otherwise the crown, avatar
        // and display name are shown.
        if (TextUtil.isEmpty(mData.getUid())) {
            ViewUtils.setViewVisible(mMasterLl, View.GONE);
        } else {
            ViewUtils.setViewVisible(mMasterLl, View.VISIBLE);
            king_iv.setVisibility(View.VISIBLE);
            mCapAvatarView.bindView(Glide.with(this), mData);
            bindDisplayName();
        }
        bindJoinState();

        // Runs after bindJoinState, so for a station that failed review this GONE overrides the
        // publish button that bindJoinState made visible for members.
        if (!mData.isNormalState()) {
            mCheckingTv.setVisibility(View.VISIBLE);
            mCheckingTv.setText(mData.getUnNormalStateText(getContext()));
            if (mData.isCheckFailed()) {
                mPublishBtn.setVisibility(View.GONE);
            }
        } else {
            mCheckingTv.setVisibility(View.GONE);
        }
    }

    /**
     * The notify icon is shown only for a logged-in member. INVISIBLE rather than GONE keeps its
     * space in the layout.
     */
    private void bindNotifyAllowView() {
        if (mData == null) return;
        boolean allow = Utils.isLogin(getContext()) && mData.isSub();//是否授权了太空站消息
        ViewUtils.setViewVisible(mAllowNotifyIv, allow ? View.VISIBLE : View.INVISIBLE);
        if (!allow) return;

        bindNotifyAllowStateView();


        // Shows the reminder popup once: a stored value of 0 creates it, schedules a dismiss after
        // 3000 ms and stores 1, so later binds skip it.
        int value = SharePreferenceUtil.getUseGuideValue(getContext(), GUIDE_USE_REMIND_SET_PUSH_NOTIFY);
        if (mAllowNotifyIv.getVisibility() == View.VISIBLE && value == 0) {
            // The null check stops a second popup in the same instance. dismissRemindSetPushWindow
            // sets the field back to null only after dismissing a showing popup.
            if (mRemindSetPushWindow == null) {
                mRemindSetPushWindow = new RemindSetPushWindow(getActivity(), mAllowNotifyIv);
                mHandler.postDelayed(() -> dismissRemindSetPushWindow(), 3000);
            }
            SharePreferenceUtil.putUseGuideValue(getContext(), GUIDE_USE_REMIND_SET_PUSH_NOTIFY, 1);
        }
    }

    /**
     * Chooses one of four drawables: the collapsed app bar selects the black set, and the push
     * state selects allow or no-notify within it.
     */
    private void bindNotifyAllowStateView() {
        if (mData != null && Utils.isLogin(getContext()) && mData.isSub()) {
            mAllowNotifyIv.setImageResource(!mAppBarLayoutClose ?
                    (mData.isPushState() ? R.drawable.ic_space_home_allow_notify : R.drawable.ic_space_home_no_notify) :
                    (mData.isPushState() ? R.drawable.ic_space_home_allow_notify_black : R.drawable.ic_space_home_no_notify_black)
            );
        }
    }

    private void bindDisplayName() {
        mUserNameTv.setText(mData.getDisplayName());
    }

    /**
     * Refreshes the counts first, then shows publish for members or join for non-members, then the
     * notify icon, which depends on membership too.
     */
    private void bindJoinState() {
        bindSomeCount();
        //已经加入太空站：展示发事件，隐藏加入按钮 否则，相反
        if (mData.isSub()) {
            mPublishBtn.setVisibility(View.VISIBLE);
            mJoinBtnLl.setVisibility(View.GONE);
        } else {
            mPublishBtn.setVisibility(View.GONE);
            mJoinBtnLl.setVisibility(View.VISIBLE);
        }
        bindNotifyAllowView();

    }

    /**
     * Fills the counts string with the fan, content and hit counts in that order, each formatted
     * by NumberUtils with "0" as the fallback argument.
     */
    private void bindSomeCount() {
        mInfoTv.setText(String.format(getString(R.string.space_member_content_hit_count),
                NumberUtils.formatSpacePeopleCount(mData.getFansCount(), "0"),
                NumberUtils.formatSpacePeopleCount(mData.getContentCount(), "0"),
                NumberUtils.formatSpacePeopleCount(mData.getHits(), "0")
        ));
    }

    /**
     * Acts only from the second signal on. On success, handleMessage flips mData to member before
     * counting, so the count reaching 2 shows the welcome dialog. On failure, isSub stays false
     * and the second signal restores the join button.
     */
    private void onJoinCompletedCountAdd() {
        onCompletedCount++;
        if (mData.isSub() && onCompletedCount >= 2) {
            bindJoinState();
            mJoinBtn.completed();
            mWelcomeJoinDialog = new WelcomeJoinDialog(getContext(), mData.getFansCount());
            mWelcomeJoinDialog.show();
            // Dismissing the welcome dialog, by the user or by the timer, starts the remind-push
            // job.
            mWelcomeJoinDialog.setOnDismissListener(dialog -> {
                mRemindOpenPushJob = new RemindOpenPushJob(false);
                mRemindOpenPushJob.run();
            });
            // Removing any pending dismiss first leaves one pending dismiss, so the dialog closes
            // 2000 ms after this show.
            mHandler.removeCallbacks(DismissWelcomeDialog);
            mHandler.postDelayed(DismissWelcomeDialog, 2000);
            LogsHelp.dispatchLog(getContext(), LogBuild.joinSpaceStation(mId));

            // Other screens showing this station pick up the join through JOIN_SPACE_STATION.
            new EventMessage(EventActions.JOIN_SPACE_STATION, mData.getId()).post();
        } else if (!mData.isSub() && onCompletedCount >= 2) {
            //状态还原
            bindJoinState();
            mJoinBtn.cancelLoadMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the job created after the welcome dialog, if there is one.
        if (mRemindOpenPushJob != null) {
            mRemindOpenPushJob.onResume();
        }
    }

    /**
     * Posted with a 2000 ms delay. The isShowing check skips a dialog the user has already closed.
     */
    Runnable DismissWelcomeDialog = new Runnable() {
        @Override
        public void run() {
            if (mWelcomeJoinDialog != null && mWelcomeJoinDialog.isShowing()) {
                mWelcomeJoinDialog.dismiss();
            }
        }
    };

    /**
     * Looks up the views and wires clicks, the join animation callback and the app bar offset
     * listener. It then builds placeholder tabs and starts the name-positioning listener, all
     * before any data arrives.
     */
    private void initView() {
        king_iv = findViewById(R.id.king_iv);
        mCheckingTv = findViewById(R.id.checking_tv);
        mPublishBtn = findViewById(R.id.publish_acb);
        mPublishBtn.setOnClickListener(this);

        mJoinBtn = findViewById(R.id.join_btn);
        mJoinBtnLl = findViewById(R.id.join_btn_ll);
        mJoinBtn.setOnClickListener(this);
        // The animation start resets the join signal count. The animation end adds one signal
        // unless the activity is finishing.
        mJoinBtn.setAnimCompletedCallback(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) return;
                onJoinCompletedCountAdd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onCompletedCount = 0;
            }
        });

        mInfoTv = findViewById(R.id.info_tv);

        mCapAvatarView = findViewById(R.id.cap_avatar);
        mUserNameTv = findViewById(R.id.name_tv);
        mMasterLl = findViewById(R.id.create_user_ll);
        mMasterLl.setOnClickListener(this);
        mDescTv = findViewById(R.id.desc_tv);
        toolbarName = findViewById(R.id.toolbar_spac_name);

        mAppBarLayout = findViewById(R.id.appbar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // Replaces the app bar's default CoordinatorLayout behavior with CustomBehavior.
        layoutParams.setBehavior(new CustomBehavior(getContext(), null));
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            // Example: with a total scroll range of 300 px and an offset of -240, the ratio is
            // 0.8, above 0.7, so the bar counts as closed. Icons are swapped only when this closed
            // state changes.
            boolean stateChange = Math.abs(offset) / (appBarLayout.getTotalScrollRange() * 1F) > 0.7;
            if (mAppBarLayoutClose != stateChange) {
                mAppBarLayoutClose = stateChange;
                if (mAppBarLayoutClose) {
                    mBackIv.setImageResource(R.drawable.ic_while_back);
                    toolbarName.setVisibility(View.VISIBLE);
                    mMenuIv.setImageResource(R.drawable.ic_space_homeb_menu_black);
                } else {
                    mBackIv.setImageResource(R.drawable.ic_back_while);
                    toolbarName.setVisibility(View.INVISIBLE);
                    mMenuIv.setImageResource(R.drawable.ic_space_homeb_menu_while);
                }
                bindNotifyAllowStateView();
            }
            // Offset 0 is EXPANDED and a full scroll range is COLLAPSED. onCanPullRefresh allows
            // pull-to-refresh only in EXPANDED.
            if (offset == 0) {
                mCurrentState = AppBarStateChangeListener.State.EXPANDED;
            } else if (Math.abs(offset) >= mAppBarLayout.getTotalScrollRange()) {
                mCurrentState = AppBarStateChangeListener.State.COLLAPSED;
            } else {
                mCurrentState = AppBarStateChangeListener.State.IDLE;
            }
        });

        mSpacNameTv = findViewById(R.id.spac_name_tv);
        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        mCoverIv = findViewById(R.id.backdrop);
        mMenuIv = findViewById(R.id.menu_iv);
        mMenuIv.setOnClickListener(this);
        mAllowNotifyIv = findViewById(R.id.allow_notify_iv);
        mAllowNotifyIv.setOnClickListener(this);
        mInviteV = findViewById(R.id.invite_ll2);
        mInviteV.setOnClickListener(this);

        // True gives EmptyFragment placeholders until the tab flags are known.
        initTabView(true);

        addNameTvTreeObserver();

    }

    /**
     * The current name layout listener, kept so it can be removed before a new one is added or
     * once it has finished.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mNameLayoutListener;
    /**
     * Counts the adjustments the name listener has made. It is reset to 0 when the listener
     * removes itself.
     */
    private int mHandleSpaceNameHeightCount = 0;

    private void addNameTvTreeObserver() {
        // Any earlier listener is removed first, so a second call (from event UPDATE_SPACE_STATION_INFO) does not
        // stack listeners.
        if (mNameLayoutListener != null) {
            mSpacNameTv.getViewTreeObserver().removeOnGlobalLayoutListener(mNameLayoutListener);
        }
        mNameLayoutListener = () -> {
            // Layout passes where the name has no height yet are skipped and not counted.
            if (mSpacNameTv.getHeight() == 0) return;

            // Post-increment means counts 0 to 3 each apply the margin. The fifth pass with a real
            // height removes the listener and resets the count.
            if (mHandleSpaceNameHeightCount++ > 3) {
                mSpacNameTv.getViewTreeObserver().removeOnGlobalLayoutListener(mNameLayoutListener);
                mHandleSpaceNameHeightCount = 0;
                mNameLayoutListener = null;
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSpacNameTv.getLayoutParams();
                int top = DisplayUtil.dip2px(getContext(), 54 + 72 + 1) - mSpacNameTv.getHeight() / 2;
                params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
                mSpacNameTv.setLayoutParams(params);
            }
        };
        mSpacNameTv.getViewTreeObserver().addOnGlobalLayoutListener(mNameLayoutListener);
    }

    /**
     * Tab index to select after the next real tab build. -1 means none.
     */
    private int mTargetIndex = -1;//目标FragmentIndex

    /**
     * Titles follow the flags: recommend if set, then new, then quality if set. Placeholders fill
     * a placeholder build, and content lists fill a real one. A new adapter and navigator are
     * created on every call.
     */
    private void initTabView(boolean initHolder) {
        boolean hasRecommend = mHasRecommendLabel;
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
        List<Fragment> mFragments = new ArrayList<>(3);
        List<String> tagNames = new ArrayList<>();
        if (hasRecommend) tagNames.add(getString(R.string.word_recommend));
        tagNames.add(getString(R.string.word_new));
        if (mHasQualityLabel) tagNames.add(getString(R.string.word_quality));
        //先用空Fragment占位
        if (initHolder) {
            for (int i = 0; i < tagNames.size(); i++) {
                mFragments.add(new EmptyFragment());
            }
        } else {
            //有数据后再初始化
            int curIndex = 0;
            // curIndex ends at the index of the "new" tab: 1 when recommend comes first, else 0.
            // Example: recommend false with quality true gives titles [new, quality] and a target
            // of 0.
            if (hasRecommend) {
                mFragments.add(SpaceContentListFragment.newInstance(7, mId, null)
                        .setIContentClickEvent(this).setOnTabBarOffChange(this));
                curIndex++;
            }
            mFragments.add(SpaceContentListFragment.newInstance(1, mId, null)
                    .setIContentClickEvent(this).setOnTabBarOffChange(this));
            if (mHasQualityLabel) {
                mFragments.add(SpaceContentListFragment.newInstance(8, mId, null)
                        .setIContentClickEvent(this).setOnTabBarOffChange(this));
            }
            if (mFromPublish) {
                mFromPublish = false;
            }
            mTargetIndex = curIndex;
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, tagNames);
        mViewPager.setAdapter(adapter);
        // A limit of 3 keeps all tabs, at most three, alive off screen.
        mViewPager.setOffscreenPageLimit(3);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is bold and scales down to 0.875 when not selected. Tapping it
                // selects its page.
                ScaleTransitionPagerTitleView simplePagerTitleView = new BoldScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tagNames.get(index));
                simplePagerTitleView.setNormalColor(0xFF666666);
                int dip_31 = DisplayUtil.dip2px(getContext(), 31);
                simplePagerTitleView.setPadding(dip_31, 0, dip_31, DisplayUtil.dip2px(getContext(), 11));
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setMinScale(0.875f);
                simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a rounded line, red from the app color resource, whose width is
                // set exactly by MODE_EXACTLY.
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 3);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.color_2_0red));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        //切换到目标Tab
        if (mTargetIndex != -1 && mViewPager.getCurrentItem() != mTargetIndex && mTargetIndex < mFragments.size()) {
            mViewPager.setCurrentItem(mTargetIndex);
            mTargetIndex = -1;
        }
    }

    /**
     * Info actions give a SpaceStationBean adjusted by the hit cache. The setting action gives a
     * settings bean, and invite and share give a ShareBean. The join action, both probes and
     * unknown actions return the raw json string.
     */
    @Override
    protected Object parseJson(int reqCode, String json) {
        switch (reqCode) {
            case RequestAction.REQ_GET_SPACE_INFO:
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                SpaceStationBean spaceStationBean = JSON.parseObject(json, SpaceStationBean.class);
                SpaceStationHitCacheHelp.get().fitHit(spaceStationBean);
                return spaceStationBean;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                return JSON.parseObject(json, SpaceStationSettingBean.class);
            case RequestAction.REQ_DO_JOIN_SPACE_STATION:
                return json;
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                return JSON.parseObject(json, ShareBean.class);
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
            case REQ_ACTION_CHECK_HAS_QUALITY:
                break;
        }
        return json;
    }

    /**
     * Returning true means the cached data was fully handled here. Probes decline cached results.
     * Invite and share act on the cached ShareBean at once and complete the request.
     */
    @Override
    protected boolean onCache(int what, Object data, String json) {
        switch (what) {
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
            case REQ_ACTION_CHECK_HAS_QUALITY:
                return false;
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
                invite((ShareBean) data);
                onCompleted(what);
                return true;
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                share((ShareBean) data);
                onCompleted(what);
                return true;
            case RequestAction.REQ_GET_SPACE_INFO:
                mData = (SpaceStationBean) data;
                // A station handled by the book page opens that page instead and this activity
                // finishes.
                if (BookSpaceStationDecision.attemptJumpBookPage(getContext(), mData)) {
                    finish();
                    return true;
                }
                if (mData != null) {
                    bindView();
                    // When the bean already carries the tab flags, the tabs are built from the
                    // cache and the request completes. Otherwise the switch falls through to
                    // return false.
                    if (mData.hasSetRecommendEssenceTag) {
                        mHasQualityLabel = mData.isShowEssenceTag();
                        mHasRecommendLabel = mData.isShowRecommendTag();
                        initTabView(false);
                        onCompleted(what);
                        return true;
                    }
                }
        }
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_SPACE_INFO:
                // The network result goes through the same book-page check as the cached path.
                mData = (SpaceStationBean) msg.obj;
                if (BookSpaceStationDecision.attemptJumpBookPage(getContext(), mData)) {
                    finish();
                    return;
                }
                if (mData != null) {
                    bindView();
                    // If the cached copy was already handled in onCache, the tabs exist and are
                    // not rebuilt. Otherwise they come from the bean's flags, or from the probe
                    // chain that starts with the recommend probe.
                    boolean isCache = isCacheHandled(msg.what, true);
                    if (!isCache) {
                        if (mData.hasSetRecommendEssenceTag) {
                            mHasQualityLabel = mData.isShowEssenceTag();
                            mHasRecommendLabel = mData.isShowRecommendTag();
                            initTabView(false);
                        } else loadData(REQ_ACTION_CHECK_HAS_RECOMMEND);
                    }
                    // The poster flag is set before loading, so later info responses don't show
                    // the poster again.
                    if (!mLoadPoster && mData.getPoster() != null) {
                        mLoadPoster = true;
                        loadPoster();
                    }
                    // Runs after each info result, so a join requested by the intent waits until
                    // membership is known.
                    attemptAutoJoin();
                } else {
                    // A null bean is reported as a client error with code "-1".
                    onFailure(msg.what, "-1", ResponeErrorCode.getClientError());
                }
                break;
            // Found recommend content only sets the flag. The tabs are built after the quality
            // probe, which onCompleted starts.
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                mHasRecommendLabel = true;
                break;
            case REQ_ACTION_CHECK_HAS_QUALITY:
                mHasQualityLabel = true;
                initTabView(false);
                break;
            // The refresh actions update the header and counts but leave the tabs as they are.
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                mData = (SpaceStationBean) msg.obj;
                if (mData != null) {
                    bindView();
                }
                break;
            // The server accepted the toggle, so the local flag flips to match the value that was
            // sent, and then the icon and toast follow.
            case RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO:
                mData.setPushState(!mData.isPushState());
                bindNotifyAllowView();
                ToastUtil.refreshToast(mData.isPushState() ? R.string.space_open_notify : R.string.space_close_notify);
                break;
            case RequestAction.REQ_DO_LEAVE_SPACE_STATION:
                ToastUtil.refreshToast(getString(R.string.tip_already_leave) + mData.getName());
                // The user left the station. LEAVE_SPACE_STATION tells other screens.
                mData.reverseJoin();
                bindJoinState();
                LogsHelp.dispatchLog(getContext(), LogBuild.levelSpaceStation(mId));

                new EventMessage(EventActions.LEAVE_SPACE_STATION, mData.getId()).post();
                break;
            case RequestAction.REQ_DO_JOIN_SPACE_STATION:
                //更新状态
                mData.reverseJoin();
                onJoinCompletedCountAdd();
                //重新拉取推送状态
                HttpReq.loadData(RequestManage.newGetSpaceInfoReq(getContext(), mId).enableCache(false).setTag(TAG),
                        SpaceStationBean.class, (success, bean, errorMsg) -> {
                            if (bean != null) {
                                mData.setPushState(bean.isPushState());
                                bindNotifyAllowStateView();
                            }
                        });
                break;
            case RequestAction.REQ_DO_CHECK_CAN_PUBLISH:
                // The server allowed publishing, so the publish screen opens with REQ_PUBLISH_SHOW
                // for the result.
                PublishShowActivity.toNative(SpaceStationHomeActivity.this, mData, REQ_PUBLISH_SHOW);
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                // A settings result already handled from the cache is skipped. Otherwise the
                // manage screen opens with request code 544.
                if (super.isCacheHandled(msg.what, true)) return;
                mSettingBean = (SpaceStationSettingBean) msg.obj;
                if (mSettingBean != null) SpaceManageActivity.toNative(getContext(), mSettingBean, 544);
                break;
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
                // Skipped when onCache already used the cached share data, so the invite or share
                // runs once per request.
                if (!isCacheHandled(msg.what, true)) {
                    invite((ShareBean) msg.obj);
                }
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                if (!isCacheHandled(msg.what, true)) {
                    share((ShareBean) msg.obj);
                }
                break;
        }
    }

    /**
     * Fetches the poster cover as a bitmap inside a Single and shows HotEventDialog when the fetch
     * succeeds. A failed fetch, or a poster id that RecordPosterDao records as displayed, ends in
     * onError, which only logs. The subscription is registered with addDisposable.
     */
    private void loadPoster() {
        if (mData != null && mData.getPoster() != null) {
            PosterActivityBean poster = mData.getPoster();
            Single.create((SingleOnSubscribe<Bitmap>) emitter -> {
                Bitmap img = ImageLoaderUtil.getBitmap(Glide.with(SpaceStationHomeActivity.this), poster.getCoverUrl(), 0, 0);
                if (img != null) {
                    boolean already = RecordPosterDao.isDisplayEd(poster.getId());
                    if (already) emitter.onError(new Exception("alreadyLoad!"));
                    emitter.onSuccess(img);
                } else {
                    emitter.onError(new Exception("loadImageFailed!"));
                }
            }).compose(RxUtils::toSimpleSingle).subscribe(new SingleObserver<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    //显示图片对话框
                    mHotEventDialog = new HotEventDialog(getContext()).bindView(Glide.with(SpaceStationHomeActivity.this), mData.getPoster());
                    mHotEventDialog.show();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.v(TAG, "onError :" + e.getMessage());
                }
            });
        }
    }

    /**
     * One-shot: joins only when the intent asked for it and the user is not yet a member. A null
     * mData returns before the flag is cleared, so the request waits for the next info result.
     */
    private synchronized void attemptAutoJoin() {
        if (mIsTargetIsJoin) {
            if (mData == null) return;
            if (!mData.isSub()) joinTheSpaceStation();
        }
        mIsTargetIsJoin = false;
    }

    @Override
    protected void onCompleted(int what) {
        switch (what) {
            // When the recommend probe completes, the quality probe starts, so the two probes
            // always run in that order.
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                loadData(REQ_ACTION_CHECK_HAS_QUALITY);
                break;
            default:
                super.onCompleted(what);
        }
    }

    @Override
    protected void onNotifyToast(int what, String msg) {
        switch (what) {
            // Probe results never show a toast, whatever their outcome.
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
            case REQ_ACTION_CHECK_HAS_QUALITY:
                break;
            default:
                super.onNotifyToast(what, msg);
                break;
        }
    }

    @Override
    protected void onEmpty(int what) {
        switch (what) {
            // No recommend content drops the recommend tab. The tabs are rebuilt after the quality
            // probe.
            case REQ_ACTION_CHECK_HAS_RECOMMEND://推荐没写东西
                mHasRecommendLabel = false;
                break;
            // No quality content drops the quality tab and builds the real tabs now.
            case REQ_ACTION_CHECK_HAS_QUALITY://精华贴为空
                mHasQualityLabel = false;
                initTabView(false);
                break;
        }
        super.onEmpty(what);
    }

    @Override
    protected void onFailure(int what, String errorCode, String msg) {
        super.onFailure(what, errorCode, msg);
        switch (what) {
            // A failed quality probe still builds the tabs. mHasQualityLabel keeps its current
            // value, which is true by default.
            case REQ_ACTION_CHECK_HAS_QUALITY:
                initTabView(false);
                break;
            // A failed join counts as one signal. Because isSub is still false, the second signal
            // restores the join button.
            case RequestAction.REQ_DO_JOIN_SPACE_STATION:
                onJoinCompletedCountAdd();
                break;
        }
    }

    public static void toNative(Context context, String id) {
        toNative(context, id, false);
    }

    public static void toNative(Context context, String id, boolean shouldFitHeight) {
        // AppConfigUtils chooses the activity class from the id and shouldFitHeight, and the id
        // goes in the "id" extra.
        ActivityUtils.startActivity(context, AppConfigUtils.get().getSpaceHomePageClass(id, shouldFitHeight), "id", id);
    }

    public static void toNative4Publish(Context context, String id, boolean shouldFitHeight) {
        Class<?> clazz = AppConfigUtils.get().getSpaceHomePageClass(id, shouldFitHeight);
        Intent intent = new Intent(context, clazz);
        intent.putExtra("id", id);
        // Marks the launch as coming from publishing through the "fromPublish" extra.
        intent.putExtra("fromPublish", true);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 直接加入一个觉得好玩的喵站，不过要登录
     */
    public static void toNative4Join(Context context, String id, boolean shouldFitHeight) {
        // Casts the context to Activity, so callers must pass one. Returns without launching when
        // the login prompt is needed.
        if (Utils.needLoginAlter((Activity) context)) return;
        // The class lookup here uses only the id.
        Class<?> clazz = AppConfigUtils.get().getSpaceHomePageClass(id);
        Intent intent = new Intent(context, clazz);
        intent.putExtra("id", id);
        intent.putExtra("targetIsJoin", true);
        ActivityUtils.startActivity(context, intent);
    }

    public static void toNative4Join(Context context, String id) {
        toNative4Join(context, id, false);
    }

    /**
     * Both requests are built on first use and reused afterwards, with their params overwritten on
     * each call.
     */
    private RequestBean mSetPushStateReq;
    private RequestBean mShareReq;

    /**
     * Local action codes for the two one-item probes, kept apart from the RequestAction codes.
     */
    private static final int REQ_ACTION_CHECK_HAS_RECOMMEND = 4000;
    private static final int REQ_ACTION_CHECK_HAS_QUALITY = REQ_ACTION_CHECK_HAS_RECOMMEND + 1;

    /**
     * Both flags default to true, so the placeholder build shows the recommend, new and quality
     * titles before data arrives.
     */
    private boolean mHasRecommendLabel = true;
    private boolean mHasQualityLabel = true;


    /**
     * Asks the server whether publishing is allowed. Success opens the publish screen in
     * handleMessage.
     */
    private void checkCanPublishShow() {
        doHttpRequest(RequestManage.newCheckCanPublishReq(this, mId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, whatever its code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_PUBLISH_SHOW:
                    // One published item adds one to the local count. An admin without a recommend
                    // tab gains one, and the rebuild targets the "new" tab.
                    if (mData == null) return;
                    mData.setContentCount(mData.getContentCount() + 1);
                    bindSomeCount();
                    if (!mHasRecommendLabel && mData.isAdmin()) {
                        mHasRecommendLabel = true;
                        initTabView(false);
                        return;
                    }
                    // With all three tabs [recommend, new, quality], an admin on quality or a
                    // non-admin not on new moves to new (1). With only [new, quality], any tab but
                    // 0 moves to 0. With only [recommend, new], a non-admin on recommend moves to
                    // new.
                    int cur = mViewPager.getCurrentItem();
                    if (mHasQualityLabel) {//有精华
                        boolean needChange = false;
                        int need;
                        if (mHasRecommendLabel) {
                            need = 1;
                            if (mData.isAdmin() && cur == 2) {
                                needChange = true;
                            } else if (!mData.isAdmin() && cur != 1) {
                                needChange = true;
                            }
                        } else {
                            need = 0;
                            if (cur != 0) {
                                needChange = true;
                            }
                        }
                        if (needChange) mViewPager.setCurrentItem(need);
                    } else if (mHasRecommendLabel) {//只有推荐
                        int need = 0;
                        boolean needChange = false;
                        if (!mData.isAdmin() && cur == 0) {
                            need = 1;
                            needChange = true;
                        }
                        if (needChange) mViewPager.setCurrentItem(need);
                    }
                    break;
                case REQ_TO_SETTING:
                    // The settings screen returns the content count and the push state. A returned
                    // count of 0 leaves the current count unchanged.
                    int contentCount = SpaceSettingActivity.getSpaceStationContentCount(data);
                    boolean pushState = SpaceSettingActivity.getSpaceStationPushState(data);
                    if (pushState != mData.isPushState()) {
                        mData.setPushState(pushState);
                        bindNotifyAllowView();
                    }
                    if (contentCount != 0) {
                        mData.setContentCount(contentCount);
                        bindSomeCount();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_btn:
                joinTheSpaceStation();
                break;
            // Members ask the server before publishing, and non-members get a toast.
            case R.id.publish_acb:
                if (mData != null) {
                    if (mData.isSub()) {
                        checkCanPublishShow();
                    } else ToastUtil.refreshToast(R.string.tip_not_is_member_not_support);
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            // Turning push off needs confirmation in a bottom dialog, while turning it on is
            // immediate. The station name is passed through cutMaxString with 18 and an ellipsis
            // for the confirmation title.
            case R.id.allow_notify_iv:
                //切换消息推送状态
                if (mData != null && Utils.isLogin(getContext())) {
                    if (mData.isPushState()) {
                        String msg = String.format(getString(R.string.space_close_push_confirm_tip), ViewUtils.cutMaxString(mData.getName(), 18, "…"));
                        List<Integer> data = new ArrayList<>();
                        data.add(R.string.confirm);
                        new BottomSelectDialogV3<>(getContext(), new ConfirmCloseNotifyAdapter(getContext(), data),
                                BottomSelectDialogV3.Config.get().setTitle(msg).setItemsTopBottom(0, 20))
                                .setOnItemClick((integer, dialog1) -> {
                                    dialog1.dismiss();
                                    switch (integer) {
                                        case R.string.confirm:
                                            //取消通知，直接修改
                                            doChangePushState();
                                            break;
                                    }
                                }).show();
                    } else doChangePushState();
                }
                break;
            case R.id.menu_iv:
                showMenuDialog();
                break;
            // Invites are blocked while the station is under review or failed review.
            case R.id.invite_ll2:
                if (checkIsChecking()) return;
                getInviteContent(RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO);
                break;
            // Opens the owner's person page with the owner uid and this station's id.
            case R.id.create_user_ll:
                if (mData != null)
                    PersonHomeActivity.toNative(getContext(), mData.getUid(), mData.getId());
                break;

        }
    }

    private void doChangePushState() {
        loadData(RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO);
    }

    /**
     * The menu holds share and station info, plus manage for admins. Manage first loads the
     * settings, and handleMessage opens the manage screen.
     */
    private void showMenuDialog() {
        if (mData != null) {
            List<Integer> data = new ArrayList<>();
            data.add(R.string.word_share);
            data.add(R.string.space_station_info);
            if (mData.isAdmin()) data.add(R.string.space_station_manage);
            BottomSelectDialogV2.newInstance(getContext(), true, data).setOnDialogItemClick((dialog, pos, data1) -> {
                dialog.dismiss();
                switch (data1) {
                    case R.string.word_share:
                        if (checkIsChecking()) return;
                        getInviteContent(RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO);
                        break;
                    // Members open editable settings with REQ_TO_SETTING. Others get the read-only
                    // create-station view.
                    case R.string.space_station_info:
                        if (mData.isSub())
                            SpaceSettingActivity.toNative(getContext(), mData, REQ_TO_SETTING);
                        else CreateSpaceActivity.toNative4View(getContext(), mData);
                        break;
                    case R.string.space_station_manage:
                        loadData(RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO);
                        break;
                }
            }).show();
        }
    }

    /**
     * Returns true, after showing a toast, when the station is under review or failed review, and
     * without a toast while the station info is not loaded.
     */
    private boolean checkIsChecking() {
        if (mData == null) return true;
        String msg = null;
        if (mData.isChecking()) msg = getString(R.string.space_check_tip);
        else if (mData.isCheckFailed())
            msg = getString(R.string.space_the_station_cannot_share);
        if (msg != null) {
            ToastUtil.refreshToast(msg);
            return true;
        }
        return false;
    }

    /**
     * The scene is "spaceInvite" for invites and "space" for shares. The request is built once
     * with the first type, and each call overwrites scene and the action, so one request object
     * serves both.
     */
    private void getInviteContent(int action) {
        String type = action == RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO ? "spaceInvite" : "space";
        if (mShareReq == null) {
            mShareReq = RequestManage.newGenShareActionReq(getContext(), mId, type, "tm");
        }
        doHttpRequest(mShareReq.addParams("scene", type).setAction(action));
    }

    /**
     * Renders a ShareSpaceStationView for the share url while a progress dialog shows. It captures
     * the view as a bitmap at screen width and measured height and shares that image. A render
     * failure shows the returned message.
     */
    private void invite(ShareBean data) {
        showDialog();
        new ShareSpaceStationView().initView(getContext(), data.getUrl(), mData, (success, view, msg) -> {
            dismissDialog();
            if (success) {
                int[] size = ViewUtils.measureView(view);
                Bitmap bitmap = BitmapUtils.getViewBitmap(view, DisplayUtil.getScreenWidth(getContext()), size[1]);
                ShareUtils.shareV2(getActivity(), data, bitmap, new ShareResponse2() {
                    @Override
                    public void onStart(int platform) {
                        LogsHelp.dispatchLog(getContext(), LogBuild.dodoSpaceInvite(mId, platform));
                    }
                });
            } else ToastUtil.refreshToast(msg);
        });
    }

    /**
     * Opens the platform picker. Each pick is logged and shares the data converted for that
     * platform.
     */
    private void share(ShareBean data) {
        ShareUtils.openSharePlat(getContext(), ShareMenuBean.genShareMenu(), null, platform -> {
            LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceShare(mId, platform));
            ShareUtils.share(getActivity(), platform, data.toShareAction(getActivity(), platform), new OnShareRespAdapter(getString(R.string.word_share)));
        });
    }

    /**
     * The button animation and the join request run together. Each reports one signal to
     * onJoinCompletedCountAdd.
     */
    private void joinTheSpaceStation() {
        if (Utils.needLoginAlter(this)) return;

        mJoinBtn.start();
        doHttpRequest(RequestManage.newJoinSpaceStationReq(getContext(), mId).setShowLoading(false));
    }

    private AppBarStateChangeListener.State mCurrentState = AppBarStateChangeListener.State.IDLE;

    @Override
    public boolean onCanPullRefresh() {
        // Pull-to-refresh is allowed only while the app bar is fully expanded.
        return mCurrentState == AppBarStateChangeListener.State.EXPANDED;
    }


    /**
     * Delivered on the main thread. Most cases act only when the payload names this station.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage message) {
        if (message != null && message.isValidity()) {
            switch (message.action) {
                case EventActions.JOIN_SPACE_STATION:
                    // Only flips when not yet a member, so this activity's own JOIN_SPACE_STATION post after
                    // joining changes nothing.
                    if (mData != null && mId.equals(message.obj)) {
                        if (!mData.isSub()) {
                            mData.reverseJoin();
                            bindJoinState();
                        }
                    }
                    return;
                // A leave from another screen flips a member back, then a silent refresh reloads
                // the counts.
                case EventActions.LEAVE_SPACE_STATION:
                    if (mData != null && mId.equals(message.obj)) {
                        if (mData.isSub()) {
                            mData.reverseJoin();
                            bindJoinState();
                        }
                        loadData(RequestAction.REQ_GET_UPDATE_SPACE_INFO);
                    }
                    return;
                // The fan count drops by one at once for display, and the silent refresh then
                // brings the server value.
                case EventActions.DELETE_MEMBER:
                    if (mData != null && mId.equals(message.obj)) {
                        mData.setFansCount(mData.getFansCount() - 1);
                        bindSomeCount();
                        loadData(RequestAction.REQ_GET_UPDATE_SPACE_INFO);
                    }
                    return;
                // Any content deletion, with no station filter, triggers a refresh that shows
                // loading.
                case EventActions.DEL_CONTENT:
                    loadData(RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH);
                    break;
                // After an edit, the name is positioned again, because its height may have
                // changed.
                case EventActions.UPDATE_SPACE_STATION_INFO:
                    //太空站信息更新后刷新
                    SpaceStationBean bean = (SpaceStationBean) message.obj;
                    if (mData != null && bean != null && mId.equals(bean.getId())) {
                        mData.syncUpdate(bean);
                        bindView();
                        addNameTvTreeObserver();
                    }
                    break;
                // The payload is [stationId, nickname]. It applies only when the current user owns
                // this station.
                case EventActions.UPDATE_SPACE_CARD_NICK_NAME://设置太空站个人昵称
                    String[] obj = (String[]) message.obj;
                    if (obj != null && obj.length == 2 && mId.equals(obj[0])) {
                        if (UserUtils.isSelf(getContext(), mData.getUid())) {
                            mData.setNickName(obj[1]);
                            bindDisplayName();
                        }
                    }
                    break;
                // When the payload's second element is "1", a missing quality tab is added and
                // targeted (index 1 without recommend, 2 with) through a rebuild. An existing one
                // is selected directly.
                case EventActions.SPACE_CONTENT_QUALITY:
                    String[] spaceIdAndQuality = (String[]) message.obj;
                    if (spaceIdAndQuality != null && spaceIdAndQuality.length == 2 && "1".equals(spaceIdAndQuality[1])) {
                        if (!mHasQualityLabel) {
                            mHasQualityLabel = true;
                            mTargetIndex = !mHasRecommendLabel ? 1 : 2;
                            initTabView(false);
                            return;
                        } else mViewPager.setCurrentItem(!mHasRecommendLabel ? 1 : 2);
                    }
                // SPACE_CONTENT_QUALITY has no break and falls through here, so bindView also runs after it.
                case EventActions.BIND_CAP_CHANGE:
                    bindView();
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All video playback stops whenever the screen is paused.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first, and the activity closes only when the player
        // doesn't handle it.
        if (JCVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and closes any popup or dialog still showing, so none outlives
        // the activity.
        UMShareAPI.get(this).release();
        dismissRemindSetPushWindow();
        if (mHotEventDialog != null && mHotEventDialog.isShowing()) mHotEventDialog.forceDismiss();
        if (mWelcomeJoinDialog != null && mWelcomeJoinDialog.isShowing()) mWelcomeJoinDialog.dismiss();
    }

    private void dismissRemindSetPushWindow() {
        if (mRemindSetPushWindow != null && mRemindSetPushWindow.isShowing()) {
            mRemindSetPushWindow.dismiss();
            // Cleared only after a showing popup is dismissed.
            mRemindSetPushWindow = null;
        }
    }

    @Override
    protected boolean canSetWhileMode() {
        // Declines the base class's while-mode.
        return false;
    }

    @Override
    public void onContentClick(SpaceContentBean bean) {
        // One second after a content click, adds one hit, saves it and refreshes the counts.
        // Example: 10 hits show as 11.
        mHandler.postDelayed(() -> {
            mData.addHit();
            SpaceStationHitCacheHelp.get().save(mData.getId(), mData.getHits());
            bindSomeCount();
        }, 1000);
    }

    @Override
    public void onLoginChange(Intent intent) {
        // A login change reloads the station info, because membership and push state depend on the
        // user.
        loadData(RequestAction.REQ_GET_SPACE_INFO);
    }

}
