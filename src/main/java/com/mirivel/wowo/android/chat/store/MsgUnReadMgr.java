package com.mirivel.wowo.android.chat.store;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.chat.bean.MsgReadBean;
import com.mirivel.wowo.android.chat.bean.TCNotifyBean;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Unread records of the notification lists (notify, get_like) and of the new-content feeds
 * (dynamic_focus, dynamic_school), kept per user in the database. New IM notifications arrive
 * here through MessageEvent and are stored unread; each change is passed to the observers with
 * the record concerned (or null when a whole list changed).
 */
public class MsgUnReadMgr extends Observable implements Observer {

    private static final String TAG = "MsgUnReadMgr";

    public static final String TYPE_NOTIFY = "notify";
    public static final String TYPE_GET_LIKE = "get_like";
    public static final String TYPE_DYNAMIC_FOCUS = "dynamic_focus";
    public static final String TYPE_DYNAMIC_SCHOOL = "dynamic_school";

    private static volatile MsgUnReadMgr sInstance;

    /**
     * The message source listened to. A logout drops MessageEvent's instance, so the current one is
     * checked on every get().
     */
    private MessageEvent mMessageEvent;

    private MsgUnReadMgr() {
    }

    public static MsgUnReadMgr get() {
        if (sInstance == null) {
            synchronized (MsgUnReadMgr.class) {
                if (sInstance == null) {
                    sInstance = new MsgUnReadMgr();
                }
            }
        }
        sInstance.listenMessages();
        return sInstance;
    }

    private synchronized void listenMessages() {
        MessageEvent event = MessageEvent.getInstance();
        if (event != mMessageEvent) {
            mMessageEvent = event;
            event.addObserver(this);
        }
    }

    private static String currentUid() {
        return UserUtils.getUserId(MeiApplication.getContext());
    }

    /**
     * Every record of the user, read or not.
     */
    public List<MsgReadBean> getAll(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return new ArrayList<>();
        }
        return MeiApplication.getLiteDB().query(QueryBuilder.create(MsgReadBean.class).where("uid = ?", uid));
    }

    private List<MsgReadBean> getAll(String uid, String type) {
        List<MsgReadBean> result = new ArrayList<>();
        for (MsgReadBean bean : getAll(uid)) {
            if (type.equals(bean.getType())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Marks one message read. A message without a record gets a read one, so it stays read.
     */
    public void readMsg(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }
        MsgReadBean found = null;
        for (MsgReadBean bean : getAll(currentUid(), type)) {
            if (id.equals(bean.getId())) {
                found = bean;
                break;
            }
        }
        if (found == null) {
            found = new MsgReadBean().newUnReadMsg(id, type);
        } else if (found.isRead()) {
            return;
        }
        found.setRead(true);
        MeiApplication.getLiteDB().save(found);
        notifyChange(found);
    }

    /**
     * Marks every message of one list read.
     */
    public void readTypeMsg(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        readAll(type, null);
    }

    /**
     * Marks the new-content messages about one content read, e.g. once the content was opened.
     */
    public void readContentMsg(String contentId, String type) {
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(type)) {
            return;
        }
        readAll(type, contentId);
    }

    /**
     * Marks read the unread messages of one list that are about contentId (all of them when it is
     * null), and saves and reports them when there were any.
     */
    private void readAll(String type, String contentId) {
        List<MsgReadBean> changed = new ArrayList<>();
        for (MsgReadBean bean : getAll(currentUid(), type)) {
            if (!bean.isRead() && (contentId == null || contentId.equals(bean.getContentId()))) {
                bean.setRead(true);
                changed.add(bean);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        MeiApplication.getLiteDB().save(changed);
        notifyChange(null);
    }

    public void deleteMsg(String id, String type) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            return;
        }
        MeiApplication.getLiteDB().delete(MsgReadBean.class,
                WhereBuilder.create().where("uid = ? AND type = ? AND id = ?", currentUid(), type, id));
        notifyChange(null);
    }

    /**
     * Drops every record of every user.
     */
    public void clear() {
        MeiApplication.getLiteDB().deleteAll(MsgReadBean.class);
        notifyChange(null);
    }

    private void notifyChange(MsgReadBean bean) {
        setChanged();
        notifyObservers(bean);
    }

    private void saveUnRead(MsgReadBean bean) {
        MeiApplication.getLiteDB().save(bean);
        LogUtils.v(TAG, "未读消息:" + bean);
        notifyChange(bean);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof TIMMessage) || !Utils.isLogin(MeiApplication.getContext())) {
            return;
        }
        TIMMessage timMessage = (TIMMessage) arg;
        Message message = MessageFactory.getMessage(timMessage);
        if (!(message instanceof CustomMessage)) {
            return;
        }
        CustomMessage customMessage = (CustomMessage) message;
        CustomMessage.Type type = customMessage.getType();
        if (type == CustomMessage.Type.TMC_NOTIFY || type == CustomMessage.Type.TMC_GET_LIKE) {
            TCNotifyBean bean = TCNotifyBean.parse(customMessage.getDataJsonString());
            if (bean != null && !TextUtils.isEmpty(bean.getId())) {
                saveUnRead(new MsgReadBean().newUnReadMsg(bean.getId(), bean.isNotify() ? TYPE_NOTIFY : TYPE_GET_LIKE));
            }
        } else if (type == CustomMessage.Type.DYNAMIC_FOCUS || type == CustomMessage.Type.DYNAMIC_SCHOOL) {
            MsgReadBean bean = parseDynamic(customMessage.getDataJsonString(),
                    type == CustomMessage.Type.DYNAMIC_FOCUS ? TYPE_DYNAMIC_FOCUS : TYPE_DYNAMIC_SCHOOL);
            if (bean != null) {
                saveUnRead(bean);
            }
        }
    }

    /**
     * The message data holds its id and, as JSON text in "extras", the new content's articleId and
     * contentType.
     */
    private MsgReadBean parseDynamic(String json, String type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject data = JSON.parseObject(json);
            String extrasText = data.getString("extras");
            JSONObject extras = TextUtils.isEmpty(extrasText) ? data : JSON.parseObject(extrasText);
            String contentId = Utils.getNotNullValue(extras.getString("articleId"), extras.getString("contentId"));
            if (TextUtils.isEmpty(contentId)) {
                return null;
            }
            MsgReadBean bean = new MsgReadBean().newUnReadMsg(data.getString("id"), type);
            bean.setContentId(contentId);
            bean.setContentType(extras.getString("contentType"));
            return bean;
        } catch (Exception e) {
            LogUtils.e(TAG, "parseDynamic error", e);
            return null;
        }
    }
}
