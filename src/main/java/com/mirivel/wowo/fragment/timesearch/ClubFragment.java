/*
 * Search tab using search type 2, reported as "society"; everything else inherited.
 */
package com.mirivel.wowo.fragment.timesearch;

public class ClubFragment extends BaseSearchFragment {

    @Override
    protected int onGetSearchType() {
        return 2;
    }

    @Override
    public String getSearchType() {
        return "society";
    }
}
