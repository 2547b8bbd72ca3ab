/*
 * Maps task status codes, passed as strings, to display text and drawable resources, and looks up
 * VIP level icons by resource name. A null or unknown status gives "" for text and -1 for a
 * resource, so callers check for -1 before using an id.
 */
package com.mirivel.wowo.util;

import android.content.Context;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;

/**
 * 任务状态、会员等级的显示
 * <p>
 * 任务记录的状态码：1 进行中，2 审核中，3 审核未通过，4 已完成，5 已超时，6 已结束，7 已结算。
 */
public class TaskUtils {

    /** 我的任务列表中记录的状态文字 */
    public static String formatNotFinishTaskState(String status) {
        if (status == null) return "";
        switch (status) {
            case "1":
                return "进行中";
            case "2":
                return "审核中";
            case "3":
                return "审核未通过";
            case "4":
                return "已完成";
            case "5":
                return "已超时";
            case "6":
                return "已结束";
            case "7":
                return "已结算";
            default:
                return "";
        }
    }

    /** 状态标记的背景，没有标记时返回 -1 */
    public static int formatNotFinishTaskStateRes(String status) {
        if (status == null) return -1;
        switch (status) {
            // Green for in progress, completed, ended and settled; color_task_top_color_oval for
            // under review; red for rejected and timed out.
            case "1":
            case "4":
            case "6":
            case "7":
                return R.drawable.color_task_green_oval;
            case "2":
                return R.drawable.color_task_top_color_oval;
            case "3":
            case "5":
                return R.drawable.color_task_red_oval;
            default:
                return -1;
        }
    }

    /** 单个任务的提交记录（发布者查看）的状态文字 */
    public static String formatTaskInfoState(String status) {
        if (status == null) return "";
        switch (status) {
            case "1":
                return "进行中";
            case "2":
                return "待审核";
            case "3":
                return "未通过";
            case "4":
            // In the publisher's view, completed (4) and settled (7) both read as passed, whereas
            // the worker's list shows them differently.
            case "7":
                return "已通过";
            case "5":
                return "已超时";
            case "6":
                return "已结束";
            default:
                return "";
        }
    }

    public static int formatTaskInfoStateRes(String status) {
        return formatNotFinishTaskStateRes(status);
    }

    /**
     * 会员等级图标（drawable ic_n_vip + 等级），没有该等级的图标时返回 -1
     */
    public static int formatVipLevelIconN(int level) {
        if (level < 0) return -1;
        Context context = MeiApplication.getContext();
        // The name is built at run time, so level 3 looks up drawable ic_n_vip3; getIdentifier
        // returns 0 when no such drawable exists, and that is mapped to -1.
        int id = context.getResources().getIdentifier("ic_n_vip" + level, "drawable", context.getPackageName());
        return id == 0 ? -1 : id;
    }

    /** 会员价格列表中的等级图标，没有时返回 -1 */
    public static int formatVipLevelIcon4VipPriceList(int level) {
        return formatVipLevelIconN(level);
    }
}
