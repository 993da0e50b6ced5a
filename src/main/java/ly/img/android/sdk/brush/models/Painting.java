/*
 * Holds the list of strokes that make up a drawing and builds them one at a time. startPaintChunk
 * opens a new PaintChunk and appends it, addPoint feeds points into it, and finishPaintChunk or
 * removeUnfinished closes it. Registered callbacks hear about started and removed chunks, point
 * changes and wholesale resets. The list carries its own ReentrantLock, which is taken around
 * structural changes here and around copies, so other threads can use it under
 * lockList/unlockList. Snapshot and restore let a state manager save and replace the whole list.
 */
package ly.img.android.sdk.brush.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.sdk.models.state.manager.Revertible;
import ly.img.android.sdk.utils.CallSet;

public class Painting implements Parcelable, Revertible<Painting.PaintingChunkList> {

    private PaintingChunkList chunks = new PaintingChunkList();
    /**
     * The stroke that receives points; it is null before the first start, after finish or removal,
     * and after unparcelling.
     */
    private PaintChunk currentChunk;
    private CallbackHandler callbacks;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the chunk list is parcelled; the open stroke and the callbacks are not.
        dest.writeList(this.chunks);
    }

    public Painting() {
        callbacks = new CallbackHandler();
    }

    protected Painting(Parcel in) {
        callbacks = new CallbackHandler();
        // The chunks field initializer has already run, so readList fills that list in place.
        in.readList(this.chunks, PaintChunk.class.getClassLoader());
    }

    public static final Parcelable.Creator<Painting> CREATOR = new Parcelable.Creator<Painting>() {
        public Painting createFromParcel(Parcel source) {
            return new Painting(source);
        }

        public Painting[] newArray(int size) {
            return new Painting[size];
        }
    };

    public void addPoint(float[] floats) {
        // Takes x from index 0 and y from index 1; a shorter array throws.
        addPoint(floats[0], floats[1]);
    }

    public void addPoint(float x, float y) {
        if (currentChunk != null) {
            currentChunk.addPoint(x, y);
        } else {
            throw new IllegalStateException("You need to call #startPaintChunk(Brush), before you can add Points");
        }
        // Painting callbacks fire after the chunk's own callbacks, once per point.
        callbacks.notifyChanged(this);
    }

    public synchronized PaintChunk startPaintChunk(Brush brush) {
        // A chunk still open here is committed before the new one replaces it; the warning only
        // marks that the caller skipped finishPaintChunk.
        if (finishPaintChunk()) {
            Log.w("BRUSH", "Warning: old PaintChuck not finalized");
        }
        currentChunk = new PaintChunk(brush);
        chunks.lockList();
        chunks.add(currentChunk);
        chunks.unlockList();
        callbacks.notifyChunkStarted(this, currentChunk);
        return currentChunk;
    }

    public void removeUnfinished() {
        // Drops the open stroke only when it is neither committed nor longer than 10 points, then
        // reports it through onChunkFinished and onChanged.
        if (currentChunk != null && !currentChunk.isFinished()) {
            chunks.lockList();
            chunks.remove(currentChunk);
            chunks.unlockList();
            callbacks.notifyChunkFinished(this, currentChunk);
            currentChunk = null;
        }
    }

    /**
     * Commits the open chunk through its own callbacks but fires no Painting callback; the return
     * value tells whether a chunk was open.
     */
    public boolean finishPaintChunk() {
        if (currentChunk != null) {
            currentChunk.finish();
            currentChunk = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Painting painting = (Painting) o;

        if (chunks != null) {
            return chunks.equals(painting.chunks);
        } else {
            return painting.chunks == null;
        }

    }

    @Override
    public int hashCode() {
        return chunks != null ? chunks.hashCode() : 0;
    }

    public interface Callback {
        void onChunkStarted(Painting painting, PaintChunk chunk);

        void onChunkFinished(Painting painting, PaintChunk chunk);

        void onChanged(Painting painting);

        void onReset(Painting painting);
    }

    public PaintingChunkList getChunks() {
        return chunks;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public PaintingChunkList copyChunks() {
        // Copies under the source list's lock; the new list shares the same PaintChunk objects.
        return new PaintingChunkList(chunks);
    }

    public void setChunks(PaintingChunkList list) {
        // Contents are replaced inside the existing list object, so a list obtained earlier from
        // getChunks sees the new strokes.
        this.chunks.replaceAll(list);
        callbacks.notifyReset(this);
    }

    private final static class CallbackHandler extends CallSet<Painting.Callback> {
        private void notifyChanged(Painting painting) {
            for (Painting.Callback callback : this) {
                callback.onChanged(painting);
            }
        }

        private void notifyChunkStarted(Painting painting, PaintChunk chunk) {
            for (Painting.Callback callback : this) {
                callback.onChunkStarted(painting, chunk);
            }
        }

        private void notifyChunkFinished(Painting painting, PaintChunk chunk) {
            for (Painting.Callback callback : this) {
                callback.onChunkFinished(painting, chunk);
                // Each listener gets onChanged right after onChunkFinished, before the next
                // listener is called.
                callback.onChanged(painting);
            }
        }

        private void notifyReset(Painting painting) {
            for (Painting.Callback callback : this) {
                callback.onReset(painting);
            }
        }
    }

    @Override
    public void restore(PaintingChunkList snapshot) {
        setChunks(snapshot);
    }

    @Override
    public PaintingChunkList snapshot() {
        return copyChunks();
    }

    public static class PaintingChunkList extends ArrayList<PaintChunk> {
        private final Lock lock = new ReentrantLock();

        public PaintingChunkList() {
        }

        public PaintingChunkList(PaintingChunkList originalList) {
            // lockList returns this after locking, so the ArrayList copy runs while the source is
            // held, and the unlock follows.
            super(originalList.lockList());
            originalList.unlockList();
        }

        /**
         * Every lockList must be paired with unlockList on the same thread; the lock is reentrant,
         * so nested pairs are allowed.
         */
        public PaintingChunkList lockList() {
            lock.lock();
            return this;
        }

        public PaintingChunkList unlockList() {
            lock.unlock();
            return this;
        }

        public void replaceAll(PaintingChunkList list) {
            // Holds both locks while clearing and refilling, taking this list's lock before the
            // source's.
            lockList();
            list.lockList();
            clear();
            addAll(list);
            unlockList();
            list.unlockList();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            // The other list is copied under its own lock first, then the copy and this list are
            // locked for the comparison.
            PaintingChunkList lazyList = new PaintingChunkList((PaintingChunkList) o);
            lazyList.lockList();
            lockList();

            if (lazyList == this) {
                lazyList.unlockList();
                unlockList();
                return true;
            } else if (lazyList.size() != size()) {
                lazyList.unlockList();
                unlockList();
                return false;
            } else {
                for (int i = 0; i < size(); i++) {
                    // Elements are compared by reference, so equal lists hold the very same
                    // PaintChunk objects in the same order.
                    if (lazyList.get(i) != get(i)) {
                        lazyList.unlockList();
                        unlockList();
                        return false;
                    }
                }
            }
            lazyList.unlockList();
            unlockList();
            return true;
        }
    }
}
