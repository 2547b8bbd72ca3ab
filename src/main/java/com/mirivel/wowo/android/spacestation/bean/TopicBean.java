package com.mirivel.wowo.android.spacestation.bean;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.view.TopicImageSpan;
import com.mirivel.wowo.bean.IEndTimePageParams;

/**
 * 话题。两个话题 id 相同即视为同一个话题。
 */
public class TopicBean implements IEndTimePageParams {
    /** 列表中的行类型（由列表自行设置） */
    public int adapterType;
    /** 发布时的关键话题（不能删除） */
    public boolean isKey;
    /** 在推荐分组中 */
    public boolean isRecommendGroup;
    private String id;
    /** 话题名称 */
    private String name;
    /** 封面 */
    private String cover;
    /** 简介 */
    private String description;
    /** 人气 */
    private int hotValue;
    /** 讨论次数 */
    private int disCount;
    /** 分页用：本页最后一项的时间 */
    private long endTime;
    /** 是否是推荐（热门）话题 */
    private boolean reComment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHotValue() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public int getDisCount() {
        return disCount;
    }

    public void setDisCount(int disCount) {
        this.disCount = disCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isReComment() {
        return reComment;
    }

    public void setReComment(boolean reComment) {
        this.reComment = reComment;
    }

    /** 打开一次，人气加一 */
    public void doHit() {
        hotValue++;
    }

    /**
     * 显示话题名称；withIcon 为 true 时名称前带话题图标。
     */
    public void bindTitle(TextView textView, boolean withIcon) {
        if (textView == null) return;
        String title = name == null ? "" : name;
        if (withIcon) {
            // the leading space is the placeholder the image span replaces
            SpannableString display = new SpannableString(" " + title);
            display.setSpan(new TopicImageSpan(textView.getContext(), R.drawable.ic_space_topic_xx_24), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(display);
        } else {
            textView.setText(title);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicBean)) return false;
        TopicBean that = (TopicBean) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String getUniqueId() {
        return id;
    }
}
