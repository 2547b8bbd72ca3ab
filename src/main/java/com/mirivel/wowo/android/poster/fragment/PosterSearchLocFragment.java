/*
 * Lists map points of interest from Baidu search results for a location picker, while the host
 * does the fetching. Scrolling to the end or tapping retry asks the host through
 * OnFragEvent.onLoadMore, and the host hands results back through poiResult or geoResult.
 * mCurrentPage counts the pages shown, and while it is 0 the next result replaces the list instead
 * of being appended. onRefresh sets mLoading so scroll-triggered loads wait until a successful
 * result clears it. setOnFragEvent must be called before the list is touched or scrolled, since
 * those handlers use the listener without a null check.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.LocItemAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetFragment;

import java.util.List;

public class PosterSearchLocFragment extends BaseNetFragment implements LoadMoreAdapter.OnItemClickListen {

    private PoiInfo selectPoiInfo;
    private LocItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private static final String TAG = "LocShareFragment";
    private boolean mLoading = false;
    /**
     * 0 means nothing is loaded; setData sets it to 1 and each addData adds one, so after a first
     * result and two appended pages it is 3, the value sent as the page of the next request.
     */
    private int mCurrentPage = 0;
    private String keyWord;


    public static PosterSearchLocFragment newInstance(String keyWord, PoiInfo poiInfo){
        return newInstance(keyWord,poiInfo,false);
    }

    public static PosterSearchLocFragment newInstance(String keyWord,PoiInfo poiInfo,boolean mIsSearch){
        PosterSearchLocFragment fragment = new PosterSearchLocFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyWord",keyWord);
        // isGeo is true only when the keyword is exactly "全部", and a null keyword gives false;
        // isGeoSearch reads this flag back for every load request sent to the host.
        bundle.putBoolean("isGeo","全部".equals(keyWord));
        bundle.putParcelable("PoiInfo",poiInfo);
        bundle.putBoolean("isSearch",mIsSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_simple,null);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        selectPoiInfo = getArguments().getParcelable("PoiInfo");

        mAdapter = new LocItemAdapter(getContext(),selectPoiInfo,null);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // newInstance always puts this key, so keyWord may still be null here when a null keyword
        // was passed.
        if (getArguments().containsKey("keyWord")){
            keyWord = getArguments().getString("keyWord");
        }

        if (getArguments().getBoolean("isSearch",false)){
            mAdapter.setLoadMoreLayout(R.layout.listview_foot_search);
            // Returning false leaves the touch unconsumed, so the list still scrolls while each
            // press hides the keyboard.
            mRecyclerView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    //点击的时候隐藏掉键盘
                    mOnFragEvent.hideSoftInput();
                }
                return false;
            });
        }

        mAdapter.setLoading();
        // Retrying asks for the same page again, because mCurrentPage changes only once a result
        // is applied.
        mAdapter.setErrorTryAgainListen(()->{
            mOnFragEvent.onLoadMore(mCurrentPage,isGeoSearch(), getPoiKeyWord());
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int position = mLayoutManager.findLastVisibleItemPosition();
                if (mLoading){
                    return;
                }
                // The next page is requested when the last visible position reaches the adapter's
                // last item: with 20 items, last visible position 19 gives 20 >= 20 and triggers a
                // load if the adapter still allows more.
                if (position + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore()){
                    mOnFragEvent.onLoadMore(mCurrentPage, isGeoSearch(), getPoiKeyWord());
                }
            }
        });
        mAdapter.setOnItemClick(this);
        return view;

    }

    /**
     * Nothing in this class sends a request through the base network path, so no message or JSON
     * is handled here.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    public void onRefresh(){
        mLoading = true;
        mAdapter.setLoading();
    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }


    private void addData(List<PoiInfo> list){
        // The page counter advances only after the list is handed to the adapter, so the next
        // request asks for the page after this one.
        mAdapter.addDataLoadMore(mHandler,list, 0x000B);
        mCurrentPage++;
    }
    private void setData(List<PoiInfo> list){
        mAdapter.addDataRefresh(mHandler,list, 0x000B);
        mRecyclerView.scrollToPosition(0);
        mCurrentPage = 1;
    }


    public void poiResult(PoiResult poiResult){
        // A null or failed result empties the list and shows the error state. It sets the page back
        // to 0, so needLoadData() is true afterwards and the next successful result replaces the
        // list, starting again from the first page.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR){
            List<PoiInfo> list = poiResult.getAllPoi();
            if (needLoadData()){
                setData(list);
            }else {
                addData(list);
            }
            // mLoading is cleared only on success; after a failure it keeps its value.
            mLoading = false;
        }else {
            mAdapter.clearData();
            mAdapter.setLoadError();
            mCurrentPage = 0;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A reverse geocode result always replaces the list. On failure the page is set to 1, so
     * needLoadData() returns false afterwards and a following poiResult appends rather than
     * replaces.
     */
    public void geoResult(ReverseGeoCodeResult result){
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
            List<PoiInfo> list = result.getPoiList();
            setData(list);
            mLoading = false;
        }else {
            mAdapter.clearData();
            mAdapter.setLoadError();
            mCurrentPage = 1;
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isGeoSearch(){
        return getArguments().getBoolean("isGeo");
    }

    public String getPoiKeyWord(){
        return keyWord;
    }

    public void setKeyWord(String key){
        keyWord = key;
    }

    public boolean needLoadData(){
        return mCurrentPage == 0;
    }


    private OnFragEvent mOnFragEvent;

    public interface OnFragEvent{
        void onLoadMore(int page,boolean isGeoSearch,String poiKeyWord);
        void onItemSelect(PoiInfo poiInfo);
        void hideSoftInput();
    }

    public OnFragEvent getOnFragEvent(){
        return mOnFragEvent;
    }

    public void setOnFragEvent(OnFragEvent l){
        mOnFragEvent = l;
    }

    @Override
    public void onItemClick(View view, int position, long vid) {
        // A null item, such as a position not backed by data, is ignored and the host is not told.
        PoiInfo poiInfo = mAdapter.getItem(position);
        if (poiInfo == null){
            return;
        }
        mOnFragEvent.onItemSelect(poiInfo);
    }

    public void clearList(){
        if (mAdapter != null){
            mAdapter.reSetAndNotifyDatas(null);
        }
        // The page goes back to 0 even before the view exists, so the next result replaces the
        // list.
        mCurrentPage = 0;
    }

    public void setLoadError(){
       if (mAdapter != null){
            mAdapter.setLoadError();
       }
    }
    public void setLoadEmpty(){
        if (mAdapter != null){
            mAdapter.setEmpty();
        }

    }
    public void setLoadEmpty(String errorText){
        if (mAdapter != null){
            mAdapter.setEmpty(errorText);
        }
    }

    /**
     * 清空列表并显示加载中
     */
    public void cleatListWithSetAdapterLoading() {
        clearList();
        if (mAdapter != null){
            mAdapter.setLoading();
        }
    }

}
