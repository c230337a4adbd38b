/*
 * Forwards page changes from the social circle pager to SocialCircleFragment.
 */
package cn.cyrorio.android.fragment;

import android.support.v4.view.ViewPager;

/**
 * Forwards the selected page index to selectTab, so swiping keeps the tab state in step with the
 * pager.
 */
class SocialPageChangeListener implements ViewPager.OnPageChangeListener{

	final SocialCircleFragment fragment;

	SocialPageChangeListener(SocialCircleFragment fragment){
		this.fragment = fragment;
	}

	/**
	 * Required by the interface; scroll state and scroll progress are not used.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectTab(position);
	}

}
