/*
 * Lists the members of a space station one page at a time, with search, sorting and event-driven
 * reloads. Search text and sort type are stored as params on the inherited mDataRequest, and
 * autoRefresh then reloads the list. Typing waits 2 seconds before searching, while the keyboard's
 * search key searches at once. Each response becomes one list with managers ahead of ordinary
 * members, and paging adds a page number that onRemovePageParams resets. Member deletions and info
 * changes arriving over EventBus reload the list, and pull-to-refresh works only while the app bar
 * is expanded.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.spacestation.adapter.SpaceMemberListAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberArrayBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseStickyListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceMemberListActivity extends BaseStickyListActivity<SpaceMemberBean> implements
        View.OnClickListener, SelectMemberOrderDialog.OnEvent, IMessageEvent {

    /**
     * Page size handed to the list base through onGetPageSize.
     */
    public static final int LOAD_SIZE = 30;
    private static final int ACTION_LOAD_MORE = 2001;
    private static final int ACTION_REFRESH = 2002;
    protected SpaceStationSettingBean mData;
    private TextView order_tv;
    private EditText mSearchEd;
    private View mCleanIv;
    private SelectMemberOrderDialog mUseLocalModeTip;
    /**
     * Last state reported by the app bar listener; null until the first report.
     */
    private AppBarStateChangeListener.State mAppBarState;

    public static void toNative(Context context, SpaceStationSettingBean data) {
        Intent intent = new Intent(context, SpaceMemberListActivity.class);
        intent.putExtra("SpaceStationSettingBean", data);
        context.startActivity(intent);
    }

    protected int getLayout() {
        return R.layout.activity_space_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        mData = SpaceSettingUtils.getSpaceStationSettingBean(getIntent());
        initView();
        initListViewWithLoadDate();
        registerEventBus(this);
    }

    protected void initView() {
        ((AppBarLayout) findViewById(R.id.appbar)).addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
                mAppBarState = state;
            }
        });
        initOrderView();
        mSearchEd = (EditText) findViewById(R.id.search_ed);
        mCleanIv = findViewById(R.id.clean_iv);
        mCleanIv.setOnClickListener(this);
        findViewById(R.id.exit_iv).setOnClickListener(this);
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing takes the delayed path, so each keystroke schedules its own check rather
                // than a request.
                onSearchWordChange(true);
            }
        });
        //设置软键盘的搜索按钮响应事件
        mSearchEd.setOnEditorActionListener((v, actionId, event) -> {
            // UNSPECIFIED is accepted too, as some keyboards report it for Enter instead of
            // SEARCH.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                //处理事件
                ViewUtils.hideSoftInput(getContext(), v);
                onSearchWordChange(false);
                return true;
            }
            return false;
        });
    }

    protected void initOrderView() {
        order_tv = (TextView) findViewById(R.id.order_tv);
        order_tv.setOnClickListener(this);
        findViewById(R.id.order_iv).setOnClickListener(this);
    }

    /**
     * The clear button shows only while the trimmed text is non-empty; a null word then becomes ""
     * so both paths get a non-null string.
     */
    private void onSearchWordChange(boolean delay) {
        String word = ViewUtils.getTrimText4TextView(mSearchEd);
        ViewUtils.setViewVisible(mCleanIv, TextUtils.isEmpty(word) ? View.GONE : View.VISIBLE);
        word = word == null ? "" : word;
        if(delay) {
            //延时 ,2秒
            delaySearch(word);
        } else {
            //点击键盘搜索
            doSearchRefresh(word);
        }
    }

    private void doSearchRefresh(String word) {
        //已经在刷新相同数据
        if (word != null && word.equals(mDataRequest.getParams("search")) && mLoading) {
            return;
        }
        //设置数据，并刷新
        mDataRequest.addParams("search", word);
        autoRefresh();
    }

    private void delaySearch(String word) {
        // Each call captures the text at that moment; when the check fires 2 seconds later, a word
        // that no longer matches the field is dropped. Example: typing "ab" posts checks for "a"
        // and "ab"; the "a" check sees "ab" and returns, the "ab" check refreshes. An empty word
        // is searched as null.
        mHandler.postDelayed(() -> {
            //判断是否改变了搜索值
            if (!word.equals(ViewUtils.getTrimText4TextView(mSearchEd))) {
                return;
            }
            //触发刷新...
            doSearchRefresh("".equals(word) ? null : word);
        }, 2000);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Because mAppBarState starts null, pull-to-refresh is refused until the app bar reports
        // EXPANDED.
        return mAppBarState == AppBarStateChangeListener.State.EXPANDED && super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, SpaceMemberBean data) {
        // Passes the station id, whether chat is open, the viewer's own fans record from toSelf
        // and the tapped member.
        MemberSpaceListActivity.toNative(this, mData.getId(), mData.getSpaceMessage().isOpenChat(), mData.getThisFansMessage().toSelf(getContext()), data);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        RequestBean bean = RequestManage.newGetSpaceStationMemberReq(getContext(), mData.getId(), mData.getFansId(), null);
        return bean;
    }

    @Override
    protected int onGetPageSize() {
        return LOAD_SIZE;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return ACTION_LOAD_MORE;
    }

    @Override
    protected int onGetRefreshAction() {
        return ACTION_REFRESH;
    }

    @Override
    protected LoadMoreAdapter<SpaceMemberBean> onInitAdapter() {
        return new SpaceMemberListAdapter(getContext(), null);
    }

    @Override
    protected Object parseJson(int loadAction, String json) {
        // Managers are added before ordinary members, so they head each page; a list that
        // Utils.isEmpty reports empty adds nothing, and a page with neither returns an empty list.
        List<SpaceMemberBean> datas = new ArrayList<>();
        SpaceMemberArrayBean main = JSON.parseObject(json, SpaceMemberArrayBean.class);
        if (!Utils.isEmpty(main.getManagerFansList())) {
            datas.addAll(main.getManagerFansList());
        }
        if (!Utils.isEmpty(main.getUserFansList())) {
            datas.addAll(main.getUserFansList());
        }
        return datas;
    }

    @Override
    public void onAddNextPageParams(RequestBean request, SpaceMemberBean data) {
        if (request != null) {
            // Pre-increment: after a reset to 0 the first next-page request asks for page 1, the
            // next for page 2.
            request.addParams("page", ++mCurrentPage);
        }
    }

    @Override
    public void onRemovePageParams(RequestBean request) {
        // Only the counter is reset here, so the next onAddNextPageParams starts again from page
        // 1.
        mCurrentPage = 0;
    }

    private void showUseLocalModeTip() {
        // The dialog is built once and reused; show is skipped while it is already visible.
        if (mUseLocalModeTip == null) {
            mUseLocalModeTip = new SelectMemberOrderDialog(getContext(), this);
        }
        if (!mUseLocalModeTip.isShowing()) {
            mUseLocalModeTip.show();
        }
    }

    private void dismissUseLocalModeTip() {
        if (mUseLocalModeTip != null
                && mUseLocalModeTip.isShowing()) {
            mUseLocalModeTip.dismiss();
        }
    }

    @Override
    public void select(int sortType, String type) {
        order_tv.setText(type);
        // The sort type stays on mDataRequest beside any search word, so later pages and refreshes
        // keep both.
        mDataRequest.addParams("sortType", sortType);
        autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a visible dialog from outliving its activity's window.
        dismissUseLocalModeTip();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_iv:
                finish();
                break;
            case R.id.clean_iv:
                mSearchEd.setText("");
                break;
            case R.id.order_tv:
            case R.id.order_iv:
                showUseLocalModeTip();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Events that are null or fail isValidity are ignored.
        if (message == null || !message.isValidity()) {
            return;
        }
        // These two actions reload the list from the server. BIND_CAP_CHANGE only redraws the rows already
        // loaded.
        if (EventActions.DELETE_MEMBER.equals(message.action)
                || EventActions.CHANGE_MEMBER_INFO.equals(message.action)) {
            //重新刷新数据
            autoRefresh();
        }
        if (EventActions.BIND_CAP_CHANGE.equals(message.action)) {
            // Skipped when the adapter has not been created yet.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
