/*
 * Opens the details screen for a tapped hot spot row, passing that row's HotSpot from the list
 * fragment's adapter as the HOTSPOT_DETAILS extra.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.cyrorio.android.activity.HotSpotDetailsActivity;
import cn.cyrorio.android.bean.HotSpot;

class HotSpotItemClickListener implements AdapterView.OnItemClickListener {

	final HotSpotListFragment fragment;

	HotSpotItemClickListener(HotSpotListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, the first news row arrives as position 1 and is read from adapter index 0.
		HotSpot news = (HotSpot)fragment.adapter.getItem(position-1);//减掉header部分的位置

		Intent i = new Intent(fragment.getActivity(), HotSpotDetailsActivity.class);
		i.putExtra("HOTSPOT_DETAILS", news);
		fragment.startActivity(i);
	}
    
}
