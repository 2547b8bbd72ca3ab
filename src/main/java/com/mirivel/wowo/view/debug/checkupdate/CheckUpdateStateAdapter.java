/*
 * Binds UpdateState rows for the update-check screen on top of LoadMoreAdapter. Each row shows the
 * store name, the version or mark text, and the update time. It is tinted by version, so stores
 * reporting the same version share a color. Tapping a row opens its siteUrl in WebActivity; a row
 * with only a pkg opens that store app on the app's details page.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckUpdateStateAdapter extends LoadMoreAdapter<UpdateState>{

    public CheckUpdateStateAdapter(Context context, List<UpdateState> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    class Holder extends BaseHolder<UpdateState>{

        private TextView name_tv;
        private TextView version_tv;
        private TextView date_tv;
        private View content_ll;
        public Holder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_debug_update_state, true);
        }

        @Override
        public void initView(View rootView) {
            name_tv = (TextView) findViewById(R.id.name_tv);
            version_tv = (TextView) findViewById(R.id.version_tv);
            date_tv = (TextView) findViewById(R.id.date_tv);
            content_ll = findViewById(R.id.content_ll);
        }

        @Override
        public void bindView(UpdateState state) {
            name_tv.setText(state.getName());
            version_tv.setText(Utils.getNotNullValue(state.getVersion(), state.mark));
            date_tv.setText(state.getUpdateTime());

            content_ll.setBackgroundColor(getBackColor(state.getVersion()));

        }
        @Override
        public void onClick(View v, UpdateState model) {
            // siteUrl takes priority. The OPPO and VIVO rows built by the activity set only pkg.
            if (model.siteUrl != null){
                WebActivity.toNative(mContext, model.siteUrl, false);
            } else if (model.pkg != null){

                try {
                    Uri uri = Uri.parse("market://details?id=com.mirivel.wowo");
                    Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
                    // setPackage ties the market intent to the chosen store, so if that store is
                    // absent startActivity throws and the fallback runs. FLAG_ACTIVITY_NEW_TASK
                    // lets the start work from a context that is not an Activity.
                    intent.setPackage(model.pkg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.refreshToast("需先安装");
                    // Fallback that opens a market link for the store package itself, with no
                    // package restriction, so any installed market handler can show it. A second
                    // failure is only printed.
                    try {
                        // 包不存在
                        Uri uri = Uri.parse("market://details?id=" + model.pkg);
                        Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Gives each distinct non-null version the next BG_COLOR index, in the order versions are
     * first bound, capped at the last index. The first version gets white, the second grey, and
     * the fifth and later all get green. A null version returns -1, which as an ARGB int is
     * 0xffffffff, also white.
     */
    private int getBackColor(String version) {
        if (version != null){
            if (mVersionToColor.get(version) == null){
                mVersionToColor.put(version,
                        Math.min(BG_COLOR.length - 1, mVersionToColor.size()));
            }
            return BG_COLOR[mVersionToColor.get(version)];
        }
        return -1;
    }

    private static final int[] BG_COLOR = new int[]{
            0xffffffff, //白色
            0xff888888, //灰色
            0xffe1d6c0, //米色
            0xffc0d7e1, //浅蓝
            0xff00ff00, //绿色
    };

    /**
     * Lives as long as the adapter, so a version keeps its color across rebinds.
     */
    private Map<String, Integer> mVersionToColor = new HashMap<>();
}
