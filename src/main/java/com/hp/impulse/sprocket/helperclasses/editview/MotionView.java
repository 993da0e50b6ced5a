/*
 * A touch-driven overlay that holds a stack of movable entities (stickers and text) over an
 * editing canvas, draws them, and lets the user select, drag, pinch-scale, rotate, flip, reorder
 * and delete them. Touch events pass through one listener that either forwards them to four
 * gesture detectors (scale, rotate, move, tap) or hands control back to the host activity's
 * ZoomableView, so only one of the two views takes touches at a time. The entities list is the
 * draw order, and its last element is the topmost one. Selection changes are reported through
 * MotionViewCallback, and every change ends in invalidate() so onDraw and dispatchDraw repaint the
 * stack, the guide lines and the selected entity.
 */
package com.hp.impulse.sprocket.helperclasses.editview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.helperclasses.detector.MoveGestureDetector;
import com.hp.impulse.sprocket.helperclasses.detector.RotateGestureDetector;
import com.hp.impulse.sprocket.helperclasses.entity.MotionEntity;
import com.hp.impulse.sprocket.helperclasses.entity.TextEntity;
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MotionView extends FrameLayout {
    // drawing
    public float scaleFactorDiff = 0;
    /**
     * Paint with alpha 0, passed only to the selected entity's extra draw in dispatchDraw.
     */
    private Paint selectedLayerPaint;
    // gesture work
    private GestureDetectorCompat gestureDetectorCompat;
    private ScaleGestureDetector scaleGestureDetector;
    private RotateGestureDetector rotateGestureDetector;
    private MoveGestureDetector moveGestureDetector;
    private MotionViewCallback motionViewCallback;
    /**
     * True while a drag is in progress; onDraw reads it to show the alignment guides, and
     * ACTION_UP clears it.
     */
    private boolean isMoving = false;
    private MotionEntity selectedEntity;
    private boolean isStickerZoomed = false;
    /**
     * Host activity, taken by casting the context in init; the view depends on it for the
     * ZoomableView, the crop view and the sticker panel.
     */
    private CAEditViewActivity editViewActivity;
    //handle user entities
    public final List<MotionEntity> entities = new ArrayList<>();
    private float scale = 1.0f;
    private boolean touchEnabled = true;
    /**
     * Set when the ZoomableView handed touches over through the two-argument setTouchEnabled, so
     * the next touch is first used to pick an entity.
     */
    private boolean fromZoomView = false;

    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false leaves the event unconsumed so it can reach other views while the
            // ZoomableView is in control.
            if (!touchEnabled) {
                return false;
            }

            /*
             * coming from the zoomable view with nothing selected:
             * try to select the entity under the touch point
             */
            if (fromZoomView && selectedEntity == null) {
                // If nothing is under the finger, this view gives up touches and the ZoomableView
                // takes them back.
                MotionEntity newEntity = findEntityAtPoint(event.getX(), event.getY());
                if (newEntity != null) {
                    selectedEntity = newEntity;
                    selectedEntity.setIsSelected(true);
                    selectEntity(selectedEntity, true);
                } else {
                    fromZoomView = false;
                    setTouchEnabled(false);
                }
            } else {
                // With no selection only the tap detector sees the event, and touch control moves
                // back to the ZoomableView right away.
                if (selectedEntity == null) {
                    editViewActivity.fetchZoomViewVariable().setTouchEnabled(true);
                    setTouchEnabled(false);
                    gestureDetectorCompat.onTouchEvent(event);
                } else {
                    // All four detectors get every event, so one two-finger gesture can scale,
                    // rotate and move the entity together.
                    scaleGestureDetector.onTouchEvent(event);
                    rotateGestureDetector.onTouchEvent(event);
                    moveGestureDetector.onTouchEvent(event);
                    gestureDetectorCompat.onTouchEvent(event);
                }
                // Ending the gesture clears both guide-line flags and redraws, so the dashed lines
                // vanish once the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isMoving = false;
                    isStickerZoomed = false;
                    invalidate();
                }
            }
            return true;
        }
    };

    public MotionView(Context context) {
        super(context);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        // Throws ClassCastException if the view is inflated in any context other than
        // CAEditViewActivity.
        editViewActivity = (CAEditViewActivity) getContext();

        selectedLayerPaint = new Paint();
        selectedLayerPaint.setAlpha(0);
        selectedLayerPaint.setAntiAlias(true);
        // The detectors must exist before the touch listener is attached, since the listener uses
        // them on the first event.
        callTouchListener(context);
        setOnTouchListener(onTouchListener);
        updateUI();
    }

    // set up the gesture detectors
    private void callTouchListener(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateGestureDetector = new RotateGestureDetector(context, new RotateListener());
        moveGestureDetector = new MoveGestureDetector(context, new MoveListener());
        gestureDetectorCompat = new GestureDetectorCompat(context, new TapsListener());
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public List<MotionEntity> getEntities() {
        return entities;
    }

    public void setMotionViewCallback(MotionViewCallback motionViewCallback) {
        this.motionViewCallback = motionViewCallback;
    }

    /**
     * Styles the entity, centres it at its initial scale, copies the view's current mirror state
     * onto its layer, appends it on top and selects it with a callback.
     */
    public void addEntityAndPosition(MotionEntity entity) {
        if (entity != null) {
            initEntityBorder(entity);
            initialTranslateAndScale(entity);
            if (isFlippedHorizontally()) {
                entity.getLayer().setLayerFlipped(true);
            }
            if (isFlippedVertically()) {
                entity.getLayer().setLayerFlippedVertical(true);
            }
            entities.add(entity);
            selectEntity(entity, true);
        }
    }

    private void initEntityBorder(MotionEntity entity) {
        // Border is one dimen_1 thick (converted to pixels) and uses the wizard step info colour.
        int strokeSize = getResources().getDimensionPixelSize(R.dimen.dimen_1);
        Paint borderPaint = new Paint();
        borderPaint.setStrokeWidth(strokeSize);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.wizard_step_info_color));
        entity.setBorderPaint(borderPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children and onDraw are painted first, so the selected entity drawn here sits above
        // both.
        super.dispatchDraw(canvas);
        // draw the selected entity above the child views
        if (selectedEntity != null) {
            selectedEntity.draw(canvas, selectedLayerPaint);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        // Keeps the two views exclusive: enabling this view disables the ZoomableView and the
        // other way round; requireNonNull throws if the activity has no ZoomableView.
        this.touchEnabled = touchEnabled;
        ZoomableView zoomableView = Objects.requireNonNull(editViewActivity.fetchZoomViewVariable());
        zoomableView.setTouchEnabled(!this.touchEnabled);
    }

    /**
     * Changes only this view's flag and leaves the ZoomableView's touch state alone.
     */
    public void setTouchEnabledOnly(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Used by the ZoomableView when it hands over control, so fromZoomView is set and the next
     * touch on this view tries to pick an entity first.
     */
    public void setTouchEnabled(boolean touchEnabled, ZoomableView zoomableView) {
        this.touchEnabled = touchEnabled;
        fromZoomView = true;
        zoomableView = Objects.requireNonNull(zoomableView);
        zoomableView.setTouchEnabled(!this.touchEnabled);
    }

    /**
     * Clears the selection and gives touches back to the ZoomableView when a tap hits no entity.
     */
    private void noEntityInMotionView() {
        unselectEntity();
        fromZoomView = false;
        ZoomableView zoomableView = Objects.requireNonNull(editViewActivity.fetchZoomViewVariable());
        zoomableView.setTouchEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix from setScale zooms the whole entity stack about the view centre.
        if (motionViewMatrix != null) {
            canvas.concat(motionViewMatrix);
        }
        drawAllEntities(canvas);
        // Draw center lines while moving
        if (isMoving && selectedEntity != null) {
            drawCenterLines(canvas);
        }
        // While pinching a sticker, a dashed cyan line runs through its centre: vertical when the
        // layout is rotated by plus or minus 90 or 270 degrees, horizontal otherwise.
        if (isStickerZoomed && selectedEntity != null) {
            Paint paint = new Paint();
            paint.setColor(Color.CYAN); // Set line color
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5); // Set stroke width
            paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0)); // Dashed line

            float centerX = selectedEntity.absoluteCenterX();
            float centerY = selectedEntity.absoluteCenterY();
            float w = getWidth();
            float h = getHeight();

            if ((AppConstant.rotationAngleLayout == 90 || AppConstant.rotationAngleLayout == 270 || AppConstant.rotationAngleLayout == -90 || AppConstant.rotationAngleLayout == -270)) {
                canvas.drawLine(centerX, 0, centerX, h, paint); // Vertical line
            } else {
                canvas.drawLine(0, centerY, w, centerY, paint); // Horizontal line
            }
        }
        super.onDraw(canvas);
    }

    //draw all the entity
    private void drawAllEntities(Canvas canvas) {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).draw(canvas, null);
        }
    }

    private void updateUI() {
        invalidate();
        //re-render the layout
    }

    /**
     * Places the entity at the canvas centre, then applies the layer's own starting scale.
     */
    private void initialTranslateAndScale(MotionEntity entity) {
        entity.moveToCanvasCenter();
        entity.getLayer().setScale(entity.getLayer().initialScale());
    }

    // selected entity and layout
    void selectEntity(MotionEntity entity, boolean updateCallback) {
        if (selectedEntity != null) {
            selectedEntity.setIsSelected(false);
        }
        if (entity != null) {
            setTouchEnabled(true);
            editViewActivity.resetZoomInOut();
            entity.setIsSelected(true);
            bringLayerToFront(entity);
        }
        selectedEntity = entity;
        invalidate();
        if (updateCallback && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    public void unselectEntity() {
        // Does nothing when nothing is selected, so it can be called repeatedly without firing the
        // callback again.
        if (selectedEntity != null) {
            setTouchEnabled(false);
            selectEntity(null, true);
            editViewActivity.hideSTickerview();
        }
    }

    /**
     * Walks from the top of the stack down, so where entities overlap the topmost one under the
     * point wins; returns null when none contains it.
     */
    private MotionEntity findEntityAtPoint(float x, float y) {
        MotionEntity selected = null;
        PointF p = new PointF(x, y);
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(p)) {
                selected = entities.get(i);
                break; //stop further iteration to save CPU
            }
        }
        return selected;
    }

    //select the entity under the tap, or clear the selection
    private void updateSelectionOnTap(MotionEvent e) {
        MotionEntity entityToSelect = findEntityAtPoint(e.getX(), e.getY());
        if (entityToSelect != null) {
            selectEntity(entityToSelect, true);
        } else {
            // A tap on empty space clears the selection, hides the sticker panel and hands touches
            // back to the ZoomableView.
            selectEntity(null, true);
            editViewActivity.hideSTickerview();
            noEntityInMotionView();
        }
    }

    public void updateBringFront() {
        if (selectedEntity != null)
            bringLayerToFront(selectedEntity);
    }

    /**
     * A long press brings the selected entity forward only when it lands inside that entity; it
     * never changes which entity is selected.
     */
    private void updateOnLongPress(MotionEvent e) {
        if (selectedEntity != null) {
            PointF p = new PointF(e.getX(), e.getY());
            if (selectedEntity.pointInLayerRect(p)) {
                bringLayerToFront(selectedEntity);
            }
        }
    }

    private void bringLayerToFront(MotionEntity entity) {
        // Removing and re-appending moves the entity to the end of the list, which is the top of
        // the draw order; entities not in the list are left out.
        if (entities.remove(entity)) {
            entities.add(entity);
            invalidate();
        }
    }

    public void deleteSelectedEntity() {
        if (selectedEntity == null) {
            return;
        }
        // The entity is released only if it was in the list; the callback is not told the
        // selection was cleared.
        if (entities.remove(selectedEntity)) {
            selectedEntity.release();
            selectedEntity = null;
            invalidate();
        }
    }


    /**
     * Releases every entity but keeps them in the list and keeps the selection.
     */
    public void release() {
        for (MotionEntity entity : entities) {
            entity.release();
        }
    }

    public void replaceEntity(MotionEntity currentEntity, MotionEntity newEntity) {
        // The new entity takes the old one's slot, so its stacking position is kept; the old
        // entity is not released and the new one becomes selected without setIsSelected being
        // called.
        int index = entities.indexOf(currentEntity);
        if (index >= 0) {
            entities.set(index, newEntity);
            selectedEntity = newEntity;
            updateUI();
        }
    }

    /**
     * Sets the field only: no redraw, no selection flags, no callback.
     */
    public void setSelectedEntity(MotionEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    private Matrix motionViewMatrix;

    /**
     * The pivot is the view centre at call time, for example sc 2 on an 800x600 view scales about
     * (400, 300); before layout the size is 0 and the pivot falls at the origin.
     */
    public void setScale(float sc) {
        Matrix matrix = new Matrix();
        matrix.postScale(sc, sc, getWidth() / 2f, getHeight() / 2f);
        this.motionViewMatrix = matrix;
        scale = sc;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    /**
     * These flags are separate from isFlippedHorizontally() and isFlippedVertically(), which read
     * the sign of the view's own scaleX and scaleY.
     */
    public boolean isFlippedHorizontally = false;
    public boolean isFlippedHorizontallySticker = false;
    public boolean isFlippedVertically = false;
    public boolean isFlippedVerticallySticker = false;

    /**
     * Toggles the view-wide flag and passes the new state to every entity, so all of them flip
     * together.
     */
    public void flipVertically() {
        isFlippedVertically = !isFlippedVertically;
        for (MotionEntity entity : entities) {
            entity.flipVertically(isFlippedVertically);
        }
        invalidate();
    }

    /**
     * Requires a selected entity; the sticker flag is one field shared by all stickers, while the
     * layer's own flip bit is toggled per entity.
     */
    public void flipVerticallyEntity() {
        isFlippedVerticallySticker = !isFlippedVerticallySticker;
        selectedEntity.getLayer().setLayerFlippedVertical(!selectedEntity.getLayer().isLayerFlippedVertical());
        selectedEntity.onFlipVertically(isFlippedVerticallySticker, selectedEntity);
        invalidate();
    }

    public void flipHorizontallyEntity() {
        isFlippedHorizontallySticker = !isFlippedHorizontallySticker;
        selectedEntity.getLayer().setLayerFlipped(!selectedEntity.getLayer().isLayerFlipped());
        selectedEntity.onFlipHorizontally(isFlippedHorizontallySticker, selectedEntity);
        invalidate();
    }

    public void flipHorizontally() {
        isFlippedHorizontally = !isFlippedHorizontally;
        for (MotionEntity entity : entities) {
            entity.flipHorizontally(isFlippedHorizontally);
        }
        invalidate();
    }

    /**
     * True when the view itself is mirrored through a negative scaleY, as opposed to the entities
     * being flipped.
     */
    public boolean isFlippedVertically() {
        return getScaleY() < 0;
    }

    public boolean isFlippedHorizontally() {
        return getScaleX() < 0;
    }


    // scale gesture detector
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // use a hardware layer while scaling
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            scaleFactorDiff = detector.getScaleFactor();


            if (selectedEntity == null) {
                return false;
            }
            isStickerZoomed = true;
            if (selectedEntity instanceof TextEntity) {
                TextEntity textEntity = (TextEntity) selectedEntity;
                // Text is scaled by font size instead of the layer matrix, for example size 20
                // times factor 1.1 gives 22.
                float txtZoomScale = textEntity.getLayer().getFont().getSize() * scaleFactorDiff;
                // Growth is allowed while the text's height minus 500 does not exceed the crop
                // view's height; past that only shrinking is applied, and only while the new size
                // stays above 0.1.
                if ((textEntity.getHeight() - 500) <= editViewActivity.getViewOfCrop().getHeight()) {
                    textEntity.getLayer().getFont().setSize(txtZoomScale);
                    textEntity.updateEntity();
                    invalidate();
                } else if ((scaleFactorDiff < 1f) && (txtZoomScale > .1f)) {
                    textEntity.getLayer().getFont().setSize(txtZoomScale);
                    textEntity.updateEntity();
                    invalidate();
                }
            } else {
                Log.e("catch_exception", "value: " + scaleFactorDiff + " " + (scaleFactorDiff - 1));
                // Non-text layers get the increment, not the factor: a factor of 1.05 passes 0.05
                // and 0.95 passes -0.05.
                selectedEntity.getLayer().postScale(scaleFactorDiff - 1);
            }
            updateUI();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The crop view stops drawing during the pinch and draws again in onScaleEnd.
            editViewActivity.getViewOfCrop().setWillNotDraw(true);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            editViewActivity.getViewOfCrop().setWillNotDraw(false);
        }
    }

    //rotate gesture detector
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            if (selectedEntity != null) {
                // An axis counts as negative when its string form contains a minus sign; if the
                // layer carries either flip bit and the two axes are not both negative the delta
                // is used as is, and in every other case, including no flip bits, its sign is
                // reversed.
                if ((((Float.toString(selectedEntity.getEntityScaleX()).contains("-")) && (!Float.toString(selectedEntity.getEntityScaleY()).contains("-"))) || ((!Float.toString(selectedEntity.getEntityScaleX()).contains("-")) && (Float.toString(selectedEntity.getEntityScaleY()).contains("-")))) && selectedEntity.getLayer().isLayerFlipped()) {
                    selectedEntity.getLayer().postRotate(detector.getRotationDegreesDelta());
                } else if ((((Float.toString(selectedEntity.getEntityScaleX()).contains("-")) && (!Float.toString(selectedEntity.getEntityScaleY()).contains("-"))) || ((!Float.toString(selectedEntity.getEntityScaleX()).contains("-")) && (Float.toString(selectedEntity.getEntityScaleY()).contains("-")))) && selectedEntity.getLayer().isLayerFlippedVertical()) {
                    selectedEntity.getLayer().postRotate(detector.getRotationDegreesDelta());
                } else if ((!Float.toString(selectedEntity.getEntityScaleX()).contains("-")) && (!Float.toString(selectedEntity.getEntityScaleY()).contains("-")) && selectedEntity.getLayer().isLayerFlipped()) {
                    selectedEntity.getLayer().postRotate(detector.getRotationDegreesDelta());
                } else if ((!Float.toString(selectedEntity.getEntityScaleX()).contains("-")) && (!Float.toString(selectedEntity.getEntityScaleY()).contains("-")) && selectedEntity.getLayer().isLayerFlippedVertical()) {
                    selectedEntity.getLayer().postRotate(detector.getRotationDegreesDelta());
                } else {
                    selectedEntity.getLayer().postRotate(-detector.getRotationDegreesDelta());
                }
                updateUI();
            }
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus delta is in pixels since the last move event.
            handleTranslate(detector.getFocusDelta());
            return true;
        }
    }


    private class TapsListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (selectedEntity != null) {
                if (motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(selectedEntity);
                }
            } else {
                // A double tap with no selection gives touches back to the ZoomableView.
                editViewActivity.fetchZoomViewVariable().setTouchEnabled(true);
                setTouchEnabled(false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Touch is disabled first; selectEntity turns it on again if the tap hits an entity,
            // otherwise control stays with the ZoomableView.
            setTouchEnabled(false);
            updateSelectionOnTap(event);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            updateOnLongPress(e);
        }
    }

    public void removeEntity(MotionEntity entity) {
        // The list removal runs first so that a null or unknown entity is a no-op apart from the
        // redraw.
        entities.remove(entity);
        if (entity != null) {
            // Releases the entity passed in, and clears the selection only if it is that entity.
            entity.release();
            if (selectedEntity == entity) {
                selectedEntity = null;
            }
        }
        invalidate();
    }

    //handle object translation
    private void handleTranslate(PointF delta) {
        if (selectedEntity != null) {
            // Each axis is checked separately, so an entity at the edge can still slide along it:
            // the move on an axis is applied only if the new centre stays within 0 and the view
            // size.
            float newCenterX = selectedEntity.absoluteCenterX() + delta.x;
            float newCenterY = selectedEntity.absoluteCenterY() + delta.y;
            boolean needsRedraw = false;
            if ((newCenterX >= 0 && newCenterX <= getWidth())) {
                // Layer translation is in fractions of the view size, for example a 50 px drag on
                // a 1000 px wide view becomes 0.05.
                selectedEntity.getLayer().postTranslate(delta.x / getWidth(), 0.0f);
                needsRedraw = true;
            }
            if ((newCenterY >= 0 && newCenterY <= getHeight())) {
                selectedEntity.getLayer().postTranslate(0.0f, delta.y / getHeight());
                needsRedraw = true;
            }
            // Set even when neither axis moved, so the guides still show while the entity is
            // pinned at an edge.
            isMoving = true;
            if (needsRedraw) {
                updateUI();
            }
        } else {
            // A drag with no selection hands touches back to the ZoomableView.
            editViewActivity.fetchZoomViewVariable().setTouchEnabled(true);
            setTouchEnabled(false);
        }
    }

    /*
        Draw the guide lines shown while moving:
        centre lines and edge margin lines
     */
    private void drawCenterLines(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setColor(Color.MAGENTA); // Set line color
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6); // Set stroke width
        linePaint.setPathEffect(new DashPathEffect(new float[]{1, 1}, 0)); // Dashed line

        // Get selected entity's properties
        float objectCenterX = selectedEntity.absoluteCenterX();
        float objectCenterY = selectedEntity.absoluteCenterY();
        float objectLeft = selectedEntity.absoluteLeft();
        float objectRight = selectedEntity.absoluteRight();
        float objectTop = selectedEntity.absoluteTop();
        float objectBottom = selectedEntity.absoluteBottom();

        float canvasCenterX = getWidth() / 2f;
        float canvasCenterY = getHeight() / 2f;

        // Check if the object's center is near the canvas center for snapping
        if (Math.abs(objectCenterX - canvasCenterX) < 20) { // Adjust threshold as needed
            canvas.drawLine(canvasCenterX, 0, canvasCenterX, getHeight(), linePaint); // Vertical line
        }
        if (Math.abs(objectCenterY - canvasCenterY) < 20) { // Adjust threshold as needed
            canvas.drawLine(0, canvasCenterY, getWidth(), canvasCenterY, linePaint); // Horizontal line
        }

        // Edge margin is 20 dp in pixels, for example 40 px at density 2.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Draw margin lines for snapping at edges
        if (objectLeft <= margin) {
            canvas.drawLine(margin, 0, margin, getHeight(), linePaint); // Left edge
        }
        if (objectRight >= getWidth() - margin) {
            canvas.drawLine(getWidth() - margin, 0, getWidth() - margin, getHeight(), linePaint); // Right edge
        }
        if (objectTop <= margin) {
            canvas.drawLine(0, margin, getWidth(), margin, linePaint); // Top edge
        }
        if (objectBottom >= getHeight() - margin) {
            canvas.drawLine(0, getHeight() - margin, getWidth(), getHeight() - margin, linePaint); // Bottom edge
        }
    }

    //handle callback
    public interface MotionViewCallback {
        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTap(MotionEntity entity);
    }


}
