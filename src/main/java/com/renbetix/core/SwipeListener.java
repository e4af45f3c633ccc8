package com.renbetix.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    final SdkManager outer;

    SwipeListener(SdkManager object) {
        this.outer = object;
    }

    private boolean isFlingLeft(float velocityX, float velocityY) {
        return velocityX < -outer.flingThreshold * 800.0F;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        boolean ret = false;
        if ((isFlingLeft(velocityX, velocityY))) {
            if (outer.adListener != null) {
            }
            ret = true;
        }
        return ret;
    }
}
