/*
 * Keeps one child view per entry in LayerListSettings and draws them in that list's order. It maps
 * each touch into image coordinates, then sends it either to the brush paint layer or to the
 * layers for selection and gestures. It also gives interactive layers operators and syncs them in
 * batches. Child 0 is always a ViewStub placeholder, and layer views are added after it.
 * updateLayers adds and removes views, then rebuilds childOrder and the layers list. requestSync,
 * syncLayers and onSynced share the syncing and syncPending flags, so only one sync runs at a time
 * and requests made during it fold into one follow-up. onStateAttached must run first, because the
 * other methods read the state models it fetches.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ly.img.android.sdk.brush.models.Painting;
import ly.img.android.sdk.layer.PaintGlLayer;
import ly.img.android.sdk.layer.TransformUILayer;
import ly.img.android.sdk.layer.base.LayerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.LayerListSettings.LayerSettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.layer.BrushLayerSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.SyncedOperators;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.sdk.views.abstracts.ImgLyUIFrameContainer;

/**
 * This view holds the layer views of the editor, orders them,
 * passes touch events to them and syncs their operators.
 */
public class LayerView extends ImgLyUIFrameContainer implements SyncedOperators.Callback {

    private EditorShowState showState;
    private LayerListSettings layerSettings;
    private TransformSettings transformSettings;
    private BrushLayerSettings brushSettings;

    private FrameLayout.LayoutParams layoutParams;
    /**
     * counting keys for unique op id
     */
    private int nextKey = 0;
    /**
     * Flag shoes that a new sync is needed.
     */
    volatile private boolean syncPending = false;
    /**
     * Flag shoes that a sync is started.
     */
    volatile private boolean syncing = false;
    /**
     * The rect of the image.
     */
    private Rect imageRect = new Rect();
    /**
     * Replaced by the state's instance in onStateAttached and refreshTransformation; new layers
     * get whichever instance is current when they are added.
     */
    private Transformation transformation = new Transformation();
    private ArrayList<LayerI> layers = new ArrayList<>(5);
    /**
     * This is the order in which the layers are.
     */
    private int[] childOrder = new int[0];
    private ArrayList<Integer> visibleKeys = new ArrayList<>();
    private final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            syncLayers();
        }
    };
    /**
     * The bounds of this view.
     */
    private Rect viewRect = new Rect();
    /**
     * Latched true once a brush touch has two pointers and cleared only on action up, so a pinch
     * is not turned back into a stroke when one finger lifts.
     */
    private boolean brushDrawing = false;
    private boolean brushActive = false;
    private SyncedOperators syncedOperators = new SyncedOperators();
    /**
     * Maps each sync key to its layer; onSynced uses it to route results and removeLayerView drops
     * entries from it.
     */
    private SparseArray<LayerI> keyedLayers = new SparseArray<>();
    private Paint paint;

    public LayerView(Context context) {
        this(context, null);
    }

    public LayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Needed so that getChildDrawingOrder, and so childOrder, decides the draw order.
        setChildrenDrawingOrderEnabled(true);
        // Calls super.addView directly, the own addView overloads are deprecated
        super.addView(new ViewStub(getContext()), 0);
        paint = new Paint();
        paint.setColor(0xFFFF0000);
        paint.setTextSize(density * 12);
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);
        showState = stateHandler.getStateModel(EditorShowState.class);
        layerSettings = stateHandler.getStateModel(LayerListSettings.class);
        transformSettings = stateHandler.getModel(TransformSettings.class);
        brushSettings = stateHandler.getStateModel(BrushLayerSettings.class);
        // One shared params object, so every layer view fills the whole container.
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        transformation = showState.getTransformation();
        setBackgroundColor(layerSettings.getBackgroundColorInt());
    }

    @Override
    protected void onStateDetached(StateHandler stateHandler) {
        super.onStateDetached(stateHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Resets the calculated image transformation to the current state.
     */
    public void refreshTransformation() {
        transformation = showState.getTransformation();
        // Index 1 is the first view after the placeholder stub at 0. It is cast, so it must
        // implement LayerI.
        LayerI contentLayer = (LayerI) getChildAt(1);
        if (contentLayer != null) {
            contentLayer.setTransformation(transformation);
        }
        for (LayerI layerUI : getLayers()) {
            layerUI.setTransformation(transformation);
        }
    }

    public ArrayList<LayerI> getLayers() {
        return layers;
    }

    /**
     * This sets the image rect in the layer.
     *
     * @param showState ui view attachment
     */
    protected void setImageRect(EditorShowState showState) {
        imageRect = showState.getImageRect();
        for (LayerI layerUI : getLayers()) {
            layerUI.setImageRect(imageRect);
        }
    }

    /**
     * This updates al layers with new layers.
     */
    protected void updateLayers() {
        List<LayerSettings> settingsList = layerSettings.getLayers();
        ArrayList<LayerI> uiList = getLayers();
        HashMap<LayerI, LayerSettings> layerHash = new HashMap<>();
        for (LayerSettings settings : settingsList) {
            // Each layer is matched to an existing one with contains and containsKey, so matching
            // depends on the equals and hashCode of what createLayer returns.
            LayerI ui = settings.createLayer(getContext());
            layerHash.put(ui, settings);
            if (!uiList.contains(ui)) {
                addLayerView(ui);
            }
        }
        // removeLayerView does not touch this list, so iterating it here is not disturbed.
        // collectLayers rebuilds it afterwards.
        for (LayerI ui : uiList) {
            if (!layerHash.containsKey(ui)) {
                removeLayerView(ui);
            }
        }
        // Must come after the adds and removes, because childOrder stores the current child
        // indices.
        updateChildOrder();
        collectLayers();
        invalidate();
    }

    /**
     * Adds a new layer view and updates to to the current transformation.
     *
     * @param layer the layer that should be added
     */
    protected void addLayerView(LayerI layer) {
        if (layer != null) {
            // The layer gets the callback, transformation and image rect before its view is
            // attached, so its first layout and draw already use them.
            layer.setLayerContainerCallback(this);
            layer.setTransformation(transformation);
            layer.setImageRect(imageRect);
            View view = layer.asView(getContext());
            if (view != null) {
                try {
                    // A view that still has a parent cannot be added, so it is detached first. An
                    // exception from detaching, or an IllegalStateException from adding, is
                    // swallowed and the layer then stays unattached.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                } catch (Exception e) {
                }

                try {
                    super.addView(view, layoutParams);
                } catch (IllegalStateException e) {
                }

            }
        }
    }

    /**
     * Removes and detaches a previously added layer view.
     *
     * @param layer the layer that should be removed
     */
    protected void removeLayerView(LayerI layer) {
        if (layer != null) {
            super.removeView(layer.asView(getContext()));
            // Dropping the key means that if this layer comes back, syncLayers gives it a new key
            // and creates a new operator.
            int index = keyedLayers.indexOfValue(layer);
            if (index >= 0) {
                keyedLayers.removeAt(index);
            }
        }
    }

    /**
     * Updates and safes the order of the childs.
     */
    private void updateChildOrder() {
        List<LayerSettings> list = layerSettings.getLayers();
        // One extra slot stays 0 and so draws the stub last. Example: settings [A, B] with
        // children [stub, A, B] give [1, 2, 0].
        childOrder = new int[list.size() + 1];

        for (int i = 0; i < list.size(); i++) {
            // Stays 0, pointing at the stub, when a layer has no instance or its view is not a
            // child here.
            int currentIndex = 0;
            if (list.size() > i) {
                LayerSettings settings = list.get(i);
                LayerI ui = settings.getLayer();
                if (ui != null) {
                    View view = (ui instanceof View ? (View) ui : ui.asView(getContext()));
                    int index = -1;
                    index = indexOfChild(view);

                    if (index > -1) {
                        currentIndex = index;
                    }
                }
            }
            childOrder[i] = currentIndex;
        }
    }

    /**
     * Collect the layers from the children.
     */
    public void collectLayers() {
        layers.clear();
        // Children are added in child index order; the stub and any other non-LayerI child are
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof LayerI) {
                layers.add((LayerI) view);
            }
        }
    }

    /**
     * Transforms the event and delegates the work to handleTouch(TransformedMotionEvent event).
     *
     * @param event the motion event
     * @return boolean if the event has been handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inverse transformation turns screen coordinates into image coordinates. The event is
        // recycled right after handling, so handleTouch must not keep a reference to it.
        TransformedMotionEvent ev = TransformedMotionEvent.obtain(event, transformation.getInverse());
        boolean rtn = handleTouch(ev);
        ev.recycle();
        return rtn;
    }

    /**
     * This method handles double taps, brush painting, layer selection
     * and passes the event to the layers.
     *
     * @param event the motion event to handle
     * @return boolean if the event has been handled
     */
    public boolean handleTouch(TransformedMotionEvent event) {
        if (event.isDoubleTapPrevious()) {
            showState.onLayerDoubleTapped();
        }


        // While the brush is being edited, every touch is consumed here and no layer can be
        // selected.
        if (brushSettings.isEditing()) {
            brushDrawing |= event.getPointerCount() == 2;


            PaintGlLayer brushUI = brushSettings.getPaintLayer();
            Painting painting = brushSettings.getPainting();

            if (brushUI != null) {

                // A multi-touch or latched gesture discards the unfinished stroke, ends any active
                // touch and goes to the transform layer instead of the paint layer.
                if (brushDrawing || event.getPointerCount() != 1) {
                    painting.removeUnfinished();
                    if (brushActive) {
                        brushActive = false;
                        editorShowState.onLayerTouchEnd();
                    }
                    TransformUILayer lastTransformLayer = transformSettings.getTransformLayer();
                    if (lastTransformLayer != null) {
                        lastTransformLayer.handleMotionEventEnd(event);
                    }
                } else {

                    // Single pointer: an invalidated event starts a touch and action up ends it;
                    // each event goes to the paint layer.
                    if (event.isInvalidated()) {
                        editorShowState.onLayerTouchStart();
                        brushActive = true;
                    } else if (event.isActionUp()) {
                        editorShowState.onLayerTouchEnd();
                        brushActive = false;
                    }
                    brushUI.handleMotionEventEnd(event);


                }
            }


            brushDrawing = brushDrawing && !event.isActionUp();
            return true;
        }

        // A disabled view only ends a touch that is still active, so the start and end calls stay
        // paired.
        if (isEnabled()) {
            if (event.isInvalidated()) {
                brushActive = true;
                editorShowState.onLayerTouchStart();
            } else if (event.isActionUp()) {
                editorShowState.onLayerTouchEnd();
                brushActive = false;
            }


            LayerSettings selectLayer = layerSettings.getSelectedLayer();
            if (event.isTapDetected()) {
                List<LayerSettings> layerSettings = this.layerSettings.getLayers();
                // Layers are tried from the end of the list back, which matches the topmost drawn
                // layer first. The first one that handles the tap is selected. If none does, the
                // selection is cleared.
                for (int i = layerSettings.size() - 1; i >= 0; i--) {
                    LayerSettings settings = layerSettings.get(i);
                    LayerI ui = settings.createLayer(getContext());
                    if (ui.handleMotionEvent(event)) {
                        this.layerSettings.setSelectedLayer(settings);
                        return true;
                    }
                }
                this.layerSettings.setSelectedLayer(null);
                return true;
            } else {
                // Without a tap, only the selected layer gets the event. With no selection, every
                // collected layer gets it.
                LayerI ui = selectLayer != null ? selectLayer.createLayer(getContext()) : null;
                if (ui != null) {
                    ui.handleMotionEventEnd(event);
                } else {
                    for (LayerI handleUI : getLayers()) {
                        handleUI.handleMotionEventEnd(event);
                    }
                }
            }
        } else {
            if (brushActive) {
                brushActive = false;
                editorShowState.onLayerTouchEnd();
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewRect.set(0, 0, w, h);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Syncs the operators of the interactive layers.
     */
    public void syncLayers() {
        visibleKeys.clear();
        // Each interactive layer keeps the key it got on its first sync and gets an operator only
        // then. Example: [A interactive, B not, C interactive] on the first sync gives A key 0 and
        // C key 1, and keys [0, 1].
        for (LayerI ui : getLayers()) {
            if (ui.isInteractive()) {
                int index = keyedLayers.indexOfValue(ui);
                int key;
                if (index == -1) {
                    key = nextKey++;
                    syncedOperators.addOperator(key, ui.createOperator(getStateHandler()));
                    keyedLayers.put(key, ui);
                } else {
                    key = keyedLayers.keyAt(index);
                }
                visibleKeys.add(key);
            }
        }

        if (visibleKeys.size() > 0) {
            Integer[] keys = new Integer[visibleKeys.size()];
            keys = visibleKeys.toArray(keys);
            syncedOperators.syncOperators(this, false, keys);
        } else {
            // No sync is started here, so syncing is cleared to let the next requestSync through.
            syncing = false;
        }
    }

    @Override
    @Deprecated
    public final void bringChildToFront(View child) {
        super.bringChildToFront(child);
    }

    /**
     * First draws the children, then the overlays.
     *
     * @param canvas the canvas you should draw on
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Overlays are drawn after the children, so they sit on top of every layer.
        for (UIOverlayDrawer overlayDrawer : editorShowState.getOverlayDrawers()) {
            overlayDrawer.onDrawUi(canvas);
        }

    }

    /**
     * Returns the index of the child to draw in the given iteration.
     *
     * @param disableOrder the child count
     * @param ith          the drawing iteration
     * @return the index of the child, 0 if there is no order for it
     */
    @Override
    protected int getChildDrawingOrder(int disableOrder, int ith) {
        // A step past the end of childOrder draws child 0, the stub.
        return childOrder.length > ith ? childOrder[ith] : 0;
    }

    @Override
    @Deprecated
    final public void addView(View child) {
        // The list is rebuilt before the child is added, so the new child is not in layers until
        // the next collectLayers.
        collectLayers();
        super.addView(child);
    }

    @Override
    @Deprecated
    final public void addView(View child, int index) {
        collectLayers();
        super.addView(child, index);
    }

    @Override
    @Deprecated
    final public void addView(View child, int width, int height) {
        collectLayers();
        super.addView(child, width, height);
    }

    @Override
    @Deprecated
    final public void addView(View child, ViewGroup.LayoutParams params) {
        collectLayers();
        super.addView(child, params);
    }

    @Override
    @Deprecated
    final public void addView(View child, int index, ViewGroup.LayoutParams params) {
        collectLayers();
        try {
            super.addView(child, index, params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSynced(ArrayList<SyncedOperators.SyncResult> results) {
        // Cleared first, so the requestSync below can start at once.
        syncing = false;

        for (SyncedOperators.SyncResult result : results) {
            int operatorId = result.getOperatorId();
            // The operator id is the sync key. Results for keys removed in the meantime find no
            // layer and are skipped.
            LayerI layer = keyedLayers.get(operatorId);
            if (layer != null) {
                layer.onSourceAnswer(result.getAnswer());
            }
        }

        if (syncPending) {
            requestSync();
        }
    }

    public void requestSync() {
        // Example: a call made while syncing only sets syncPending. onSynced then calls
        // requestSync again, which posts one sync and clears the flag, so any number of calls made
        // during a sync fold into one.
        boolean canSync = !syncing;
        syncPending = !canSync;
        if (canSync) {
            syncing = true;
            post(syncRunnable);
        }
    }
}
