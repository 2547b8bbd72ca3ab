/*
 * Static helpers for the timeline screens. The follow and join buttons update the screen before
 * the request is sent and undo that update if the request fails. Every state change is spread as
 * an Intent broadcast, an EventMessage and a TimeChineDB write, so lists elsewhere can refresh. On
 * a click, the listener flips the IFocus through onBindStateChange, notifies, rebinds the view and
 * then sends the HTTP request. On failure, it calls onBindStateChange again, which flips the state
 * back and sends the reverse notification. Sharing, the self-avatar list in likes, home-page
 * navigation and button text binding are helpers that stand on their own.
 */
package com.mirivel.wowo.android.timechine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.android.callback.IFocusChangeEvent;
import com.mirivel.wowo.android.callback.IFocusCheckCan;
import com.mirivel.wowo.android.callback.IFocusTip;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.db.TimeChineDB;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TCUtils {

    /**
     * 数据变化类型 changType：把数据更新通知到对应的列表，也可以用于列表刷新
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CHANGE_LOVE, CHANGE_STORE, CHANGE_REPLY, CHANGE_FOCUS, CHANGE_NULL})
    public @interface ChangeType {
    }

    /**
     * Of these, doTCDataChange turns only CHANGE_LOVE and CHANGE_REPLY into an EventMessage; the
     * other values only travel as the "changeType" broadcast extra.
     */
    public static final String CHANGE_LOVE = "love";            // 赞变化时发送
    public static final String CHANGE_STORE = "store";          // 收藏变化时发送
    public static final String CHANGE_REPLY = "reply";          // 回复列表变化时发送
    public static final String CHANGE_FOCUS = "focus";            // 关注状态变化，请查看EventMessage
    public static final String CHANGE_NULL = "null";          //不做处理的刷新


    /**
     * Shortest overload: no veto check and default toasts, because canFocus and tip are both
     * passed as null.
     */
    public static void addFocusEvent(Context context, View focusV, IFocus data, IFocusChangeEvent event) {
        addFocusEvent(context, focusV, data, null, event);
    }

    /**
     * Same as the full overload but with no canFocus check, so every logged-in click toggles.
     */
    public static void addFocusEvent(Context context, View focusV, IFocus data, IFocusTip tip, IFocusChangeEvent event) {
        addFocusEvent(context, focusV, data, null, tip, event);
    }


    /**
     * 关注，取消关注事件监听
     */
    public static void addFocusEvent(Context context,
                                     View focusV,
                                     IFocus data,
                                     IFocusCheckCan canFocus,
                                     IFocusTip tip,
                                     IFocusChangeEvent event) {
        // The order matters. The veto and the login check run before anything changes, so a
        // rejected click leaves the data, the view and other listeners untouched.
        focusV.setOnClickListener(v -> {

            if (canFocus != null && !canFocus.canReverseFocus()) {
                return;
            }

            // The context is cast to Activity, so callers must pass an Activity and not an
            // application context.
            if (Utils.needLoginAlter((Activity) context)) {
                return;
            }

            // For a space station, focusOrJoin is passed as false, so onBindStateChange posts
            // JOIN/LEAVE_SPACE_STATION. Any other type gets true and goes through
            // doTCDataFocusChange.
            boolean isSpaceStation = isSpaceStationType(data);
            onBindStateChange(focusV, data, event, !isSpaceStation);

            RequestBean bean;
            // The state was already flipped above, so isFocus() now holds the wanted state. For
            // example, a station not yet joined (false) flips to true and sends the join request.
            if (isSpaceStation) {
                bean = data.isFocus() ? RequestManage.newJoinSpaceStationReq(MeiApplication.getContext(), data.getTargetId())
                        : RequestManage.newLeaveSpaceStationReq(MeiApplication.getContext(), data.getTargetId());
            } else {
                // "1" asks the server to follow and "0" to unfollow, again read after the flip.
                bean = RequestManage.newTcDoChangeFocusReq(MeiApplication.getContext(),
                        data.getTargetId(), data.isFocus() ? "1" : "0");
            }
            HttpReq.doHttp(bean, new HttpReq.ReqResponse() {
                @Override
                public void onFailure(int errorCode, String responseString, String refreshToast, String extra) {
                    ToastUtil.refreshToast(refreshToast);
                    // The second flip restores the earlier state and also sends the opposite
                    // notification, so listeners that already saw the optimistic change are rolled
                    // back too.
                    onBindStateChange(focusV, data, event, !isSpaceStation);
                }

                @Override
                public void onSuccess(int code, String msg) {

                    // Join and leave logs are sent only after the server confirms, never on the
                    // optimistic flip.
                    if (isSpaceStationType(data)) {
                        if (data.isFocus()){
                            LogsHelp.dispatchLog(MeiApplication.getContext(), LogBuild.joinSpaceStation(data.getTargetId()));
                        }else {
                            LogsHelp.dispatchLog(MeiApplication.getContext(), LogBuild.levelSpaceStation(data.getTargetId()));
                        }
                    }

                    // With no tip, the default follow or unfollow success text is shown. A tip can
                    // change that text or, through onFocusNeedTip() returning false, show no toast
                    // at all.
                    if (tip == null) {
                        ToastUtil.refreshToast(data.isFocus() ? Utils.getResString(null, R.string.do_focus_succ) : Utils.getResString(null, R.string.do_un_focus_succ));
                    } else {
                        if (tip.onFocusNeedTip()) {
                            ToastUtil.refreshToast(data.isFocus() ? tip.getFocusSuccessTip() : tip.getCancelFocusSuccessTip());
                        }
                    }

                }

                @Override
                public void onCache(int code, String msg) {
                }
            });

        });
    }

    /**
     * Type "10" is the one value that switches a toggle from follow/unfollow requests to
     * join/leave requests.
     */
    private static boolean isSpaceStationType(IFocus data) {
        return  "10".equals(data.getType());
    }

    /**
     * Simpler toggle: always sends the follow request, even for type "10", and has no veto or
     * custom tip.
     */
    public static void addFocusUserEvent(Context context, View focusV, IFocus data, IFocusChangeEvent event) {
        focusV.setOnClickListener(v -> {

            if (Utils.needLoginAlter((Activity) context)) {
                return;
            }

            // true keeps the notification on the doTCDataFocusChange path whatever the data type
            // is.
            onBindStateChange(focusV, data, event, true);
            HttpReq.doHttp(RequestManage.newTcDoChangeFocusReq(MeiApplication.getContext(),
                    data.getTargetId(), data.isFocus() ? "1" : "0"), new HttpReq.ReqResponse() {
                @Override
                public void onFailure(int errorCode, String responseString, String refreshToast, String extra) {
                    ToastUtil.refreshToast(refreshToast);
                    onBindStateChange(focusV, data, event, true);
                }

                @Override
                public void onSuccess(int code, String msg) {
                    ToastUtil.refreshToast(data.isFocus() ? Utils.getResString(null, R.string.do_focus_succ) : Utils.getResString(null, R.string.do_un_focus_succ));
                }

                @Override
                public void onCache(int code, String msg) {
                }
            });

        });
    }

    public static String getStateFocusText(Context context, boolean isFocus) {
        return context.getResources().getString(isFocus ? R.string.word_has_focus : R.string.word_focus);
    }

    public static String getStateJoinText(Context context, boolean isJoin) {
        return context.getResources().getString(isJoin ? R.string.space_already_join : R.string.space_join);
    }

    public static String getStateFocusJoinText(Context context, IFocus data) {
        boolean isSpaceStation = isSpaceStationType(data);
        boolean focus = data.isFocus();
        // Space stations get the joined/join wording; every other type gets the followed/follow
        // wording, both chosen from the current isFocus().
        return isSpaceStation ? getStateJoinText(context, focus) : getStateFocusText(context, focus);
    }


    public static String getFocusOrUnText(Context context, boolean isFocus) {
        // Unlike getStateFocusText, true maps to word_cancel_focus instead of word_has_focus,
        // while false gives the same word_focus.
        return context.getResources().getString(isFocus ? R.string.word_cancel_focus : R.string.word_focus);
    }

    /**
     * Shared by the click path and the failure path. Each call flips the state once, so two calls
     * cancel each other out.
     */
    private static void onBindStateChange(View focusV, IFocus data, IFocusChangeEvent event, boolean focusOrJoin) {
        data.reverseFocus();

        // Checked after the flip, so JOIN_SPACE_STATION is posted when isFocus() is now true and LEAVE_SPACE_STATION when it
        // is false.
        if (!focusOrJoin && isSpaceStationType(data)) {
            new EventMessage(data.isFocus() ? EventActions.JOIN_SPACE_STATION : EventActions.LEAVE_SPACE_STATION, data.getTargetId()).setEventType(data.getFrom()).post();
        }else {
            // This also runs for type "10" when focusOrJoin is true, as addFocusUserEvent passes,
            // so a station can then be broadcast as a follow change.
            doTCDataFocusChange(MeiApplication.getContext(),
                    data.getTargetId(), data.isFocus() ? "1" : "0", data.getFrom());
        }
        
        boolean hand = false;
        if (event != null) {
            // Returning true from onHandleAllEvent means the caller updated the view itself, and
            // the default binding below is skipped.
            hand = event.onHandleAllEvent(focusV, data);
        }
        if (!hand) {
            // A TextView gets both text and selected state; an ImageView gets only the selected
            // state; any other View is left unchanged.
            if (focusV instanceof TextView) {
                bindFocusOrJoin((TextView) focusV, data);
            } else if (focusV instanceof ImageView) {
                focusV.setSelected(data.isFocus());
            }
        }
    }

    /**
     * 通知数据变化，不指定变化类型
     */
    @Deprecated
    public static void doTCDataChange(Context context, TimeChineBean bean) {
        // Sends CHANGE_NULL, which puts the extra on the broadcast but posts no EventMessage.
        doTCDataChange(context, bean, CHANGE_NULL);
    }

    /**
     * A null refresh leaves out the changeType extra and posts no event. CHANGE_STORE, for
     * example, only adds "store" to the broadcast. The event is posted first, then the broadcast
     * is sent, then TimeChineDB is updated.
     */
    public static void doTCDataChange(Context context, TimeChineBean bean, @ChangeType String refresh) {
        Intent intent = new Intent("commonUpdateLove");
        intent.putExtra("TimeChineBean", bean);
        if (refresh != null) {
            intent.putExtra("changeType", refresh);
        }
        if (refresh != null) {
            String eventTYpe = null;
            switch (refresh) {
                case TCUtils.CHANGE_LOVE:
                    eventTYpe = EventActions.SPACE_CONTENT_LIKE_CHANGE;
                    break;
                case TCUtils.CHANGE_REPLY:
                    eventTYpe = EventActions.SPACE_CONTENT_REPLY_CHANGE;
                    break;
            }
            if (eventTYpe != null) {
                // bean is converted with toSpaceContentBean() and tagged with its getFrom(), so
                // event listeners can tell where the change came from.
                new EventMessage(eventTYpe, bean.toSpaceContentBean()).setEventType(bean.getFrom()).post();
            }
        }
        context.sendBroadcast(intent);
        TimeChineDB.update(bean);
    }

    /**
     * 关注变化会执行的流程
     */
    public static void doTCDataFocusChange(Context context, String publicNo, String isFocus) {

        // A null from means the broadcast has no "from" extra and the event's focusEventFrom stays
        // null.
        doTCDataFocusChange(context, publicNo, isFocus, null);
    }

    /**
     * isFocus is the string "1" or "0", and only "1" marks the SpaceContentBean as focused. The
     * change goes out three ways: a broadcast, TimeChineDB and an SPACE_CONTENT_FOCUS_CHANGE EventMessage.
     */
    public static void doTCDataFocusChange(Context context, String publicNo, String isFocus, String from) {
        Intent intent = new Intent("BROADCAST_PUBLIC_NO_FOCUS_CHANGE");
        intent.putExtra("publicNo", publicNo);
        intent.putExtra("isFocus", isFocus);
        if (from != null) {
            intent.putExtra("from", from);
        }
        context.sendBroadcast(intent);
        TimeChineDB.updateFocus(publicNo, isFocus);

        SpaceContentBean content = new SpaceContentBean();
        // Anything but "1", including null, gives false.
        content.isFocus = "1".equals(isFocus);
        content.setSourceId(publicNo);
        content.focusEventFrom = from;
        // Unlike the JOIN/LEAVE event in onBindStateChange, no event type is set here; the source
        // rides in focusEventFrom.
        new EventMessage(EventActions.SPACE_CONTENT_FOCUS_CHANGE, content).post();
    }

    /**
     * Pairs with getTCChangeReplyData, which reads the same action and extra key back on the
     * receiving side.
     */
    public static void doTCReplyDataChange(Context context, BroadcastReplyBean reply) {
        Intent intent = new Intent("updataReplyBean");
        intent.putExtra("BroadcastReplyBean", reply);
        context.sendBroadcast(intent);
    }

    public static BroadcastReplyBean getTCChangeReplyData(Context context, Intent intent) {
        // Receivers may pass any intent; any action other than "updataReplyBean" returns null.
        if ("updataReplyBean".equals(intent.getAction())) {
            return (BroadcastReplyBean) intent.getSerializableExtra("BroadcastReplyBean");
        } else {
            return null;
        }
    }

    /**
     * Copying the link skips the app-install check; every other platform stops silently if its app
     * is not installed. Share links are built asynchronously, and forwards are counted only after
     * the share reports success.
     */
    public static void doFroward(final Context mContext, final TimeChineBean data, final int platform) {

        if (platform != ShareMenuBean.PLATFORM_COPY_URL) {
            if (!ShareUtils.checkIsInstall(mContext, ShareUtils.formatPlatform(platform))) {
                return;
            }
        }
        // Space content wins over topic content; everything else is sent as "article".
        String type = data.isSpaceContent() ? "spaceContent" : data.isTopicContent() ? "topicContent" : "article";
        ShareUtils.genShareAction(mContext, platform, data.getBroadcastId(), type, "tm", new ShareUtils.OnGenShareCallback() {
            @Override
            public void onSuccess(final ShareAction action) {
                // 13：复制链接
                if (platform == ShareMenuBean.PLATFORM_COPY_URL) {

                    final ShareContent shareContent = action.getShareContent();
                    // Each step is null-guarded, so a missing share content or media gives a null
                    // url for copyText.
                    UMediaObject mMedia = shareContent != null ? shareContent.mMedia : null;
                    String url = mMedia != null ? mMedia.toUrl() : null;
                    ClipboardUtils.copyText(mContext, url);
                    ToastUtil.refreshToast(mContext, R.string.word_has_copy);

                } else {

                    LogsHelp.dispatchLog(mContext, LogBuild.doShare(data, platform));

                    ShareUtils.sharePlatform(mContext, action, new OnShareRespAdapter() {
                        @Override
                        public void onResponse(int rc, SHARE_MEDIA platform) {
                            super.onResponse(rc, platform);
                            // Only response code 1 from a logged-in user counts. The local forward
                            // count goes up before the server call, and a failed call only shows a
                            // toast.
                            if (rc == 1 && Utils.isLogin(mContext)) {
                                int forwardCount = data.getForwardCount();
                                data.setForwardCount(forwardCount + 1);
                                HttpReq.doHttp(new RequestBean().setUrl(Common.DO_TIMECHINE_FORWARD)
                                        .addBaseParams(mContext).addParams("broadcastId", data.getBroadcastId()), new HttpReq.ReqResponse() {
                                    @Override
                                    public void onFailure(int errorCode, String responseString, String refreshToast, String extra) {
                                        ToastUtil.refreshToast(mContext, refreshToast);
                                    }

                                    @Override
                                    public void onSuccess(int code, String msg) {
                                    }

                                    @Override
                                    public void onCache(int code, String msg) {
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String message) {
                ToastUtil.refreshToast(message);
            }
        });
    }

    /**
     * Removes only the first entry whose uid equals the current user's id, then stops. Null
     * entries are skipped.
     */
    public static void removeSelfAvatar(Context context, List<TimeChineBean.LovePerson> list_avatar) {
        if (Utils.isEmpty(list_avatar)) {
            return;
        }
        String userId = UserUtils.getUserId(context);
        for (int i = 0; i < list_avatar.size(); i++) {
            TimeChineBean.LovePerson person = list_avatar.get(i);
            if (person != null && userId.equals(person.getUid())) {
                list_avatar.remove(person);
                return;
            }
        }
    }

    public static void addSelfAvatar(Context context, List<TimeChineBean.LovePerson> list_avatar) {
        if (list_avatar == null) {
            return;
        }
        // Removing first keeps the current user in the list at most once; the list [A, me, B]
        // becomes [self, A, B].
        removeSelfAvatar(context, list_avatar);
        list_avatar.add(0, TimeChineBean.LovePerson.newSelf());
    }

    public static void toPersonOrWxPublicHomePage(Context context, TimeChineBean data) {
        // && binds tighter than ||, so this is (user with a non-empty broadcast uid) or professor.
        // Users open by broadcast uid, professors by source id.
        if (data.isUser() && !TextUtils.isEmpty(data.getBroadcast_uid()) || data.isProfessor()) {
            PersonHomeActivity.toNative(context, data.isUser() ? data.getBroadcast_uid() : data.getSourceId());
        } else {
            PublicNoTabActivity.toNative(context, data.getSourceId());
        }
    }

    /**
     * Public-account content opens the tabbed page by source id; everything else opens the person
     * page with the space id as well.
     */
    public static void toPersonOrWxPublicHomePage(Context context, SpaceContentBean data) {
        if (data.isPublicNoContent()) {
            PublicNoTabActivity.toNative(context, data.getSourceId());
        } else {
            PersonHomeActivity.toNative(context, data.getSourceId(), data.getSpaceId());
        }
    }

    /**
     * Plain follow wording. Use bindFocusOrJoin when type "10" should show join wording.
     */
    public static void bindFocus(TextView button, boolean isFocus) {
        button.setText(getStateFocusText(button.getContext(), isFocus));
        button.setSelected(isFocus);
    }

    public static void bindFocusOrJoin(TextView button, IFocus focus) {
        button.setText(getStateFocusJoinText(button.getContext(), focus));
        button.setSelected(focus.isFocus());
    }
}
