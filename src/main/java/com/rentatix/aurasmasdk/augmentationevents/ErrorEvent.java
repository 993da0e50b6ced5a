/*
 * Builds JSON log payloads: getJSONData packs a log level, tag and message under three fixed keys
 * into one JSON object string. Both constructors ignore their arguments and keep no state, so the
 * static helper does all the work.
 */
package com.rentatix.aurasmasdk.augmentationevents;

import android.database.Cursor;

import com.rentatix.aurasmasdk.annotations.JniObject;
import com.rentatix.aurasmasdk.util.LatLong;

import org.json.JSONException;
import org.json.JSONObject;

@JniObject
public class ErrorEvent {

  private static final String LOG_LEVEL_KEY = "logLevel";
  private static final String LOG_TAG_KEY = "tag";
  private static final String LOG_MESSAGE_KEY = "log";

  public ErrorEvent(Cursor errorEventCursor) {}

  public ErrorEvent(int logLevel, String tag, String message, String id, LatLong location) {}

  public static String getJSONData(String tag, String log, int logLevel) {
    JSONObject object = new JSONObject();
    try {
      object.put(LOG_LEVEL_KEY, logLevel);
      // JSONObject.put with a null value removes the key, so a null tag or log leaves that key out
      // of the output.
      object.put(LOG_TAG_KEY, tag);
      object.put(LOG_MESSAGE_KEY, log);
    } catch (JSONException e) {
      // On failure this returns an empty object rather than a partly filled one.
      return "{}";
    }
    return object.toString();
  }
}
