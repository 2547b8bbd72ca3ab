/*
 * Turns a string key-value push payload into a record stored in the t_task_push table through the
 * litesuits ORM annotations. parse fills the fields from the map and marks the record unread.
 * getSortTime picks the time used for ordering. toCoinPurseBean copies the fields into a new
 * CoinPurseBean that carries that same time.
 */
package com.mirivel.wowo.android.task.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.bean.CoinPurseBean;
import com.mirivel.wowo.bean.IReceiveTime;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.debug.TableDescription;

import java.util.Map;

@Table("t_task_push")
@TableDescription("零钱包通知消息")
public class TaskPushBean implements IReceiveTime{

    /**
     * task_id :
     * type : 18
     * task_name :
     * endTime :
     * price :
     * title :
     * sortTime :
     */

    public String task_id;//任务id
    /**
     * parse never sets type, so every record keeps "18" and toCoinPurseBean passes it on.
     */
    public String type = "18";//通知类型：固定值
    public String task_name;//任务名称
    public String endTime; //过期时间
    public String price;  //任务价格
    public String title; //提示语

    private String sortTime; //排序时间

    @Column("_id")
    @Default("0")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private long id = 0;

    public boolean isRead = true; //是否已读
    /**
     * Stamped when the object is built, which for parse is the moment the payload is read.
     */
    private long receiveTime = System.currentTimeMillis(); //收到消息的时间

    public static TaskPushBean parse(Map<String,String> map) {
        TaskPushBean push = new TaskPushBean();
        push.task_id = getValue(map,"task_id");
        push.task_name = getValue(map,"task_name");
        push.endTime = getValue(map,"endTime");
        // Only price is transformed before storing; it goes through Utils.handBalance1.
        push.price = Utils.handBalance1(getValue(map,"price"));
        push.title = getValue(map,"title");
        push.sortTime = getValue(map,"sortTime");

        // Constructed beans default to read; only parsed pushes start unread.
        push.isRead = false;

        return push;
    }

    private static String getValue(Map<String, String> map, String key) {
        // A null map or an absent key both yield null rather than throwing.
        if(map != null && map.containsKey(key)) {
            return map.get(key);
        }

        return null;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    @Override
    public long getSortTime() {
        long value = NumberUtils.valueOf(sortTime, 0L);
        // A sort time at or below zero, including the 0L default given to NumberUtils.valueOf,
        // falls back to receiveTime.
        return value <= 0 ? receiveTime : value;
    }

    public CoinPurseBean toCoinPurseBean() {
        CoinPurseBean mine = new CoinPurseBean();
        CoinPurseBean.ExtrasBean extras = new CoinPurseBean.ExtrasBean();
        mine.setExtras(extras);

        extras.setTaskId(task_id);
        extras.setBtnText("领取");
        extras.setType(type);
        extras.setName(task_name);
        extras.setDesc(price);
        extras.setTime(getSortTime());

        return mine;
    }
}
