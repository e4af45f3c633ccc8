package com.renbetix.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    final SdkManager outer;

    SwipeListener(SdkManager object) {
        this.outer = object;
    }

    private boolean isFlingLeft(float paramFloat1, float paramFloat2) {
        return paramFloat1 < -outer.flingThreshold * 800.0F;
    }

    @Override
    public boolean onFling(MotionEvent arg1, MotionEvent arg2,
                           float paramFloat1, float paramFloat2) {
        boolean ret = false;
        if ((isFlingLeft(paramFloat1, paramFloat2))) {
            if (outer.adListener != null) {
            }
            ret = true;
        }
        return ret;
    }
}
