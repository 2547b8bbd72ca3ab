/*
 * Groups a user's space-station data: two counts and three lists of SpaceStationBean. The setters
 * for the added and created lists stamp each element's adapterType with 6 and 7 respectively,
 * while the used list is stored unchanged. The counts are set on their own and are not checked
 * against the list sizes.
 */
package com.mirivel.wowo.android.spacestation.bean;

import com.mirivel.wowo.util.Utils;

import java.util.List;

public class MySpaceStation {

    private int createSpaceCount ;
    private int addSpaceCount ;
    private List<SpaceStationBean>   addSpaceList ;
    private List<SpaceStationBean>   usedSpaceList;
    private List<SpaceStationBean>   createSpaceList ;

    public int getCreateSpaceCount() {
        return createSpaceCount;
    }

    public int getAddSpaceCount() {
        return addSpaceCount;
    }

    public void setAddSpaceCount(int addSpaceCount) {
        this.addSpaceCount = addSpaceCount;
    }

    public void setCreateSpaceCount(int createSpaceCount) {
        this.createSpaceCount = createSpaceCount;
    }

    public List<SpaceStationBean> getAddSpaceList() {
        return addSpaceList;
    }

    public List<SpaceStationBean> getUsedSpaceList() {
        return usedSpaceList;
    }

    public void setUsedSpaceList(List<SpaceStationBean> usedSpaceList) {
        this.usedSpaceList = usedSpaceList;
    }

    /**
     * Changes the passed beans in place. A null or empty list is stored with nothing stamped.
     */
    public void setAddSpaceList(List<SpaceStationBean> addSpaceList) {
        this.addSpaceList = addSpaceList;

        // adapter view type for joined spaces
        if(!Utils.isEmpty(addSpaceList)){
            for (SpaceStationBean spaceStationBean : addSpaceList) {
                spaceStationBean.adapterType = 6 ;
            }
        }
    }

    public List<SpaceStationBean> getCreateSpaceList() {
        return createSpaceList;
    }

    /**
     * A bean that also appears in the added list ends with adapterType 7 if this setter runs last.
     */
    public void setCreateSpaceList(List<SpaceStationBean> createSpaceList) {
        this.createSpaceList = createSpaceList;
        // adapter view type for created spaces
        if(!Utils.isEmpty(createSpaceList)){
            for (SpaceStationBean spaceStationBean : createSpaceList) {
                spaceStationBean.adapterType = 7 ;
            }
        }
    }
}
