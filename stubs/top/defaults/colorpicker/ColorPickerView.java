// Stand-in for ColorPicker (top.defaults.colorpicker, served by no registry): a view showing the colour
// it was set to.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerView extends View {
    private int color;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Fills with the colour; the library draws an interactive colour wheel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }
}
