/*
 * Edits the join auto-reply of a space station: a switch turns it on or off, and a text field
 * holds a reply of up to 300 chars. mDada is the setting bean inherited from the base class and
 * opened through toNative. Switching off saves at once with addPushState false. Switching on only
 * reveals the editor and save button, and save validates the text and then sends the state
 * together with the trimmed content. When a request succeeds, handleMessage copies the switch
 * state and text into mDada's space message, shows a toast and finishes.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

import java.util.Locale;

public class JoinAutoAnswerActivity extends BaseSpaceStationSettingActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private LineControllerView mAutoAnswer;
    private EditText mContentEd;
    private TextView mContentManLengthTv;
    private TextView mSaveTv;

    public static void toNative(Activity activity,final SpaceStationSettingBean spaceStationSettingBean, final int requestCode){
        Intent intent = new Intent(activity, JoinAutoAnswerActivity.class);
        intent.putExtra("SpaceStationSettingBean", spaceStationSettingBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_auto_answer);
        initView();
    }

    private void initView() {
        mAutoAnswer = findViewById(R.id.auto_answer);
        mContentEd = findViewById(R.id.content_ed);
        mContentManLengthTv = findViewById(R.id.content_man_length_tv);
        mSaveTv = findWowoBar().mMenuTv;
        mSaveTv.setOnClickListener(this);

        // When the reply is off, only the save button is hidden here; the editor and counter keep
        // the visibility the layout gives them.
        boolean addPushState = mDada.getSpaceMessage().isAddPushState();
        mAutoAnswer.setSwitch(addPushState);
        if (addPushState){
            mSaveTv.setVisibility(View.VISIBLE);
            mContentEd.setVisibility(View.VISIBLE);
            mContentManLengthTv.setVisibility(View.VISIBLE);
        } else {
            mSaveTv.setVisibility(View.GONE);
        }

        // The listener is registered after setSwitch, so setting the initial state cannot reach
        // onCheckedChanged and trigger a save.
        mAutoAnswer.setCheckListener(this);
        mContentEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trimText4TextView = ViewUtils.getTrimText4TextView(mContentEd);
                // The counter shows the trimmed length against 300; e.g. "  hi " shows 2/300.
                int count1 = 0;
                if (trimText4TextView != null){
                    count1 = trimText4TextView.length();
                }
                // 更新完成数量
                mContentManLengthTv.setText(String.format(
                        Locale.getDefault(), "%d/%d字", count1, 300));

            }
        });
        // The saved text is filled in after the watcher is attached, so the counter already
        // matches it on open.
        if (addPushState){
            mContentEd.setText(mDada.getSpaceMessage().getAddPushContent());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        ToastUtil.refreshToast(R.string.tip_setting_success);
        // The switch is read again when the request succeeds; the content is stored only when the
        // reply is on and cleared to null otherwise.
        boolean checked = mAutoAnswer.getSwitchView().isChecked();
        mDada.getSpaceMessage().setAddPushState(checked);
        mDada.getSpaceMessage().setAddPushContent(checked?
                ViewUtils.getTrimText4TextView(mContentEd) : null);
        finish();
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        // The switch state decides the request: off sends only the flag, on also sends the trimmed
        // reply text.
        if (!mAutoAnswer.getSwitchView().isChecked()){
            doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "addPushState", false));
        } else{
            String trimText4TextView = ViewUtils.getTrimText4TextView(mContentEd);
            doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "addPushState", true)
                    .addParams("addPushContent", trimText4TextView));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            mContentEd.setVisibility(View.VISIBLE);
            mContentManLengthTv.setVisibility(View.VISIBLE);
            mSaveTv.setVisibility(View.VISIBLE);
        } else{
            mContentEd.setVisibility(View.GONE);
            mContentManLengthTv.setVisibility(View.GONE);
            mSaveTv.setVisibility(View.GONE);
            // Switching off saves immediately; switching on sends nothing until the save button is
            // pressed.
            loadData(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_tv:
                // 是否填写内容
                String trimText4TextView = ViewUtils.getTrimText4TextView(mContentEd);
                // An empty reply is rejected first, then anything over the 300 chars the counter
                // shows.
                if (TextUtil.isEmpty(trimText4TextView)){
                    ToastUtil.refreshToast(R.string.tip_auto_content_is_empty);
                    return;
                }
                if (trimText4TextView.length() > 300){
                    ToastUtil.refreshToast(R.string.tip_auto_comtent_to_long);
                    return;
                }
                loadData(0);
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String response) {
        // The response body is not used; success alone leads to handleMessage.
        return response;
    }

}
