/*
 * Exception whose message quotes the content type string that was rejected.
 */
package com.hp.linkreadersdk.coins.payoff;

public class UnsupportedContentTypeException extends Exception {

  public UnsupportedContentTypeException(String contentType) {
    super("Content type \"" + contentType + "\" is not supported.");
  }
}
