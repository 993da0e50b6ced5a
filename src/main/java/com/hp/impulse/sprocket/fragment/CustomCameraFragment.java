/*
 * Declares abstract hooks only, with no state or behaviour of its own: each subclass answers them,
 * and code outside this class reads the answers when it builds the camera screen and configures
 * its engine.
 */
package com.hp.impulse.sprocket.fragment;

import androidx.fragment.app.Fragment;

import com.commonsware.cwac.cam2.CameraEngine;

/**
 * A screen part shown over the camera: it says which camera fragment to build (none for a screen
 * that only reuses the camera already there), how to set up its engine, which permissions it needs,
 * and whether it wants an overlay, the action bar or video.
 */
public abstract class CustomCameraFragment extends Fragment {

    protected abstract boolean needsOverlay();

    protected abstract boolean needsActionBar();

    protected abstract boolean isVideo();

    protected abstract String[] getNeededPermissions();

    protected abstract CameraFragment buildFragment();

    /**
     * Receives the engine to set up; what gets set is left entirely to the subclass.
     */
    protected abstract void configEngine(CameraEngine engine);
}
