/*
 * Lists the accounts the user follows, drawing both plain public accounts and space stations with
 * PublicNoHolder and a different layout for each. notifyFocus finds the first row whose source id
 * matches, changes its follow flag and fan count, and sends a "focus" payload. The payload form of
 * onBindViewHolder then re-binds only the follow button and count, not the whole row.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

public class MyFocusAdapter extends LoadMoreAdapter<BaseSearchBean>{

    public MyFocusAdapter(Context context, List<BaseSearchBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only normal rows are split further. Other base types, such as the load-more row, pass
        // through unchanged.
        if(0 == type){ //非空间站的公共号
            BaseSearchBean data = getItem(position);
            if(data == null){
                return 0;
            }
            return data.isSpaceStation()? TYPE_SPACE_STATION: 0;
        }

        return type;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the space-station layout.
        return new PublicNoHolder(mGlideManger, mContext, parent, viewType == 0? R.layout.adapter_my_focus_public_no: R.layout.adapter_my_focus_space_station);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int i) {
        super.bindBaseHolder(holder, i);
    }

    public void notifyFocus(String sourceId, String isFocus) {
        // Nothing changes when Utils.isEmpty reports the arguments empty.
        if(Utils.isEmpty(sourceId, isFocus)){
            return;
        }
        int len = getItemCount();
        for (int i = 0; i < len; i++) {
            BaseSearchBean searchBean = getItem(i);
            if(null == searchBean){
                continue;
            }
            if(sourceId.equals(searchBean.getSourceId())){
                //设置新的关注或者取消状态
                int newStatu = -1;
                // Maps the incoming code to a status. "0" and "2" become 0 and 1, which mean
                // unfollowed: needFocus is set to "1" and fans go down by one. "1" and "3" become
                // 2 and 3, which mean followed: needFocus is set to "0" and fans go up by one. For
                // example, "1" with 10 fans becomes 2, so needFocus is "0" and the count is 11. An
                // unknown code stays -1, which changes nothing but still sends the payload.
                switch (isFocus){
                    case "0":
                        newStatu = 0;
                        break;
                    case "1":
                        newStatu = 2;
                        break;
                    case "2":
                        newStatu = 1;
                        break;
                    case "3":
                        newStatu = 3;
                        break;
                }
                if(newStatu == 0 || newStatu == 1){
                    searchBean.setNeedFocus("1");
                    searchBean.setFansCount(searchBean.getFansCount() - 1);
                }else if(newStatu == 2 || newStatu == 3){
                    searchBean.setNeedFocus("0");
                    searchBean.setFansCount(searchBean.getFansCount() + 1);
                }
                notifyItemChanged(i, "focus");
                // Only the first matching row is updated.
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List payloads) {
        // With no payload the full bind runs. With payloads, only "focus" entries are handled, by
        // calling bindFocus, and other payloads bind nothing.
        if(Utils.isEmpty(payloads)){
            super.onBindViewHolder(holder, i, payloads);
            return;
        }
        for (Object payload : payloads) {
            BaseSearchBean data = getItem(i);
            if (holder instanceof PublicNoHolder && "focus".equals(payload) && data != null) {
                ((PublicNoHolder)holder).bindFocus(data);
            }
        }
    }

    /**
     * Returned by getItemViewType for space-station rows.
     */
    public static final int TYPE_SPACE_STATION = 3;
}
