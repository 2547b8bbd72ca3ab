/*
 * Shows a RecyclerView list of chat notifications, with each row built from a TCNotifyBean and all
 * binding done by the inner Holder. Binding picks a space cover or a user avatar, fills in the
 * name, action, content, time and thumbnail, and then trims the sender name to the width left on
 * screen. A long click reads the touch point from the view by reflection and opens
 * NotifyMenuPopup. That menu can delete the notification or switch a space's push state over HTTP.
 * The adapter also caches device contacts lazily for type "10" rows and can drop a row whose
 * article was deleted.
 */
package com.mirivel.wowo.android.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.bean.TCNotifyBean;
import com.mirivel.wowo.android.chat.store.MsgUnReadMgr;
import com.mirivel.wowo.android.chat.view.NotifyMenuPopup;
import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.android.spacestation.adapter.ConfirmCloseNotifyAdapter;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.CustomImgImageSpan;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TCNotifyAdapter extends LoadMoreAdapter<TCNotifyBean> {

    public TCNotifyAdapter(Context context, List<TCNotifyBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Every normal view type, whatever viewType is, gets this same Holder layout.
        return new Holder(parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder,position);
    }

    class Holder extends BaseHolder<TCNotifyBean>{
        private CapAvatarView mAvatarView;
        private TextView nameTv;
        private TextView contentTv;
        private TextView timeTv;
        private ImageView rightIv;
        private View addFriendIv;
        private View newMsgV;
        private TextView nameActionTv;
        private View nameLl;
        private ImageView spaceCoverIv;

        public Holder(ViewGroup parent) {
            // The row is inflated against the parent without attaching, because RecyclerView
            // attaches it itself.
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_tc_notify,parent,false));
        }

        @Override
        public void initView(View itemView) {
            mAvatarView = findViewById(R.id.cap_avatar);
            nameTv = itemView.findViewById(R.id.name_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            rightIv = itemView.findViewById(R.id.right_iv);
            addFriendIv = itemView.findViewById(R.id.add_friend_iv);
            newMsgV = findViewById(R.id.new_msg_tv);
            nameActionTv = findViewById(R.id.name_action_tv);
            nameLl = findViewById(R.id.name_ll);
            spaceCoverIv = findViewById(R.id.space_cover_iv);
        }

        @Override
        public void bindView(TCNotifyBean item) {
            // This is the view that later gets the avatar click listener: the space cover for
            // space items, otherwise the avatar image inside CapAvatarView.
            View touchImgView;
            if(item.fromSpace()){
                touchImgView = spaceCoverIv;
                ViewUtils.setViewVisible(mAvatarView,View.GONE);
                ViewUtils.setViewVisible(spaceCoverIv,View.VISIBLE);
                ImageLoaderUtil.displayUserIcon(getGlideManger(),item.getFromAvatar(), spaceCoverIv);
            }else{
                mAvatarView.bindView(mGlideManger,item);
                touchImgView =  mAvatarView.mAvatarIv;
                ViewUtils.setViewVisible(mAvatarView,View.VISIBLE);
                ViewUtils.setViewVisible(spaceCoverIv,View.GONE);
            }

            // A null sender name becomes an empty string, so setText and the width trimming at the
            // end work on a real string.
            String fromName = item.getFromUname() ==null?"":item.getFromUname();

            nameTv.setText(fromName);
            nameActionTv.setText(Utils.toTrim(item.getAction()));

            // Newlines are flattened to spaces so the content stays on one line of the row.
            String content = TextUtil.isEmpty(item.getContent())?"":item.getContent().replace("\n"," ");
            if("7".equals(item.getType()) || "8".equals(item.getType())){
                if(!Utils.isEmpty(item.getMediasList())){
                    // For types "7" and "8" with media, one extra character is appended only as a
                    // slot for the image span. With content "hi" the text becomes "hi1" and the
                    // span covers index 2 to 3, drawing the reply icon in place of the "1". The
                    // icon gets a 5 dp left gap only when text comes before it.
                    SpannableString ss = new SpannableString(content + "1");
                    ImageSpan imgSpan = CustomImgImageSpan.newImageSpanByDp(mContext, R.drawable.ic_reply_image_span, 14, 14, TextUtil.isEmpty(content)?0:5);
                    ss.setSpan(imgSpan,content.length(),content.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ViewUtils.setTextWithVisible(contentTv,ss);
                }else{
                    ViewUtils.setTextWithVisible(contentTv,content);
                }
            }else {
                ViewUtils.setTextWithVisible(contentTv, content);
            }
            String timeStr = TimeUtil.formatDateForShow(mContext, item.getTime());
            ViewUtils.setTextWithVisible(timeTv,timeStr);

            boolean hasImg = !TextUtils.isEmpty(item.getArticleImg());
            rightIv.setVisibility(hasImg ?View.VISIBLE:View.GONE );

            // The unread marker shows only for notify items that are not yet read.
            boolean showNewTv = item.isNotify() && !item.isRead;
            ViewUtils.setViewVisible(newMsgV,showNewTv ? View.VISIBLE : View.GONE);

            if(hasImg){
                ImageLoaderUtil.displayImage(getGlideManger(),item.getArticleImg(),rightIv);
            }

            // Rows are recycled, so the listener is replaced on every bind to capture the current
            // item. Returning true consumes the long press, so no click follows.
            itemView.setOnLongClickListener(v -> {
                float x = 0f;
                float y = 0f;

                try {
                    // Walks the view's class chain looking for the fields mLongClickX and
                    // mLongClickY to find where the press landed. If they are absent or reading
                    // them throws, the popup opens at 0,0.
                    Class mClass = v.getClass();
                    while (mClass != Object.class) {
                        Field[] fields = mClass.getDeclaredFields();
                        for (Field f : fields) {
                            int m = f.getModifiers();
                            if (Modifier.isStatic(m) || Modifier.isFinal(m))  //不处理final,static修饰的变量
                                continue;
                            f.setAccessible(true);
                            if("mLongClickX".equals(f.getName())){
                                x = f.getFloat(v);
                            }
                            if("mLongClickY".equals(f.getName())){
                                y = f.getFloat(v);
                            }
                        }
                        mClass = mClass.getSuperclass();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if(item.fromSpace()){
                    // The request is built on every long click of a space item, for that item's space.
                    mGetSpaceInfoReq = RequestManage.newGetSpaceInfoReq(mContext,
                            Utils.getNotNullValue(item.getSpaceId(), item.getFromUid()))
                            .addParams("addExtrasInfo",true);
                    // These copies exist because the lambda below needs effectively final values.
                    float clickX = x;
                    float clickY = y;
                    // The popup waits for the space info response. When no data comes back, push
                    // is treated as on, so a later do-not-remind tap asks to turn it off.
                    HttpReq.loadData(mGetSpaceInfoReq, SpaceStationBean.class, (ok, data, msg) -> {
                        showNotifyMenuPopup(item, v, (int) clickX, (int) clickY,
                                data == null || data.isPushState());
                    });
                }else{
                    // Items that are not from a space always pass true as the push state.
                    showNotifyMenuPopup(item, v, (int) x, (int) y,true);
                }
                return true;
            });
            // Type "10" rows override the generic name, content and time set above. The name gets
            // the tcNotifyName style, the content names the matching device contact or the raw
            // phone number, and the time is hidden. The add-friend icon shows only when the sender
            // is not already a friend.
            if ("10".equals(item.getType())) {
                boolean isFriend = FriendshipInfo.getInstance().isFriend(item.getFromUid());

                ViewUtils.setViewVisible(addFriendIv,isFriend? View.GONE : View.VISIBLE);

                String nameStr = item.getFromUname() == null ? "" :item.getFromUname();
                SpannableString spannableString = new SpannableString(nameStr);
                spannableString.setSpan(new TextAppearanceSpan(mContext,R.style.tcNotifyName),0,nameStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTv.setText(spannableString);
                contentTv.setText("通讯录好友: " + getContactName(mContext,item.getPhone()) + (item.getAction() == null ? "" : item.getAction()));
                contentTv.setVisibility(View.VISIBLE);
                timeTv.setVisibility(View.GONE);
            }else{
                // Resets recycled rows that last held a type "10" item.
                ViewUtils.setViewVisible(addFriendIv,View.GONE);
            }
            // Opens the sender's profile for user items and the space home for space items with a
            // uid. Otherwise it forwards to the row's own click handling.
            touchImgView.setOnClickListener(v->{
                String fromUserId = item.getFromUserId();
                if(!TextUtil.isEmpty(fromUserId) && item.fromUser()){
                    PersonHomeActivity.toNative(mContext,fromUserId);
                }else if(item.fromSpace() && item.getFromUid() != null){
                    SpaceStationHomeActivity.toNative(mContext, item.getFromUid());
                }else{
                    itemView.performClick();
                }
            });



            //切割人名
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            // 新消息文本 + 图片宽度
            int reservedWidth = DisplayUtil.dip2px(mContext, (showNewTv ? 17 : 0) + 100 + (hasImg ? 61 : 0));
            // The reserved width is 100 dp, plus 17 dp for the new marker and 61 dp for the
            // thumbnail. With both shown that is 178 dp, so on a 1080 px screen at density 3 the
            // name row may use 1080 - 534 = 546 px.
            int canShowNameMax = screenWidth - reservedWidth;

            int[] size = ViewUtils.measureView(nameLl);

            // The name is cut only when the measured name row is wider than the room left. The
            // action text width and a 5 dp gap are subtracted first, so the action label still
            // fits beside the shortened name.
            if(size[0]>canShowNameMax){
                canShowNameMax = canShowNameMax - (int) nameActionTv.getPaint().measureText(Utils.toTrim(item.getAction())) - DisplayUtil.dip2px(mContext, 5);
                nameTv.setText(measureMaxShowText(nameTv, fromName, canShowNameMax));
            }
        }

        /**
         * isPushState is passed both to the popup and to the do-not-remind flow.
         */
        private void showNotifyMenuPopup(TCNotifyBean item, View v, int x, int y, boolean isPushState) {
            new NotifyMenuPopup(mContext, v, x, y, isPushState, item.fromSpace())
                    .setOnClickEvent(new NotifyMenuPopup.OnClickEvent() {
                        @Override
                        public void onRemoveClick() {
                            // Deletes the underlying IM message first, then its unread record
                            // under "notify" or "get_like", then the row.
                            TIMMessageExt ext = new TIMMessageExt(item.mTIMMessage);
                            ext.remove();
                            MsgUnReadMgr.get().deleteMsg(item.getId(), item.isNotify() ? "notify" : "get_like");
                            mDatas.remove(item);
                            // getAdapterPosition is read after the list removal but before
                            // notifying, so it still reports the row that was removed.
                            notifyItemRemoved(getAdapterPosition());
                        }

                        @Override
                        public void onDoNotRemindClick() {
                            confirmDoNotRemind(isPushState, item);
                        }
                    });
        }

        private void confirmDoNotRemind(boolean isOpen,TCNotifyBean item){

            // When push is on, it asks first through a one-item bottom dialog titled with the
            // sender name cut to 18 characters, and switches push off only if Confirm is picked.
            // When push is off, it switches push back on at once with no dialog.
            if(isOpen) {
                String tip = String.format(getString(R.string.space_close_push_confirm_tip), ViewUtils.cutMaxString(item.getFromUname(), 18, "…"));

                List<Integer> conItems = new ArrayList<>();
                conItems.add(R.string.confirm);

                new BottomSelectDialogV3<>(mContext,
                        new ConfirmCloseNotifyAdapter(mContext, conItems),
                        BottomSelectDialogV3.Config.get().setTitle(tip).setItemsTopBottom(0,20))
                        .setOnItemClick((integer, dialog) -> {
                            dialog.dismiss();
                            if(integer == R.string.confirm){
                               // The target id comes from Utils.getNotNullValue over the space id
                               // and the sender uid, the same pair used for the space info
                               // request.
                               HttpReq.doHttp(RequestManage.newSetPushStateReq(mContext,
                                        Utils.getNotNullValue(item.getSpaceId(), item.getFromUid()), false),
                                        new HttpReq.ReqResponse() {
                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                ToastUtil.refreshToast(R.string.space_close_notify);
                                            }

                                            // Failures show the server's error text, and cached
                                            // responses are ignored.
                                            @Override
                                            public void onFailure(int code, String msg, String errMsg, String errTitle) {
                                                ToastUtil.refreshToast(errMsg);
                                            }

                                            @Override
                                            public void onCache(int code, String msg) {

                                            }
                                        });
                            }
                        }).show();
            }else{
                HttpReq.doHttp(RequestManage.newSetPushStateReq(mContext,
                        Utils.getNotNullValue(item.getSpaceId(), item.getFromUid()),true),
                        new HttpReq.ReqResponse() {
                    @Override
                    public void onSuccess(int code, String string) {
                        ToastUtil.refreshToast(R.string.space_open_notify);
                    }

                    @Override
                    public void onFailure(int code, String errorMsg, String errMsg, String errTitle) {
                        ToastUtil.refreshToast(errMsg);
                    }

                    @Override
                    public void onCache(int code, String cacheData) {

                    }
                });
            }
        }
    }

    /**
     * Removes only the first space-content item whose article id matches, then stops. artId must
     * not be null, since equals is called on it. The view is notified at the same index before the
     * unread record is dropped.
     */
    public void removeDeleteArt(String artId){
        for (int i = 0; i < getItemCount(); i++) {
            TCNotifyBean item = getItem(i);
            if(item!= null && item.isSpaceContentNotify() && artId.equals(item.getArticleId())){
                removeData(i);
                notifyItemRemoved(i);
                MsgUnReadMgr.get().deleteMsg(item.getId(), item.isNotify() ? "notify" : "get_like");
                return;
            }
        }
    }

    /**
     * Shortens str one character at a time from the end, recursing until str plus an ellipsis is
     * no wider than width in the TextView's paint. Negative width or empty input returns str
     * unchanged, zero width returns only the ellipsis, and a single character is always kept. For
     * example, if "Alexandra…" measures 120 px and width is 100, it tries "Alexandr…", then
     * "Alexand…", and stops at the first one that fits.
     */
    private String measureMaxShowText(TextView textView,String str, int width){
        if(textView == null || TextUtils.isEmpty(str) || width < 0)return str;
        if(width == 0)return "…";
        if(str.length()<=1)  return str + "…";
        float size = textView.getPaint().measureText(str + "…");
        if((int)size > width){
            return measureMaxShowText(textView, str.substring(0, str.length() - 1), width);
        }else{
            return str + "…";
        }
    }

    /**
     * Holds the device contacts, loaded on first use and kept for the adapter's life. A null
     * result from the loader causes a retry on the next lookup.
     */
    private LinkedList<ContactBean> mLocContacts;
    /**
     * Returns the contact name whose stored phone equals phoneNum exactly, the number itself if
     * none matches, or an empty string for an empty number.
     */
    private String getContactName(Context mContext, String phoneNum) {
        if(TextUtils.isEmpty(phoneNum)) return "";
        if(mLocContacts == null){
            mLocContacts = ContactsLoader.loadContacts(mContext);
        }

        if(!Utils.isEmpty(mLocContacts)) {
            for (ContactBean bean : mLocContacts) {
                if(phoneNum.equals(bean.getPhone())){
                    return bean.getContactName();
                }
            }
        }
        return phoneNum;
    }

    /**
     * Shared by all holders and overwritten on each long click of a space item.
     */
    RequestBean mGetSpaceInfoReq;

    /**
     * Only delegates to LoadMoreAdapter.
     */
    @Override
    public void setFootState(Handler mHandler, List<? extends TCNotifyBean> data, int defaultHeight) {
        super.setFootState(mHandler, data, defaultHeight);
    }
}
