/*
 * Adapter for the app wall rows. getView inflates each row by resource name, fills its title,
 * rating, size, summary and icon, attaches a click listener, and records the row's holder under
 * the entry's package name. Download progress arrives by package name through
 * showDownloadProgress, which looks up that holder and redraws it through a lazily created
 * DownloadProgressUpdater. The holder map must follow view recycling so a package never points at
 * a row now showing another app. The adapter also owns an optional modal loading dialog that
 * AppWallReceiver dismisses.
 */
package com.renbetix.core.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetix.core.SdkApplication;
import com.renbetix.core.SdkUtils;
import com.a.a.download.DownloadProgressUpdater;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.util.BitmapUtil;
import com.renbetix.core.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FeaturedListAdapter extends FeaturedAdapterBase{
	/**
	 * The same list object the activity fills; the adapter reads it but never changes it.
	 */
	private List items = null;
	Context context = null;
	private ProgressDialog loadingDialog;
	private DownloadProgressUpdater progressUpdater = null;
	/**
	 * Maps a package name to the holder of the row currently showing that package. Because rows
	 * are recycled, the old entry is removed whenever a row is rebound.
	 */
	private Map viewHolders = new HashMap();
	private ListView listView;

	public FeaturedListAdapter(Context context,RelativeLayout linearLayout,AdapterView listView, List items) {
		super(context,listView, linearLayout);
		this.context = context;
		this.listView = (ListView)listView;
		this.items = items;
		viewHolders.clear();
	}
	
	private void loadIcon(int position, AppInfo entry, ListView listView, ImageView iconView) {
		if (StringUtil.isBlank(entry.getIconUrl())) {
			// A blank icon URL falls back to the bundled default icon. Otherwise the image is
			// loaded on SdkApplication's thread pool and handed to ListImageCallback along with
			// the row position.
			iconView.setImageBitmap(BitmapUtil.toBitmap(context.getResources().getDrawable(context.getResources().getIdentifier("com_iinmobi_adsdk_app_default_icon", "drawable", context.getPackageName()))));
		} else {
			SdkApplication.threadPool.loadImage(entry.getIconUrl(), null, new ListImageCallback(position, iconView, entry, listView));
		}
	}

	private void updateProgress(ItemViewHolder holder, int position) {
		// Created on first use rather than in the constructor, and shared by every row.
		if(progressUpdater==null){
			progressUpdater = new DownloadProgressUpdater(this,context);
		}
		progressUpdater.update(holder, position,false);
	}
	final void showLoading(){
		// The dialog is indeterminate and not cancelable; BackKeyListener receives its key events.
		loadingDialog = ProgressDialog.show(context, "Loading...", "please wait", true, false);
		loadingDialog.setOnKeyListener(new BackKeyListener(this));
	}
	
	public void hideLoading(){
		// Does nothing when showLoading was never called.
		if(loadingDialog!=null)
			loadingDialog.dismiss();
	}
	
	@Override
	public void showDownloadProgress(String packageName) {
		// Packages without a bound row, such as ones that have not been shown, are ignored. The
		// holder's index is the position it was last bound to.
		if(!StringUtil.isBlank(packageName)){
			ItemViewHolder dwHolder =(ItemViewHolder) viewHolders.get(packageName);
			if(dwHolder!=null){
				updateProgress(dwHolder,dwHolder.index);
			}
		}
		
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// position is passed straight to List.get, so it must be within 0 and getCount() - 1.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this assumes items is not null.
		final AppInfo entry = (AppInfo) items.get(position);
		ItemViewHolder holder = null;
		// A new row caches every child view in an ItemViewHolder stored as the view's tag, so
		// recycled rows skip these lookups.
		if (convertView == null) {
			holder = new ItemViewHolder();
			int resId = context.getResources().getIdentifier("com_iinmobi_adsdk_featured_listview_item_layout", "layout", context.getPackageName());
			convertView = LayoutInflater.from(this.context).inflate(resId, null);
			holder.itemView = convertView;
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_downloading_show", "id", context.getPackageName());
			holder.downloadingShow = (RelativeLayout) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_download_show", "id", context.getPackageName());
			holder.downloadShow = (RelativeLayout) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_icon", "id", context.getPackageName());
			holder.iconView = (ImageView) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_app_name", "id", context.getPackageName());
			holder.title = (TextView) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_app_progressbar", "id", context.getPackageName());
			holder.progressBar = (ProgressBar) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_app_percent_size", "id", context.getPackageName());
			holder.percentText = (TextView) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_app_details", "id", context.getPackageName());
			holder.detailsText = (TextView) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_download_button", "id", context.getPackageName());
			holder.downloadButton = (ImageView) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_app_size", "id", context.getPackageName());
			holder.sizeText = (TextView) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_ratingBar", "id", context.getPackageName());
			holder.ratingBar = (RatingBar) convertView.findViewById(resId);
			resId = context.getResources().getIdentifier("com_iinmobi_adsdk_status", "id", context.getPackageName());
			holder.statusText = (TextView) convertView.findViewById(resId);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
			// the map is keyed by package name: drop the row's entry for the app it showed before
			viewHolders.values().remove(holder);
		}

		final ItemViewHolder holder1 = holder;
		final View cView = holder1.itemView;

		holder1.title.setText(entry.getTitle());
		holder1.ratingBar.setRating(entry.getRateScore());
		holder1.ratingBar.setIsIndicator(true);
		holder1.sizeText.setText(SdkUtils.formatMb(entry.getSize()) + "M");
		holder1.detailsText.setText(entry.getSdkSummary());
		// The tag records which URL this view is waiting for; the default icon shows until the
		// load finishes.
		holder1.iconView.setTag(entry.getIconUrl());
		Bitmap bmp = BitmapUtil.toBitmap(context.getResources().getDrawable(context.getResources().getIdentifier("com_iinmobi_adsdk_app_default_icon", "drawable", context.getPackageName())));
		holder1.iconView.setImageBitmap(bmp);
		if (holder1.iconView.getTag() != null && holder1.iconView.getTag().equals(entry.getIconUrl())) {
			loadIcon(position, entry, listView, holder1.iconView);
		}
		// Sets the row's download state through DownloadProgressUpdater before the row is
		// returned.
		updateProgress(holder1, position);
		
		// One listener serves both the button and the whole row, so either one starts the same
		// action.
		AdClickListener onClick = new AdClickListener(this,holder1,position,entry);
		
		holder1.downloadButton.setOnClickListener(onClick);
		holder1.itemView.setOnClickListener(onClick);
		// index and the map entry are set last, after the holder was removed from its old package
		// entry above, so showDownloadProgress finds the row under its new package. When two rows
		// share a package name, only the last one bound is kept.
		holder1.index = position;
		viewHolders.put(entry.getPackageName(), holder1);
		return cView;
	}

}
