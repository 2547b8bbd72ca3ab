/*
 * Shows stored API request logs in a paged RecyclerView list. It reads pages from ApiRqgLogDb on a
 * background AsyncTask and appends them through the load-more adapter. mLastId carries the paging
 * cursor between loads: it starts at -1, becomes the id of the last row received, and becomes -2
 * when a page comes back empty. Scrolling to the end triggers the next load. A toolbar menu
 * exports the loaded rows to a file or clears the table and restarts paging, while each row's
 * holder offers open, copy and share actions.
 */
package com.mirivel.wowo.view.debug;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.share.ShareActionBuild;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.bean.ApiReqLog;
import com.mirivel.wowo.db.ApiRqgLogDb;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.ListPopupWindow;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.system.OpenFileUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SpaceItemDecoration;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiReqLogActivity extends BaseDebugActivity {

    public static final String SP_KEY = "apiReqOff";
    public static final String SP_API_CONTROL = "apiControl";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayout;
    private Adapter mAdapter;
    /**
     * Created with the activity, so it posts to the UI thread; the export worker uses it to show
     * the Snackbar, and the adapter receives it for load-more updates.
     */
    private Handler mHandler = new Handler();
    private ApiRqgLogDb mApiRqgLogDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_api_reg_log);
        initView();
        mApiRqgLogDb = new ApiRqgLogDb(this);
        // loadData needs both mAdapter from initView and the database created just above, so it
        // must run after both.
        loadData();
    }

    /**
     * Paging cursor passed to the query: -1 before the first page or after clearing, then the id
     * of the last row received, and -2 once a page comes back empty.
     */
    long mLastId = -1;

    private void loadData(){
        mAdapter.setLoading();
        new AsyncTask<Void, Void, List<ApiReqLog>>() {
            @Override
            protected List<ApiReqLog> doInBackground(Void... voids) {
                // Runs off the UI thread with the current cursor and a page size of 15, the same
                // 15 that is handed to addDataLoadMore below.
                return mApiRqgLogDb.query(mLastId, 15);
            }

            @Override
            protected void onPostExecute(List<ApiReqLog> apiReqLogs) {
                if (!Utils.isEmpty(apiReqLogs)) {
                    // The next query continues from the last row of this page; for example, a page
                    // ending with id 120 makes the next call query(120, 15).
                    mLastId = apiReqLogs.get(apiReqLogs.size() - 1).id;
                    mAdapter.addDataLoadMore(mHandler, apiReqLogs, 15);
                } else {
                    // A null or empty result lets the adapter choose between its empty state and
                    // its no-more state.
                    mLastId = -2;
                    mAdapter.autoSetEmptyOrNotMore();
                }
            }
        }.execute();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayout);
        mAdapter = new Adapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked on every scroll state change; with an item count of 16, this fires once
                // position 15 is visible and canLoadMore allows it.
                if (mLayout.findLastVisibleItemPosition() + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
                    loadData();
                }
            }
        });

        WowoBar wowoBar = findViewById(R.id.wowobar);
        wowoBar.setUpRightTv("菜单", v -> {
            new ListPopupWindow(ApiReqLogActivity.this, null, "导出全部", "清除历史记录").setOnEvent((window, s) -> {
                window.dismiss();
                switch (s) {
                    case "导出全部":
                        // Exports only the rows already loaded into the adapter, written as the
                        // list's toString, and does nothing when none are loaded.
                        List<ApiReqLog> datas = mAdapter.getDatas();
                        if (Utils.isEmpty(datas)) return;
                        File apiReqLogFile = FileUtils.getApiReqLogFile();
                        if (apiReqLogFile == null) {
                            ToastUtil.refreshToast("保存文件创建失败,请确认SD卡有剩余空间且已授权相应权限");
                            return;
                        }
                        // The file is written on a ThreadManager worker, and the success Snackbar
                        // is posted back through mHandler; an IOException is only printed, so no
                        // Snackbar appears in that case.
                        ThreadManager.execute(() -> {
                            try {
                                IoUtils.writeContent(datas.toString(), apiReqLogFile, false);
                                mHandler.post(() -> importSuccess(apiReqLogFile));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                        break;
                    case "清除历史记录":
                        // Deletes through the application LiteDB, then resets the cursor to -1 and
                        // empties the adapter so loadData starts again from the first page.
                        MeiApplication.getLiteDB().deleteAll(ApiReqLog.class);
                        mLastId = -1;
                        mAdapter.reSetAndNotifyDatas(null);
                        loadData();
                        break;
                }
            }).show(v, -1);
        });
    }

    /**
     * Shows the saved file's absolute path, with an action that opens the file.
     */
    private void importSuccess(File file) {
        Snackbar.make(mRecyclerView, "导出成功 " + file.getAbsolutePath(), Snackbar.LENGTH_LONG)
                .setAction("打开", v -> OpenFileUtil.openFile(this, file.getAbsolutePath())).show();
    }

    class Adapter extends LoadMoreAdapter<ApiReqLog> {

        public Adapter(Context context, List<ApiReqLog> datas) {
            super(context, datas);
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int i) {
            return new Holder(parent);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BaseHolder holder = (BaseHolder) viewHolder;
            ApiReqLog apiBean = getItem(position);
            holder.bindView(apiBean);
        }
    }

    /**
     * Returns the first toCount characters, or the whole string when it is shorter, and null for
     * null input; for example, a 250-character response with 200 keeps characters 0 to 199.
     */
    public static String substring(String str, int toCount) {
        if (str != null) {
            if (str.length() < toCount) {
                toCount = str.length();
            }
            return str.substring(0, toCount);
        }
        return null;

    }

    /**
     * Binds one ApiReqLog to an http_req_log_item row; every listener is set again on each bind,
     * so a recycled row acts on the log it currently shows.
     */
    class Holder extends BaseHolder<ApiReqLog> {

        private TextView timeTv;
        private TextView methodTv;
        private TextView respTv;
        private TextView urlTv;
        private View copyTv;
        private View stateV;
        private TextView totalTimeTv;
        private TextView sizeTv;
        private View openTv;
        private View exportTv;
        private TextView tagTv;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(ApiReqLogActivity.this)
                    .inflate(R.layout.http_req_log_item, parent, false));
        }

        @Override
        public void initView(View itemView) {
            copyTv = itemView.findViewById(R.id.copy_tv);
            openTv = itemView.findViewById(R.id.open_tv);
            exportTv = itemView.findViewById(R.id.export_tv);
            stateV = itemView.findViewById(R.id.state_v);
            methodTv = itemView.findViewById(R.id.method_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            urlTv = itemView.findViewById(R.id.url_tv);
            respTv = itemView.findViewById(R.id.resp_tv);
            totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
            sizeTv = (TextView) findViewById(R.id.size_tv);
            tagTv = (TextView) findViewById(R.id.tag_tv);
        }

        @Override
        public void bindView(ApiReqLog reqLog) {
            ViewUtils.setText(timeTv, TimeUtil.formatTime("MM-dd HH:mm:ss.SSS", new Date(reqLog.getStartMills())));
            // Duration is the end time minus the start time; for example, a start of 1000 and an
            // end of 1350 shows "350 ms".
            long totalTime = reqLog.getMills() - reqLog.getStartMills();
            totalTimeTv.setText(totalTime + " ms");
            sizeTv.setText(Formatter.formatFileSize(ApiReqLogActivity.this.getContext(), reqLog.getBytes()));
            methodTv.setText(reqLog.getMethod());
            String resp = reqLog.getResp();
            // Successful responses are cut to 200 characters, while failures show the trimmed
            // response followed by the trimmed exception message.
            if (reqLog.isSuccess()) {
                resp = resp == null ? resp : substring(resp, 200);
                respTv.setText(resp);
            } else {
                respTv.setText(Utils.toTrim(resp) + Utils.toTrim(reqLog.getExceptionMsg()));
            }
            stateV.setBackgroundResource(reqLog.isSuccess() ? R.drawable.color_task_green_oval : R.drawable.color_task_red_oval);
            ViewUtils.setText(urlTv, substring(reqLog.getUrl(), 100));
            itemView.setOnClickListener(v -> ApiLogDetailActivity.toNative(ApiReqLogActivity.this, reqLog));

            openTv.setOnClickListener(v -> {
                String url = reqLog.getUrl();
                // Replaces an "&nonce_str=" followed by digits with the current milliseconds
                // before opening the URL in the browser; for example, &nonce_str=123 becomes
                // &nonce_str=<now>.
                String rnd = Utils.matcherStr(url, "&nonce_str=\\d++");
                if (rnd != null) {
                    url = url.replace(rnd, "&nonce_str=" + System.currentTimeMillis());
                }
                Utils.openBrowser(ApiReqLogActivity.this, url);
            });

            copyTv.setOnClickListener(v -> {
                ClipboardUtils.copyText(ApiReqLogActivity.this, reqLog.getUrl());
                ToastUtil.refreshToast("已复制");
            });

            exportTv.setOnClickListener(v -> export(reqLog));

            String tag = reqLog.getTag();
            // A log with no tag shows "UN_BIND".
            tagTv.setText(tag == null ? "UN_BIND" : tag);
        }

        /**
         * Offers two share targets; the chosen type builds a web share whose link is the full
         * request URL.
         */
        private void export(ApiReqLog reqLog) {
            List<ShareMenuBean> menus = new ArrayList<>();
            menus.add(new ShareMenuBean(R.drawable.ic_share_wx_friend, "微信", ShareMenuBean.PLATFORM_WX));
            menus.add(new ShareMenuBean(R.drawable.ic_share_qq, "QQ", ShareMenuBean.PLATFORM_QQ));

            ShareUtils.openSharePlat(ApiReqLogActivity.this, menus, null, type -> {
                String title;
                String subject;
                String hint;
                if (reqLog.isSuccess()) {
                    hint = Utils.toString(reqLog.getResp());
                } else {
                    hint = (Utils.toTrim(reqLog.getResp()) + Utils.toTrim(reqLog.getExceptionMsg()));
                }

                // The title drops both server base URLs; one longer than 100 characters becomes 98
                // characters plus "..", so it is 100 characters long.
                String url = reqLog.getUrl().replace(Common.SERVER_API_URL, "").replace(Common.NEW_SERVER_API_URL, "");
                if (url.length() > 100) {
                    title = url.substring(0, 98) + "..";
                } else {
                    title = url;
                }

                // The subject is limited the same way: a hint longer than 40 characters becomes 38
                // characters plus "..".
                if (hint.length() > 40) {
                    subject = hint.substring(0, 38) + "..";
                } else {
                    subject = hint;
                }

                ShareAction shareAction = ShareActionBuild.genWebShareAC(ApiReqLogActivity.this, ShareUtils.formatPlatform(type), reqLog.getUrl(), title, subject, null);
                ShareUtils.share(ApiReqLogActivity.this, type, shareAction, new ShareUtils.OnShareResponse() {
                    @Override
                    public void doOther(int type) {

                    }

                    @Override
                    public void onResponse(int type, SHARE_MEDIA platform) {

                    }
                });

            }).setTitle("导出");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results return through this callback and must be forwarded to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI when the screen goes away.
        UMShareAPI.get(this).release();
    }
}
