/*
 * Contract for a search tab: its type, clearing, searching a keyword, last keyword.
 */
package com.mirivel.wowo.fragment.timesearch;

public interface ITimeChineSearch {

    String getSearchType();

    void cleanData();

    void searchData(String content);

    String getLastKeyWord();

}
