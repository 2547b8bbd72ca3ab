/*
 * Serves a fixed list of fragments, with a parallel list of titles, to a ViewPager through
 * FragmentPagerAdapter. getItemPosition reports a fragment's current index. After remove and
 * notifyDataSetChanged, the pager therefore drops the removed page and moves the pages after it.
 * While keeping is on, destroyItem leaves pages that are still listed attached.
 */
package com.mirivel.wowo.view.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment 页面的 ViewPager 适配器，每页带一个标题。
 * 适配器保存页面与标题列表的副本，调用方之后修改自己的列表不会影响它。
 * keepItem（默认 true）时滑出屏幕外的页面不会被分离，切回时不需重建视图。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragTags = new ArrayList<>();
    private boolean mKeepItem = true;

    public ViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        if (fragments != null) mFragments.addAll(fragments);
        if (titles != null) mFragTags.addAll(titles);
    }

    public ViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        // All three constructors end in the list constructor, which copies the values into the
        // adapter's own lists.
        this(fm, fragments, titles == null ? null : Arrays.asList(titles));
    }

    public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        this(fm, fragments == null ? null : Arrays.asList(fragments), titles);
    }

    public void setKeepItem(boolean keepItem) {
        mKeepItem = keepItem;
    }

    public ArrayList<Fragment> getFragments() {
        return mFragments;
    }

    public List<String> getFragTags() {
        return mFragTags;
    }

    /** 去掉第 index 页（调用后需 notifyDataSetChanged） */
    public void remove(int index) {
        if (index < 0 || index >= mFragments.size()) return;
        mFragments.remove(index);
        // The title list may be shorter than the page list; a title is removed only if one exists
        // at that index, so the titles after it shift along with their pages.
        if (index < mFragTags.size()) mFragTags.remove(index);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /** 以页面本身为 id：换上新适配器时，不会按位置取回旧适配器留下的页面 */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page with no title at its index shows a null title.
        return position < mFragTags.size() ? mFragTags.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: remove(1) on pages A, B, C makes C answer 1 and B answer POSITION_NONE, so the
        // pager destroys B and moves C into slot 1.
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A fragment that is no longer in the list, or any fragment when keeping is off, goes
        // through the normal detach in the superclass.
        if (mKeepItem && mFragments.contains(object)) {
            return;
        }
        super.destroyItem(container, position, object);
    }
}
