/*
 * Maps reminder data to resources. A type keyword maps to the activity class it opens, and a level
 * number maps to its icon drawable.
 */
package com.mirivel.wowo.ui.dialog;

import android.text.TextUtils;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.view.RichTabActivity;
import com.mirivel.wowo.view.task.InviteGoodFriendsActivity;
import com.mirivel.wowo.view.task.MoneyRecordActivity;
import com.mirivel.wowo.view.task.MyTaskTabActivity;
import com.mirivel.wowo.view.task.TaskListActivity;
import com.mirivel.wowo.view.task.vip.MyVipActivity;

class RemindDialogUtils {

    /**
     * Null or empty types, and any keyword other than the six listed, return null, so callers must
     * handle a null class. For example, "vip" gives MyVipActivity, while "VIP" gives null because
     * the switch compares strings case-sensitively.
     */
    static Class formatType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case "vip":
                return MyVipActivity.class;
            case "taskList":
                return TaskListActivity.class;
            case "noBalance":
                return MyTaskTabActivity.class;
            case "changeRecord":
                return MoneyRecordActivity.class;
            case "richList":
                return RichTabActivity.class;
            case "inviteFriend":
                return InviteGoodFriendsActivity.class;
        }
        return null;
    }

    /**
     * Levels 1 through 9 map one-to-one. Every other value, including 0, negatives and 10 or more,
     * returns the level-10 icon, so a drawable id is always returned.
     */
    static int formatDrawableResId(int level) {
        switch (level) {
            case 1:
                return R.drawable.ic_remind_l1;
            case 2:
                return R.drawable.ic_remind_l2;
            case 3:
                return R.drawable.ic_remind_l3;
            case 4:
                return R.drawable.ic_remind_l4;
            case 5:
                return R.drawable.ic_remind_l5;
            case 6:
                return R.drawable.ic_remind_l6;
            case 7:
                return R.drawable.ic_remind_l7;
            case 8:
                return R.drawable.ic_remind_l8;
            case 9:
                return R.drawable.ic_remind_l9;
        }
        return R.drawable.ic_remind_l10;
    }

}
