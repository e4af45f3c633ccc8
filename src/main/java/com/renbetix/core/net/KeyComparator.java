/*
 * Orders keys by their string form so RequestParams keeps its parameters sorted. A null on either
 * side compares as equal to anything.
 */
package com.renbetix.core.net;

import java.util.Comparator;

class KeyComparator
  implements Comparator
{
  public int compare(Object lhs, Object rhs)
  {
    if ((lhs == null) || (rhs == null))
      return 0;
    return String.valueOf(lhs).compareTo(String.valueOf(rhs));
  }
}
