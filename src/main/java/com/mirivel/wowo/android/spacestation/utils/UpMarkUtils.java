/*
 * Styles avatar and role-badge views from user data. bindUpMark gives up-youth users, per their
 * avatar cap, a yellow border and shows their background view. Other users get a zero-width white
 * border with the background hidden. bindRoleKing picks a king or vice-king drawable and hides the
 * badge otherwise.
 */
package com.mirivel.wowo.android.spacestation.utils;

import android.view.View;
import android.widget.ImageView;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

public class UpMarkUtils {

    public static boolean bindUpMark(IUpMarkUser user, CircleImageView ivAvatar, View ivAvatarBg){
        // Default border width is 1dp, converted to pixels with the application context.
        return bindUpMark(user, DisplayUtil.dip2px(MeiApplication.getContext(), 1), ivAvatar, ivAvatarBg);
    }

    public static boolean bindUpMark(IUpMarkUser user, int borderWidth, CircleImageView ivAvatar, View ivAvatarBg){
        AvatarCapBean cap = user.getAvatarCap();
        boolean isUpMarkUser = cap != null && cap.isUpYouth();
        if(isUpMarkUser){
            ivAvatar.setBorderColor(0xfff7de24);
            ivAvatar.setBorderWidth(borderWidth);
        }else{
            // Both branches set width and colour, so a reused view never keeps the previous user's
            // border.
            ivAvatar.setBorderWidth(0);
            ivAvatar.setBorderColor(0xffffffff);
        }
        ViewUtils.setViewVisible(ivAvatarBg, isUpMarkUser?View.VISIBLE:View.GONE);
        return isUpMarkUser;
    }

    public static void bindRoleKing(IRoleKing item, ImageView iv){
        if(iv == null){
            return;
        }
        // King wins when both flags are true; when neither is set, the image is left as it was but
        // the view is hidden.
        if(item.isKing()){
            iv.setImageResource(R.drawable.ic_space_content_king2);
        }else if(item.isViceKing()){
            iv.setImageResource(R.drawable.ic_space_content_vice_king2);
        }
        ViewUtils.setViewVisible(iv, (item.isKing() || item.isViceKing()) ? View.VISIBLE:View.GONE);
    }
}
