/*
 * Shows a paged list of places for location sharing and passes paging requests and taps to a host
 * through OnFragEvent. The host must call setOnFragEvent before users scroll, retry or tap, then
 * feed search replies back through poiResult or geoResult. poiResult replaces the list when the
 * coordinate differs from the last stored one and appends a page when it matches, while geoResult
 * always replaces it. mCurrentPage and mLoading together decide which page the scroll listener
 * asks for next and whether a request is still pending.
 */
package com.mirivel.wowo.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LocShareAdapter;
import com.mirivel.wowo.view.base.BaseFragment;

import java.util.List;

public class LocShareFragment extends BaseFragment implements LoadMoreAdapter.OnItemClickListen {
    private static final String TAG = "LocShareFragment";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
	private LocShareAdapter mAdapter;
	private OnFragEvent mOnFragEvent;
    /**
     * Set by onRefresh and cleared only when a search reply is applied successfully; while it is
     * true, scrolling requests no further page.
     */
    private boolean  mLoading = false;
    /**
     * Next page number to request: setData resets it to 1 and each appended page adds one, so
     * after a first page and two appends it is 3.
     */
    private int mCurrentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.prt_recycler_view_layout_simple, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mAdapter = new LocShareAdapter(getContext(),null);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
        // The list stays in the loading state until the first reply arrives.
        mAdapter.setLoading();
        // Retry after an error always asks for page 0 at the last stored coordinate.
        mAdapter.setErrorTryAgainListen(() -> {
			mOnFragEvent.onLoadMore(mLatLng,0,isGeoSearch(), getPoiKeyWord());
		});
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // Runs on each scroll state change: with 12 items and the last visible position at
                // 11, 11 + 1 >= 12 holds, so the next page is requested if no request is pending
                // and the adapter still allows more.
                if(!mLoading && lastVisibleItem + 1 >= mAdapter.getItemCount() && mAdapter.canLoadMore()) {
					mOnFragEvent.onLoadMore(mLatLng,mCurrentPage,isGeoSearch(), getPoiKeyWord());
                }
            }

        });
        mAdapter.setOnItemClick(this);
		return view;
	}

    public LocShareAdapter getAdapter() {
        return mAdapter;
    }

	/**
	 * -1 means no row is pending; notifyItemByPosition resets it to -1 after every call, whether
	 * or not it refreshed a row.
	 */
	private  int mNeedRefreshPosition = -1;
    public void setNeedRefreshPosition(int needRefreshPosition) {
        mNeedRefreshPosition = needRefreshPosition;
    }


    public void notifyItemByPosition() {
        if(mNeedRefreshPosition != -1 && mAdapter != null && mAdapter.getItem(mNeedRefreshPosition) != null) {
            mAdapter.notifyItemChanged(mNeedRefreshPosition);
        }
        mNeedRefreshPosition = -1;
    }

    public  void onRefresh() {
        mLoading = true;
        mAdapter.setLoading();
    }

    private void addData(List<PoiInfo> datas) {
		if(Utils.isEmpty(datas)) return;
		setPoiInfosIsPano(datas);
        mAdapter.addData(datas);
        // A page of 11 or more results is taken as possibly followed by another; fewer ends
        // paging.
        if(datas.size() >= 11) mAdapter.setLoadMore();
        else mAdapter.setLoadNotMore();
        // The start index is computed after the append: with 11 rows shown and 11 new ones, the
        // adapter holds 22, so rows 11 to 21 are announced.
        mAdapter.notifyItemRangeInserted(mAdapter.mDatas.size() - datas.size(), datas.size());
        mCurrentPage ++;
    }

    /**
     * Clears the isPano flag on every given place, so a new list starts with nothing flagged.
     */
    void setPoiInfosIsPano(List<PoiInfo> datas) {
		if(Utils.isEmpty(datas)) return;
		for(PoiInfo info : datas) {
			info.isPano = false;
		}
	}

	private void setData(List<PoiInfo> datas) {
		if(Utils.isEmpty(datas)) {
            mAdapter.clearData();
            mAdapter.setEmpty();
            mAdapter.notifyDataSetChanged();
            return;
        }
        setPoiInfosIsPano(datas);
		// In reverse-geocode mode the first place starts flagged, the same flag onItemClick sets
		// on a tapped row.
		if(isGeoSearch()) {
			datas.get(0).isPano = true;
		}
        mAdapter.setData(datas);
        if(datas.size() >= 11) mAdapter.setLoadMore();
        else mAdapter.autoSetEmptyOrNotMore();
        mCurrentPage = 1;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    private LatLng mLatLng;
    public void poiResult(PoiResult poiResult, LatLng latLng) {
		// A missing reply or any error code empties the list and shows the error state; mLoading
		// and mLatLng are left as they were.
		if(poiResult == null ||poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            mAdapter.clearData();
            mAdapter.setLoadError();
            mCurrentPage = 1;
            mAdapter.notifyDataSetChanged();
            return;
        }
        List<PoiInfo> datas = poiResult.getAllPoi();
		if(needLoadData(latLng)) {
            setData(datas);
        } else {
            addData(datas);
        }
        mLoading = false;
        // Stored after the list update, so needLoadData above compared against the previous
        // reply's coordinate.
        mLatLng = latLng;
    }

	public void geoResult(ReverseGeoCodeResult result, LatLng latLng) {
		if(result == null ||result.error != SearchResult.ERRORNO.NO_ERROR) {
			mAdapter.clearData();
			mAdapter.setLoadError();
			mCurrentPage = 1;
			mAdapter.notifyDataSetChanged();
			return;
		}
		setData(result.getPoiList());
		mLoading = false;
		mLatLng = latLng;
	}

	public boolean isGeoSearch() {
		return getArguments().getBoolean("isGeo");
	}

	public String getPoiKeyWord() {
		return getArguments().getString("keyWord");
	}

    /**
     * Coordinates are compared with exact double equality; a null on either side counts as a new
     * location, so the first reply always replaces the list.
     */
    public boolean needLoadData(LatLng latLng) {
        if(mLatLng == null || latLng == null
                ||latLng.longitude != mLatLng.longitude || latLng.latitude != mLatLng.latitude) return true;
        return false;
    }

	public interface OnFragEvent {
    	void onLoadMore(LatLng latLng, int page,boolean isGeoSearch,String poiKeyWord);
		void onItemSelect(PoiInfo poiInfo);
		void cleanSelect();
	}

	public OnFragEvent getOnFragEvent() {
		return mOnFragEvent;
	}

	public void setOnFragEvent(OnFragEvent onFragEvent) {
		mOnFragEvent = onFragEvent;
	}

	@Override
	public void onItemClick(View view, int position, long l) {
		PoiInfo item = mAdapter.getItem(position);
		if(item == null) return;
		// The host clears the previous selection before the tapped place is flagged, redrawn and
		// reported.
		mOnFragEvent.cleanSelect();
        item.isPano = true;
		mAdapter.notifyItemChanged(position);
		mOnFragEvent.onItemSelect(item);
	}
}
