/*
 * Opens the detail screen for a tapped hot spot in the search results and passes the item to it as
 * an intent extra under the key HOTSPOT_DETAILS.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.cyrorio.android.bean.HotSpot;

class HotSpotItemClickListener implements AdapterView.OnItemClickListener {
    final SearchHotSpotActivity activity;
    HotSpotItemClickListener(SearchHotSpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list has a header row, so positions are shifted by one
        HotSpot hotSpot = (HotSpot) activity.hotSpotAdapter.getItem(position - 1);
        Intent intent = new Intent(activity, HotSpotDetailsActivity.class);
        // The item is put as an object extra, so the HotSpot type must be serializable or
        // parcelable for this overload to compile.
        intent.putExtra("HOTSPOT_DETAILS", hotSpot);
        activity.startActivity(intent);
    }
}
