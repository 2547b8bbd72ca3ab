/*
 * A dialog listing phone entries in a vertical RecyclerView that hands the tapped entry, together
 * with the dialog, to an optional OnDialogItemCLick listener. Each row shows the entry's phone
 * passed through Utils.cutPhone, and the window is sized to three quarters of the screen width
 * after its content is set.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.login.BaseLoginActivity;

import java.util.List;

public class BindPhoneDialog extends BaseDialog {
    private OnDialogItemCLick mOnDialogItemCLick;

    public void setOnDialogItemCLick(OnDialogItemCLick onDialogItemCLick) {
        mOnDialogItemCLick = onDialogItemCLick;
    }

    public BindPhoneDialog(Context context, List<BaseLoginActivity.BindPhones> phones) {
        super(context);
        setUpView(context,phones);
        // The division runs first: 1080 gives 270 × 3 = 810, and 1082 also gives 810.
        super.setLayout(DisplayUtil.getScreenWidth(context) / 4 * 3);
    }

    private void setUpView(Context context, List<BaseLoginActivity.BindPhones> phones) {
        View view = LayoutInflater.from(context).inflate(R.layout.sleect_bind_phone, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new Adapter(context,phones));
        setContentView(view);
    }

    public interface OnDialogItemCLick{
        void onItemClick(BindPhoneDialog bindPhoneDialog, BaseLoginActivity.BindPhones bindPhones);
    }

    public class Adapter extends com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter<BaseLoginActivity.BindPhones>{

        Adapter(Context context, List<BaseLoginActivity.BindPhones> bindPhones) {
            super(context, bindPhones);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout_ attributes on the row layout's root are not
            // applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.simple_text2,null);
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the TextView
            // is looked up again on every bind.
            return new RecyclerView.ViewHolder(view){};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BaseLoginActivity.BindPhones item = getItem(position);
            if(item != null){
                TextView textTv = (TextView) holder.itemView.findViewById(R.id.text_tv);
                textTv.setText(Utils.cutPhone(item.getPhone()));

                // A click listener is attached only if one is set when the row binds, so rows
                // bound earlier get none until they rebind. Null items get neither text nor click
                // handling.
                if(mOnDialogItemCLick != null){
                    holder.itemView.setOnClickListener(v -> {
                        mOnDialogItemCLick.onItemClick(BindPhoneDialog.this,item);
                    });
                }
            }
        }

    }

}
