/*
 * Placeholder fragment that shows a blank view, parses nothing, handles no messages and opts out
 * of log collection. It never sets mRootView, so calling findViewById on it throws.
 */
package com.mirivel.wowo.view.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFragment extends BaseNetFragment {
    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }

    @Override
    protected boolean enableCollectMobLog() {
        return false;
    }
}
