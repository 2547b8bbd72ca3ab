/*
 * Reading-history screen built on BaseListActivity: it pages through the server's history list,
 * lets the user clear it, and opens the reader for a tapped book. Paging sends the last item's
 * last-read time as an endTime parameter, which is removed again when page parameters are reset.
 * Clearing goes through a confirm dialog and a request with action REQ_ACTION_CLEAR_HISTORY.
 * handleMessage then drops the cached first page, empties the list and clears local records. After
 * returning from the reader, the tapped item is marked collected if the reader reports that the
 * book was shelved.
 */
package com.mirivel.wowo.android.ireader.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.ireader.adapter.HistoryAdapter;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.spacestation.adapter.ConfirmCloseNotifyAdapter;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录
 */
public class HistoryActivity extends BaseListActivity<CollBookBean> implements View.OnClickListener {

    /**
     * The action codes differ so that each response can be matched to its request in parseJson,
     * handleMessage and onCache.
     */
    private static final int REQ_ACTION_REFRESH = 40001;
    private static final int REQ_ACTION_LOAD_MORE = 40002;
    private static final int REQ_ACTION_CLEAR_HISTORY = 40003;//清空记录

    private static final int REQ_CODE_READ = 102;

    /**
     * Adapter position of the last tapped item; -1 means none, and onActivityResult checks for it.
     */
    private int mReadPosition = -1;


    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, HistoryActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity_history);

        initView();
        initListViewWithLoadDate();
    }

    @Override
    protected Object parseJson(int requestAction, String bodyJson) {
        // When isDatasLoadAction holds, the body parses to a list of CollBookBean. Any other
        // action, such as the clear request, gets the raw body string back.
        if (isDatasLoadAction(requestAction)) {
            return JSON.parseArray(bodyJson, CollBookBean.class);
        }
        return bodyJson;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == REQ_ACTION_CLEAR_HISTORY) {
            ToastUtil.refreshToast("清空成功");
            // The first-page request is cached, so its cache entry is removed here. Otherwise the
            // next open could show the cleared list again.
            HttpCacheManage.remove(onInitDataLoadRequest());
            mAdapter.reSetAndNotifyDatas(null);
            BookRepository.getInstance().clearRecord();
        }
    }

    @Override
    protected void onListItemClick(View itemView, int position, long realPosition, CollBookBean data) {
        mReadPosition = position;
        // Opening the reader with REQ_CODE_READ is what routes its result back through
        // onActivityResult.
        ReadActivity.startActivity(getContext(), data, REQ_CODE_READ);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Caching is enabled here, which is why the clear handler must remove this request's cache
        // entry.
        return RequestManage.newGetReadHistoryListReq(getContext())
                .enableCache(true);
    }

    @Override
    protected LoadMoreAdapter<CollBookBean> onInitAdapter() {
        return new HistoryAdapter(getContext(), null);
    }

    private void initView() {
        ((WowoBar) findViewById(R.id.wowobar)).setUpRightTv(this);
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected int onGetRefreshAction() {
        return REQ_ACTION_REFRESH;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return REQ_ACTION_LOAD_MORE;
    }

    @Override
    protected boolean onCache(int action, Object object, String msg) {
        // Cached data is applied only for a load-more action while the list is still empty. Any
        // other cache hit returns false and is left unhandled here.
        if (mAdapter.getDatasSize() == 0 && action == onGetLoadMoreAction()) {
            handleCacheListMessage(action, object, true);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_tv) {
            // With an empty list the clear menu does nothing, so no confirm dialog is shown and no
            // request is sent.
            if (mAdapter.getDatasSize() == 0) {
                return;
            }
            List<Integer> items = new ArrayList<>();
            items.add(R.string.confirm);
            new BottomSelectDialogV3<>(getContext(), new ConfirmCloseNotifyAdapter(getContext(), items),
                    BottomSelectDialogV3.Config.get().setTitle("确定清空阅读记录吗?").setItemsTopBottom(0, 20))
                    .setOnItemClick((item, dialog) -> {
                        dialog.dismiss();
                        // The dialog closes for any item, but only the confirm item sends the
                        // clear request.
                        if (item == R.string.confirm) {
                            loadData(REQ_ACTION_CLEAR_HISTORY);
                        }
                    }).show();
        }
    }

    @Override
    protected void loadData(int requestAction) {
        // The base call runs first for every action. The clear action is then sent as a separate
        // request with a loading indicator.
        super.loadData(requestAction);
        if (requestAction == REQ_ACTION_CLEAR_HISTORY) {//清空记录
            doHttpRequest(RequestManage.newClearReadHistoryReq(getContext())
                    .setShowLoading(true)
                    .setAction(requestAction));
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean requestBean, CollBookBean lastData) {
        super.onAddNextPageParams(requestBean, lastData);
        // endTime is added only when the last item has a read record. For example, a last item
        // without a record sends the next-page request without endTime.
        if (requestBean != null && lastData != null && lastData.getReadRecord() != null) {
            requestBean.addParams("endTime", lastData.getReadRecord().getLastReadTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean requestBean) {
        super.onRemovePageParams(requestBean);
        if (requestBean != null) {
            // Removing endTime makes the next request start without the previous page's last-read
            // time.
            requestBean.removeParams("endTime");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_READ) {//阅读返回
            if (ReadActivity.isPushMyShel(data)) {//已加入书架
                // The item is updated only when the reader reports the book was added to the shelf
                // and a position was recorded. The BOOK_ADD_SHELF event then spreads the collected state.
                if (mReadPosition != -1) {
                    // A null item at the stored position is skipped, so nothing is marked and no
                    // event is posted.
                    CollBookBean collBookBean = mAdapter.getItem(mReadPosition);
                    if (collBookBean != null) {
                        collBookBean.setCollected(true);
                        new EventMessage(EventActions.BOOK_ADD_SHELF, collBookBean).post();
                    }
                }
            }
        }
    }
}
