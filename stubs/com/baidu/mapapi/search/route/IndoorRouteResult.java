// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): the routes inside a building.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
