/*
 * Holds the state and no-op defaults shared by the camera wrappers: the camera helper object,
 * surface texture, focus state, UI handler and a synchronized listener list. Static helpers choose
 * between Camera2 and the legacy API. Subclasses override the empty close, preview, focus, torch
 * and rotation methods. The static get() returns the current wrapper held in mThis, which
 * release() closes and clears.
 */
package com.talbemex.dms.helpers.camerahelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraWrapperBase {
    CameraHelper mCameraHelperObject;
    SurfaceTexture mSurfaceTexture;
    FocusState mFocusState;
    Handler mUIHandler = null;
    /**
     * Registration also locks on the list itself. The list accepts the same listener twice, and
     * remove drops only one copy.
     */
    final List<CameraNotify> mCameraListeners = Collections.synchronizedList(new ArrayList<CameraNotify>());
    /**
     * One instance shared across the process. release() sets it to null, so the static helpers
     * below must handle a null result from get().
     */
    static CameraWrapperBase mThis;

    /**
     * Static, so every wrapper instance shares one preview size and the last setPreviewSize call
     * wins.
     */
    static Point mPreviewSize;
    static int mPreviewFormat;

    public void setCameraObject(CameraHelper inCameraHelp)  {
        mCameraHelperObject = inCameraHelp;
    }

    public CameraHelper getCameraObject()  {
        return mCameraHelperObject;
    }

    /** gets the main item */
    public static CameraWrapperBase get() {
        return mThis;
    }

    /** Releases the whole thing - this should should be only called
     *  when ending the process in the app itself. I.e. the app is totally going away.
     */
    void release() {
        // close runs with a null debug message before the shared instance is dropped, so a
        // subclass can still reach its own state while closing.
        close(null);
        mThis = null;
    }

    public boolean isFocusing() {
        return mFocusState == FocusState.Focusing;
    }

    public void setCameraListener(CameraNotify list) {
        synchronized (mCameraListeners) {
            mCameraListeners.add(list);
        }
    }

    public void removeCameraListener(CameraNotify list) {
        synchronized (mCameraListeners) {
            mCameraListeners.remove(list);
        }
    }

    @Deprecated
    @SuppressLint("MissingPermission")
    public void TriggerCenterFocus() {
        triggerCenterFocus();
    }

    @Deprecated
    @SuppressLint("MissingPermission")
    public void TriggerAutoFocus() {
        triggerAutoFocus();
    }



    /* * * * * * * * * * Base classes to be defined by a child class * * * * * * * * */
    public void close(String DebugInfoMessage) {}

    /**
     * Static methods are hidden rather than overridden, and this base version always returns null.
     */
    protected static CameraWrapperBase create(Context context) {return null;}

    protected boolean startPreview() {return false;}

    protected void stopPreview() {}

    protected void onError(Throwable error, CameraHelper.CameraError errorCode) {}

    protected void onCameraClosed() {}

    protected boolean isCamera2WrapperObject() { return false; }

    enum FocusState {
        Inactive,
        Focusing,
        Focused,
        Unfocused,
    }

    public void triggerCenterFocus() {}

    public void triggerAutoFocus() {}

    public void setTorch(boolean enabled) {}

    public boolean isTorchOn() {return false;}

    public boolean isTorchSupported() {return false;}

    public int getPreviewFormat() {return -1;}

    public int getOrientation() { return 0;}

    public int getAdjustedRotation() { return 0; }

    public int getSensorToDeviceRotation(int deltaRotation) { return 0; }
    /* * * * * * * * * * End: Base classes to be defined by a child class * * * * * * * * */


    public void setUIHandler(Handler handler) {
        mUIHandler = handler;
    }

    @SuppressWarnings("deprecation")
    public static boolean useCamera2() {
        CameraWrapperBase cwb = CameraWrapperBase.get();
        // Both checks must pass. The current instance must be a Camera2Wrapper, which a null
        // instance fails, and camera "0" must be usable. For example, a Camera2Wrapper on a device
        // below Lollipop yields false.
        return cwb instanceof Camera2Wrapper && isCamera2Available();
    }

    public static boolean isCamera2Available() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Camera2Wrapper.canUseCamera2("0");
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean haveCameraPermission() {
        // Checks the CAMERA permission against the context that CameraInitProvider supplies.
        int permCheck = ContextCompat.checkSelfPermission(CameraInitProvider.getAppContext(), Manifest.permission.CAMERA);
        return (permCheck == PackageManager.PERMISSION_GRANTED);
    }

    public static int getCameraOrientation() {
        // Defaults to 90 when no wrapper exists. Otherwise the wrapper's getOrientation decides,
        // and in this base class that returns 0.
        int cameraOrientation = 90;
        CameraWrapperBase cam = get();
        if (cam != null)
            cameraOrientation = cam.getOrientation();

        return cameraOrientation;
    }

    public Point getPreviewSizeAsPoint() {
        return mPreviewSize;
    }

    protected void setPreviewSize(Point size) {
        mPreviewSize = size;
    }

    protected void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    boolean isCurrentTexture(SurfaceTexture surfaceTexture) {
        // Compares references, so it is true only for the same SurfaceTexture object, or when both
        // are null.
        return mSurfaceTexture == surfaceTexture;
    }

}
