/*
 * Lays out option items in a centred horizontal row. Each item inflates its own view from an
 * OptionBarItem, and when items come from a map, each key becomes that item's id. Later calls find
 * a shown item again by that id to change its icon, text, click listener or enabled state. An
 * optional margin, read in dp from the layout attributes or set in code, is converted to pixels
 * and applied to both sides of each item as it is added.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.OptionBarItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionsBarView extends LinearLayout {
    /**
     * Null means no margin is applied; otherwise it holds pixels, not dp.
     */
    private Integer itemMargin = null;
    private int densityDPI = 1;

    public OptionsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        densityDPI = OptionsBarView.getDensityDPI(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionsBarView);

        // Index 0 is the first attribute in the OptionsBarView styleable; its integer is treated
        // as dp.
        if (a.hasValue(0)) {
            this.itemMargin = (int) convertDpToPixel(
                    a.getInteger(0, -1)
                    , densityDPI
            );
        }

        a.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public OptionsBarView add( LinkedHashMap<Integer, OptionBarItem> options) {
        for (Map.Entry<Integer, OptionBarItem> entry : options.entrySet()) {
            OptionBarItem option = entry.getValue();
            // The map key becomes the item's id, which replace and setEnabled later look up. The
            // LinkedHashMap's insertion order becomes the display order.
            option.setId(entry.getKey());
            add(option);
        }
        return this;
    }

    public OptionsBarView setBackground(int color){
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public void add(OptionBarItem option) {
        // An index of -1 makes addView append at the end.
        add(option, -1);
    }

    public void add(OptionBarItem option, int index) {
        ViewGroup view = option.inflate(LayoutInflater.from(getContext()), this, false);
        // The margin is applied only while adding, so setMargin affects only items added after it.
        if (this.itemMargin != null) {
            LayoutParams layout = (LayoutParams) view.getLayoutParams();
            layout.setMarginEnd(this.itemMargin);
            layout.setMarginStart(this.itemMargin);
        }
        addView(view, index);
    }

    public void remove(int position) {
        removeViewAt(position);
    }

    public void replace(int which, int iconID, View.OnClickListener listener) {
        // Expects the id to belong to a FrameLayout that holds the option image view; unlike the
        // overloads below, this one does not check for a missing id.
        FrameLayout wrapper = findViewById(which);
        AppCompatImageView option = wrapper.findViewById(R.id.option_bar_image);

        wrapper.setOnClickListener(listener);
        option.setImageResource(iconID);
    }

    public void replace(int which, int iconID) {
        FrameLayout wrapper = findViewById(which);
        if (wrapper != null) {
            AppCompatImageView option = wrapper.findViewById(R.id.option_bar_image);
            option.setImageResource(iconID);
        }
    }

    public void replace(int which, String text) {
        FrameLayout wrapper = findViewById(which);
        if (wrapper != null) {
            HPTextView option = wrapper.findViewById(R.id.option_bar_text);
            option.setText(text);
        }
    }

    public void replaceAll(LinkedHashMap<Integer, OptionBarItem> options) {
        // remove and re-add all of the items
        removeAllViews();
        add(options);
    }

    public void clearAll() {
        removeAllViews();
    }

    public void setEnabled(int id, boolean enabled) {
        FrameLayout wrapper = findViewById(id);
        if (wrapper != null) {
            wrapper.setEnabled(enabled);
            HPTextView childText = wrapper.findViewById(R.id.option_bar_text);
            if (enabled) {
                childText.setAlpha(1);
            } else {
                // Dims the label to 40% opacity. Only the wrapper and its direct children are
                // enabled or disabled.
                childText.setAlpha((float) 0.4);
            }
            for (int i = 0; i < wrapper.getChildCount(); i++) {
                View child = wrapper.getChildAt(i);
                child.setEnabled(enabled);
            }
        }
    }

    public void setMargin(int margin) {
        this.itemMargin = (int) convertDpToPixel(margin, densityDPI);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp               A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param screenDensityDPI The device's current display density
     * @return A float value to represent px equivalent to dp depending on device density
     */
    private static float convertDpToPixel(float dp, int screenDensityDPI) {
        // Scales by the display density against the 160 dpi baseline. For example 8 dp at 480 dpi
        // gives 24 px, truncated to int by the callers.
        float px = dp * (screenDensityDPI / 160f);

        return px;
    }

    private static int getDensityDPI(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.densityDpi;
    }
}
