// Stand-in for aurasmasdkobfuscated.ScanningAnimation, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the animation that the SDK's view shows while it looks for
// content: a line that sweeps down the view, shown only while it runs.
package aurasmasdkobfuscated;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanningAnimation extends View {
    private final Paint paint = new Paint();
    private final ValueAnimator sweep = ValueAnimator.ofFloat(0f, 1f);

    public ScanningAnimation(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
        sweep.setDuration(2000);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.addUpdateListener(animation -> invalidate());
        setVisibility(GONE);
    }

    public void start() {
        setVisibility(VISIBLE);
        if (!sweep.isStarted()) {
            sweep.start();
        }
    }

    public void stop() {
        sweep.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Object fraction = sweep.getAnimatedValue();
        float y = getHeight() * (fraction instanceof Float ? (Float) fraction : 0f);
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
