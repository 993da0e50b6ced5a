/*
 * Three callbacks, one per upgrade stage, so a caller can drive separate displays for sending and
 * for programming.
 */
package com.evbelor.cp4lib.listener;

/**
 * Firmware upgrade progress: sendProgress while the image is sent, getProgress while the printer
 * programs it, onVerification with a negative code when the printer rejects it.
 */
public interface UpdateProgressListener {
    void getProgress(int progress);

    void onVerification(byte verification);

    void sendProgress(int progress);
}
