/*
 * Keeps at most one create-space draft in the local database: save wipes the table before
 * inserting, and getCreateSpaceEditBean reads the first row back or returns null when there is
 * none.
 */
package com.mirivel.wowo.android.spacestation.db;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;

public class CreateSpaceEditHelp {

    public static void clear() {
        MeiApplication.getLiteDB().deleteAll(CreateSpaceEditBean.class);
    }

    public static void save(SpaceStationBean spaceStationBean) {
        // Without this clear each save would add a row, and the reader, which takes only the
        // first, could return an older draft.
        clear();
        CreateSpaceEditBean bean = new CreateSpaceEditBean().configCreateSpaceEditBean(spaceStationBean);
        MeiApplication.getLiteDB().save(bean);
    }

    public static CreateSpaceEditBean getCreateSpaceEditBean() {
        ArrayList<CreateSpaceEditBean> result = MeiApplication.getLiteDB().queryAll(CreateSpaceEditBean.class);
        if (!Utils.isEmpty(result)) {
            return result.get(0);
        }
        return null;
    }
}
