/*
 * Debug screen that lists, one row at a time, what each app store reports for the app's published
 * version. onCreate sets up a RecyclerView with an empty CheckUpdateStateAdapter and starts
 * CheckUpdateStateTask. The task shows the loading footer, runs each ICheck in turn off the main
 * thread, hands every UpdateState to the adapter through publishProgress, and removes the footer
 * when done. It holds the activity only weakly and stops touching it once the activity is gone or
 * finishing.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.base.LifeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询发布状态
 */

public class CheckUpdateStateActivity extends LifeActivity {

    private RecyclerView mRecyclerView;
    private CheckUpdateStateAdapter mAdapter;

    public static void toNative(Context context) {
        ActivityUtils.startActivity(context, CheckUpdateStateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_publish_state);
        initView();

        new CheckUpdateStateTask(this).execute();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new CheckUpdateStateAdapter(getContext(), null);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * The progress type is UpdateState, so each finished check is published as one row. The class
     * is static and holds a weak reference, so a running task does not keep a closed activity
     * alive.
     */
    static class CheckUpdateStateTask extends AsyncTask<Void, UpdateState, Void> {
        public WeakReference<CheckUpdateStateActivity> host;

        public CheckUpdateStateTask(CheckUpdateStateActivity host) {
            this.host = new WeakReference<>(host);
        }

        /**
         * Returns null when the reference was cleared or the activity is finishing. Every callback
         * checks this before it touches the adapter.
         */
        public CheckUpdateStateActivity getHost() {
            return host != null && host.get() != null && !host.get().isFinishing() ? host.get() : null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<ICheck> publishStateCheckList = new ArrayList<>();
            publishStateCheckList.add(new XiaoMiUpdateStateCheckImpl());
            publishStateCheckList.add(new _360UpdateStateCheckImpl());
            publishStateCheckList.add(new AppChinaUpdateStateCheckImpl());
            publishStateCheckList.add(new BaiduUpdateStateCheckImpl());
            publishStateCheckList.add(new HuaweiUpdateStateCheckImpl());
            publishStateCheckList.add(new LenovoUpdateStateCheckImpl());
            publishStateCheckList.add(new MeizuUpdateStateCheckImpl());
            publishStateCheckList.add(new QQUpdateStateCheckImpl());
            publishStateCheckList.add(new UcUpdateStateCHeckImpl());
            publishStateCheckList.add(new MirivelUpdateStateCheckImpl());

            // Checks run one after another, and each makes a blocking network request. The host is
            // rechecked before each check, so leaving the screen skips the remaining ones, though
            // a check already under way still finishes.
            for (ICheck check : publishStateCheckList) {
                if (getHost() == null) {
                    return null;
                }
                UpdateState publishState = check.getUpdateState();
                this.publishProgress(publishState);
                SystemClock.sleep(500);

                // OPPO 和 VIVO 只能跳转到应用商店查看
                if (check instanceof MirivelUpdateStateCheckImpl){
                    // The OPPO and VIVO rows are added right after the MirivelUpdateStateCheckImpl
                    // result, each after a two-second pause. They have a pkg but no siteUrl, so
                    // tapping them opens a store app rather than a web page.
                    UpdateState oppo_state = new UpdateState("oppo");
                    oppo_state.pkg = "com.oppo.market";
                    oppo_state.mark = "前往OPPO应用商店";
                    SystemClock.sleep(2000);
                    publishProgress(oppo_state);

                    UpdateState vivo_state = new UpdateState("vivo");
                    vivo_state.pkg = "com.bbk.appstore";
                    vivo_state.mark = "前往VIVO应用商店";
                    SystemClock.sleep(2000);
                    publishProgress(vivo_state);
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(UpdateState... values) {
            if (getHost() == null) {
                return;
            }
            if (values == null || values.length == 0) {
                return;
            }
            // Only the first value is read, since every publishProgress call here passes a single
            // state.
            getHost().mAdapter.addData(values[0]);
            getHost().mAdapter.notifyItemInserted(getHost().mAdapter.getLoadMoreStateInsert() - 1);
        }

        @Override
        protected void onPreExecute() {
            if (getHost() == null) {
                return;
            }
            getHost().mAdapter.setLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getHost() == null) {
                return;
            }
            getHost().mAdapter.removeLoadMoreHolder();
        }
    }
}
