/*
 * Shows the signed-in user's followed items from one request, grouped by kind. Each non-empty
 * group in the response becomes a header row followed by that group's items. Login gating,
 * focus-event syncing and empty handling come from MyFocusFragment. This class swaps in
 * MyAllFocusAdapter and its own parsing, and passes the adapter's content-page jumps on to a
 * listener set through setOnEvent.
 */
package com.mirivel.wowo.android.timechine.fragment;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.adapter.MyAllFocusAdapter;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineSearchAll;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllFocusListFragment extends MyFocusFragment implements MyAllFocusAdapter.OnEvent{
    /**
     * Receives the jumps passed on by onJumpContentPage. While it is null, jumps are dropped.
     */
    private MyAllFocusAdapter.OnEvent mOnEvent;

    @Override
    protected LoadMoreAdapter<BaseSearchBean> onInitAdapter() {
        MyAllFocusAdapter adapter = new MyAllFocusAdapter(getContext(), null);
        adapter.setOnEvent(this);
        adapter.setLoadMoreLayout(R.layout.listview_foot_my_focus);
        // Stored in the inherited mAdapter so the parent's loadData, onEmpty and onMessageEvent
        // act on this adapter. The assignment compiles, so MyAllFocusAdapter is a MyFocusAdapter.
        mAdapter = adapter;
        return adapter;
    }

    public static AllFocusListFragment newInstance(String type) {
        AllFocusListFragment fragment = new AllFocusListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return super.onInitDataLoadRequest().setEntityObj("");
    }

    @Override
    protected Object parseJson(int action, String json) {
        // Flattens groups into one list. For example, groups [[a,b],[],[c]] give [header(a), a, b,
        // header(c), c], and the empty group is skipped. When the parse yields nothing, an empty
        // list comes back rather than null.
        List<Object> result = new ArrayList<>();
        TimeChineSearchAll parse = JSON.parseObject(json, TimeChineSearchAll.class);
        if(parse != null && !Utils.isEmpty(parse.getList())){
            for(List<BaseSearchBean> item : parse.getList()){
                if(!Utils.isEmpty(item)){
                    for (BaseSearchBean sub : item){
                        // Every item is stamped with this fragment's type, the same as
                        // MyFocusFragment.parseJson does.
                        sub.from = mType;
                    }
                    // group header built from the first item of each group
                    BaseSearchBean first = item.get(0);
                    BaseSearchBean sub = new BaseSearchBean();
                    // adapterType 4 marks the synthetic header row, which copies only the type and
                    // first name of its group's first item.
                    sub.adapterType = 4;
                    sub.setType(first.getType());
                    sub.setFirstName(first.getFirstName());
                    result.add(sub);
                    result.addAll(item);
                }
            }
        }
        return result;
    }

    @Override
    protected int onGetPageSize() {
        // Returns the largest int as the page size, in place of the parent's 10.
        return Integer.MAX_VALUE;
    }

    public AllFocusListFragment setOnEvent(MyAllFocusAdapter.OnEvent event) {
        mOnEvent = event;
        return this;
    }

    @Override
    public void onJumpContentPage(String sourceId) {
        if(mOnEvent != null){
            mOnEvent.onJumpContentPage(sourceId);
        }
    }
}
