package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
* A {@link FrameLayout} subclass that changes its size to conform to a
* predefined aspect ratio.
*/
public class FixedAspectFrameLayout extends FrameLayout {

    /**
     * The aspect ratio as specified in the layout. If zero, no aspect ratio adjustment is done.
     */
    private float mAspect = 0;


    public FixedAspectFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedAspectFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 || height == 0) {
            // Size is unspecified; we can do nothing.
        } else if (mAspect != 0) {
            // Compares the target ratio with the available width/height ratio; multiplying by 1f
            // forces float division so the comparison isn't truncated to an int.
            if (mAspect > 1f * width / height) {
                // Width is excessive; reduce it.
                height = (int) Math.round(width / mAspect);
            } else {
                // Height is excessive; reduce it.
                width = (int) Math.round(height * mAspect);
            }
            // Both specs become EXACTLY so the children are measured against the adjusted box, not
            // the parent's original bounds.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the aspect ratio.
     * @param aspect The aspect ratio to set.
     */
    public void setAspect(float aspect) {
        // The new ratio takes effect only on the next measure pass, since nothing here requests a
        // layout.
        mAspect = aspect;
    }

    /**
     * Returns the aspect ratio. Returns zero if the view is set
     * to not keep aspect ratio.
     *
     * @return The current aspect ratio, or zero if none.
     */
    public float getAspect() {
        return mAspect;
    }
}
