/*
 * Tracks the export lifecycle with atomic flags and a LevelProgress, dispatching an Event for each
 * change. startExport and finishExport switch the exporting flag with compareAndSet, so a repeated
 * call without the opposite call in between sends no event.
 */
package ly.img.android.sdk.models.state;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.sdk.utils.LevelProgress;

public class ProgressState extends StateObservable<ProgressState.Event> {

    private AtomicBoolean exporting;
    private AtomicBoolean finished;

    private LevelProgress progress;

    public ProgressState() {
        super(Event.class);

        exporting = new AtomicBoolean(false);
        finished = new AtomicBoolean(false);
        progress = new LevelProgress();
    }

    public void startExport() {
        // Only the call that changes false to true dispatches EXPORT_START; starting again while
        // exporting does nothing.
        if (exporting.compareAndSet(false, true)) {
            dispatchEvent(Event.EXPORT_START);
        }
    }

    /**
     * Call this to mark the export as finished.
     * <p/>
     * Only the first call after an export has started dispatches the finish event and resets the progress.
     */
    public synchronized void finishExport() {
        if (exporting.compareAndSet(true, false)) {
            dispatchEvent(Event.EXPORT_FINISH);
            // The progress is reset only on a real finish, so a stray finish call leaves the
            // recorded progress alone.
            progress.reset();
        }
    }

    /**
     * Forwards to LevelProgress and dispatches EXPORT_PROGRESS on every call, whether or not an
     * export is running.
     */
    public void updateProgress(int level, int progress, int progressShouldBe) {
        this.progress.setProgress(level, progress, progressShouldBe);
        dispatchEvent(Event.EXPORT_PROGRESS);
    }

    public boolean isExporting() {
        return exporting.get();
    }

    public float getProgress() {
        return progress.getProgress();
    }

    public enum Event {
        PREVIEW_BUSY, PREVIEW_IDLE, EXPORT_START,
        EXPORT_FINISH, EXPORT_PROGRESS
    }
}
