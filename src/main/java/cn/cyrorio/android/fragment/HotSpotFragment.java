/*
 * Hosts two hot-spot news lists, school and food, in a swipeable ViewPager with a matching tab
 * bar. onCreateView first wires the tab views, then builds the pager with one HotSpotListFragment
 * per tab. Tapping a tab only moves the pager, while selectTab recolors the tabs, swaps the
 * indicators and reports the tab name to an optional TabChangeListener. currentTab is the shared
 * state that selectTab updates and onResume uses to restore the page.
 */
package cn.cyrorio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.FragmentAdapter;
import cn.cyrorio.android.util.FadePageTransformer;

import java.util.ArrayList;

/**
 * 热点新闻Fragment
 */
public class HotSpotFragment extends Fragment {

	private View rootView;

	private ViewPager viewPager;

	private TextView[] tabTextViews;

	private ImageView[] tabIndicators;

	/**
	 * Index of the highlighted tab, 0 for school and 1 for food; selectTab reads it as the tab to
	 * reset before overwriting it.
	 */
	private int currentTab = 0;

	private ViewPager.OnPageChangeListener pageChangeListener = new HotSpotPageListener(this);

	private TabChangeListener tabListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Jumps without animation back to the remembered tab; viewPager is already set because
		// onCreateView runs before onResume.
		viewPager.setCurrentItem(currentTab, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotspot_fragment, container, false);

		initTabs();
		initViewPager();

		return rootView;
	}

	private void initTabs() {
		RelativeLayout[] tabLayouts;
		tabLayouts = new RelativeLayout[2];
		tabTextViews = new TextView[2];
		tabIndicators = new ImageView[2];

		tabLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.hotspot_school_tab);
		tabTextViews[0] = (TextView) rootView.findViewById(R.id.hotspot_school_textview);
		tabIndicators[0] = (ImageView) rootView.findViewById(R.id.hotspot_school_indicator);
		tabLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.hotspot_food_tab);
		tabTextViews[1] = (TextView) rootView.findViewById(R.id.hotspot_food_textview);
		tabIndicators[1] = (ImageView) rootView.findViewById(R.id.hotspot_food_indicator);

		tabLayouts[0].setOnClickListener(new TabClickListener(0));
		tabLayouts[1].setOnClickListener(new TabClickListener(1));
	}

	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.hotspot_viewpager);
		// With only two pages, a limit of 2 keeps both list fragments alive, so switching tabs
		// does not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		ArrayList<Fragment> fList = new ArrayList<Fragment>();
		// A user id of 0 makes each list leave targetUserId null, so both pages show news from all
		// users.
		fList.add(HotSpotListFragment.newInstance("1", 0));
		fList.add(HotSpotListFragment.newInstance("2", 0));
		viewPager.setPageTransformer(true,new FadePageTransformer());
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fList));

		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Package-private, so classes in this package can call it. The old tab is greyed and its
	 * indicator hidden before currentTab is overwritten. If index equals currentTab, the text goes
	 * grey then blue and the indicator GONE then VISIBLE, so that tab still ends highlighted.
	 * Index values other than 0 or 1 notify no listener.
	 */
	void selectTab(int index) {
		if (tabListener != null) {
			if (index == 0) {
				tabListener.onTabChanged("TAB_NEWS_SCHOOL");
			} else if (index == 1) {
				tabListener.onTabChanged("TAB_NEWS_FOOD");
			}
		}
		tabTextViews[currentTab].setTextColor(getResources().getColor(R.color.text_grey));
		tabTextViews[index].setTextColor(getResources().getColor(R.color.theme_blue));
		tabIndicators[currentTab].setVisibility(View.GONE);
		tabIndicators[index].setVisibility(View.VISIBLE);
		currentTab = index;
	}

	private class TabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; this listener does not change the tab colors or indicators
			// itself.
			viewPager.setCurrentItem(tabIndex, true);
		}
	}

	public void setTabListener(TabChangeListener tabListener) {
		this.tabListener = tabListener;
	}

	public interface TabChangeListener {
		public void onTabChanged(String tabName);
	}

}
