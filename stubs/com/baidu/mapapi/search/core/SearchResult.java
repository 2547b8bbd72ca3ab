// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): base of the search results.
// No search server is reached, so a result says RESULT_NOT_FOUND unless set otherwise.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
