/*
 * Holds one question-and-answer item: question fields, answer fields, author details, vote state
 * and counts, specialty tags and attached media. Like and dislike states are "1"/"0" strings whose
 * counts change locally through reverseLike and reverseDisLike, which keep the two states mutually
 * exclusive. syncLikeOrDisLikeData and syncQuestion copy newer values over from another instance
 * of the same item. Display helpers hide the asker's identity through isHideQuestion, sort answer
 * content into the TYPE_* constants from its text and media, and bind specialty tags into views
 * that open TagDetailActivity.
 */
package com.mirivel.wowo.android.know.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.view.TagDetailActivity;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KnowBean implements IUnique {
    private String tag;
    /**
     * Row kind returned by getAdapterType; it stays 0 unless a constructor or setAdapterType sets
     * it.
     */
    private int adapterType = 0;
    /**
     * Arbitrary payload set by the two-argument constructor; nothing in this class reads it.
     */
    public Object obj;
    public boolean isShowReply;
    private boolean hasReply;
    /**
     * Avatar that getQuestionSourceAvatarUrl returns in place of the stored one whenever
     * isHideQuestion() is true.
     */
    public static final String HIDE_IDENTITY_AVATAR = "http://avatar.example/hide_identity_avatar.png";

    public int getAnswerHits() {
        return answerHits;
    }

    /**
     * Bumps only the local read count; bindAnswerHit shows the new value on its next call.
     */
    public void addAnswerHit(){
        answerHits++;
    }

    public void setAnswerHits(int answerHits) {
        this.answerHits = answerHits;
    }


    /**
     * One specialty label, an id plus a display name, that both bindTag overloads pass to
     * TagDetailActivity.toNative.
     */
    public static class Tags implements Serializable{
        private String spId;
        private String name;

        public String getSpId() {
            return spId;
        }

        public void setSpId(String spId) {
            this.spId = spId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Delegates to Utils.isEmpty with both id and name; bindTag(Context, LinearLayout) stops
         * adding labels at the first tag this reports empty.
         */
        public boolean isEmpty(){
            return Utils.isEmpty(spId,name);
        }
    }

    /**
     * @return -1:不是同一回答 ; 0:无变化  ; 1:已同步
     */
    public int syncLikeOrDisLikeData(KnowBean newBean){
        // Both items must carry a non-null answerId, because equals is called on newBean's id.
        if (!newBean.answerId.equals(answerId)){
            return -1;
        }
        // Only the counts are compared: with loveCount 5 here and 6 in newBean, both states and
        // both counts are copied and 1 is returned; if the counts match but the states differ,
        // nothing is copied and 0 is returned.
        if (loveCount != newBean.getLoveCount() || trampleCount != newBean.getTrampleCount()){
            setLikeState(newBean.getLikeState());
            setDisLikeState(newBean.getDisLikeState());
            setLoveCount(newBean.getLoveCount());
            setTrampleCount(newBean.getTrampleCount());
            return 1;
        }
        return 0;
    }


    public boolean isHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public KnowBean() {
    }

    /**
     * These constructors set only tag, adapterType or the payload; every question and answer field
     * starts as null, 0 or false.
     */
    public KnowBean(String tag) {
        this.tag = tag;
    }

    public KnowBean(int adapterType) {
        this.adapterType = adapterType;
    }

    public KnowBean(int adapterType, Object obj) {
        this.adapterType = adapterType;
        this.obj = obj;
    }


    private int questionHits;// 问题浏览量
    private String questionId;         // 问题唯一标识
    private String questionTitle;      // 问题标题
    private long questionSendTime;          // 问题发布时间
    private String questionSourceAvatarUrl; // 图片URL
    private String questionSourceId;   // 发布方ID
    private String questionSourceName; // 发布方名称
    private int answerCount;           // 回答总数
    private String questionSourceFuncDesc;// 方功能描述
    private List<ExtMedia> questionMediasList;//附属媒介列表（视频、图片等）

    private int answerHits;// 答案浏览量
    private String answerId;           // 回答唯一标识
    private String answerContent;      // 内容
    @Deprecated
    private String answerContentUrl; // 图片时有值
    private long answerSendTime;            // 回复时间
    private String answerSourceAvatarUrl;   // 答人头像
    private String answerSourceId;     // 答人ID
    private String answerSourceName;   // 答人名称
    private String answerCoverUrl;     // 封面
    private String answerContentType;  // 类型
    private String answerSourceFuncDesc;// 方功能描述
    private boolean answerSourceIsSub;           // 是否关注答人
    private String answerPositionType; // 答人职位类型
    private String answerPosition;     // 答人身份
    private String answerAccept;       // 是否采纳
    private String likeState;           // 喜欢
    private String disLikeState;       // 不喜欢
    private int loveCount;              // 点赞数
    private int trampleCount;           // 踩的个数
    private List<Tags> specialtys;     // 专业标签
    private List<ExtMedia> answerMediasList;//附属媒介列表（视频、图片等）
    private int moneyReward;// 沃沃币数量
    private String moneyRewardType; // 付费类型
    /**
     * Reads the same flag as getAnswerSourceIsSub.
     */
    public boolean isAnsWerAuthorFocus(){
        return answerSourceIsSub;
    }
    /**
     * Flips the follow flag in memory only.
     */
    public void reverseAnswerFocus(){
        this.answerSourceIsSub = !answerSourceIsSub;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public List<ExtMedia> getQuestionMediasList() {
        return questionMediasList;
    }

    public void setQuestionMediasList(List<ExtMedia> questionMediasList) {
        this.questionMediasList = questionMediasList;
    }

    public List<ExtMedia> getAnswerMediasList() {
        return answerMediasList;
    }

    public void setAnswerMediasList(List<ExtMedia> answerMediasList) {
        this.answerMediasList = answerMediasList;
    }

    /**
     * Only the exact string "1" counts as a reward.
     */
    public boolean hasReward(){
        return "1".equals(moneyRewardType);
    }

    public String getMoneyRewardType() {
        return moneyRewardType;
    }

    public void setMoneyRewardType(String moneyRewardType) {
        this.moneyRewardType = moneyRewardType;
    }

    public int getMoneyReward() {
        return moneyReward;
    }

    public void setMoneyReward(int moneyReward) {
        this.moneyReward = moneyReward;
    }

    /**
     * Keeps like and dislike exclusive: with likeState "0", disLikeState "1", loveCount 5 and
     * trampleCount 2, this ends with likeState "1", loveCount 6, disLikeState "0" and trampleCount
     * 1.
     */
    public void reverseLike(){
        if ("1".equals(likeState)){
            doUnLike();
        }else {
            doLike();
            if (isDisLike()){
                doUnDisLike();
            }
        }
    }
    /**
     * Mirror of reverseLike: setting a dislike also removes an existing like and lowers loveCount.
     */
    public void reverseDisLike(){
        if ("1".equals(disLikeState)){
            doUnDisLike();
        }else {
            doDisLike();
            if (isLike()){
                doUnLike();
            }
        }
    }

    /**
     * Only position type "3" marks the answerer as a professor.
     */
    public boolean isAnswerAuthorProfessor(){
        return "3".equals(answerPositionType);
    }

    /**
     * The doX methods change the count without checking the current state, so a second doLike adds
     * another 1; reverseLike and reverseDisLike choose which one to call.
     */
    public void doLike(){
        likeState = "1";
        loveCount++;
    }

    public void doUnLike(){
        likeState = "0";
        loveCount--;
    }

    public void doDisLike(){
        trampleCount++;
        disLikeState = "1";
    }
    public void doUnDisLike(){
        trampleCount--;
        disLikeState = "0";
    }

    public String getQuestionSourceAvatarUrl() {
        // Returns HIDE_IDENTITY_AVATAR whenever the question is hidden, whatever was stored.
        return isHideQuestion() ? HIDE_IDENTITY_AVATAR : questionSourceAvatarUrl;
    }

    public void setQuestionSourceAvatarUrl(String questionSourceAvatarUrl) {
        this.questionSourceAvatarUrl = questionSourceAvatarUrl;
    }

    public String getQuestionSourceId() {
        return questionSourceId;
    }

    public void setQuestionSourceId(String questionSourceId) {
        this.questionSourceId = questionSourceId;
    }

    /**
     * A question counts as hidden when it has no source name or when the isHideIdentity flag is
     * set.
     */
    public boolean isHideQuestion(){
        return questionSourceName == null || isHideIdentity;
    }

    public String getQuestionSourceName() {
        // Hidden questions show a fixed anonymous label instead of the stored name.
        return isHideQuestion() ? "匿名" : questionSourceName;
    }

    public void setQuestionSourceName(String questionSourceName) {
        this.questionSourceName = questionSourceName;
    }

    public String getLikeState() {
        return likeState;
    }

    public boolean isLike(){
        return "1".equals(likeState);
    }

    public boolean isDisLike(){
        return "1".equals(disLikeState);
    }

    public void setLikeState(String likeState) {
        this.likeState = likeState;
    }

    public String getDisLikeState() {
        return disLikeState;
    }

    public void setDisLikeState(String disLikeState) {
        this.disLikeState = disLikeState;
    }

    public boolean isBest(){
        return "1".equals(answerAccept);
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public int getTrampleCount() {
        return trampleCount;
    }

    public void setTrampleCount(int trampleCount) {
        this.trampleCount = trampleCount;
    }

    public String getAnswerAccept() {
        return answerAccept;
    }

    public void setAnswerAccept(String answerAccept) {
        this.answerAccept = answerAccept;
    }

    public String getAnswerPositionType() {
        return answerPositionType;
    }

    public void setAnswerPositionType(String answerPositionType) {
        this.answerPositionType = answerPositionType;
    }

    public String getAnswerPosition() {
        return answerPosition;
    }

    public void setAnswerPosition(String answerPosition) {
        this.answerPosition = answerPosition;
    }

    public List<Tags> getSpecialtys() {
        return specialtys;
    }

    public void setSpecialtys(List<Tags> specialtys) {
        this.specialtys = specialtys;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }


    public List<String> getTags() {
        int count = new Random().nextInt(4);
        List<String> tags = new ArrayList<>();
        String[] ts = {"计算机科学", "大自然的魅力", "原始技术", "神秘力量"};
        for (int i = 0; i < count; i++) {
            tags.add(ts[i]);
        }
        return tags;
    }
    
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public int getQuestionHits() {
        return questionHits;
    }

    public void setQuestionHits(int questionHits) {
        this.questionHits = questionHits;
    }

    public long getQuestionSendTime() {
        return questionSendTime;
    }

    /**
     * Ignores this item's fields and formats whichever time it is given through TimeUtil.
     */
    public String getFormatTime(long time){
        return TimeUtil.formatDateForShow(time);
    }

    public void setQuestionSendTime(long questionSendTime) {
        this.questionSendTime = questionSendTime;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * Classifies the answer's own media list; getContentViewType can also be given another list.
     */
    public int getAnswerContentViewType(){
        return getContentViewType(answerMediasList);
    }

    /**
     * TYPE_NONE means there is neither text nor an image or video to show.
     */
    public static final int TYPE_NONE = -1;
    // 纯文本
    public static final int TYPE_TEXT = 20,
    // 纯图片、无文字
    TYPE_IMAGE = 21,
    // 纯视频、无文字
    TYPE_VIDEO = 22,
    // 图片和文字
    TYPE_TEXT_IMAGE = 23,
    // 视频和文字
    TYPE_TEXT_VIDEO = 24,
    // 图片、视频，无文字
    TYPE_MEDIAS = 25,
    // 文字、图片或视频
    TYPE_TEXT_MEDIAS = 26;

    /**
     * The text side always comes from answerContent, whichever media list is passed. With one
     * image and empty text the result is TYPE_IMAGE (21); with two entries and non-empty text it
     * is TYPE_TEXT_MEDIAS (26).
     */
    public int getContentViewType(List<ExtMedia> mediaList){
        boolean emptyText = TextUtil.isEmpty(answerContent);
        if (Utils.isEmpty(mediaList)){
            return emptyText ? TYPE_NONE : TYPE_TEXT;
        }
        ExtMedia extMedia = mediaList.get(0);
        // A null first entry returns TYPE_TEXT, even when the text is empty.
        if (extMedia == null){
            return TYPE_TEXT;
        }
        // A lone entry that is neither video nor image is treated as if there were no media.
        if (mediaList.size() == 1){
            if (extMedia.isVideo()){
                return emptyText ? TYPE_VIDEO : TYPE_TEXT_VIDEO;
            }else if (extMedia.isImage()){
                return emptyText ? TYPE_IMAGE : TYPE_TEXT_IMAGE;
            }else {
                return emptyText ? TYPE_NONE : TYPE_TEXT;
            }
        }
        // With two or more entries, the kinds of the entries are not checked.
        return emptyText ? TYPE_MEDIAS : TYPE_TEXT_MEDIAS;
    }

    /**
     * True for answers with no content, text only, or text plus a single image or video;
     * media-only answers and answers with several media are excluded.
     */
    public boolean isNormalViewType(){
        int type = getAnswerContentViewType();
        return type == TYPE_NONE || type == TYPE_TEXT_IMAGE
                || type == TYPE_TEXT_VIDEO || type == TYPE_TEXT;
    }

    public String getAnswerContentUrl() {
        // Derived from the first media entry and only when it is an image; the deprecated
        // answerContentUrl field is never read here.
        if (!Utils.isEmpty(answerMediasList)){
            ExtMedia extMedia = answerMediasList.get(0);
            if (extMedia != null && extMedia.isImage()){
                return extMedia.getMediaUrl();
            }
        }
        return null;
    }

    public String getAnswerContentType() {
        return answerContentType;
    }

    public void setAnswerContentType(String answerContentType) {
        this.answerContentType = answerContentType;
    }

    public long getAnswerSendTime() {
        return answerSendTime;
    }

    public void setAnswerSendTime(long answerSendTime) {
        this.answerSendTime = answerSendTime;
    }

    public String getAnswerSourceName() {
        // Replaces a missing or empty name with "", so callers can set text without a null check.
        return TextUtil.isEmpty(answerSourceName) ? "" : answerSourceName;
    }

    public String getAnswerNameWithPosition(){
        // Appends a fixed title suffix to the raw field and, unlike getAnswerSourceName, has no
        // empty-name fallback.
        return answerSourceName + "· 教授";
    }

    public void setAnswerSourceName(String answerSourceName) {
        this.answerSourceName = answerSourceName;
    }

    public String getAnswerSourceAvatarUrl() {
        return answerSourceAvatarUrl;
    }

    public void setAnswerSourceAvatarUrl(String answerSourceAvatarUrl) {
        this.answerSourceAvatarUrl = answerSourceAvatarUrl;
    }

    public String getAnswerSourceId() {
        return answerSourceId;
    }

    public void setAnswerSourceId(String answerSourceId) {
        this.answerSourceId = answerSourceId;
    }

    public String getAnswerCoverUrl() {
        return answerCoverUrl;
    }

    public void setAnswerCoverUrl(String answerCoverUrl) {
        this.answerCoverUrl = answerCoverUrl;
    }

    /**
     * Shows only the first specialty tag and hides the view when there are none.
     */
    public void bindTag(Context context, TextView tvTag){
        if (Utils.isEmpty(specialtys)){
            tvTag.setVisibility(View.GONE);
            return;
        }
        Tags tags = specialtys.get(0);
        tvTag.setVisibility(View.VISIBLE);
        tvTag.setText(tags.getName());
        tvTag.setOnClickListener(v -> TagDetailActivity.toNative(context, tags));
    }

    public void bindTag(Context context, LinearLayout llChannel){
        // Clears earlier labels first so that binding the same layout again does not duplicate
        // them.
        llChannel.removeAllViews();
        List<Tags> specialtys = getSpecialtys();
        if (Utils.isEmpty(specialtys)){
            // 无专业标签
            llChannel.setVisibility(View.GONE);
            return;
        }
        llChannel.setVisibility(View.VISIBLE);
        for (Tags tags : specialtys){
            // Stops at the first null or empty tag; labels already added stay, and later tags are
            // dropped.
            if (null == tags || tags.isEmpty()){
                break;
            }
            // Inflated with a null parent, so the layout params are set below before adding.
            TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_know_list_tags,null);
            tvTag.setOnClickListener(v -> TagDetailActivity.toNative(context, tags));
            tvTag.setText(tags.getName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Adds a 10dp right margin between labels.
            layoutParams.setMargins(0,0, DisplayUtil.dip2px(context,10),0);
            llChannel.addView(tvTag,layoutParams);
        }
    }

    /**
     * Only action type "0" counts.
     */
    public boolean isTaQuestion(){
        return "0".equals(actionType);
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    private String action;
    private String actionType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Copies question fields from knowBean only where its values are non-empty or non-zero, so
     * this merge can never clear a field. A null argument changes nothing.
     */
    public void syncQuestion(KnowBean knowBean){
        if (null == knowBean){
            return;
        }
        if (!TextUtil.isEmpty(knowBean.getQuestionId())){
            setQuestionId(knowBean.getQuestionId());
        }
        if (!TextUtil.isEmpty(knowBean.getQuestionTitle())){
            setQuestionTitle(knowBean.getQuestionTitle());
        }
        if (knowBean.getQuestionSendTime() != 0){
            setQuestionSendTime(knowBean.getQuestionSendTime());
        }
        // Reads through the getters, so a hidden source hands over HIDE_IDENTITY_AVATAR and the
        // anonymous label instead of its raw values.
        if (!TextUtil.isEmpty(knowBean.getQuestionSourceAvatarUrl())){
            setQuestionSourceAvatarUrl(knowBean.getQuestionSourceAvatarUrl());
        }
        if (!TextUtil.isEmpty(knowBean.getQuestionSourceId())){
            setQuestionSourceId(knowBean.getQuestionSourceId());
        }
        if (!TextUtil.isEmpty(knowBean.getQuestionSourceName())){
            setQuestionSourceName(knowBean.getQuestionSourceName());
        }
        // An answer count of 0 in the source is skipped, so a count cannot be reset to 0 this way.
        if (knowBean.getAnswerCount() != 0){
            setAnswerCount(knowBean.getAnswerCount());
        }
    }

    public String getQuestionSourceFuncDesc() {
        return questionSourceFuncDesc;
    }

    public void setQuestionSourceFuncDesc(String questionSourceFuncDesc) {
        this.questionSourceFuncDesc = questionSourceFuncDesc;
    }

    public String getAnswerSourceFuncDesc() {
        return answerSourceFuncDesc;
    }

    public void setAnswerSourceFuncDesc(String answerSourceFuncDesc) {
        this.answerSourceFuncDesc = answerSourceFuncDesc;
    }

    public boolean getAnswerSourceIsSub() {
        return answerSourceIsSub;
    }

    public void setAnswerSourceIsSub(boolean answerSourceIsSub) {
        this.answerSourceIsSub = answerSourceIsSub;
    }

    public void bindAnswerHit(TextView tvAnswerHit){
        // Prefixes a read-count label to the number formatted by Utils.handleBigNumWithZero.
        tvAnswerHit.setText("阅读量" + Utils.handleBigNumWithZero(getAnswerHits()));
    }

    /**
     * When set, the asker's name and avatar are hidden even if a name is stored.
     */
    private boolean isHideIdentity;

    public boolean isHideIdentity() {
        return isHideIdentity;
    }

    public void setHideIdentity(boolean hideIdentity) {
        isHideIdentity = hideIdentity;
    }

}
