/*
 * Submits one task's content to the task endpoint on a background thread and reports the result to
 * a Handler. submitTask starts a LoaderSubmitTaskThread. That thread adds the stored access token
 * and user id, posts the form, and maps the reply's code to a message what value, with the
 * server's msg as obj.
 */
package com.mirivel.wowo.asyn;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.SubmitTaskBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.StringUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务接口加载类
 */
public class AsynTaskDataLoader {
    private Handler handler = null;

    public AsynTaskDataLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * 提交规则
     * @param taskid			用户操作的是哪条任务记录
     * @param sbmitNum			当前规则中的第几次提交
     * @param submitContent		提交内容
     * @param md5s				已经提交过的md5组成的字符串
     */
    public void submitTask(String taskid, String sbmitNum, final ArrayList<SubmitTaskBean> submitContent, String md5s, final String devicesImei) {
        // Each call starts its own thread and keeps no reference, so separate submissions run
        // independently.
        new LoaderSubmitTaskThread(taskid, sbmitNum, submitContent, md5s,
                devicesImei).start();
    }


    private class LoaderSubmitTaskThread extends Thread {
        private ArrayList<SubmitTaskBean> submitContent;
        private String taskid;//任务标识
        private String sbmitNum;
        private String md5s;
        private String devicesImei;

        public LoaderSubmitTaskThread(String taskid, String sbmitNum,
                                      final ArrayList<SubmitTaskBean> submitContent, String md5s, String devicesImei) {
            this.taskid = taskid;
            this.submitContent = submitContent;
            this.sbmitNum = sbmitNum;
            this.md5s  = md5s;
            this.devicesImei = devicesImei;

        }

        @Override
        public void run() {

            String result = null;
            JSONObject json = null;
            Message message = new Message();

            String url = Common.getsubmitTaskV2;
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("accesstoken", UserUtils.getUserAccessToKen(MeiApplication.getContext()));
            map.put("uid", UserUtils.getUserId(MeiApplication.getContext()));
            map.put("taskinId", taskid);
            // ArrayList.toString joins each bean's toString inside brackets, so two beans a and b
            // give "[a, b]"; that text is what the server receives.
            map.put("submitContent", submitContent.toString());
            map.put("deviceId", devicesImei);
            map.put("md5", md5s);
            // submitNum is left out of the form entirely when it is null or empty.
            if(!TextUtils.isEmpty(sbmitNum)){
                map.put("submitNum", sbmitNum);
            }
            Common.debugE("submitContent : " + submitContent.toString());
            result = Common.httpRequsetForServerByPost(url, map);


            if (StringUtils.isNotEmpty(result)) {
                try {
                    json = new JSONObject(result);
                    String code = json.getString("code");
                    // msg is read before the code is checked, so a reply missing msg is reported
                    // as request failure even when its code is 0.
                    message.obj = json.getString("msg");
                    // 0 and 200 mean the task was submitted, 1037 to 1039 share what 2102, and any
                    // other code is an error.
                    switch (code){
                        case "0":
                        case "200":
                            message.what = Common.meiHttpRequestSubmitTask;
                            break;
                        case "1037":
                        case "1038":
                        case "1039":
                            message.what = 2102;
                            break;
                        default:
                            message.what = Common.meiHttpRequestError;
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = Common.meiHttpRequestError;
                    message.obj = MeiApplication.getContext().getString(R.string.request_failure);
                } finally {
                    // With no handler, the outcome is dropped.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            } else if (handler != null) {
                // An empty reply sends an error whose obj is the text "1200" instead of a server
                // message.
                Message.obtain(handler, Common.meiHttpRequestError, "1200").sendToTarget();
            }

        }

    }

}
