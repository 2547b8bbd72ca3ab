/*
 * Member row showing avatar, name, admin or VIP badge, sex and age for a TaskMemberBean. initView
 * finds the views once, and bindView fills them on each bind, loading the avatar through the
 * RequestManager given at construction. The fields are protected so subclasses can bind extra
 * views after calling this bindView.
 */
package com.mirivel.wowo.view.adapter.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.task.TaskMemberBean;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TaskUtils;
import com.mirivel.wowo.util.ViewUtils;

public class UserInfoHolder extends BaseHolder<TaskMemberBean> {
    protected CircleImageView headIv;
    protected TextView nameTv;
    protected TextView flagAdmin;
    protected ImageView flagVip;
    protected TextView ageTv;
    protected View sexLl;
    protected ImageView sexIv;

    public UserInfoHolder(RequestManager rm, Context context, View itemView) {
        super(rm, context, itemView);
    }

    @Override
    public void initView(View itemView) {
        headIv = itemView.findViewById(R.id.head_iv);
        nameTv = itemView.findViewById(R.id.name_tv);
        flagAdmin = itemView.findViewById(R.id.flag_admin);
        flagVip = itemView.findViewById(R.id.flag_vip);
        ageTv = itemView.findViewById(R.id.age_tv);
        sexLl = itemView.findViewById(R.id.sex_ll);
        sexIv = itemView.findViewById(R.id.sex_iv);
    }

    @Override
    public void bindView(TaskMemberBean data) {
        // A null item returns before any view is touched, so a recycled row keeps the previous
        // member's content.
        if (data == null) return;
        ImageLoaderUtil.displayUserIcon(mmRm, data.getAvatar(), headIv);
        ViewUtils.setText(nameTv, data.getUname());


        boolean isAdmin = data.isAdmin();
        // Admins get the admin flag and never the VIP badge. Others get the VIP badge, which the
        // check below may still hide.
        flagAdmin.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        flagVip.setVisibility(isAdmin ? View.GONE : View.VISIBLE);
        if (!isAdmin) {
            int vipIcon = TaskUtils.formatVipLevelIconN(data.getVip());
            // A result of -1 hides the badge instead of setting an image, so its previous image
            // stays but is not shown.
            if (vipIcon != -1) {
                flagVip.setImageResource(vipIcon);
            } else {
                flagVip.setVisibility(View.GONE);
            }
        }
        // Null sex maps to "" because switching on a null String throws. "1" and "0" set both
        // background and icon; any other value sets the neutral background and clears sexIv's
        // image.
        switch (TextUtils.isEmpty(data.getSex()) ? "" : data.getSex()) {
            case "1":
                sexLl.setBackgroundResource(R.drawable.pink_shape);
                sexIv.setImageResource(R.drawable.ic_gril);
                break;
            case "0":
                sexLl.setBackgroundResource(R.drawable.l_blud_shape);
                sexIv.setImageResource(R.drawable.ic_boy);
                break;
            default:
                sexLl.setBackgroundResource(R.drawable.topcolor_shape);
                sexIv.setImageDrawable(null);
                break;
        }
        ViewUtils.setText(ageTv, data.getAge());
    }
}
