/*
 * Receives a loaded bitmap for one list row, puts it into the row's ImageView and then marks the
 * ad as checked. For load type 1 the image is set only when the stored position is inside the
 * list's visible range; any other type sets it at once.
 */
package com.renbetix.core.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.renbetix.core.loader.LoadCallback;

class ListImageCallback implements LoadCallback {
    
    protected int position = 0;
    private ImageView imageView;
    private com.renbetix.core.model.AppInfo ad;
    private ListView listView;

    public ListImageCallback(final int position, ImageView imageView, com.renbetix.core.model.AppInfo ad,ListView listView) {
        this.position = position;
        this.listView = listView;
        this.imageView = imageView;
        this.ad = ad;
    }


	@Override
	public void onLoadStart(int type) {
		
	}

	@Override
	public void onProgress(int type, int loaded, int total) {
		
	}


    public void showBitmap(Bitmap bitmap,int type) {
    	
        if (type == 1) {
            // Header views are subtracted so visible positions compare with item positions; with
            // one header and first visible position 3, firstItemPosition is 2.
            int firstItemPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int lastItemPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
            if (firstItemPosition <= position && position <= lastItemPosition) {
                imageView.setImageBitmap(bitmap);
                imageView.invalidate();
            }

        } else {
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }
        
        // The ad is marked checked even when a type 1 image was not shown because its row was off
        // screen.
        ad.setChecked(true);
       
    }
    
  
	@Override
	public void onLoaded(Object object, int type) {
        showBitmap((Bitmap) object,type);
	}


}
