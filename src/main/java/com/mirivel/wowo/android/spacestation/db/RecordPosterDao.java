/*
 * Records which poster activities have been shown to the current user, or to this device when
 * nobody is signed in.
 */
package com.mirivel.wowo.android.spacestation.db;

import android.content.Context;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

public class RecordPosterDao {

    /**
     * Answers whether the poster was already recorded for this user or device, and records it when
     * not, so the first call for an id returns false and later ones true; a null id returns false
     * and records nothing. The key is the user id when logged in, otherwise the value from
     * DeviceUtils.getDevicesImei.
     */
    public static boolean isDisplayEd(String id) {
        if (id == null) {
            return false;
        }
        Context context = MeiApplication.getContext();
        String uid = Utils.isLogin(context) ? UserUtils.getUserId(context) :
                DeviceUtils.getDevicesImei(context);
        long count = MeiApplication.getLiteDB().queryCount(QueryBuilder.create(PosterActivityBean.class)
                .where(" id = ? ", new Object[]{id})
                .whereAnd(" uid = ? ", new Object[]{uid}));
        if (count == 0) {
            PosterActivityBean bean = new PosterActivityBean();
            bean.setId(id);
            bean.uid = uid;
            MeiApplication.getLiteDB().save(bean);
        }
        return count != 0;
    }

}
