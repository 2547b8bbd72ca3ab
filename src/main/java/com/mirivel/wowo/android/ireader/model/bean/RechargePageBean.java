package com.mirivel.wowo.android.ireader.model.bean;

import com.tencent.qcloud.timchat.model.MultiTextMessage;
import java.io.Serializable;
import java.util.List;

/**
 * 充值页数据：余额（分）、充值档位与说明文字。
 */
public class RechargePageBean implements Serializable {
    private int balance;
    private List<RechargeItem> chargeList;
    private List<MultiTextMessage> noteList;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<RechargeItem> getChargeList() {
        return chargeList;
    }

    public void setChargeList(List<RechargeItem> chargeList) {
        this.chargeList = chargeList;
    }

    public List<MultiTextMessage> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<MultiTextMessage> noteList) {
        this.noteList = noteList;
    }

    /**
     * 一个充值档位。
     */
    public static class RechargeItem implements IBookPaySelect, Serializable {
        private String id;
        private String content;
        private String info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
