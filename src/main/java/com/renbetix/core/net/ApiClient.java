package com.renbetix.core.net;

import android.content.Context;

import com.renbetix.core.SdkUtils;
import com.renbetix.core.util.HttpClient2;

import java.io.IOException;

public class ApiClient
{
  private String fullUrl = "";
  private String path = "";
  private boolean enabled = true;
  public String format = "json";
  public String signKey = "";

  public ApiClient(Context paramContext, String paramString1, String paramString2)
  {
    this.path = paramString2;
    this.fullUrl = (paramString1 + paramString2);
    SdkUtils.logDebug("AD_SDK", "DefaultClient mServerUrl===" + this.fullUrl);
  }

  public synchronized String send(Context paramContext, ParamSigner paramParamSigner, RequestParams paramRequestParams)
    throws IOException
  {
    if (paramParamSigner != null)
    {
      paramParamSigner.sign(paramRequestParams);
      if (this.enabled);
      this.signKey = paramParamSigner.getSignKey();
    }
    return HttpClient2.httpGetWithParams(paramContext, this.fullUrl, this.path, paramRequestParams.getParams());
  }

  public String sendRaw(Context paramContext, ParamSigner paramParamSigner, String paramString1, String paramString2)
    throws IOException
  {
    return HttpClient2.httpGet(paramContext, this.fullUrl, this.path, paramString1, paramString2);
  }
}
