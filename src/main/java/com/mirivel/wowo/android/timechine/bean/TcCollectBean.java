/*
 * Collection entry pairing a type code and a collect time with the collected target. The type
 * predicates compare the code as a string. Type "1" is split further by the target's own type into
 * Weibo and Weixin. The unique id joins the type with the target id, so the same target id under
 * different types stays distinct. The nested target also filters its attachments into video and
 * non-video lists.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.timechine.ForwardBean;
import com.mirivel.wowo.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏中的一项。type 是收藏接口的类型：1 文章（公众号文章或微博），2 活动，3 FM，
 * 4 喵站内容，5 话题内容；target 是被收藏的内容。
 */
public class TcCollectBean implements IUnique {
    /**
     * Compared only as a string: "2" to "5" each have a predicate, and "1" is told apart through
     * the target.
     */
    private String type;
    /** 收藏时间 */
    private long collectTime;
    private Target target;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /** 取消收藏时提交的类型 */
    public String getCollectApiType() {
        // Returns the same value as getType.
        return type;
    }

    /** 收藏时间的显示文字 */
    public String getTextTime() {
        // Zero or negative times give an empty string rather than a formatted date.
        return collectTime > 0 ? TimeUtil.formatDateForShow(collectTime) : "";
    }

    public boolean isPoster() {
        return "2".equals(type);
    }

    public boolean isFM() {
        return "3".equals(type);
    }

    public boolean isSpace() {
        return "4".equals(type);
    }

    public boolean isTopic() {
        return "5".equals(type);
    }

    /** 收藏的文章是微博 */
    public boolean isWeibo() {
        // Needs both the outer type "1" and a target whose own type is "3". A null target gives
        // false.
        return "1".equals(type) && target != null && target.isWeiBo();
    }

    /** 收藏的文章是公众号文章 */
    public boolean isWeixin() {
        // Any type "1" entry that is not a Weibo counts as Weixin, including one with a null
        // target.
        return "1".equals(type) && !isWeibo();
    }

    /**
     * 被收藏的内容。type 为内容类型，与时光机内容相同（"3" 为微博）。
     */
    public static class Target implements Serializable {
        private String id;
        private String type;
        private String title;
        private String cover;
        private String authorId;
        private String authorName;
        /** 活动地点 */
        private String location;
        /** 活动开始、结束时间 */
        private long beginTime;
        private long endTime;
        /** 图片 */
        public List<PicturesBean> pics;
        /** 链接、视频等附件 */
        private List<ForwardBean> forwards;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * This is the target's own type code, which is separate from the outer collect type.
         */
        public boolean isWeiBo() {
            return "3".equals(type);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public List<ForwardBean> getForwards() {
            return forwards;
        }

        public void setForwards(List<ForwardBean> forwards) {
            this.forwards = forwards;
        }

        /** 第一个既不是视频也不是音频的附件（最多一个），没有附件时返回 null */
        public List<ForwardBean> getForwardsRemoveVideo() {
            // An all-video or all-voice list returns an empty list, not null. For example, video,
            // link, image gives just the link.
            if (forwards == null || forwards.isEmpty()) return null;
            List<ForwardBean> list = new ArrayList<>();
            for (ForwardBean forward : forwards) {
                if (!forward.isVideo() && !forward.isVoice()) {
                    list.add(forward);
                    break;
                }
            }
            return list;
        }

        /** 全部视频附件 */
        public List<ForwardBean> getVideoForwards() {
            // Unlike the filter above, this never returns null: a missing list yields an empty
            // one, and the videos keep their order.
            List<ForwardBean> list = new ArrayList<>();
            if (forwards != null) {
                for (ForwardBean forward : forwards) {
                    if (forward.isVideo()) list.add(forward);
                }
            }
            return list;
        }
    }

    @Override
    public String getUniqueId() {
        // For example, type "4" with target id "88" gives "4_88". Without a target the id is null.
        return target == null ? null : type + "_" + target.getId();
    }
}
