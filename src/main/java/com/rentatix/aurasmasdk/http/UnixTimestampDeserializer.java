/*
 * A Jackson deserializer that reads a date field written as whole seconds. It returns null when
 * the text is not a number.
 */
package com.rentatix.aurasmasdk.http;

import aurasmasdkobfuscated.SdkLogger;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * Deserializes a Date from a Unix timestamp given in seconds.
 */
@Keep
public class UnixTimestampDeserializer extends JsonDeserializer<Date> {
  private static SdkLogger logger = new SdkLogger("UnixTimestampDeserializer");

  @Override
  @Keep
  public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    // Trimming lets padded text like " 1500000000 " parse.
    final String dateString = parser.getText().trim();
    try {
      // Adding "000" multiplies by 1000 as text, so "1500000000" becomes 1500000000000 ms. "1.5"
      // becomes "1.5000", which Long.valueOf rejects.
      final long timestamp = Long.valueOf(dateString + "000");
      return new Date(timestamp);
    } catch (NumberFormatException e) {
      logger.error("Unable to deserialize timestamp: " + dateString, e);
    }
    // A bad value is logged rather than thrown, and the field gets null.
    return null;
  }
}
