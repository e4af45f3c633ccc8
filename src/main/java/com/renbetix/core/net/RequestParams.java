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
  private void putParam(String paramString1, String paramString2)
  {
    if ((!StringUtil.isBlank(paramString1)) && (!StringUtil.isBlank(paramString2)))
    {
      if (!StringUtil.isBlank((String)this.params.get(paramString1)))
        throw new IllegalArgumentException("该参数名{ " + paramString1 + " }不可重复添加.");
      this.params.put(paramString1, paramString2);
    }
  }

  public TreeMap getParams()
  {
    return this.params;
  }

  public void addParam(String paramString1, String paramString2)
  {
    putParam(paramString1, paramString2);
  }
}
