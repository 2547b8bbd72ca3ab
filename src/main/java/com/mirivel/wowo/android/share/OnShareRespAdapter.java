/*
 * Turns share results into toasts. A label prefix is joined with the failed or success word; the
 * prefix is the word_share string by default or an action the caller supplies. Cancellation and
 * unknown statuses show nothing, and doOther does nothing, so subclasses override only what they
 * need.
 */
package com.mirivel.wowo.android.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;

public class OnShareRespAdapter implements ShareUtils.OnShareResponse {

    private String action;

    public OnShareRespAdapter() {
        action = Utils.getResString(null,R.string.word_share);
    }

    public OnShareRespAdapter(String action) {
        this.action = action;
    }

    @Override
    public void doOther(int code) {

    }

    @Override
    public void onResponse(int status, SHARE_MEDIA share_media) {
        switch (status){
            case -1://失败
                ToastUtil.refreshToast(action+Utils.getResString(null,R.string.word_failed));
                break;
            case 0://0是取消
                break;
            case 1:
                // A successful WhatsApp share shows no toast. Success on any other platform shows
                // the action label directly followed by the success word, with no separator added.
                if(share_media != SHARE_MEDIA.WHATSAPP){
                    ToastUtil.refreshToast(action+Utils.getResString(null,R.string.word_success));
                }
                break;
        }
    }
}
