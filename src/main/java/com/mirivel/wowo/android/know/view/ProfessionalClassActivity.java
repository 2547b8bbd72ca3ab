/*
 * Shows a three-level category picker as three lists, each kept in a Holder with its own request
 * action. The main level is requested on create; each response is parsed as a
 * ProfessionalClassBean list and routed by its action to the matching Holder, and for the first
 * two levels the first row is then clicked in code, which requests the next level, so one load
 * cascades down to the third list. A tap on the third list either returns the chosen bean to the
 * caller, when opened for a result, or opens TagDetailActivity for it.
 */
package com.mirivel.wowo.android.know.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.adapter.ProfessionalClassAdapter;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.List;

public class ProfessionalClassActivity extends BaseNetActivity implements LoadMoreAdapter.OnItemClickListen, ErrorPage.IErrorReload {

    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, ProfessionalClassActivity.class);
    }

    /**
     * Sets the "select" flag, which onCreate reads into mForSelect, so a third-level tap finishes
     * with a result instead of opening a detail screen.
     */
    public static void toNativeForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ProfessionalClassActivity.class);
        intent.putExtra("select", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads back the bean that onItemClick stores under the same extra key and returns null when
     * the result carries none; data must not be null, since it is dereferenced directly.
     */
    public static ProfessionalClassBean getSelect(Intent data) {
        if (data.hasExtra("ProfessionalClassBean")) {
            return (ProfessionalClassBean) data.getSerializableExtra("ProfessionalClassBean");
        }
        return null;
    }

    private boolean mForSelect = false;
    private View twoLine;

    /**
     * Indexes 0, 1 and 2 are the main, second and third levels; handleMessage, onEmpty and
     * onFailure find a Holder by comparing its reqAction with the response's action.
     */
    private Holder[] mHolder;

    private ErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_professional);
        mForSelect = getIntent().getBooleanExtra("select", false);
        initView();

        loadMainDirData();
    }

    private void loadMainDirData() {
        // Requests the top level with a null id and tier "1", tagged with the main action so
        // handleMessage routes the result to mHolder[0].
        doHttpRequest(RequestManage.newGetProfessionalReq(this, null, "1").setAction(RequestAction.REQ_GET_PROFESSIONAL_ACTION_MAIN));
    }

    private void initView() {
        twoLine = findViewById(R.id.two_line);

        mErrorPage = (ErrorPage) findViewById(R.id.error_page);
        mErrorPage.setErrorReload(this);

        mHolder = new Holder[]{new Holder(), new Holder(), new Holder()};

        mHolder[0].mRecyclerView = (RecyclerView) findViewById(R.id.main_list);
        mHolder[1].mRecyclerView = (RecyclerView) findViewById(R.id.two_list);
        mHolder[2].mRecyclerView = (RecyclerView) findViewById(R.id.three_list);

        mHolder[0].reqAction = RequestAction.REQ_GET_PROFESSIONAL_ACTION_MAIN;
        mHolder[1].reqAction = RequestAction.REQ_GET_PROFESSIONAL_ACTION_TWO;
        mHolder[2].reqAction = RequestAction.REQ_GET_PROFESSIONAL_ACTION_THREE;
        for (int i = 0 ;i < mHolder.length ; i++) {
            mHolder[i].mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Only the third-level adapter is built with the flag set to true.
            mHolder[i].mAdapter = new ProfessionalClassAdapter(getContext(), null, i == 2);

            int finalI = i;
            // Cascading handler for the upper levels: the tapped item supplies the id, tier type
            // and action for the next request, and a null getParamsToTier stops the cascade. For
            // the third level this handler is replaced after the loop.
            mHolder[i].mAdapter.setOnItemClick((view, position, aLong) -> {
                ProfessionalClassBean item = mHolder[finalI].mAdapter.getItem(position);
                // Only a main-level tap toggles whether the second list and its divider line are
                // shown.
                if (item != null && mHolder[finalI].reqAction == RequestAction.REQ_GET_PROFESSIONAL_ACTION_MAIN) {
                    mHolder[1].mRecyclerView.setVisibility(item.isShowTwoStage() ? View.VISIBLE : View.GONE);
                    twoLine.setVisibility(item.isShowTwoStage() ? View.VISIBLE : View.GONE);
                }
                if (item != null && item.getParamsToTier() != null) {
                    doHttpRequest(RequestManage.newGetProfessionalReq(getContext(), item.getParamsId(), item.getTierType()).setAction(item.getParamsToAction()));
                }
            });

            mHolder[i].mRecyclerView.setAdapter(mHolder[i].mAdapter);
        }

        // Replaces the loop's cascading handler on the third level, so its taps go to onItemClick
        // instead of requesting further data.
        mHolder[2].mAdapter.setOnItemClick(this);

    }


    @Override
    public void onItemClick(View view, int position, long id) {
        ProfessionalClassBean item = mHolder[2].mAdapter.getItem(position);

        if (item != null) {
            if (mForSelect) {
                setResult(RESULT_OK, new Intent().putExtra("ProfessionalClassBean", item));
                finish();
            } else {
                TagDetailActivity.toNative(this, item);
            }
        }
    }

    class Holder {
        int reqAction;
        RecyclerView mRecyclerView;
        ProfessionalClassAdapter mAdapter;
    }

    @Override
    protected Object parseJson(int reqAction, String ret) {
        // Every action gets the same parsing, since all three levels return ProfessionalClassBean
        // arrays; handleMessage's cast relies on this.
        return JSON.parseArray(ret, ProfessionalClassBean.class);
    }

    @Override
    protected void handleMessage(Message msg) {
        for (Holder holder : mHolder) {
            if (holder.reqAction == msg.what) {
                holder.mAdapter.setData((List<ProfessionalClassBean>) msg.obj);
                holder.mAdapter.notifyDataSetChanged();

                // select the first entry so the next level gets loaded
                if (holder.reqAction != RequestAction.REQ_GET_PROFESSIONAL_ACTION_THREE) {
                    holder.mAdapter.getOnItemClick().onItemClick(null, 0, 0);
                }

                // A successful main-level load hides the error page that onFailure may have shown.
                if (holder.reqAction == RequestAction.REQ_GET_PROFESSIONAL_ACTION_MAIN) {
                    mErrorPage.close();
                }
            }
        }
    }

    @Override
    protected void onEmpty(int reqAction) {
        super.onEmpty(reqAction);
        for (Holder holder : mHolder) {
            if (holder.reqAction == reqAction) {
                // An empty response clears only the level it was for; deeper levels keep whatever
                // they last showed.
                holder.mAdapter.clearData();
                holder.mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onFailure(int reqAction, String code, String msg) {
        super.onFailure(reqAction, code, msg);
        for (Holder holder : mHolder) {
            if (holder.reqAction == reqAction) {
                holder.mAdapter.clearData();
                holder.mAdapter.notifyDataSetChanged();

                // Only a main-level failure shows the error page with the server message; deeper
                // levels are just cleared.
                if (holder.reqAction == RequestAction.REQ_GET_PROFESSIONAL_ACTION_MAIN) {
                    mErrorPage.setMsgWithShowError(msg);
                }
            }
        }
    }

    @Override
    public void reLoad() {
        loadMainDirData();
    }
}
