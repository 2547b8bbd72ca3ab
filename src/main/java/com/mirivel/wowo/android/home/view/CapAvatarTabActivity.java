/*
 * Shows the user's avatar with a decorative cap, lets the user preview caps from one or two tabbed
 * lists, and applies, claims or removes a cap through server requests. onCreate first draws the
 * locally stored cap and builds placeholder tabs, then asks for the cap home data. handleMessage
 * routes each response by its action code, rebuilding the tabs when cap ownership changes and
 * redrawing the preview. Tapping a list item stores the choice in mCurrentSelect and sets up the
 * action button, whose click then binds, unbinds, claims through the presenter or opens an
 * activity page. mMineCap holds the applied cap and is written back to user storage after each
 * successful bind, and a background task uploads a newly picked avatar photo.
 */
package com.mirivel.wowo.android.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.OnResumePauseChangeAdapter;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.home.bean.CapAvatarHomeBean;
import com.mirivel.wowo.android.home.fragment.CapAvatarFragment;
import com.mirivel.wowo.android.home.presenter.CapMgrContract;
import com.mirivel.wowo.android.home.presenter.CapMgrPresenter;
import com.mirivel.wowo.android.ireader.ui.base.BaseNetMVPActivity;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.SharePreferenceUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.EmptyFragment;
import com.mirivel.wowo.view.base.ViewPagerAdapter;
import com.mirivel.wowo.view.base.WeakAsyncTask;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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

/**
 * Acts as the presenter's view through the onGetWithBindFree callbacks, as the list fragments'
 * item-click target, and as the click listener for the action button and the edit-avatar text.
 */
public class CapAvatarTabActivity extends BaseNetMVPActivity<CapMgrContract.Presenter>
        implements CapMgrContract.View, CapAvatarFragment.OnCapItemClickEvent, View.OnClickListener {

    /**
     * Action codes are passed to setAction on each request and come back as msg.what in
     * handleMessage and as the action in onCache, parseJson and onNotifyToast, so they must stay
     * distinct.
     */
    private static final int REQ_ACTION_LOAD_MAIN = 4001;
    private static final int REQ_ACTION_BIND_CAP = 4002;
    private static final int REQ_ACTION_GET_BIND_CAP = 4003;
    private static final int REQ_ACTION_UN_BIND_CAP = 4004;
    private static final int REQ_ACTION_REFRESH_MAIN = 4005;
    /**
     * Last parsed home response. It stays null until the first LOAD_MAIN result arrives, and
     * onCache checks that null to accept cached data only for that first load.
     */
    private CapAvatarHomeBean mData;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private RadiusTextView mSetBtn;
    private CapAvatarView mCapAvatar;
    /**
     * Cap currently applied to the user. bindView replaces null with the default cap, so it is
     * non-null once onCreate has run.
     */
    private AvatarCapBean mMineCap;
    /**
     * Cap last previewed from a list. While it is null, a tap on the action button does nothing.
     */
    private AvatarCapBean mCurrentSelect;
    private ImageView mBgIv;
    private LinearLayout mCapInfoLl;
    private TextView mCapNameTv;
    private TextView mValidDateTv;
    private TextView mGetWayTv;
    private TextView mCapTipTv;
    private String targetId;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Casts the context to Activity, so the caller must pass an Activity. Returns without starting
     * the screen when needLoginAlter reports true.
     */
    public static void toNative(Context context, String targetId) {
        if (Utils.needLoginAlter((Activity) context)) {
            return;
        }
        ActivityUtils.startActivity(context, CapAvatarTabActivity.class, "targetId", targetId);
    }

    // True on first check and for one week after it
    public static boolean canShowNewFun(Context context) {
        SharedPreferences preferences = SharePreferenceUtil.getUseGuidePreferences(context);
        long timeLong = preferences.getLong("cap_avatar", 0);
        boolean showFuc;
        // On the first call the stored value is 0, so the current time is saved and the method
        // returns true. Later calls compare against that saved time.
        if (timeLong == 0) {
            preferences.edit().putLong("cap_avatar", System.currentTimeMillis()).apply();
        }
        // The week is 604,800,000 ms, which fits in an int before it is added to the long
        // timestamp. For example, saved at T, a call at T+3 days returns true and a call at T+8
        // days returns false.
        showFuc = timeLong == 0 || System.currentTimeMillis() < timeLong + 7 * 24 * 60 * 60 * 1000;
        return showFuc;
    }

    @Override
    protected CapMgrContract.Presenter bindPresenter() {
        return new CapMgrPresenter();
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cap_avatar_tab);
        adjustTopLayoutParams(findViewById(R.id.top_bar_fl));
        initView();
        targetId = getIntentStringValue("targetId");
        // Starts with two placeholder EmptyFragments. The first LOAD_MAIN result replaces them,
        // because mData is still null and changeTab is therefore true.
        initTab(true, true);
        // Draws the locally saved cap right away, with no tip, so the preview is filled while the
        // request runs.
        bindView(UserUtils.genSelfInfo(getContext()).getAvatarCap(), null);
        loadData(REQ_ACTION_LOAD_MAIN);
    }

    @Override
    protected void loadData(int action) {
        loadData(action, null);
    }

    /**
     * pendantId is used only by the bind, unbind and get-bind actions. The load and refresh
     * actions ignore it.
     */
    protected void loadData(int action, String pendantId) {
        switch (action) {
            case REQ_ACTION_BIND_CAP:
            case REQ_ACTION_UN_BIND_CAP: {
                // A single RequestBean is reused for both bind and unbind. It is built once with
                // the first pendantId, and each later call overwrites pendantId and type ("0"
                // bind, "1" unbind) and sets the action again, so the response reports the current
                // action.
                if (mBindCapReq == null) {
                    mBindCapReq = RequestManage.newDoBindCapReq(getContext(), pendantId, true)
                            .setAction(action);
                }
                mBindCapReq.addParams("pendantId", pendantId).addParams("type", action == REQ_ACTION_BIND_CAP ? "0" : "1").setAction(action);
                doHttpRequest(mBindCapReq);
                break;
            }
            case REQ_ACTION_GET_BIND_CAP: {
                doHttpRequest(RequestManage.newGetFreeCap(getContext(), pendantId).setAction(action));
                break;
            }
            case REQ_ACTION_LOAD_MAIN: {
                doHttpRequest(RequestManage.newGetMyCapInfoReq(getContext())
                        .setAction(action));
                break;
            }
            case REQ_ACTION_REFRESH_MAIN: {
                // Same endpoint as LOAD_MAIN but with caching off, so the returned tip is current.
                // onNotifyToast keeps this request silent.
                doHttpRequest(RequestManage.newGetMyCapInfoReq(getContext())
                        .enableCache(false)
                        .setAction(action));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The order matters here. bindCapBaseInfo may show the info panel, and a non-empty tip then
     * hides the panel and the button through setTip.
     */
    private void bindView(AvatarCapBean bean, String tip) {
        mMineCap = bean;
        if (mMineCap == null) {
            mMineCap = AvatarCapBean.genNormal();
        }
        bindCapBaseInfo(mMineCap);
        if (!TextUtil.isEmpty(tip)) {
            setTip(tip);
        }
        mCapAvatar.bindView(Glide.with(this), mMineCap);
        ImageLoaderUtil.displayFaceImage(Glide.with(this), UserUtils.getUserAvatar(getContext()),
                mCapAvatar.mAvatarIv, UserUtils.getUserSex(getContext()));
    }

    /**
     * The tip takes the place of both the info panel and the action button.
     */
    private void setTip(String tip) {
        ViewUtils.setViewVisible(mCapTipTv, View.VISIBLE);
        mCapTipTv.setText(tip);
        ViewUtils.setViewVisible(mSetBtn, View.GONE);
        ViewUtils.setViewVisible(mCapInfoLl, View.GONE);
    }

    /**
     * Chooses the button label and whether the button is active. For an owned cap: the default cap
     * offers a reset; the cap already applied shows as in use; a cap for which canUsing is true
     * can be applied; otherwise the label is expired or unusable. For a cap not owned, the checks
     * are the same except that isUpYouth replaces canUsing, and then the activity start and end
     * times decide.
     */
    private void preCapAvatar(AvatarCapBean capBean) {
        ViewUtils.setViewVisible(mCapTipTv, View.GONE);
        mCurrentSelect = capBean;
        mCapAvatar.bindView(Glide.with(this), capBean);
        bindCapBaseInfo(capBean);
        String btnText;
        boolean active = false;
        ViewUtils.setViewVisible(mSetBtn, View.VISIBLE);
        if (capBean.isHave()) {
            if (capBean.isNormal()) {
                btnText = getString(R.string.cap_reset_default_cap);
                active = true;
            } else {
                // The default cap is handled above, so only non-default ids reach this test. It is
                // null-safe on the applied cap's id.
                if(mMineCap.getId() != null && mMineCap.getId().equals(capBean.getId())){
                    btnText = getString(R.string.cap_already_use);
                }else if (capBean.canUsing()) {
                    btnText = getString(R.string.cap_use_the_cap);
                    active = true;
                } else {
                    // The expired label appears only for useType 0 past its end. For example,
                    // useType 0, useEndTime 5000 and a current time of 6000 gives the out-of-time
                    // text, while any other useType gives the general unusable text.
                    if (capBean.getUseType() == 0 && System.currentTimeMillis() >= capBean.getUseEndTime()) {
                        btnText = getString(R.string.cap_can_no_use_outtime);
                    } else {
                        btnText = getString(R.string.cap_can_not_use);
                    }
                }
            }
        } else {
            if (capBean.isNormal()) {
                btnText = getString(R.string.cap_reset_default_cap);
                active = true;
            } else {
                if(mMineCap.getId() != null && mMineCap.getId().equals(capBean.getId())){
                    btnText = getString(R.string.cap_already_use);
                }else if (capBean.isUpYouth()) {
                    btnText = getString(R.string.cap_use_the_cap);
                    active = true;
                } else {
                    // The end time is checked before the start time, so when both would match, the
                    // ended label wins. With start 1000, end 2000 and now 1500, the button is
                    // active.
                    if (System.currentTimeMillis() >= capBean.getActivityEndTime()) {
                        btnText = getString(R.string.cap_can_not_get_activity_end);
                    } else if (System.currentTimeMillis() <= capBean.getActivityStartTime()) {
                        btnText = getString(R.string.cap_can_not_use_un_start);
                    } else {
                        btnText = getString(R.string.cap_use_the_cap);
                        active = true;
                    }
                }
            }
        }
        mSetBtn.setText(btnText);
        if (active) {
            mSetBtn.getDelegate().setBackgroundColor(0xffffe102);
            mSetBtn.setTextColor(0xff000000);
        } else {
            mSetBtn.getDelegate().setBackgroundColor(0xfff2f2f2);
            mSetBtn.setTextColor(0xff6e6e6e);
        }
        // The selected state marks an inactive button. onClick reads isSelected to ignore taps, so
        // this flag must always match active.
        mSetBtn.setSelected(!active);
    }

    /**
     * The default cap hides the panel. Otherwise the validity text is permanent for useType 1, a
     * certification label for isUpYouth or useType 2, and the formatted end date in every other
     * case. The date row is shown only for owned caps.
     */
    private void bindCapBaseInfo(AvatarCapBean capBean) {
        if (capBean.isNormal()) {
            ViewUtils.setViewVisible(mCapInfoLl, View.GONE);
        } else {
            ViewUtils.setViewVisible(mCapInfoLl, View.VISIBLE);
            mGetWayTv.setText("获取方式: " + capBean.getSource());
            mCapNameTv.setText(capBean.getName());
            int useType = capBean.getUseType();
            // Nested ternary: useType 1 is tested first, so a permanent cap never shows the
            // certification label even when isUpYouth is true.
            String validTime = useType == 1 ? "永久" : capBean.isUpYouth() || useType == 2 ? "认证"
                    : TimeUtil.formatDateString(capBean.getUseEndTime(), "yyyy-MM-dd");
            mValidDateTv.setText("使用时间: " + validTime);
            ViewUtils.setViewVisible(mValidDateTv, capBean.isHave() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With lazyLoad the tabs hold one EmptyFragment each. Without it, the first tab is the
     * activity list (false, targetId) and, when hasMine is true, the second is the owned list
     * (true, null). The tab count is one or two.
     */
    private void initTab(boolean lazyLoad, boolean hasMine) {
        final List<String> tagNames = new ArrayList<>();
        tagNames.add(getString(R.string.cap_tab_activity));
        if (hasMine) {
            tagNames.add(getString(R.string.cap_tab_my_cap));
        }
        final List<Fragment> mFragments = new ArrayList<>();
        if (lazyLoad) {
            for (int i = 0; i < tagNames.size(); i++) {
                mFragments.add(new EmptyFragment());
            }
        } else {
            mFragments.add(CapAvatarFragment.newInstance(false, targetId).setOnCapItemClickEvent(this));
            if (hasMine) {
                mFragments.add(CapAvatarFragment.newInstance(true, null).setOnCapItemClickEvent(this));
            }
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                mFragments, tagNames));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mFragments and tagNames are built with the same size (one or two entries), so
                // each index used by getTitleView is valid.
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ScaleTransitionPagerTitleView titleView = new BoldScaleTransitionPagerTitleView(context);
                titleView.setText(tagNames.get(i));
                titleView.setNormalColor(0xFF6F6F6F);
                titleView.setSelectedColor(0xff000000);
                titleView.setTextSize(16);
                titleView.setMinScale(0.875f);
                // Tapping a title moves the pager to that page, and i is captured as final for the
                // lambda.
                titleView.setOnClickListener(v -> mViewPager.setCurrentItem(i));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With only the activity tab, no underline indicator is drawn.
                if (!hasMine) {
                    return null;
                }
                LinePagerIndicator pagerIndicator = new LinePagerIndicator(context, 20, 3);
                pagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                pagerIndicator.setMode(2);
                pagerIndicator.setColors(getResources().getColor(R.color.color_2_0red));
                return pagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // Removes the listener from the previous call before adding a new one. Without this, each
        // rebuild would stack another listener holding an old fragment list.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // The adapter is given the starting page index 0 and the new fragment list.
        mPageChangeListener = new OnResumePauseChangeAdapter(0, mFragments);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }


    private void initView() {
        mCapAvatar = (CapAvatarView) findViewById(R.id.cap_avatar);
        mCapTipTv = (TextView) findViewById(R.id.cap_tip_tv);
        mCapInfoLl = (LinearLayout) findViewById(R.id.cap_info_ll);
        mCapNameTv = (TextView) findViewById(R.id.cap_name_tv);
        mValidDateTv = (TextView) findViewById(R.id.valid_date_tv);
        mGetWayTv = (TextView) findViewById(R.id.get_way_tv);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mSetBtn = (RadiusTextView) findViewById(R.id.set_btn);
        mSetBtn.setOnClickListener(this);
        mBgIv = (ImageView) findViewById(R.id.bg_iv);
        ViewCompat.setElevation(mSetBtn, DisplayUtil.dip2px(getContext(), 3));
        findViewById(R.id.edit_avatar_tv).setOnClickListener(this);
    }

    @Override
    protected boolean onCache(int action, Object arg, String url) {
        // Only the first LOAD_MAIN uses its cached result, passed to handleCacheMessage with true.
        // Once mData is set, cached data goes to the base handling instead.
        if (REQ_ACTION_LOAD_MAIN == action && mData == null) {
            handleCacheMessage(action, arg, true);
            return true;
        }
        return super.onCache(action, arg, url);
    }

    @Override
    protected Object parseJson(int action, String result) {
        // Only the load and refresh actions are parsed into CapAvatarHomeBean. The other actions
        // return the raw string, which handleMessage does not read.
        if (action == REQ_ACTION_LOAD_MAIN || action == REQ_ACTION_REFRESH_MAIN) {
            return JSON.parseObject(result, CapAvatarHomeBean.class);
        }
        return result;
    }

    @Override
    protected void onNotifyToast(int action, String toast) {
        // The background refresh after an unbind shows no toast.
        if (action == REQ_ACTION_REFRESH_MAIN) {
            return;
        }
        super.onNotifyToast(action, toast);
    }

    @Override
    protected void handleMessage(Message msg) {
        boolean changeTab;
        switch (msg.what) {
            // Unbind shows a toast, records the selected default cap as applied, then refreshes
            // without the cache so the new tip can appear.
            case REQ_ACTION_UN_BIND_CAP: {
                ToastUtil.refreshToast("已恢复默认头像");
                setBindCapSuccess(mCurrentSelect);
                loadData(REQ_ACTION_REFRESH_MAIN);
                break;
            }
            case REQ_ACTION_BIND_CAP: {
                setBindCapSuccess(mCurrentSelect);
                break;
            }
            case REQ_ACTION_LOAD_MAIN: {
                CapAvatarHomeBean bean = (CapAvatarHomeBean) msg.obj;
                // Tabs are rebuilt on the first result or when ownership changes. For example, a
                // cached response with haveCap false builds one tab, and a later network response
                // with true differs, so two tabs are built.
                changeTab = mData == null || mData.isHaveCap() != bean.isHaveCap();
                mData = bean;
                if (changeTab) {
                    initTab(false, mData.isHaveCap());
                }
                if (!TextUtil.isEmpty(mData.getBgPhotoUrl())) {
                    ImageLoaderUtil.displayImage(this, mData.getBgPhotoUrl(), mBgIv);
                }
                // When arg1 is 9008, the tip is not passed, so the button and info panel stay
                // visible.
                bindView(mData.getAvatarCap(), msg.arg1 == 9008 ? null : mData.getTip());
                break;
            }
            case REQ_ACTION_REFRESH_MAIN: {
                CapAvatarHomeBean bean = (CapAvatarHomeBean) msg.obj;
                // Refresh only updates the tip and is null-safe on both the response and its tip.
                if (bean != null && bean.getTip() != null) {
                    setTip(bean.getTip());
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void OnCapItemClick(boolean isMine, AvatarCapBean capBean) {
        if (capBean != null) {
            preCapAvatar(capBean);
        } else {
            bindMine();
        }
    }

    /**
     * Hides the info panel and the button. The tip's visibility is left unchanged.
     */
    private void bindMine() {
        mCapAvatar.bindView(Glide.with(this), mMineCap);
        ViewUtils.setViewVisible(mCapInfoLl, View.GONE);
        ViewUtils.setViewVisible(mSetBtn, View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_avatar_tv: {
                PhotoPickUtils.startPick4Avatar(this);
                break;
            }
            case R.id.set_btn: {
                // Nothing happens before a selection exists or while the button is inactive.
                if (mCurrentSelect == null || mSetBtn.isSelected()) {
                    return;
                }
                if (mCurrentSelect.isHave()) {
                    if (mCurrentSelect.isNormal()) {
                        // If the default cap is already applied, only the toast is shown.
                        // Otherwise an unbind is sent with the applied cap's id, not the selected
                        // default's id.
                        if (mMineCap.isNormal()) {
                            ToastUtil.refreshToast("已恢复默认头像");
                        } else {
                            loadData(REQ_ACTION_UN_BIND_CAP, mMineCap.getId());
                        }
                    } else {
                        loadData(REQ_ACTION_BIND_CAP, mCurrentSelect.getId());
                    }
                } else {
                    // A free cap is claimed and bound through the presenter after confirmation,
                    // and the outcome returns through onGetWithBindFreeSuccess or
                    // onGetWithBindFreeFailed.
                    if (mCurrentSelect.isFree()) {
                        DialogFactory.createConfirmDialog(getContext(), "",
                                "领取" + mCurrentSelect.getName() + "挂件\n", new DialogFactory.OnConfirmEvent() {
                                    @Override
                                    public void confirm(BaseStyleDialog dialog) {
                                        dialog.dismiss();
                                        // mCurrentSelect is read when the user confirms, not when
                                        // the dialog is built.
                                        mPresenter.getFreeCapWithBind(mCurrentSelect.getId());
                                    }

                                    @Override
                                    public void cancel(BaseStyleDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setConfirmBtnText(getString(R.string.cap_get_not))
                                .setConfirmBgColor(0xffffe102)
                                .show();
                    } else {
                        DialogFactory.createConfirmDialog(getContext(), "", "参加" + mCurrentSelect.getSource() + "\n",
                                new DialogFactory.OnConfirmEvent() {
                                    @Override
                                    public void confirm(BaseStyleDialog dialog) {
                                        dialog.dismiss();
                                        // The start is recorded with no action code set, and then
                                        // the cap's page opens at once without waiting for a
                                        // response.
                                        doHttpRequest(RequestManage.newDoRecordStartCapReq(getContext(), mCurrentSelect.getId()));
                                        WebActivity.toNative(getContext(), mCurrentSelect.getUrl(), true);
                                    }

                                    @Override
                                    public void cancel(BaseStyleDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setConfirmBtnText(getString(R.string.cap_join_now))
                                .setConfirmBgColor(0xffffe102)
                                .show();
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    private boolean canSet(AvatarCapBean cap) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first picked path is used. It is shown in the avatar right away, before the
        // upload finishes.
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter() {
            @Override
            public void onPickSuccess(ArrayList<String> list, boolean toEdit) {
                if (!Utils.isEmpty(list)) {
                    String path = list.get(0);
                    ImageLoaderUtil.displayImage(Glide.with(getContext()), path, mCapAvatar.mAvatarIv);
                    uploadAvatar(path, UserUtils.getUserId(getContext()));
                }
            }
        });
    }

    private String mUserFacePath;


    /**
     * The path is kept in mUserFacePath. A missing file shows a toast and starts no upload.
     */
    private void uploadAvatar(String path, String uid) {
        mUserFacePath = path;
        File file = new File(mUserFacePath);
        if (!file.exists()) {
            ToastUtil.refreshToast(R.string.tip_select_image_unvalid);
            return;
        }
        new UploadAvatarTask(mUserFacePath, uid, this).execute();
    }

    @Override
    public void onGetWithBindFreeFailed(boolean success, String toast) {
        showError(toast);
    }

    /**
     * The cap is marked owned and becomes the applied cap, so the redrawn preview shows the in-use
     * label for a non-default cap. It is then saved to memory and to user info as JSON, and an
     * event is posted.
     */
    private void setBindCapSuccess(AvatarCapBean capBean) {
        if (capBean == null) {
            return;
        }
        capBean.setHave(true);
        mMineCap = capBean;
        // Every caller passes mCurrentSelect as capBean, so this redraws the same object.
        preCapAvatar(mCurrentSelect);
        ToastUtil.refreshToast("设置成功");
        UserUtils.setMineCapInfo(mMineCap);
        UserUtils.saveUserInfoValue(getContext(), "avatarCap", JSON.toJSONString(mMineCap));
        new EventMessage(EventActions.BIND_CAP_CHANGE, "1").post();
    }

    @Override
    public void onGetWithBindFreeSuccess() {
        setBindCapSuccess(mCurrentSelect);
        if (!mData.isHaveCap()) {
            mData.setHaveCap(true);
            initTab(false, true);
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.refreshToast(errorMsg);
    }

    @Override
    public void complete() {
        dismissDialog();
    }

    /**
     * Created the first time loadData handles a bind or unbind, then reused.
     */
    private RequestBean mBindCapReq;

    /**
     * As a static nested class it holds no implicit reference to the activity, and it reaches the
     * activity only through getHost.
     */
    static class UploadAvatarTask extends WeakAsyncTask<CapAvatarTabActivity, Void, Void, Boolean> {

        private String path;
        private String uid;

        private UploadAvatarTask(String path, String uid, CapAvatarTabActivity act) {
            super(act);
            this.path = path;
            this.uid = uid;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                OssUploadUtils.uploadAvatar(path, uid + ".jpg");
                HttpReq.doSyncHttpRequest(RequestManage.newResetFaceRandomReq(getHost()), null);
                return true;
            } catch (ClientException | ServiceException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onHandlePostResult(Boolean success) {
            // The picked local file is deleted whether or not the upload succeeded. On failure the
            // stored avatar is drawn again.
            FileUtils.deleteFiledata(path);
            if (!success) {
                ToastUtil.refreshToast(R.string.tip_image_upload_filed);
                ImageLoaderUtil.displayImage((FragmentActivity) getHost(), UserUtils.getUserAvatar(getHost()), getHost().mCapAvatar.mAvatarIv);
            } else {
                // Random query suffix forces image caches to reload the new avatar
                String face = "https://avatar.example/" + uid + ".jpg?" + new Random().nextInt(1000);
                // The new address is saved, for example user 42 with a suffix from 0 to 999, and
                // then listeners are notified.
                UserUtils.saveUserAvatar(getHost(), face);
                new EventMessage(EventActions.BIND_CAP_CHANGE, "1").post();
            }
        }
    }
}
