/*
 * Hosts the Rentatix camera view for one aura and drives its tracking lifecycle, reporting
 * readiness, errors and tracking changes to a Listener found on the parent fragment or activity.
 * startRentatix shows the view and logs in through the shared global context. The login result is
 * handed to the main thread and continues into initTracking only if no later start or stop has
 * replaced its token. initTracking builds a TrackingController for the activity's requested
 * orientation, attaches the event handlers, resumes the view and asks to cache the aura whose id
 * newInstance stored. onResume calls startRentatix only when autoStart is set, while onPause
 * always calls stopRentatix to undo it.
 */
package com.hp.impulse.sprocket.rentatix;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentatix.aurasmasdk.ARControllerEventHandler;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.CachedContentService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.TrackingState;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.FixedAspectFrameLayout;
import com.hp.linkreadersdk.payoff.Payoff;

/**
 * Fragment that sets up Rentatix tracking for an aura and notifies its listener.
 * <p/>
 * Listen to the fragment with either your parent fragment or activity that implements
 * {@link Listener}.
 */
public class RentatixFragment extends Fragment implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Obtained in onCreateView and nulled in onDestroy; initTracking and cacheAura pass it to the
     * SDK.
     */
    RentatixContext rentatixContext;
    // state of tracking (does rentatix see anything? true, false, or it hasn't initialized yet)
    private Boolean trackingFound = null;
    /**
     * Guards against starting twice and makes stopRentatix a no-op when nothing was started.
     */
    private boolean started = false;
    /**
     * Read only in onResume; when false, callers must invoke startRentatix themselves, though
     * onPause still stops tracking.
     */
    private boolean autoStart = true;
    /**
     * Token of the login whose completion may still start tracking; cleared by stopRentatix.
     */
    private Object pendingLogin;
    /**
     * Created in initTracking and destroyed in stopRentatix but never reset to null, so the null
     * checks elsewhere only cover the period before the first construction.
     */
    private TrackingController trackingController;
    /**
     * Last reported state; cacheAura only downloads while this is Idle or Detecting.
     */
    private TrackingState trackingState;

    @Bind(R.id.aurasmaview)
    public RentatixView mRentatixView;
    @Bind(R.id.fixed_aspect)
    public FixedAspectFrameLayout mFixedAspectFrame;

    TrackingControllerEventHandler trackingEventHandler = new TrackingControllerEventHandler() {

        @Override
        public void trackingStateChange(final TrackingState newState) {
            Log.d("RentatixFragment", "trackingStateChange: " + newState);
            // Idle and Detecting leave this false; Tracking and Detached set it true.
            boolean foundTracking = false;

            switch (newState) {
                case Idle:
                    //Tracking lost
                    break;
                case Detecting:
                    //Tracking lost
                    break;
                case Tracking:
                    foundTracking = true;
                    break;
                case Detached:
                    foundTracking = true;
                    break;
            }

            RentatixFragment.this.trackingState = newState;

            // The listener is told on the first reported state and then only when found flips; for
            // example, Detecting, Tracking, Detached yields false, then true, with no call for
            // Detached.
            if (RentatixFragment.this.trackingFound == null || foundTracking != RentatixFragment.this.trackingFound) {
                RentatixFragment.this.trackingFound = foundTracking;
                Listener listener = getListener();
                if (listener != null) {
                    listener.onTrackingChanged(RentatixFragment.this, RentatixFragment.this.trackingFound);
                }
            }
        }

        @Override
        public void foundLinkReaderWatermarkPayoff(Payoff payoff) {
            // Link reader payoffs are not used, stop the link reader
            if (trackingController != null) {
                trackingController.stopLinkReader();
            }
        }

        @Override
        public void auraStarted(String trackableId) {
            Log.d("RentatixFragment", "auraStarted: " + trackableId);
        }

        @Override
        public void auraFinished(String trackableId) {
            Log.d("RentatixFragment", "auraFinished: " + trackableId);
        }
    };

    private ARControllerEventHandler arEventHandler = new ARControllerEventHandler() {

        @Override
        public void auraErrorEvent(final boolean isPermanent) {
            // Posted to the UI thread so the toast is shown there; if the fragment is detached,
            // runOnMainThread drops it and nothing is shown.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logAuraError(isPermanent);
                }
            });
        }

        final void logAuraError(boolean isPermanent) {
            Log.e("SPROCKET_LOG", "Aura error event isPermanent = " + isPermanent);
            Toast.makeText(RentatixFragment.this.getContext(),
                    R.string.toast_sorry_something_went_wrong, Toast.LENGTH_LONG)
                    .show();
        }
    };

    public static RentatixFragment newInstance(String auraId) {
        Bundle bundle = new Bundle();
        // initTracking reads this "aura-id" argument back to choose the aura to cache.
        bundle.putString("aura-id", auraId);

        RentatixFragment frag = new RentatixFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rentatix, container, false);
        // Binding must come before the code below, since both bound views are used immediately.
        ButterKnife.bind(this, v);

        mFixedAspectFrame.setAspect(0.75f);

        //Obtain context reference
        rentatixContext = RentatixGlobalContext.getInstance().getRentatixContext();

        // view for camera stream
        mRentatixView.onCreate();
        // Hidden until startRentatix so no camera surface shows before login.
        mRentatixView.setVisibility(View.GONE);

        return v;
    }

    /**
     * A parent fragment that implements Listener takes precedence over the activity; with neither,
     * events are dropped.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }
        if (getActivity() instanceof Listener) {
            return (Listener) getActivity();
        }
        return null;
    }

    private void notifyReady() {
        Listener listener = getListener();
        if (listener != null) {
            listener.onReady(this);
        }
    }

    private void notifyError(Exception exception) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onError(this, exception);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops on every pause regardless of autoStart, so a parent that starts manually must
        // start again after resuming.
        stopRentatix();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRentatixView != null) {
            mRentatixView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRentatixView != null) {
            mRentatixView.onDestroy();
        }
        rentatixContext = null;
    }

    /**
     * Define if Rentatix should start automatically when the fragment resumes or if the
     * parent should start and stop rentatix.  The default is automatic.
     *
     * @param autoStart true to start when view resumes, false to leave starting to the caller
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Does nothing once initTracking has set started. Because started stays false during login, a
     * second call before login completes starts another login and replaces the token, so the first
     * result is released instead of used.
     */
    public void startRentatix() {
        if (!started) {
            mRentatixView.setVisibility(View.VISIBLE);
            // A fresh object per call gives each login a unique identity, compared by reference.
            final Object loginToken = new Object();
            pendingLogin = loginToken;
            RentatixGlobalContext.getInstance().login(new ResultHandler<Void>() {
                @Override
                public void handleResult(Void result, Throwable exception) {
                    // Login failures are reported straight from this callback, without the token
                    // check or a hop to the main thread.
                    if (exception != null) {
                        notifyError(new Exception("Rentatix Login exception", exception));
                    } else {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A mismatch means stopRentatix or a newer start ran in the
                                // meantime, so the login is released rather than used.
                                if (pendingLogin == loginToken) {
                                    pendingLogin = null;
                                    initTracking();
                                } else {
                                    RentatixGlobalContext.getInstance().release();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void initTracking() {
        try {
            // AR HANDLER SETUP
            final RentatixViewOrientation orientation;
            // Maps the requested orientation; any value not listed, including unspecified or
            // sensor, falls back to LANDSCAPE_LEFT.
            switch (getActivity().getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    orientation = RentatixViewOrientation.PORTRAIT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    orientation = RentatixViewOrientation.REVERSE_PORTRAIT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    orientation = RentatixViewOrientation.LANDSCAPE_RIGHT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                default:
                    orientation = RentatixViewOrientation.LANDSCAPE_LEFT;
                    break;
            }

            trackingController = new TrackingController(this.getContext(), this.rentatixContext, orientation);
            trackingController.addHandler(trackingEventHandler);
            trackingController.addARHandler(arEventHandler);
            trackingController.setDetachingAurasAvailability(true);

            mRentatixView.onResume(trackingController);

        } catch (Exception e) {
            // Failures are reported but not rethrown; the steps after the catch still run and
            // started becomes true, so stopRentatix later releases the login.
            Log.d("RentatixFragment", "Error starting the view activity", e);
            e.printStackTrace();
            notifyError(e);
        }

        if (trackingController != null) {
            trackingController.stopLinkReader();
        }

        // Called right after setup, so it downloads only if a state change has already set
        // trackingState to Idle or Detecting.
        cacheAura(getArguments().getString("aura-id"));

        started = true;
    }

    public void stopRentatix() {
        if (started) {
            // The login taken in startRentatix is released here, then the view is paused before
            // the controller it was resumed with is destroyed.
            mRentatixView.setVisibility(View.GONE);
            RentatixGlobalContext gContext = RentatixGlobalContext.getInstance();
            gContext.release();

            if (mRentatixView != null) {
                mRentatixView.onPause();
            }

            if (trackingController != null) {
                trackingController.removeHandler(trackingEventHandler);
                trackingController.destroy();
            }
        }
        // Reset even when not started, so a login still pending fails its token check and is
        // released in its callback.
        started = false;
        pendingLogin = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoStart) {
            startRentatix();
        }
    }

    private void runOnMainThread(final Runnable run) {
        // getActivity is null once the fragment is detached; the runnable is then discarded, so
        // callbacks arriving after detachment do nothing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(run);
        }
    }

    private void cacheAura(final String auraId) {
        // While no state has been reported, trackingState is null, so nothing is cached and
        // onReady is not sent.
        if (trackingState == TrackingState.Idle || trackingState == TrackingState.Detecting) {
            try {
                //Download if we have to
                CachedContentService cacheService = CachedContentService.getService(rentatixContext);
                cacheService.cacheAura(auraId, new ResultHandler<Void>() {
                    @Override
                    public void handleResult(final Void ignore, Throwable serviceError) {
                        onAuraCached(auraId, ignore, serviceError);
                    }
                });
            } catch (RentatixException e) {
                Log.e("RentatixFragment", "Error getting context, error:" + e);
            }
        }
    }

    /**
     * Errors are forwarded directly from the service callback; success is posted through
     * runOnMainThread, so onReady is skipped if the fragment has detached.
     */
    final void onAuraCached(String auraId, Void ignore, Throwable serviceError) {
        if (serviceError != null) {
            Log.d("RentatixFragment", "Error caching aura " + auraId, serviceError);
            notifyError(new Exception(serviceError));
        } else {
            Log.i("RentatixFragment", "successfully cached aura " + auraId);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyReady();
                }
            });
        }
    }


    /**
     * Implement this interface to listen to the {@link RentatixFragment}. You may also implement
     * this interface in your parent fragment.
     */
    public interface Listener {

        /**
         * Method called when the aura has been cached and the fragment is ready.
         *
         * @param rentatixFragment the fragment that is ready
         */
        void onReady(RentatixFragment rentatixFragment);

        /**
         * Method called when something is wrong
         *
         * @param rentatixFragment the fragment that had the error
         * @param exception       exception <code>exception != null</code>
         */
        void onError(RentatixFragment rentatixFragment, Exception exception);

        /**
         * Method notifies that tracking has changed.
         *
         * @param rentatixFragment the fragment that got the tracking
         * @param trackingFound   true if tracking has found
         */
        void onTrackingChanged(RentatixFragment rentatixFragment, boolean trackingFound);
    }
}
