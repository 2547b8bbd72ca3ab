/*
 * Member row that adds a school name and a constellation view to the inherited user info row.
 * initView and bindView each run the parent's version first, so the inherited views are found and
 * bound before the extra two.
 */
package com.mirivel.wowo.view.adapter.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.TaskMemberBean;
import com.mirivel.wowo.util.ViewUtils;

public class RoomUserInfoHolder extends UserInfoHolder {

    private TextView schoolNameTv;
    public TextView constellatoryTv;

    public RoomUserInfoHolder(RequestManager rm, Context context, View itemView) {
        super(rm, context, itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        constellatoryTv = itemView.findViewById(R.id.constellatory_tv);
        schoolNameTv = itemView.findViewById(R.id.school_name_tv);
    }

    @Override
    public void bindView(TaskMemberBean data) {
        super.bindView(data);
        ViewUtils.setText(schoolNameTv, data.getSchoolName());
        // Always receives an empty string, so no field of data reaches constellatoryTv.
        ViewUtils.setTextWithInVisible(constellatoryTv, "");
    }
}
