/*
 * Shows one poster in a PosterDetailView built in code and bound to the PosterBean from the
 * fragment arguments; it sends no requests, so parseJson and handleMessage do nothing.
 */
package com.mirivel.wowo.android.poster.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterDetailView;
import com.mirivel.wowo.view.base.BaseNetFragment;

public class PosterDetailFragment extends BaseNetFragment {

    private PosterDetailView mDetailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mDetailView = new PosterDetailView(getContext());

        PosterBean posterBean = (PosterBean) getArguments().getSerializable("PosterBean");

        mDetailView.bindView(posterBean);

        return mDetailView;
    }

    /**
     * The bean goes in under the "PosterBean" key that onCreateView reads back.
     */
    public static PosterDetailFragment newInstance(PosterBean posterBean) {
        PosterDetailFragment baseFragment = new PosterDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("PosterBean", posterBean);
        baseFragment.setArguments(args);
        return baseFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes destruction on to the detail view that onCreateView created.
        mDetailView.onDestroy();
    }

    @Override
    protected Object parseJson(int action, String info) {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
