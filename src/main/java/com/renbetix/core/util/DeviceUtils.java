/*
 * Thin accessors that return the SDK manager's app key as the app id and take the SDK version from
 * SdkUtils.
 */
package com.renbetix.core.util;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;

public class DeviceUtils {
	
	public static String getAppId(){
		return SdkManager.getInstance().appKey;
	}
	
	public static String getSdkVersion(){
		return SdkUtils.getVersion();
	}

}
