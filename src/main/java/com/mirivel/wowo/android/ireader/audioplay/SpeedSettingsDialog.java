/*
 * A bottom sheet with a speed slider. It reads the shared player's speed when it opens and writes
 * each seek value straight back to BookAudioPlayer, with a short vibration for each change on
 * Android M and above.
 */
package com.mirivel.wowo.android.ireader.audioplay;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import android.support.design.widget.BottomSheetDialog;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.audioplay.widget.VoiceSpeedSeekBar;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.util.LogUtils;

public class SpeedSettingsDialog extends BottomSheetDialog implements VoiceSpeedSeekBar.OnSeekEvent{
    private final static String TAG = "SpeedSettingsDialog";

    private VoiceSpeedSeekBar mVoiceSpeedSeekBar;
    private Vibrator mVibrator;
    public SpeedSettingsDialog(Context context) {
        super(context);
        setUpDialog(LayoutInflater.from(context).inflate(R.layout.dialog_book_player_settings_speed, null, false));
        mVoiceSpeedSeekBar = findViewById(R.id.speed_seekbar);
        mVoiceSpeedSeekBar.setSpeed(BookAudioPlayer.get().getPlayerSpeed());
        mVoiceSpeedSeekBar.setOnSeekEvent(this);

        // The vibrator is only fetched on Android M and above. On older versions mVibrator stays
        // null and seeking gives no vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    private void setUpDialog(View view) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(view);
        try {
            // The parent of the inflated view gets a translucent background. If this throws, the
            // error is ignored and the default look stays.
            ViewGroup root = (ViewGroup) view.getParent();
            if (root != null) {
                root.setBackgroundResource(R.color.translucent_allColor);
            }
        } catch (Exception e) {
        }

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onProgressSeek(float progress) {
        LogUtils.v(TAG, "onProgressSeek:"+progress);
        BookAudioPlayer.get().setPlayerSpeed(progress);
        // 开启振动
        if(mVibrator != null){
            // A 2 ms pulse, just a tick; vibrating needs the VIBRATE permission.
            mVibrator.vibrate(2L);
        }
    }
}
