/*
 * Two callbacks, both carrying text, so the caller receives formatted values rather than raw
 * bytes.
 */
package com.evbelor.cp4lib.listener;

/** Firmware version (high.mid.low) and battery charge decoded from a status frame. */
public interface DeviceInfoListener {
    void onVersion(String version);

    void onElectricity(String electricity);
}
