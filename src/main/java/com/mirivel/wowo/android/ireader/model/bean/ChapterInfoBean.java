/*
 * Payload of one loaded chapter: its body text plus an optional Audio that implements the player's
 * IAudio interface. Audio carries what playback needs (url or local path, length, progress, play
 * state) together with the purchase fields. That lets canRead be checked on the audio object
 * alone, without the catalog entry. Both classes are Serializable, so a nested Audio can be
 * serialized along with its parent.
 */
package com.mirivel.wowo.android.ireader.model.bean;

import com.mirivel.wowo.android.ireader.player.IAudio;
import java.io.Serializable;

/**
 * 章节内容：正文与有声书音频。
 */
public class ChapterInfoBean implements Serializable {
    private String id;
    private String body;
    /**
     * Null when the chapter has no audio.
     */
    private Audio audio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    /**
     * 章节音频，交给播放器播放；章节的标题、封面与购买状态由章节目录写入。
     */
    public static class Audio implements IAudio, Serializable {
        private String id;
        private String title;
        private String cover;
        private String url;
        /**
         * path and alreadyDownload are separate fields, and nothing in this class keeps them in
         * step.
         */
        private String path;
        /**
         * Length in seconds, as getDuration shows. Storing milliseconds here would make every
         * duration 1000 times too long.
         */
        private long timeLength;
        private boolean alreadyDownload;
        /**
         * Stored as given; this class neither clamps it against the duration nor converts its
         * unit.
         */
        private long currProgress;
        /**
         * Plain int; this class defines no values for it.
         */
        private int playState;
        /**
         * Read by canRead together with commodityState. Only payState 0 combined with
         * commodityState 1 blocks access.
         */
        private int payState;
        private int commodityState;
        private int oriTin;
        private int tin;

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

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(long timeLength) {
            this.timeLength = timeLength;
        }

        public boolean isAlreadyDownload() {
            return alreadyDownload;
        }

        public void setAlreadyDownload(boolean alreadyDownload) {
            this.alreadyDownload = alreadyDownload;
        }

        public long getCurrProgress() {
            return currProgress;
        }

        public void setCurrProgress(long currProgress) {
            this.currProgress = currProgress;
        }

        public int getPlayState() {
            return playState;
        }

        public void setPlayState(int playState) {
            this.playState = playState;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public int getCommodityState() {
            return commodityState;
        }

        public void setCommodityState(int commodityState) {
            this.commodityState = commodityState;
        }

        public int getOriTin() {
            return oriTin;
        }

        public void setOriTin(int oriTin) {
            this.oriTin = oriTin;
        }

        public int getTin() {
            return tin;
        }

        public void setTin(int tin) {
            this.tin = tin;
        }

        /**
         * 时长（毫秒），由以秒为单位的 timeLength 换算。
         */
        @Override
        public long getDuration() {
            // Example: a timeLength of 95 gives 95000. The multiplication is done in long, so it
            // does not overflow at any realistic length.
            return timeLength * 1000;
        }

        /**
         * 收费（commodityState == 1）且未购买（payState == 0）的章节不可读/不可听。
         */
        public boolean canRead() {
            // Example: commodityState 1 with payState 0 returns false. commodityState 0 returns
            // true whatever payState is, and commodityState 1 with any other payState, such as 1,
            // also returns true.
            return !(commodityState == 1 && payState == 0);
        }
    }
}
