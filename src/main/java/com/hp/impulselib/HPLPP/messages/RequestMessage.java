/*
 * Generic base for requests that ties each request type to its response type, so createQueueItem
 * accepts only a listener for the matching response.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.MessageQueueItem;

public class RequestMessage<ResponseType extends BaseMessage> extends BaseMessage {

	protected RequestMessage(CommandCode commandCode) {
		super(commandCode);
	}

    /**
     * Pairs this request with its listener in one MessageQueueItem.
     */
    public MessageQueueItem createQueueItem(RequestListener<ResponseType> messageListener) {
        return new MessageQueueItem(this, messageListener);
    }

}
