/*
 * Asks the printer for its job list; it adds no payload of its own.
 */
package com.hp.impulselib.HPLPP.messages;

public class ListJobsRequestMessage extends RequestMessage<ListJobsResponseMessage> {

    public ListJobsRequestMessage() {
        super(CommandCode.LIST_JOBS_REQ);
    }
}
