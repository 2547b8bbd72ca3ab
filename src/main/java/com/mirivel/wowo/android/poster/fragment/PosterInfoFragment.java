/*
 * Shows a poster's detail page: a SlideDetailsLayout holding the poster view and a PostedInfoView
 * with the poster's info and replies, both bound from the PosterBean in the arguments. mData is
 * the shared model: reply events, the reply editor's result and organizer focus changes update it
 * first and then the info view. Taps in the info view come back through onClick, where login-gated
 * actions return early; replies go through WriteReplyActivity and appear locally before the add
 * request is sent. A one-shot global-layout listener scrolls the page once the price text is laid
 * out, and onDestroy undoes the EventBus and broadcast registrations.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.bean.PosterReplyBean;
import com.mirivel.wowo.android.poster.view.MyCalendarListActivity;
import com.mirivel.wowo.android.poster.view.PostedInfoView;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.poster.view.PosterDetailView;
import com.mirivel.wowo.android.poster.view.PosterRouteActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.android.timechine.view.WriteReplyActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.chat.SimpleLocInfo;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.SlideDetailsLayout;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterInfoFragment extends BaseNetFragment implements SlideDetailsLayout.OnSlideDetailsListener,
        View.OnClickListener {

    private SlideDetailsLayout mSlideDetailsLayout;
    private TextView mSlideTipTv;
    private PosterDetailView mPosterDetailView;
    private PostedInfoView mInfoView;
    private PosterBean mData;
    /**
     * Set once the automatic scroll has run, so later layout passes skip it; below API 16, where
     * the listener is not removed, this flag alone stops repeats.
     */
    private boolean smoothScrollToEnd = false;

    /**
     * Holds a draft reply across trips to WriteReplyActivity: reply_tv reopens it, a return
     * without sending replaces it, and a send empties its content.
     */
    private BroadcastReplyBean mReplyEdit;// 本地回复

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View infoView = inflater.inflate(R.layout.fragment_poster_info, null, false);
        setRootView(infoView);

        // mData must be read before initView, because both views bind from it.
        mData = (PosterBean) getArguments().getSerializable("PosterBean");
        initView();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // mReceiver doubles as the flag here and in onDestroy, so the receiver is registered at
        // most once per instance.
        if (mReceiver == null) {
            registerBroadcast();
        }
        return infoView;
    }

    private BroadcastReceiver mReceiver;
    /**
     * 公众号关注状态变化时同步信息
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String publicNo = intent.getStringExtra("publicNo");
                String focus = intent.getStringExtra("isFocus");
                // Broadcasts missing either extra are ignored, as are posters whose organizer
                // isWeixinPubNoOrganizer rejects.
                if (TextUtil.isEmpty(publicNo) || TextUtil.isEmpty(focus)) {
                    return;
                }
                if (!mData.isWeixinPubNoOrganizer()) {
                    return;
                }
                // Flips only when the broadcast state differs from mData's, so a broadcast
                // repeating the current state changes nothing.
                if (mData.getOrganizerSourceId().equals(publicNo) && !focus.equals(mData.getOrganizerIsFocus())) {// 当前关注状态
                    mData.reversalOrganizerFocus();
                    mInfoView.bindOrganizerFocus(mData);
                }
            }
        };
        // Registered on the host activity, so onDestroy unregisters through getActivity() as well.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private ScrollView mScrollView;

    private void initView() {
        mSlideDetailsLayout = findViewById(R.id.slide_layout);
        mSlideDetailsLayout.setOnSlideDetailsListener(this);

        mPosterDetailView = findViewById(R.id.detail_view);
        mSlideTipTv = findViewById(R.id.slide_tip_tv);
        mPosterDetailView.bindView(mData);

        // The fragment is passed as the click listener, so taps in the info view arrive in
        // onClick.
        mInfoView = new PostedInfoView(getContext(), mRootView, this);
        mInfoView.bindView(mData);

        mScrollView = findViewById(R.id.scroll_view);
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    /**
     * Replaces the model with the given bean and refreshes only the collect count in the info
     * view.
     */
    public void collectChange(PosterBean posterBean) {
        mData = posterBean;
        mInfoView.setCollectCount(mData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // POSTER_ADD_REPLY carries a PosterReplyBean in msg.obj and appends it to this poster.
        if (EventActions.POSTER_ADD_REPLY.equals(msg.action)) {
            PosterReplyBean reply = (PosterReplyBean) msg.obj;
            mData.addReply(reply);
            mInfoView.addReplyView(mData ,  reply);
        }
    }

    public static PosterInfoFragment newInstance(PosterBean posterBean) {
        PosterInfoFragment postFragment = new PosterInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("PosterBean", posterBean);
        postFragment.setArguments(args);
        return postFragment;
    }

    @Override
    protected Object parseJson(int action, String info) {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onStatusChanged(SlideDetailsLayout.Status status) {
        ((PosterDetailActivity) getActivity()).onStatusChanged(status);
        mSlideTipTv.setText(status == SlideDetailsLayout.Status.OPEN ? "下拉查看海报" : "上拉查看详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_tv: {
                // needLoginAlter returning true ends the click, as in the time_ll and focus_tv
                // cases.
                if (Utils.needLoginAlter(getActivity())) {
                    return;
                }
                // Created lazily and reused, so the text of an unsent reply is offered again.
                if (mReplyEdit == null) {
                    mReplyEdit = new BroadcastReplyBean();
                }
                WriteReplyActivity.toNative(this, mReplyEdit, null);
                return;
            }
            case R.id.loc_ll: {// 定位
                // Only offline posters open the route page; the place name falls back to the
                // address when getLocation is empty.
                if (!mData.isOnline()) {
                    String  location;
                    if(TextUtil.isEmpty(mData.getLocation())){
                        location = mData.getLocationAddress();
                    }else {
                        location = mData.getLocation();
                    }
                    SimpleLocInfo locInfo = new SimpleLocInfo(location, mData.getLocationAddress(), mData.getLatitude(), mData.getLongitude());
                    locInfo.setCity(mData.getCity());
                    PosterRouteActivity.toNative(getActivity(), locInfo,mData.getPoster());
                }
                return;
            }
            case R.id.time_ll: {
                if (Utils.needLoginAlter(getActivity())) {
                    return;
                }
                Context context = getContext();
                ActivityUtils.startActivity(context, MyCalendarListActivity.class);
                return;
            }
            case R.id.site_tv: {
                if (mData.isWeixinPubNoOrganizer()) {
                    PublicNoTabActivity.toNative(getContext(), mData.getOrganizerSourceId(), 1);
                }
                return;
            }
            case R.id.focus_tv: {
                if (Utils.needLoginAlter(getActivity())) {
                    return;
                }
                if (mData.isWeixinPubNoOrganizer()) {
                    // The focus is flipped and shown before the request, and the request sends the
                    // flipped value.
                    mData.reversalOrganizerFocus();
                    mInfoView.bindOrganizerFocus(mData);
                    doHttpRequest(RequestManage.newTcDoChangeFocusReq(getContext(), mData.getOrganizerSourceId(), mData.getOrganizerIsFocus()));
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case WriteReplyActivity.REQ_CODE: {// 回复
                    BroadcastReplyBean replyDTO = (BroadcastReplyBean) data.getSerializableExtra
                            ("reply");
                    int finishType = data.getIntExtra("finishType", 0);
                    // finishType 1 clears the saved draft and, if the content is non-empty,
                    // appends a self reply and sends it; any other value keeps the returned bean
                    // as the draft, so text typed and then abandoned comes back on the next reply
                    // tap.
                    if (finishType == 1) {
                        if (mReplyEdit != null) {
                            mReplyEdit.setCommentContent("");
                        }
                        String content = replyDTO.getCommentContent();
                        if (!TextUtil.isEmpty(content)) {
                            PosterReplyBean reply = PosterReplyBean.genSelfReply(getContext(), content);
                            mData.addReply(reply);
                            mInfoView.addReplyView(mData,reply);

                            // The reply is already shown locally when this request goes out.
                            doHttpRequest(RequestManage.newAddPosterReplyReq(getContext(), mData.getId(), content));
                        }
                    } else {// back
                        mReplyEdit = replyDTO;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreateView; getActivity() must still be the activity
        // that registered the receiver.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPosterDetailView.onDestroy();
        if(mReceiver != null){
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Scrolls so the price text ends about 95 dp above the screen bottom: with the price at y
     * 2000, a screen height of 1920 and 95 dp equal to 285 px, the target is 2000 - 1635 = 365.
     */
    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (smoothScrollToEnd) {
                return;
            }

            int[] outLoc = new int[2];
            mInfoView.priceTv.getLocationOnScreen(outLoc);

            // A y of 0 means the view is not laid out yet, so the listener waits for a later pass.
            if (outLoc[1] == 0) {
                return;
            }
            LogUtils.v(TAG, "onGlobalLayout");

            smoothScrollToEnd = true;
            int screenHeight = DisplayUtil.getScreenHeight(getContext());
            int offSet = DisplayUtil.dip2px(getContext(), 95.0F);
            mScrollView.smoothScrollTo(0, outLoc[1] - (screenHeight - offSet));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
