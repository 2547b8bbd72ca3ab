/*
 * Shows the home screen of a book-backed space station: a collapsing header with cover, name,
 * counts and description, a card for the station's book, and one to three content tabs. onCreate
 * builds the views and then requests the station info. The response, from cache through onCache or
 * from the network through handleMessage, is stored in mData and bound by bindView. That response
 * also decides which tabs exist, either from flags in the data or from a chained
 * recommend-then-quality probe. Join, leave, push toggling, share and invite requests go through
 * doHttpRequest and come back in handleMessage, which changes mData and rebinds the affected
 * views, while EventBus messages and activity results keep mData in step with other screens.
 */
package com.mirivel.wowo.android.ireader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.OnTabBarOffChange;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.ireader.utils.BookSpaceStationDecision;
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
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.spacestation.db.SpaceStationHitCacheHelp;
import com.mirivel.wowo.android.spacestation.view.CreateSpaceActivity;
import com.mirivel.wowo.android.spacestation.view.PublishShowActivity;
import com.mirivel.wowo.android.spacestation.view.RemindSetPushWindow;
import com.mirivel.wowo.android.spacestation.view.ShareSpaceStationView;
import com.mirivel.wowo.android.spacestation.view.SpaceManageActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceSettingActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.spacestation.view.ToggleOffImageSpan;
import com.mirivel.wowo.android.spacestation.view.WelcomeJoinDialog;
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
import com.mirivel.wowo.ui.GradientView;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV2;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.text.ClickColorAbleSpan;
import com.mirivel.wowo.ui.text.ClickMovementMethod;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.EmptyFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, tab-bar listener, event subscriber, content-click receiver and
 * login-change receiver, and each of these callbacks reads or writes the shared mData bean.
 */
public class BookSpaceStationHomeActivity extends BaseNetActivity implements View.OnClickListener, OnTabBarOffChange, IMessageEvent, SpaceContentListFragment.IContentClickEvent, LoginChangeReceiver.OnLoginChange {
    /**
     * Request codes for startActivityForResult; onActivityResult matches them only when the result
     * is RESULT_OK.
     */
    private static final int REQ_PUBLISH_SHOW = 200;
    private static final int REQ_TO_SETTING = 201;
    private static final int REQ_TO_READ_BOOK = 202;

    /**
     * Custom request actions for doHttpRequest. The two check actions probe whether the recommend
     * and quality tabs have content, and REQ_ACTION_AUTO_JOIN marks the quiet join started from
     * the book card.
     */
    private static final int REQ_ACTION_CHECK_HAS_RECOMMEND = 4000;
    private static final int REQ_ACTION_CHECK_HAS_QUALITY = 4001;
    private static final int REQ_ACTION_RECORD_READ_BOOK = 4002;
    private static final int REQ_ACTION_AUTO_JOIN = 4003;

    /**
     * SharePreferenceUtil guide key. A value of 0 means the push-reminder popup has not been shown
     * yet, and bindNotifyAllowView writes 1 after showing it.
     */
    public static final String GUIDE_USE_REMIND_SET_PUSH_NOTIFY = "remind_set_push";
    private JoinSpaceStationButton mJoinBtn;
    private SpaceStationSettingBean mSettingBean;

    private MagicIndicator mMagicIndicator;

    private TextView mCheckingTv;
    private View mJoinBtnLl;
    private WelcomeJoinDialog mWelcomeJoinDialog;
    private RequestManager mRequestManager;
    private TextView mInfoTv;
    private View mMasterLl;
    private TextView mDescTv;
    private TextView mMaxLineDescTv;
    private TextView mSingleLineDescTv;
    private TextView mUserNameTv;
    private CapAvatarView mUserCapAvatar;
    private View mPublishBtn;
    private RemindSetPushWindow mRemindSetPushWindow;
    private ImageView mAllowNotifyIv;
    private View king_iv;
    private ClickImageView mBackIv;
    private ImageView mMenuIv;

    private ImageView mCoverIv;

    private View mBookCardLl;
    private GradientView mBackgroundCoverIv2;
    private TextView mSpacNameTv;
    private AppBarLayout mAppBarLayout;
    private ImageView mBackgroundCoverIv;
    private LinearLayout mSpaceInfoLl;
    /**
     * True once the header has scrolled to within 1.5 top-layout heights of fully collapsed; it
     * selects the dark or light notify icons in bindNotifyAllowStateView.
     */
    private boolean mAppBarLayoutClose;
    private View mBackgroundDragFl;
    private LinearLayout mDescMoreLl;
    private LinearLayout mContentLl;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private View mMagicIndicatorGrayView;
    private ImageView mShowCardIv;
    private View mInviteV;

    private View toolbar_gray_view;
    private View top_collapsing_ll;
    private TextView toolbarName;

    /**
     * Updated by the AppBarLayout offset listener; onCanPullRefresh reads it.
     */
    private AppBarStateChangeListener.State mCurrentState = AppBarStateChangeListener.State.IDLE;
    private boolean mHideDesc = true;
    String mId;
    /**
     * The station being shown. It is null until the first info response arrives, so most handlers
     * check it first, and many handlers flip fields on it locally instead of reloading.
     */
    private SpaceStationBean mData;
    /**
     * Both flags start true, so the placeholder tab bar built in initView shows all three titles
     * before the real flags are known.
     */
    private boolean mHasRecommendLabel = true, mHasQualityLabel = true;
    private ViewPager mViewPager;
    /**
     * -1 means no target. initTabView applies the target only if it lies inside the new tab count,
     * and then resets it.
     */
    private int mTargetIndex = -1;//滚动到指定的标签页
    /**
     * Set in onCreate so that bindView counts the visit as a hit only the first time it runs.
     */
    private boolean mFirstInit;

    private int mDescLineHeight;
    private LayoutTransition mTransitioner;
    private BookCardViewHolder mBookCardView;
    private View mBookCardRll;
    private TextView mReadCountTv;
    /**
     * Created lazily on the first push toggle and reused afterwards.
     */
    private RequestBean mSetPushStateReq;
    private ViewTreeObserver.OnGlobalLayoutListener mNameLayoutListener;
    private int mHandleSpaceNameHeightCount = 0;
    private RemindOpenPushJob mRemindOpenPushJob;
    /**
     * Read from the intent; initTabView consumes it once to pick the tab to open after publishing.
     */
    private boolean mFromPublish;
    /**
     * Read from the intent; attemptAutoJoin clears it after a station info response, so the auto
     * join is tried at most once.
     */
    private boolean mIsTargetIsJoin;
    private View mBookCardPaddtop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity_space_station_home);

        // mId is the station id used by the requests and by the event filters below.
        mId = getIntentStringValue("id");
        mFromPublish = getIntent().getBooleanExtra("fromPublish", false);
        mIsTargetIsJoin = getIntent().getBooleanExtra("targetIsJoin", false);
        mFirstInit = true;
        // initView runs before loadData so the views exist when a cached response is bound in
        // onCache.
        initView();
        loadData(RequestAction.REQ_GET_SPACE_INFO);

        // From here on, the activity receives EventBus messages in onMessageEvent and login
        // changes in onLoginChange.
        registerEventBus(this);
        registerLoginChangeListen(this);

        // Records one station hit in both log channels for each creation of this activity.
        LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceStationHit(mId));
        UMMobclickAgent.doSpaceStationHit(mId);
    }

    @Override
    protected void loadData(int requestCode) {
        // REQ_GET_SPACE_INFO is the first load and the only one served from cache.
        // REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH reloads with a loading indicator.
        // REQ_GET_UPDATE_SPACE_INFO reloads quietly, with no indicator.
        switch (requestCode) {
            case RequestAction.REQ_GET_SPACE_INFO:
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                doHttpRequest(RequestManage.newGetSpaceInfoReq(getContext(),
                        mId).setAction(requestCode).addParams("addEntered", true).
                        setShowLoading(!(RequestAction.REQ_GET_UPDATE_SPACE_INFO == requestCode)).
                        enableCache(RequestAction.REQ_GET_SPACE_INFO == requestCode));
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                // Its response opens SpaceManageActivity from handleMessage.
                doHttpRequest(RequestManage.newGetSpaceStationSettingInfoReq(getContext(), mId));
                break;
            case RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO:
                // The request object is reused. Its pushState parameter is overwritten on every
                // call with the opposite of the current state. The local state flips only when the
                // response arrives.
                if (mSetPushStateReq == null) {
                    mSetPushStateReq = RequestManage.newSetPushStateReq(getContext(), mData.getId(), mData.isPushState());
                }
                mSetPushStateReq.addParams("pushState", !mData.isPushState());
                doHttpRequest(mSetPushStateReq);
                break;
            // Both checks ask for a page of one item. handleMessage and onEmpty only look at
            // whether a result came back, never at its contents.
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                doHttpRequest(RequestManage.newSpacContentRecommendReq(getContext())
                        .setUrl("/time-machine/v2/space-contents/space-recommend", RequestBean.API.NEW_API)
                        .addParams("spaceStationId", mId)
                        .addPageCountParams(0, 1)
                        .enableCache(true)
                        .setShowLoading(true)
                        .setAction(requestCode));
                break;
            case REQ_ACTION_CHECK_HAS_QUALITY:
                doHttpRequest(RequestManage.newSpacContentRecommendReq(getContext())
                        .setUrl("/time-machine/v2/space-contents/space-essence", RequestBean.API.NEW_API)
                        .addParams("spaceStationId", mId)
                        .addPageCountParams(0, 1)
                        .enableCache(true)
                        .setShowLoading(true)
                        .setAction(requestCode));
                break;
        }
    }

    @Override
    protected boolean isMainDataLoad(int reqAction) {
        // Only the first info load, made while no data is held yet, counts as the main load.
        return mData == null && reqAction == RequestAction.REQ_GET_SPACE_INFO;
    }

    /**
     * Chooses between the plain description and a collapsed one with a toggle.
     * ViewUtils.subTextViewMore fits the text into one line of the screen width minus 35dp,
     * leaving room for the given ellipsis; if the result equals the full text, the description
     * fits and the toggle row is hidden.
     */
    private void bindDescWithMore() {
        // desc is used only for the comparison, where a null description counts as empty.
        final String desc = this.mData.getDescribe() == null ? "" : this.mData.getDescribe();

        int maxWidth = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 35);
        final String mShowDesc = ViewUtils.subTextViewMore(mDescTv, mData.getDescribe(), maxWidth, 1, "…打开[ ]", 1);
        if (mShowDesc.equals(desc)) {
            mDescTv.setText(mData.getDescribe());
            mDescMoreLl.setVisibility(View.GONE);
        } else {
            // The text does not fit: mDescTv is limited to one line, the toggle row is shown, and
            // the TOGGLE_ON_ADD suffix is turned into a clickable toggle that calls animTo(false).
            mDescTv.setMaxLines(1);
            mDescMoreLl.setVisibility(View.VISIBLE);
            String content = mData.getDescribe() + TOGGLE_ON_ADD;
            final SpannableString ss = new SpannableString(content);
            ClickColorAbleSpan span = new ClickColorAbleSpan(false, 0xFF6F6F6F) {
                @Override
                public void onClick(View widget) {
                    animTo(false);
                }
            };
            // The clickable region starts where the description ends and spans the four characters
            // of TOGGLE_ON_ADD; the image span below replaces its last two characters.
            ss.setSpan(span, mData.getDescribe().length(), mData.getDescribe().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ToggleOffImageSpan span2 = new ToggleOffImageSpan(getContext(), R.drawable.ic_book_home_desc_state_iv);
            ss.setSpan(span2, content.length() - 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDescTv.setText(ss);
            // Using ClickMovementMethod as the touch listener routes taps to the
            // ClickColorAbleSpan.
            mDescTv.setOnTouchListener(ClickMovementMethod.newInstance());
        }
    }

    /**
     * Animates mDescTv's height between the heights of the two hidden reference views over 300 ms.
     * With to false it goes from mSingleLineDescTv's height to mMaxLineDescTv's and shows
     * mDescMoreLl only when finished. With to true it goes the other way and hides mDescMoreLl at
     * once. bindView sets the reference texts before bindDescWithMore so these heights follow the
     * current description.
     */
    private void animTo(final boolean to) {

        int from, end;
        if (!to) {
            from = mSingleLineDescTv.getHeight();
            end = mMaxLineDescTv.getHeight();
        } else {
            from = mMaxLineDescTv.getHeight();
            end = mSingleLineDescTv.getHeight();
            mDescMoreLl.setVisibility(View.GONE);
        }
        ValueAnimator animator;
        // ObjectAnimator.ofFloat here is the inherited ValueAnimator factory, so this is a plain
        // value animator with no target property, and the update listener applies each value by
        // hand.
        animator = ObjectAnimator.ofFloat(from, end);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mDescTv.setHeight((int) value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!to) {
                    mDescMoreLl.setVisibility(View.VISIBLE);
                }
            }
        });

        // This replaces the linear interpolator set above, because only the last setInterpolator
        // call counts.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private boolean isFirstLoad = true;

    /**
     * Rebinds the header views from mData. It runs again after each info reload and each info
     * update event, so everything it sets must be safe to repeat.
     */
    private void bindView() {
        // Every bind resets the book card to shown at wrap-content height and hides the arrow,
        // undoing any collapse done through show_card_iv.
        isFirstLoad = true;
        if (isFirstLoad) {
            mBookCardLl.setVisibility(View.VISIBLE);
            mBookCardLl.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mBookCardLl.setLayoutParams(mBookCardLl.getLayoutParams());
            mShowCardIv.setVisibility(View.GONE);
            mBookCardPaddtop.setVisibility(View.VISIBLE);
            curBookCardVisible = true;
        } else {
            mShowCardIv.setVisibility(View.VISIBLE);
            mBookCardPaddtop.setVisibility(View.GONE);
            curBookCardVisible = false;
        }
        if (mData != null) {

            // Counts this visit once: the hit is added locally and stored in
            // SpaceStationHitCacheHelp under the station id.
            if (mFirstInit) {
                mFirstInit = false;
                mData.addHit();
                SpaceStationHitCacheHelp.get().save(mData.getId(), mData.getHits());
            }
            toolbarName.setText(mData.getName());
            mRequestManager = Glide.with(this);
            ImageLoaderUtil.displayImage(mRequestManager, mData.getCoverUrl(), mBackgroundCoverIv);
            ViewUtils.setTextWithInVisible(mSpacNameTv, mData.getName());
            // Picks a color from the cover and falls back to 0xFF181818, the same dark color
            // initView gives the gradient, when extraction fails. The color fills the app bar, the
            // gradient end and the status bar scrim.
            ViewUtils.generateColor(mRequestManager, mData.getCoverUrl(), true, (isOk, color, view) -> {
                mAppbarBackground = isOk ? color : 0xFF181818;
                mAppBarLayout.setBackgroundColor(mAppbarBackground);
                mBackgroundCoverIv2.applyColor(0, mAppbarBackground);
                mCollapsingToolbarLayout.setStatusBarScrimColor(mAppbarBackground);
            });
            // The hidden reference views get the expanded text (description, TOGGLE_ON_ADD and a
            // trailing space) and the bare description, and animTo reads their heights.
            mMaxLineDescTv.setText(mData.getDescribe() + TOGGLE_ON_ADD + " ");
            mSingleLineDescTv.setText(mData.getDescribe());
            bindDescWithMore();
            ImageLoaderUtil.displayImage(mRequestManager, mData.getCoverUrl(), mCoverIv);
            // The creator row and crown icon appear only when the station has a creator uid.
            if (!TextUtil.isEmpty(mData.getUid())) {
                ViewUtils.setViewVisible(mMasterLl, View.VISIBLE);
                king_iv.setVisibility(View.VISIBLE);
                mUserCapAvatar.bindView(Glide.with(this), mData);
                bindDisplayName();
            } else {
                ViewUtils.setViewVisible(mMasterLl, View.GONE);
            }
            bindJoinState();
            // A station under review or one that failed review shows its state text. A failed one
            // also loses the publish button, overriding what bindJoinState just set, which is why
            // this check comes after it.
            if (!mData.isNormalState()) {
                mCheckingTv.setVisibility(View.VISIBLE);
                mCheckingTv.setText(mData.getUnNormalStateText(getContext()));
                if (mData.isCheckFailed()) {
                    mPublishBtn.setVisibility(View.GONE);
                }
            } else {
                mCheckingTv.setVisibility(View.GONE);
            }
            // The book may be null, in which case the reader count shows 0.
            CollBookBean b = mData.getTmBook();
            mBookCardView.bindView(getContext(), false, b, null, Glide.with(this), false, null);
            int count = b != null ? b.getLookingSpaceFansCount() : 0;
            mReadCountTv.setText(String.format("已经有%d个成员看过这本电子书了哦!", count));
        }
    }

    /**
     * Shows the notify toggle only to logged-in members, using INVISIBLE so the header keeps its
     * space. The first time the toggle is visible, a reminder popup anchored to it appears and is
     * dismissed after 3 seconds, and the guide flag is set so later binds skip it.
     */
    private void bindNotifyAllowView() {
        if (mData == null) {
            return;
        }
        boolean join = Utils.isLogin(getContext()) && mData.isSub();
        ViewUtils.setViewVisible(mAllowNotifyIv, join ? View.VISIBLE : View.INVISIBLE);
        if (!join) {
            return;
        }
        bindNotifyAllowStateView();
        int has = SharePreferenceUtil.getUseGuideValue(getContext(), GUIDE_USE_REMIND_SET_PUSH_NOTIFY);
        if (mAllowNotifyIv.getVisibility() == View.VISIBLE && has == 0) {
            // The null check keeps repeated binds from stacking popups.
            if (mRemindSetPushWindow == null) {
                mRemindSetPushWindow = new RemindSetPushWindow(getActivity(), mAllowNotifyIv);
                mHandler.postDelayed(() -> dismissRemindSetPushWindow(), 3000);
            }
            SharePreferenceUtil.putUseGuideValue(getContext(), GUIDE_USE_REMIND_SET_PUSH_NOTIFY, 1);
        }
    }

    /**
     * Picks one of four icons: push on or off, each with a dark variant for the collapsed header
     * and a light one for the expanded header.
     */
    private void bindNotifyAllowStateView() {
        if (mData == null) {
            return;
        }
        if (Utils.isLogin(getContext()) && mData.isSub()) {
            if (mAppBarLayoutClose) {
                mAllowNotifyIv.setImageResource(mData.isPushState() ? R.drawable.ic_space_home_allow_notify_black : R.drawable.ic_space_home_no_notify_black);
            } else {
                mAllowNotifyIv.setImageResource(mData.isPushState() ? R.drawable.ic_space_home_allow_notify : R.drawable.ic_space_home_no_notify);
            }
        }
    }

    private void bindDisplayName() {
        mUserNameTv.setText(mData.getDisplayName());
    }

    /**
     * Members see the publish button and non-members the join button. Counts and the notify toggle
     * are refreshed here too, so callers only need this method after a join flip.
     */
    private void bindJoinState() {
        bindSomeCount();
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
     * Fills in the member, content and hit counts, each formatted by NumberUtils with "0" as the
     * fallback.
     */
    private void bindSomeCount() {
        mInfoTv.setText(String.format(getString(R.string.space_member_content_hit_count),
                NumberUtils.formatSpacePeopleCount(mData.getFansCount(), "0"),
                NumberUtils.formatSpacePeopleCount(mData.getContentCount(), "0"),
                NumberUtils.formatSpacePeopleCount(mData.getHits(), "0")));
    }

    /**
     * Reset to 0 by the animation-start callback set in initView.
     */
    private int onCompletedCount;

    /**
     * Joining finishes only after two events: the join button's animation ending and the join
     * response or its failure. The counter is reset to 0 when the animation starts. The
     * welcome flow runs on the second event if the station is now joined; otherwise the button is
     * restored then.
     */
    private void onJoinCompletedCountAdd() {
        onCompletedCount++;
        // The welcome dialog closes itself after 2 seconds through DismissWelcomeDialog; removing
        // the callback first keeps only one dismiss pending.
        if (mData.isSub() && onCompletedCount >= 2) {
            bindJoinState();
            mJoinBtn.completed();
            mWelcomeJoinDialog = new WelcomeJoinDialog(getContext(), mData.getFansCount());
            mWelcomeJoinDialog.show();
            // Closing the welcome dialog, by timeout or by the user, starts a RemindOpenPushJob,
            // and onResume forwards to that job.
            mWelcomeJoinDialog.setOnDismissListener(dialog -> {
                mRemindOpenPushJob = new RemindOpenPushJob(false);
                mRemindOpenPushJob.run();
            });
            mHandler.removeCallbacks(DismissWelcomeDialog);
            mHandler.postDelayed(DismissWelcomeDialog, 2000);
            LogsHelp.dispatchLog(getContext(), LogBuild.joinSpaceStation(mId));
            new EventMessage(EventActions.JOIN_SPACE_STATION, mData.getId()).post();
        } else if (!mData.isSub() && onCompletedCount >= 2) {
            bindJoinState();
            mJoinBtn.cancelLoadMode();
        }
    }

    /**
     * Posted with a 2 second delay after a join. It checks isShowing because the user may already
     * have closed the dialog.
     */
    Runnable DismissWelcomeDialog = new Runnable() {
        @Override
        public void run() {
            if (mWelcomeJoinDialog != null && mWelcomeJoinDialog.isShowing()) {
                mWelcomeJoinDialog.dismiss();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the push reminder job, if the welcome dialog has already created one.
        if (mRemindOpenPushJob != null) {
            mRemindOpenPushJob.onResume();
        }
    }

    /**
     * Looks up the views, wires click listeners to this activity, installs the app bar scroll
     * handling, and builds a placeholder tab bar. It reads no station data, so it can run before
     * any response.
     */
    private void initView() {
        king_iv = findViewById(R.id.king_iv);
        mCheckingTv = findViewById(R.id.checking_tv);
        mPublishBtn = findViewById(R.id.publish_acb);
        mPublishBtn.setOnClickListener(this);
        mJoinBtn = findViewById(R.id.join_btn);
        mJoinBtnLl = findViewById(R.id.join_btn_ll);
        mJoinBtn.setOnClickListener(this);
        // Resetting at animation start and incrementing at animation end gives the first of the
        // two join-completion events; a finishing activity skips the increment.
        mJoinBtn.setAnimCompletedCallback(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onCompletedCount = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) return;
                onJoinCompletedCountAdd();
            }
        });
        mCoverIv = findViewById(R.id.cover_iv);
        mInfoTv = findViewById(R.id.info_tv);
        mUserCapAvatar = findViewById(R.id.cap_avatar);
        mUserNameTv = findViewById(R.id.name_tv);
        mMasterLl = findViewById(R.id.create_user_ll);
        mMasterLl.setOnClickListener(this);
        mDescTv = findViewById(R.id.desc_tv);
        mMaxLineDescTv = findViewById(R.id.max_line_desc_tv);
        mSingleLineDescTv = findViewById(R.id.single_line_desc_tv);
        toolbarName = findViewById(R.id.toolbar_spac_name);
        mAppBarLayout = findViewById(R.id.appbar);

        // 设置CoordinatorLayout的Behavior，自定义控制AppBarLayout
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        layoutParams.setBehavior(new CustomBehavior(getContext(), null));

        // Fades the header content out and the toolbar title in as the header collapses. For
        // example, with a scroll range of 600 px and an offset of -300, alpha is 0.5 and alpha2 is
        // 1 - 0.575 = 0.425. The header content reaches zero alpha at about 87% of the range,
        // before the title is fully opaque.
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            int abs_offset = Math.abs(verticalOffset);
            float publishBtnHeight = getResources().getDimension(R.dimen.top_Layout_height);
            float publishBottom = publishBtnHeight * 1.5f;
            float alpha = (float) abs_offset / totalScrollRange;
            float alpha2 = 1.0f - alpha * 1.15f;
            top_collapsing_ll.setAlpha(alpha2);
            mMagicIndicatorGrayView.setAlpha(alpha2);
            toolbarName.setAlpha(alpha);

            // Closed means less than 1.5 top-layout heights of scroll remain. With a 48 px top
            // layout the threshold is 72 px, so with a range of 600 an offset of -530 (70 px left)
            // counts as closed. Icons are rebound only when the flag changes.
            boolean appBarLayoutClose = totalScrollRange - abs_offset <= publishBottom;
            if (mAppBarLayoutClose != appBarLayoutClose) {
                mAppBarLayoutClose = appBarLayoutClose;
                bindNotifyAllowStateView();
            }

            // EXPANDED and COLLAPSED need the exact ends of the range, and every offset in between
            // is IDLE.
            if (verticalOffset == 0) {
                this.mCurrentState = AppBarStateChangeListener.State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= mAppBarLayout.getTotalScrollRange()) {
                this.mCurrentState = AppBarStateChangeListener.State.COLLAPSED;
            } else {
                this.mCurrentState = AppBarStateChangeListener.State.IDLE;
            }
            switch (this.mCurrentState) {
                case IDLE:
                case EXPANDED:
                    break;
                case COLLAPSED:
                    break;
            }
        });
        mSpacNameTv = findViewById(R.id.spac_name_tv);
        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        mBackgroundCoverIv = findViewById(R.id.background_cover_iv);
        mBackgroundCoverIv2 = findViewById(R.id.background_cover_iv2);
        mMenuIv = findViewById(R.id.menu_iv);
        mMenuIv.setOnClickListener(this);
        mAllowNotifyIv = findViewById(R.id.allow_notify_iv);
        mAllowNotifyIv.setOnClickListener(this);
        mInviteV = findViewById(R.id.invite_ll2);
        mInviteV.setOnClickListener(this);
        // init mMagicIndicator and viewPager
        initTabView(true);
        mSpaceInfoLl = findViewById(R.id.space_info_ll);
        // After the first layout, sizes the background drag area to 135dp plus the info block's
        // height, then removes itself, so later changes in the info block's height are not
        // followed.
        mSpaceInfoLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int extra = mSpaceInfoLl.getHeight();
                int backgroundDragFlH = DisplayUtil.dip2px(getContext(), 135) + extra;
                mBackgroundDragFl.getLayoutParams().height = backgroundDragFlH;
                mSpaceInfoLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mBookCardLl = findViewById(R.id.book_card_ll);
        mReadCountTv = findViewById(R.id.read_count_tv);
        mBookCardRll = findViewById(R.id.book_card_parent);
        View book_flag_rl = findViewById(R.id.book_flag_rl);
        // The book flag and book card container are forced visible here, whatever the layout
        // declares.
        book_flag_rl.setVisibility(View.VISIBLE);

        // The holder binds the book card views under mBookCardRll; bindView fills it with the
        // station's book.
        mBookCardView = new BookCardViewHolder();
        mBookCardRll.setVisibility(View.VISIBLE);
        mBookCardView.initView(mBookCardRll);
        mBookCardPaddtop = findViewById(R.id.book_card_paddtop);
        mBookCardRll.setOnClickListener(this);

        mDescMoreLl = findViewById(R.id.desc_more_ll);
        mDescMoreLl.setOnClickListener(this);

        mBackgroundDragFl = findViewById(R.id.background_drag_fl);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        mMagicIndicatorGrayView = findViewById(R.id.magic_indicator_gray_view);

        mShowCardIv = findViewById(R.id.show_card_iv);
        mShowCardIv.setOnClickListener(this);

        toolbar_gray_view = findViewById(R.id.toolbar_gray_view);
        top_collapsing_ll = findViewById(R.id.top_collapsing_ll);

        // Dark default for the header gradient until bindView delivers the cover color.
        mBackgroundCoverIv2.applyColor(0, 0xFF181818);
    }

    /**
     * Last header color taken from the cover, or the dark fallback; it stays 0 until the first
     * color callback runs.
     */
    private int mAppbarBackground = 0;

    /**
     * Rebuilds the pager and tab bar from the current flags. Titles keep a fixed order: recommend
     * if mHasRecommendLabel, then new, then quality if mHasQualityLabel, so the new tab is index 1
     * with a recommend tab and 0 without. With gone true, as initView passes, every tab gets an
     * EmptyFragment placeholder. Otherwise each tab gets a SpaceContentListFragment whose first
     * argument 7, 1 or 8 is passed as it stands.
     */
    private void initTabView(boolean gone) {
        // Local copy of the field; the rest of the method reads this copy.
        boolean mHasRecommendLabel = this.mHasRecommendLabel;
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
        final ArrayList<Fragment> mFragments = new ArrayList<>(3);
        final ArrayList<String> tagNames = new ArrayList<>();
        if (mHasRecommendLabel) {
            tagNames.add(getString(R.string.word_recommend));
        }
        tagNames.add(getString(R.string.word_new));
        if (mHasQualityLabel) {
            tagNames.add(getString(R.string.word_quality));
        }

        if (gone) {
            for (int i = 0; i < tagNames.size(); i++) {
                mFragments.add(new EmptyFragment());
            }
        } else {
            if (mHasRecommendLabel) {
                mFragments.add(SpaceContentListFragment.newInstance(7, mId, null)
                        .setIContentClickEvent(this)
                        .setOnTabBarOffChange(BookSpaceStationHomeActivity.this));
            }
            mFragments.add(SpaceContentListFragment.newInstance(1, mId, null)
                    .setIContentClickEvent(this)
                    .setOnTabBarOffChange(BookSpaceStationHomeActivity.this));
            if (mHasQualityLabel) {
                mFragments.add(SpaceContentListFragment.newInstance(8, mId, null)
                        .setIContentClickEvent(this)
                        .setOnTabBarOffChange(BookSpaceStationHomeActivity.this));
            }

            // After publishing, the first build with data picks the start tab: an admin gets index
            // 0, the first tab, while others get the new tab (1 with a recommend tab, 0 without).
            // mData must be set whenever this path runs.
            if (mFromPublish) {
                mFromPublish = false;
                mTargetIndex = mData.isAdmin() ? 0 : mHasRecommendLabel ? 1 : 0;
            }
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments, tagNames);
        mViewPager.setAdapter(adapter);

        // A limit of 3 keeps every page of a three-tab bar alive once it is created.
        mViewPager.setOffscreenPageLimit(3);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                final SelectBoldTitleView boldTitleView = new SelectBoldTitleView(context);
                boldTitleView.setText(tagNames.get(index));
                boldTitleView.setNormalColor(0xFF6F6F6F);
                int width = DisplayUtil.dip2px(getContext(), 22);
                boldTitleView.setPadding(width, 0, width, DisplayUtil.dip2px(getContext(), 10));
                boldTitleView.setSelectedColor(0xFF000000);
                boldTitleView.setTextSize(16);
                // Tapping a title moves the pager, and ViewPagerHelper.bind below keeps the
                // indicator in step with it.
                boldTitleView.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(index);
                });
                return boldTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 32, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 10.0));
                indicator.setColors(getResources().getColor(R.color.color_2_0red));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

        // The pending target is applied only if it exists in the new tab set; an out-of-range
        // target stays pending for a later rebuild.
        if (mTargetIndex != -1 && mViewPager.getCurrentItem() != mTargetIndex && mTargetIndex < mFragments.size()) {
            mViewPager.setCurrentItem(mTargetIndex);
            mTargetIndex = -1;
        }
    }


    /**
     * Maps each response body, by action, to the object that onCache and handleMessage cast. The
     * three info actions yield a SpaceStationBean passed through SpaceStationHitCacheHelp.fitHit,
     * and a non-null bean records in BookSpaceStationDecision whether the station supports books.
     * Share and invite yield a ShareBean, and the remaining actions, joins included, return the
     * raw string.
     */
    @Override
    protected Object parseJson(int reqAction, String data) {
        if (reqAction == RequestAction.REQ_GET_SPACE_INFO || reqAction == RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH || reqAction == RequestAction.REQ_GET_UPDATE_SPACE_INFO) {
            SpaceStationBean bean = JSON.parseObject(data, SpaceStationBean.class);
            SpaceStationHitCacheHelp.get().fitHit(bean);
            if (bean != null) {
                BookSpaceStationDecision.confirmSupportBookSite(bean.getId(), bean.isSupportBook());
            }
            return bean;
        } else if (reqAction == RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO) {
            return JSON.parseObject(data, SpaceStationSettingBean.class);
        } else if (reqAction == REQ_ACTION_AUTO_JOIN) {
            return data;
        } else if (reqAction == RequestAction.REQ_DO_JOIN_SPACE_STATION) {
            return data;
        } else if (reqAction == RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO || reqAction == RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO) {
            return JSON.parseObject(data, ShareBean.class);
        }
        return data;
    }

    @Override
    protected boolean onCache(int reqAction, Object obj, String cacheContent) {
        // A cached info response is bound straight away. It returns true, meaning the cache is
        // handled, only when the tab flags are present and the tabs were built from them.
        // handleMessage checks this through isCacheHandled so it does not rebuild the tabs for
        // REQ_GET_SPACE_INFO.
        if (reqAction == RequestAction.REQ_GET_SPACE_INFO) {
            mData = (SpaceStationBean) obj;
            if (mData != null) {
                bindView();
                if (mData.hasSetRecommendEssenceTag) {
                    this.mHasQualityLabel = mData.isShowEssenceTag();
                    this.mHasRecommendLabel = mData.isShowRecommendTag();
                    initTabView(false);
                    onCompleted(reqAction);
                    return true;
                }
            }
        } else if (reqAction == RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO) {
            ShareBean bean = (ShareBean) obj;
            invite(bean);
            onCompleted(reqAction);
            return true;
        } else if (reqAction == RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO) {
            ShareBean bean = (ShareBean) obj;
            share(bean);
            onCompleted(reqAction);
            return true;
        }
        return false;
    }

    /**
     * Sends a station that does not support books to SpaceStationHomeActivity and finishes this
     * one, returning true so the caller stops. It reads the id from mData, which the only caller
     * has just set to w.
     */
    private boolean reverseNormalPage(SpaceStationBean w) {
        if (w != null && !w.isSupportBook()) {
            SpaceStationHomeActivity.toNative(getContext(), mData.getId(), mData.isSupportBook());
            finish();
            return true;
        }
        return false;
    }

    /**
     * Applies each successful response to mData and the views, keyed by request action. Join,
     * leave and push changes flip local state instead of reloading the whole station.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_SPACE_INFO:
                mData = (SpaceStationBean) msg.obj;
                // The redirect check comes before binding, so a non-book station is never drawn
                // here.
                if (reverseNormalPage(mData)) {
                    return;
                }
                if (this.mData != null) {
                    bindView();
                    // Skipped if onCache already built tabs from cached flags. Otherwise the tabs
                    // come from the data's flags or, when the data has none, from the probe chain:
                    // the recommend check runs first, onCompleted starts the quality check, and
                    // the quality response, empty result or failure builds the tabs.
                    if (!super.isCacheHandled(msg.what, true)) {
                        if (mData.hasSetRecommendEssenceTag) {
                            this.mHasQualityLabel = mData.isShowEssenceTag();
                            this.mHasRecommendLabel = mData.isShowRecommendTag();
                            initTabView(false);
                        } else {
                            loadData(REQ_ACTION_CHECK_HAS_RECOMMEND);
                        }
                    }
                    // Runs after each successful info response, but mIsTargetIsJoin only has
                    // effect on the first one.
                    attemptAutoJoin();
                } else {
                    // A null bean is reported through onFailure as a client error with code -1.
                    onFailure(msg.what, "-1", ResponeErrorCode.getClientError());
                }
                break;
            case RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH:
            // These reloads, after deletions, leave events and member removal, only rebind the
            // header; the tab set stays as built.
            case RequestAction.REQ_GET_UPDATE_SPACE_INFO:
                mData = (SpaceStationBean) msg.obj;
                if (mData != null) {
                    bindView();
                }
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO:
                // A result already handled from cache is not acted on again. Otherwise the manage
                // screen opens with the settings bean and 544 as passed.
                if (super.isCacheHandled(msg.what, true)) {
                    return;
                }
                this.mSettingBean = (SpaceStationSettingBean) msg.obj;
                if (mSettingBean != null)
                    SpaceManageActivity.toNative(getContext(), mSettingBean, 544);
                break;
            // Result of the quiet join from the book card. No button animation is involved, so the
            // state is flipped and rebound here and the join event is posted directly. The
            // follow-up fetch bypasses the cache and only copies the push state into mData.
            case REQ_ACTION_AUTO_JOIN:
                mData.reverseJoin();
                bindJoinState();
                LogsHelp.dispatchLog(getContext(), LogBuild.joinSpaceStation(mId));
                new EventMessage(EventActions.JOIN_SPACE_STATION, mData.getId()).post();
                // 加入后重新获取推送状态
                HttpReq.loadData(RequestManage.newGetSpaceInfoReq(getContext(), mId)
                        .enableCache(false).setTag(TAG), SpaceStationBean.class, (isOk, data, msg1) -> {
                    if (data != null) {
                        mData.setPushState(data.isPushState());
                        bindNotifyAllowStateView();
                    }
                });
                break;
            // Button join: this is one of the two events onJoinCompletedCountAdd waits for, and
            // the welcome flow, logging and event post happen there.
            case RequestAction.REQ_DO_JOIN_SPACE_STATION:
                mData.reverseJoin();
                onJoinCompletedCountAdd();
                // 加入后重新获取推送状态
                HttpReq.loadData(RequestManage.newGetSpaceInfoReq(getContext(), mId)
                        .enableCache(false).setTag(TAG), SpaceStationBean.class, (isOk, data, msg1) -> {
                    if (data != null) {
                        mData.setPushState(data.isPushState());
                        bindNotifyAllowStateView();
                    }
                });
                break;
            // Leaving flips isSub, rebinds, logs and posts LEAVE_SPACE_STATION. If that event
            // reaches this activity, isSub is already false, so onMessageEvent only runs a quiet
            // reload.
            case RequestAction.REQ_DO_LEAVE_SPACE_STATION:
                ToastUtil.refreshToast(getString(R.string.tip_already_leave) + mData.getName());
                mData.reverseJoin();
                bindJoinState();
                LogsHelp.dispatchLog(getContext(), LogBuild.levelSpaceStation(mId));
                new EventMessage(EventActions.LEAVE_SPACE_STATION, mData.getId()).post();
                break;
            case REQ_ACTION_CHECK_HAS_RECOMMEND:
                // The recommend tab has content. Tabs are not built yet because onCompleted moves
                // on to the quality check.
                this.mHasRecommendLabel = true;
                break;
            case REQ_ACTION_CHECK_HAS_QUALITY:
                // Last step of the probe: the quality result completes the flags, and the tabs are
                // built.
                this.mHasQualityLabel = true;
                initTabView(false);
                break;
            case RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO:
                // The server accepted a request carrying the opposite state, so the local flag
                // flips to match.
                mData.setPushState(!mData.isPushState());
                bindNotifyAllowView();
                ToastUtil.refreshToast(mData.isPushState() ? R.string.space_open_notify : R.string.space_close_notify);
                break;
            // The server allows publishing; the result comes back to onActivityResult as
            // REQ_PUBLISH_SHOW.
            case RequestAction.REQ_DO_CHECK_CAN_PUBLISH:
                PublishShowActivity.toNative(this, this.mData, REQ_PUBLISH_SHOW);
                break;
            case RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO:
                // Runs only if onCache has not already used a cached result for this action.
                if (!super.isCacheHandled(msg.what, true)) {
                    invite((ShareBean) msg.obj);
                }
                break;
            case RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO:
                if (!super.isCacheHandled(msg.what, true)) {
                    share((ShareBean) msg.obj);
                }
                break;
        }
    }

    /**
     * Starts a join with the button animation when the intent asked for one and the user is not a
     * member yet. The flag is cleared even for an existing member, but not when mData is null, so
     * the request stays pending after a null response.
     */
    private synchronized void attemptAutoJoin() {
        if (this.mIsTargetIsJoin) {
            if (this.mData == null) {
                return;
            }
            if (!this.mData.isSub()) {
                joinTheSpaceStation(true);
            }
        }
        this.mIsTargetIsJoin = false;
    }

    @Override
    protected void onCompleted(int reqAction) {
        if (reqAction == REQ_ACTION_CHECK_HAS_RECOMMEND) {
            loadData(REQ_ACTION_CHECK_HAS_QUALITY);
            return;
        }
        super.onCompleted(reqAction);
    }

    @Override
    protected void onNotifyToast(int reqAction, String message) {
        if (reqAction == REQ_ACTION_CHECK_HAS_RECOMMEND || reqAction == REQ_ACTION_CHECK_HAS_QUALITY) {
            return;
        }
        super.onNotifyToast(reqAction, message);
    }


    @Override
    protected void onEmpty(int reqAction) {
        if (reqAction == REQ_ACTION_CHECK_HAS_RECOMMEND) {
            this.mHasRecommendLabel = false;
        } else if (reqAction == REQ_ACTION_CHECK_HAS_QUALITY) {
            this.mHasQualityLabel = false;
            initTabView(false);
        }
        super.onEmpty(reqAction);
    }

    @Override
    protected void onFailure(int reqAction, String code, String message) {
        super.onFailure(reqAction, code, message);
        if (reqAction == RequestAction.REQ_DO_JOIN_SPACE_STATION) {
            onJoinCompletedCountAdd();
        } else if (reqAction == REQ_ACTION_CHECK_HAS_QUALITY) {
            initTabView(false);
        }
    }

    /**
     * Starts the screen with only the station id, so fromPublish and targetIsJoin default to
     * false.
     */
    public static void toNative(Context context, String id) {
        ActivityUtils.startActivity(context, BookSpaceStationHomeActivity.class, "id", id);
    }

    /**
     * Asks the server whether publishing is allowed; on success handleMessage opens
     * PublishShowActivity.
     */
    private void checkCanPublishShow() {
        doHttpRequest(RequestManage.newCheckCanPublishReq(this, mId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI receives every result, whatever the code, so share flows can return to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_PUBLISH_SHOW:
                    if (this.mData == null) {
                        return;
                    }
                    // The new post is counted locally without a reload.
                    mData.setContentCount(mData.getContentCount() + 1);
                    bindSomeCount();
                    // An admin's post on a station without a recommend tab adds that tab and
                    // rebuilds the bar.
                    if (!mHasRecommendLabel && mData.isAdmin()) {
                        mHasRecommendLabel = true;
                        initTabView(false);
                    } else {
                        // Otherwise the pager moves to the tab holding new posts. With three tabs
                        // (0 recommend, 1 new, 2 quality), an admin on quality or a non-admin on
                        // any tab but new moves to 1. With new and quality only, any tab but 0
                        // moves to 0. With recommend and new, only a non-admin on 0 moves to 1,
                        // and with a single tab nothing moves.
                        int current = mViewPager.getCurrentItem();
                        boolean will = false;
                        int targetPosition = 0;
                        if (mHasQualityLabel) {
                            if (mHasRecommendLabel) {
                                if (mData.isAdmin() && current == 2 || !mData.isAdmin() && current != 1) {
                                    will = true;
                                    targetPosition = 1;
                                }
                            } else {
                                if (current != 0) {
                                    will = true;
                                    targetPosition = 0;
                                }
                            }
                            if (will) {
                                mViewPager.setCurrentItem(targetPosition);
                            }
                        } else {
                            if (mHasRecommendLabel) {
                                if (!mData.isAdmin() && current == 0) {
                                    will = true;
                                    targetPosition = 1;
                                }
                            } else {
                                targetPosition = -1;
                            }
                            if (will) {
                                mViewPager.setCurrentItem(targetPosition);
                            }
                        }
                    }
                    break;
                case REQ_TO_SETTING:
                    // A returned count of 0 is treated as no count, and the current count is kept.
                    int count = SpaceSettingActivity.getSpaceStationContentCount(data);
                    boolean push = SpaceSettingActivity.getSpaceStationPushState(data);
                    if (push != mData.isPushState()) {
                        mData.setPushState(push);
                        bindNotifyAllowView();
                    }
                    if (count != 0) {
                        mData.setContentCount(count);
                        bindSomeCount();
                    }
                    break;
                case REQ_TO_READ_BOOK:
                    // The collected flag returned by the reader is stored on the station's book
                    // bean.
                    boolean push1 = ReadActivity.isPushMyShel(data);
                    CollBookBean bean = mData.getTmBook();
                    bean.setCollected(push1);
                    break;
            }
        }
    }

    /**
     * Handles clicks for the views that initView registers with this activity, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.allow_notify_iv:
                if (mData == null || !Utils.isLogin(getContext())) {
                    return;
                }
                // Turning notifications off asks for confirmation first, while turning them on
                // does not. The dialog title cuts the station name to 18 characters with an
                // ellipsis.
                if (mData.isPushState()) {
                    String content = String.format(getString(R.string.space_close_push_confirm_tip), ViewUtils.cutMaxString(mData.getName(), 18, "…"));
                    // This local list shadows the mData field inside the block and holds the
                    // single confirm option.
                    ArrayList<Integer> mData = new ArrayList<>();
                    mData.add(R.string.confirm);
                    BottomSelectDialogV3<Integer> dialogV2 = new BottomSelectDialogV3<>(getContext(), new ConfirmCloseNotifyAdapter(getContext(), mData),
                            BottomSelectDialogV3.Config.get().setTitle(content).setItemsTopBottom(0, 20));
                    // The dialog closes first, and only the confirm item sends the request.
                    dialogV2.setOnItemClick((o, data) -> {
                        data.dismiss();
                        switch (o) {
                            case R.string.confirm:
                                doChangePushState();
                                break;
                        }
                    });
                    dialogV2.show();
                } else {
                    doChangePushState();
                }
                break;
            case R.id.join_btn:
                joinTheSpaceStation(true);
                break;
            case R.id.publish_acb:
                if (mData != null) {
                    if (mData.isSub()) {
                        checkCanPublishShow();
                    } else {
                        ToastUtil.refreshToast(R.string.tip_not_is_member_not_support);
                    }
                }
                break;
            case R.id.create_user_ll:
                if (mData != null) {
                    PersonHomeActivity.toNative(getContext(), this.mData.getUid(), this.mData.getId());
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.menu_iv:
                showMenuDialog();
                break;
            case R.id.book_card_parent:
                // Opening the book needs login. The reader reports back as REQ_TO_READ_BOOK, and
                // when isFocus is false the user also joins quietly through the
                // REQ_ACTION_AUTO_JOIN path instead of the join button.
                if (Utils.needLoginAlter(getContext())) {
                    return;
                }
                if (mData == null) {
                    return;
                }
                CollBookBean bean = mData.getTmBook();
                ReadActivity.startActivity(getContext(), bean, REQ_TO_READ_BOOK);
                if (!mData.isFocus()) {
                    joinTheSpaceStation(false);
                }

                break;
            case R.id.desc_more_ll:
                mHideDesc = !mHideDesc;
                animTo(true);
                break;
            case R.id.invite_ll2:
                // Invites are refused with a toast while the station is under review or has failed
                // review.
                if (checkIsChecking()) return;
                getInviteContent(RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO);
                break;
            case R.id.show_card_iv:
                // Ignored while the card animation runs, so the arrow rotation and the card height
                // stay in step.
                if (mBookCardAnim) return;
                curBookCardVisible = !curBookCardVisible;
                float rotation = mShowCardIv.getRotation();
                AnimationsUtil.rotate(mShowCardIv, 200, null,
                        rotation, curBookCardVisible ? 180 : 0);
                // The card's full height is found once and cached: its current height, else a
                // measured height, else 151dp. Later toggles reuse this value even if the card's
                // content changes.
                if (mBookCardLlHeight == 0) {
                    mBookCardLlHeight = mBookCardLl.getHeight();
                    if (mBookCardLlHeight == 0) {
                        mBookCardLlHeight = ViewUtils.measureView(mBookCardLl)[1];
                        if (mBookCardLlHeight == 0) {
                            mBookCardLlHeight = DisplayUtil.dip2px(getContext(), 151);
                        }
                    }
                }
                ValueAnimator animator;
                if (curBookCardVisible) {
                    animator = ObjectAnimator.ofFloat(0, mBookCardLlHeight);
                } else {
                    animator = ObjectAnimator.ofFloat(mBookCardLlHeight, 0);
                }
                animator.setDuration(300);
                animator.setRepeatCount(0);
                // Each frame sets the card's layout height, from 0 up to the cached height when
                // showing and back down when hiding.
                animator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    mBookCardLl.getLayoutParams().height = (int) value;
                    mBookCardLl.setLayoutParams(mBookCardLl.getLayoutParams());
                });

                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mBookCardAnim = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mBookCardAnim = true;
                    }
                });
                animator.start();
                break;
        }
    }

    // 卡片展开/收起动画是否进行中
    private boolean mBookCardAnim = false;
    // 是否显示才看过的书提示卡片
    boolean curBookCardVisible = true;
    // 需要显示的时候，才计算高度
    int mBookCardLlHeight = 0;

    /**
     * The request carries the opposite of the current push state, and the flag flips when
     * handleMessage gets the reply.
     */
    private void doChangePushState() {
        loadData(RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO);
    }

    /**
     * Offers share and info to everyone and manage only to members. Items are identified by their
     * string resource ids.
     */
    private void showMenuDialog() {
        if (mData == null) {
            return;
        }
        ArrayList<Integer> e = new ArrayList<>();
        e.add(R.string.word_share);
        e.add(R.string.space_station_info);
        if (mData.isSub()) {
            e.add(R.string.space_station_manage);
        }
        BottomSelectDialogV2 dialogV2 = BottomSelectDialogV2.newInstance(getContext(), true, e);
        dialogV2.setOnDialogItemClick((dialog, index, id) -> {
            dialog.dismiss();
            switch (id) {
                case R.string.space_station_info:
                    CreateSpaceActivity.toNative4View(getContext(), mData);
                    break;
                case R.string.space_station_manage:
                    SpaceSettingActivity.toNative(getContext(), mData, REQ_TO_SETTING);
                    break;
                case R.string.word_share:
                    // Sharing is refused, as invites are, while the station is under review or has
                    // failed review; return exits only the lambda.
                    if (checkIsChecking()) return;
                    getInviteContent(RequestAction.REQ_GET_SPACE_STATION_SHARE_INFO);
                    break;
            }
        }).show();
    }

    /**
     * Returns true when a share or invite must not go ahead: no data yet, or a station under
     * review or one that failed review, the last two with a toast.
     */
    private boolean checkIsChecking() {
        if (mData == null) {
            return true;
        }
        String checkInfo = null;
        if (mData.isChecking()) {
            checkInfo = getString(R.string.space_check_tip);
        } else if (mData.isCheckFailed()) {
            checkInfo = getString(R.string.space_the_station_cannot_share);
        }
        if (checkInfo != null) {
            ToastUtil.refreshToast(checkInfo);
            return true;
        }
        return false;
    }

    /**
     * Created once for the station and reused for both invites and shares.
     */
    private RequestBean mShareReq;

    private void getInviteContent(int reqAction) {
        // REQ_GET_SPACE_STATION_INVITE_INFO is an invite and REQ_GET_SPACE_STATION_SHARE_INFO a
        // plain share. The reused request has its scene overwritten on every call.
        String scene = reqAction == RequestAction.REQ_GET_SPACE_STATION_INVITE_INFO ? "spaceInvite" : "space";
        if (mShareReq == null) {
            mShareReq = RequestManage.newGenShareActionReq(getContext(), mId, scene, "tm");
        }
        doHttpRequest(mShareReq.addParams("scene", scene).setAction(reqAction));
    }

    /**
     * Shows a progress dialog while ShareSpaceStationView renders a card from the invite URL and
     * the station. On success the view is drawn to a bitmap at screen width and its measured
     * height and shared through ShareUtils.shareV2, which logs the chosen way when sharing starts.
     * On failure the message is shown as a toast.
     */
    private void invite(ShareBean bean) {
        showDialog();
        new ShareSpaceStationView().initView(getContext(), bean.getUrl(), mData,
                (isOk, view, msg) -> {
                    dismissDialog();
                    if (isOk) {
                        ShareUtils.shareV2(getActivity(), bean, BitmapUtils.getViewBitmap(view, DisplayUtil.getScreenWidth(getContext()),
                                ViewUtils.measureView(view)[1]), new ShareResponse2() {
                            @Override
                            public void onStart(int way) {
                                LogsHelp.dispatchLog(getContext(), LogBuild.dodoSpaceInvite(mId, way));
                            }
                        });
                    } else {
                        ToastUtil.refreshToast(msg);
                    }
                });
    }

    /**
     * Lets the user pick a platform from the standard share menu, logs the choice, and shares the
     * bean's action built for that platform.
     */
    private void share(ShareBean bean) {
        ShareUtils.openSharePlat(getContext(), ShareMenuBean.genShareMenu(), null, way -> {
            LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceShare(mId, way));
            ShareUtils.share(getActivity(), way, bean.toShareAction(getActivity(), way), new OnShareRespAdapter(getString(R.string.word_share)));
        });
    }

    /**
     * Requires login first. In load mode the join button animates, and the request keeps its
     * default action with no loading indicator. Otherwise the request is tagged
     * REQ_ACTION_AUTO_JOIN and shows the loading indicator.
     */
    private void joinTheSpaceStation(boolean mIsLoadMode) {
        if (Utils.needLoginAlter(this)) {
            return;
        }
        if (mIsLoadMode) {
            mJoinBtn.start();
            doHttpRequest(RequestManage.newJoinSpaceStationReq(getContext(), mId).setShowLoading(false));
        } else {
            doHttpRequest(RequestManage.newJoinSpaceStationReq(getContext(), mId)
                    .setAction(REQ_ACTION_AUTO_JOIN)
                    .setShowLoading(true));
        }
    }

    @Override
    public boolean onCanPullRefresh() {
        // Pull-to-refresh is allowed only while the header is fully expanded.
        return mCurrentState == AppBarStateChangeListener.State.EXPANDED;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Runs on the main thread. Invalid events are dropped, and most cases compare the event's
        // station id with mId before changing anything.
        if (event == null || !event.isValidity()) {
            return;
        }
        switch (event.action) {
            case EventActions.DEL_CONTENT:
                // Deleted content changes the counts, so the station info is reloaded with a
                // loading indicator.
                loadData(RequestAction.REQ_DO_DELETE_SPACE_CONTENT_4_REFRESH);
                break;

            case EventActions.JOIN_SPACE_STATION:
                // Applies only while not yet joined. The JOIN_SPACE_STATION that this activity posts after its
                // own join arrives when isSub is already true, so it is ignored.
                if (mData != null && mId.equals(event.obj) && !mData.isSub()) {
                    mData.reverseJoin();
                    bindJoinState();
                }
                break;
            case EventActions.UPDATE_SPACE_CARD_NICK_NAME:
                // The payload is the station id followed by the new nickname; the name changes
                // only when the creator is the current user.
                String[] ret = (String[]) event.obj;
                if (ret != null && ret.length == 2 && mId.equals(ret[0])) {
                    if (UserUtils.isSelf(getContext(), mData.getUid())) {
                        mData.setNickName(ret[1]);
                        bindDisplayName();
                    }
                }
                break;
            case EventActions.UPDATE_SPACE_STATION_INFO:
                // bindView after syncUpdate adds no hit, because mFirstInit is already false.
                SpaceStationBean data = (SpaceStationBean) event.obj;
                if (mData != null && data != null && mId.equals(data.getId())) {
                    mData.syncUpdate(data);
                    bindView();
                }
                break;
            case EventActions.LEAVE_SPACE_STATION:
                if (mData != null && mId.equals(event.obj)) {
                    if (mData.isSub()) {
                        mData.reverseJoin();
                        bindJoinState();
                    }
                    loadData(RequestAction.REQ_GET_UPDATE_SPACE_INFO);
                }
                break;
            case EventActions.DELETE_MEMBER:
                // The fan count drops at once for display, then a quiet reload brings back the
                // server's value.
                if (mData != null && mId.equals(event.obj)) {
                    int count = mData.getFansCount();
                    mData.setFansCount(count - 1);
                    bindSomeCount();
                    loadData(RequestAction.REQ_GET_UPDATE_SPACE_INFO);
                }
                break;
            case EventActions.SPACE_CONTENT_QUALITY:
                // A second element of "1" marks content as quality. The quality tab is last: index
                // 2 with a recommend tab, 1 without. If it is missing it is added and targeted
                // through mTargetIndex; otherwise the pager moves to it.
                String[] strings = (String[]) event.obj;
                if (strings != null && strings.length == 2) {
                    if ("1".equals(strings[1])) {
                        if (!mHasQualityLabel) {
                            mHasQualityLabel = true;
                            mTargetIndex = mHasRecommendLabel ? 2 : 1;
                            initTabView(false);
                        } else {
                            mViewPager.setCurrentItem(mHasRecommendLabel ? 2 : 1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first, and a true result means it consumed the
        // press.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The pending dismiss callback is removed and the dialog closed before the base teardown,
        // so neither outlives the activity.
        mHandler.removeCallbacks(DismissWelcomeDialog);
        if (mWelcomeJoinDialog != null && mWelcomeJoinDialog.isShowing()) {
            mWelcomeJoinDialog.dismiss();
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
        dismissRemindSetPushWindow();
    }

    /**
     * Clears the field only when the popup was showing. A popup that has already closed keeps its
     * reference, which also stops bindNotifyAllowView from creating another.
     */
    private void dismissRemindSetPushWindow() {
        if (mRemindSetPushWindow != null && mRemindSetPushWindow.isShowing()) {
            mRemindSetPushWindow.dismiss();
            mRemindSetPushWindow = null;
        }
    }

    @Override
    public void onContentClick(SpaceContentBean mData) {
        // The parameter shadows the field, so the body uses this.mData. One second after a content
        // item is opened, the station's hit count goes up by one locally, is stored, and the
        // counts are redrawn.
        mHandler.postDelayed(() -> {
            this.mData.addHit();
            SpaceStationHitCacheHelp.get().save(this.mData.getId(), this.mData.getHits());
            bindSomeCount();
        }, 1000);
    }

    /**
     * Suffix appended to the description. bindDescWithMore puts a click span on its four
     * characters and an image span on the last two, so its length must stay four.
     */
    public static final String TOGGLE_ON_ADD = "收起[]";

    @Override
    public void onLoginChange(Intent intent) {
        // A login or logout restarts with a full info load, so the join state and the notify
        // toggle match the new user.
        loadData(RequestAction.REQ_GET_SPACE_INFO);
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }
}
