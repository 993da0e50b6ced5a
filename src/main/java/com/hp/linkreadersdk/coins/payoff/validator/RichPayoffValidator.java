/*
 * Checks a deserialized RichPayoff before it is used. It does this in four fixed steps: presence
 * of payoff data, content fields, actions, then layout version. The content and version steps
 * throw, but the action step quietly removes bad actions. The payoff passed in is therefore
 * changed even when a later step throws.
 */
package com.hp.linkreadersdk.coins.payoff.validator;

import com.hp.linkreadersdk.core.payoff.RichPayoff;
import com.hp.linkreadersdk.coins.action.CoinActionType;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Singleton;

@Singleton
public class RichPayoffValidator {

  private static int SUPPORTED_VERSION = 1;

  public void validatePayoff(RichPayoff richPayoff) throws InvalidRichPayoffException,
                                                           UnsupportedRichPayoffVersionException {
    // Runs first so the later steps can dereference the payoff and its payoff data without null
    // checks.
    validateHasDeserializedData(richPayoff);
    validateContent(richPayoff);
    validateActions(richPayoff);
    isSupported(richPayoff);
  }

  private void validateContent(RichPayoff richPayoff) throws InvalidRichPayoffException {
    PayoffData.Data data = richPayoff.getPayoffData().getData();

    if (data == null)
      throw new InvalidRichPayoffException(richPayoff);

    if (data.getContent() == null)
      throw new InvalidRichPayoffException(richPayoff);

    if (data.getContent().getData() == null)
      throw new InvalidRichPayoffException(richPayoff);

    // A content URL is required; null and the empty string are both rejected.
    if (data.getContent().getData().getURL() == null || data.getContent().getData().getURL().isEmpty())
      throw new InvalidRichPayoffException(richPayoff);

    String type = data.getContent().getType();
    // The type must pass ContentType.isValid before hasEmptyImageURL runs, because that method
    // converts it with ContentType.valueOf.
    if (type == null || !ContentType.isValid(type))
      throw new InvalidRichPayoffException(richPayoff);

    if (hasEmptyImageURL(data))
      throw new InvalidRichPayoffException(richPayoff);
  }

  private boolean hasEmptyImageURL(PayoffData.Data data) {
    // Upper-casing with Locale.ENGLISH makes "video" map to VIDEO whatever the device locale is.
    // Only VIDEO and YOUTUBE content must also carry a non-empty image URL.
    ContentType type =
            ContentType.valueOf(data.getContent().getType().toUpperCase(Locale.ENGLISH));
    return (type.equals(ContentType.VIDEO) || type.equals(ContentType.YOUTUBE))
            && (data.getContent().getData().getImageURL() == null
            || data.getContent().getData().getImageURL().isEmpty());
  }

  private void validateHasDeserializedData(RichPayoff richPayoff) throws
                                                                  InvalidRichPayoffException {
    if (richPayoff == null || richPayoff.getPayoffData() == null)
      throw new InvalidRichPayoffException(richPayoff);
  }


  /**
   * An action is invalid if its CoinActionType rejects it, or if no action type matches it at all.
   * Invalid actions are dropped rather than failing the whole payoff.
   */
  private void validateActions(RichPayoff richPayoff) {
    List<PayoffAction> invalidActions = new ArrayList<PayoffAction>();

    for (PayoffAction action : richPayoff.getActions()) {
      try {
        if (!(CoinActionType.valueOf(action).validate(action)))
          invalidActions.add(action);
      } catch (UnknownCoinActionType unknownCoinActionType) {
        invalidActions.add(action);
      }
    }

    // Removal waits until the loop ends, so the actions list is not changed while it is being
    // iterated.
    for (PayoffAction action : invalidActions)
      richPayoff.removeAction(action);
  }

  private void isSupported(RichPayoff richPayoff) throws UnsupportedRichPayoffVersionException {
    // The layout version must equal SUPPORTED_VERSION exactly. For example, version 2 throws with
    // the message "RichPayoff version is 2. Currently supported version is 1".
    if (richPayoff.getLayoutVersion() != SUPPORTED_VERSION) {
      throw new UnsupportedRichPayoffVersionException(richPayoff.getLayoutVersion(), SUPPORTED_VERSION);
    }
  }
}
