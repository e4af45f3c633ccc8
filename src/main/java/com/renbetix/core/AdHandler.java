package com.renbetix.core;

import android.os.Handler;
import android.os.Message;

class AdHandler extends Handler {
    final SdkManager outer;

    AdHandler(SdkManager obj) {
        this.outer = obj;
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg.what == 109) && (this.outer.adListener != null)) {
            this.outer.adListener.onAdLoaded();
        }
    }
}
