/*
 * Reuses the space station member list so the current owner can pick a member to hand ownership
 * to. Tapping a member shows a confirmation, then sends the transfer request with the station id,
 * its fans id and the chosen member id. On success it posts an event carrying the station id and
 * the new owner id, then shows a notice whose confirm button returns to the home screen and
 * finishes. The order view and recycler setup of the parent are overridden to do nothing here.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.home.HomeActivity;

import java.util.List;

public class MakeOverKingActivity extends SpaceMemberListActivity{

    /**
     * Holds the chosen member between the confirm tap and the success response, so the posted
     * event can name the new owner.
     */
    private String mTransferKingId;

    public static void toNative(Context context, SpaceStationSettingBean settingBean){
        ActivityUtils.startActivity(context, MakeOverKingActivity.class,
                "SpaceStationSettingBean", settingBean);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_space_make_over_king;
    }

    @Override
    protected void initOrderView() {

    }

    @Override
    protected void onListItemClick(View v, int position, long id, SpaceMemberBean item) {
        // 点击成员询问是否移交
        String strTransferTo = "\u201c" + item.getShowName() + "\u201d";
        DialogFactory.createConfirmDialog(
                getContext(),
                getString(R.string.space_transfer_station), strTransferTo + getString(R.string.space_transfer_king_confirm_tip),
                new DialogFactory.OnConfirmEvent() {
                    @Override
                    public void confirm(BaseStyleDialog dialog) {
                        dialog.dismiss();
                        // The id is stored only after confirmation, so cancelling leaves any
                        // earlier choice unchanged.
                        mTransferKingId = item.getId();
                        doHttpRequest(RequestManage.newTransferKingReq(getContext(),
                                mData.getId(), mData.getFansId(), mTransferKingId));
                    }

                    @Override
                    public void cancel(BaseStyleDialog dialog) {
                        dialog.dismiss();
                    }
                }
        ).setCheckMode().show();
    }

    @Override
    protected void setRecyclerView() {

    }

    @Override
    protected void handleMessage(Message msg) {
        // The parent still handles list responses; only the transfer result is picked out by
        // msg.what.
        super.handleMessage(msg);

        if (msg.what == RequestAction.REQ_DO_TRANSFER_SPACE_STATION_KING){
            // 成功 跳出
            new EventMessage(EventActions.SPACE_STATION_TRANSFER_KING, new String[]{mData.getId(), mTransferKingId}).post();
            BaseStyleDialog dialog = DialogFactory.createNormalDialog(
                    getContext(),
                    getString(R.string.word_tip),
                    getString(R.string.space_transfer_king_succ), false);
            dialog.confirmButton.setOnClickListener(v ->{
                dialog.dismiss();
                HomeActivity.goBackHomeActivity(getContext());
                finish();
            });
            // The notice is shown in check mode, and leaving goes through its confirm button,
            // which returns home.
            dialog.setCheckMode().show();
        }
    }

    @Override
    protected Object parseJson(int action, String response) {
        if (action != RequestAction.REQ_DO_TRANSFER_SPACE_STATION_KING) {
            // Every other action is parsed by the parent as a member list, and the first entry is
            // dropped only when the list has items.
            List list = (List) super.parseJson(action, response);
            if (!Utils.isEmpty(list)){
                list.remove(0); // 移除自己 不能移给自己
            }
            return list;
        }
        // The transfer response is passed through as raw text, since only its success matters.
        return response;
    }
}
