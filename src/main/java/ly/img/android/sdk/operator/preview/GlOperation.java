/*
 * Base for one rendering step. render lazily initializes GL resources, detects a new input texture
 * by id and timestamp, and delegates to processTexture. It then passes the input's transformation
 * on to an output that has none. The invalidation flags let a subclass redraw only when needed,
 * and notifyChanged reports changes through the callback.
 */
package ly.img.android.sdk.operator.preview;

import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * This is the basic Interface of a Operation that can be rendered on the OpenGL level.
 */
public abstract class GlOperation extends GlObject {
    private volatile boolean invalid = true;
    /**
     * Set when a change arrives while the operation is already invalid, so validate re-notifies
     * and the newer change gets its own pass.
     */
    private volatile boolean changePending = true;
    private volatile boolean updatePending = true;
    /**
     * True means initialize must run on the next render; release sets it again so a new context
     * gets initialized.
     */
    protected boolean initialized = true;

    private Callback callback;

    protected int viewWidth;
    protected int viewHeight;

    private int lastTextureId = -1;
    private long lastTextureStamp = -1;

    protected GlOperation() {

    }

    protected abstract void initialize();

    @Override
    public void release() {
        callback = null;
        initialized = true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public GlTexture render(GlTexture in) {
        if (initialized) {
            initialize();
            initialized = false;
        }

        // A null input counts as id 0 and stamp 0. Any difference from the last call invalidates
        // the operation and marks an update pending.
        int id = in == null ? 0 : in.getTextureId();
        long stamp = in == null ? 0 : in.getTimestamp();

        if (lastTextureStamp != stamp || lastTextureId != id) {
            updatePending = true;
            invalid = true;
        }
        lastTextureId = id;
        lastTextureStamp = stamp;
        GlTexture out = processTexture(in);
        if (out != null && in != null && out.getTransformation() == null) {
            out.setTransformation(in.getTransformation());
        }
        return out;
    }

    protected abstract GlTexture processTexture(GlTexture in);

    /**
     * This operation gets the state handler to read out the settings.
     * This is called once, when the GlOperator adds the operation.
     *
     * @param stateHandler the state handler of the editor
     */
    public abstract void attachState(StateHandler stateHandler);

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }


    public void notifyChanged() {
        // Example: two notifications before one validate leave changePending true, so validate
        // calls notifyChanged again, which invalidates for one more pass. A single notification is
        // cleared by validate without a repeat.
        changePending |= invalid;
        invalid = true;
        if (callback != null) {
            callback.onOperationChanged(GlOperation.this);
        }
    }

    public boolean isInvalidated() {
        return invalid;
    }

    public boolean needsUpdate() {
        return updatePending;
    }

    public void validate() {
        invalid = false;
        if (changePending) {
            changePending = false;
            notifyChanged();
        }
    }

    public void markUpdated() {
        updatePending = false;
    }

    @Override
    public String toString() {
        return "Operation{" + "id=" + getClass().getName() + '}';
    }

    public interface Callback {
        void onOperationChanged(GlOperation operation);
    }
}
