/*
 * Feeds device location into a native geographic tracker. The constructor passes the native
 * handles of the event handler container, stores, pose calculator and background drawer to init.
 * It then registers itself as the LocationProvider's listener and starts a single-thread scheduler
 * running a GeographicUpdateTask. onLocationChanged and refreshTracker are synchronized on this
 * instance and check released. release sets that flag inside the same lock before destroying the
 * native object, so neither can reach native code once destruction has started.
 */
package com.rentatix.aurasmasdk.jni;

import android.location.Location;

import aurasmasdkobfuscated.GeographicUpdateTask;
import aurasmasdkobfuscated.LocationProvider;
import aurasmasdkobfuscated.LocationUpdateListener;
import aurasmasdkobfuscated.NativeTracker;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@JniWrapper
public class GeographicTrackerInterface extends NativeTracker implements LocationUpdateListener {

	private long geographicTrackerInterface;
	private LocationProvider trackerListener;

	private ScheduledExecutorService scheduler;
	private boolean released;
	/**
	 * Seconds, used both as the initial delay and as the fixed delay between scheduled updates.
	 */
	private static final int GEOUPDATE_INTERVAL = 5;

	public GeographicTrackerInterface(TrackerEventHandlerContainer eventHandler,
			LocationProvider trackerListener,
			TriggerStore triggerStore, AuraStore auraStore,
			PoseCalculator poseCalc, BufferingBackgroundDrawer bgDrawer,
			List<String> auraIds) {
		// A null aura list is sent as an empty list, so init never receives null.
		init(eventHandler.nativePointer(),
				triggerStore.nativePointer(), auraStore.nativePointer(),
				poseCalc.nativePointer(), bgDrawer.nativePointer(),
				auraIds == null ? new ArrayList<String>(0) : auraIds);
		this.trackerListener = trackerListener;
		this.trackerListener.setListener(this);
		this.scheduler = Executors.newSingleThreadScheduledExecutor();
		this.scheduler.scheduleWithFixedDelay(new GeographicUpdateTask(this), GEOUPDATE_INTERVAL,
				GEOUPDATE_INTERVAL,  TimeUnit.SECONDS);
	}

	@Override
	final long nativePointer() {
		return geographicTrackerInterface;
	}

	/**
	 * Stops the scheduler and detaches the listener first so no new work starts. It then takes the
	 * lock, so a location update already in progress finishes before destroyNative.
	 */
	public final void release() {
		this.scheduler.shutdownNow();
		this.trackerListener.setListener(null);
		synchronized (this) {
			released = true;
			destroyNative();
		}
	}

	@Override
	public final synchronized void onLocationChanged(Location location) {
		if (released) {
			return;
		}
		updateGeographicLocation(location.getLatitude(),
				location.getLongitude(), location.getAccuracy());

		refreshTracker();
	}

	public final synchronized void refreshTracker() {
		if (released) {
			return;
		}
		updateGeographicTrackerNative();
	}

	private native void init(long eventHandlerContainerJP,
			long triggerStoreJP, long auraStoreJP, long poseCalcJP,
			long bgDrawerJP, List<String> aurasToDraw);
	private native void destroyNative();
	private native void updateGeographicLocation(double latitude,
			double longitude, double accuracy);
	private native void updateGeographicTrackerNative();

	public native void setDetachingAurasAvailability(boolean detaching);

	public native void stopDetachedAura();

}
