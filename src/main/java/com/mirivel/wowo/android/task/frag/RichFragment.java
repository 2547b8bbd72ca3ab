/*
 * Shows one tab of a ranking list, chosen by the "type" argument, inside a RichTabActivity host.
 * The request goes to Common.GET_RICH_LIST with that type. parseJson reads the ranked rows from
 * the response's "list" field and reads the same response as the user's own entry mMine, stamped
 * with the local uid, name and avatar. After each data load, handleMessage hands mMine to the
 * activity and, when "to_mime" was set, scrolls to the user's row. Pull-to-refresh is off, and
 * dialogs show only for the tab the activity reports as current.
 */
package com.mirivel.wowo.android.task.frag;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.RichTabActivity;
import com.mirivel.wowo.bean.RichListBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.RichListAdapter;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RichFragment extends BaseListFragment<RichListBean> {


    /**
     * Key used both for the fragment argument and for the request parameter.
     */
    public static final String TYPE = "type";
    private RichListBean mMine;

    /**
     * Read from the "to_mime" argument and cleared by scrollToMyPosition, so loads after the
     * scroll has run do not scroll again.
     */
    private boolean mToMime = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.stickynav_layout_recyclerview, null);

        // Arguments must be set before the view is created; getType reads them too.
        mToMime = getArguments().getBoolean("to_mime",false);

        initListViewWithLoadDate(layout);

        // The first load uses the load-more action, posted 400 ms after the view is created.
        mHandler.postDelayed(() -> {
            loadData(onGetLoadMoreAction());
        },400);

        return layout;
    }

    private String getType() {
        return getArguments().getString(TYPE);
    }

    @Override
    protected int onFindRecyclerViewId() {
        return R.id.id_stickynavlayout_innerscrollview;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {

        // The loading dialog is on by default; onRefresh turns it off on mDataRequest, and
        // showDialog limits it to the current tab.
        RequestBean bean = new RequestBean()
                .setUrl(Common.GET_RICH_LIST)
                .addParams(TYPE,getType())
                .setShowLoading(true)
                .setEntityObj("data");
        return bean;
    }

    public RichListBean getMine() {
        return mMine;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, RichListBean richListBean) {

    }

    @Override
    protected void onFailure(int action, String url, String errorNo, String httpCode) {
        super.onFailure(action, url, errorNo, httpCode);
        mAdapter.mDatas.isEmpty();
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(isDatasLoadAction(msg.what)) {
            bindMyRichInfo();

            if(mToMime) {
                //跳转到自己
                mHandler.postDelayed(() -> {
                    scrollToMyPosition();
                },500);
            }

        }else {
            switch (msg.what){

            }
        }
    }

    private void scrollToMyPosition() {
        mToMime = false;
        // findPositionByUid gives -1 when the user is not in the list, and then nothing scrolls;
        // otherwise the row lands 2 pixels below the top.
        int pos = ((RichListAdapter) mAdapter).findPositionByUid(Utils.getCurrentUserId(getContext()));
        if(pos != -1) {
            mLayoutManager.scrollToPositionWithOffset(pos,2);
        }
    }

    public void bindMyRichInfo() {
        FragmentActivity activity = getActivity();
        // Skips the update once the activity is gone or finishing; the cast assumes a
        // RichTabActivity host.
        if(activity != null && !activity.isFinishing()) {
            ((RichTabActivity)activity).setMyRichInfo(mMine, getType());
        }
    }

    public void setMineInfo(RichListBean bean) {
        // A null bean leaves the previous mMine in place and touches neither the activity nor the
        // adapter.
        if(bean == null) return;
        mMine = bean;
        bindMyRichInfo();

        RichListAdapter adapter = (RichListAdapter) mAdapter;
        adapter.updateSelf(mMine);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        if(mDataRequest != null) {
            mDataRequest.setShowLoading(false);
        }
        super.onRefresh(frame);
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_RICH_LIST;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_LOAD_MORE_RICH_LIST;
    }


    @Override
    protected LoadMoreAdapter<RichListBean> onInitAdapter() {
        return new RichListAdapter(getContext(),null);
    }

    @Override
    protected void showDialog() {
        // Tabs that are not current load silently, so only the visible tab shows or hides the
        // dialog.
        if(((RichTabActivity)getActivity()).isCurrent(getType())) {
            super.showDialog();
        }
    }

    @Override
    protected void dismissDialog() {
        if(((RichTabActivity)getActivity()).isCurrent(getType())) {
            super.dismissDialog();
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Non-data actions get the raw JSON string back.
        if(isDatasLoadAction(action)) {
            List<RichListBean> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                // org.json throws when "list" is missing; the catch then returns an empty list,
                // and mMine keeps its previous value because the parse below is skipped.
                String data = object.getString("list");
                if(!TextUtils.isEmpty(data) && JSON.parseArray(data,RichListBean.class) != null) {
                    list.addAll(JSON.parseArray(data,RichListBean.class));
                }

                // The top-level fields of the same response are read as the user's own entry, then
                // its identity fields are overwritten from local user data.
                mMine = JSON.parseObject(json,RichListBean.class);
                if(mMine != null) {
                    mMine.setUid(Utils.getCurrentUserId(getContext()));
                    mMine.setUname(UserUtils.getUserName(getContext()));
                    mMine.setAvatar(Utils.getCurrentUserPortrait(getContext()));
                }

            }catch (Exception e) {
                LogUtils.e(TAG,"解析json发生异常",e);
            }

            // If an exception is thrown after the rows were added, those rows are still returned.
            return list;
        }

        return json;
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected void notifyAdapterInsertItem(int positionStart, int itemCount) {
        // Any inserted range triggers a full rebind rather than a ranged insert.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected int onGetPageSize() {
        return 500;
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so the pull gesture never starts a refresh.
        return false;
    }

    /**
     * Set by remindDoLove and consumed by notifyClickLove, which turns several clicks into a
     * single full rebind.
     */
    private boolean needRefresh = false;

    public void remindDoLove(String targetUid, int status) {
        // Calls before the adapter exists are dropped without setting needRefresh.
        if(mAdapter == null) return;

        RichListAdapter richAdapter = (RichListAdapter) mAdapter;

        needRefresh = true;

        richAdapter.notifyClickLove(targetUid,status);
    }

    public void notifyClickLove() {
        if(mAdapter == null) return;

        if(needRefresh) {
            needRefresh = false;
            mAdapter.notifyDataSetChanged();
        }
    }
}
