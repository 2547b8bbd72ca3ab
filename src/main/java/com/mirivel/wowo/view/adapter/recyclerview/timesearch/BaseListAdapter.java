/*
 * Shows search results as rows built from one of two layouts, both bound by PublicNoHolder, and
 * updates a row's focus state in place without rebinding the whole row. notifyFocus finds the row
 * for a source id, flips its focus flag on the bean, and posts a "focus" payload. The payload form
 * of onBindViewHolder then rebinds only the focus part. The listener stored by setOnEvent is
 * handed to each holder as it binds, so rows bound after the call pick it up.
 */
package com.mirivel.wowo.view.adapter.recyclerview.timesearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.adapter.PublicNoHolder;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.IPublicNoFocusChange;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

public class BaseListAdapter extends LoadMoreAdapter<BaseSearchBean> implements IPublicNoFocusChange {
    public static final int TYPE_SPACE_STATION = 3;
    @Override
    public int getItemViewType(int position) {
        // A type of 1 from the base adapter is returned before any item lookup, so getItem is only
        // reached for other types.
        int type = super.getItemViewType(position);
        if (type == 1) {
            return  1;
        }
        BaseSearchBean bean = getItem(position);
        // A null bean or an ordinary one keeps the base adapter's type.
        if(bean != null && bean.isSpaceStation()) {
            return TYPE_SPACE_STATION;
        }
        return type;
    }

    public BaseListAdapter(Context context, List<BaseSearchBean> datas) {
        super(context, datas);

    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        // Both view types use PublicNoHolder, so they share binding code and differ only in layout
        // resource.
        if(viewType == TYPE_SPACE_STATION){
            holder = new PublicNoHolder(mGlideManger, mContext, parent, R.layout.adapter_my_focus_space_station);
        }else {
            holder = new PublicNoHolder(mGlideManger, mContext, parent, R.layout.adapter_my_focus_public_no);
        }
        return holder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PublicNoHolder) holder).setOnEvent(mOnEvent);
        super.bindBaseHolder(holder, position);
    }

    @Override
    public void notifyFocus(String sourceId, String focusState) {
        if (Utils.isEmpty(new String[]{sourceId, focusState})) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BaseSearchBean bean = getItem(i);
            // Only a row whose focus flag disagrees with "focusState is 1" changes. For example,
            // focusState "1" on an unfocused bean flips it, and "0", "2" or "3" on a focused bean
            // flips it.
            if (bean != null && sourceId.equals(bean.getSourceId()) && bean.isFocus() != "1".equals(focusState)) {
                // 关注的状态不一致
                int updateType = -1;
                // A value outside "0" to "3" leaves updateType at -1, so neither reversing case
                // below runs, yet the row is still notified.
                switch (focusState) {
                    case "0":
                        updateType = 0;
                        break;
                    case "1":
                        updateType = 2;
                        break;
                    case "2":
                        updateType = 1;
                        break;
                    case "3":
                        updateType = 3;
                        break;
                }
                switch (updateType) {
                    case 0:
                    case 1:
                        bean.reverseFocus();
                        break;
                    case 2:
                    case 3:
                        bean.reverseFocus();
                        break;
                }
                notifyItemChanged(i, "focus");
                // The loop stops at the first match, so at most one row per call is updated.
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first payload is read, and it is cast to String; notifyFocus sends "focus".
        String data = (String) payloads.get(0);
        BaseSearchBean bean = getItem(position);
        PublicNoHolder noHolder = null;
        if (holder instanceof PublicNoHolder) {
            noHolder = (PublicNoHolder) holder;
        }
        // A literal "null" payload, a holder of another class or a missing bean falls back to a
        // full bind through the two-argument overload.
        if (!"null".equals(data) && noHolder != null && bean != null) {
            noHolder.bindFocus(getItem(position));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private PublicNoHolder.OnEvent mOnEvent;

    public void setOnEvent(PublicNoHolder.OnEvent onEvent) {
        mOnEvent = onEvent;
    }


    @Override
    public int updateData(TimeChineBean bean) {
        return -1;
    }
}
