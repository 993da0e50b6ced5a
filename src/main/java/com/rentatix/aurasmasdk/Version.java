/*
 * Reports the SDK version, fixed at 0.53.1, through getters and toString.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

import java.util.Locale;

@KeepBasicSDK
public final class Version
{
  private int major = 0;
  private int minor = 53;
  private int patch = 1;
  
  Version()
  {
  }
  
  @KeepBasicSDK
  public final int getMajor()
  {
    return major;
  }
  
  @KeepBasicSDK
  public final int getMinor()
  {
    return minor;
  }
  
  @KeepBasicSDK
  public final int getPatch()
  {
    return patch;
  }
  
  @Override    @KeepBasicSDK
  public final String toString()
  {
    // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the result reads like
    // "0.53.1".
    return String.format(Locale.ENGLISH, "%1$d.%2$d.%3$d", new Object[] { Integer.valueOf(major), Integer.valueOf(minor), Integer.valueOf(patch) });
  }
}
