/*
 * Checks that edited text has the form key=value with both sides non-empty, showing a toast for
 * each rejection; it is Serializable through OnCheckValid, so EditContentActivity can receive it
 * in an intent.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;

/**
 * 校验输入是否为 key=value 形式
 */
public class EditApiParamsCheck implements EditContentActivity.OnCheckValid{
    @Override
    public boolean onCheckValid(String content) {
        if (TextUtil.isEmpty(content)) {
            ToastUtil.refreshToast("不能为空");
            return false;
        }
        // Only the first '=' splits the text, so a=b=c passes with key a and value b=c, while =x
        // and x= are rejected here.
        int indexOf = content.indexOf("=");
        if (indexOf == -1 || indexOf == 0 || indexOf == content.length() - 1) {
            ToastUtil.refreshToast("输入不合法");
            return false;
        }
        String key = content.substring(0, indexOf);
        String value = content.substring(indexOf + 1);
        if (TextUtil.isEmpty(key) || TextUtil.isEmpty(value)) {
            ToastUtil.refreshToast("key或value不能为空!");
            return false;
        }
        return true;
    }
}
