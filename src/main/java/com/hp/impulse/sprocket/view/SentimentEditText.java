package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.hp.impulse.sprocket.R;

public class SentimentEditText extends EditText {

    private final Paint borderOkPaint = new Paint();
    private final Paint borderNOkPaint = new Paint();
    private final Paint borderNOkTextPaint = new Paint();
    private final Paint borderNOkTextBackgroundPaint = new Paint();
    private final Rect textTooLongBounds = new Rect();
    private Path borderPath;
    private OnOverflowListener overflowListener;
    private boolean suppressBorder;
    private boolean wasFlooding;
    private OnBackButtonPressed onBackButtonPressed;
    private String textTooLongMessage = "";
    private int textTooLongHorizontalPadding;
    private int textTooLongVerticalPadding;

    public SentimentEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.sentimentStyle);
        // A callback that returns false from onCreateActionMode blocks the text selection menu.
        // Together with the long-click and selectable settings below, this stops copy and paste.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        Resources resources = context.getResources();
        float dashOnDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        float dashOffDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        float[] dashPattern = new float[]{dashOnDistance, dashOffDistance};
        DashPathEffect dashPathEffect = new DashPathEffect(dashPattern, 0);

        borderOkPaint.setColor(resources.getColor(R.color.HPTextOkBorderColor));
        borderOkPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.text_ok_border_width));
        borderOkPaint.setPathEffect(dashPathEffect);
        borderOkPaint.setStyle(Paint.Style.STROKE);

        borderNOkPaint.setColor(resources.getColor(R.color.HPTextTooLongBorderColor));
        borderNOkPaint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.text_nok_border_width));
        borderNOkPaint.setPathEffect(dashPathEffect);
        borderNOkPaint.setStyle(Paint.Style.STROKE);

        borderNOkTextBackgroundPaint.setColor(resources.getColor(R.color.HPTextTooLongBorderColor));
        borderNOkTextBackgroundPaint.setStyle(Paint.Style.FILL);

        borderNOkTextPaint.setColor(resources.getColor(R.color.HPTextTooLongTextColor));
        borderNOkTextPaint.setAntiAlias(true);
        // Loading a font asset is skipped in the layout editor preview, so only the default
        // typeface is used there.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), resources.getString(R.string.text_too_long_font));
            borderNOkTextPaint.setTypeface(tf);
        }
        borderNOkTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.text_nok_font_size));

        textTooLongHorizontalPadding = resources.getDimensionPixelOffset(R.dimen.text_nok_text_border_horizontal_padding);
        textTooLongVerticalPadding = resources.getDimensionPixelOffset(R.dimen.text_nok_text_border_vertical_padding);

        textTooLongMessage = getResources().getString(R.string.text_too_long_message);

        setLongClickable(false);
        setTextIsSelectable(false);

        // Removing the background leaves the dashed border drawn in onDraw as the only frame.
        setBackground(null);
    }

    public SentimentEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The path and label bounds are rebuilt only when the size changes or on the first layout.
        // onDraw relies on borderPath being non-null, so it must not run before this has.
        if (w != oldw || h != oldh || borderPath == null) {
            // if it does, recompute path and text measurements
            borderPath = new Path();
            int borderSize = getResources().getDimensionPixelSize(R.dimen.text_ok_border_width);
            borderPath.moveTo(0, 0);
            // The rectangle is inset by the ok border width on each side. This keeps the stroke
            // inside the view, where it would otherwise be half clipped at the edges.
            borderPath.addRect(borderSize, borderSize, w - borderSize, h - borderSize, Path.Direction.CCW);

            borderNOkTextPaint.getTextBounds(textTooLongMessage, 0, textTooLongMessage.length(), textTooLongBounds);
            // Negative insets grow the text bounds outward by the padding. This makes a label box
            // larger than the bare text.
            textTooLongBounds.inset(-textTooLongHorizontalPadding, -textTooLongVerticalPadding);

            // offset the bounds to have them anchored to the bottom right
            textTooLongBounds.offsetTo(w - textTooLongBounds.width(), h - textTooLongBounds.height());
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // if the text is flooding, we need to visually mark the bounds
        if (!suppressBorder) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            // The layer and the translate follow the scroll offset. Without them the border would
            // scroll away with the text instead of staying fixed to the visible frame.
            canvas.saveLayer(scrollX, scrollY, canvas.getWidth() + scrollX, canvas.getHeight() + scrollY, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.translate(scrollX, scrollY);
            if (isTextFlooding()) {
                canvas.drawPath(borderPath, borderNOkPaint);
                canvas.drawRect(textTooLongBounds, borderNOkTextBackgroundPaint);
                // The text is drawn with its baseline at the box bottom minus the vertical
                // padding. Inside the box the text is placed back within the padding added in
                // onSizeChanged.
                int textLeft = textTooLongBounds.left + textTooLongHorizontalPadding;
                int textBottom = textTooLongBounds.bottom - textTooLongVerticalPadding;
                canvas.drawText(textTooLongMessage, textLeft, textBottom, borderNOkTextPaint);
            } else {
                canvas.drawPath(borderPath, borderOkPaint);
            }
            canvas.restore();
        }
    }

    /**
     * The listener fires only when the flooding state flips, not on every edit. wasFlooding starts
     * false, so the first notification comes when the text first floods.
     */
    @Override
    protected void onTextChanged(@NonNull CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // if the flooding state changed and there is a listener to handle the change, trigger it
        if (isTextFlooding() != wasFlooding) {
            wasFlooding = isTextFlooding();
            if (overflowListener != null) {
                overflowListener.onFloodChanged(this, isTextFlooding());
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        // Get the soft-keyboard as a last resource on backpress and check to see if anyone
        //  wants to know about it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onBackButtonPressed != null) {
                onBackButtonPressed.onBackButtonPressed();
            }
            // Returning false after notifying lets the back key keep its normal handling, such as
            // closing the keyboard.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * True if we're in the print preview mode, so we can take some action like hiding the border
     */
    public void setPrintState(boolean printState) {
        // Print mode hides the border, hint and cursor and gives up focus. Leaving it restores the
        // hint text from resources, but does not request focus back.
        if (printState) {
            setSuppressBorder(true);
            setHint("");
            clearFocus();
            setCursorVisible(false);
        } else {
            setHint(getContext().getString(R.string.description_box_hint_text));
            setSuppressBorder(false);
            setCursorVisible(true);
        }
    }

    /**
     * Set a listener that will be invoked when the flooding state of a SentimentEditText changes
     *
     * @param overflowListener Listener that will be invoked when the flooding state of a the Sent Edit Text changes
     */
    public void setOverflowListener(OnOverflowListener overflowListener) {
        this.overflowListener = overflowListener;
    }

    public void setBorderOkColor(int borderOkColor) {
        borderOkPaint.setColor(borderOkColor);
    }

    public void setOnBackButtonPressed(OnBackButtonPressed onBackButtonPressed) {
        this.onBackButtonPressed = onBackButtonPressed;
    }

    /**
     * Represents a listener that will be notified of changes in the flooding state of an Edit Text (not using suppress border).
     * You can register the listener with an SentimentEditText {@link com.hp.impulse.sprocket.view.SentimentEditText#setOverflowListener(OnOverflowListener)} .
     */
    public interface OnOverflowListener {
        /**
         * Called when the flooding state of an Edit Text changes (not using suppress border).
         *
         * @param view      The Edit Text who's flooding field changed
         * @param isFlooding  is_flooding value
         */
        void onFloodChanged(SentimentEditText view, boolean isFlooding);
    }

    public interface OnBackButtonPressed {
        void onBackButtonPressed();
    }

    /**
     * Flooding means the lines of text need more height than the area between the top and bottom
     * padding. For example, 5 lines of 40 px need 200 px, so in a 198 px content area the 2 px
     * excess counts as flooding, while 1 px of excess is tolerated.
     */
    public boolean isTextFlooding() {
        int visibleLinesHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int requiredHeight = getLineCount() * getLineHeight();
        return requiredHeight - visibleLinesHeight > 1;
    }

    public boolean isSuppressBorder() {
        return suppressBorder;
    }

    /**
     * The listener is told the current flooding state even if it has not changed. This
     * notification does not update wasFlooding.
     */
    public void setSuppressBorder(boolean suppressBorder) {
        this.suppressBorder = suppressBorder;
        if (overflowListener != null) {
            // if you're telling me to not pay attention to the border, I still need to be sure to notify people about my flooding state in case they are paying attention
            overflowListener.onFloodChanged(this, isTextFlooding());
        }
    }
}
