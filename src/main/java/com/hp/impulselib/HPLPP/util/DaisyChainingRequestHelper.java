/*
 * Runs queued messages one after another, each reporting back to this helper, so the controller
 * gets the next one only after the previous one returns data. An empty queue ends with onSuccess
 * and the first error ends with onError; either way all references are dropped, so an instance
 * serves one chain only.
 */
package com.hp.impulselib.HPLPP.util;

import com.hp.impulselib.HPLPP.Controller;
import com.hp.impulselib.HPLPP.MessageQueueItem;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.MessageListener;

import java.util.LinkedList;
import java.util.Queue;

public class DaisyChainingRequestHelper implements MessageListener {
    private Controller mController;
    private Queue<MessageQueueItem> mItems;
    private Listener mListener;

    public interface Listener {
        void onError(Exception e);
        void onSuccess();
    }

    public DaisyChainingRequestHelper(Controller controller, Listener listener) {
        mController = controller;
        mListener = listener;
        mItems = new LinkedList<>();
    }

    public void addRequest(BaseMessage message) {
        mItems.add(new MessageQueueItem(message, this));
    }

    private void cleanup() {
        mItems = null;
        mListener = null;
        mController = null;
    }

    /**
     * Call once after every addRequest to start the chain; onData drives the later steps.
     */
    public void run() {
        if (mItems.isEmpty()) {
            mListener.onSuccess();
            cleanup();
            return;
        }

        // Next one...
        mController.queueMessage(mItems.remove());

    }

    @Override
    public void onError(Exception e) {
        mListener.onError(e);
        cleanup();
    }

    @Override
    public void onData(BaseMessage message) {
        run();
    }
}
