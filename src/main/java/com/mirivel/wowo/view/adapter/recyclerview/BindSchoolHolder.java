/*
 * Binds a row whose button, when tapped, opens BindMySchoolActivity. If Utils.needLoginAlter
 * returns true for the current activity, the tap goes no further. The bound object is not read.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.home.BindMySchoolActivity;

public class BindSchoolHolder extends BaseHolder {
    private View submit_tv;

    public BindSchoolHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.find_my_school);
    }

    @Override
    public void initView(View rootView) {
        submit_tv = rootView.findViewById(R.id.bind_school_ll);
    }

    @Override
    public void bindView(Object object) {
        submit_tv.setOnClickListener(view -> {
            // mmContext must be an Activity for this cast to succeed.
            if (Utils.needLoginAlter((Activity) mmContext))
                return;

            ActivityUtils.startActivity(mmContext, BindMySchoolActivity.class);
        });
    }
}
