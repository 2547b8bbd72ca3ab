package net.lucode.hackware.magicindicator.abs;

/**
 * What MagicIndicator shows: a view that follows the pager's page changes. CommonNavigator,
 * CircularNavigator and ScaleCircleNavigator2 are navigators.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Rebuilds the navigator from its current data.
     */
    void notifyDataSetChanged();
}
