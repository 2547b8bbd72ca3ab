/*
 * Variant of InviteFriendDrawActivity with its own list URL and bar title. Tapping a row with a
 * uid and status "0" opens FriendDrawTodayDetaListActivity for that user. Remind requests carry
 * fromType 0.
 */
package com.mirivel.wowo.view.task.invitefriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.InviteFriendDrawBean;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.Common;

public class InviteFriendTodayDrawActivity extends InviteFriendDrawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusTopColor();
        // Found after super.onCreate has inflated the parent layout that holds the bar.
        WowoBar wowoBar = findViewById(R.id.wowobar);
        wowoBar.setUpTitle("徒弟预计今日收入");
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return new RequestBean()
                .setUrl(Common.GET_NVITE_FRIEND_TODAY_DRAW_URL)
                .setEntityObj("list");
    }

    @Override
    protected void onListItemClick(View view, int position, long id, InviteFriendDrawBean data) {
        if (!TextUtils.isEmpty(data.getUid()) && "0".equals(data.getStatus())) {
            // Uses that activity's extra key constants, which its onCreate and initView read back.
            Intent intent = new Intent(this, FriendDrawTodayDetaListActivity.class);
            intent.putExtra(FriendDrawTodayDetaListActivity.INTENT_TO_USER_ID, data.getUid());
            intent.putExtra(FriendDrawTodayDetaListActivity.INTENT_TO_USER_NAME, data.getUname());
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
                .addParams("fromType", 0);
        doHttpRequest(requestBean);
    }
}
