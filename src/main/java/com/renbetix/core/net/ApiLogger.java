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

  public LogResponse sendClientLog(Context paramContext, String paramString, int paramInt)
  {
    LogResponse localLogResponse = null;
    try
    {
      String str1 = "/log/client2.log";
      if (paramString.startsWith("6Jj4zw3i4Cw"))
        str1 = "/log/client3.log";
      else if (paramString.startsWith("NXyeMa3nbkyg2eItAfD2A"))
        str1 = "/log/client4.log";
      else if (paramString.startsWith("IYaWJqBaqOUcdTYiKCoDw"))
        str1 = "/log/client5.log";
      String str2 = new ApiClient(paramContext, "https://click.adnetwork.example", str1).sendRaw(paramContext, null, buildDeviceInfo(paramContext, paramString, paramInt), "LOGACCESS");
      SdkUtils.logDebug(TAG, "response json:" + str2);
      localLogResponse = LogResponse.parse(str2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localLogResponse;
  }

  public void reportBasic(Context paramContext, int paramInt)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(paramInt);
    LogSender.getInstance(paramContext).send(URLEncoder.encode("logtype=" + localLogParams.getLogType() + "`gp=" + paramInt + "`ct=" + localLogParams.getCt(), "UTF-8"));
  }

  public void reportAction(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(paramInt);
    localLogParams.setAction(paramString1);
    localLogParams.setA1(paramString2);
    localLogParams.setA2(paramString3);
    localLogParams.setA3(paramString4);
    localLogParams.setA4(paramString5);
    LogSender.getInstance(paramContext).send(URLEncoder.encode("logtype=" + localLogParams.getLogType() + "`gp=" + paramInt + "`ct=" + localLogParams.getCt() + "`action=" + paramString1 + "`a1=" + paramString2 + "`a2=" + paramString3 + "`a3=" + paramString4 + "`a4=" + paramString5, "UTF-8"));
  }

  // The flag name is prepended as "<flag>=true" and the raw suffix is appended after encoding.
  public void reportActionWithSuffix(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(paramInt);
    localLogParams.setAction(paramString1);
    localLogParams.setA1(paramString2);
    localLogParams.setA2(paramString3);
    localLogParams.setA3(paramString4);
    localLogParams.setA4(paramString5);
    LogSender.getInstance(paramContext).send(URLEncoder.encode(paramString7 + "=true`logtype=" + localLogParams.getLogType() + "`gp=" + paramInt + "`ct=" + localLogParams.getCt() + "`action=" + paramString1 + "`a1=" + paramString2 + "`a2=" + paramString3 + "`a3=" + paramString4 + "`a4=" + paramString5, "UTF-8") + paramString6);
  }

  public void reportFlag(Context paramContext, String paramString1, String paramString2)
    throws UnsupportedEncodingException
  {
    LogSender localLogSender = LogSender.getInstance(paramContext);
    StringBuilder localStringBuilder = new StringBuilder().append(paramString2).append("=true").append("`");
    String str = URLEncoder.encode(localStringBuilder.toString(), "UTF-8") + paramString1;
    localLogSender.send(str);
  }

  public LogResponse queryWallLog(Context paramContext, String paramString, int paramInt)
  {
    LogResponse localLogResponse = null;
    int i = 0;
    try
    {
      RequestParams localRequestParams = new RequestParams();
      String[] arrayOfString2 = URLDecoder.decode(buildDeviceInfo(paramContext, paramString, paramInt), "UTF-8").split("`");
      for (; i < arrayOfString2.length; i++)
      {
        if (!arrayOfString2[i].equals(""))
        {
          String[] arrayOfString3 = arrayOfString2[i].split("=");
          if ((arrayOfString3.length > 1) && (!arrayOfString3[0].equals("")))
            localRequestParams.addParam(arrayOfString3[0], arrayOfString3[1]);
        }
      }
      String str = new ApiClient(paramContext, "https://admaster.adnetwork.example/log/wall.log", "").send(paramContext, null, localRequestParams);
      SdkUtils.logDebug(TAG, "response json:" + str);
      localLogResponse = LogResponse.parse(str);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localLogResponse;
  }

  public void reportActionSimple(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(paramInt);
    localLogParams.setAction(paramString1);
    localLogParams.setA1(paramString2);
    localLogParams.setA2(paramString3);
    localLogParams.setA3(paramString4);
    localLogParams.setA4(paramString5);
    LogSender localLogSender = LogSender.getInstance(paramContext);
    StringBuilder localStringBuilder = new StringBuilder().append("logtype=").append(localLogParams.getLogType()).append("`gp=").append(paramInt).append("`ct=").append(localLogParams.getCt()).append("`action=").append(paramString1).append("`a1=").append(paramString2).append("`a2=").append(paramString3).append("`a3=").append(paramString4).append("`a4=");
    String str = URLEncoder.encode(localStringBuilder.append(paramString5).toString(), "UTF-8");
    localLogSender.send(str);
  }

  // Returns the prefix followed by the URL-encoded, backtick-separated device parameters.
  public String buildDeviceInfo(Context paramContext, String paramString, int paramInt)
    throws UnsupportedEncodingException
  {
    StringBuffer localStringBuffer = new StringBuffer();
    String str1 = Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
    localStringBuffer.append("`platform=android");
    localStringBuffer.append("`fr=android");
    localStringBuffer.append("`ua=").append(DeviceInfo.getUserAgent(paramContext));
    localStringBuffer.append("`ch=").append(SdkManager.bid);
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    localStringBuffer.append("`t=").append(localSimpleDateFormat.format(new Date()));
    localStringBuffer.append("`sid=").append(DeviceInfo.getOrCreateUid(paramContext));
    localStringBuffer.append("`imei=").append(DeviceInfo.getDeviceId2(paramContext));
    localStringBuffer.append("`imsi=").append(DeviceInfo.getSubscriberId2(paramContext));
    localStringBuffer.append("`version=").append(SdkUtils.getVersion());
    localStringBuffer.append("`host=").append(SdkManager.packageInfo.packageName);
    localStringBuffer.append("`mac=").append(DeviceInfo.getMacAddress2(paramContext));
    localStringBuffer.append("`model=").append(Build.MODEL);
    localStringBuffer.append("`systemversion=").append(Build.VERSION.RELEASE);
    localStringBuffer.append("`api_level=").append(Build.VERSION.SDK);
    localStringBuffer.append("`deviceid=").append(str1);
    localStringBuffer.append("`network=").append(DeviceInfo.getNetworkType(paramContext));
    localStringBuffer.append("`lang=").append(Locale.getDefault().getLanguage());
    Display localDisplay = ((WindowManager)paramContext.getSystemService("window")).getDefaultDisplay();
    int i = localDisplay.getWidth();
    int j = localDisplay.getHeight();
    localStringBuffer.append("`resolution=").append(i).append('x').append(j);
    return paramString + URLEncoder.encode(localStringBuffer.toString(), "UTF-8");
  }

  public void reportActionLite(Context paramContext, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    throws UnsupportedEncodingException
  {
    LogParams localLogParams = new LogParams();
    localLogParams.setLogType("sdk2");
    localLogParams.setGp(paramInt);
    localLogParams.setAction(paramString1);
    localLogParams.setA1(paramString2);
    localLogParams.setA2(paramString3);
    localLogParams.setA3(paramString4);
    localLogParams.setA4(paramString5);
    LogSender localLogSender = LogSender.getInstance(paramContext);
    StringBuilder localStringBuilder = new StringBuilder().append("logtype=").append(localLogParams.getLogType()).append("`gp=").append(paramInt).append("`action=").append(paramString1).append("`a1=").append(paramString2).append("`a2=").append(paramString3).append("`a3=").append(paramString4).append("`a4=");
    String str = URLEncoder.encode(localStringBuilder.append(paramString5).toString(), "UTF-8");
    localLogSender.send(str);
  }
}
