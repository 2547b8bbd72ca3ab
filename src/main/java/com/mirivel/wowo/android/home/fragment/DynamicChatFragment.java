/*
 * Fragment whose whole view is a text view from ViewUtils.getTextView showing the TAG inherited
 * from BaseFragment; it keeps no state and ignores the container and the saved state.
 */
package com.mirivel.wowo.android.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.base.BaseFragment;

public class DynamicChatFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ViewUtils.getTextView(getContext(), TAG);
    }
}
