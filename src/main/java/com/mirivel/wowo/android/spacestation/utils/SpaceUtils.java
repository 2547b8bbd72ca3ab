/*
 * Joins the user to a space station in the background if the station is not already followed.
 * autoJoinSpaceStation queues work on ThreadManager that fetches space info and sends the join
 * request only when that info says the station is not followed. A successful join is logged and
 * broadcast as a JOIN_SPACE_STATION event carrying the space id.
 */
package com.mirivel.wowo.android.spacestation.utils;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;

public class SpaceUtils {

    public static void autoJoinSpaceStation(final String spaceId) {
        ThreadManager.execute(() -> {
            Context context = MeiApplication.getContext();
            // Caching is disabled so the follow state is read fresh rather than from an earlier
            // response.
            SpaceStationBean data = HttpReq.doHttpReqForObject(RequestManage.newGetSpaceInfoReq(context, spaceId).enableCache(false), SpaceStationBean.class);
            // A null result ends the work silently and nothing is retried; the same holds for a
            // failed join below.
            if(data != null && !data.isFocus()){
                RespData retData = HttpReq.doHttpReqForObject(RequestManage.newJoinSpaceStationReq(context, spaceId), RespData.class);
                if(retData != null && retData.isSuccess()){
                    LogsHelp.dispatchLog(context, LogBuild.joinSpaceStation(spaceId));
                    new EventMessage(EventActions.JOIN_SPACE_STATION, spaceId).post();
                }
            }
        });
    }

}
