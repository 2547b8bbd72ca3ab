package com.mirivel.wowo.android.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.mirivel.wowo.view.debug.TableDescription;

import java.io.Serializable;
import java.util.List;

/**
 * A cover shown at start: sourceType 0 is the opening cover (app launch), 1 the splash cover.
 * Filled by fastjson from the cover lists and kept in the database until the next list of the
 * same sourceType replaces it; the image itself is cached as a file, whose path is set on the bean
 * when it is chosen for display.
 */
@Table("t_splash_cover")
@TableDescription("启动页封面图")
public class SplashCoverBean implements Serializable {

    public static final int SOURCE_TYPE_OPEN = 0;

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;
    private String cover;//封面图地址
    private String url;//点击后打开的网页
    private long startTime;//展示开始时间
    private long endTime;//展示结束时间
    private int coverType;//1 普通  2 生日
    private int layoutType;//0 底部留出logo区域  1 全屏
    public int sourceType;//0 开场封面  1 闪屏封面
    private String extrasJson;//附加的文字、图片

    @Ignore
    @JSONField(serialize = false, deserialize = false)
    public String path;//封面缓存文件路径

    @Ignore
    private List<ExtraItem> extras;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The extras are kept as JSON so they survive the database row.
     */
    public List<ExtraItem> getExtras() {
        if (extras == null && !TextUtils.isEmpty(extrasJson)) {
            extras = JSON.parseArray(extrasJson, ExtraItem.class);
        }
        return extras;
    }

    public void setExtras(List<ExtraItem> extras) {
        this.extras = extras;
        this.extrasJson = extras == null ? null : JSON.toJSONString(extras);
    }

    /**
     * Now lies within the display period; a zero end time means no end.
     */
    public boolean isDisplayDate() {
        long now = System.currentTimeMillis();
        return now >= startTime && (endTime == 0 || now <= endTime);
    }

    public boolean isRunSourceType() {
        return sourceType == SOURCE_TYPE_OPEN;
    }

    public boolean isBirthdayType() {
        return coverType == 2;
    }

    public boolean isFullLayout() {
        return layoutType == 1;
    }

    @Override
    public String toString() {
        return "SplashCoverBean{id='" + id + "', sourceType=" + sourceType + ", coverType=" + coverType + '}';
    }

    /**
     * A text or an image laid over the cover. Offsets are percentages of the usable screen.
     */
    public static class ExtraItem implements Serializable {
        private String type;//text 文字  image 图片
        private String text;
        private String textColor;
        private boolean bold;
        private float textSize;//sp
        private float xOff;//横向偏移 百分比
        private float yOff;//纵向偏移 百分比
        private int width;//px
        private int height;//px
        private String coverUrl;

        public boolean isText() {
            return "text".equals(type);
        }

        public boolean isImage() {
            return "image".equals(type);
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public float getXOff() {
            return xOff;
        }

        public void setXOff(float xOff) {
            this.xOff = xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public void setYOff(float yOff) {
            this.yOff = yOff;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
