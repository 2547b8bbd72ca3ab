/*
 * Topic picker that returns the chosen TopicBean as the "select" extra and refuses topics already
 * in the caller's "alreadySelect" list. Loading runs in two stages. The recommend request builds
 * the recommended and recently joined sections plus an all-topics header, then onCompleted starts
 * the paged all-topics load handled by the base list class, so those topics land after that
 * header. Rows carry an adapterType: 3 for headers, 2 for section footers, 0 for selectable
 * topics. A topic chosen on the search screen is returned through onActivityResult.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.adapter.SelectTopicAdapter2;
import com.mirivel.wowo.android.spacestation.bean.MySelectTopicBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends BaseListActivity<TopicBean>
        implements View.OnClickListener, LoadMoreAdapter.OnItemClickListen {
    public static final int SEARCH_REQ_CODE = 200;

    /**
     * Topics the caller already has. It may be null, in which case no duplicate check is made.
     */
    private ArrayList<TopicBean> mAlreadySelect;

    /**
     * Private action codes: the recommend pair is requested here, and the all-topics pair goes
     * through the base list class.
     */
    private static final int REQ_LOAD_RECOMMEND = 5100;
    private static final int REQ_REFRESH_RECOMMEND = 5101;
    private static final int REQ_LOAD_MORE_ALL = 5102;
    private static final int REQ_REFRESH_ALL = 5103;

    private View mSearchEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
        mAlreadySelect = (ArrayList<TopicBean>) getIntent().getSerializableExtra("alreadySelect");
        initView();
        initListViewWithLoadDate();
        loadData(REQ_LOAD_RECOMMEND);
    }

    @Override
    public void loadData(int action) {
        // super.loadData runs for every action. Only the recommend actions add their own request
        // here; the all-topics actions are left to the base class.
        super.loadData(action);
        if (action == REQ_REFRESH_RECOMMEND || action == REQ_LOAD_RECOMMEND) {
            doHttpRequest(RequestManage.newGetSelectRecommendTopicReq(getContext()).setAction(action));
        }
    }

    @Override
    public void onLoadErrorTryAgain() {
        // With nothing shown yet, the retry restarts from the recommend stage, so the section
        // headers are rebuilt before all topics load.
        if(mAdapter.getDatasSize() == 0){
            loadData(REQ_LOAD_RECOMMEND);
        }else{
            super.onLoadErrorTryAgain();
        }
    }

    private void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mSearchEd.setOnClickListener(this);
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, TopicBean model) {
        // Only adapterType 0 rows are selectable; taps on header and footer rows do nothing.
        switch (model.adapterType) {
            case 0:
                // Relies on TopicBean equality to spot a topic the caller already has; the toast
                // says the same topic cannot be chosen twice.
                if (mAlreadySelect != null && mAlreadySelect.contains(model)) {
                    ToastUtil.refreshToast("不能重复选择相同话题噢……");
                } else {
                    setResultOkWithSelect(model);
                }
                break;
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetSelectAllTopicReq(getContext());
    }

    @Override
    protected LoadMoreAdapter<TopicBean> onInitAdapter() {
        return new SelectTopicAdapter2(getContext(), null);
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return REQ_LOAD_MORE_ALL;
    }

    @Override
    protected int onGetRefreshAction() {
        return REQ_REFRESH_ALL;
    }

    private void setResultOkWithSelect(TopicBean model) {
        setResult(RESULT_OK, new Intent().putExtra("select", model));
        dismissDialog();
        finish();
    }

    @Override
    protected Object parseJson(int action, String result_info) {
        switch (action) {
            case REQ_LOAD_RECOMMEND:
            case REQ_REFRESH_RECOMMEND:
                MySelectTopicBean mcm = JSON.parseObject(result_info, MySelectTopicBean.class);
                // Every recommended bean gets isRecommendGroup set before the result reaches
                // handleMessage; a null or empty list is skipped.
                List<TopicBean> recommend = mcm.getRecommend();
                if (!Utils.isEmpty(recommend))
                    for (TopicBean bean :
                            recommend) {
                        bean.isRecommendGroup = true;
                    }
                return mcm;
            case REQ_LOAD_MORE_ALL:
            case REQ_REFRESH_ALL:
                // All-topics pages arrive as a plain JSON array of topics.
                return JSON.parseArray(result_info, TopicBean.class);
        }
        return result_info;

    }

    @Override
    protected void onAddNextPageParams(RequestBean req, TopicBean model) {
        super.onAddNextPageParams(req, model);
        if (req != null && model != null) {
            req.addParams("endTime", model.getEndTime());
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean req) {
        super.onRemovePageParams(req);
        if (req != null)
            req.removeParams("endTime");
    }

    /**
     * Appends one section to the adapter: a type 3 header row with the title, the topics, then a
     * type 2 footer. A null or empty list still adds the header and footer; for example, no recent
     * topics gives just those two rows.
     */
    private void putHeadFoot(List<TopicBean> datas, String text) {
        if (Utils.isEmpty(datas)) {
            datas = new ArrayList<>();
        }
        TopicBean temp = new TopicBean();
        temp.setName(text);
        temp.adapterType = 3;
        datas.add(0, temp);
        temp = new TopicBean();
        temp.adapterType = 2;
        datas.add(temp);
        mAdapter.addData(datas);
    }

    @Override
    protected void onCompleted(int action) {
        super.onCompleted(action);
        switch (action) {
            // The first page of all topics loads only after the recommend sections are built,
            // which keeps those topics below the all-topics header.
            case REQ_LOAD_RECOMMEND:
                loadData(REQ_LOAD_MORE_ALL);
                break;
            case REQ_REFRESH_RECOMMEND:
                loadData(REQ_REFRESH_ALL);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case REQ_LOAD_RECOMMEND:
                // Clears the adapter first so a retry does not duplicate the sections.
                mAdapter.clearData();
                MySelectTopicBean mySelectTopicBean = (MySelectTopicBean) msg.obj;
                if (mySelectTopicBean != null) {
                    List<TopicBean> recommend = mySelectTopicBean.getRecommend();
                    putHeadFoot(recommend, "推荐话题");
                    List<TopicBean> lastWeek = mySelectTopicBean.getLastWeek();
                    putHeadFoot(lastWeek, "最近参与的话题");
                }
                // This header is added even when the recommend reply is null, so the all-topics
                // page that follows always has a title row.
                TopicBean allHeader = new TopicBean();
                allHeader.setName("全部话题");
                allHeader.adapterType = 3;
                mAdapter.addData(allHeader);

                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Null-safe reader for the "select" extra; it is also used for the search screen's result.
     */
    public static TopicBean getSelect(Intent data) {
        if (data != null)
            return (TopicBean) data.getSerializableExtra("select");
        return null;
    }

    /**
     * topics becomes the "alreadySelect" list, used for the duplicate check here and passed on to
     * the search screen.
     */
    public static void toNative4Result(Activity activity, ArrayList<TopicBean> topics, int requestCode) {
        Intent intent = new Intent(activity, SelectTopicActivity.class);
        intent.putExtra("alreadySelect", topics);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ed:
                SearchTopicActivity.toNative(this, mAlreadySelect, SEARCH_REQ_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_REQ_CODE && resultCode == RESULT_OK) {
            TopicBean select = SelectTopicActivity.getSelect(data);
            if (select != null) {
                // A search pick closes this screen with the same result format as a direct tap.
                setResultOkWithSelect(select);
            }
        }
    }
}
