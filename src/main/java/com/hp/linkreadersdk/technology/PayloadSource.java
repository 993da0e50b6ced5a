/*
 * Lists the three sources a scanned payload can come from.
 */
package com.hp.linkreadersdk.technology;

public enum PayloadSource {
  QR_CODE, WATERMARK, OCR
}
