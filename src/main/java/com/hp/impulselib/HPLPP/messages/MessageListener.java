/*
 * Callback pair that receives either a decoded reply message or the exception that ended the
 * exchange.
 */
package com.hp.impulselib.HPLPP.messages;

public interface MessageListener {

    void onData(BaseMessage response);

    void onError(Exception e);
}
