/*
 * Models one row of a search list that can be a saved keyword, a tag or a group of hot keywords,
 * told apart by type 1, 2 or 3. Only id, keyWord and date are meant for the litesuits ORM table.
 * Type, tag and hotText carry @Ignore and are also kept out of fastjson output. The text
 * constructor and the two static factories build each kind.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.List;

@Table("t_tc_search_history")
@TableDescription(value = "时光机搜索-历史记录")
public class TCSearchHistoryBean {
    /**
     * Not stored, so an instance made with the no-argument constructor keeps the default 1 and
     * counts as history.
     */
    @JSONField(serialize = false)
    @Ignore
    public int type = 1;
    @Column("_id")
    @Default("0")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id = 0;
    public String keyWord;
    public long date;
    @JSONField(serialize = false)
    @Ignore
    public String tag;
    @JSONField(serialize = false)
    @Ignore
    public List<HotText> hotText;

    public TCSearchHistoryBean() {

    }

    public TCSearchHistoryBean(String text) {
        keyWord = text;
        type = 1;
        date = System.currentTimeMillis();
    }

    public static TCSearchHistoryBean newTagInstance(String tag) {
        TCSearchHistoryBean bean = new TCSearchHistoryBean();
        bean.tag = tag;
        bean.type = 2;
        return bean;
    }

    public boolean isHistory() {
        return 1 == type;
    }

    public boolean isTag() {
        return 2 == type;
    }

    public boolean isHots() {
        return 3 == type;
    }

    public static TCSearchHistoryBean newHotTextInstance(List<HotText> hotText) {
        TCSearchHistoryBean bean = new TCSearchHistoryBean();
        bean.hotText = hotText;
        bean.type = 3;
        return bean;
    }

    public static class HotText {

        private boolean hot;
        private String keyword;

        public boolean isHot() {
            return hot;
        }

        public void setHot(boolean hot) {
            this.hot = hot;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Returns the keyword itself, so a null keyword gives null.
         */
        @Override
        public String toString() {
            return keyword;
        }
    }
}
