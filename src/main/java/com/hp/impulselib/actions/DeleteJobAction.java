/*
 * Deletes one print job by id. runAction passes the Integer argument to the client, and the
 * job-deleted callback forwards the device, job id and count to the external listener before
 * closing the action.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.DeleteJobListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;

public class DeleteJobAction extends BaseAction<DeleteJobListener,Integer> {

    public DeleteJobAction(SprocketService service, DeleteJobListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalDeleteJobListener();
    }

    @Override
    protected void runAction(SprocketClient client, Integer args) {
        client.deleteJob(args);
    }

    private class InternalDeleteJobListener extends InternalListenerHelper {
        @Override
        public void onJobDeleted(SprocketClient src, int jobId, int count) {
            final DeleteJobListener listener = getListener();
            if (listener != null) {
                listener.onJobDeleted(src.getDevice(), jobId, count);
            }
            close();
        }
    }
}
