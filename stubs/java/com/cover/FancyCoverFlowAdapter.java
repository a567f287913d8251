// Replacement for the com.cover cover-flow adapter, written from this app's callers: getView hands each
// item to getCoverFlowItem.
package com.cover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	/**
	 * Returns the item as is, unlike the library, whose getView wraps each item in its own wrapper
	 * view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
