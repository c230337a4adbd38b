/*
 * Base adapter backed by a list, shared by the list adapters here. The list stays null until items
 * are set or first added, and in that state the count is 0, isEmpty is true and getItem returns
 * null. Every method that changes the list calls notifyDataSetChanged, so the attached view
 * redraws.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected LayoutInflater inflater;
	protected Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever items before it are removed or
		// inserted.
		return position;
	}

	@Override
	public boolean isEmpty() {
		return items == null ? true : items.isEmpty();
	}

	public void setItems(List<T> items) {
		// The caller's own list is kept, not a copy, so later changes to that list show through
		// here.
		this.items = items;
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	public void removeItem(int position) {
		// Positions at or past the end are ignored: with 3 items, position 3 does nothing, and
		// position 2 removes the last item.
		if (position < items.size()) {
			items.remove(position);
			notifyDataSetChanged();
		}
	}

	public void addItem(int position, T item) {
		if (items == null) {
			// Adding creates the list lazily, so it works on an adapter whose items were never
			// set.
			items = new ArrayList<T>();
		}
		items.add(position, item);

		notifyDataSetChanged();
	}

	public void addItems(List<T> items) {
		if (this.items == null) {
			this.items = new ArrayList<T>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
		notifyDataSetChanged();
	}
}
