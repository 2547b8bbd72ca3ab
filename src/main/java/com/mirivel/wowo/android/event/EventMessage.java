/*
 * Carries one app-wide event over the default greenrobot EventBus. Either an int id or a string
 * action names the event, obj holds its payload, and eventType and targetId are optional extra
 * tags. The setters return this, so a message can be built and sent in one chain, for example new
 * EventMessage(EventActions.DEL_CONTENT).setObj(item).post().
 */
package com.mirivel.wowo.android.event;

import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import org.greenrobot.eventbus.EventBus;

public class EventMessage {

    public int id;

    public String action;

    public String eventType;

    public String targetId;

    public Object obj;

    public EventMessage(int id) {
        this.id = id;
    }

    public EventMessage(String action) {
        this.action = action;
    }

    public EventMessage(String action, Object obj) {
        this.action = action;
        this.obj = obj;
    }

    public EventMessage(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    public int getId() {
        return id;
    }

    public EventMessage setId(int id) {
        this.id = id;
        return this;
    }

    public EventMessage setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public EventMessage setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public EventMessage setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    /**
     * Leaves out eventType and targetId, so two messages that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "EventMessage{" +
                "id=" + id +
                ", action='" + action + '\'' +
                ", obj=" + obj +
                '}';
    }

    /**
     * Needs both a non-empty action and a non-null payload, so a message with no obj always fails.
     */
    public boolean isValidity() {
        return !TextUtil.isEmpty(action) && obj != null;
    }

    /**
     * Posts to the process-wide default bus, so only subscribers registered there receive it.
     */
    public void post(){
        EventBus.getDefault().post(this);
    }
}
