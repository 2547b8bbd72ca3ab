/*
 * Turns a pushed JSON message string into a bean. parse reads the top-level msgMills, id,
 * pushtitle and text with org.json, then hands the raw "extras" text to fastjson to fill
 * ExtrasBean. Everything that decides the message kind hangs off extras: getType reads its type
 * string, and the boolean checks compare that string with fixed codes. getSortTime exposes
 * extras.time for ordering through IReceiveTime. With no extras, every type check is false and the
 * sort time is 0.
 */
package com.mirivel.wowo.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.utils.TimeUtil;
import com.mirivel.wowo.view.task.CoinPurseActivity;

import java.util.List;

import org.json.JSONObject;

public class CoinPurseBean implements IReceiveTime {
    private String pushtitle;
    private String id;
    private String msgMills;
    private String text;
    private ExtrasBean extras;
    public CoinPurseActivity.HeadBean mHeadBean;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgMills() {
        return msgMills;
    }

    public void setMsgMills(String msgMills) {
        this.msgMills = msgMills;
    }

    public String getPushtitle() {
        return pushtitle;
    }

    public void setPushtitle(String pushtitle) {
        this.pushtitle = pushtitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ExtrasBean getExtras() {
        return extras;
    }

    public void setExtras(ExtrasBean extras) {
        this.extras = extras;
    }

    @Override
    public long getSortTime() {
        // Returns extras.time unchanged (the same value getTimeStr divides by 1000), so a bean
        // without extras sorts as time 0.
        if (extras != null) {
            return extras.time;
        }
        return 0;
    }

    /**
     * Returns null for null or empty input and for any parse failure. Example:
     * {"id":"7","extras":{"type":"14"}} gives id "7", msgMills set to now, pushtitle and text
     * null, and isCoinPurse() true.
     */
    public static CoinPurseBean parse(String str) {
        CoinPurseBean bean = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                bean = new CoinPurseBean();
                JSONObject object = new JSONObject(str);
                if (object.has("msgMills")) {
                    bean.setMsgMills(object.getString("msgMills"));
                } else {
                    // Without msgMills, the receive time falls back to the device clock in
                    // milliseconds, turned into a string.
                    bean.setMsgMills(System.currentTimeMillis() + "");
                }
                if (object.has("id")) {
                    bean.setId(object.getString("id"));
                }
                if (object.has("pushtitle")) {
                    bean.setPushtitle(object.getString("pushtitle"));
                }
                if (object.has("text")) {
                    bean.setText(object.getString("text"));
                }
                // getString throws when "extras" is absent, so such a message reaches the catch
                // and parse returns null rather than a bean with null extras.
                bean.setExtras(com.alibaba.fastjson.JSON.parseObject(object.getString("extras"), ExtrasBean.class));
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
        }
        return bean;
    }

    public String getType() {
        // Null extras gives null here, and each check below then finds no match because the
        // literal is the receiver of equals.
        return extras != null ? extras.getType() : null;
    }

    public boolean isRich() {
        return "4".equals(getType());
    }

    public boolean isInviteWard() {
        return "1".equals(getType());
    }

    public boolean isCoinPurse() {
        String type = getType();
        // Codes "14", "15" and "16" all count here, but toPickPage accepts only "14" and "16", so
        // "15" passes this check and fails that one.
        return "14".equals(type) || "15".equals(type) || "16".equals(type);
    }

    /**
     * 是否跳转到提现页面
     * "14".equals(type) || "16".equals(type) ->跳转提现页面
     */
    public boolean toPickPage() {
        String type = getType();
        return "14".equals(type) || "16".equals(type);
    }

    public boolean isTaskNotify(){
        String type = getType();
        // Covers "2", "3", "5", "13" and "18"; since "18" is included, every bean with
        // isTaskPushMsg() true also has isTaskNotify() true.
        return "2".equals(type) || "3".equals(type) || "5".equals(type) || "13".equals(type) || "18".equals(type);
    }

    public boolean isTaskPushMsg(){
        return "18".equals(getType());
    }

    /**
     * Filled by fastjson from the extras object. Every field is a string except other, a list of
     * OtherBean rows, and time, a long that stays 0 when unset.
     */
    public static class ExtrasBean {
        private String name;
        private String uid;
        private String desc;
        private String btnText;
        private String type;
        private String taskId;
        private String taskState;
        private String submitNum;
        private String completeLogId;
        private List<OtherBean> other;
        private long time;

        public String getSubmitNum() {
            return submitNum;
        }

        public void setSubmitNum(String submitNum) {
            this.submitNum = submitNum;
        }

        public String getCompleteLogId() {
            return completeLogId;
        }

        public void setCompleteLogId(String completeLogId) {
            this.completeLogId = completeLogId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public void setOther(List<OtherBean> other) {
            this.other = other;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskState() {
            return taskState;
        }

        public void setTaskState(String taskState) {
            this.taskState = taskState;
        }

        public long getTime() {
            return time;
        }

        public String getTimeStr() {
            // Uses integer division by 1000 before formatting, so 90500 becomes 90 and the
            // remainder is dropped.
            return TimeUtil.getTimeStr(time / 1000);
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * One key/value pair from extras.other, with valueColor kept as a raw string.
         */
        public static class OtherBean {
            private String key;
            private String value;
            private String valueColor;

            public String getValueColor() {
                return valueColor;
            }

            public void setValueColor(String valueColor) {
                this.valueColor = valueColor;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
