// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): the places around a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private List<PoiInfo> poiList;

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /** A place was found (the GeoCoder stand-in's answer). */
    void setPoiList(List<PoiInfo> poiList) {
        this.poiList = poiList;
        error = ERRORNO.NO_ERROR;
    }
}
