/*
 * Edits the user's own display nickname within a space, starting from the setting bean the caller
 * passes in for a result. The field starts filled with the current show name, and the menu button
 * rejects an empty trimmed value before sending a nickName update for the bean's fans id. Any
 * reply that reaches handleMessage is treated as success. It then updates the shared bean,
 * broadcasts the space id and new name, and closes.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

public class MySpaceCardActivity extends BaseSpaceStationSettingActivity implements View.OnClickListener {

    /**
     * The bean is handed over as an extra and read back by the superclass into mDada, which this
     * class uses without declaring it.
     */
    public static void toNative(Activity activity, SpaceStationSettingBean dadk, int reqCode) {
        Intent intent = new Intent(activity, MySpaceCardActivity.class);
        intent.putExtra("SpaceStationSettingBean", dadk);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_my_card);
        initView();
    }

    private EditText mSearchEd;
    private ClickImageView mCleanIv;
    private WowoBar mWowobar;

    private void initView() {
        mWowobar = (WowoBar) findViewById(R.id.wowobar);
        mSearchEd = (EditText) findViewById(R.id.search_ed);
        mCleanIv = (ClickImageView) findViewById(R.id.clean_iv);
        mCleanIv.setOnClickListener(this);
        mWowobar.mMenuTv.setOnClickListener(this);
        // The watcher is added before setText below, so the first setText already sets the clear
        // icon's initial visibility. Trimmed whitespace-only text counts as empty.
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ViewUtils.setViewVisible(mCleanIv, TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd)) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        String nickName = mDada.getThisFansMessage().getShowName();
        mSearchEd.setText(nickName);
        mSearchEd.setHint(nickName);
        // The cursor is moved to the end only when there is text, so typing continues after the
        // current name.
        if (!TextUtil.isEmpty(nickName)) {
            mSearchEd.setSelection(mSearchEd.length());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // No msg.what check is made, so every reply counts as a successful change. The name is
        // read again from the field, trimmed, so it matches what loadData sent.
        ToastUtil.refreshToast(R.string.word_modify_success);
        String dn = ViewUtils.getTrimText4TextView(mSearchEd);
        mDada.getThisFansMessage().setNickName(dn);
        // Listeners get a two-element array: the space id first, then the new name.
        new EventMessage(EventActions.UPDATE_SPACE_CARD_NICK_NAME,new String[]{mDada.getId(),dn}).post();
        finish();
    }

    @Override
    protected void loadData(int reqCode) {
        super.loadData(reqCode);
        SpaceStationSettingBean d = mDada;
        doHttpRequest(RequestManage.newSetSPaceFansReq(getContext(), d.getFansId()
                , null, "nickName", ViewUtils.getTrimText4TextView(mSearchEd)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_iv:
                mSearchEd.setText("");
                break;
            case R.id.menu_tv:
                // Blocks blank names before any request is sent. The 0 passed on to loadData is
                // not used there.
                if (TextUtil.isEmpty(ViewUtils.getTrimText4TextView(mSearchEd))) {
                    ToastUtil.refreshToast(R.string.tip_name_is_empty);
                    return;
                }
                loadData(0);
                break;
        }
    }

    @Override
    protected Object parseJson(int reqCode, String resultData) {
        return resultData;
    }
}
