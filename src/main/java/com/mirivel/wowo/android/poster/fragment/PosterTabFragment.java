/*
 * Shows posters as swipeable cards in a ViewPager, with one instance per tab chosen by the
 * "isRecommend" argument. Pages are fetched with action 0xB6: loadData sends mReq with the current
 * page, parseJson turns the reply into PosterBean items and handleMessage appends them. onEmpty
 * and onFailure append a tip card instead, and onCompleted clears mLoading so the next page may
 * load. Selecting a card near the end asks for the next page, and card moves and removal checks go
 * to the host, which is cast to PosterHomeActivity.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.LoginChangeReceiver;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.poster.adapter.PosterTabAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterHomeActivity;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.TinderCardView;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.base.BaseNetFragment;
import com.mirivel.wowo.view.home.BindMySchoolActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterTabFragment extends BaseNetFragment implements TinderCardView.OnEvent,
        LoginChangeReceiver.OnLoginChange, IMessageEvent {


    /**
     * Picks the request type, the tab index checked in isCurrent (0 for recommend, 1 otherwise)
     * and whether a city change reloads.
     */
    private boolean mIsRecommend;
    private PosterTabAdapter mAdapter;
    private RequestBean mReq;
    private ViewPager mViewPager;

    public static PosterTabFragment newInstance(boolean isRecommend) {
        PosterTabFragment fragment = new PosterTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRecommend", isRecommend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsRecommend = getArguments().getBoolean("isRecommend");
        View view = inflater.inflate(R.layout.frag_poster_tab, null);
        setRootView(view);

        initView(view);
        mReq = RequestManage.newGetPosterHomePageReq(getContext(), mIsRecommend);
        // The school tab without a bound school shows a tip card with code 100 instead of loading,
        // and waits for a login change to try again.
        if (!mIsRecommend && !Utils.isBindSchool(getContext())) {
            registerLoginChangeListen(this);
            PosterBean bean = PosterBean.newExceptTip(100, "您未绑定学校,添加您的校园吧");
            mAdapter.addData(bean);
            mAdapter.notifyDataSetChanged();
        } else {
            loadData(0xB6);
        }
        registerEventBus(this);
        return view;
    }

    @Override
    public void onLoginChange(Intent intent) {
        // The request is rebuilt before loading; login changes do nothing for the school tab while
        // no school is bound.
        if (mIsRecommend || Utils.isBindSchool(getContext())) {
            mReq = RequestManage.newGetPosterHomePageReq(getContext(), mIsRecommend);
            loadData(0xB6);
        }
    }

    /**
     * Zero-based page sent as "page"; onPageSelected raises it before each further load and a city
     * change sets it back to 0.
     */
    private int page = 0;
    private boolean mLoading = false;

    /**
     * Set to false on an empty reply, after which onPageSelected stops asking for pages.
     */
    private boolean canLoadMore = true;

    private void loadData(int action) {
        switch (action) {
            case 0xB6:
                // A second call while a request is running is dropped; onCompleted clears the flag
                // for this action.
                if (mLoading) {
                    return;
                }
                mLoading = true;
                // The loading indicator is shown only for the first page, so page 0 shows it and
                // page 3 does not.
                mReq.addParams("page", page).setShowLoading(page == 0);
                doHttpRequest(mReq);
                break;
        }
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (action == 0xB6) {
            mLoading = false;
        }
    }

    @Override
    protected void onEmpty(int action) {
        if (action == 0xB6) {
            canLoadMore = false;
            // onCompleted is called directly here so mLoading is also cleared on an empty reply.
            onCompleted(action);
            boolean isRemove = mAdapter.removeTip();

            // getCount is read after the old tip is removed, so with no posters left the text says
            // the list is empty, and with posters it says there is no more.
            String body = getString(mAdapter.getCount() == 0 ? R.string.listview_load_empty : R.string.listview_load_not_more);
            PosterBean bean = PosterBean.newExceptTip(101, body);
            mAdapter.addData(bean);
            mAdapter.notifyDataSetChanged();
            // A toast is shown only when a tip was replaced and this tab is the current, visible
            // one.
            if (isRemove && isCurrent() && isVisible()) {
                ToastUtil.refreshToast(ResponeErrorCode.getErrorMsg("1009"));
            }
        } else {
            super.onEmpty(action);
        }
    }

    private boolean isCurrent() {
        return ((PosterHomeActivity) getActivity()).isCurrent(mIsRecommend ? 0 : 1);
    }

    @Override
    protected void onFailure(int action, String what, String msg, String obj) {
        super.onFailure(action, what, msg, obj);
        if (action == 0xB6) {
            boolean isRemove = mAdapter.removeTip();
            // The failure tip uses code 102 and the message for the error code in what; unlike
            // onEmpty, the toast here does not check visibility.
            PosterBean bean = PosterBean.newExceptTip(102, ResponeErrorCode.getErrorMsg(what));
            if (isRemove && isCurrent()) {
                ToastUtil.refreshToast(ResponeErrorCode.getErrorMsg("1009"));
            }
            mAdapter.addData(bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {

        mViewPager = view.findViewById(R.id.view_pager);
        mAdapter = new PosterTabAdapter(getContext(), null, this);
        mAdapter.setGlideManger(this);

        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Prefetches when the selected card is within the last two: with 10 posters,
                // positions 8 and 9 raise page and load, unless a load is running or the last
                // reply was empty.
                if (position >= mAdapter.getDatasSize() - 2) {
                    if (!mLoading && canLoadMore) {
                        page++;
                        loadData(0xB6);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 0xB6:
                // The obj is cast to List<PosterBean>, the type parseJson returns for this action.
                List<PosterBean> list = (List<PosterBean>) msg.obj;
                mAdapter.removeTip();
                mAdapter.addData(list);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        if (action == 0xB6) {
            return JSON.parseArray(json, PosterBean.class);
        }
        return null;
    }

    /**
     * Position of the card last moved, read by TransXTransformer to play the remove animation; -1
     * means none.
     */
    int mRemovePosition = -1;

    @Override
    public void onMove(PosterBean data, int position, View addView) {
        this.mRemovePosition = position;
        // The item is looked up by position in the adapter rather than taken from data, then
        // handed to the host; if the adapter is empty afterwards, a type 101 tip saying there is
        // no more content is added.
        PosterBean posterBean = mAdapter.getItem(position);
        getHostListen().onMove(posterBean, position, addView);
        if (mAdapter.getDatasSize() == 0) {
            PosterBean bean = new PosterBean();
            bean.type = 101;
            bean.exceptTip = "没有更多内容";
            mAdapter.addData(bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void toNext() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    private TinderCardView.OnEvent getHostListen() {
        return (PosterHomeActivity) getActivity();
    }

    @Override
    public View getAddView() {
        return getHostListen().getAddView();
    }

    @Override
    public boolean canMove(PosterBean data, int position) {
        PosterBean posterBean = mAdapter.getItem(position);
        return posterBean != null && !posterBean.isExceptTip();
    }

    @Override
    public boolean canRemoveCard(PosterBean data, int position) {
        PosterBean posterBean = mAdapter.getItem(position);
        // Removal also needs the login check to pass, and that check runs first on every call.
        return !Utils.needLoginAlter(getActivity()) && posterBean != null && !posterBean.isExceptTip();
    }

    @Override
    public void reLoad(int loadLocalCode) {
        // The recommend tab reloads at once; the school tab first needs a login, then a bound
        // school, and opens the bind screen when there is none.
        if (mIsRecommend) {
            loadData(0xB6);
        } else {
            if (!Utils.isLogin(getContext())) {
                Utils.needLoginAlter(getActivity());
            } else {
                if (!Utils.isBindSchool(getContext())) {
                    ActivityUtils.startActivity(getContext(), BindMySchoolActivity.class);
                } else {
                    loadData(0xB6);
                }
            }
        }
    }

    public void notifyAttend() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 被EventBus调用的方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        // ATTEND_OR_NO_POSTER updates the attend state only while logged in. POSTER_SELECT_CITY_CHANGE clears and reloads only the
        // recommend tab, with the currently selected city added to the request.
        if (Utils.isLogin(getContext()) && EventActions.ATTEND_OR_NO_POSTER.equals(event.action)) {
            // Attend changes arrive only as PosterBean objects and are applied to the matching
            // card with a refresh.
            if (event.obj != null && event.obj instanceof PosterBean) {
                PosterBean bean = (PosterBean) event.obj;
                mAdapter.modifyAttendStateWithRefresh(bean);
            }
        } else if (EventActions.POSTER_SELECT_CITY_CHANGE.equals(event.action)) {
            //只有推荐需要刷新数据
            if (mIsRecommend){
                //刷新
                mAdapter.clearData();
                // Setting page back to 0 makes the reload start from the first page and show the
                // loading indicator.
                page = 0;
                mAdapter.notifyDataSetChanged();
                if (mReq != null) {
                    mReq.addParams("city",UserUtils.getSelectCity(getContext()));
                }
                loadData(0xB6);
            }
        }
    }



    /**
     * When a page settles at position 0 and its card is at mRemovePosition, plays the remove
     * animation on it; as an inner class it reads mRemovePosition and the fragment's context
     * directly.
     */
    public class TransXTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            TinderCardView cardView = (TinderCardView) page;
            if (position == 0f) {
                if (mRemovePosition != -1 && cardView.getPosition() == mRemovePosition) {
                    page.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.poster_remove_anim));
                    return;
                }
            }
        }
    }

}
