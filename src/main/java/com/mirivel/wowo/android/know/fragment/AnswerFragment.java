/*
 * Lists answer items for one specialty and module, loaded through the shared know-list base using
 * the three strings passed to newInstance. The base calls initIntentData before it builds the
 * list, so these fields are set by the time onInitDataLoadRequest forms the request. Rows reuse
 * the recommendation holder. A click raises the item's hit count and redraws only that count
 * through a "hit" payload. Like or dislike events from the event bus are matched against the
 * loaded rows and synced into the first row that accepts them.
 */
package com.mirivel.wowo.android.know.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.know.adapter.RecommendAdapter;
import com.mirivel.wowo.android.know.bean.KnowBean;
import com.mirivel.wowo.android.know.view.AnswerDetailActivity;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerFragment extends BaseKnowListFragment implements IMessageEvent {

    private String specialtyId;

    private String specialtyType;

    private String moduleType;

    private Adapter mAdapter;

    /**
     * The keys written here are the ones initIntentData reads back.
     */
    public static AnswerFragment newInstance(String specialtyId, String specialtyStype, String moduleType){
        Bundle args = new Bundle();
        AnswerFragment answerFragment = new AnswerFragment();
        answerFragment.setArguments(args);
        args.putString("specialtyId", specialtyId);
        args.putString("specialtyType", specialtyStype);
        args.putString("moduleType", moduleType);
        return answerFragment;
    }

    @Override
    protected void initIntentData(Bundle arguments) {
        specialtyId = arguments.getString("specialtyId");
        specialtyType = arguments.getString("specialtyType");
        moduleType = arguments.getString("moduleType");
        // The bus is registered each time the view is created, because the base calls
        // initIntentData from onCreateView.
        registerEventBus(this);
    }

    @Override
    protected void onListItemClick(View view, int position, long id, KnowBean knowBean) {
        knowBean.addAnswerHit();
        // The "hit" payload makes onBindViewHolder refresh only the read count instead of
        // rebinding the whole row.
        mAdapter.notifyItemChanged(position, "hit");
        AnswerDetailActivity.toNative(getContext(), knowBean);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetKnowListReq(getContext(), specialtyId, specialtyType, moduleType);
    }

    @Override
    protected LoadMoreAdapter<KnowBean> onInitAdapter() {
        // The adapter is kept in mAdapter so the click and event handlers can reach the rows. It
        // starts with no data.
        return mAdapter = new Adapter(getContext(), null);
    }

    class Adapter extends LoadMoreAdapter<KnowBean>{

        public Adapter(Context context, List<KnowBean> list) {
            super(context, list);
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
            return new RecommendAdapter.NormalHolder(mContext, parent);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.bindBaseHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // With no payload, the base adapter does a full bind.
            if(Utils.isEmpty(payloads)){
                super.onBindViewHolder(holder, position, payloads);
            }else {
                // Partial refresh: only the read count changed
                for (Object payload : payloads) {
                    if("hit".equals(payload)){
                        RecommendAdapter.NormalHolder normalHolder = (RecommendAdapter.NormalHolder) holder;
                        normalHolder.bindReadHit(getItem(position));
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if(EventActions.DO_LIKE_WITH_DIS_LIKE_OR_UNDO.equals(event.action)){
            KnowBean answerBean = (KnowBean) event.obj;
            // Events without a bean or an answer id cannot be matched, so they are ignored.
            if(answerBean == null || TextUtil.isEmpty(answerBean.getAnswerId())){
                return;
            }
            for (int i = 0; i < mAdapter.getDatasSize(); i++) {
                KnowBean item = mAdapter.getItem(i);
                if(item == null) continue;
                // Only rows of adapter type 0 are synced. The loop stops at the first row whose
                // sync result is not -1, so at most one row is updated per event.
                if(item.getAdapterType() == 0){
                    if(item.syncLikeOrDisLikeData(answerBean) != -1){
                        return;
                    }
                }
            }
        }else if(EventActions.DO_ANSWER.equals(event.action)){

        }
    }
}
