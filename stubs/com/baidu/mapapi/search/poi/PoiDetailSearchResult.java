// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): the details of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
