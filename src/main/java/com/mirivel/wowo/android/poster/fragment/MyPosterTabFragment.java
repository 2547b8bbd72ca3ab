/*
 * Lists the user's own posters for one tab type (all, drafts, under review or published) and
 * merges locally saved drafts with pages fetched from the server. For the all and draft tabs, the
 * first load after each refresh reads drafts from EditPosterDb on a background thread, sorted
 * newest saveTime first. The draft tab shows those drafts alone. The all tab keeps them in
 * mEditDatas and replays the same load action against the network. loadPage tracks this sequence:
 * onRefresh sets it to 0, loadData raises it to 1 before the local read, and onCompleted raises it
 * after each list load, so parseJson and onEmpty fold drafts in only on the first network page.
 * Row taps open a bottom menu; editing or copying a server poster first fetches the full poster,
 * and handleMessage finishes the job.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.poster.adapter.PosterListAdapter;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.store.EditPosterDb;
import com.mirivel.wowo.android.poster.view.MyPosterTabActivity;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.poster.view.PosterEditActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPosterTabFragment extends BaseListFragment<PosterBean> {

    /**
     * Marks the type argument of newInstance; with SOURCE retention it is dropped at compile time,
     * and it declares no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeValue {}


    /**
     * Tab type values: the same string is sent to the server in onInitDataLoadRequest and is
     * compared with mType to decide whether local drafts are read.
     */
    public final static String TYPE_ALL = "all";
    public final static String TYPE_EDIT = "edit";
    public final static String TYPE_CHECKING = "audit";
    public final static String TYPE_SENDED = "publish";


    /**
     * The cast holds because onInitAdapter creates a PosterListAdapter.
     */
    public PosterListAdapter getAdapter() {
        return (PosterListAdapter) mAdapter;
    }

    /**
     * Drafts read for the all tab, held between the local read and the first network page;
     * parseJson clears the list after merging it.
     */
    private List<PosterBean> mEditDatas;
    /**
     * Tab type read from the arguments in onCreateView, TYPE_ALL when the argument is absent.
     */
    String mType;

    public String getType() {
        return mType;
    }

    /**
     * For the all and draft tabs, 0 means the local draft read is still due and 1 means drafts are
     * read and the first network page is pending; higher values mark later pages.
     */
    int loadPage = 0;

    @Override
    protected void setRecyclerView() {
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3));
    }

    /**
     * The type is stored under the "type" argument key that onCreateView reads back, so it is kept
     * when the fragment is recreated.
     */
    public static MyPosterTabFragment newInstance(@TypeValue String type) {
        MyPosterTabFragment postFragment = new MyPosterTabFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        postFragment.setArguments(args);
        return postFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mType = getArguments().getString("type", TYPE_ALL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prt_recycler_view_layout_simple, null);
        initListViewWithLoadDate(view);
        // The guard stops a repeated onCreateView on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    protected void loadData(int loadAction) {
        if ((this.mType.equals(TYPE_EDIT) || this.mType.equals(TYPE_ALL)) && loadPage == 0) {//  编辑页获取本地
            // Marks the list as loading and remembers the action, because loadEditData finishes
            // asynchronously and onPostExecute replays this action for the all tab.
            mLoading = true;
            lastLoadAction = loadAction;

            // Raised before the read so the replayed loadData call takes the super.loadData branch
            // instead of reading drafts again.
            loadPage++;
            loadEditData();
        } else {
            super.loadData(loadAction);
        }
    }

    /**
     * Trace for the all tab: onRefresh sets loadPage to 0; loadData raises it to 1 and reads
     * drafts; onPostExecute calls loadData again and the network request goes out; parseJson
     * merges at 1; this method raises it to 2, so load-more pages skip the merge.
     */
    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        if (isDatasLoadAction(action)) {
            loadPage++;
        }
    }

    /**
     * Resetting to 0 makes the next load start with the local draft read again.
     */
    @Override
    public void onRefresh(PtrFrameLayout frame) {
        loadPage = 0;
        super.onRefresh(frame);
    }

    /**
     * Action of the load that started loadEditData, replayed once the drafts are read.
     */
    int lastLoadAction;

    private void loadEditData() {
        new AsyncTask<Void, Void, List<PosterBean>>() {
            @Override
            protected List<PosterBean> doInBackground(Void... voids) {
                List<PosterBean> posterBeans = EditPosterDb.getAll();
                if (!Utils.isEmpty(posterBeans)) {
                    // Sorts by saveTime, newest first: for saveTime values 5 and 9, time2 > time1
                    // returns 1, so the entry with 9 sorts first.
                    Collections.sort(posterBeans, (o1, o2) -> {
                        long time1 = o1.getSaveTime();
                        long time2 = o2.getSaveTime();
                        return time1 == time2 ? 0 : (time2 > time1 ? 1 : -1);
                    });
                }
                return posterBeans;
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(List<PosterBean> posterBeans) {
                // On the draft tab, this step ends pull-to-refresh and shows only the local
                // drafts; this stage sends no network request.
                if (TYPE_EDIT.equals(mType)) {
                    refreshComplete();
                    mAdapter.addDataRefresh(mHandler, posterBeans, 1000);
                    return;
                }
                // On the all tab, the drafts are kept for merging and the saved action runs again;
                // loadPage is already 1, so this call goes to the network.
                mEditDatas = posterBeans;
                loadData(lastLoadAction);
            }
        }.execute();
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // EVENT_ACTION_PUBLISH refreshes every tab. EDIT_POSTER refreshes only the tabs that show drafts.
        if (EventActions.EVENT_ACTION_PUBLISH.equals(msg.action)) {
            mPtrFrameLayout.autoRefresh();
        }
        if (EventActions.EDIT_POSTER.equals(msg.action)) {
            if (TYPE_EDIT.equals(mType) || TYPE_ALL.equals(mType)) {
                mPtrFrameLayout.autoRefresh();
            }
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // The tab's type string selects which posters the server returns.
        return RequestManage.newGetMyPushPosterReq(getContext(), mType);
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_MY_PUB_POSTER;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_MY_PUB_POSTER;
    }

    @Override
    protected LoadMoreAdapter<PosterBean> onInitAdapter() {
        return new PosterListAdapter(getContext(), null, 1);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Null messages are ignored after the base class has seen them.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case RequestAction.REQ_DO_DEL_POSTER: {// 删除
                // The row was already removed locally before the delete request was sent, so
                // success only shows a toast.
                ToastUtil.refreshToast(R.string.tip_delete_success);
            }
            break;
            case RequestAction.REQ_GET_POSTER_INFO_FOR_EDIT: {// 编辑
                // parseJson builds a PosterBean for this action; this cast relies on that object
                // arriving as msg.obj.
                PosterBean posterBean = (PosterBean) msg.obj;
                posterBean.setEditMode();
                PosterEditActivity.toNative(getContext(), posterBean);
            }
            break;
            case RequestAction.REQ_GET_POSTER_INFO_FOR_COPY: {// copy
                PosterBean posterBean = (PosterBean) msg.obj;
                // The id is cleared so the copy carries no id of the source poster into the
                // editor.
                posterBean.setId(null);
                posterBean.setCopyEditMode();
                PosterEditActivity.toNative(getContext(), posterBean);
            }
            break;
        }
    }

    @Override
    protected void onEmpty(int action) {
        //  网络数据为空时显示本地草稿
        if (isDatasLoadAction(action) && !Utils.isEmpty(mEditDatas) && loadPage == 1) {
            // The list is replaced by the drafts and load-more is stopped; onCompleted is called
            // here so loadPage still moves past 1.
            mAdapter.clearData();
            for (PosterBean posterBean : mEditDatas) {
                mAdapter.addData(posterBean);
            }
            mAdapter.setLoadNotMore();
            mAdapter.notifyDataSetChanged();
            onCompleted(action);
        } else {
            super.onEmpty(action);
        }
    }

    @Override
    protected Object parseJson(int action, String info) {
        if (isDatasLoadAction(action)) {
            // A null parse result becomes an empty list, so the drafts can still be added to it.
            List<PosterBean> datas = JSON.parseArray(info, PosterBean.class);
            if (datas == null) {
                datas = new ArrayList<>();
            }
            if (!Utils.isEmpty(mEditDatas) && loadPage == 1) {//  添加本地草稿

                // Drafts are inserted and the whole page is re-sorted by saveTime, newest first,
                // so drafts sit among the server posters by time; clearing mEditDatas keeps them
                // out of later pages.
                datas.addAll(0, mEditDatas);
                Collections.sort(datas, (o1, o2) -> {
                    long time1 = o1.getSaveTime();
                    long time2 = o2.getSaveTime();
                    return time1 == time2 ? 0 : (time2 > time1 ? 1 : -1);
                });
                mEditDatas.clear();
            }
            return datas;
        } else if (action == RequestAction.REQ_GET_POSTER_INFO_FOR_EDIT || action == RequestAction.REQ_GET_POSTER_INFO_FOR_COPY) {
            // Detail fetches for edit and copy parse into one PosterBean; other actions return the
            // raw text.
            return JSON.parseObject(info, PosterBean.class);
        }
        return info;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, PosterBean posterBean) {
        List<String> items = new ArrayList<>();
        items.add("预览");

        // Edit and delete are offered only for drafts or unpublished posters; preview and copy are
        // always offered.
        if (posterBean.isDraft() || !posterBean.isPublished()) {
            items.add("编辑");
        }
        items.add("复制");

        if (posterBean.isDraft() || !posterBean.isPublished()) {
            items.add("删除");
        }

        BottomSelectDialog bottomSelectDialog = BottomSelectDialog.newInstance(getContext(), true, items);
        bottomSelectDialog.setOnDialogItemClick((dialog, p, tag) -> {
            dialog.dismiss();
            String title = tag;
            int type;
            // Dispatch goes through the label text, so any label changed in the list above must
            // also be changed in these cases.
            switch (title) {
                case "预览": {
                    type = 0;
                }
                break;
                case "编辑": {
                    type = 2;
                }
                break;
                case "复制": {
                    type = 1;
                }
                break;
                case "删除": {
                    type = 3;
                }
                break;
                default:
                    type = -1;
            }
            switch (type) {
                case 0: {
                    // Drafts exist only locally and are passed as beans; server posters are
                    // addressed by id.
                    if (posterBean.isDraft()) {
                        PosterDetailActivity.toNative(getContext(), posterBean);
                    } else {
                        PosterDetailActivity.toNative(getContext(), posterBean.getId());
                    }
                }
                break;
                case 1: {// 复制
                    if (posterBean.isDraft()) {
                        // A draft is copied locally with posterBean.copy(); a server poster is
                        // fetched first, and handleMessage opens the editor.
                        PosterEditActivity.toNative(getContext(), posterBean.copy());
                    } else {
                        doHttpRequest(RequestManage.newGetPosterDetailReq(getContext(), posterBean.getId()).setAction(RequestAction.REQ_GET_POSTER_INFO_FOR_COPY));
                    }
                }
                break;
                case 2: {// 编辑
                    if (posterBean.isDraft()) {
                        PosterEditActivity.toNative(getContext(), posterBean);
                    } else {
                        doHttpRequest(RequestManage.newGetPosterDetailReq(getContext(), posterBean.getId()).setAction(RequestAction.REQ_GET_POSTER_INFO_FOR_EDIT));
                    }
                }
                break;
                case 3: {// 删除
                    DialogFactory.createConfirmDialog(getContext(), "删除提示", "您确定要删除该活动？", new DialogFactory
                            .OnConfirmEvent() {
                        @Override
                        public void confirm(BaseStyleDialog dialog) {
                            dialog.dismiss();
                            if (posterBean.isDraft()) {
                                // The row is removed from this tab and the other tabs before the
                                // deletion; for a draft, the toast shows whether the database
                                // delete counted any rows.
                                removePosition();
                                ToastUtil.refreshToast(EditPosterDb.getLiteDB().delete(posterBean) != 0 ? "删除成功" : "删除失败");
                            } else {
                                removePosition();
                                doHttpRequest(RequestManage.newDelPosterReq(getContext(), posterBean.getId()));
                            }
                        }

                        // position is the tapped index captured from onListItemClick; the cast
                        // assumes the host is MyPosterTabActivity.
                        void removePosition() {
                            mAdapter.notifyItemRemoved(position);
                            mAdapter.removeData(position);
                            ((MyPosterTabActivity) getActivity()).removeOtherPageItem(mType, posterBean);
                        }

                        @Override
                        public void cancel(BaseStyleDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            }
        }).show();
    }

    public void reset() {
        // Does nothing before the adapter exists; otherwise it starts a pull-to-refresh.
        if (mAdapter == null) {
            return;
        }
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        // mCurrentPage is a field of the base list and is zeroed before the base teardown.
        mCurrentPage = 0;
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
