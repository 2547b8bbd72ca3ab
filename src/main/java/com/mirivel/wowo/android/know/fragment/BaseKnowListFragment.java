/*
 * Base for know-item list fragments. It inflates the pull-to-refresh list layout, lets the
 * subclass read its arguments, and then starts the list and its first load. It fixes the load-more
 * and refresh action codes and parses list responses into KnowBean lists. An optional OnCanRefresh
 * hook can veto pull-to-refresh.
 */
package com.mirivel.wowo.android.know.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.view.base.BaseListFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseKnowListFragment extends BaseListFragment<KnowBean> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_simple, null);
        setRootView(view);
        // Arguments are read before the list is set up, so subclass fields are ready when the
        // first request is built.
        initIntentData(getArguments());
        initListViewWithLoadDate(view);
        return view;
    }

    protected abstract void initIntentData(Bundle arguments);

    @Override
    protected int onGetLoadMoreAction() {
        return 204;
    }

    @Override
    protected int onGetRefreshAction() {
        return 205;
    }

    @Override
    protected Object parseJson(int action, String responseDataString) {
        // For all other actions, the raw string is passed through for the subclass to handle.
        if(isDatasLoadAction(action)){
            return JSON.parseArray(responseDataString, KnowBean.class);
        }else {
            return responseDataString;
        }
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // If no hook is set, the base class alone decides.
        if(mOnCanRefresh != null && !mOnCanRefresh.OnCanRefresh()){
            return false;
        }
        return super.checkCanDoRefresh(frame, content, header);
    }

    private OnCanRefresh mOnCanRefresh;

    public OnCanRefresh getOnCanRefresh() {
        return mOnCanRefresh;
    }

    public void setOnCanRefresh(OnCanRefresh onCanRefresh) {
        mOnCanRefresh = onCanRefresh;
    }

    public interface OnCanRefresh{
        boolean OnCanRefresh();
    }
}
