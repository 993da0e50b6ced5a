package com.hp.impulselib.HPLPP.exception;

/**
 * Carries the one-byte error code reported by the device.
 */
public class ErrorException extends HPLPPException {

  private byte code;

  /**
   * Stores the raw byte as given; no range or meaning is checked here.
   */
  public ErrorException(byte code) {
    super("Device error " + code, code);
    this.code = code;
  }
}
