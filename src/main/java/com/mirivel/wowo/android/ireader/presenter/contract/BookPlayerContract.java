/*
 * Declares the contract between a book audio player screen and its presenter. The presenter side
 * takes requests to load recommendations, load and buy goods, and set a voice type. The view side
 * receives recommended books, voice type lists, goods and purchase results, space station info and
 * the chosen voice, and can show or dismiss a dialog.
 */
package com.mirivel.wowo.android.ireader.presenter.contract;

import com.mirivel.wowo.android.ireader.audioplay.bean.VoiceTypeBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.ui.base.BaseContract;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.RespData;

import java.util.List;

public interface BookPlayerContract extends BaseContract {
    /**
     * The presenter is typed to this contract's own View interface, so only a view declaring these
     * callbacks can be attached.
     */
    interface Presenter extends BasePresenter<View> {
        void loadRecommend(String id, int size);
        void loadGoodInfo(String userId, String url);
        void doBugGood(String url);
        void setVoiceType(String url, VoiceTypeBean value);
    }

    interface View extends BaseView {

        void onLoadRecommendCompleted(List<CollBookBean> result);

        void onGetVoiceTypeSuccess(List<VoiceTypeBean> list, boolean update);

        void onLoadGoodInfoCallBack(ChapterPayBean result);

        void onBuyGoodSuccess(RespData result);

        void showDialog();
        void dismissDialog();

        void onGetSpaceInfoSuccess(String spaceId, SpaceStationBean spaceInfo);

        void onSetVoiceSuccess(VoiceTypeBean voiceTypeBean);
    }
}
