/*
 * Describes one node in a three-tier hierarchy whose tierType is "1" (subject), "2" (classify) or
 * "3" (specialty). getShowName and getParamsId pick this node's own name and id from its tier,
 * while getParamsToTier names the tier to request next and getParamsToAction maps that tier to a
 * RequestAction constant. A null tierType is checked before each switch, because a switch on a
 * null String throws NullPointerException. The class is Serializable and holds plain fields.
 */
package com.mirivel.wowo.android.know.bean;

import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Utils;

import java.io.Serializable;

public class ProfessionalClassBean implements Serializable{
    private int subscriberCount;
    private String specialtyName;
    private String specialtyId;
    private String coverUrl;
    private String classifyName;
    private String classifyId;
    /**
     * Read only when tierType is "1": true makes the next request go to tier "2" instead of
     * straight to "3".
     */
    private boolean showTwoStage;
    private String subjectId;
    private String subjectName;
    private String tierType;

    /**
     * A null tier shows the subject name, and an unknown tier falls into the "3" branch through
     * the shared default label, so tier "4" shows specialtyName.
     */
    public String getShowName() {
        if (tierType == null){
            return subjectName;
        }
        switch (tierType){
            default:
            case "3":
                return specialtyName;
            case "2":
                return classifyName;
            case "1":
                return subjectName;
        }
    }

    /**
     * Returns the tier to request next: "2" leads to "3", "1" leads to "2" or "3" depending on
     * showTwoStage, and "3", unknown tiers and null give null.
     */
    public String getParamsToTier(){
        if (tierType == null){
            return null;
        }
        switch (tierType){
            default:
                return null;
            case "2":
                return "3";
            case "1":
                return showTwoStage ? "2" : "3";
        }
    }

    /**
     * Example: tier "1" with showTwoStage false gives "3", so REQ_GET_PROFESSIONAL_ACTION_THREE is
     * returned; tier "3" gives null, so -1 is returned.
     */
    public int getParamsToAction(){
        String paramsToTier = getParamsToTier();
        if (paramsToTier != null){
            switch (paramsToTier){
                case "2":
                    // 第三级分类
                    return RequestAction.REQ_GET_PROFESSIONAL_ACTION_TWO;
                case "3":
                    // 问题列表
                    return RequestAction.REQ_GET_PROFESSIONAL_ACTION_THREE;
            }
        }
        return -1;
    }

    /**
     * Chooses the id with the same tier rules as getShowName, except that a null tier returns null
     * instead of subjectId.
     */
    public String getParamsId(){
        if (tierType == null){
            return null;
        }
        switch (tierType){
            default:
            case "3":
                return specialtyId;
            case "2":
                return classifyId;
            case "1":
                return subjectId;
        }
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public String getCoverUrl() {
        // A fixed image address is returned only when coverUrl is empty and Utils.isMeDev() is
        // true; otherwise the stored value comes back as is, even if empty.
        if (TextUtil.isEmpty(coverUrl) && Utils.isMeDev()){
            return "http://img17.3lian.com/d/file/201702/17/7da789925b9949c696de97a1bd708f9d.jpg";
        }
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public boolean isShowTwoStage() {
        return showTwoStage;
    }

    public void setShowTwoStage(boolean showTwoStage) {
        this.showTwoStage = showTwoStage;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTierType() {
        return tierType;
    }

    public void setTierType(String tierType) {
        this.tierType = tierType;
    }
}
