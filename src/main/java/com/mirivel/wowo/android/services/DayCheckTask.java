/*
 * Runs a one-off maintenance job on a background thread. It clears outdated rows from the
 * submit-task store, waits ten seconds, and then uploads the collected log text. The task is its
 * own response handler for the upload, and it deletes the local log file when the upload succeeds
 * or fails with a code that does not start with "120".
 */
package com.mirivel.wowo.android.services;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.db.SubmitTaskDb;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;

public class DayCheckTask extends BaseTask implements IHttpResponse {

    /**
     * This static TAG hides the inherited instance field of the same name, so calls in this class
     * log under the literal "DayCheckTask".
     */
    public static final String TAG="DayCheckTask";
    public static final String LAST_DAY_CHECK="lastDayCheck";
    public DayCheckTask(Context context){
        super(context);
    }

    public static void startWork(Context context){
        LogUtils.v(TAG,"startWork");
        new DayCheckTask(context).run();
    }

    public void run(){
        ThreadManager.execute(() -> {
            SubmitTaskDb.clearOutData();
            // Blocks only the pooled worker thread, so the upload starts about ten seconds after
            // the clean-up.
            SystemClock.sleep(10*1000);
            uploadWowoLog();
        });
    }

    private void uploadWowoLog() {

      String log = LogsHelp.readLog(MeiApplication.getContext());
      // Without stored log text, no request is sent and the log file is left untouched.
      if (TextUtil.isEmpty( log)){
         return;
      }
      // Stored entries are comma-terminated, so the trailing comma is trimmed before wrapping. For
      // example, "{a},{b}," becomes "[{a},{b}]".
      if (log.endsWith(",")){
          StringBuilder builder = new StringBuilder(log);
          log = builder.deleteCharAt(builder.length()-1).toString();
      }
       HttpReq.doHttp(RequestManage.newWowoLogReq("["+log+"]"),this);
    }

    @Override
    public void onStart(int reqId) {

    }

    @Override
    public void onSuccess(int reqId, String content) {
        if (reqId == RequestAction.REQ_DO_UPLOAD_WOWO_LOGS) {

            LogsHelp.cleanLogFile(mContext);

        }
    }

    @Override
    public void onFailure(int reqId, String code, String content, String raw) {

        // An empty code, or one not starting with "120", discards the log. Codes starting with
        // "120" keep the file so that a later run can send it again.
        if (reqId==RequestAction.REQ_DO_UPLOAD_WOWO_LOGS&&(TextUtils.isEmpty(code) || !code.startsWith("120"))){
            LogsHelp.cleanLogFile(mContext);
        }
    }

    @Override
    public void onCompleted(int reqId) {

    }

    @Override
    public void onCache(int reqId, String content) {

    }
}
