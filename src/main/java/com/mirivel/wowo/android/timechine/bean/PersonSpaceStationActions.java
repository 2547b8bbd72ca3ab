/*
 * Wraps a list of SpaceStationBean items as a PersonActionList with adapter type 0, unlike the
 * reply and like lists. The list is fixed at construction, since there is no setter.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;

import java.util.List;

public class PersonSpaceStationActions extends PersonActionList<SpaceStationBean> {
    private List<SpaceStationBean> mDatas;

    public PersonSpaceStationActions(List<SpaceStationBean> datas) {
        mDatas = datas;
    }

    @Override
    public List<SpaceStationBean> getList() {
        return mDatas;
    }

    @Override
    public int getAdapterType() {
        return 0;
    }
}
