package com.renbetix.core.listener;

/**
 * Set by the app that embeds the SDK (SdkManager.adListener) to hear about the SDK's ads.
 */
public interface AdListener {
    void setClickEnable(boolean enable);

    void onAdLoaded();
}
