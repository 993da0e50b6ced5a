/*
 * Holds one request and its bookkeeping while Controller queues, sends, retries and times it out:
 * the message, the listener that receives data or errors, the timeout in milliseconds, the retry
 * count, the armed timeout runnable and a flag marking it finished. Controller sets the runnable
 * and the flag and reads the count on its handler thread. A timeout runnable acts only while the
 * flag is false and the count is unchanged since it was armed.
 */
package com.hp.impulselib.HPLPP;

import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.MessageListener;

public class MessageQueueItem {
    private BaseMessage message;
    private MessageListener listener;
    /**
     * Set true when a reply completes the item or the transport reports an error; once set, the
     * item's timeout does nothing.
     */
    private boolean messageRun;
    private Runnable timeoutRunnable;
    private long timeout;
    /**
     * Controller raises this on each retry request and stops retrying once it reaches 5.
     */
    private int retryCount;

    /**
     * Milliseconds before an unanswered message times out, unless setTimeout changes it.
     */
    public static final int DEFAULT_MESSAGE_TIMEOUT = 5000;

    public MessageQueueItem(BaseMessage message, MessageListener listener) {
        this.message = message;
        this.listener = listener;
        timeoutRunnable = null;
        retryCount = 0;
        timeout = DEFAULT_MESSAGE_TIMEOUT;
    }

    public BaseMessage getMessage() {
        return message;
    }

    public void setMessage(BaseMessage message) {
        this.message = message;
    }

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public boolean hasMessageRun() {
        return messageRun;
    }

    public void setMessageRun(boolean messageRun) {
        this.messageRun = messageRun;
    }

    public Runnable getTimeoutRunnable() {
        return timeoutRunnable;
    }

    public void setTimeoutRunnable(Runnable timeoutRunnable) {
        this.timeoutRunnable = timeoutRunnable;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the count after the increment.
     */
    public int incrementRetryCount() {
        return ++retryCount;
    }
}
