/*
 * Carries a server response's status code, context string and detail text. setCode accepts only a
 * fixed list of HTTP status codes and pushes any other code out as an unchecked-declared exception
 * through sneakyThrow.
 */
package com.renbetix.core.model;

import java.io.Serializable;

public class BaseResponse
  implements Serializable
{
  private String context;
  private int code;
  private String detail = "";

  public int getCode()
  {
    return this.code;
  }

  // Stores the code, then throws for any code outside the accepted HTTP status list.
  public void setCode(int code)
  {
    try
    {
      this.code = code;
      // The code is assigned before the check, so an unlisted value such as 201 is still stored in
      // the object even though an Exception whose message is "201" escapes the call.
      if ((this.code != 200) && (this.code != 304) && (this.code != 401) && (this.code != 403) && (this.code != 404) && (this.code != 405) && (this.code != 406) && (this.code != 407) && (this.code != 409) && (this.code != 410) && (this.code != 411) && (this.code != 412) && (this.code != 413) && (this.code != 414) && (this.code != 415) && (this.code != 500) && (this.code != 502) && (this.code != 503))
        throw new Exception("" + this.code);
    }
    catch (Throwable localThrowable)
    {
      throw sneakyThrow(localThrowable);
    }
  }

  public String getContext()
  {
    return this.context;
  }

  public String toString()
  {
    return "BaseResponse [code=" + this.code + ", context=" + this.context + "]";
  }

  // Rethrows a checked throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
    throws T
  {
    // Generic erasure removes the cast at runtime, so the original throwable propagates unchanged.
    // The declared RuntimeException return type lets callers write "throw sneakyThrow(...)".
    throw (T)throwable;
  }
}
