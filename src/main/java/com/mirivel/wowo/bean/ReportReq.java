/*
 * Report request that can be written to a Parcel and turned into a request parameter map. scene
 * and toId come from the constructor, while label and content are set directly on the public
 * fields.
 */
package com.mirivel.wowo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报请求数据
 */

public class ReportReq implements Parcelable {
    public String label;//标签
    public String scene; //类型
    public String toId; //id
    public String content;  //内容
    public String extMsg;

    public ReportReq(String scene, String toId) {
        this.scene = scene;
        this.toId = toId;
    }


    /**
     * Only values that TextUtil.isEmpty rejects are added, so an unset label or content leaves no
     * key at all; extMsg is never added.
     */
    public Map<String, Object> toParams() {
        Map<String, Object> map = new HashMap<>();
        putValue(map, "label", label);
        putValue(map, "scene", scene);
        putValue(map, "toId", toId);
        putValue(map, "content", content);
        return map;
    }

    private void putValue(Map<String, Object> map, String key, String value) {
        if (!TextUtil.isEmpty(value)) {
            map.put(key, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes label, scene, toId and content in the order the Parcel constructor reads them;
        // extMsg is not written, so it comes back null.
        dest.writeString(this.label);
        dest.writeString(this.scene);
        dest.writeString(this.toId);
        dest.writeString(this.content);
    }

    protected ReportReq(Parcel in) {
        this.label = in.readString();
        this.scene = in.readString();
        this.toId = in.readString();
        this.content = in.readString();
    }

    public static final Creator<ReportReq> CREATOR = new Creator<ReportReq>() {
        @Override
        public ReportReq createFromParcel(Parcel source) {
            return new ReportReq(source);
        }

        @Override
        public ReportReq[] newArray(int size) {
            return new ReportReq[size];
        }
    };
}
