package com.renbetix.core.ad;

/**
 * An ad as another ad source gives it; AppInfo(BdAdInfo) copies these fields.
 */
public class BdAdInfo {
    public String downloadUrl;
    public String iconUrl;
    public String packageName;
    public long size;
    public String title;
    public String versionCode;
    public String sign;
}
