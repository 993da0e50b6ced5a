/*
 * Hosts a SprocketCameraView and keeps copies of the camera settings, so that values set before
 * the view exists can be applied when it is inflated. The listener, facing, flash and preview
 * callback are re-applied in onCreateView. The camera is started once permissions are in place, by
 * onActivityCreated, the permission callback or onResume. cameraAlreadyOpened stops it from
 * starting twice until onStop clears the flag. Location updates are requested in onResume and
 * removed in onStop, and only when a listener has been supplied.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurgle.camerakit.CameraListener;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.SprocketCameraView;

public class CameraKitFragment extends Fragment {
    private static final String LOG_TAG = "CameraKitFragment";

    public static final int PHOTO_BOOTH_NUMBER_OF_PHOTOS = 4;

    @BindView(R.id.camera)
    SprocketCameraView cameraView;

    private Camera.PreviewCallback previewCallback;
    private LocationListener locationListener;
    private Criteria criteria;
    private CameraListener cameraListener;
    /**
     * These mirror values last given to the view, so they can be re-applied after inflation and
     * read by captureImage and setCameraType.
     */
    private int flash;
    private int facing;
    private int mMethod;

    /**
     * Set by setCameraAllowed and by the permission flow in onActivityCreated.
     */
    private boolean cameraAllowed = true;
    /**
     * This is true from the first successful start request until onStop, which keeps the three
     * start paths from opening the camera twice.
     */
    private boolean cameraAlreadyOpened = false;

    public CameraKitFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, view);

        // The view is resized to the camera's capture size. For example, a 1920x1080 capture size
        // makes it 1920 by 1080 pixels, whatever the layout declared.
        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();

        // Any failure in configuring the view is logged, and the view is still returned.
        try {
            cameraView.setCameraListener(cameraListener);
            cameraView.setFacing(facing);
            cameraView.setFlash(flash);
            cameraView.setPreviewCallback(previewCallback);

            layoutParams.width = cameraView.getCaptureSize().getWidth();
            layoutParams.height = cameraView.getCaptureSize().getHeight();

            cameraView.requestLayout();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to initialize camera", e);
        }

        // The criteria is built here because startLocationTrack reads it on each onResume, which
        // always follows onCreateView.
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);

        return view;
    }


    public void setCameraAllowed(boolean cameraAllowed) {
        this.cameraAllowed = cameraAllowed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null && getActivity() instanceof CameraKitActivity) {
            ((CameraKitActivity) getActivity()).setBottomBarsBackground(Color.TRANSPARENT, Color.TRANSPARENT);
            // While permissions are still missing, the camera is not started here. The permission
            // screen is offered only the first time.
            if (PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext())) {
                ((CameraKitActivity) getActivity()).showNoPermissionsScreen(false);
                // The flag is saved before the permission fragment opens, so later visits skip the
                // modal and rely on onResume to start the camera once permissions are granted.
                if (!StoreUtil.getValue("FULL_EXPERIENCE_MODAL_SHOWN", false, getContext())) {
                    cameraAllowed = false;
                    StoreUtil.savePair("FULL_EXPERIENCE_MODAL_SHOWN", true, getContext());
                    ((CameraKitActivity) getActivity()).startPermissionFragment(() -> {
                        // This runs when the permission fragment invokes its callback, and it
                        // starts the camera unless another path already did.
                        if (!cameraAlreadyOpened){
                            cameraView.start();
                            cameraAlreadyOpened = true;
                        }
                        ((CameraKitActivity) getActivity()).showNoPermissionsScreen(true);
                     });
                }
            } else {
                ((CameraKitActivity) getActivity()).showNoPermissionsScreen(true);
                if (!cameraAlreadyOpened){
                    cameraView.start();
                    cameraAlreadyOpened = true;
                }
                cameraAllowed = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startLocationTrack();

        if (cameraView != null) {
            try {
                // Permissions are re-checked on every resume, so a resume after they were granted
                // starts the camera.
                if (getActivity() != null && getActivity() instanceof CameraKitActivity && !PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext())) {
                    ((CameraKitActivity) getActivity()).showNoPermissionsScreen(true);
                    if (!cameraAlreadyOpened){
                        // The flag is set before start, so a start that throws still counts as
                        // opened until onStop clears it.
                        cameraAlreadyOpened = true;
                        cameraView.start();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to start camera", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopLocationTrack();

        if (cameraView != null) {
            try {
                // Stopping and then clearing the flag lets the next onResume or onActivityCreated
                // start the camera again.
                cameraView.stop();
                if (cameraAlreadyOpened)
                    cameraAlreadyOpened = false;
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to stop camera", e);
            }
        }
    }

    private void startLocationTrack() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        // getBestProvider may return null when no enabled provider matches. requestLocationUpdates
        // then throws IllegalArgumentException, which is logged and ignored. A minimum time of 0
        // and a minimum distance of 0 ask for every update.
        if (PermissionUtil.isLocationAllowed(context) && locationListener != null) {
            try {
                locationManager.requestLocationUpdates(locationManager.getBestProvider(criteria, true), 0, 0.0f, locationListener);
            } catch (IllegalArgumentException e) {
                Log.d("SPROCKET_LOG", "CameraKitFragment:startLocationTrack:166 " + e);
            }
        }
    }

    private void stopLocationTrack() {
        Context context = getContext();
        // Without a listener nothing was registered, so there is nothing to remove.
        if (context == null || locationListener == null) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The camera is stopped again when the fragment detaches, but cameraAlreadyOpened is left
        // untouched.
        if (cameraView != null) {
            try {
                cameraView.stop();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to stop camera", e);
            }
        }
    }

    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    /**
     * Each setter forwards the value to the view when it is bound and always stores it, so
     * onCreateView can apply it later.
     */
    public void setCameraListener(CameraListener cameraListener) {
        if (cameraView != null) {
            try {
                cameraView.setCameraListener(cameraListener);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to set camera listener", e);
            }
        }
        this.cameraListener = cameraListener;
    }

    public void setFlash(int flash) {
        if (cameraView != null) {
            try {
                cameraView.setFlash(flash);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to set flash", e);
            }
        }
        this.flash = flash;
    }

    /**
     * The method is stored and forwarded to a bound view. onCreateView does not re-apply it.
     */
    public void setMethod(int method) {
        mMethod = method;

        if (cameraView != null) {
            try {
                cameraView.setMethod(method);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to set Method", e);
            }
        }
    }

    public void setFacing(int facing) {
        if (cameraView != null) {
            try {
                cameraView.setFacing(facing);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to set facing", e);
            }
        }
        this.facing = facing;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        if (cameraView != null) {
            try {
                cameraView.setPreviewCallback(previewCallback);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to set preview callback", e);
            }
        }
        this.previewCallback = previewCallback;
    }

    /* CAMERA CONTROL */

    public void startCamera() {
        if (cameraView != null) {
            try {
                cameraView.start();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to start camera", e);
            }
        }
    }

    /**
     * Failures are logged, and the caller gets no signal that no image was taken.
     */
    public void captureImage() {
        if (cameraView != null) {
            try {
                // flash mode 1 is re-applied right before capturing
                if (flash == 1) {
                    cameraView.setFlash(1);
                }

                cameraView.captureImage();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to set flash and capture image", e);
            }
        }
    }

    /**
     * Unlike the no-argument overload, this one does not re-apply the flash setting before
     * capturing.
     */
    public void captureImage(Camera.ShutterCallback shutterCallback) {
        if (cameraView != null) {
            try {
                cameraView.captureImage(shutterCallback);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to capture camera", e);
            }
        }
    }


    /**
     * Returns false both when no view is bound and when the query throws.
     */
    public boolean isRecordingVideo() {
        if (cameraView != null) {
            try {
                return cameraView.isRecordingVideo();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to check if is recording", e);
                return false;
            }
        }
        return false;
    }

    /**
     * A failure is wrapped and rethrown so the caller learns of it. With no view bound, this
     * returns silently.
     */
    public void startRecordingVideo() throws Exception {
        if (cameraView != null) {
            try {
                cameraView.startRecordingVideo();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to start recording", e);
                throw new Exception(e);
            }
        }
    }

    public void stopRecordingVideo() {
        if (cameraView != null) {
            try {
                // Stopping is attempted only while a recording is active.
                if (isRecordingVideo()) {
                    cameraView.stopRecordingVideo();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to stop recording", e);
            }
        }
    }

    /**
     * The stored facing is flipped and its metric sent before the view toggles. For example, a
     * stored 0 sends the SELFIE event, becomes 1, and then the view's new facing is returned. On
     * failure, or with no view, 0 is returned.
     */
    public int toggleFacing() {
        if (cameraView != null) {
            try {
                setCameraType();
                return cameraView.toggleFacing();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Unable to toggle facing", e);
            }
        }
        return 0;
    }

    // facing 0 is the back camera, 1 the front (selfie) camera
    private void setCameraType() {
        // Any value other than 0 or 1 leaves facing unchanged and sends no event.
        switch (facing) {
            case 0:
                MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_DIRECTION,
                        GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.SELFIE);
                facing = 1;
                break;
            case 1:
                MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_DIRECTION,
                        GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.BACK);
                facing = 0;
                break;
        }
    }
}
