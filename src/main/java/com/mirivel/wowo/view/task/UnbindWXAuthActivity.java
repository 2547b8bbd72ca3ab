/*
 * Reuses the SMS verification screen to unbind WeChat from the account. It supplies the title, a
 * full progress value, the SMS type "unbind_weichat" and a description with the masked phone
 * number highlighted. doNext compares the entered code with the one held in mInputItem and sends
 * the unbind request only when they match.
 */
package com.mirivel.wowo.view.task;

import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.login.SmsAuthActivity;

import java.util.Random;

public class UnbindWXAuthActivity extends SmsAuthActivity {


    @Override
    protected int onProgress() {
        return 100;
    }

    @Override
    protected CharSequence onPageDesc() {
        String pageDesc1 = getString(R.string.tip_bind_weixin_msg_text_);
        String phone = Utils.cutPhone(Utils.getCurrentUserPhone(this));
        String pageDesc2 = getString(R.string.tip_bind_weixin_msg_text_2);
        // The colour span covers only the phone part, from the end of the first text to the end of
        // the phone; for example, a 10-character prefix and an 11-character phone give a span from
        // 10 to 21.
        return DisplayUtil.setTextSpanColor(pageDesc1 + phone + pageDesc2, 0xffffd800, pageDesc1.length(), pageDesc1.length() + phone.length());
    }

    @Override
    protected String onTitleName() {
        return getString(R.string.word_un_bind_weixin);
    }

    @Override
    public String getSmsType() {
        return "unbind_weichat";
    }

    @Override
    protected void doNext(View v, String smsCode) {
        if (!smsCode.equals(mInputItem.getSmsCode())) {
            showDialog();
            // On a mismatch the loading dialog stays up for 0 or 1 second, since nextInt(2) yields
            // 0 or 1, and then the failure message is shown.
            mHandler.postDelayed(() -> {
                dismissDialog();
                notifyMsg(getString(R.string.login_sms_verify_failed));
            }, 1000 * new Random().nextInt(2));
            return;
        }
        doHttpRequest(RequestManage.newUnBindWeiXinReq(this, mInputItem.getSmsCode()).setAction(RequestAction.REQ_DO_UNBIND_WEIXIN));
    }
}
