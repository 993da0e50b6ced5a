/*
 * Holds what a scan produced: an optional inner intent, payload URL, code type and raw payload,
 * plus a start delay. fromBundle rebuilds it from the extras PayoffIntentFactory puts on the
 * PayoffActivity intent, using the key constants below. Each Optional field starts absent and
 * setters wrap values with Optional.of. Callers should therefore test hasX before calling the
 * matching getter, which throws IllegalStateException when the value is absent.
 */
package com.hp.linkreadersdk.scan;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

/**
 * A class containing the data resolved from the trigger(s) (i.e. QR Code or DMC).
 */
public class TriggerData {

     /**
      * These strings must equal the extra keys written by the producing intent; PAYLOAD_URL
      * matches the literal "payloadUrl" used in PayoffIntentFactory.
      */
     public static final String INTENT_FOR_QR_CODE = "intentForQrCode";
     public static final String PAYLOAD_URL = "payloadUrl";
     public static final String QR_CODE_TYPE = "qrCodeTypeLabel";
     public static final String PAYLOAD = "payload";
     /** The delay in milliseconds from when the trigger data is acquired to when
      * the activity responding to that trigger starts */
     private static final int QR_CODE_START_ACTIVITY_DELAY_MILLIS = 1000;
     
     
     /** Indicates the delay between start target activity after trigger or, if intent is not present, other trigger data. */
     int delay;
     /** The intent resolved from the QR code, if any. */
     Optional<Intent> intentForQrCode = Optional.absent();
     /** The target URL (the payload decoded by the trigger) to open up in the browser */
     Optional<String> payloadUrl = Optional.absent();
     /** The type of the QR Code */
     Optional<QRCodeKnownTypes> qrCodeType = Optional.absent();
     Optional<String> payload = Optional.absent();

    /**
     * Each key is copied only when present, so missing keys leave the field absent; a key present
     * with a null value makes Optional.of throw NullPointerException. The delay is always set to
     * 1000 ms whatever the bundle holds, and the payloadSource extra is not read.
     */
    public static TriggerData fromBundle(Bundle triple) {
        TriggerData access = new TriggerData();
        if (triple.containsKey(INTENT_FOR_QR_CODE)) {
          access.setQrCodeIntent((Intent) triple.getParcelable(INTENT_FOR_QR_CODE));
        }
        if (triple.containsKey(PAYLOAD_URL)) {
          access.setPayloadURL(triple.getString(PAYLOAD_URL));
        }
        if (triple.containsKey(QR_CODE_TYPE)) {
          access.setQrCodeType((QRCodeKnownTypes) triple.getSerializable(QR_CODE_TYPE));
        }
        access.setStartActivityDelay(QR_CODE_START_ACTIVITY_DELAY_MILLIS);
        if (triple.containsKey(PAYLOAD)) {
          String payload = triple.getString(PAYLOAD);
          access.setPayload(payload);
        } // end, if
        return access;      
    }

  public String getPayload() {
    return payload.get();
  }

  public void setPayload(String payload) {
    this.payload = Optional.of(payload);
  }

  public boolean hasPayload() {
    return payload.isPresent();
  }

  /**
   * Requires a type to be set; with none, qrCodeType.get() throws.
   */
  public boolean isNotUrlQrCodeType() { return qrCodeType.get() != QRCodeKnownTypes.URL; }

  public void setQrCodeIntent(Intent qrCodeIntent) {
    this.intentForQrCode = Optional.of(qrCodeIntent);
  }

  public Intent getQrCodeIntent() {
    return intentForQrCode.get();
  }

  public boolean hasQrCodeType() { return qrCodeType.isPresent(); }

  public boolean hasQrCodeIntent() {  return intentForQrCode.isPresent(); }

  public void setPayloadURL(String payloadURL) {
    this.payloadUrl = Optional.of(payloadURL);
  }
  
  public String getPayloadUrl() {
    return payloadUrl.get();
  }

  public void setQrCodeType(QRCodeKnownTypes qrCodeType) {
    this.qrCodeType = Optional.of(qrCodeType);
  }

  public QRCodeKnownTypes getQrCodeType() {
    return qrCodeType.get();
  }

  public int getStartActivityDelay() {
    return delay;
  } // end, getStartActivityDelay
  
  public void setStartActivityDelay(int delay) {
    this.delay = delay;
  }

  /**
   * True only for a LINK_PAYOFF code that also has a URL, which is what the wrapper built without
   * an inner intent in PayoffIntentFactory yields.
   */
  public boolean isValidRichPayoffQrCode() {
    return payloadUrl.isPresent() && isRichPayoffQrCodeType();
  }

  private boolean isRichPayoffQrCodeType() {
    return qrCodeType.isPresent() && QRCodeKnownTypes.LINK_PAYOFF.equals(qrCodeType.get());
  }

  public boolean hasPayloadUrl() {
    return payloadUrl.isPresent();
  }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TriggerData that = (TriggerData) o;

        // Compares all five fields; the Optional wrappers compare their contents, so two instances
        // match when their delays and wrapped values are equal.
        if (delay != that.delay) return false;
        if (intentForQrCode != null ? !intentForQrCode.equals(that.intentForQrCode) : that.intentForQrCode != null)
            return false;
        if (payload != null ? !payload.equals(that.payload) : that.payload != null) return false;
        if (payloadUrl != null ? !payloadUrl.equals(that.payloadUrl) : that.payloadUrl != null)
            return false;
        if (qrCodeType != null ? !qrCodeType.equals(that.qrCodeType) : that.qrCodeType != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, in a different order, combined by multiplying by
        // 31, so equal objects give equal hashes.
        int result = intentForQrCode != null ? intentForQrCode.hashCode() : 0;
        result = 31 * result + (payloadUrl != null ? payloadUrl.hashCode() : 0);
        result = 31 * result + (qrCodeType != null ? qrCodeType.hashCode() : 0);
        result = 31 * result + delay;
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        return result;
    }
}
