package com.mirivel.wowo.android.spacestation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;

/**
 * 喵站、首页推荐中展示的活动。
 * 本地表中只记录 id 与 uid：某个用户（未登录时为设备）已经看过的热门活动弹窗（RecordPosterDao）。
 */
@Table("t_poster_activity_record")
@TableDescription("已展示过的热门活动")
public class PosterActivityBean implements Serializable {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Column("_id")
    @Default("0")
    @JSONField(serialize = false)
    public long _id;
    private String id;
    /** 看过该活动的用户id（未登录时为设备标识） */
    public String uid;
    private String title;
    private String coverUrl;
    /** 活动网页地址 */
    private String url;
    /** 活动类型文字 */
    private String typeText;
    /** 是否是热门活动 */
    private boolean hot;
    /** 列表中的最后一项 */
    @Ignore
    public boolean isLast;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }
}
