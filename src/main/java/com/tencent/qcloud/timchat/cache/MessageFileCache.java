/*
 * LiteOrm table row linking a file identifier to its local path. There is one row per identifier
 * because the identifier is the primary key. hasValue tells callers whether a loaded row can be
 * used.
 */
package com.tencent.qcloud.timchat.cache;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

/**
 * 消息文件缓存：文件标识（IM 元素 uuid 或远程 url）对应的本地路径
 */
@Table("t_message_file_cache")
@TableDescription("聊天文件缓存")
public class MessageFileCache {

    /**
     * BY_MYSELF means LiteOrm does not generate the key, so uuid must be set before the row is
     * saved.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String uuid;

    private String path;

    public MessageFileCache() {
    }

    public MessageFileCache(String uuid, String path) {
        this.uuid = uuid;
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPath() {
        return path;
    }

    /**
     * 标识和路径都有值
     */
    public boolean hasValue() {
        // TextUtils.isEmpty treats null and "" alike, so either one in either field makes this
        // false.
        return !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(path);
    }
}
