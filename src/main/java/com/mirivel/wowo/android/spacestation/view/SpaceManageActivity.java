/*
 * Shows a space station's management screen and keeps its SpaceStationSettingBean, mDada, in step
 * with the server. Three switches (search, member list, private chat) each map to an action code.
 * A toggle that differs from the bean's "1"/"0" value sends loadData with that code, handleMessage
 * copies the switch into the bean, and onFailure flips the switch back. Three rows open
 * sub-screens for result, and a RESULT_OK reply replaces the whole bean and sets mChangeSetting.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.util.LogUtils;

public class SpaceManageActivity extends BaseSpaceStationSettingActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    /**
     * Request codes for the three sub-screens; onActivityResult uses them to tell which screen
     * returned.
     */
    public static final int REQ_JON_TYPE = 200;
    public static final int REQ_AUTO_REPLY = 201;
    public static final int REQ_PUBLISH_RULE = 202;

    /**
     * Each code is at once the loadAction for loadData, the what read in handleMessage and the
     * action given to onFailure, so the three switch statements must list the same codes.
     */
    public static final int SETTING_ACTION_SEARCH = 1000;
    public static final int SETTING_ACTION_OPEN_MEMBER = 1001;
    public static final int SETTING_ACTION_OPEN_CHAT = 1002;
    private LineControllerView mJoinRule, mAutoAnswer, mAllowSearch, mPublishRule, mShowMemberRule, mAllowPrivateChat;

    /**
     * The bean travels under the extra key "SpaceStationSettingBean", the same key
     * SpaceMemberListActivity.toNative uses, and req comes back to the caller's onActivityResult.
     */
    public static void toNative(Activity context, SpaceStationSettingBean bean, int req) {
        Intent intent = new Intent(context, SpaceManageActivity.class);
        intent.putExtra("SpaceStationSettingBean", bean);
        context.startActivityForResult(intent, req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_manage);
        // mDada must be set before initView, which reads getSpaceMessage() from it for every
        // switch.
        mDada = SpaceSettingUtils.getSpaceStationSettingBean(getIntent());
        initView();
    }

    private void initView() {
        mJoinRule = (LineControllerView) findViewById(R.id.join_rule);
        mAutoAnswer = (LineControllerView) findViewById(R.id.auto_answer);
        mAllowSearch = (LineControllerView) findViewById(R.id.allow_search);
        mPublishRule = (LineControllerView) findViewById(R.id.publish_rule);
        mShowMemberRule = (LineControllerView) findViewById(R.id.show_member_rule);
        mAllowPrivateChat = (LineControllerView) findViewById(R.id.allow_private_chat);

        mJoinRule.setOnClickListener(this);
        mAutoAnswer.setOnClickListener(this);
        mPublishRule.setOnClickListener(this);
        findViewById(R.id.member_llc).setOnClickListener(this);

        // Listeners are attached before the switches are set below; if setSwitch fires them, the
        // value equals the bean's and onCheckedChanged sends no request.
        mAllowSearch.getSwitchView().setOnCheckedChangeListener(this);
        mShowMemberRule.getSwitchView().setOnCheckedChangeListener(this);
        mAllowPrivateChat.getSwitchView().setOnCheckedChangeListener(this);

        setUpJoinType();

        mAllowSearch.setSwitch("1".equals(mDada.getSpaceMessage().getIsOpenSearch()));
        mShowMemberRule.setSwitch("1".equals(mDada.getSpaceMessage().getIsOpenFansList()));
        mAllowPrivateChat.setSwitch("1".equals(mDada.getSpaceMessage().getIsFansPrivateChat()));
        mAllowPrivateChat.setVisibility(mDada.getSpaceMessage().isOpenChat() ? View.VISIBLE : View.GONE);

    }

    private void setUpJoinType() {
        // A public type of "0" shows the any-join text; any other value, null included, shows the
        // rule text.
        String joinType = getString("0".equals(mDada.getSpaceMessage().getPublicType()) ? R.string.space_mgr_join_type_any : R.string.space_mgr_join_type_rule);
        mJoinRule.setContent(joinType);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Stores "1" for a checked switch and "0" otherwise, so later toggles are compared against
        // it; a what outside the three codes is ignored.
        switch (msg.what) {
            case SETTING_ACTION_SEARCH:
                mDada.getSpaceMessage().setIsOpenSearch(mAllowSearch.getSwitchView().isChecked() ? "1" : "0");
                break;
            case SETTING_ACTION_OPEN_MEMBER:
                mDada.getSpaceMessage().setIsOpenFansList(mShowMemberRule.getSwitchView().isChecked() ? "1" : "0");
                break;
            case SETTING_ACTION_OPEN_CHAT:
                mDada.getSpaceMessage().setIsFansPrivateChat(mAllowPrivateChat.getSwitchView().isChecked() ? "1" : "0");
                break;
        }

    }

    @Override
    protected void onFailure(int action, String error, String msg) {
        super.onFailure(action, error, msg);
        // The bean was not changed for a failed action, so if flipping the switch back fires
        // onCheckedChanged, the value matches the bean and no second request goes out.
        switch (action) {
            case SETTING_ACTION_SEARCH:
                mAllowSearch.reverseSwitchViewCheck();
                break;
            case SETTING_ACTION_OPEN_MEMBER:
                mShowMemberRule.reverseSwitchViewCheck();
                break;
            case SETTING_ACTION_OPEN_CHAT:
                mAllowPrivateChat.reverseSwitchViewCheck();
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String json) {
        // The response text is returned unparsed; the handlers here need only the action code.
        return json;
    }

    @Override
    public void onClick(View v) {
        // All four targets take mDada, so clicks do nothing until a bean is present.
        if (mDada == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.join_rule:
                SpaceJoinRuleActivity.toNative(this, mDada, REQ_JON_TYPE);
                break;
            case R.id.auto_answer:
                JoinAutoAnswerActivity.toNative(this, mDada, REQ_AUTO_REPLY);
                break;
            case R.id.publish_rule:
                SetPublishAllowRuleActivity.toNative(this, mDada, REQ_PUBLISH_RULE);
                break;
            case R.id.member_llc:
                SpaceMemberListActivity.toNative(getContext(), mDada);
                break;
        }
    }

    @Override
    protected void loadData(int loadAction) {
        super.loadData(loadAction);
        // Each case sends one field name and the switch's state as "1" or "0", tagged with the
        // action so the reply and any failure reach the matching case.
        switch (loadAction) {
            case SETTING_ACTION_SEARCH:
                doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "isOpenSearch", mAllowSearch.getSwitchView().isChecked() ? "1" : "0").setAction(loadAction));
                break;
            case SETTING_ACTION_OPEN_MEMBER:
                doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "isOpenFansList", mShowMemberRule.getSwitchView().isChecked() ? "1" : "0").setAction(loadAction));
                break;
            case SETTING_ACTION_OPEN_CHAT:
                doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "isFansPrivateChat", mAllowPrivateChat.getSwitchView().isChecked() ? "1" : "0").setAction(loadAction));
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean value) {
        // Only a switch that disagrees with the bean sends a request. Example: isOpenSearch is "0"
        // and the user turns search on, so value is true, "1".equals("0") is false, they differ
        // and loadData(SETTING_ACTION_SEARCH) sends isOpenSearch as "1".
        if (button == mAllowSearch.getSwitchView()) {
            if (value != "1".equals(mDada.getSpaceMessage().getIsOpenSearch())) {
                loadData(SETTING_ACTION_SEARCH);
            }
        } else if (button == mShowMemberRule.getSwitchView()) {
            if (value != "1".equals(mDada.getSpaceMessage().getIsOpenFansList())) {
                loadData(SETTING_ACTION_OPEN_MEMBER);
            }
        } else if (button == mAllowPrivateChat.getSwitchView()) {
            if (value != "1".equals(mDada.getSpaceMessage().getIsFansPrivateChat())) {
                loadData(SETTING_ACTION_OPEN_CHAT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled sub-screen, leaves the bean and
        // mChangeSetting as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only the join rule changes text shown here, so only this case redraws a row.
                case REQ_JON_TYPE:
                    mDada = SpaceSettingUtils.getSpaceStationSettingBean(data);
                    mChangeSetting = true;
                    setUpJoinType();
                    break;
                case REQ_AUTO_REPLY:
                case REQ_PUBLISH_RULE:
                    mDada = SpaceSettingUtils.getSpaceStationSettingBean(data);
                    mChangeSetting = true;
                    break;
            }
            LogUtils.v(TAG, "onActivityResult" + mDada);
        }
    }
}
