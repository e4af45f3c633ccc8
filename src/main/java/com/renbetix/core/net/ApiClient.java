/*
 * Sends GET requests to one endpoint formed by joining a server URL and a path, and HttpClient2
 * does the transfer. send lets a ParamSigner amend the parameters first, while sendRaw forwards an
 * already built content string with a pay code.
 */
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

  public ApiClient(Context context, String serverUrl, String path)
  {
    this.path = path;
    this.fullUrl = (serverUrl + path);
    SdkUtils.logDebug("AD_SDK", "DefaultClient mServerUrl===" + this.fullUrl);
  }

  /**
   * The method is synchronized because signKey is per-client state overwritten on each signed
   * call. Signing must happen before getParams is read, since the signer changes params in place.
   * With a null signer, signKey keeps its previous value.
   */
  public synchronized String send(Context context, ParamSigner signer, RequestParams params)
    throws IOException
  {
    if (signer != null)
    {
      signer.sign(params);
      this.signKey = signer.getSignKey();
    }
    return HttpClient2.httpGetWithParams(context, this.fullUrl, this.path, params.getParams());
  }

  public String sendRaw(Context context, ParamSigner signer, String content, String payCode)
    throws IOException
  {
    return HttpClient2.httpGet(context, this.fullUrl, this.path, content, payCode);
  }
}
