/*
 * Holds one app entry as a serializable model that is filled from one of three sources: a
 * BdAdInfo, a database Cursor row, or a server JSON object passed to parseJson. Each source fills
 * a different subset of fields. Getters such as getGpUrl, getSdkSummary or getRateScore therefore
 * return null or zero unless parseJson was used. Setters let callers change rank, download URL,
 * jump URL and the checked flag after the object is built.
 */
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

  /**
   * Copies the download, icon, package, title and sign fields and casts size to int. versionCode
   * arrives as a string and is parsed, so a non-numeric value throws NumberFormatException here.
   */
  public AppInfo(BdAdInfo info)
  {
    this.downloadUrl = info.downloadUrl;
    this.iconUrl = info.iconUrl;
    this.packageName = info.packageName;
    this.size = ((int)info.size);
    this.title = info.title;
    this.versionCode = Integer.parseInt(info.versionCode);
    this.sign = info.sign;
  }

  /**
   * Reads fixed column positions: 1 title, 2 download URL, 4 size, 8 version code, 9 icon and 10
   * package name. Any query feeding this cursor must keep that column order. Size and version code
   * are read as text and parsed. When readRow is false, every field keeps its default.
   */
  public AppInfo(Cursor cursor, boolean readRow)
  {
    if (readRow)
    {
      this.iconUrl = cursor.getString(9);
      this.packageName = cursor.getString(10);
      this.downloadUrl = cursor.getString(2);
      this.size = Integer.parseInt(cursor.getString(4));
      this.title = cursor.getString(1);
      this.versionCode = Integer.parseInt(cursor.getString(8));
    }
  }

  public int getPackageId()
  {
    return this.packageId;
  }

  public void setRank(int rank)
  {
    this.rank = rank;
  }

  public void setDownloadUrl(String downloadUrl)
  {
    this.downloadUrl = downloadUrl;
  }

  /**
   * Overwrites every listed field from its JSON key. org.json's optString gives an empty string
   * and optInt gives zero for a missing key, so a parsed object has no null strings from this
   * step. A null json leaves the object untouched. rateScore falls back to 0 and is narrowed from
   * double to float.
   */
  public void parseJson(JSONObject json)
  {
    if (json != null)
    {
      this.categoryId = json.optInt("categoryId");
      this.categoryName = json.optString("categoryName");
      this.downloadCount = json.optInt("downloadCount");
      this.downloadUrl = json.optString("downloadUrl");
      this.gpUrl = json.optString("gpUrl");
      this.iconUrl = json.optString("iconUrl");
      this.sdkSummary = json.optString("sdkSummary");
      this.sdkPopupPictureUrl = json.optString("sdkPopupPictureUrl");
      this.jumpUrl = json.optString("jumpUrl");
      this.packageId = json.optInt("packageId");
      this.packageName = json.optString("packageName");
      this.packageType = json.optInt("packageType");
      this.publicTime = json.optString("publicTime");
      this.rateNum = json.optInt("rateNum");
      this.rateScore = (float) json.optDouble("rateScore", 0);
      this.sign = json.optString("sign");
      this.size = json.optInt("size");
      this.tagId = json.optInt("tagId");
      this.tagName = json.optString("tagName");
      this.title = json.optString("title");
      this.versionCode = json.optInt("versionCode");
      this.versionName = json.optString("versionName");
    }
  }

  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public void setJumpUrl(String jumpUrl)
  {
    this.jumpUrl = jumpUrl;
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
