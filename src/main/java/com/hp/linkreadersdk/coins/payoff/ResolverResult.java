/*
 * Wraps the single LRPayoff that a resolve produced and classifies it into one of four payoff
 * kinds. getGson builds a Gson that hands ResolverResult parsing to ResolverResultAdapter, which
 * is given the icon repository service. The is*Payoff checks all go through one private
 * classifier, which checks the payoff's fields in a fixed order and throws InvalidPayoffException
 * when none match. Equality and hashing depend only on the wrapped payoff.
 */
package com.hp.linkreadersdk.coins.payoff;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hp.linkreadersdk.core.payoff.InvalidPayoffException;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.resolver.gson.ResolverResultAdapter;

public class ResolverResult {

  private LRPayoff payoff;

  public static Gson getGson(IconRepositoryService iconRepositoryService) {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(ResolverResult.class, new ResolverResultAdapter(iconRepositoryService));
    return gsonBuilder.create();
  }

  public enum PayoffType {
    SIMPLE, RICH, HTML, CUSTOM_DATA
  }

  public LRPayoff getPayoff() {
    return payoff;
  }

  public void setPayoff(LRPayoff payoff) {
    this.payoff = payoff;
  }

  public boolean isSimplePayoff() throws InvalidPayoffException {
    return getPayoffType() == PayoffType.SIMPLE;
  }

  public boolean isRichPayoff() throws InvalidPayoffException {
    return getPayoffType() == PayoffType.RICH;
  }

  public boolean isHtmlPayoff() throws InvalidPayoffException {
    return getPayoffType() == PayoffType.HTML;
  }

  public boolean isCustomDataPayoff() throws InvalidPayoffException {
    return getPayoffType() == PayoffType.CUSTOM_DATA;
  }

  /**
   * The order of checks decides the kind when several fields are set: non-null data wins, then a
   * non-empty URL, then a rich payoff, then a type of "html" in any letter case. For example, a
   * payoff with both a URL and a rich payoff is SIMPLE. A null payoff, or one matching none of
   * these, throws instead of returning a default.
   */
  private PayoffType getPayoffType() throws InvalidPayoffException {
    if (payoff != null && payoff.getData() != null) {
      return PayoffType.CUSTOM_DATA;
    } else if (payoff != null && !TextUtils.isEmpty(payoff.getURL())) {
      return PayoffType.SIMPLE;
    } else if (payoff != null && payoff.getLrRichPayoff() != null) {
      return PayoffType.RICH;
    } else if (payoff != null && payoff.getType() != null &&
            payoff.getType().equalsIgnoreCase("html")) {
      return PayoffType.HTML;
    }

    throw new InvalidPayoffException();
  }

  @Override
  public int hashCode() {
    // Kept consistent with equals: two results holding equal payoffs, or both holding null, hash
    // the same.
    return payoff != null ? payoff.hashCode() : 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ResolverResult resolverResult = (ResolverResult) o;

    if (payoff != null ? !payoff.equals(resolverResult.payoff) : resolverResult.payoff != null)
      return false;

    return true;
  }
}
