package com.renbetix.core.net;

import java.util.Comparator;

class KeyComparator
  implements Comparator
{
  public int compare(Object paramObject1, Object paramObject2)
  {
    if ((paramObject1 == null) || (paramObject2 == null))
      return 0;
    return String.valueOf(paramObject1).compareTo(String.valueOf(paramObject2));
  }
}
