/*
 * Invite screen for the INVITE_WEIXIN channel. It turns on the base tip bar, which then shows this
 * channel's label and icon. The invite button and item clicks do nothing, and data loads just end
 * the refresh.
 */
package com.mirivel.wowo.android.contact.fragment;

import android.view.View;

import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.net.RequestBean;

public class InviteWeixinFragment extends BaseInviteFragment{
    @Override
    protected RequestBean onInitDataLoadRequest() {
        return null;
    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    @Override
    protected void loadData(int action) {
        if (isDatasLoadAction(action)) {
            refreshComplete();
        }
    }

    @Override
    protected boolean onNeedShowTip() {
        // Returning true makes the base class build the tip bar and wire its button to
        // onInviteClick.
        return true;
    }

    @Override
    protected void onInviteClick() {
    }

    @Override
    protected void onListItemClick(View view, int position, long id, IContact bean) {
    }

    @Override
    protected int getMode() {
        return INVITE_WEIXIN;
    }
}
