/*
 * Poster home screen with a two-tab pager of PosterTabFragment pages (recommend and my school) and
 * a header holding the selected city, today's date, the avatar, and a badge showing how many
 * posters the user has joined. Requests go through doHttpRequest; parseJson converts each response
 * by its request code, and handleMessage receives that value as msg.obj. Swiping a card calls
 * onMove, which queues the card in mAttendCards and sends an attend request. The response then
 * raises the badge, adds a calendar event and can mark the card attended, and onCompleted drops
 * the card from the queue. Login changes and EventBus messages reload the avatar and count or
 * refresh the city label.
 */
package com.mirivel.wowo.android.poster.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.fragment.PosterTabFragment;
import com.mirivel.wowo.android.poster.utils.PosterUtil;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.libaray.easypermissions.PermissionUtil;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.DispatchViewPager;
import com.mirivel.wowo.ui.TinderCardView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.LinkedList;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PosterHomeActivity extends BaseNetActivity implements View.OnClickListener, TinderCardView.OnEvent, MyPosterDialog.OnEvent, LoginChangeReceiver.OnLoginChange, IMessageEvent, EasyPermission.PermissionCallback {

    private TextView mCityTv;
    private ImageView mAvatar;
    private TextView mTimeTv;
    private View mMyCalendar;

    private DispatchViewPager mViewpager;
    private TextView mSubCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_home);
        initView();
        loadMyInfo();
        // The login listener is registered only while logged out, so onLoginChange can reload the
        // avatar and count after a login; an already logged-in user gets no listener.
        if (!Utils.isLogin(this)) {
            registerLoginChangeListen(this);
        }
        // This registration is what routes attend and city-change events to onMessageEvent.
        registerEventBus(this);
    }

    @Override
    public void onLoginChange(Intent intent) {
        loadMyInfo();
    }

    private void loadMyInfo() {
        // The avatar is loaded on every call, logged in or not, but the count request needs a
        // login, so the badge is not updated for a logged-out user.
        ImageLoaderUtil.displayFaceImage(this, UserUtils.getUserAvatar(this), mAvatar,"0");
        if (Utils.isLogin(this)) {
            doHttpRequest(RequestManage.newGetMyJoinPosterCountReq(this));
        }
    }

    private void initView() {
        findViewById(R.id.class_iv).setOnClickListener(this);
        mCityTv = findViewById(R.id.city_tv);
        // The city label is set here, again in onResume, and on POSTER_SELECT_CITY_CHANGE, so it
        // follows a city chosen on another screen.
        setSelectCity();

        mAvatar = findViewById(R.id.avatar_iv);
        mAvatar.setOnClickListener(this);
        findViewById(R.id.search_iv).setOnClickListener(this);

        mTimeTv = findViewById(R.id.time_tv);
        // The pattern ends in a space so the weekday text from getDayAtWeek follows the month/day
        // with a gap.
        String date=TimeUtil.formatTime("MM/dd ")+TimeUtil.getDayAtWeek(System.currentTimeMillis());
        mTimeTv.setText(date);

        mMyCalendar=findViewById(R.id.my_calendar);
        mMyCalendar.setOnClickListener(this);

        mSubCountTv=findViewById(R.id.sub_count_tv);
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSelectCity();
    }

    private void setSelectCity() {
        // Guards calls that could arrive before initView has assigned mCityTv.
        if (mCityTv != null) {
            mCityTv.setText(UserUtils.getSelectCity(this));
        }
    }

    private void initTab() {
        mViewpager = findViewById(R.id.viewpager);
        mViewpager.setDispatchMoveXEvent(false);
        // tabIds and mFragments are index-aligned: index 0 is the recommend tab from
        // newInstance(true) and index 1 is my school from newInstance(false); title clicks and the
        // notifyAttend call in handleMessage both depend on this order.
        final String[] tabIds = {getString(R.string.word_recommend),getString(R.string.word_s_my_school)};
        mFragments = new PosterTabFragment[]{PosterTabFragment.newInstance(true), PosterTabFragment.newInstance(false)};
        mViewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, tabIds));

        MagicIndicator tabIndicator = findViewById(R.id.tab_indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabIds.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context, 20);
                titleView.setText(tabIds[index]);
                titleView.setTextSize(16);
                // With a minimum scale of 1.0, an unselected title keeps its size, so only its
                // color changes between states.
                titleView.setMinScale(1.0f);
                titleView.setNormalColor(DisplayUtil.getTextColor8f8e8e(context));
                titleView.setSelectedColor(DisplayUtil.getTextColorBlack(context));
                // A title tap moves the pager; ViewPagerHelper.bind below keeps the indicator in
                // step with swipes as well.
                titleView.setOnClickListener(v -> mViewpager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context, 20, 2);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context,12));
                indicator.setColors(0xFFF6E24B);
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, mViewpager);
    }

    @Override
    protected Object parseJson(int what, String json) {
        // The value returned here becomes msg.obj in handleMessage, so its type must match the
        // casts there: int for the count and attend requests, the raw body String for anything
        // else.
        switch (what){
            // joined poster count
            case RequestAction.REQ_GET_MY_JOIN_POSTER_COUNT:
                return NumberUtils.valueOf(json,0);
            // attend poster
            case RequestAction.REQ_DO_POSTER_ADD_CALENDAR:
                // A body that fails to parse, or that lacks "attendEd", falls through to 1, which
                // handleMessage treats as a new attend. For example, {"attendEd":0} yields 0, so
                // the count stays the same and the card is not marked.
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.has("attendEd")) {
                        return object.getInt("attendEd");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            default:
                return json;
        }
    }

    /**
     * Joined-count cache: the count response replaces it, and each attend response adds to it, so
     * it can run ahead of the server until the next count request overwrites it.
     */
    private int mSubCount=0;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            // poster publish authority granted
            case RequestAction.REQ_PUSH_POSTER_AUTHORITY:
                // The body is ignored; reaching this case at all is what opens the editor.
                PosterEditActivity.toNative(this);
                break;
            case RequestAction.REQ_GET_MY_JOIN_POSTER_COUNT:
                mSubCount=(int)msg.obj;
                if(mSubCount!=0){
                    // The badge caps at 99, so a count of 150 shows "99"; a zero count clears the
                    // text and hides the badge.
                    mSubCountTv.setText(String.valueOf(Math.min(99,mSubCount)));
                    mSubCountTv.setVisibility(View.VISIBLE);
                }else{
                    mSubCountTv.setText("");
                    mSubCountTv.setVisibility(View.GONE);
                }
                break;
            case RequestAction.REQ_DO_POSTER_ADD_CALENDAR:
                int isAttend= (int) msg.obj;
                // attendEd is added as-is, so 1 raises the count by one and 0 leaves it unchanged;
                // the badge is then hidden only if the total is 0.
                mSubCount+=isAttend;
                mSubCountTv.setText(String.valueOf(Math.min(99,mSubCount)));
                ViewUtils.setViewVisible(mSubCountTv,mSubCount!=0?View.VISIBLE:View.GONE);
                // mPosterBean is the card this response answers, the oldest still waiting. The
                // calendar event is added on every attend response, but the card is marked
                // attended only when the server reports 1.
                mPosterBean=mAttendCards.peek();
                if(mPosterBean!=null) {
                    PosterUtil.addEventToCalendar(this,mPosterBean);
                    if(isAttend==1){
                        mPosterBean.doAttend();
                        // Only the fragment of the currently shown page gets notifyAttend, even
                        // though the card came from the queue.
                        mFragments[mViewpager.getCurrentItem()].notifyAttend();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.class_iv:
                ActivityUtils.startActivity(this,PosterListActivity.class);
                break;
            case R.id.avatar_iv:
                if(!Utils.needLoginAlter(this)) {
                    // The dialog's vertical offset is the avatar's screen Y minus the status bar
                    // height; for example, an avatar at y=180 with a 60 px status bar passes 120.
                    int[] location=new int[2];
                    this.mAvatar.getLocationOnScreen(location);
                    new MyPosterDialog(this, this,location[1]- DisplayUtil.getStatusBarHeight(this)).show();
                }
                break;
            case R.id.search_iv:
                ActivityUtils.startActivity(this,PosterSearchActivity.class);
                break;
            case R.id.my_calendar:
                if(!Utils.needLoginAlter(this)) {
                    ActivityUtils.startActivity(this, MyCalendarListActivity.class);
                }
                break;
        }
    }

    @Override
    public void reLoad(int what) {

    }


    @Override
    public boolean canMove(PosterBean data, int isLike) {
        return true;
    }

    private PosterBean mPosterBean;
    /**
     * Cards whose attend request is still waiting for its response, oldest first. onCompleted
     * drops the oldest once its response, success or failure, has been handled.
     */
    private final LinkedList<PosterBean> mAttendCards = new LinkedList<>();

    @Override
    public void onMove(PosterBean data, int isLike,View currentView) {
        if(data!=null) {
            mAttendCards.add(data);
            // Queues the card for its 156 response, so a second swipe before that response arrives
            // waits behind it. The loading indicator is suppressed so swiping is not blocked.
            doHttpRequest(RequestManage.newAttendPosterReq(this, data.getId(), true).setShowLoading(false));
        }
    }

    @Override
    protected void onCompleted(int action) {
        if (action == RequestAction.REQ_DO_POSTER_ADD_CALENDAR) mAttendCards.poll();
        super.onCompleted(action);
    }

    @Override
    public boolean canRemoveCard(PosterBean data, int isLike) {
        return true;
    }

    @Override
    public View getAddView() {
        return mMyCalendar;
    }

    @Override
    public void onNewPoster() {
        // Opening the editor takes two steps: this asks the server for publish authority, and
        // PosterEditActivity starts only once the REQ_PUSH_POSTER_AUTHORITY response reaches
        // handleMessage.
        doHttpRequest(RequestManage.newPushPosterAuthorityReq(this));
    }

    @Override
    public void onToMyPoster() {
        ActivityUtils.startActivity(this,MyPosterTabActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage msg) {
        // ATTEND_OR_NO_POSTER refreshes the count only when logged in. When logged out, ATTEND_OR_NO_POSTER matches neither
        // branch and does nothing.
        if (Utils.isLogin(this) && EventActions.ATTEND_OR_NO_POSTER.equals(msg.action)) {
            doHttpRequest(RequestManage.newGetMyJoinPosterCountReq(this));
        } else if (EventActions.POSTER_SELECT_CITY_CHANGE.equals(msg.action)) {
            setSelectCity();
        }
    }

    /**
     * Filled by initTab during onCreate and indexed by the pager's current item.
     */
    private PosterTabFragment[]mFragments;

    /**
     * Compares against the pager's current page, using the same 0 (recommend) and 1 (my school)
     * order as mFragments.
     */
    public boolean isCurrent(int index){
        return index==mViewpager.getCurrentItem();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // The permission is re-checked because the callback may concern other permissions. The
        // event uses the poster of the last attend response.
        if(PermissionUtil.hasCalendarPermission(this)) {
            // mPosterBean stays null until the first attend response has been handled, and each
            // later response replaces it.
            PosterUtil.addEventToCalendar(this,mPosterBean);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // The calendar permission is checked again, and the toast appears only while that
        // permission is still missing.
        if(!PermissionUtil.hasCalendarPermission(this)) {
            ToastUtil.refreshToast(this, getString(R.string.please_allow_permission,getString(R.string.permission_calendar)));
        }
    }
}
