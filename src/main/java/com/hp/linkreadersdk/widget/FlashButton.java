/*
 * An ImageView that toggles the camera torch and cross-fades its icon between an off drawable and
 * an on drawable. Construction injects FlashHelper and Bus, registers on the bus, hides the button
 * on devices without a flash, resets the icon and installs a click handler that toggles only while
 * enabled. Torch calls go to Camera2Wrapper or CameraWrapper depending on
 * Utils.isAndroidLAndUsingCamera2. A SecurityException from either wrapper is shown as a toast and
 * logged.
 */
package com.hp.linkreadersdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.utils.Utils;
import com.squareup.otto.Bus;

import javax.inject.Inject;

@SuppressLint("AppCompatCustomView")
public class FlashButton extends ImageView {
    @Inject
    FlashHelper flashHelper;
    @Inject
    Bus bus;
    /**
     * Backs the isEnabled and setEnabled overrides. Neither calls super, so the View's own enabled
     * state is left as it was.
     */
    private boolean enabled = false;
    private TransitionDrawable flashButtonTransition;

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashButton(Context context) {
        super(context);
        init();
    }

    public void turnOff() {
        try {
            if (Utils.isAndroidLAndUsingCamera2()) {
                Camera2Wrapper.get().setTorch(false);
            } else {
                CameraWrapper.get().setTorch(false);
            }
            turnOffFlashButton();
        } catch (SecurityException se) {
            Toast.makeText(getContext(), "Camera Permissions not Granted", Toast.LENGTH_SHORT).show();
            Log.e("LIVELINK_SDK", "Camera is not available.", se);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling turns the torch off and resets the icon before clicks stop being honoured.
        if (!enabled) {
            turnOff();
        }
        this.enabled = enabled;
    }

    public void init() {
        // Injection must come first, because bus.register and hideWhenNotSupported read the
        // injected fields.
        Injector.getObjectGraph().inject(this);
        bus.register(this);
        setupInjection();
        hideWhenNotSupported();
        turnOffFlashButton();
        setupClickListener();
        // Ends enabled, so clicks toggle the torch right after construction.
        setEnabled(true);
    }

    private void setupInjection() {
        Injector.getObjectGraph().inject(this);
    }

    private void setupClickListener() {
        Log.d("LIVELINK_SDK", "FlashButton:setupClickListener:83", null);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled) {
                    toggleFlashButton();
                }
            }
        });
    }

    private void hideWhenNotSupported() {
        if (!flashHelper.deviceHasFlash(getContext())) {
            setVisibility(GONE);
        }
    }

    private void turnOffFlashButton() {
        // Resets the transition to the off icon, then drops it, so the next toggle builds a fresh
        // TransitionDrawable that starts from the off icon.
        getFlashButtonTransition().resetTransition();
        flashButtonTransition = null;
    }

    private void toggleFlashButton() {
        toggleFlash();
        toggleFlashButtonState();
    }

    /**
     * Reads the current torch state and sets the opposite on whichever wrapper applies.
     */
    private void toggleFlash() {
        try {

            if (Utils.isAndroidLAndUsingCamera2()) {
                if (Camera2Wrapper.get().isTorchOn()) {
                    Camera2Wrapper.get().setTorch(false);
                } else {
                    Camera2Wrapper.get().setTorch(true);
                }
            } else {
                if (CameraWrapper.get().isTorchOn()) {
                    CameraWrapper.get().setTorch(false);
                } else {
                    CameraWrapper.get().setTorch(true);
                }
            }
        } catch (SecurityException se) {
            Toast.makeText(getContext(), "Camera Permissions not Granted", Toast.LENGTH_SHORT).show();
            Log.e("LIVELINK_SDK", "Camera is not available.", se);
        }
    }

    private void toggleFlashButtonState() {
        // Each call reverses direction: the first fades from off to on over 300 ms, and the next
        // fades back to off.
        getFlashButtonTransition().reverseTransition(300);
    }

    /**
     * Lazily builds the two-layer drawable, with the off icon first and the on icon second, and
     * installs it as the image. A new TransitionDrawable shows its first layer.
     */
    private TransitionDrawable getFlashButtonTransition() {
        if (flashButtonTransition == null) {
            Drawable[] icons = getLightIcons();
            flashButtonTransition = new TransitionDrawable(icons);
            setImageDrawable(flashButtonTransition);
        }

        return flashButtonTransition;
    }

    private Drawable[] getLightIcons() {
        return new Drawable[]{
                getResources().getDrawable(R.drawable.light_icon_off),
                getResources().getDrawable(R.drawable.light_icon_on)
        };
    }
}
