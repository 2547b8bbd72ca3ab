package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Connects a MagicIndicator to a ViewPager.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The pager reports no selection for the page it already shows.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * For a looping pager whose adapter repeats its items: the indicator is given the real item
     * position instead of the looped page position.
     */
    public static void bindLoopPaperAdapter(final MagicIndicator magicIndicator, ViewPager viewPager, final RealPosition realPosition) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(realPosition.getRealPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(realPosition.getRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        magicIndicator.onPageSelected(realPosition.getRealPosition(viewPager.getCurrentItem()));
    }
}
