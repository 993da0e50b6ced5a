package com.hp.impulselib.HPLPP.messages;

/**
 * Adapts the untyped listener to one expected response type.
 */
public abstract class RequestListener<ResponseType extends BaseMessage> implements MessageListener {

    @Override
    public void onData(BaseMessage response) {
        // Because of erasure, the cast is checked only where ResponseType is actually used. A
        // mismatch thrown from that use, inside onResponse, is routed to onError too.
        try {
            //noinspection unchecked
            ResponseType typedResponse = (ResponseType)response;
            onResponse(typedResponse);

        } catch (ClassCastException ex) {
            onError(ex);
        }
    }

    /**
     * Called when a response with the expected message type has been received
     * @param response the response message
     */
    public abstract void onResponse(ResponseType response);


}
