package com.renbetix.core.net;

import java.util.TreeMap;

public abstract interface ParamSigner
{
  public abstract TreeMap sign(RequestParams paramRequestParams);

  public abstract String getSignKey();
}
