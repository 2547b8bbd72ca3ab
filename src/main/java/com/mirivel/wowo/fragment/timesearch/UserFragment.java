/*
 * Sets up the base search fragment for user results, with search type "user" and code 4.
 */
package com.mirivel.wowo.fragment.timesearch;

public class UserFragment extends BaseSearchFragment {

    @Override
    public String getSearchType() {
        return "user";
    }

    @Override
    protected int onGetSearchType() {
        return 4;
    }

}
