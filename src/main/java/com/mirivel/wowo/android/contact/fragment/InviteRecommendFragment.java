/*
 * Recommendation invite screen: it uses the INVITE_RECOMMEND mode, shows no tip bar and sends no
 * request, so each data load just ends the refresh and item clicks do nothing.
 */
package com.mirivel.wowo.android.contact.fragment;

import android.view.View;

import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.net.RequestBean;

public class InviteRecommendFragment extends BaseInviteFragment{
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
        // Ends the refresh at once, since no request backs this list.
        if (isDatasLoadAction(action)) {
            refreshComplete();
        }
    }

    @Override
    protected void onListItemClick(View view, int position, long id, IContact bean) {
    }

    @Override
    protected int getMode() {
        return INVITE_RECOMMEND;
    }
}
