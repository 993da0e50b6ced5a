/*
 * Draws the edited picture as the OpenGL base layer by running a chain of preview operations. Once
 * GL is ready, onGlReady creates a GlOperator sized to the surface, registers the load, filter,
 * clarity, adjust, focus and layer operations, and makes this class its callback. Each frame then
 * renders that operator, so the operator must exist before the first frame is drawn. Settings
 * changes, image rect changes, refreshes and operator change callbacks all just request a redraw.
 */
package ly.img.android.sdk.layer;

import android.content.Context;
import android.graphics.Rect;

import ly.img.android.sdk.layer.base.GlGround;
import ly.img.android.sdk.models.state.layer.PictureLayerSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.preview.GlAdjustOperation;
import ly.img.android.sdk.operator.preview.GlClarityOperation;
import ly.img.android.sdk.operator.preview.GlFilterOperation;
import ly.img.android.sdk.operator.preview.GlFocusOperation;
import ly.img.android.sdk.operator.preview.GlLayerOperation;
import ly.img.android.sdk.operator.preview.GlLoadOperation;
import ly.img.android.sdk.operator.preview.GlOperator;

public class PictureGlLayer extends GlGround implements GlOperator.Callback {
    public GlOperator operator;
    /**
     * Read after each frame render; once true, the renderer is released right after that frame. It
     * is volatile so a write from another thread is seen by the drawing thread.
     */
    private volatile boolean released = false;

    public PictureGlLayer(Context context, PictureLayerSettings settings) {
        super(context);
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);
    }

    protected void refresh() {
        requestRedraw();
    }

    protected void onSettingsChanged() {
        requestRedraw();
    }

    @Override
    public void setImageRect(Rect imageRect) {
        requestRedraw();
    }

    @Override
    public void onGlReady() {
        // The operator's size is taken from surfaceRect at the moment GL becomes ready.
        operator = new GlOperator(getStateHandler(), surfaceRect.width(),
                surfaceRect.height());
        // Registered in this sequence, beginning with the load operation and ending with the layer
        // operation.
        operator.addOperations(
                // Load the picture
                GlLoadOperation.class,

                // Apply filter
                GlFilterOperation.class,

                // Apply Clarity filter

                GlClarityOperation.class,

                // Adjustment
                GlAdjustOperation.class,

                // Apply Focus filter
                GlFocusOperation.class,

                // Apply the layers
                GlLayerOperation.class
        );
        operator.setListener(this);
    }


    @Override
    public void onDrawFrame2() {
        // operator is only created in onGlReady, so a frame drawn before that call would
        // dereference null.
        operator.render(null, true);
        if (released) {
            renderer.release();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of the same concrete class compare equal, whatever their state.
        return obj != null && getClass() == obj.getClass();
    }


    @Override
    public void onOperatorChanged() {
        requestRedraw();
    }

    @Override
    public boolean isEnabled2() {
        // Always false for this layer.
        return false;
    }
}
