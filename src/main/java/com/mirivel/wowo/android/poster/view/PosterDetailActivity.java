/*
 * Shows a poster either as a read-only preview built from a PosterBean passed in the intent, or as
 * a live page fetched from the server by id. onCreate picks the mode and then either requests the
 * detail or binds the passed bean at once. The detail reply comes back through parseJson and
 * handleMessage, which store mData and call bindView to build the two tabs and the collect and
 * calendar state. Clicks on collect, calendar and share send requests only when mData is set and
 * the screen is not a preview. The collect and calendar replies flip the local flag and refresh
 * the views, and the share reply opens the share menu.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.fragment.PosterDetailFragment;
import com.mirivel.wowo.android.poster.fragment.PosterInfoFragment;
import com.mirivel.wowo.android.poster.utils.PosterUtil;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionUtil;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.DispatchViewPager;
import com.mirivel.wowo.ui.SlideDetailsLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ext.titles.ScaleTransitionPagerTitleView;

public class PosterDetailActivity extends BaseNetActivity implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener, EasyPermission.PermissionCallback, LoginChangeReceiver.OnLoginChange {

    private MagicIndicator mTabLayout;
    private DispatchViewPager mViewPager;
    private ClickImageView mMenuIv;
    private ImageView mCollectIv;
    private TextView mTitleTv, mAddMyCalendarTv, mCollectTv;

    private PosterBean mData;
    private String mId;
    /**
     * Set to true only when there is no "id" extra and a "PosterBean" extra is present; it stops
     * the network fetch and the click handling.
     */
    private boolean isEditPreview = false;
    /**
     * Filled by initTab with PosterInfoFragment at index 0 and PosterDetailFragment at index 1. It
     * stays null until bindView runs with data, and bindCollectState relies on index 0 being the
     * info fragment.
     */
    private Fragment[] mFrags;

    /**
     * Starts preview mode, because onCreate finds no "id" extra and reads this bean instead.
     */
    public static void toNative(Context context, PosterBean data) {
        ActivityUtils.startActivity(context, PosterDetailActivity.class, "PosterBean", data);
    }

    /**
     * Starts fetch mode, and onCreate requests the detail for this id.
     */
    public static void toNative(Context context, String id) {
        ActivityUtils.startActivity(context, PosterDetailActivity.class, "id", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_detail);

        mId = getIntentStringValue("id");
        // The "id" extra wins: when it is present, any bean extra is ignored. With neither extra,
        // mData stays null and the detail request still runs with mId null.
        if (mId == null) {
            if (getIntent().hasExtra("PosterBean")) {
                mData = (PosterBean) getIntent().getSerializableExtra("PosterBean");
                isEditPreview = true;
            }
        }
        // initView reads isEditPreview, so the mode must be decided first, and bindView needs the
        // views it looks up.
        initView();
        if (!isEditPreview) {
            loadData(RequestAction.REQ_GET_POSTER_DETAIL);
        } else {
            bindView();
        }
        // Only a logged-out user registers here. A later login reaches onLoginChange, which
        // reloads the poster so the collect and attend flags match the new account.
        if (!Utils.isLogin(this)) {
            registerLoginChangeListen(this);
        }
    }

    @Override
    public void onLoginChange(Intent intent) {
        loadData(RequestAction.REQ_GET_POSTER_DETAIL);
    }

    /**
     * Only the detail code loads anything here; the collect, calendar and share requests are sent
     * straight from onClick.
     */
    @Override
    protected void loadData(int reqCode) {
        if (reqCode == RequestAction.REQ_GET_POSTER_DETAIL) {
            doHttpRequest(RequestManage.newGetPosterDetailReq(this, mId));
        }
    }

    private void initView() {
        mTabLayout = (MagicIndicator) findViewById(R.id.tab_layout);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mViewPager = (DispatchViewPager) findViewById(R.id.view_pager);
        mAddMyCalendarTv = (TextView) findViewById(R.id.add_my_calendar_tv);
        mCollectTv = (TextView) findViewById(R.id.collect_tv);
        mCollectIv = (ImageView) findViewById(R.id.collect_iv);
        // In preview no listeners are attached, so the bottom actions stay inert.
        if (!isEditPreview) {
            findViewById(R.id.menu_iv).setOnClickListener(this);
            findViewById(R.id.collect_v).setOnClickListener(this);
            mAddMyCalendarTv.setOnClickListener(this);
        }
    }

    /**
     * In preview the button is only marked selected. Otherwise it follows isAttend(): for example,
     * true shows the cancel-calendar text in the selected state, and false shows the add text in
     * the unselected state.
     */
    private void bindAddCalendarState() {
        if (isEditPreview) {
            mAddMyCalendarTv.setSelected(true);
        } else {
            mAddMyCalendarTv.setText(getString(mData.isAttend() ? R.string.word_cancel_calendar : R.string.word_add_calendar));
            mAddMyCalendarTv.setSelected(mData.isAttend());
        }
    }

    /**
     * Casts mFrags[0], so it must run after initTab; preview mode skips it entirely.
     */
    private void bindCollectState() {
        if (!isEditPreview) {
            mCollectTv.setText(getString(mData.isCollect() ? R.string.word_already_colect : R.string.word_collect));
            mCollectIv.setSelected(mData.isCollect());
            ((PosterInfoFragment) mFrags[0]).collectChange(mData);
        }
    }

    /**
     * Both pages get the same poster bean. tabStrings and mFrags share their order, so tapping
     * title i moves the pager to page i.
     */
    private void initTab(PosterBean poster) {
        //标题
        final String[] tabStrings = new String[]{
                getString(R.string.word_poster),
                getString(R.string.word_detail)
        };
        mFrags = new Fragment[]{
                PosterInfoFragment.newInstance(poster),
                PosterDetailFragment.newInstance(poster)
        };
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFrags, tabStrings));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFrags.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabStrings[index]);
                // A minimum scale of 1 keeps every title at full size, so only the text colour
                // marks the selected tab.
                simplePagerTitleView.setMinScale(1f);
                simplePagerTitleView.setNormalColor(0xFF7E7E7E);
                simplePagerTitleView.setSelectedColor(0xFF2C2D25);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(clicked -> mViewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 4);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // MODE_EXACTLY draws the line at a fixed width instead of the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        mTabLayout.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager swipes and page changes.
        ViewPagerHelper.bind(mTabLayout, mViewPager);
    }

    @Override
    protected Object parseJson(int reqCode, String response) {
        // Detail and share replies become beans. The collect and calendar replies are returned as
        // the raw string, and handleMessage uses only msg.what for them.
        switch (reqCode) {
            case RequestAction.REQ_GET_POSTER_DETAIL:
                return JSON.parseObject(response, PosterBean.class);
            case RequestAction.REQ_GET_SHARE_ACTION:
                return JSON.parseObject(response, ShareBean.class);
        }
        return response;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // The server accepted the toggle, so the local flag is flipped instead of reloading.
            // reversalCollect returns the new state, which drives both the event (tagged with the
            // poster id) and the toast.
            case RequestAction.REQ_DO_POSTER_ADD_COLLECT:
                boolean collect = mData.reversalCollect();
                bindCollectState();

                new EventMessage(EventActions.POSTER_FM_CONTENT_COLLECT_CHANGE, collect)
                        .setTargetId(mData.getId())
                        .post();

                ToastUtil.refreshToast(getString(collect ? R.string.word_collect_success : R.string.word_cancel_collect_success));
                break;
            case RequestAction.REQ_DO_POSTER_ADD_CALENDAR: {
                // After the attend flag flips, the device calendar entry is added or removed to
                // match.
                boolean attend = mData.reversalAttend();
                bindAddCalendarState();
                ToastUtil.refreshToast(getString(attend ? R.string.tip_add_calendar_success : R.string.word_cancel_success));
                updateCalendar(attend, mData);
                new EventMessage(EventActions.ATTEND_OR_NO_POSTER, mData).post();
            }
            break;
            case RequestAction.REQ_GET_POSTER_DETAIL:
                // Replaces mData with the fetched bean; bindView skips the binding if the bean is
                // null.
                mData = (PosterBean) msg.obj;
                bindView();
                break;
            case RequestAction.REQ_GET_SHARE_ACTION:
                ShareBean shareBean = (ShareBean) msg.obj;
                // A missing or empty share bean shows a generic client error instead of the share
                // menu.
                if (shareBean != null && shareBean.hasValue()) {
                    share(shareBean);
                } else {
                    ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                }
                break;
        }
    }

    /**
     * A reload after login calls this again, which installs a new adapter with new fragments.
     */
    private void bindView() {
        if (mData != null) {
            initTab(mData);
            bindCollectState();
            bindAddCalendarState();
        }
    }

    /**
     * onPermissionGranted calls this again with the stored attend flag once calendar permission is
     * held.
     */
    private void updateCalendar(boolean attend, PosterBean poster) {
        if (attend) {
            PosterUtil.addEventToCalendar(this, poster);
        } else {
            PosterUtil.removeEventFromCalendar(this, poster);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks until data has loaded, and always in preview mode.
        if (mData == null || isEditPreview) {
            return;
        }

        switch (v.getId()) {
            case R.id.collect_v:
                // Each action proceeds only when Utils.needLoginAlter returns false.
                if (!Utils.needLoginAlter(this)) {
                    // Asks for the opposite of the current state; the local flag changes only when
                    // the success message reaches handleMessage.
                    doHttpRequest(RequestManage.newCollectPosterReq(this, mData.getId(), !mData.isCollect(), false));
                }
                break;
            case R.id.add_my_calendar_tv:
                if (!Utils.needLoginAlter(this)) {
                    doHttpRequest(RequestManage.newAttendPosterReq(this, mData.getId(), !mData.isAttend()));
                }
                break;
            case R.id.menu_iv:
                if (!Utils.needLoginAlter(this)) {
                    // The reply arrives in handleMessage as REQ_GET_SHARE_ACTION.
                    doHttpRequest(RequestManage.newGenShareActionReq(this, mId, "poster", "tm"));
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void share(ShareBean shareBean) {
        // The platform the user picks is turned by the share bean into the action that gets sent.
        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), null, type -> ShareUtils.share(this, type, shareBean.toShareAction(this, type), new OnShareRespAdapter()));
    }

    /**
     * 监听详情变化
     */
    @Override
    public void onStatusChanged(SlideDetailsLayout.Status status) {
        // While the details slide is open, the plain title replaces the tab strip and the pager
        // stops dispatching horizontal move events; closing it restores both.
        if (status == SlideDetailsLayout.Status.OPEN) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setDispatchMoveXEvent(false);
        } else {
            mTitleTv.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setDispatchMoveXEvent(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermission, which reports back through this activity's
        // PermissionCallback methods.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int i, List<String> list) {
        // Acts only if calendar permission is actually held, whatever the granted list holds.
        if (PermissionUtil.hasCalendarPermission(this)) {
            updateCalendar(mData.isAttend(), mData);
        }
    }

    @Override
    public void onPermissionDenied(int i, List<String> list) {
        // Shows the hint only when calendar permission is still missing.
        if (!PermissionUtil.hasCalendarPermission(this)) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission, getString(R.string.permission_calendar)));
        }
    }
}
