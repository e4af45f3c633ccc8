package com.renbetix.core.model;

import android.database.Cursor;

import com.renbetix.core.ad.BdAdInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AppInfo
  implements Serializable
{
  private String gpUrl;
  private String jumpUrl;
  private String sdkSummary;
  private String sdkPopupPictureUrl;
  private String downloadUrl;
  private String iconUrl;
  private String sign;
  private String packageName;
  private String title;
  private int categoryId;
  private int size;
  private int downloadCount;
  private int tagId;
  private int packageType;
  private int rateNum;
  private int packageId;
  private int versionCode;
  private float rateScore;
  private String categoryName;
  private String tagName;
  private String versionName;
  private String publicTime;
  private int rank;
  private boolean checked;

  public AppInfo()
  {
  }

  public AppInfo(BdAdInfo paramBdAdInfo)
  {
    this.downloadUrl = paramBdAdInfo.downloadUrl;
    this.iconUrl = paramBdAdInfo.iconUrl;
    this.packageName = paramBdAdInfo.packageName;
    this.size = ((int)paramBdAdInfo.size);
    this.title = paramBdAdInfo.title;
    this.versionCode = Integer.parseInt(paramBdAdInfo.versionCode);
    this.sign = paramBdAdInfo.sign;
  }

  public AppInfo(Cursor paramCursor, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.iconUrl = paramCursor.getString(9);
      this.packageName = paramCursor.getString(10);
      this.downloadUrl = paramCursor.getString(2);
      this.size = Integer.parseInt(paramCursor.getString(4));
      this.title = paramCursor.getString(1);
      this.versionCode = Integer.parseInt(paramCursor.getString(8));
    }
  }

  public int getPackageId()
  {
    return this.packageId;
  }

  public void setRank(int paramInt)
  {
    this.rank = paramInt;
  }

  public void setDownloadUrl(String paramString)
  {
    this.downloadUrl = paramString;
  }

  public void parseJson(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null)
    {
      this.categoryId = paramJSONObject.optInt("categoryId");
      this.categoryName = paramJSONObject.optString("categoryName");
      this.downloadCount = paramJSONObject.optInt("downloadCount");
      this.downloadUrl = paramJSONObject.optString("downloadUrl");
      this.gpUrl = paramJSONObject.optString("gpUrl");
      this.iconUrl = paramJSONObject.optString("iconUrl");
      this.sdkSummary = paramJSONObject.optString("sdkSummary");
      this.sdkPopupPictureUrl = paramJSONObject.optString("sdkPopupPictureUrl");
      this.jumpUrl = paramJSONObject.optString("jumpUrl");
      this.packageId = paramJSONObject.optInt("packageId");
      this.packageName = paramJSONObject.optString("packageName");
      this.packageType = paramJSONObject.optInt("packageType");
      this.publicTime = paramJSONObject.optString("publicTime");
      this.rateNum = paramJSONObject.optInt("rateNum");
      this.rateScore = (float) paramJSONObject.optDouble("rateScore", 0);
      this.sign = paramJSONObject.optString("sign");
      this.size = paramJSONObject.optInt("size");
      this.tagId = paramJSONObject.optInt("tagId");
      this.tagName = paramJSONObject.optString("tagName");
      this.title = paramJSONObject.optString("title");
      this.versionCode = paramJSONObject.optInt("versionCode");
      this.versionName = paramJSONObject.optString("versionName");
    }
  }

  public void setChecked(boolean paramBoolean)
  {
    this.checked = paramBoolean;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public void setJumpUrl(String paramString)
  {
    this.jumpUrl = paramString;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getIconUrl()
  {
    return this.iconUrl;
  }

  public int getSize()
  {
    return this.size;
  }

  public int getVersionCode()
  {
    return this.versionCode;
  }

  public String getDownloadUrl()
  {
    return this.downloadUrl;
  }

  public String getSign()
  {
    return this.sign;
  }

  public float getRateScore()
  {
    return this.rateScore;
  }

  public String getGpUrl()
  {
    return this.gpUrl;
  }

  public String getJumpUrl()
  {
    return this.jumpUrl;
  }

  public int getRank()
  {
    return this.rank;
  }

  public String getSdkSummary()
  {
    return this.sdkSummary;
  }
}
