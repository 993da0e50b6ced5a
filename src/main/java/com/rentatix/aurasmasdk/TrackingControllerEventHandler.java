/*
 * Base class for receivers of TrackingController events: every method has an empty or
 * false-returning default, so a subclass overrides only what it needs.
 * TrackingController.addHandler passes one instance to four dispatchers.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.google.zxing.client.result.ParsedResult;
import com.hp.linkreadersdk.payoff.Payoff;

@KeepFullSDK
public abstract class TrackingControllerEventHandler
{
  @KeepFullSDK
  public void trackingStateChange(TrackingState newState) { }
  
  @KeepFullSDK
  public void auraStarted(String auraId) { }
  
  @KeepFullSDK
  public void auraFinished(String auraId) { }
  
  @KeepFullSDK
  public void foundCode(ParsedResult parsedResult) { }
  
  @KeepFullSDK
  public void foundLinkReaderWatermarkPayoff(Payoff payoff) { }
  
  @KeepFullSDK
  public void failedToResolveLinkReaderWatermark(RentatixException errorMessage) { }
  
  @KeepFullSDK
  public void droppedCode(ParsedResult parsedResult) { }
  
  /**
   * Both boolean hooks return false unless overridden.
   */
  @KeepFullSDK
  public boolean handleURL(String url)
  {
    return false;
  }
  
  @KeepFullSDK
  public boolean handleSubscribe(String auraId)
  {
    return false;
  }
}
