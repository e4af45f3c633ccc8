package com.renbetix.core.loader;

/**
 * Told about one load; onLoaded gets the loaded object on the main thread.
 */
public interface LoadCallback {
    void onLoadStart(int type);

    void onProgress(int type, int loaded, int total);

    void onLoaded(Object object, int type);
}
