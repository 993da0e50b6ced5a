// Stand-in for Urban Airship's DisplayHandler (com.urbanairship.iam, the push and in-app messaging SDK),
// which no registry serves: handed to an adapter when its message shows; finished() tells the manager
// the message is done.
package com.urbanairship.iam;

public class DisplayHandler {

    private final String scheduleId;
    private final InAppMessagingManager manager;

    DisplayHandler(String scheduleId, InAppMessagingManager manager) {
        this.scheduleId = scheduleId;
        this.manager = manager;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void finished() {
        manager.finish(scheduleId);
    }
}
