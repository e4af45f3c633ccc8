/*
 * Builds and sends SDK telemetry. buildDeviceInfo gathers device details into a URL-encoded,
 * backtick-separated key=value string. sendClientLog sends that string raw to a log path picked
 * from the prefix, and queryWallLog splits it back into RequestParams for an unsigned GET. The
 * report methods assemble event records through LogParams and hand the encoded text to the
 * LogSender singleton. Both query methods catch every exception and return null on failure, so
 * callers must handle a null LogResponse.
 */
package com.renbetix.core.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;
import com.renbetix.core.log.LogParams;
import com.renbetix.core.log.LogResponse;
import com.renbetix.core.log.LogSender;
import com.renbetix.core.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiLogger
{
  protected static final String TAG = ApiLogger.class.getSimpleName();

  public LogResponse sendClientLog(Context context, String prefix, int paramInt)
  {
    LogResponse localLogResponse = null;
    try
    {
      // client2 is the default path. Three fixed prefix markers switch it to client3, client4 or
      // client5, tested in order so the first match wins.
      String path = "/log/client2.log";
      if (prefix.startsWith("6Jj4zw3i4Cw"))
        path = "/log/client3.log";
      else if (prefix.startsWith("NXyeMa3nbkyg2eItAfD2A"))
        path = "/log/client4.log";
      else if (prefix.startsWith("IYaWJqBaqOUcdTYiKCoDw"))
        path = "/log/client5.log";
      // No signer is passed. The content is the prefix plus the encoded device info, with
      // "LOGACCESS" as the pay code.
      String response = new ApiClient(context, "https://click.adnetwork.example", path).sendRaw(context, null, buildDeviceInfo(context, prefix, paramInt), "LOGACCESS");
      SdkUtils.logDebug(TAG, "response json:" + response);
      // A failure in building, sending or parsing jumps to the catch below, leaving the returned
      // value null.
      localLogResponse = LogResponse.parse(response);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localLogResponse;
  }

  public void reportBasic(Context context, int gp)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(gp);
    // Only logtype, gp and ct go into this record. The whole text, backtick separators included,
    // is URL-encoded once before LogSender receives it.
    LogSender.getInstance(context).send(URLEncoder.encode("logtype=" + localLogParams.getLogType() + "`gp=" + gp + "`ct=" + localLogParams.getCt(), "UTF-8"));
  }

  public void reportAction(Context context, int gp, String action, String a1, String a2, String a3, String a4)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(gp);
    localLogParams.setAction(action);
    localLogParams.setA1(a1);
    localLogParams.setA2(a2);
    localLogParams.setA3(a3);
    localLogParams.setA4(a4);
    // The arguments are joined by plain concatenation, so a null a1 to a4 appears as the text
    // "null" in the record.
    LogSender.getInstance(context).send(URLEncoder.encode("logtype=" + localLogParams.getLogType() + "`gp=" + gp + "`ct=" + localLogParams.getCt() + "`action=" + action + "`a1=" + a1 + "`a2=" + a2 + "`a3=" + a3 + "`a4=" + a4, "UTF-8"));
  }

  // The flag name is prepended as "<flag>=true" and the raw suffix is appended after encoding.
  public void reportActionWithSuffix(Context context, int gp, String action, String a1, String a2, String a3, String a4, String suffix, String flag)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(gp);
    localLogParams.setAction(action);
    localLogParams.setA1(a1);
    localLogParams.setA2(a2);
    localLogParams.setA3(a3);
    localLogParams.setA4(a4);
    // Encoding stops before suffix, so suffix must already be in encoded form. For example, flag
    // "x" sends encode("x=true`logtype=sdk2`gp=...") followed by suffix.
    LogSender.getInstance(context).send(URLEncoder.encode(flag + "=true`logtype=" + localLogParams.getLogType() + "`gp=" + gp + "`ct=" + localLogParams.getCt() + "`action=" + action + "`a1=" + a1 + "`a2=" + a2 + "`a3=" + a3 + "`a4=" + a4, "UTF-8") + suffix);
  }

  public void reportFlag(Context context, String query, String flag)
    throws UnsupportedEncodingException
  {
    LogSender localLogSender = LogSender.getInstance(context);
    // Only the "flag=true`" marker is encoded. query is appended as given, so it must already be
    // encoded.
    StringBuilder localStringBuilder = new StringBuilder().append(flag).append("=true").append("`");
    String str = URLEncoder.encode(localStringBuilder.toString(), "UTF-8") + query;
    localLogSender.send(str);
  }

  public LogResponse queryWallLog(Context context, String prefix, int paramInt)
  {
    LogResponse localLogResponse = null;
    int i = 0;
    try
    {
      RequestParams localRequestParams = new RequestParams();
      // Decoding undoes buildDeviceInfo's encoding. Because that string starts with a backtick,
      // the prefix becomes fields[0] and is sent only if it looks like a key=value pair.
      String[] fields = URLDecoder.decode(buildDeviceInfo(context, prefix, paramInt), "UTF-8").split("`");
      for (; i < fields.length; i++)
      {
        if (!fields[i].equals(""))
        {
          // A value containing "=" is cut at its second "=", so "ua=a=b" sends ua=a. A field with
          // an empty value, such as "imsi=", has one part and is skipped. A key repeated across
          // fields makes addParam throw, which the catch turns into a null result.
          String[] pair = fields[i].split("=");
          if ((pair.length > 1) && (!pair[0].equals("")))
            localRequestParams.addParam(pair[0], pair[1]);
        }
      }
      // The complete endpoint is passed as the server URL with an empty path.
      String response = new ApiClient(context, "https://admaster.adnetwork.example/log/wall.log", "").send(context, null, localRequestParams);
      SdkUtils.logDebug(TAG, "response json:" + response);
      localLogResponse = LogResponse.parse(response);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localLogResponse;
  }

  public void reportActionSimple(Context context, int gp, String action, String a1, String a2, String a3, String a4)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(gp);
    localLogParams.setAction(action);
    localLogParams.setA1(a1);
    localLogParams.setA2(a2);
    localLogParams.setA3(a3);
    localLogParams.setA4(a4);
    LogSender localLogSender = LogSender.getInstance(context);
    // Builds the same record as reportAction, including ct, with a StringBuilder.
    StringBuilder localStringBuilder = new StringBuilder().append("logtype=").append(localLogParams.getLogType()).append("`gp=").append(gp).append("`ct=").append(localLogParams.getCt()).append("`action=").append(action).append("`a1=").append(a1).append("`a2=").append(a2).append("`a3=").append(a3).append("`a4=");
    String str = URLEncoder.encode(localStringBuilder.append(a4).toString(), "UTF-8");
    localLogSender.send(str);
  }

  // Returns the prefix followed by the URL-encoded, backtick-separated device parameters.
  public String buildDeviceInfo(Context context, String prefix, int paramInt)
    throws UnsupportedEncodingException
  {
    // Each field starts with a backtick, so the result begins with one and the caller's prefix
    // sits just before the first separator.
    StringBuffer localStringBuffer = new StringBuffer();
    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    localStringBuffer.append("`platform=android");
    localStringBuffer.append("`fr=android");
    localStringBuffer.append("`ua=").append(DeviceInfo.getUserAgent(context));
    localStringBuffer.append("`ch=").append(SdkManager.bid);
    // The pattern uses the default locale and time zone, at one-second precision.
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    localStringBuffer.append("`t=").append(localSimpleDateFormat.format(new Date()));
    localStringBuffer.append("`sid=").append(DeviceInfo.getOrCreateUid(context));
    localStringBuffer.append("`imei=").append(DeviceInfo.getDeviceId2(context));
    localStringBuffer.append("`imsi=").append(DeviceInfo.getSubscriberId2(context));
    localStringBuffer.append("`version=").append(SdkUtils.getVersion());
    // SdkManager.packageInfo must be set before this runs, or this line throws
    // NullPointerException.
    localStringBuffer.append("`host=").append(SdkManager.packageInfo.packageName);
    localStringBuffer.append("`mac=").append(DeviceInfo.getMacAddress2(context));
    localStringBuffer.append("`model=").append(Build.MODEL);
    localStringBuffer.append("`systemversion=").append(Build.VERSION.RELEASE);
    localStringBuffer.append("`api_level=").append(Build.VERSION.SDK);
    localStringBuffer.append("`deviceid=").append(androidId);
    localStringBuffer.append("`network=").append(DeviceInfo.getNetworkType(context));
    localStringBuffer.append("`lang=").append(Locale.getDefault().getLanguage());
    Display localDisplay = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
    int width = localDisplay.getWidth();
    int height = localDisplay.getHeight();
    // Width and height come from the default display at call time, for example
    // resolution=1080x1920.
    localStringBuffer.append("`resolution=").append(width).append('x').append(height);
    // The prefix stays unencoded, while everything after it is encoded, including the backticks
    // and equals signs.
    return prefix + URLEncoder.encode(localStringBuffer.toString(), "UTF-8");
  }

  public void reportActionLite(Context context, int gp, String action, String a1, String a2, String a3, String a4)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(gp);
    localLogParams.setAction(action);
    localLogParams.setA1(a1);
    localLogParams.setA2(a2);
    localLogParams.setA3(a3);
    localLogParams.setA4(a4);
    LogSender localLogSender = LogSender.getInstance(context);
    // Same record as reportActionSimple but without the ct field.
    StringBuilder localStringBuilder = new StringBuilder().append("logtype=").append(localLogParams.getLogType()).append("`gp=").append(gp).append("`action=").append(action).append("`a1=").append(a1).append("`a2=").append(a2).append("`a3=").append(a3).append("`a4=");
    String str = URLEncoder.encode(localStringBuilder.append(a4).toString(), "UTF-8");
    localLogSender.send(str);
  }
}
