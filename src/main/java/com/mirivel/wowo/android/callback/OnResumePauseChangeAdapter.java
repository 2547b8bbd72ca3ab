/*
 * Pager listener that tells fragments when they become visible or hidden: on each selection the
 * new page's fragment gets onResumeToUser and the previous one gets onPauseToUser.
 */
package com.mirivel.wowo.android.callback;

import android.support.v4.view.ViewPager;

import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetFragment;

import java.util.List;

public class OnResumePauseChangeAdapter<E extends BaseNetFragment> implements ViewPager.OnPageChangeListener {

    /**
     * Index of the previously selected page; the caller seeds it so that the first switch pauses
     * the right fragment.
     */
    private int mLastIndex;
    private final List<E> mFragments;

    public OnResumePauseChangeAdapter(int lastIndex, List<E> fragments) {
        mLastIndex = lastIndex;
        mFragments = fragments;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (Utils.isEmpty(mFragments))
            return;
        for (int i = 0; i < mFragments.size(); i++) {
            E fragment = mFragments.get(i);
            if (fragment == null)
                continue;
            // Checked before the last index, so reselecting page 2 while mLastIndex is 2 resumes
            // it again and does not pause it.
            if (position == i) {
                fragment.onResumeToUser();
            } else if (mLastIndex == i) {
                fragment.onPauseToUser();
            }
        }
        mLastIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
