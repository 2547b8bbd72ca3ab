/*
 * Lets a user inspect and edit one request's parameters: each ApiLogDetailEdit is a row, followed
 * by an action row and a response row that sit past the end of mDatas. Rows that are not base
 * parameters can be checked to set focusEd, which getReqParams reads, and tapped to become the
 * single selected row reported to the OnEvent host. Selection and check changes rebind only the
 * touched rows through the "selectChange" and "focusChange" payloads handled in onBindViewHolder.
 * The response row draws mRespContent as a JSON tree and falls back to plain text when that fails.
 */
package com.mirivel.wowo.view.debug.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.jsonviewer.JsonRecyclerView;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.debug.bean.ApiLogDetailEdit;

import java.util.LinkedHashMap;
import java.util.List;

public class ApiLogDetailEditAdapter extends NormalAdapter<ApiLogDetailEdit> {

    /**
     * View types for the two extra rows; parameter rows use 0.
     */
    public static final int TYPE_ADD = 2;
    public static final int TYPE_RESP = 3;
    /**
     * Set by setRespContent, shown by the response row and copied by the action row; setting it
     * does not notify, so it appears on the next bind.
     */
    private String mRespContent;
    /**
     * Adapter position of the highlighted row, -1 when none; changed only by clicks on non-base
     * rows.
     */
    private int mSelectPosition = -1;
    private OnEvent mOnEvent;

    public ApiLogDetailEditAdapter(Context context, OnEvent listener, List<ApiLogDetailEdit> datas) {
        super(context, datas);
        mOnEvent = listener;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setRespContent(String respContent) {
        mRespContent = respContent;
    }

    @Override
    public int getItemCount() {
        // Two rows more than the data, e.g. 3 parameters give 5 rows.
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // after the params come one "add" row and one response row
        int addPosition = position + 1 - mDatas.size();
        if (addPosition > 0) {
            return addPosition == 1 ? TYPE_ADD : TYPE_RESP;
        }
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ADD:
                return new AddHolder(parent);
            case TYPE_RESP:
                return new RespHolder(parent);
            case 0:
                return new EditHolder(parent);
            default:
                return new NoneHolder<>(mContext, parent);
        }
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The two extra rows lie past mDatas, so they are bound directly instead of through
        // bindBaseHolder; the action row gets no item.
        if (holder instanceof RespHolder) {
            ((RespHolder) holder).bindView(mRespContent);
        } else if (holder instanceof AddHolder) {
            ((AddHolder) holder).bindView(null);
        } else {
            super.bindBaseHolder(holder, position);
        }
    }

    /**
     * Only items with focusEd set are included, in list order; nulls are skipped, and a repeated
     * key takes the later value but keeps its first place.
     */
    public LinkedHashMap<String, Object> getReqParams() {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        for (ApiLogDetailEdit item : mDatas) {
            if (item != null && item.focusEd) {
                hashMap.put(item.key, item.value);
            }
        }
        return hashMap;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Empty payloads mean a full bind; otherwise only the named part of a parameter row is
        // refreshed, and other holders ignore the update.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof EditHolder) {
                for (Object payload : payloads) {
                    // Several payloads queued for one row are all applied in order.
                    if ("selectChange".equals(payload)) {
                        ((EditHolder) holder).bindSelectState(position);
                    } else if ("focusChange".equals(payload)) {
                        ((EditHolder) holder).bindFocusState(getItem(position));
                    }
                }
            }
        }
    }

    class EditHolder extends BaseHolder<ApiLogDetailEdit> {
        private CheckBox selectCb;
        private TextView keyTv, valueTv;
        private View bgParent, copy_iv;

        public EditHolder(ViewGroup parent) {
            super(ApiLogDetailEditAdapter.this.mContext, parent, R.layout.adapter_api_detail);
        }

        @Override
        public void initView(View itemView) {
            selectCb = (CheckBox) findViewById(R.id.select_cb);
            keyTv = (TextView) findViewById(R.id.key_tv);
            valueTv = (TextView) findViewById(R.id.value_tv);
            bgParent = findViewById(R.id.bg_parent);
            copy_iv = findViewById(R.id.copy_iv);
        }

        @Override
        public void bindView(ApiLogDetailEdit item) {
            // drop the listener of a recycled row so setChecked does not change its old item
            selectCb.setOnCheckedChangeListener(null);
            selectCb.setChecked(item.focusEd);
            keyTv.setText(item.key);
            valueTv.setText(item.value);

            int curPosition = getAdapterPosition();
            // Base parameters cannot be changed here: the checkbox is hidden but keeps its space,
            // the text is grey, and no click or check listener is set.
            boolean baseParams = item.isBaseParams();
            ViewUtils.setViewVisible(selectCb, baseParams ? View.INVISIBLE : View.VISIBLE);
            if (baseParams) {
                keyTv.setTextColor(Color.GRAY);
                valueTv.setTextColor(Color.GRAY);
            } else {
                bindFocusState(item);
            }

            // Stripe by adapter position parity, even rows white.
            bgParent.setBackgroundColor(curPosition % 2 == 0 ? Color.WHITE : 0xfff8f8f8);

            bindSelectState(curPosition);

            if (!baseParams) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old row is notified too so its highlight clears; e.g. selected 2
                        // then tap 4 rebinds rows 2 and 4 with the select payload only, and
                        // tapping the selected row notifies it twice.
                        int oldPosition = mSelectPosition;
                        mSelectPosition = getAdapterPosition();

                        if (oldPosition != -1) {
                            notifyItemChanged(oldPosition, "selectChange");
                        }

                        notifyItemChanged(mSelectPosition, "selectChange");

                        // The host learns the new selection after the highlight updates are
                        // queued.
                        mOnEvent.onItemFocus(mSelectPosition, ApiLogDetailEditAdapter.this.getItem(mSelectPosition));
                    }
                });

                selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes straight into the item, so getReqParams sees the change without
                        // another step.
                        item.focusEd = isChecked;
                        try {
                            // curPosition is the position at bind time; the notify is wrapped
                            // because RecyclerView throws IllegalStateException when notified
                            // while computing a layout, and that is printed here instead.
                            notifyItemChanged(curPosition, "focusChange");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Clears any listener a recycled row kept from a non-base item.
                itemView.setOnClickListener(null);
            }

            copy_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the raw key and value joined as "key=value".
                    String msg = item.key + "=" + item.value;
                    ClipboardUtils.copyText(ApiLogDetailEditAdapter.this.mContext, msg);
                    ToastUtil.refreshToast("复制" + msg);
                }
            });
        }

        public void bindSelectState(int curPosition) {
            // The highlight is the item view's selected state.
            itemView.setSelected(curPosition == mSelectPosition);
        }

        public void bindFocusState(ApiLogDetailEdit item) {
            if (item != null) {
                // Dark text for included parameters, light grey for excluded ones.
                keyTv.setTextColor(item.focusEd ? 0xff3e3e3e : 0xffc2c2c2);
                valueTv.setTextColor(item.focusEd ? 0xff3e3e3e : 0xffc2c2c2);
            }
        }
    }

    class AddHolder extends BaseHolder<ApiLogDetailEdit> {
        private View addV, copyParamsV, copyRespV;

        public AddHolder(ViewGroup parent) {
            super(ApiLogDetailEditAdapter.this.mContext, parent, R.layout.adapter_api_detail_add);
        }

        @Override
        public void initView(View itemView) {
            addV = findViewById(R.id.add_v);
            copyParamsV = findViewById(R.id.full_api_v);
            copyRespV = findViewById(R.id.response_v);
        }

        @Override
        public void bindView(ApiLogDetailEdit data) {
            // Passes this row's adapter position, which equals the parameter count.
            addV.setOnClickListener(v -> mOnEvent.onAddParams(getAdapterPosition()));
            copyParamsV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnEvent.onCopyApi();
                }
            });
            copyRespV.setOnClickListener(v -> {
                // Copies whatever response text was last set through setRespContent.
                ClipboardUtils.copyText(ApiLogDetailEditAdapter.this.mContext, mRespContent);
                ToastUtil.refreshToast("已复制");
            });
        }
    }

    /**
     * Callbacks to the host; mOnEvent is called without a null check, so a listener must be given.
     */
    public interface OnEvent {
        void onAddParams(int pos);

        void onCopyApi();

        void onItemFocus(int position, ApiLogDetailEdit baseApiParamsModel);
    }

    private class RespHolder extends BaseHolder<String> {
        private JsonRecyclerView respRcv;
        private TextView respTv;

        public RespHolder(ViewGroup parent) {
            super(LayoutInflater.from(ApiLogDetailEditAdapter.this.mContext).inflate(R.layout.adapter_api_detail_resp, parent, false));
        }

        @Override
        public void initView(View itemView) {
            respRcv = (JsonRecyclerView) itemView.findViewById(R.id.resp_jv);
            respTv = (TextView) findViewById(R.id.resp_tv);
        }

        @Override
        public void bindView(String data) {
            try {
                // If bindJson throws, e.g. for text that is not JSON, the plain text view is shown
                // instead; both branches set both visibilities because holders are reused.
                respRcv.bindJson(data);
                respRcv.setTextSize(14f);
                respRcv.setScaleEnable(false);
                respRcv.setVisibility(View.VISIBLE);
                respTv.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                respTv.setText(data);
                respRcv.setVisibility(View.GONE);
                respTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
