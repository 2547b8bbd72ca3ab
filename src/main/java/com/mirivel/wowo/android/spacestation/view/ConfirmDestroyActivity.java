/*
 * Offers two actions on a space station: hand it over or destroy it. The destroy button opens a
 * confirm dialog, and confirming sends the destroy request through BaseNetActivity. When the
 * message for that action reaches handleMessage, it shows a toast, posts a DESTROY_SPACE_STATION
 * event with the station id, returns to the home screen and finishes. The make-over button opens
 * MakeOverKingActivity with the setting bean read from the intent in onCreate.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.BaseNetActivity;
import com.mirivel.wowo.view.home.HomeActivity;

public class ConfirmDestroyActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Setting bean read from the intent in onCreate; the clicks and the success handler all read
     * it, so it must be set before they run.
     */
    private SpaceStationSettingBean mData;

    public static void toNative(Context context, SpaceStationSettingBean data){
        Intent intent = new Intent(context, ConfirmDestroyActivity.class);
        intent.putExtra("SpaceStationSettingBean", data);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_confirm_destroy);
        mData = SpaceSettingUtils.getSpaceStationSettingBean(getIntent());
        initView();
    }

    /**
     * Both buttons share this activity as listener; onClick tells them apart by view id.
     */
    private void initView(){
        findViewById(R.id.destroy_tv).setOnClickListener(this);
        findViewById(R.id.make_over_tv).setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only the destroy action is handled; other messages are ignored.
        if (msg.what == RequestAction.REQ_DO_DESTROY_SPACE_STATION) {
            ToastUtil.refreshToast(R.string.space_already_destroy_station);
            // The event carries the station id to subscribers before this screen goes home and
            // closes.
            new EventMessage(EventActions.DESTROY_SPACE_STATION, mData.getId()).post();
            HomeActivity.goBackHomeActivity(getContext());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.make_over_tv:
                MakeOverKingActivity.toNative(getContext(), mData);
                break;
            case R.id.destroy_tv:
                // The request is sent only after the user confirms; cancel just closes the dialog.
                DialogFactory.createConfirmDialog(getContext(), getString(R.string.space_destroy_station)
                        , getString(R.string.space_confirm_destory_msg), new DialogFactory.OnConfirmEvent() {
                            @Override
                            public void confirm(BaseStyleDialog dialog) {
                                dialog.dismiss();
                                // The destroy request needs both the station id and its fans id.
                                doHttpRequest(RequestManage.newDestroySpaceStationReq(getContext(), mData.getId(), mData.getFansId()));
                            }

                            @Override
                            public void cancel(BaseStyleDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setCheckMode().show();
                break;
        }
    }

    @Override
    protected Object parseJson(int action, String retData) {
        // The raw response string is returned unparsed; handleMessage checks only the action code.
        return retData;
    }
}
