/*
 * Reuses HAnswerFragment for a tag detail screen, with empty arguments and with pull-to-refresh
 * turned off.
 */
package com.mirivel.wowo.android.know.fragment;

import android.os.Bundle;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TagDetailFragment extends HAnswerFragment {

    public static TagDetailFragment newInstance() {
        Bundle args = new Bundle();

        TagDetailFragment fragment = new TagDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returning false tells PtrFrameLayout never to start a pull-to-refresh on this view.
     */
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }
}
