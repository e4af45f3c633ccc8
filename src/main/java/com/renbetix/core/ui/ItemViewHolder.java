/*
 * Row view holder that adds a title view and an index to ItemViews.
 */
package com.renbetix.core.ui;

import android.widget.TextView;

public class ItemViewHolder extends ItemViews{
	public TextView title;
	public int index;
}
