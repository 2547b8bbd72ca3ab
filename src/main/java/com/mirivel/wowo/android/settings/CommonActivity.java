/*
 * Shows the general settings screen, where the user picks the video auto-play mode, sees and
 * clears the cache, and switches the app language. Two static AsyncTask subclasses do the disk and
 * database work off the main thread. Each holds the activity only through a WeakReference and
 * writes its result into the cache row only if the activity still exists and is not finishing. A
 * clear runs only after the user confirms the dialog. When it ends, the row is set to zero and a
 * short tip dialog appears, which the shared Handler dismisses after two seconds.
 */
package com.mirivel.wowo.android.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.qcloud.timchat.ui.LineControllerView;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.db.TimeChineDB;
import com.mirivel.wowo.imlea.UserIconLoader;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.VideoAutoPlayMgr;
import com.mirivel.wowo.libaray.language.MultiLanguageUtil;
import com.mirivel.wowo.net.cache.HttpCacheManage;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.sharepreference.SettingUtils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.home.HomeActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class CommonActivity extends LifeActivity implements View.OnClickListener {
    /**
     * Tick marks for the three auto-play rows. setMediaPlayType keeps at most one of them visible.
     */
    private ImageView mAutoPlayAllSel, mAutoPlayJustWifiSel, mAutoPlayCloseSel;
    private LineControllerView mCleanCacheLc, mLanguageLlc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_set);
        initView();
        // The handler is created after initView. Nothing in initView uses it: only onCleanSuccess
        // does, after a clear the user started.
        mHandler = new Handler();
    }

    private void initView() {
        mLanguageLlc = findViewById(R.id.language_llc);
        findViewById(R.id.auto_play_all).setOnClickListener(this);
        mAutoPlayAllSel = findViewById(R.id.auto_play_all_sel);

        findViewById(R.id.auto_play_just_wifi).setOnClickListener(this);
        mAutoPlayJustWifiSel = findViewById(R.id.auto_play_just_wifi_sel);

        findViewById(R.id.auto_play_close).setOnClickListener(this);
        mAutoPlayCloseSel = findViewById(R.id.auto_play_close_sel);

        mCleanCacheLc = findViewById(R.id.clear_cache_llc);
        // Starts the background size count before the listeners are set. The row shows its initial
        // content until the task posts the formatted size.
        calculateCacheFolderSize();
        mCleanCacheLc.setOnClickListener(this);
        mLanguageLlc.setOnClickListener(this);
        mLanguageLlc.setContent(MultiLanguageUtil.getInstance().getLanguageName(getContext()));

        // Restores the stored play mode. This also writes it back to SettingUtils and pushes it to
        // VideoAutoPlayMgr, as every call to setMediaPlayType does.
        setMediaPlayType(SettingUtils.getMediaPlayType(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_play_all:
                setMediaPlayType(1);
                break;
            case R.id.auto_play_just_wifi:
                setMediaPlayType(0);
                break;
            case R.id.auto_play_close:
                setMediaPlayType(-1);
                break;
            case R.id.clear_cache_llc:
                // The clear runs only from the dialog's confirm callback. Cancel just closes the
                // dialog and leaves the cache as it is.
                DialogFactory.createConfirmDialog(CommonActivity.this, getString(R.string.setting_clear_cache), getString(R.string.tip_clear_cache_msg), new DialogFactory.OnConfirmEvent() {
                    @Override
                    public void confirm(BaseStyleDialog baseStyleDialog) {
                        baseStyleDialog.dismiss();
                        clearCache();
                    }

                    @Override
                    public void cancel(BaseStyleDialog baseStyleDialog) {
                        baseStyleDialog.dismiss();
                    }
                }).setConfirmBtnText(getString(R.string.word_clear)).show();
                break;
            case R.id.language_llc:
                BottomSelectDialog.newInstance(getContext(),getString(R.string.setting_language_auto),
                        getString(R.string.setting_simplified_chinese),
                        getString(R.string.setting_language_english),
                        getString(R.string.setting_simplified_japanese)).setOnDialogItemClick((dialog, position, text) -> {
                    dialog.dismiss();
                    int language;
                    // Maps the menu row to a language type that MultiLanguageUtil understands. The
                    // codes do not follow row order: row 1 gives 2, row 2 gives 1, row 3 gives 4,
                    // and row 0 or any unknown row gives 0.
                    switch (position) {
                        case 0:
                            language = 0;
                            break;
                        case 1:
                            language = 2;
                            break;
                        case 2:
                            language = 1;
                            break;
                        case 3:
                            language = 4;
                            break;
                        default:
                            language = 0;
                            break;
                    }
                    // Picking the language that is already active does nothing, so the app is not
                    // restarted for no change.
                    if (language == MultiLanguageUtil.getInstance().getLanguageType())
                        return;

                    MultiLanguageUtil.getInstance().updateLanguage(language);
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    // Clearing the task and restarting at HomeActivity rebuilds every open screen,
                    // so all of them pick up the new language.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }).show();
                break;
        }
    }

    /**
     * Saves the play type and updates the ticks. The values are 1 for the all row, 0 for the
     * Wi-Fi-only row and -1 for the close row. Any other value hides all three ticks but is still
     * saved and passed on.
     */
    private void setMediaPlayType(int type) {
        SettingUtils.setMediaPlayType(this, type);
        mAutoPlayAllSel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mAutoPlayJustWifiSel.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        mAutoPlayCloseSel.setVisibility(type == -1 ? View.VISIBLE : View.GONE);

        VideoAutoPlayMgr.get().updatePlayType(type);
    }

    public void calculateCacheFolderSize() {
        new calculateCacheFolderSizeTask(this).execute();
    }

    private void clearCache() {
        new clearCacheTask(this).execute();
    }

    private Dialog mCleanCacheDialog;
    private Handler mHandler;

    /**
     * Shows a transparent tip dialog after a clear and schedules it to close 2000 ms later through
     * mHandler.
     */
    private void onCleanSuccess() {
        mCleanCacheDialog = new Dialog(getContext(), R.style.transDialogStyle);
        mCleanCacheDialog.setContentView(R.layout.layout_clean_cache_success_tip);
        mCleanCacheDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = mCleanCacheDialog.getWindow().getAttributes();
        // A negative y offset moves the tip 20dp up from where the window would otherwise sit.
        attributes.y = -DisplayUtil.dip2px(getContext(), 20);
        mCleanCacheDialog.getWindow().setAttributes(attributes);
        mCleanCacheDialog.show();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyCleanCacheDialog();
            }
        }, 2000);
    }

    private void destroyCleanCacheDialog() {
        // Guards both a dialog that was never created and one already closed by a tap outside or
        // by the delayed close.
        if (mCleanCacheDialog != null && mCleanCacheDialog.isShowing()) {
            mCleanCacheDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a tip that is still showing when the screen is destroyed before the 2000 ms close
        // runs.
        destroyCleanCacheDialog();
    }

    /**
     * Clears the API request log table, TimeChineDB, every cache folder, user icon data and the
     * HTTP cache.
     */
    static class clearCacheTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CommonActivity> mActivityWeakReference;

        private clearCacheTask(CommonActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        public CommonActivity getActivity() {
            return mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        }

        @Override
        protected void onPreExecute() {
            // Shows an in-progress text in the cache row while the clear runs.
            if (getActivity() != null)
                getActivity().mCleanCacheLc.setContent(getActivity().getString(R.string.tip_clear_d_d_d));
        }

        @Override
        protected Void doInBackground(Void... unused) {
            //清除数据库
            MeiApplication.getLiteDB().deleteAll(ApiReqLog.class);
            TimeChineDB.clear();

            //删除目录
            String[] fildArray = FileUtils.getCatheFolderArray();
            // Each path from FileUtils.getCatheFolderArray is handed to deleteFolderFile with
            // false as its second argument.
            for (String folder : fildArray) {
                FileUtils.deleteFolderFile(folder, false);
            }

            //清除用户头像缓存
            UserIconLoader.clearUserIconRandom(getActivity());
            //清除接口请求缓存
            HttpCacheManage.clear();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Writes a fixed zero size instead of recounting the folders after the clear.
                getActivity().mCleanCacheLc.setContent("0.00B");
                getActivity().onCleanSuccess();
            }
        }
    }

    /**
     * Adds the HTTP cache size to the size of every cache folder and returns the total as a
     * readable string.
     */
    static class calculateCacheFolderSizeTask extends AsyncTask<Void, Void, String> {
        private WeakReference<CommonActivity> mActivityWeakReference;

        private calculateCacheFolderSizeTask(CommonActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        public CommonActivity getActivity() {
            return mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        }

        @Override
        protected String doInBackground(Void... unused) {
            //计算缓存目录大小
            String[] fildArray = FileUtils.getCatheFolderArray();
            long size = 0;
            // HttpCacheManage.size() is called outside the try block, so an exception from it is
            // not caught by the handler below.
            size+=HttpCacheManage.size();
            try {
                for (String folder : fildArray) {
                    size += FileUtils.getFolderSize(new File(folder));
                }
                // Formatter.formatFileSize turns the byte total into a short localized text with a
                // unit such as kB or MB.
                return Formatter.formatFileSize(MeiApplication.getContext(), size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when sizing a folder or formatting throws. The row then shows this
            // fixed text instead of a size.
            return "计算失败";
        }

        @Override
        protected void onPostExecute(String size) {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().mCleanCacheLc.setContent(size);
        }
    }
}
