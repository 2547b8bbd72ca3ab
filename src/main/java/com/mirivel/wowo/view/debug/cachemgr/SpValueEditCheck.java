/*
 * Checks the edited text for one SharedPreferences entry against the type name in value.clz. The
 * text must parse as that type, so an Integer entry accepts "42" but refuses "4.2". Parse errors
 * are caught and count as a refusal, with a toast naming the expected type.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.debug.adapter.SpValueBean;

public class SpValueEditCheck implements EditContentActivity.OnCheckValid {

    private SpValueBean value;
    public SpValueEditCheck(SpValueBean value) {
        this.value = value;
    }

    @Override
    public boolean onCheckValid(String str) {
        if(str == null){
            ToastUtil.refreshToast("不能输入空");
            return false;
        }
        Object dst = null;
        try {
            // A clz other than the five listed leaves dst null, so the edit is refused.
            switch (value.clz){
                case "Boolean":
                    // Boolean accepts only the strings true and false, because parseBoolean would
                    // turn any other text into false instead of failing.
                    if(Utils.isIn(str, "true", "false")) {
                        dst = Boolean.parseBoolean(str);
                    }
                    break;
                case "Float":
                    dst = Float.parseFloat(str);
                    break;
                case "Integer":
                    dst = Integer.parseInt(str);
                    break;
                case "Long":
                    dst = Long.parseLong(str);
                    break;
                // Any non-null text, even an empty one, is valid for String.
                case "String":
                    dst = str;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(dst  == null){
            ToastUtil.refreshToast("限 " + value.clz + " 格式");
        }

        return dst != null;
    }
}
