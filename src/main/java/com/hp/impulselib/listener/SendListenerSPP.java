/*
 * Callbacks for one image send: progress of sent and of received bytes, each with a done flag,
 * status and error codes as plain ints, then completion or a failure code.
 */
package com.hp.impulselib.listener;

/**
 * Follows an image sent over the serial (SPP) link of the first library generation: bytes sent,
 * status and print errors as protocol codes, and completion.
 */
public interface SendListenerSPP {
    void onSendProgress(int total, int sent, boolean done);

    void onSendStatus(int status);

    void onPrintError(int error);

    void onOperationComplete();

    void onProgress(int total, int received, boolean done);

    void onComplete();

    void onFailure(int code);
}
