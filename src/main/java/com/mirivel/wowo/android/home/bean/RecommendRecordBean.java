/*
 * LiteOrm table that stores one home-recommendation record as a JSON string for each user or
 * device. The key is the uid, so saving a new record under the same uid points to the same row.
 */
package com.mirivel.wowo.android.home.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.view.debug.TableDescription;

@Table("t_recommend_record")
@TableDescription("首页推荐记录")
public class RecommendRecordBean {
    /**
     * BY_MYSELF means the ORM does not generate the key, so uid must be set before the record is
     * saved.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String uid;
    private String recordJson;

    public RecommendRecordBean() {}

    public RecommendRecordBean(String recordJson) {
        // Gets the key from RequestManage.getUidOrDevicesId using the application context, so the
        // caller does not have to pass an id.
        uid = RequestManage.getUidOrDevicesId(MeiApplication.getContext());
        this.recordJson = recordJson;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }
}
