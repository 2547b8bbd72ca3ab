/*
 * Shows an alphabetical city list with sticky letter headers, a hot-city block and a
 * current-location row, and returns the chosen city as a "city" extra. Location starts through
 * doLoc(LOC_INIT), either from initPermissionOperation or when request 216 is denied. Its
 * completion then loads the list, so the cities appear only after the first location attempt has
 * ended, whether it succeeded or failed. reLoc locates again with LOC_RELOAD, which only refreshes
 * the location row. The search row opens SearchCityActivity, and an OK result from it is passed on
 * unchanged as this screen's result.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.SelectCity4ResultAdapter;
import com.mirivel.wowo.android.poster.bean.CitySortBean;
import com.mirivel.wowo.broadcast.SimpleLocServer;
import com.mirivel.wowo.chat.BaseLocActivity;
import com.mirivel.wowo.imlea.CharacterParser;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.mirivel.wowo.libaray.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.sortlistview.SideBar;
import com.mirivel.wowo.util.IoUtils;

import java.util.List;

public class SelectCityActivity extends BaseLocActivity implements View.OnClickListener,SelectCity4ResultAdapter.OnEvent, SideBar.OnTouchingLetterChangedListener {

    /**
     * Action codes handed to SimpleLocServer and echoed back to its callbacks. LOC_INIT makes
     * completion load the list, and any other value only closes the dialog.
     */
    public static final int LOC_INIT = 100;
    public static final int LOC_RELOAD = 200;
    private SelectCity4ResultAdapter mAdapter;
    /**
     * Created with the activity, so it posts to the main thread. It is handed to the adapter
     * together with the loaded list.
     */
    private Handler mHandler = new Handler();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayout;
    /**
     * This shares the value 100 with LOC_INIT, but one is an activity request code and the other a
     * location action, so they are never compared with each other.
     */
    public static final int SEARCH_CITY_CODE = 100;

    public static void toNative4Result(Activity activity,int requestCode){
        Intent intent = new Intent(activity,SelectCityActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    public static String getResult(Intent data){
        return data.getStringExtra("city");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        autoReqPermissions();
        initView();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        TextView tagTv = findViewById(R.id.side_tv);
        SideBar sideBar = findViewById(R.id.side_bar);

        findViewById(R.id.search_ll).setOnClickListener(this);

        mLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayout);
        mAdapter = new SelectCity4ResultAdapter(this,null);
        // The whole list is added at once, so the load-more footer is turned off.
        mAdapter.setShowLoadMore(false);
        mAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mAdapter);
        // The same decoration instance draws the sticky headers from the adapter and backs the
        // header touch listener.
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(stickyRecyclerHeadersDecoration);
        StickyRecyclerHeadersTouchListener touchListener =new StickyRecyclerHeadersTouchListener(mRecyclerView,stickyRecyclerHeadersDecoration);
        mRecyclerView.addOnItemTouchListener(touchListener);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setTextView(tagTv);
    }

    /**
     * Builds a SimpleLocServer tagged "selectCity", with saving on and the given action, then
     * starts it and shows the progress dialog. Both callbacks stop the server through
     * onLocComplete before updating the adapter's location row.
     */
    private void doLoc(int action){
        SimpleLocServer.Builder builder = new SimpleLocServer.Builder(this).setSave(true).setAction(action);
        SimpleLocServer locServer = builder.setTAG("selectCity").setDBLbsEvent(new SimpleLocServer.DBLbsEvent() {
            @Override
            public void onLocReceiveSuccess(SimpleLocServer server, int action, BDLocation bdLocation) {
                onLocComplete(server,action);
                // The located city name fills the location row. On failure null is passed instead.
                mAdapter.notifyLocStatus(bdLocation.getCity());
            }

            @Override
            public void onLocReceiveFailed(SimpleLocServer server, int action, String err) {
                onLocComplete(server,action);
                mAdapter.notifyLocStatus(null);
            }

            // For LOC_INIT the dialog shown by doLoc is not dismissed here; it stays up until the
            // list load's onPostExecute dismisses it. For any other action it is dismissed at
            // once.
            void onLocComplete(SimpleLocServer server, int action){
                server.stop();
                if(action == LOC_INIT){
                    initSelectCityMode();
                }else{
                    dismissDialog();
                }
            }

        }).build();
        locServer.start();
        showDialog();
    }

    /**
     * On a worker thread this reads "citis.json", runs it through CharacterParser.syncData1 and
     * then syncData3, loads "hot_citys.json" into the adapter's hot list and prepends one extra
     * row. The result reaches the adapter in onPostExecute on the main thread.
     */
    private void initSelectCityMode() {
        new AsyncTask<Void,Void,List<CitySortBean>>(){
            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(List<CitySortBean> citySortBeans) {
                dismissDialog();
                mAdapter.addDataLoadMore(mHandler,citySortBeans,1000);
            }

            @Override
            protected List<CitySortBean> doInBackground(Void... voids) {
                String text = IoUtils.readAssetsFileContent(getContext(),"citis.json");
                List<CitySortBean> citySortBeans = CharacterParser.syncData1(JSON.parseArray(text,CitySortBean.class));
                List<CitySortBean> result = CharacterParser.syncData3(citySortBeans);
                String hots = IoUtils.readAssetsFileContent(getContext(),"hot_citys.json");
                List<String> hotItems = JSON.parseArray(hots,String.class);
                mAdapter.setHotsCity(hotItems);
                // An entry built with 3 is placed at index 0, ahead of every parsed city.
                result.add(0,new CitySortBean(3));
                return result;
            }
        }.execute();
    }

    @Override
    protected void initPermissionOperation() {
        doLoc(LOC_INIT);
    }

    @Override
    public void onPermissionDenied(int reqCode, List<String> ps) {
        // Only a denial of request 216 still starts locating, so the list also loads when that
        // permission is refused. Denials for other codes do nothing here.
        if(reqCode == 216){
            doLoc(LOC_INIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_ll:
                SearchCityActivity.toNative4Result(this,SEARCH_CITY_CODE);
                break;
        }
    }


    @Override
    public void onSelect(String item) {
        // A null or empty item is ignored and the screen stays open.
        if(!TextUtil.isEmpty(item)){
            setResult(RESULT_OK,new Intent().putExtra("city",item));
            finish();
        }
    }

    @Override
    public void reLoc() {
        doLoc(LOC_RELOAD);
    }

    /**
     * "↑" scrolls to position 0. Any other letter asks the adapter for that letter's tag position,
     * passing the current first visible position, and that row is placed flush at the top with
     * offset 0.
     */
    @Override
    public void onTouchingLetterChanged(String letter) {
        if(mAdapter == null){
            return;
        }
        int scrollPosition = 0;
        if(!"↑".equals(letter)){
            scrollPosition = mAdapter.findTagPosition(letter, mLayout.findFirstVisibleItemPosition());
        }
        mLayout.scrollToPositionWithOffset(scrollPosition,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen is forwarded, with its "city" extra intact, and
        // this screen then closes. If the search is cancelled, this list stays open.
        if(resultCode == RESULT_OK){
            if(SEARCH_CITY_CODE == requestCode){ //search city result
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }
}
