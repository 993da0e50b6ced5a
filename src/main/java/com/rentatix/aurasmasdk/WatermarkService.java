/*
 * Keeps one watermark service per SDK context and starts a WatermarkTask that makes a watermarked
 * copy of a bitmap for a channel, passing the caller's ResultHandler along with it. getService
 * must be called first to get the instance; createWatermarkedImage checks its arguments and then
 * hands the work to the task.
 */
package com.rentatix.aurasmasdk;

import android.graphics.Bitmap;

import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.WatermarkTask;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@KeepFullSDK
public class WatermarkService
{
  private static final SdkLogger LOG = new SdkLogger("WatermarkService");
  private final RentatixContext context;
  /**
   * One service per RentatixContext; repeated getService calls with the same context return the
   * same instance.
   */
  private static Map<RentatixContext, WatermarkService> services = new HashMap();
  
  private WatermarkService(RentatixContext rentatixContext)
  {
    context = rentatixContext;
  }
  
  @KeepFullSDK
  public static WatermarkService getService(RentatixContext rentatixContext)
    throws RentatixException
  {
    if (rentatixContext == null) {
      throw new RentatixException(null, new NullPointerException("rentatixContext is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }
    // The lookup relies on the context's equals and hashCode, and the map has no synchronization.
    WatermarkService instance = services.get(rentatixContext);
    if (instance != null) {
      return instance;
    }
    instance = new WatermarkService(rentatixContext);
    services.put(rentatixContext, instance);
    return instance;
  }
  
  @KeepFullSDK
  public void createWatermarkedImage(Bitmap sourceBitmap, String channelId, ResultHandler<Bitmap> callback)
    throws RentatixException
  {
    // All three arguments are required; any null one throws with WATERMARK_ERROR before a task is
    // created.
    if ((sourceBitmap == null) || (channelId == null) || (callback == null)) {
      throw new RentatixException(null, new NullPointerException("A parameter is null"), RentatixErrorType.WATERMARK_ERROR);
    }
    try
    {
      // The bitmap goes in as the task's single execute argument, while the service, channel id
      // and callback go to its constructor.
      new WatermarkTask(this, channelId, callback).execute(new Bitmap[] { sourceBitmap });
    }
    catch (JSONException e)
    {
      // A JSONException is only printed; no exception reaches the caller and the callback is not
      // invoked from here.
      e.printStackTrace();
    }
  }
}
