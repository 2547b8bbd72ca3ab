/*
 * Database row that keeps a locally counted hit number under a string id, in table
 * t_space_station_hit.
 */
package com.mirivel.wowo.android.spacestation.db;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * 本地记录的喵站（及话题）人气：打开后在本地加一，服务端的数据更新前以较大者为准。
 */
@Table("t_space_station_hit")
@TableDescription("喵站人气缓存")
public class SpaceStationHit {
    public SpaceStationHit() {
    }

    public SpaceStationHit(String id, int hit) {
        this.id = id;
        this.hit = hit;
    }

    /**
     * The id is the primary key. It is set by the code that builds the row, not generated by the
     * database.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;
    private int hit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

}
