/*
 * Shows the user's bookshelf as a three-column grid under a full-width header cell, built on the
 * base list activity's request, paging and cache handling. parseJson turns load, refresh and
 * search responses into book lists and keeps the whole load result in mTempDatas, whose read and
 * total counts handleMessage then copies into the header. Edit mode lets the user multi-select
 * books; deleting goes through a confirm dialog and a remove request, and local cleanup happens
 * when that request's message arrives. mPreSearch records whether the list shows search results,
 * and an EventBus subscription adds books shelved elsewhere.
 */
package com.mirivel.wowo.android.ireader.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.ireader.MyShelfBean;
import com.mirivel.wowo.android.ireader.adapter.MyShelfAdapter;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.ireader.utils.BookManager;
import com.mirivel.wowo.android.spacestation.adapter.ConfirmCloseNotifyAdapter;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyShelfActivity extends BaseListActivity<CollBookBean> implements View.OnClickListener,MyShelfAdapter.OnEvent,IMessageEvent {

    /**
     * Action codes for the paged shelf load and pull-to-refresh; parseJson and handleMessage treat
     * both the same way.
     */
    private static final int ACTION_LOAD_DATA = 4000;
    private static final int ACTION_REFRESH = 4001;
    /**
     * Set to true when a search request is sent, and back to false on a regular list load or after
     * a deletion made while search results were shown.
     */
    private boolean mPreSearch = false;
    private TextView mRightTv;
    private MyShelfAdapter mAdapter;
    private View mBottomMgrLl;
    private TextView mSelectAllTv;
    private TextView mDelTv;
    /**
     * Tags the remove-from-shelf request so its response reaches the deletion branch of
     * handleMessage.
     */
    private static final int REQ_ACTION_REMOVE_BOOK = 4002;

    public static void toNative(Activity context){
        // When Utils.needLoginAlter returns true, no activity is started.
        if(Utils.needLoginAlter(context))
            return;
        ActivityUtils.startActivity(context,MyShelfActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_activity_shelf);
        initView();
        initListViewWithLoadDate();
        registerEventBus(this);
    }

    private void initView() {
        mRightTv = findWowoBar().mMenuTv;
        mRightTv.setOnClickListener(this);
        mBottomMgrLl = findViewById(R.id.bottom_mgr_ll);
        mSelectAllTv = (TextView) findViewById(R.id.select_all_tv);
        mDelTv = (TextView) findViewById(R.id.del_tv);
        mSelectAllTv.setOnClickListener(this);
        mDelTv.setOnClickListener(this);
        mTipTv = (TextView) findViewById(R.id.tip_tv);
    }

    @Override
    protected void setRecyclerView() {
        super.setRecyclerView();

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),3);
        // the first item (header) spans the whole row
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span 3 fills the row for position 0; every other position takes one of the three
                // columns.
                return position == 0?3:1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        int dp11 = DisplayUtil.dip2px(this,11.0F);
        // Three columns share the screen width minus two dp11 margins and two 26dp gaps, and the
        // cover keeps a 0.85 width-to-height ratio. For example, on a 1080px screen with dp11 = 33px
        // and 26dp = 78px, w = (1080 - 66 - 156) / 3 = 286 and the height is 286 / 0.85 = 336.
        int w = (DisplayUtil.getScreenWidth(this) - dp11 * 2 - DisplayUtil.dip2px(getContext(),26.0F) * 2) / 3;
        int coverHeight = (int) (w / 0.85f);
        mAdapter.setCoverHeight(coverHeight);
    }

    /**
     * Holds the last load or refresh result only until handleMessage copies its counts into the
     * adapter and clears it, so later pages do not apply them again.
     */
    private MyShelfBean mTempDatas;
    @Override
    protected Object parseJson(int action, String json) {
        switch (action){
            case ACTION_LOAD_DATA:
            case ACTION_REFRESH:
                // The bookshelf list becomes the page data, while the whole bean is kept for the
                // header's counts.
                mTempDatas = JSON.parseObject(json, MyShelfBean.class);
                return mTempDatas.getBookshelfs();
            case ACTION_SEARCH:
                MyShelfBean shelfBean = JSON.parseObject(json, MyShelfBean.class);
                return shelfBean != null?shelfBean.getBookshelfs():null;
        }
        // Any other action gets the raw JSON string back unparsed.
        return json;
    }

    @Override
    protected void onListItemClick(View item, int position, long itemId, CollBookBean o) {
        // The book is flagged as collected before the reader opens, with request code 100.
        o.setCollected(true);
        ReadActivity.startActivity(getContext(), o,100);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newMyShelReq(getContext()).enableCache(true);
    }

    @Override
    protected int onGetLoadMoreAction(){
        return ACTION_LOAD_DATA;
    }

    @Override
    protected LoadMoreAdapter<CollBookBean> onInitAdapter(){
        mAdapter = new MyShelfAdapter(getContext(),null);
        mAdapter.setOnEvent(this);
        return mAdapter;
    }

    @Override
    protected boolean onCache(int action, Object oo, String responseString) {
        // A cached response is shown only for the load-more action while the adapter holds no
        // items; otherwise false is returned and the base class handles it.
        if(action == onGetLoadMoreAction() && mAdapter.getDatasSize() == 0){
            super.handleCacheListMessage(action, oo, true);
            return true;
        }
        return false;
    }

    @Override
    protected int onGetPageSize(){
        // A page size of 200 lets the whole shelf usually arrive in a single request.
        return 200;
    }

    @Override
    protected int onGetRefreshAction(){
        return ACTION_REFRESH;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and only closes the screen when edit mode is already off.
        if(mAdapter.isEditMode()){
            mAdapter.changeEditMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_tv:
                mAdapter.changeEditMode();
                break;
            case R.id.select_all_tv:
                // If every item is already selected, the tap clears the selection; otherwise it
                // selects all. Either way the label switches to offer the opposite action.
                if(mAdapter.getDatasSize() == mAdapter.getSelect().size()) {
                    mAdapter.unSelectAll(true);
                    setSelectAllTvText(true);
                }else {
                    mAdapter.selectAllWithNotify();
                    setSelectAllTvText(false);
                }
                break;
            case R.id.del_tv:
                // An empty selection opens no dialog.
                if(Utils.isEmpty(mAdapter.getSelect()))
                    return;
                // The dialog lists a single confirm item, and only that item starts the removal,
                // using the selection as it stands at that moment.
                List<Integer> list = new ArrayList<>();
                list.add(R.string.confirm);
                new BottomSelectDialogV3<>(getContext()
                        ,new ConfirmCloseNotifyAdapter(getContext(),list)
                        , BottomSelectDialogV3.Config.get().setTitle("确定删除所选书籍?").setItemsTopBottom(0,20)
                ).setOnItemClick((data, dialog) -> {
                    dialog.dismiss();
                    if(data.intValue() == R.string.confirm)
                        removeBookFromShelf(mAdapter.getSelect());
                }).show();
                break;
         }
    }

    private void setSelectAllTvText(boolean selectAll){
        // true shows the select-all label and false shows the cancel-all label.
        mSelectAllTv.setText(selectAll ? "全选" : "取消全选");
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // After the remove request returns, the selected books leave the adapter, the book cache
        // and the local repository. Each book is marked uncollected and broadcast with
        // BOOK_REMOVE_SHELF, and the header count drops by the number removed.
        if(msg.what == REQ_ACTION_REMOVE_BOOK){
            ToastUtil.refreshToast("删除成功");
            List<CollBookBean> remove = mAdapter.getSelect();
            mAdapter.removeSelect();
            BookManager.deleteBookCache(remove);
            BookRepository.getInstance().deleteBook(remove);
            for(CollBookBean s : remove){
                s.setCollected(false);
                new EventMessage(EventActions.BOOK_REMOVE_SHELF,s).post();
            }
            if(!remove.isEmpty())
                mAdapter.removeBook(remove.size());
            mAdapter.changeEditMode();
            // Once the shelf is empty, the cached shelf response and both counts are cleared so a
            // later cached load cannot show the removed books.
            if(mAdapter.getDatasSize() == 0){
                HttpCacheManage.remove(onInitDataLoadRequest());
                mAdapter.setTotal(0);
                mAdapter.setAlreadyReadCount(0);
            }
            mAdapter.notifyTotalCountChange();
            // If search results were on screen, the search text is cleared and the full shelf is
            // reloaded; otherwise only the empty tip is updated.
            if(mPreSearch){
                mPreSearch = false;
                mAdapter.clearSearchContent();
                autoRefresh();
            }else {
                setTipView("你还未添加任何图书!");
            }
        }else if(isDatasLoadAction(msg.what) && mCurrentPage <= 2 && mTempDatas != null){
            mAdapter.setAlreadyReadCount(mTempDatas.getAlreadyReadCount());
            mAdapter.setTotal(mTempDatas.getTotal());
            mTempDatas = null;
            mAdapter.notifyItemChanged(0);
            setTipView("你还未添加任何图书!");
        }else if(msg.what == ACTION_SEARCH){
            // Search results replace the list content instead of being appended to it.
            mAdapter.addDataRefresh(mHandler,(List<CollBookBean>) msg.obj,onGetPageSize());
            setTipView("未搜索到内容");
        }
    }

    private void setTipView(String msg){
        int size = mAdapter.getDatasSize();
        // The message is passed only when the adapter has no items; otherwise null is passed.
        ViewUtils.setTextWithVisible(mTipTv,size != 0?null:msg);
    }

    private TextView mTipTv;
    @Override
    protected void onEmpty(int msg){
        super.onEmpty(msg);
        // An empty search result also clears the list, so earlier results do not stay visible.
        if(msg == ACTION_SEARCH){
            mAdapter.reSetAndNotifyDatas(null);
            setTipView("未搜索到内容");
        } else if(isDatasLoadAction(msg)){
            setTipView("你还未添加任何图书!");
        }
    }

    private void removeBookFromShelf(List<CollBookBean> select) {
        // Loading is shown while the request runs, and the deletion is not applied locally until
        // handleMessage receives the REQ_ACTION_REMOVE_BOOK message.
        doHttpRequest(RequestManage.newRemoveShelReq(getContext(),select)
                .setShowLoading(true)
                .setAction(REQ_ACTION_REMOVE_BOOK));
    }

    @Override
    protected void onAddNextPageParams(RequestBean req, CollBookBean lastObj) {
        super.onAddNextPageParams(req, lastObj);
        if(req == null || lastObj == null)
            return;
        // Paging continues from the last loaded book's endTime.
        req.addParams("endTime",Long.valueOf(lastObj.getEndTime()));
    }

    @Override
    protected void onRemovePageParams(RequestBean req) {
        super.onRemovePageParams(req);
        if(req == null)
            return;
        // Removing endTime makes the next request start again from the newest books.
        req.removeParams("endTime");
    }

    @Override
    public void onHistoryClick() {
        HistoryActivity.toNative(getContext());
    }

    @Override
    public void onSelectChange() {
        List<CollBookBean> select = mAdapter.getSelect();
        boolean isEmpty = Utils.isEmpty(select);
        // An empty selection dims the delete button to 0.3 alpha and makes it unclickable.
        mDelTv.setSelected(isEmpty);
        mDelTv.setClickable(!isEmpty);
        mDelTv.setAlpha(isEmpty?0.3f:1f);
        // The select-all label is offered unless every item is selected. For example, with 5 items
        // and 5 selected, false is passed and the cancel-all label appears.
        setSelectAllTvText(isEmpty || select.size() != mAdapter.getDatasSize());
    }

    @Override
    public void onSelectModeChange(boolean editMode) {
        // The menu text toggles between cancel and manage, and leaving edit mode resets the
        // select-all label.
        mRightTv.setText(getString(editMode?R.string.word_cancel:R.string.word_mgr));
        if(!editMode)
            setSelectAllTvText(true);
        ViewUtils.setViewVisible(mBottomMgrLl,editMode ?View.VISIBLE:View.GONE);
        if(editMode)
            onSelectChange();
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // With a search keyword present, pull-to-refresh reruns that search instead of reloading
        // the shelf.
        if(TextUtil.isEmpty(mAdapter.getSearchContent()))
            super.onRefresh(frame);
        else
            search(mAdapter.getSearchContent());
    }

    @Override
    public void onSearchEdChange(final String s, boolean hasFocus) {
        if(hasFocus){
            // While the field has focus, empty text reloads the full shelf and any other text
            // searches at once.
            if(TextUtil.isEmpty(s)){
                autoRefresh();
            }else{
                search(s);
            }
        }else {
            // After focus is lost, the check waits 1500 ms. The shelf reloads if the text is
            // empty, no longer matches the adapter's search content, or equals the last searched
            // keyword; otherwise the search runs and focus is cleared.
            mHandler.postDelayed(() -> {
                if(TextUtil.isEmpty(s) || !s.equals(mAdapter.getSearchContent()) || s.equals(mLastSearch)){
                    autoRefresh();
                }else {
                    search(s);
                    mAdapter.clearFocus();
                }
            },1500);
        }
    }

    private RequestBean mSearchReq;
    private String mLastSearch = null;
    private static final int ACTION_SEARCH = 4003;
    private void search(String k) {
        // The search request is created on first use and reused, receiving a new bookName each
        // time.
        if(mSearchReq == null)
            mSearchReq = RequestManage.newSearchShelfReq(getContext(),null);
        mLastSearch = k;
        doHttpRequest(mSearchReq
                .addParams("bookName",k)
                .setAction(ACTION_SEARCH)
                .setShowLoading(true)
        );
        mPreSearch = true;
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        // A regular list load replaces any search results, so the flag is cleared.
        if(isDatasLoadAction(action))
            mPreSearch = false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Null or invalid events are ignored.
        if(msg == null || !msg.isValidity())
            return;
        if(EventActions.BOOK_ADD_SHELF.equals(msg.action)){
            CollBookBean ss = (CollBookBean) msg.getObj();
            List<CollBookBean> datas = mAdapter.getDatas();
            boolean f = false;
            for(CollBookBean s : datas){
                // A book is counted as already shelved only when an existing item has a non-null
                // id equal to its id.
                if(s.getId() != null && s.getId().equals(ss.getId())){
                    f = true;
                    break;
                }
            }
            if(!f){
                // A new book is added to the list, the count goes up by one, and the header count
                // is refreshed.
                mAdapter.addData(ss);
                mAdapter.addBook(1);
                mAdapter.notifyTotalCountChange();
                mAdapter.notifyItemChanged(mAdapter.getLoadMoreStateInsert());
            }
        }
    }
}
