package com.hp.impulse.sprocket.services.agents;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.PollPrinterAction;
import com.hp.impulselib.actions.listeners.PollPrinterListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketPollingResult;

/**
 * Agent which runs a {@link com.hp.impulselib.actions.PollPrinterAction} and forwards the results
 * received through {@link com.hp.impulselib.actions.listeners.PollPrinterListener} to its listener.
 *
 * This class is used for the sole purpose of obtaining printer status and responding to it.
 */
public class StatusAgent {

    private final StatusAgentListener statusAgentListener;

    private final PollPrinterListener pollPrinterListener = new PollPrinterListener() {

        @Override
        public void onPollingResult(SprocketPollingResult sprocketPollingResult) {
            // The listener may be null, in which case results are dropped but polling continues.
            if (statusAgentListener != null) {
                statusAgentListener.onPollingResult(sprocketPollingResult);
            }
        }

        @Override
        public void onError(SprocketException e) {
            if (statusAgentListener != null) {
                statusAgentListener.onError(e);
            }
            // Clearing the action after an error lets startPollingIfStopped start a new one.
            pollPrinterAction = null;
        }
    };

    private PollPrinterAction pollPrinterAction;

    public StatusAgent(final StatusAgentListener agentListener) {
        this.statusAgentListener = agentListener;
    }

    public void startPolling(final SprocketService service) {
        // Any running action is stopped first, so at most one poll action is active per agent.
        stopPolling();
        pollPrinterAction = new PollPrinterAction(service, pollPrinterListener);
        pollPrinterAction.run();
    }

    /**
     * Starts polling if its not already polling
     *
     * @param service service to perform polling on
     */
    public void startPollingIfStopped(final SprocketService service) {
        // Only a null action counts as stopped, so this relies on stopPolling and onError clearing
        // the field.
        if (null == pollPrinterAction) {
            startPolling(service);
        }
    }

    public void stopPolling() {
        if (pollPrinterAction != null) {
            pollPrinterAction.stopAction();
            pollPrinterAction = null;
        }
    }

    /**
     * Listener for callbacks from StatusAgent
     *
     * @see #startPolling(SprocketService)
     * @see #stopPolling()
     */
    public interface StatusAgentListener {

        /**
         * This will be called when a polling request is sent and received from the configured SprocketClient
         *
         * @param result The response data from the printer.
         * @see SprocketPollingResult
         */
        void onPollingResult(SprocketPollingResult result);

        /**
         * This callback notifies the listener that the polling action was stopped for some reason,
         * with the error passed in.
         *
         * @param e An exception reflecting why polling was stopped.
         */
        void onError(SprocketException e);
    }


}
