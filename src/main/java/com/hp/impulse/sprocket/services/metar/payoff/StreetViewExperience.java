/*
 * Shows a Google Street View panorama at a payoff's location and steers its camera with the
 * phone's rotation sensor. StreetViewExperience stores the Location and builds the fragment, which
 * carries it as a parcelable argument. The fragment hosts a SupportStreetViewPanoramaFragment as a
 * child and waits for the panorama callback to set the position and report ready. It then follows
 * rotation-vector events while resumed. Load time runs from onCreateView until the panorama view
 * first lays out with a non-zero width, when the loading animation is hidden. A panorama change
 * without a location or links reports failure to the host activity.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.ExperienceMetricsManager;
import com.hp.impulse.sprocket.services.metar.model.Location;

public class StreetViewExperience extends PayoffExperience {
    public static class StreetViewExperienceFragment extends PayoffExperienceFragment implements SensorEventListener,
            ViewTreeObserver.OnGlobalLayoutListener, OnStreetViewPanoramaReadyCallback, StreetViewPanorama.OnStreetViewPanoramaChangeListener {
        private StreetViewPanorama panorama = null;
        private SupportStreetViewPanoramaFragment panoramaFragment;
        private SensorManager sensorManager = null;
        private LottieAnimationView loadingView;


        public static StreetViewExperienceFragment newInstance(Location location) {
            StreetViewExperienceFragment fr = new StreetViewExperienceFragment();

            Bundle b = new Bundle();
            // Read back in onStreetViewPanoramaReady under the same "location" key.
            b.putParcelable("location", location);
            fr.setArguments(b);

            return fr;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ExperienceMetricsManager.getInstance().startLoad(EXPERIENCE_TYPE_PANORAMA);

            View v = inflater.inflate(R.layout.fragment_street_view, container, false);

            loadingView = v.findViewById(R.id.street_view_loading);

            // A child restored under the "streetview" tag is reused, so recreating the fragment
            // does not add a second panorama.
            panoramaFragment =
                    (SupportStreetViewPanoramaFragment)getChildFragmentManager()
                            .findFragmentByTag("streetview");

            if (panoramaFragment == null) {
                // A new child reaches onAttachFragment, which requests the panorama. A reused
                // child is asked directly in the else branch.
                panoramaFragment = SupportStreetViewPanoramaFragment.newInstance();
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.street_view_container, panoramaFragment, "streetview")
                        .commitAllowingStateLoss();
            }
            else {
                panoramaFragment.getStreetViewPanoramaAsync(this);
            }

            return v;
        }

        @Override
        public void onAttachFragment(Fragment childFragment) {
            if (childFragment instanceof SupportStreetViewPanoramaFragment) {
                ((SupportStreetViewPanoramaFragment) childFragment).getStreetViewPanoramaAsync(this);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // The listener is registered at game rate on each resume and removed in onPause, so
            // sensor events arrive only while the fragment is resumed.
            sensorManager = (SensorManager)this.getContext().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor mRotVecSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                sensorManager.registerListener(this, mRotVecSensor, SensorManager.SENSOR_DELAY_GAME, SensorManager.SENSOR_DELAY_GAME);
            }

            if(panoramaFragment != null)
            {
                panoramaFragment.onResume();
            }

        }

        @Override
        public void onPause() {
            super.onPause();

            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }

            if(panoramaFragment != null)
            {
                panoramaFragment.onPause();
            }

        }

        @Override
        public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
            // Without arguments, the panorama is left unused and notifyReady is never called.
            if (getArguments() != null) {
                panorama = streetViewPanorama;
                panorama.setOnStreetViewPanoramaChangeListener(this);

                // Panning gestures are off while onSensorChanged sets bearing and tilt; navigation
                // and zoom stay available.
                streetViewPanorama.setPanningGesturesEnabled(false);
                streetViewPanorama.setUserNavigationEnabled(true);
                streetViewPanorama.setZoomGesturesEnabled(true);

                Location loc = (Location)getArguments().getParcelable("location");
                if (loc != null) {
                    // Dereferences getGeo without a check; the factory creates street view only
                    // for locations whose geo is non-null.
                    streetViewPanorama.setPosition(new LatLng(loc.getGeo().getLat(), loc.getGeo().getLon()));
                }

                notifyReady();

                // Waits for the panorama view to be laid out before hiding the loading animation
                // in onGlobalLayout.
                if(panoramaFragment != null && panoramaFragment.getView() != null){
                    panoramaFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // NO-OP
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (panorama != null) {
                float[] mRotationMatrix = new float[16];
                float pitch = 0.0f;
                float heading = 0.0f;
                // The rotation vector becomes a matrix remapped on X and Z for an upright phone.
                // The orientation azimuth then gives the bearing and the negated pitch gives the
                // tilt, both converted from radians.
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, mRotationMatrix);
                float[] orientation = new float[3];
                SensorManager.getOrientation(mRotationMatrix, orientation);
                pitch = -1 * (float)Math.toDegrees(orientation[1]);
                heading = (float)Math.toDegrees(orientation[0]);
                // Example: orientation[1] of -0.5 rad gives a pitch of about 28.6 degrees, which
                // is kept. Anything beyond ±90 is clamped. A duration of 0 moves the camera at
                // once.
                pitch = Math.max(-90, Math.min(90, pitch));
                panorama.animateTo(StreetViewPanoramaCamera.builder(panorama.getPanoramaCamera()).bearing(heading).tilt(pitch).build(), 0);
            }
        }

        @Override
        public void onStreetViewPanoramaChange(StreetViewPanoramaLocation loc) {
            // The cast relies on onAttach having verified that the activity implements the
            // listener.
            if (loc == null || loc.links == null) {
                ((PayoffExperienceActivityListener)getActivity()).onExperienceFailed(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            View sview = panoramaFragment.getView();

            // A zero width means the view is not laid out yet. The listener stays until the width
            // is non-zero, then removes itself, so finishLoad runs once to pair with startLoad.
            if(sview != null && sview.getWidth()!=0){
                sview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                loadingView.cancelAnimation();
                loadingView.setVisibility(View.GONE);

                ExperienceMetricsManager.getInstance().finishLoad(EXPERIENCE_TYPE_PANORAMA);
            }
        }

        @Override
        public String getFragmentKey() {
            return EXPERIENCE_KEY_STREET_VIEW;
        }

    }
    private Location location;

    /**
     * Key returned by getFragmentKey and passed to the base constructor; the type below names the
     * metrics load and getType.
     */
    public static final String EXPERIENCE_KEY_STREET_VIEW = "street_view";
    public static final String EXPERIENCE_TYPE_PANORAMA = "PANORAMA";

    protected StreetViewExperience(Location location) {
        super(EXPERIENCE_KEY_STREET_VIEW);
        this.location = location;
    }


    @Override
    protected PayoffExperienceFragment createFragment() {
        return StreetViewExperienceFragment.newInstance(location);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.pano_ex_short);
    }

    @Override
    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.ic_3d_rotation_black_24dp);
    }

    @Override
    public String getType() {
        return EXPERIENCE_TYPE_PANORAMA;
    }

}
