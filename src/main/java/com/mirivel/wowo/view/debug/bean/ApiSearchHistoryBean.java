/*
 * Stores one API search keyword as a row of a litesuits ORM table, with an auto-increment id and a
 * unique keyword column; equality and hashing look only at the keyword.
 */
package com.mirivel.wowo.view.debug.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.mirivel.wowo.view.debug.TableDescription;

@Table("t_debug_apiSearchHistory")
@TableDescription("API搜索历史")
public class ApiSearchHistoryBean {
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @Default("0")
    @Column("_id")
    public long id = 0;
    /**
     * The table-level uniqueness matches equals and hashCode, which also compare only this field.
     */
    @Unique
    public String keyword;

    public ApiSearchHistoryBean() {
    }

    public ApiSearchHistoryBean(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApiSearchHistoryBean)) return false;
        ApiSearchHistoryBean bean = (ApiSearchHistoryBean) o;
        // Beans with the same keyword are equal even when their ids differ, and two null keywords
        // count as equal.
        return keyword != null ? keyword.equals(bean.keyword) : bean.keyword == null;
    }

    @Override
    public int hashCode() {
        // A null keyword hashes to 0, which keeps hashing consistent with equals treating two
        // nulls as equal.
        return keyword != null ? keyword.hashCode() : 0;
    }
}
