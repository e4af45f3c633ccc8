/*
 * Contract for changing a RequestParams before ApiClient.send. getSignKey is read right after sign
 * and stored on the client.
 */
package com.renbetix.core.net;

import java.util.TreeMap;

public abstract interface ParamSigner
{
  public abstract TreeMap sign(RequestParams params);

  public abstract String getSignKey();
}
