package com.rentatix.aurasmasdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>TargetingService</code> stores targeting values for Auras. In order to make use of
 * this service, your licence key must allow targeting.
 */
@KeepFullSDK
public class TargetingService
{
  /**
   * One service per RentatixContext, kept for the life of the class.
   */
  private static Map<RentatixContext, TargetingService> instances = new HashMap<>();

  private RentatixContext context;

  private TargetingService(RentatixContext context)
  {
    this.context = context;
  }

  /**
   * Retrieves an instance of the <code>TargetingService</code> based on the specified
   * <code>RentatixContext</code>.
   *
   * @param context The RentatixContext.
   * @return An instance of the TargetingService.
   * @throws RentatixException Thrown if the context is null, or if the key credentials
   * do not allow targeting.
   */
  @KeepFullSDK
  public synchronized static TargetingService getService(RentatixContext context)
  throws RentatixException
  {
    if (context == null)
    {
      throw new RentatixException(null,
        new NullPointerException("Rentatix context is null"),
          RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }
    // Targeting is refused unless the context is in debug mode.
    if (!context.isDebugMode())
    {
      throw new RentatixException(
        "Invalid credentials: Licence key does not allow targeting",
          null,
          RentatixErrorType.INVALID_KEY_CREDENTIALS);
    }
    TargetingService service = instances.get(context);
    if (service != null)
    {
      return service;
    }
    service = new TargetingService(context);
    instances.put(context, service);
    return service;
  }

  /**
   * Saves the targeting values.
   *
   * @param targets A Map of Targets. Each entry in the Map is a target name and an array of values,
   * e.g. {"AGE_GROUP": {2-4, 5-11, 12-18}}. An empty/null Map will do nothing.
   * @throws RentatixException An <code>RentatixException</code> with the type
   * <code>INTERNAL_JSON_EXCEPTION</code> is thrown if something goes wrong while writing the
   * targeting. <code>INTERNAL_JSON_EXCEPTION</code> can be considered a wrapper around
   * <code>JSONException</code>.
   */
  @KeepFullSDK
  public void setTargeting(Map<String, String[]> targets)
  throws RentatixException
  {
    if (targets == null || targets.isEmpty())
    {
      return;
    }

    JSONObject json = new JSONObject();

    for (Map.Entry<String, String[]> entry : targets.entrySet())
    {
      String[] values = entry.getValue();
      String key = entry.getKey();

      // Entries with a null key or no values are skipped rather than stored as empty arrays.
      if (key == null || values == null || values.length == 0)
      {
        continue;
      }

      JSONArray jsonArray = new JSONArray();
      for (String value : values)
      {
        jsonArray.put(value);
      }

      try
      {
        json.put(key, jsonArray);
      }
      catch (JSONException ex)
      {
        // JSONObject.put throws for a null key, which is already filtered out above.
        throw new RentatixException(null, ex, RentatixErrorType.INTERNAL_JSON_EXCEPTION);
      }
    }

    // The whole stored value is replaced, so targets not passed in this call are dropped; if every
    // entry was skipped, an empty object is written.
    SharedPreferences.Editor editor = getPreferences(context).edit();
    editor.putString("TargetValues", json.toString());
    editor.commit();
  }

  /**
   * Clears previously saved targeting data.
   */
  @KeepFullSDK
  public void clearTargeting()
  {
    SharedPreferences.Editor editor =
        TargetingService.getPreferences(this.context).edit();
    editor.remove("TargetValues");
    editor.commit();
  }

  private static SharedPreferences getPreferences(RentatixContext context)
  {
    // Preferences are keyed by server URL, so each server keeps its own targeting values.
    return context.getContext().getSharedPreferences("RentatixSDK_" + context.getServerUrl(),
          Context.MODE_PRIVATE);
  }

  /**
   * Retrieves a previously saved <code>JSONObject</code> containing targeting information.
   *
   * @param context The RentatixContext.
   * @return The previously saved <code>JSONObject</code> containing targeting information
   */
  public static JSONObject getTargeting(RentatixContext context)
  {
    String targetsJSON = getPreferences(context).getString("TargetValues", null);

    if (targetsJSON == null)
    {
      return null;
    }

    try
    {
      return new JSONObject(targetsJSON);
    }
    catch (JSONException ex)
    {
      // Corrupt stored JSON is treated the same as no targeting being saved.
      return null;
    }
  }
}
