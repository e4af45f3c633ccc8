/*
 * Holds the views of one app list row. It is filled once when the row is inflated and reused when
 * the row is recycled, and FeaturedAdapterBase receives it as the row argument of its click
 * handler.
 */
package com.renbetix.core.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViews {
	public RelativeLayout downloadingShow;
	public RelativeLayout downloadShow;
	public ImageView iconView;
	public TextView percentText;
	public ProgressBar progressBar;
	public TextView sizeText, statusText;
	public TextView detailsText;
	public ImageView downloadButton;
	public View itemView;
	public RatingBar ratingBar;
}
