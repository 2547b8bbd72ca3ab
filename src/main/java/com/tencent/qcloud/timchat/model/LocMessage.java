/*
 * Location message: it is either wrapped from a received TIMMessage or built from a Baidu map
 * point of interest. Built messages hold two elements: a location element with the coordinates and
 * address, and a text element with the place name. showMessage searches the elements for both
 * types, fills an inflated item inside the bubble, and wires a click that opens LocShowActivity
 * with the same data. Both getSummary and getMessageContent return the fixed location label.
 */
package com.tencent.qcloud.timchat.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.mirivel.wowo.R;
import com.mirivel.wowo.chat.LocShowActivity;
import com.mirivel.wowo.chat.SimpleLocInfo;
import com.mirivel.wowo.util.ViewUtils;

/**
 * 地点消息
 */
public class LocMessage extends Message {

    public LocMessage(TIMMessage message) {
        this.message = message;
    }

    public LocMessage(PoiInfo poiInfo){
        message = new TIMMessage();
        TIMLocationElem locationElem = new TIMLocationElem();
        // The address goes into the location element's description. The place name has no field
        // there, so it travels as a separate text element.
        locationElem.setLatitude(poiInfo.location.latitude);
        locationElem.setLongitude(poiInfo.location.longitude);
        locationElem.setDesc(poiInfo.address);

        TIMTextElem nameElem = new TIMTextElem();
        nameElem.setText(poiInfo.name);

        message.addElement(locationElem);
        message.addElement(nameElem);
    }
    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // The view holder is cleared first because it may be reused from another message. A
        // revoked message stops here, after checkRevoke has handled it.
        clearView(viewHolder);
        if(checkRevoke(viewHolder)){
            return;
        }

        TIMLocationElem locElem = null;
        TIMTextElem nameElem = null;
        // If several elements share a type, the last one found wins.
        for (long index = 0; index < message.getElementCount(); ++index) {
            TIMElem elem = message.getElement((int) index);

            if (elem instanceof TIMLocationElem) {
                locElem = (TIMLocationElem) elem;
            }

            if(elem instanceof TIMTextElem){
                nameElem = (TIMTextElem) elem;
            }
        }

        // Without a location element the method returns before adding an item or calling
        // showStatus.
        if(locElem == null){
            return;
        }

        View item = LayoutInflater.from(context).inflate(R.layout.loc_message_item, null);
        TextView addressTv = item.findViewById(R.id.loc_address_tv);
        TextView nameTv = item.findViewById(R.id.loc_name_tv);
        ViewUtils.setText(addressTv, locElem.getDesc());
        // The name view is filled only when a non-empty place name exists.
        if(nameElem != null && !TextUtils.isEmpty(nameElem.getText())){
            ViewUtils.setText(nameTv, nameElem.getText());
        }
        final RelativeLayout bubbleView = getBubbleView(viewHolder, context);
        bubbleView.addView(item);

        // Final copies are made because the click lambda can only capture effectively final
        // locals.
        final TIMLocationElem locElementFinal = locElem;
        final TIMTextElem nameElementFinal = nameElem;
        bubbleView.setOnClickListener(v -> {
            SimpleLocInfo locInfo = new SimpleLocInfo();
            locInfo.setLongitude(locElementFinal.getLongitude());
            locInfo.setLatitude(locElementFinal.getLatitude());
            locInfo.setName(nameElementFinal != null ? nameElementFinal.getText() : null);
            locInfo.setAddress(locElementFinal.getDesc());
            // Casts the context to Activity, so showMessage must be given an Activity context.
            LocShowActivity.toAc((Activity) context, locInfo);
        });
        showStatus(viewHolder);
    }

    /**
     * 消息摘要
     */
    @Override
    public String getSummary() {
        return "[位置]";
    }

    @Override
    protected String getMessageContent() {
        // Uses the summary label as the message content.
        return getSummary();
    }

    @Override
    public void save() {  }
}
