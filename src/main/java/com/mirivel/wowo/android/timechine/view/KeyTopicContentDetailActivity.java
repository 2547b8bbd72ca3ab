/*
 * Content detail screen for a key topic: reuses SpaceContentDetailActivity but never shows the
 * join reminder. The top title shows the key topic instead of the station.
 */
package com.mirivel.wowo.android.timechine.view;

import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;

public class KeyTopicContentDetailActivity extends SpaceContentDetailActivity {

    @Override
    protected void showRemindJoinWindow(SpaceStationBean station) {
        //不显示
    }

    @Override
    protected void bindTopSpaceInfo(SpaceStationBean station) {
        // When the data holds no key topic, the top name view keeps whatever it already showed.
        TopicBean topicBean = mData.findKeyTopicBean();
        if (topicBean != null) {
            topicBean.bindTitle(mSpaceNameTv, true);
        }
    }

}
