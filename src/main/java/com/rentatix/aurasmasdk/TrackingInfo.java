/*
 * Serializable value pairing a group name with an integer weight, which toString prints one field
 * per line inside braces.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.ModelObject;

import java.io.Serializable;

final class TrackingInfo extends ModelObject implements Serializable
{
  public static final long serialVersionUID = 9837535000007l;

  private String group;
  private int weight;

  protected TrackingInfo(
      String group,
      Integer weight)
  {
    super();

    this.group = group;
    // A null weight becomes 1, so new TrackingInfo(g, null) reports weight 1.
    this.weight = weight == null ? 1 : weight.intValue();
  }

  @Override
  public final String toString()
  {
    return getClass().toString() + " {\n"
        + " group: " + group + "\n"
        + " weight: " + weight + "\n"
        + "}";
  }
}
