/*
 * Chooses whether a popup opens above or below its anchor view, and computes its screen position
 * right-aligned to the screen edge.
 */
package com.mirivel.wowo.util;

import android.view.View;

public class PopupUtils {


    /**
     * 计算PopWinow显示的位置
     * @param anchorView
     * @param contentView
     * @return
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {

        // Result layout: [0] is 0 to show above or 1 to show below, [1] is the x and [2] is the y,
        // in screen coordinates.
        final int[] windowPos = new int[3];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = DisplayUtil.getScreenHeight(anchorView.getContext());
        final int screenWidth = DisplayUtil.getScreenWidth(anchorView.getContext());
        // Passing 0 for both specs measures in UNSPECIFIED mode, which gives the content's natural
        // size.
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        windowPos[0] = isNeedShowUp ? 0 : 1;

        windowPos[1] = screenWidth - windowWidth;
        if (isNeedShowUp) {
            windowPos[2] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[2]=anchorLoc[1]+anchorHeight;
        }
        return windowPos;
    }
}
