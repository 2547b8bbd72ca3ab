/*
 * Shows a collapsing-toolbar screen with a three-page tab pager whose tab strip is drawn by
 * MagicIndicator. onCreate builds three list fragments and a matching list of titles, then hands
 * both to a ViewPagerAdapter. It then builds a CommonNavigator whose adapter reads the same two
 * lists, so tab count and titles line up with pages by index. ViewPagerHelper.bind joins indicator
 * and pager, so swipes move the underline and taps on titles move the pager.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.base.ViewPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SelectBoldTitleView;

public class TransparentActivity extends AppCompatActivity {
	/**
	 * Starts this screen and passes id as the extra under key "id".
	 */
	public static void toNative(Context context, String id) {
		ActivityUtils.startActivity(context, TransparentActivity.class, "id", id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_transparent);

		Toolbar toolbar = findViewById(R.id.toolbar);
		CollapsingToolbarLayout toolbar_layout = findViewById(R.id.toolbar_layout);
		AppBarLayout app_bar = findViewById(R.id.app_bar);


		ViewPager viewPager = findViewById(R.id.tabs_viewpager);
		// fragments and name must stay the same length: getCount uses fragments.size() while
		// getTitleView indexes name, so a page added without a title would throw
		// IndexOutOfBoundsException.
		final ArrayList<Fragment> fragments = new ArrayList<>();
		// Each page is its own SpaceContentListFragment built with the same arguments.
		fragments.add(SpaceContentListFragment.newInstance(3, null, null));
		fragments.add(SpaceContentListFragment.newInstance(3, null, null));
		fragments.add(SpaceContentListFragment.newInstance(3, null, null));
		final ArrayList<String> name = new ArrayList<>();
		name.add("推荐1");
		name.add("推荐2");
		name.add("推荐3");
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, name));


		MagicIndicator indicator = findViewById(R.id.magic_indicator);
		CommonNavigator navigator = new CommonNavigator(this);
		CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				SelectBoldTitleView title = new SelectBoldTitleView(context);
				title.setText(name.get(index));
				title.setNormalColor(0xFF6F6F6F);
				int padding22dp = DisplayUtil.dip2px(TransparentActivity.this, 22);
				int padding10dp = DisplayUtil.dip2px(TransparentActivity.this, 10);
				title.setPadding(padding22dp, 0, padding22dp, padding10dp);
				title.setSelectedColor(0xFF000000);
				title.setTextSize(13);
				// The listener captures index and the effectively final viewPager, so a tap jumps
				// the pager to that page and the bound indicator follows.
				title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);
					}
				});
				return title;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator titleView = new LinePagerIndicator(context, 30, 3);
				titleView.setRoundRadius(UIUtil.dip2px(context, 3));
				// MODE_EXACTLY gives the line a fixed width instead of stretching to the title
				// width; its 10dp Y offset matches the titles' 10dp bottom padding.
				titleView.setMode(LinePagerIndicator.MODE_EXACTLY);
				titleView.setYOffset(UIUtil.dip2px(context, 10));
				titleView.setColors(getResources().getColor(R.color.color_2_0red));
				return titleView;
			}
		};
		// The adapter is set before the navigator is attached, and bind comes last, so the
		// indicator is fully built before it receives page scroll events.
		navigator.setAdapter(adapter);
		indicator.setNavigator(navigator);
		ViewPagerHelper.bind(indicator, viewPager);
	}
}
