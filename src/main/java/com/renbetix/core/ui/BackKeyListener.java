/*
 * Hides the adapter's loading indicator when Back goes down on a dialog. Returning false leaves
 * the key unconsumed, so the dialog still handles Back its usual way.
 */
package com.renbetix.core.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
    final FeaturedListAdapter adapter;

    BackKeyListener(FeaturedListAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
        	this.adapter.hideLoading();
        }
        return false;
    }
}
