/*
 * Holds the app's remote configuration as nested sections for ad switches, home page, space
 * station, log collection and time machine. Field initializers supply defaults, so a section that
 * is missing from the config still yields usable settings. Callers reach each section through the
 * outer getters. Every lazy getter except getSpaceStation creates and caches a default section on
 * first access, so repeated calls return the same object and edits to it persist. The setters
 * replace a whole section; setting one to null makes the next lazy getter build a fresh default.
 */
package com.mirivel.wowo.bean;

public class AppConfigBean {
    private ADConfig adConfig;
    private HomePage homePage;
    private SpaceStation spaceStation;
    private LogCollect log;
    private String admin00001Name;
    private TimeMachineBean timeMachine;

    public ADConfig getAdConfig() {
        if (adConfig == null){
            adConfig = new ADConfig();
        }
        return adConfig;
    }

    public void setAdConfig(ADConfig adConfig) {
        this.adConfig = adConfig;
    }

    public HomePage getHomePage() {
        if (homePage == null){
            homePage = new HomePage();
        }
        return homePage;
    }

    public void setHomePage(HomePage homePage) {
        this.homePage = homePage;
    }

    /**
     * Unlike the other section getters, this returns a new default SpaceStation on each call while
     * the field is null and never stores it. Changes made to that returned object are not kept, so
     * call setSpaceStation first when they must persist.
     */
    public SpaceStation getSpaceStation() {
        return spaceStation == null ? new SpaceStation() : spaceStation;
    }

    public void setSpaceStation(SpaceStation spaceStation) {
        this.spaceStation = spaceStation;
    }

    public LogCollect getLog() {
        if (log == null){
            log = new LogCollect();
        }
        return log;
    }

    public void setLog(LogCollect log) {
        this.log = log;
    }

    /**
     * No lazy default here: the value stays null until the config or setAdmin00001Name provides
     * one.
     */
    public String getAdmin00001Name() {
        return admin00001Name;
    }

    public void setAdmin00001Name(String admin00001Name) {
        this.admin00001Name = admin00001Name;
    }

    public TimeMachineBean getTimeMachine() {
        if (timeMachine == null){
            timeMachine = new TimeMachineBean();
        }
        return timeMachine;
    }

    public void setTimeMachine(TimeMachineBean timeMachine) {
        this.timeMachine = timeMachine;
    }

    /**
     * Space station settings whose initializers apply when the config omits a value. Trimming
     * defaults run from 5 * 1000 = 5000 up to 180 * 1000 = 180000, while videoMaxDuration has no
     * initializer and starts at 0.
     */
    public static class SpaceStation{
        private String homePage;
        private boolean enableCacheHit = true;
        private long videoMaxDuration;
        private long minVideoTrimDuration = 5 * 1000L;
        private long maxVideoTrimDuration = 180 * 1000L;
        private boolean supportPlCrop = true;
        private boolean enableTopic = true;

        /**
         * Defaults to 128 when the config leaves it out.
         */
        private int spaceDescribeMaxLength = 128;

        public int getSpaceDescribeMaxLength() {
            return spaceDescribeMaxLength;
        }

        public void setSpaceDescribeMaxLength(int spaceDescribeMaxLength) {
            this.spaceDescribeMaxLength = spaceDescribeMaxLength;
        }

        public boolean isEnableTopic() {
            return enableTopic;
        }

        public void setEnableTopic(boolean enableTopic) {
            this.enableTopic = enableTopic;
        }

        public boolean isSupportPlCrop() {
            return supportPlCrop;
        }

        public void setSupportPlCrop(boolean supportPlCrop) {
            this.supportPlCrop = supportPlCrop;
        }

        public long getMinVideoTrimDuration() {
            return minVideoTrimDuration;
        }

        public void setMinVideoTrimDuration(long minVideoTrimDuration) {
            this.minVideoTrimDuration = minVideoTrimDuration;
        }

        public long getMaxVideoTrimDuration() {
            return maxVideoTrimDuration;
        }

        public void setMaxVideoTrimDuration(long maxVideoTrimDuration) {
            this.maxVideoTrimDuration = maxVideoTrimDuration;
        }

        public void setVideoMaxDuration(long videoMaxDuration) {
            this.videoMaxDuration = videoMaxDuration;
        }

        public long getVideoMaxDuration() {
            return videoMaxDuration;
        }

        public boolean isEnableCacheHit() {
            return enableCacheHit;
        }

        public void setEnableCacheHit(boolean enableCacheHit) {
            this.enableCacheHit = enableCacheHit;
        }

        public String getHomePage() {
            return homePage;
        }

        public void setHomePage(String homePage) {
            this.homePage = homePage;
        }
    }

    /**
     * Log collection settings driven by a single rule string.
     */
    public static class LogCollect{
        private String rule;

        /**
         * True only for the exact, case-sensitive rule "instant". Because equals is called on the
         * literal, a null rule simply gives false; "Instant" and null both return false.
         */
        public boolean isInstantCommit() {
            return "instant".equals(rule);
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }
    }
    public static class HomePage{

        /**
         * No initializer, so the value is 0 unless the config sets it.
         */
        private int findTabInitIndex;

        public int getFindTabInitIndex() {
            return findTabInitIndex;
        }

        public void setFindTabInitIndex(int findTabInitIndex) {
            this.findTabInitIndex = findTabInitIndex;
        }
    }

    /**
     * Ad settings. With nothing configured, adnetShow is false and oceanengineShow is true, so
     * isSplashEnable starts out true; the recommend and reward switches start on and recommendOnce
     * starts off.
     */
    public static class ADConfig{

        private boolean adnetShow;
        private boolean oceanengineShow = true;

        /**
         * 3 * 1000 = 3000 unless the config overrides it.
         */
        private int splashReqMaxTime = 3 * 1000;

        private boolean recommendEnable = true;
        private boolean recommendOnce = false;
        private boolean spaceReplyEnable = true;

        private boolean rewardVideoAdEnable = true;  // 激励视频广告开关
        private int rewardVideoAdAmount = 1;  // 激励视频广告数量

        public boolean isRewardVideoAdEnable() {
            return rewardVideoAdEnable;
        }

        public void setRewardVideoAdEnable(boolean rewardVideoAdEnable) {
            this.rewardVideoAdEnable = rewardVideoAdEnable;
        }

        public int getRewardVideoAdAmount() {
            return rewardVideoAdAmount;
        }

        public void setRewardVideoAdAmount(int rewardVideoAdAmount) {
            this.rewardVideoAdAmount = rewardVideoAdAmount;
        }

        public boolean isSpaceReplyEnable() {
            return spaceReplyEnable;
        }

        public void setSpaceReplyEnable(boolean spaceReplyEnable) {
            this.spaceReplyEnable = spaceReplyEnable;
        }

        public int getSplashReqMaxTime() {
            return splashReqMaxTime;
        }

        public void setSplashReqMaxTime(int splashReqMaxTime) {
            this.splashReqMaxTime = splashReqMaxTime;
        }

        public boolean isAdnetShow() {
            return adnetShow;
        }

        public void setAdnetShow(boolean adnetShow) {
            this.adnetShow = adnetShow;
        }

        public boolean isOceanengineShow() {
            return oceanengineShow;
        }

        public void setOceanengineShow(boolean oceanengineShow) {
            this.oceanengineShow = oceanengineShow;
        }

        /**
         * Splash is on when either source is shown. For example, adnetShow false with
         * oceanengineShow true gives true; only both false turns it off.
         */
        public boolean isSplashEnable() {
            return adnetShow || oceanengineShow;
        }

        public boolean isRecommendEnable() {
            return recommendEnable;
        }

        public void setRecommendEnable(boolean recommendEnable) {
            this.recommendEnable = recommendEnable;
        }

        public boolean isRecommendOnce() {
            return recommendOnce;
        }

        public void setRecommendOnce(boolean recommendOnce) {
            this.recommendOnce = recommendOnce;
        }
    }

    public static class TimeMachineBean{

        /**
         * No initializer, so the value is 0 unless the config sets it.
         */
        private int maxRecordCount;

        public int getMaxRecordCount() {
            return maxRecordCount;
        }

        public void setMaxRecordCount(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }
    }

}
