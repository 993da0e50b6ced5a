/*
 * A single stroke: an ordered list of points drawn with one Brush, plus a committed flag and a
 * process-wide numeric id. Points are appended through addPoint, which notifies the chunk's
 * registered callbacks, and finish() commits the chunk and notifies them once. Parcelling keeps
 * the points, the brush and the committed flag but not the id, so a restored chunk draws a fresh
 * id from the static counter.
 */
package ly.img.android.sdk.brush.models;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.sdk.brush.BrushHistoryCache;
import ly.img.android.sdk.utils.CallSet;
import ly.img.android.sdk.utils.FloatPointList;

public class PaintChunk implements Parcelable {

    private final long id;
    private boolean committed;
    public final FloatPointList points;
    public final Brush brush;
    /**
     * Shared by every constructor; each new instance, including one read from a Parcel, takes the
     * next value.
     */
    private static long idCounter = 0;
    private CallbackHandler callbacks;

    @Override
    public int describeContents() {
        return 0;
    }

    protected PaintChunk(Parcel in) {
        id = idCounter++;
        // Fields are read in the order writeToParcel writes them: points, then brush, then the
        // committed byte.
        this.points = new FloatPointList(in.createFloatArray());
        this.brush = in.readParcelable(Brush.class.getClassLoader());
        this.committed = in.readByte() != 0;
        callbacks = new CallbackHandler();
    }

    public static final Parcelable.Creator<PaintChunk> CREATOR = new Parcelable.Creator<PaintChunk>() {
        public PaintChunk createFromParcel(Parcel source) {
            return new PaintChunk(source);
        }

        public PaintChunk[] newArray(int size) {
            return new PaintChunk[size];
        }
    };

    /**
     * Package-private; Painting.startPaintChunk creates chunks this way and then appends points
     * through addPoint.
     */
    PaintChunk(Brush brush) {
        this.id = idCounter++;
        this.brush = brush;
        this.points = new FloatPointList();
        callbacks = new CallbackHandler();
    }

    public PaintChunk(Brush brush, float[] points) {
        this.id = idCounter++;
        this.brush = brush;
        this.points = new FloatPointList(points);
        callbacks = new CallbackHandler();
    }

    void addPoint(float x, float y) {
        points.add(x, y);
        callbacks.notifyChanged(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaintChunk that = (PaintChunk) o;

        if (points != null) {
            if (!points.equals(that.points)) return false;
        } else {
            if (that.points != null) return false;
            return !(brush != null ? !brush.equals(that.brush) : that.brush != null);

        }
        return true;

    }

    @Override
    public int hashCode() {
        int result = points != null ? points.hashCode() : 0;
        result = 31 * result + (brush != null ? brush.hashCode() : 0);
        return result;
    }

    public boolean isFinished() {
        // A chunk counts as finished once it is committed or once points.size() exceeds 10.
        // Painting.removeUnfinished therefore keeps a long stroke even if it was never committed.
        return committed || points.size() > 10;
    }

    public void finish() {
        // Callbacks fire before committed is set, and only on the first call; later calls do
        // nothing.
        if (!committed) {
            callbacks.notifyFinished(this);
            committed = true;
        }
    }

    public long getId() {
        return id;
    }

    @Override
    protected void finalize() throws Throwable {
        if (callbacks != null) {
            callbacks.clear();
        }
        BrushHistoryCache.remove(this);
    }

    public interface Callback {
        void onChanged(PaintChunk chunkAffected);

        void onFinished(PaintChunk chunkAffected);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(this.points.toFloatArray());
        dest.writeParcelable(this.brush, flags);
        dest.writeByte(this.committed ? (byte) 1 : (byte) 0);
    }

    private final static class CallbackHandler extends CallSet<Callback> {
        private void notifyChanged(PaintChunk chunkAffected) {
            for (Callback callback : this) {
                callback.onChanged(chunkAffected);
            }
        }

        private void notifyFinished(PaintChunk chunkAffected) {
            for (Callback callback : this) {
                callback.onFinished(chunkAffected);
            }
        }
    }
}
