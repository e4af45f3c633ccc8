/*
 * Handles a click on one featured-list ad row. With a network, it reads an integer state tag from
 * the clicked view. For states 3 and 4 it reports a download-start event, shows the adapter's
 * loading indicator and opens the ad's download URL. Any other state goes to the adapter's
 * handleItemAction. Without a network it only shows a toast.
 */
package com.renbetix.core.ui;

import android.view.View;
import android.widget.Toast;

import com.renbetix.core.SdkManager;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.SdkUtils;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.DeviceUtils;
import com.renbetix.core.util.UrlOpener;

class AdClickListener implements View.OnClickListener{
	
	final FeaturedListAdapter adapter;
	private ItemViewHolder holder;
	private com.renbetix.core.model.AppInfo ad;
	private int position;
	public AdClickListener(FeaturedListAdapter adapter,ItemViewHolder holder,int position, com.renbetix.core.model.AppInfo ad){
		this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.ad = ad;
	}
	@Override
	public void onClick(View v) {
		
        if (SdkUtils.isNetworkAvailable(adapter.context)) {
           
        	// The tag under SdkManager.enterAnim must hold an Integer by the time of a click; a
        	// missing tag fails with NullPointerException when unboxed to int.
        	int tag = (Integer) v.getTag(SdkManager.enterAnim); 
        	
        	// states 3 and 4 open the ad's download url directly
        	if(tag == 4 || tag == 3){
        		if (SdkUtils.isNetworkAvailable(adapter.context)) {
					StatsReporter.report(adapter.context, 2, 0, "btn_clickdownloadstart",
							DeviceInfo.getOrCreateUid(adapter.context), adapter.context.getPackageName(), DeviceUtils.getAppId(), String.valueOf(this.ad.getPackageId()));
		        } 
        		
        		adapter.showLoading();
		        UrlOpener.openUrl(adapter.context,this.ad.getDownloadUrl(),this.ad,SdkManager.getInstance().appInfo);
        		
        	}else{
        		// Every state other than 3 and 4 is passed on with the row's holder and position,
        		// so the adapter decides what the click does.
        		adapter.handleItemAction(v, this.holder, this.position, this.ad);
        	}
            
            
          
            
            
        }else{
        	Toast.makeText(adapter.context, "Network error! please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
	
	
}
