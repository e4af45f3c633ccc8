/*
 * A checked exception thrown by AdMaster.start when SdkManager.appKey is blank.
 */
package com.ads.admaster;

/**
 * AdMaster cannot start: the SDK has no app key.
 */
public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
