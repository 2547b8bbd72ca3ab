/*
 * Lets the user narrow a city list loaded from the bundled "citis.json" asset by typing, and
 * returns the tapped city name to the caller as a "city" extra. initView wires the views and the
 * adapter, then starts initDatas, which parses the asset on a worker thread and stores the list in
 * mDatas once it is done. Each text change runs matchData over mDatas and hands the matches to the
 * adapter. A tap on a result comes back through onSelect, which sets RESULT_OK and closes the
 * screen.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.SelectCity4ResultAdapter;
import com.mirivel.wowo.android.poster.bean.CitySortBean;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchCityActivity extends BaseNetActivity implements SelectCity4ResultAdapter.OnEvent, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private EditText mSearchEd;
    private TextView mCancelTv;
    private SelectCity4ResultAdapter mAdapter;
    /**
     * The full parsed city list. It stays unset until initDatas' onPostExecute assigns it on the
     * main thread, and the text watcher checks it before filtering.
     */
    private List<CitySortBean> mDatas;
    /**
     * This view is shown only while the trimmed query is empty and hidden while one is typed. The
     * clear button follows the opposite rule.
     */
    private View mOccView;
    private View mCleanIv;

    /**
     * Callers pass their own requestCode and read the chosen name in onActivityResult with
     * getResult.
     */
    public static void toNative4Result(Activity activity,int requestCode){
        Intent intent = new Intent(activity,SearchCityActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Reads the "city" extra that onSelect puts into the result Intent, so data must be non-null.
     */
    public static String getResult(Intent data){
        return data.getStringExtra("city");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        initView();
    }

    private void initView() {
        mSearchEd = findViewById(R.id.input_ed);
        mCancelTv = findViewById(R.id.cancel_tv);
        mRecyclerView = findViewById(R.id.recycler_view);
        mOccView = findViewById(R.id.occ_view);
        mCleanIv = findViewById(R.id.clear_iv);

        mCleanIv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows. Matches reach it later through addDataRefresh from the
        // text watcher.
        mAdapter = new SelectCity4ResultAdapter(this,null);
        mAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mAdapter);
        initDatas();

        mSearchEd.addTextChangedListener(new TextWatcherAdapter(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mAdapter == null || Utils.isEmpty(mDatas)){
                    return;
                }
                String input = ViewUtils.getTrimText4TextView(mSearchEd);
                boolean isEmpty = TextUtils.isEmpty(input);
                // An empty query returns the whole of mDatas, so clearing the box shows every city
                // again.
                List<CitySortBean> datas = matchData(input);
                mAdapter.addDataRefresh(mHandler,datas,1000);

                mCleanIv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                mOccView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Keeps each entry with a non-null name whose matchInput accepts the query. The LinkedHashSet
     * keeps mDatas order while dropping entries that are equal under CitySortBean's
     * equals/hashCode: [A, B, A'] with A' equal to A gives [A, B]. Empty input returns mDatas
     * itself rather than a copy.
     */
    private List<CitySortBean> matchData(String inputStr){
        if(TextUtils.isEmpty(inputStr)){
            return mDatas;
        }
        Set<CitySortBean> set = new LinkedHashSet<>();
        for(CitySortBean citySortBean : mDatas){
            if(citySortBean.getName() != null && citySortBean.matchInput(inputStr)){
                set.add(citySortBean);
            }
        }
        return new ArrayList(set);
    }

    /**
     * The asset is read and parsed in doInBackground. showDialog and dismissDialog bracket the
     * work on the main thread, and mDatas is assigned only in onPostExecute.
     */
    private void initDatas() {
        new AsyncTask<Void,Void,List<CitySortBean>>(){
            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(List<CitySortBean> citySortBeans) {
                dismissDialog();
                mDatas = citySortBeans;
            }

            @Override
            protected List<CitySortBean> doInBackground(Void... voids) {
                String text = IoUtils.readAssetsFileContent(getContext(),"citis.json");
                List<CitySortBean> datas = JSON.parseArray(text,CitySortBean.class);
               return datas;
            }
        }.execute();
    }

    @Override
    public void onSelect(String item) {
        // The name goes back under the same "city" key that getResult reads.
        setResult(RESULT_OK,new Intent().putExtra("city",item));
        finish();
    }

    /**
     * This screen has no location row action, so this callback is a no-op.
     */
    @Override
    public void reLoc() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.clear_iv:
                // Setting empty text fires onTextChanged, which restores the full list, hides the
                // clear button and shows the overlay view again.
                mSearchEd.setText("");
                break;
        }
    }

    /**
     * No-op: nothing in this activity posts messages or parses responses.
     */
    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int action, String obj) {
        return null;
    }
}
