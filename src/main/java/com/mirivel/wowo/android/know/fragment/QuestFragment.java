/*
 * Shows a paged list of questions filtered by specialty and module, built on BaseKnowListFragment.
 * newInstance stores the three filter strings in the arguments and initIntentData reads them back.
 * onInitDataLoadRequest puts them into the question request, and a tapped item opens its answer
 * list.
 */
package com.mirivel.wowo.android.know.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.android.know.adapter.KnowListAdapter;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.AnswerListActivity;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;

public class QuestFragment extends BaseKnowListFragment {

    private String specialtyId;

    private String specialtyType;

    private String moduleType;
    /**
     * The keys written here must match the ones read in initIntentData; any of the three values
     * may be null.
     */
    public static QuestFragment newInstance(String specialtyId, String specialtyType, String moduleType) {
        Bundle args = new Bundle();
        QuestFragment fragment = new QuestFragment();
        fragment.setArguments(args);

        args.putString("specialtyId",specialtyId);
        args.putString("specialtyType",specialtyType);
        args.putString("moduleType",moduleType);
        return fragment;
    }

    @Override
    protected void initIntentData(Bundle args) {
        specialtyId = args.getString("specialtyId");
        specialtyType = args.getString("specialtyType");
        moduleType = args.getString("moduleType");
    }

    @Override
    protected void onListItemClick(View v, int position, long id, KnowBean item) {
        AnswerListActivity.toNative(getContext(),item);
    }

    /**
     * Builds the load request from the three fields, so initIntentData must have filled them
     * before this runs.
     */
    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetQuestionReq(getContext(),specialtyId,specialtyType,moduleType);
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        // Rows use KnowListAdapter.QuestionHolder, given together with the parameter types Context
        // and ViewGroup, and the list starts with no data.
        return new SimpleLoadAdapter<KnowBean, KnowListAdapter.QuestionHolder>(getContext(),null, KnowListAdapter.QuestionHolder.class, Context.class,ViewGroup.class);
    }
}
