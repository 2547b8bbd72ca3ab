/*
 * Holds two separate lists of SpaceMemberBean, one for user fans and one for manager fans, with
 * plain accessors. Neither list is created here, so both may be null.
 */
package com.mirivel.wowo.android.spacestation.bean;

import java.util.List;

public class SpaceMemberArrayBean {

    private List<SpaceMemberBean> userFansList;
    private List<SpaceMemberBean> managerFansList;

    public List<SpaceMemberBean> getUserFansList() {
        return userFansList;
    }

    public void setUserFansList(List<SpaceMemberBean> userFansList) {
        this.userFansList = userFansList;
    }

    public List<SpaceMemberBean> getManagerFansList() {
        return managerFansList;
    }

    public void setManagerFansList(List<SpaceMemberBean> managerFansList) {
        this.managerFansList = managerFansList;
    }
}
