/*
 * Lets the user pick a report reason and submit a report described by a ReportReq passed in the
 * intent. On create it fetches a menu of reason strings for the request's scene, wraps each in a
 * ReportBean and shows them in a ReportAdapter, whose submit event calls subEvent. subEvent copies
 * the chosen label and content into the ReportReq. When the screen was opened with hasAddBlack, it
 * first attaches up to 20 recent local chat messages with the target as JSON before sending. Any
 * reply other than the menu is treated as the report result.
 */
package com.mirivel.wowo.view.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.ReportChatInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.bean.ReportBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.ReportAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseNetActivity {

    private ReportReq mReportReq;

    private ReportAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private boolean mHasAddBlack = false;

    /**
     * When the caller is an Activity, a login is required, and needLoginAlter stops the launch
     * otherwise. Non-Activity contexts skip this check. The identify extra is put only when it is
     * non-null.
     */
    public static void toNative(Context context, String title, ReportReq reportReq, boolean hasAddBlack, String targetIdentify) {
        if (context instanceof Activity && Utils.needLoginAlter((Activity) context))
            return;
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("ReportReq", reportReq);
        intent.putExtra("title", title);
        intent.putExtra("hasAddBlack", hasAddBlack);
        if (targetIdentify != null) {
            intent.putExtra("identify", targetIdentify);
        }

        ActivityUtils.startActivity(context, intent);
    }

    public static void toNative(Context context, String title, ReportReq reportReq) {
        toNative(context, title, reportReq, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Callers must pass ReportReq, because loadReportMenu reads mReportReq.scene immediately
        // afterwards.
        mReportReq = getIntent().getParcelableExtra("ReportReq");
        String title = getIntent().getStringExtra("title");
        mHasAddBlack = getIntent().getBooleanExtra("hasAddBlack", false);
        // The target id is read only when hasAddBlack is true, so subEvent uses it only on that
        // path.
        if (mHasAddBlack) {
            mAddBlackTargetIdentify = getIntent().getStringExtra("identify");
        }

        initView(title);
        loadReportMenu();
    }

    private void loadReportMenu() {
        doHttpRequest(RequestManage.newGetReportMenuReq(this, mReportReq.scene));
    }

    private void initView(String title) {
        TextView titleTv = findViewById(R.id.title_tv);
        mRecyclerView = findViewById(R.id.recycler_view);

        ViewUtils.setText(titleTv, title);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The adapter is created only after the menu arrives. Until then the list has no adapter, and
     * no submit event can fire.
     */
    private void initAdapter(List<ReportBean> data, boolean hasAddBlack) {
        mAdapter = new ReportAdapter(this, data, hasAddBlack);
        mAdapter.setOnSubEvent(new ReportAdapter.OnSubEvent() {
            @Override
            public void sub() {
                subEvent();
            }

            @Override
            public void onAddBlackCheckedChanged(SwitchButton switchButton, boolean checked) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected Object parseJson(int what, String json) {
        // The menu reply is a JSON array of strings. Every other reply is returned raw.
        if (what == RequestAction.REQ_GET_REPORT_MENU) {
            return  JSON.parseArray(json, String.class);
        }
        return json;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_REPORT_MENU:
                // Each menu string becomes one ReportBean in the same order, so ["a","b"] gives
                // two rows. An empty or missing menu leaves the list without an adapter.
                ArrayList<String> menus = (ArrayList<String>) msg.obj;
                if (!Utils.isEmpty(menus)) {
                    ArrayList<ReportBean> reportBeans = new ArrayList<>(menus.size());
                    for (String item : menus) {
                        reportBeans.add(new ReportBean(item));
                    }
                    initAdapter(reportBeans, mHasAddBlack);
                }
                break;
            // Any other code is taken as the submit reply: the request is completed, a success
            // toast is shown and the screen closes.
            default:
                onCompleted(msg.what);
                ToastUtil.refreshToast("举报成功");
                finish();
                break;
        }
    }

    /**
     * The chat peer whose local messages are attached. It is set only when hasAddBlack is true.
     */
    private String mAddBlackTargetIdentify;
    private void subEvent() {
        if (Utils.needLoginAlter(this))
            return;
        hideSoftInput(mRecyclerView);
        ReportBean reportBean = mAdapter.getReportInfo();
        // If no reason is selected, a toast is shown and nothing is sent.
        if (reportBean == null) {
            ToastUtil.refreshToast("请选择举报原因");
            return;
        }

        mReportReq.label = reportBean.getName();
        // Empty content is sent as null rather than as an empty string.
        mReportReq.content = TextUtil.isEmpty(reportBean.getContent()) ? null : reportBean.getContent();

        if (mHasAddBlack) {
            // Reads up to 20 local messages with the target. Both the error and the success paths
            // end in doReport, so a failed read still submits the report, only without chat
            // context.
            ChatUtils.getLocalMessage(this, mAddBlackTargetIdentify, 20, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    doReport();
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    List<ReportChatInfo> infoList = new ArrayList<>();
                    if (!Utils.isEmpty(timMessages)) {
                        for (TIMMessage item : timMessages) {
                            // Messages the factory cannot convert, or that carry no report info,
                            // are skipped.
                            com.tencent.qcloud.timchat.model.Message message = MessageFactory.getMessage(item);
                            ReportChatInfo info = message != null ? message.getReportChatInfo() : null;
                            if (info != null) {
                                infoList.add(info);
                            }
                        }
                    }
                    // extMsg is set only when something was collected. For example, 20 messages of
                    // which 3 convert give a 3-element JSON array.
                    if (infoList.size() != 0) {
                        mReportReq.extMsg = JSON.toJSON(infoList).toString();
                    }
                    doReport();
                }
            });
        } else {
            doReport();
        }
    }

    private void doReport() {
        // Sends the filled mReportReq. Its reply reaches the default branch of handleMessage.
        doHttpRequest(RequestManage.newReportReq(this, mReportReq, null));
    }
}
