/*
 * Routes two photo-fix settings events to RoxLoadOperationWithPhotoFix.onPhotoFixStateChanged,
 * running the handler synchronously. add registers an object and immediately calls the handler if
 * either event is already in the inherited initStates, so an object added late catches up with the
 * current state. The three name arrays tell the event set which events this accessor handles and
 * on which thread; only the synchronous list has entries.
 */
package com.hp.impulse.sprocket.view.editor;

import ly.img.android.events.$EventCall_PhotoFixSettings_ENABLED_DISABLED;
import ly.img.android.events.$EventCall_PhotoFixSettings_WORKING_STATE;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxLoadOperationWithPhotoFix_EventAccessor extends $EventSet implements $EventCall_PhotoFixSettings_WORKING_STATE.Synchrony<RoxLoadOperationWithPhotoFix>, $EventCall_PhotoFixSettings_ENABLED_DISABLED.Synchrony<RoxLoadOperationWithPhotoFix> {

    private static final String[] synchronyEventNames = new String[]{
            "PhotoFixSettings.WORKING_STATE",
            "PhotoFixSettings.ENABLED_DISABLED"
    };

    private static final String[] mainThreadEventNames = new String[]{
    };

    private static final String[] workerThreadEventNames = new String[]{
    };

    @Override
    public synchronized void add(final Object o) {
        // The cast throws ClassCastException for anything other than a
        // RoxLoadOperationWithPhotoFix.
        RoxLoadOperationWithPhotoFix rawObject = (RoxLoadOperationWithPhotoFix) o;
        super.add(rawObject);

        // Either event alone triggers one call; if both are present the handler still runs only
        // once.
        if (initStates.contains("PhotoFixSettings.ENABLED_DISABLED")||
            initStates.contains("PhotoFixSettings.WORKING_STATE")
        ) {
            rawObject.onPhotoFixStateChanged();
        }

    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    /**
     * The hasChanges flag is ignored; both events lead to the same parameterless handler.
     */
    @Override
    public void $callEvent_PhotoFixSettings_WORKING_STATE(RoxLoadOperationWithPhotoFix object, boolean hasChanges) {
        object.onPhotoFixStateChanged();

    }
    @Override
    public void $callEvent_PhotoFixSettings_ENABLED_DISABLED(RoxLoadOperationWithPhotoFix object, boolean hasChanges) {
        object.onPhotoFixStateChanged();

    }
}
