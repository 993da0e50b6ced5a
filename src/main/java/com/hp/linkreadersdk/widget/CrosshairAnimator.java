/*
 * Scales a crosshair view between full size and 60% in response to device motion, and blinks it on
 * request. start binds the view, builds the shrink and enlarge animator sets, and registers for
 * accelerometer updates. Each update passes through a low-pass filter, and motion above the
 * threshold enlarges the view and reschedules a delayed shrink. blink hides, shrinks and re-shows
 * the view in steps posted to the view's handler, and sensor updates are ignored meanwhile. stop
 * unregisters, cancels the pending shrink and drops the view, so any steps still queued do
 * nothing.
 */
package com.hp.linkreadersdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;

import java.util.TimerTask;

public class CrosshairAnimator implements SensorEventListener {
    private static final int BLINKING_INTERVAL_MILLIS = 100;
    private static final int SHRINK_DELAY_MILLIS = 400;
    private static final int SHRINKING_DURATION_MILLIS = 1500;
    private static final int ENLARGING_DURATION_MILLIS = 100;

    private Sensor accelerometer;

    private ObjectAnimator xShrinkAnimator, yShrinkAnimator;
    private ObjectAnimator xEnlargeAnimator, yEnlargeAnimator;

    private final AnimatorSet shrinkAnimatorSet = new AnimatorSet();
    private final AnimatorSet enlargeAnimatorSet = new AnimatorSet();

    private View crosshair;
    /**
     * Any single axis of filtered acceleration above this value, in the accelerometer's m/s²,
     * counts as motion.
     */
    private static final double ACCELERATION_THRESHOLD = 1.4;
    /**
     * This smoothing factor weights the running gravity estimate at 0.8 and each new reading at
     * 0.2.
     */
    private final float alpha = 0.8f;
    private final float[] linearAcceleration = new float[3];
    /**
     * This starts true to match the view's initial scale of 1. The animators' end listeners flip
     * it.
     */
    private boolean isLarge = true;
    private float[] gravity = new float[3];
    private boolean isBlinking = false;
    /**
     * This holds a stop request raised by stopBlinking and read by the next pending blink step.
     */
    private boolean stopBlinking = false;

    private java.util.Timer shrinkTimer;
    SensorManager sensorManager;

    public CrosshairAnimator(Context context) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * start runs on each window attach. It retargets the animators to the given view and registers
     * the listener again.
     */
    public void start(Crosshair crosshair) {
        this.crosshair = crosshair;
        createObjectAnimators();
        setupAnimatorSets();

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        cancelShrinkTimer();
        this.crosshair = null;
    }

    /**
     * Each cycle hides the view and snaps it small, shows it after 100 ms, and recurses with one
     * fewer count 100 ms later. For example, blink(4) gives four cycles of about 200 ms each, then
     * a final call with 0 that hides and shrinks the view before returning, so the view stays
     * hidden until show is called.
     */
    public void blink(final int times) {

        if (crosshair == null) {
            // With no view bound, blinking cannot run, so any pending stop request is cleared.
            stopBlinking = false;
            return;
        }

        crosshair.setVisibility(View.GONE);

        isBlinking = true;
        // A duration of 0 makes the shrink jump straight to 0.6 scale.
        shrink(0);

        if (times < 1) {
            isBlinking = false;
            stopBlinking = false;
            return;
        }

        if (crosshair != null) {
            crosshair.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (crosshair != null) {
                        crosshair.setVisibility(View.VISIBLE); // Show crosshair again before the next blink

                        Handler handler = crosshair.getHandler();
                        // A stop request, or a view that has lost its handler, ends the chain here
                        // and clears both flags.
                        if (handler != null && !stopBlinking) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    blink(times - 1);
                                }
                            }, BLINKING_INTERVAL_MILLIS);
                        } else {
                            stopBlinking = false;
                            isBlinking = false;
                        }
                    }
                }
            }, BLINKING_INTERVAL_MILLIS);
        }
    }

    /**
     * The request is recorded only while blinking. Otherwise a stale flag would cut short the next
     * blink.
     */
    public void stopBlinking() {
        if (isBlinking) {
            stopBlinking = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Motion is ignored during a blink so that enlarging does not fight the forced shrink.
        if (isBlinking) {
            return;
        }

        // Each qualifying reading cancels the earlier shrink timer and starts a new one, so the
        // view stays large until motion has stopped for 400 ms.
        if (accelerationExceedsThreshold(event)) {
            enlarge();
            cancelShrinkTimer();
            scheduleShrink();
        }
    }

    private boolean accelerationExceedsThreshold(SensorEvent event) {
        float[] linearAcceleration = eliminateGravity(event);
        return Math.abs(linearAcceleration[0]) > ACCELERATION_THRESHOLD ||
               Math.abs(linearAcceleration[1]) > ACCELERATION_THRESHOLD ||
               Math.abs(linearAcceleration[2]) > ACCELERATION_THRESHOLD;
    }

    /**
     * Gravity is tracked as a running average, and the remainder is treated as linear
     * acceleration. For example, from a zero start a steady z reading of 9.8 gives gravity 1.96
     * and linear 7.84, so the first readings after start exceed the threshold until the estimate
     * settles.
     */
    private float[] eliminateGravity(SensorEvent event) {
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        linearAcceleration[0] = event.values[0] - gravity[0];
        linearAcceleration[1] = event.values[1] - gravity[1];
        linearAcceleration[2] = event.values[2] - gravity[2];

        return linearAcceleration;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The cancelled timer stays in the field, and scheduleShrink always replaces it.
     */
    private void cancelShrinkTimer() {
        if (shrinkTimer != null) {
            shrinkTimer.cancel();
        }
    }

    /**
     * The Timer fires on a background thread, so the shrink is posted to the view's handler to run
     * on the UI thread. If the view has been dropped or detached, nothing happens.
     */
    private void scheduleShrink() {
        shrinkTimer = new java.util.Timer();
        shrinkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler handler = null;
                if (crosshair != null) {
                    handler = crosshair.getHandler();
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            shrink(SHRINKING_DURATION_MILLIS);
                        }
                    });
                }
            }
        }, SHRINK_DELAY_MILLIS);
    }

    /**
     * Ending a running enlarge fires its listener, which sets isLarge to true, so the shrink can
     * then start from full size.
     */
    private void shrink(int duration) {
        shrinkAnimatorSet.setDuration(duration);
        if (enlargeAnimatorSet.isStarted()) {
            enlargeAnimatorSet.end();
        }
        if (isLarge && !shrinkAnimatorSet.isStarted()) {
            shrinkAnimatorSet.start();
        }
    }

    /**
     * Ending a running shrink sets isLarge to false through its listener, which allows the enlarge
     * to start.
     */
    private void enlarge() {
        if (shrinkAnimatorSet.isStarted()) {
            shrinkAnimatorSet.end();
        }
        if (!isLarge && !enlargeAnimatorSet.isStarted()) {
            enlargeAnimatorSet.start();
        }
    }


    private void createObjectAnimators() {
        yShrinkAnimator = ObjectAnimator.ofFloat(crosshair, View.SCALE_Y, 1f, 0.6f);
        xShrinkAnimator = ObjectAnimator.ofFloat(crosshair, View.SCALE_X, 1f, 0.6f);
        yEnlargeAnimator = ObjectAnimator.ofFloat(crosshair, View.SCALE_Y, 0.6f, 1f);
        xEnlargeAnimator = ObjectAnimator.ofFloat(crosshair, View.SCALE_X, 0.6f, 1f);
    }

    private void setupAnimatorSets() {
        setupShrinkAnimatorSet();
        setupEnlargeAnimatorSet();
    }


    /**
     * The enlarge always takes 100 ms. The shrink's duration is set on each call to shrink
     * instead.
     */
    private void setupEnlargeAnimatorSet() {
        enlargeAnimatorSet.playTogether(yEnlargeAnimator, xEnlargeAnimator);
        enlargeAnimatorSet.setDuration(ENLARGING_DURATION_MILLIS);
        enlargeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isLarge = true;
            }
        });
    }

    private void setupShrinkAnimatorSet() {
        shrinkAnimatorSet.playTogether(yShrinkAnimator, xShrinkAnimator);
        shrinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isLarge = false;
            }
        });
    }

}
