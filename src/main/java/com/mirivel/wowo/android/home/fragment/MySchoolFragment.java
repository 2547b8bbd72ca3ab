/*
 * Shows an article feed for the user's school. It reuses FocusFragment's list loading but swaps in
 * a school request, a school message type and a placeholder for users with no school bound.
 */
package com.mirivel.wowo.android.home.fragment;

import android.os.Bundle;

import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class MySchoolFragment extends FocusFragment {
    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Starts from the recommend request, then replaces its URL with the my-school endpoint and
        // adds the stored school id.
        return RequestManage.newSpacContentRecommendReq(getContext())
                .setUrl("/time-machine/v2/tm-article/my-school", RequestBean.API.NEW_API)
                .addParams("schoolid", UserUtils.getUserSchoolId(getContext()));
    }

    @Override
    protected void loadData(int page) {
        // With type 5 and no bound school, no request is sent; the list is replaced by one
        // placeholder item of adapter type 6, with load-more turned off.
        if (mType == 5 && !Utils.isBindSchool(getContext())) {
            refreshComplete();
            if (mAdapter.getDatasSize() != 0) {
                mAdapter.clearData();
            }
            SpaceContentBean contentBean = new SpaceContentBean();
            contentBean.adapterType = 6;
            mAdapter.addData(contentBean);
            mAdapter.setShowLoadMore(false);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // The load-more footer comes back only when the list has no top padding.
        if (mRecyclerView.getPaddingTop() == 0) {
            mAdapter.setShowLoadMore(true);
        }
        super.loadData(page);
    }

    public static MySchoolFragment newInstance() {

        Bundle args = new Bundle();
        MySchoolFragment fragment = new MySchoolFragment();
        // Type 5 is what turns on the unbound-school placeholder in loadData.
        args.putInt("type", 5);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getMsgType() {
        return "dynamic_school";
    }
}
