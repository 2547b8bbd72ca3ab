/*
 * Shows a bottom-sheet list of sleep-timer choices for audio playback and ticks the choice that
 * matches the player's current timer. The constructor configures the sheet, fills the adapter from
 * genData and registers the dialog as its own item-click handler. A pick is handed straight to
 * BookAudioPlayer, followed by a toast describing the result, and then the sheet closes.
 */
package com.mirivel.wowo.android.ireader.audioplay;

import android.content.Context;

import android.support.design.widget.BottomSheetDialog;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.TimerShutdownBean;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TimerShutdownDialog extends BottomSelectDialogV3<TimerShutdownBean> implements BottomSelectDialogV3.OnItemClick<TimerShutdownBean> {
    private static final String TAG = "TimerShutdownDialog";

    public TimerShutdownDialog(Context context) {
        super(context, new TimerShutdownAdapter(context, null),
                BottomSelectDialogV3.Config.get()
                        .setTitle("定时关闭")
                        .setShowCancel(false)
                        .setShowDrag(true)
                        .setItemsTopBottom(1, 1)
                        .setTitleMargin(DisplayUtil.dip2px(context, 16), DisplayUtil.dip2px(context, 8)));

        mAdapter.reSetAndNotifyDatas(genData());
        setOnItemClick(this);
    }

    private List<TimerShutdownBean> genData() {
        List<TimerShutdownBean> datas = new ArrayList<>();
        // A zero duration with no when-completed flag is the "cancel timer" entry, handled by the
        // zero-duration branch of onItemClick.
        datas.add(new TimerShutdownBean(0));
        // Stops at the end of the current chapter rather than after a fixed time.
        datas.add(new TimerShutdownBean().setWhenCompleted(true));
        // Durations are in milliseconds: 60 * 15 * 1000 = 900000 ms, or 15 minutes.
        datas.add(new TimerShutdownBean(60 * 15 * 1000));
        datas.add(new TimerShutdownBean(60 * 30 * 1000));
        datas.add(new TimerShutdownBean(60 * 60 * 1000));
        datas.add(new TimerShutdownBean(60 * 90 * 1000));

        TimerShutdownBean info = BookAudioPlayer.get().getTimeShutdownInfo();
        if (info != null) {
            for (TimerShutdownBean data : datas) {
                // Matching relies on TimerShutdownBean.equals, so every entry equal to the active
                // timer gets ticked.
                if (data.equals(info)) {
                    data.setSelect(true);
                }
            }
        }
        return datas;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onItemClick(TimerShutdownBean data, BottomSheetDialog dialog) {
        BookAudioPlayer.get().setTimerShutdown(data);
        if (data.isWhenCompleted()) {
            ToastUtil.refreshToast("本章播完后停止播放");
        } else if ((int)data.getDuration()==0) {
            // Checked after setTimerShutdown has run, so it reads the player's timer state after
            // this choice was applied.
            if (BookAudioPlayer.get().getTimeShutdownInfo()!=null) {
                ToastUtil.refreshToast("取消定时停止播放");
            }
        } else {
            // Converts milliseconds back to whole minutes, e.g. 1800000 / 60000 = 30.
            ToastUtil.refreshToast((data.getDuration() / (1000*60)) + "分钟后停止播放");
        }
        dismiss();
    }
}
