/*
 * Collects request parameters with unique, non-blank keys and values in a TreeMap sorted by
 * KeyComparator. ApiClient.send passes this map to the HTTP layer through getParams.
 */
package com.renbetix.core.net;

import com.renbetix.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class RequestParams
{
  TreeMap params = new TreeMap(new KeyComparator());
  List paramList = new ArrayList();

  // Ignores empty keys or values; a key may only be added once.
  private void putParam(String key, String value)
  {
    if ((!StringUtil.isBlank(key)) && (!StringUtil.isBlank(value)))
    {
      // Blank keys or values were already dropped silently above. Adding a key that already holds
      // a non-blank value, such as ua twice, throws IllegalArgumentException.
      if (!StringUtil.isBlank((String)this.params.get(key)))
        throw new IllegalArgumentException("该参数名{ " + key + " }不可重复添加.");
      this.params.put(key, value);
    }
  }

  public TreeMap getParams()
  {
    // Returns the live map rather than a copy, so a signer's or caller's changes alter what is
    // sent.
    return this.params;
  }

  public void addParam(String key, String value)
  {
    putParam(key, value);
  }
}
