/*
 * Search tab using search type 1, reported as "school"; everything else inherited.
 */
package com.mirivel.wowo.fragment.timesearch;

public class SchoolFragment extends BaseSearchFragment {

    @Override
    protected int onGetSearchType() {
        return 1;
    }

    @Override
    public String getSearchType() {
        return "school";
    }
}
