/*
 * Reuses the InviteFriendDrawActivity list, layout and remind flow, but loads from a different URL
 * and sets its own bar title. A tap opens FriendDrawDetaListActivity with the detail-list URL for
 * this screen. Remind requests are marked with fromType 2.
 */
package com.mirivel.wowo.view.task.invitefriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.FriendDrawDetaListActivity;
import com.mirivel.wowo.bean.InviteFriendDrawBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.Common;

public class FriendExceptDrawActivity extends InviteFriendDrawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        // The bar can be found here because super.onCreate has already set the parent's layout.
        WowoBar wowoBar = findViewById(R.id.wowobar);
        wowoBar.setUpTitle("徒弟预计收入");
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean()
                .setUrl(Common.GET_NVITE_FRIEND_EXCEPT_DRAW_URL)
                .setEntityObj("list");
    }

    @Override
    protected void onListItemClick(View view, int position, long id, InviteFriendDrawBean data) {
        // Only rows with a uid and status "0" open the detail list; other rows ignore the tap.
        if (!TextUtils.isEmpty(data.getUid()) && "0".equals(data.getStatus())) {
            Intent intent = new Intent(this, FriendDrawDetaListActivity.class);
            intent.putExtra("uid", data.getUid());
            intent.putExtra("name", data.getUname());
            // The detail screen is told which URL to load, so the same activity serves both this
            // list and the parent's list.
            intent.putExtra("reqUrl", Common.getFriendExceptDrawDetaList);
            startActivity(intent);
        }

    }

    @Override
    protected void loadData(int action, String toUerId) {
        RequestBean requestBean = new RequestBean()
                .setUrl(Common.DO_NOTIFY_USER_TASK)
                .setAction(action)
                .setShowLoading(true)
                .addBaseParams(this)
                .addParams("toUid", toUerId)
                .addParams("fromType", 2);
        doHttpRequest(requestBean);
    }
}
