/*
 * Bridges data-required events from native code to network downloads and back. onDataRequiredEvent
 * turns an OverlayGetRequired into a server request and an AugmentationDataRequired into a URI
 * download. It records each running task by event id together with the event's preload flag, then
 * attaches a callback; the callbacks reach the private store and report methods through the static
 * accessors. The two request maps are the shared state: they decide whether a repeated id replaces
 * or yields to a running request, and cancelPreloadRequests scans them. After destroy clears the
 * context reference, the paths that need the context only log a warning.
 */
package com.rentatix.aurasmasdk.jni;

import android.net.Uri;
import android.util.Pair;

import aurasmasdkobfuscated.AugmentationDataCallback;
import aurasmasdkobfuscated.DeviceUtils;
import aurasmasdkobfuscated.NativeObject;
import aurasmasdkobfuscated.OverlayDownloadCallback;
import aurasmasdkobfuscated.RequestTask;
import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.ServerRequest;
import aurasmasdkobfuscated.UriDownloadRequest;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.dataevents.AugmentationDataRequired;
import com.rentatix.aurasmasdk.dataevents.DataEvent;
import com.rentatix.aurasmasdk.dataevents.OverlayGetRequired;
import com.rentatix.aurasmasdk.http.ServerType;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JniWrapper
public class DataEventHandler extends NativeObject {

	/**
	 * Gate for preload events only; non-preload events ignore it (see isProcessable). It starts
	 * true and is toggled by enablePreload and disablePreload.
	 */
	private boolean preloadEnabled;

	/**
	 * Held weakly so this handler does not keep the context alive; every use re-reads it and
	 * handles null.
	 */
	private final WeakReference<RentatixContext> contextRef;

	/**
	 * Running overlay-get tasks keyed by event id, each paired with the preload flag of the event
	 * that started it. That flag drives request replacement and cancelPreloadRequests. The map is
	 * concurrent because it is also handed to the callbacks through overlayRequestsOf.
	 */
	private final ConcurrentHashMap<String, Pair<RequestTask<Overlay>, Boolean>> overlayRequests;
	/**
	 * Same bookkeeping as overlayRequests, for augmentation-data downloads.
	 */
	private final ConcurrentHashMap<String, Pair<RequestTask<byte[]>, Boolean>> dataRequests;

	private static final SdkLogger LOG = new SdkLogger("DataEventHandler");

	private long dataEventHandler;

	// Accessors used by the download callbacks
	public static ConcurrentHashMap overlayRequestsOf(DataEventHandler handler) {
		return handler.overlayRequests;
	}

	public static void storeOverlayFor(DataEventHandler handler, Overlay overlay) {
		handler.storeOverlay(overlay);
	}

	public static void reportFailureFor(DataEventHandler handler, String id) {
		handler.reportDownloadFailure(id);
	}

	public static void reportSuccessFor(DataEventHandler handler, String id, boolean preload) {
		handler.reportDownloadSuccess(id, preload);
	}

	public static void storeOverlayDataFor(DataEventHandler handler, byte[] overlayData, String id, String revision) {
		handler.storeOverlayData(overlayData, id, revision);
	}

	public static ConcurrentHashMap dataRequestsOf(DataEventHandler handler) {
		return handler.dataRequests;
	}

	public static SdkLogger logger() {
		return LOG;
	}

	/**
	 * Preload starts enabled, and init() runs last, after both maps exist.
	 */
	public DataEventHandler(RentatixContext context) {
		contextRef = new WeakReference<RentatixContext>(context);
		preloadEnabled = true;
		overlayRequests = new ConcurrentHashMap<String, Pair<RequestTask<Overlay>, Boolean>>();
		dataRequests = new ConcurrentHashMap<String, Pair<RequestTask<byte[]>, Boolean>>();

		init();
	}

	/**
	 * Context and server config are checked first because both request kinds are executed through
	 * getServerConfig(). An event rejected by isProcessable, or one with no data URL, is reported
	 * as failed. An event that yields to an existing request returns without reporting anything.
	 * Any other DataEvent subtype throws.
	 */
	@Keep
	public void onDataRequiredEvent(DataEvent dataEvent) {
		RentatixContext context = contextRef.get();
		if (context == null || context.getServerConfig() == null) {
			LOG.warn("RentatixContext or CoreDownloadManager are null, for successful id: " + dataEvent.getId());
			reportDownloadFailure(dataEvent.getId());
			return;
		}
		final String id = dataEvent.getId();
		if (!isProcessable(dataEvent, context)) {
			reportDownloadFailure(id);
			return;
		}
		if (dataEvent instanceof OverlayGetRequired) {
			OverlayGetRequired overlayEvent = (OverlayGetRequired) dataEvent;
			if (!shouldReplaceOverlayRequest(overlayEvent)) {
				return;
			}
			final ServerRequest <Overlay> overlayGetRequest = new ServerRequest <Overlay>(Overlay.class);
			overlayGetRequest.setServerType(ServerType.PHONE);
			overlayGetRequest.setPath("/augmentation/get");
			overlayGetRequest.addParameter("id",id);
			RequestTask <Overlay> overlayCall = context.getServerConfig().execute(overlayGetRequest);
			// Put after execute, so this overwrites any entry for the id, including a preload task
			// that shouldReplaceOverlayRequest has just cancelled.
			overlayRequests.put(id, Pair.create(overlayCall, dataEvent.isPreload()));
			RequestTask.addCallback(overlayCall, context, new OverlayDownloadCallback(this,id));
		} else if (dataEvent instanceof AugmentationDataRequired) {
			AugmentationDataRequired augDataEvent = (AugmentationDataRequired) dataEvent;
			if (!shouldReplaceDataRequest(augDataEvent)) {
				return;
			}
			// Uri.parse needs a non-null string, so a missing URL is reported as a failure before
			// any download starts.
			if (augDataEvent.getAugDataUrl() == null) {
				reportDownloadFailure(id);
				return;
			}
			final UriDownloadRequest augDataRequest = new UriDownloadRequest(Uri.parse(augDataEvent
					.getAugDataUrl()));
			RequestTask <byte[]> dataCall = context.getServerConfig()
					.download(augDataRequest);
			dataRequests.put(id, Pair.create(dataCall, augDataEvent.isPreload()));
			RequestTask.addCallback(dataCall, context, new AugmentationDataCallback(this,augDataEvent,id));
		} else {
			throw new UnsupportedOperationException("Unrecognised data Event");
		}
	}

	/**
	 * Non-preload events always pass. A preload event passes only when preloading is enabled here
	 * and DeviceUtils.canPreload allows it for the Android context.
	 */
	private boolean isProcessable(DataEvent dataEvent, RentatixContext context) {
		return !dataEvent.isPreload()
				|| (preloadEnabled && DeviceUtils.canPreload(context.getContext()));
	}

	/**
	 * With no entry for the id it returns true. Otherwise the old task is cancelled only when it
	 * is a preload and the new event is not. For example, old preload=true and new preload=false
	 * give preloadOrPriorityGet = false || false = false, so cancel(false) is tried and its result
	 * returned. An old non-preload task, or a new preload event, keeps the old task and returns
	 * false. A failed cancel also blocks the new request.
	 */
	private boolean shouldReplaceOverlayRequest(
			OverlayGetRequired overlayEvent) {
		Pair<RequestTask<Overlay>, Boolean> requestPair = overlayRequests.get(overlayEvent.getId());

		boolean createNew = requestPair == null;
		if (createNew) {
			return true;
		}
		boolean preloadOrPriorityGet =
				!requestPair.second || overlayEvent.isPreload();

		// An existing preload request gives way to a new non-preload one
		boolean cancelOld = false;
		if (!preloadOrPriorityGet) {
			cancelOld = true;
		} else {
			LOG.debug("Overlay get request already exists with same or higher priority, cancelling new for " + overlayEvent.getId());
		}
		return cancelOld && requestPair.first.cancel(false);
	}

	/**
	 * Same priority rule as shouldReplaceOverlayRequest, applied to dataRequests.
	 */
	private boolean shouldReplaceDataRequest(
			AugmentationDataRequired augDataEvent) {
		Pair<RequestTask<byte[]>, Boolean> requestPair =  dataRequests.get(augDataEvent.getId());

		boolean createNew = requestPair == null;
		if (createNew) {
			return true;
		}
		boolean preloadOrPriorityGet = 
				!requestPair.second || augDataEvent.isPreload();

		boolean cancelOld = false;
		if (!preloadOrPriorityGet) {
			cancelOld = true;
		} else {
			LOG.debug("Aug data request already exists with same or higher priority, cancelling new for " + augDataEvent.getId());
		}
		return cancelOld && requestPair.first.cancel(false);
	}

	/**
	 * Tells the download manager the id succeeded and, for preload requests, also asks it to
	 * preload the overlay; without a context or manager it only logs.
	 */
	private void reportDownloadSuccess(String id, boolean preload) {
		RentatixContext context = contextRef.get();
		if (context == null) {
			LOG.warn("RentatixContext is null, for successful id: " + id);
			return;
		}
		CoreDownloadManager downloadManager = context.getDownloadManager();
		if (downloadManager != null) {
			downloadManager.notifySuccessfullDownload(id);

			if (preload) {
				downloadManager.preloadOverlay(id);
			}
		} else {
			LOG.warn("CoreDownloadManager is null, for successful id: " + id);
		}
	}

	/**
	 * Tolerates a missing context or download manager by logging, so every early-exit path can
	 * call it, including after destroy.
	 */
	private void reportDownloadFailure(String id) {
		RentatixContext context = contextRef.get();
		if (context == null || context.getDownloadManager() == null) {
			LOG.warn("RentatixContext or CoreDownloadManager are null, for failed to download id: " + id);
			return;
		}
		context.getDownloadManager().notifyFailedToDownload(id);
	}

	/**
	 * Hands a downloaded overlay to the context's OverlayStore; if no store is available, the id
	 * is reported as failed instead.
	 */
	private void storeOverlay(Overlay overlay) {
		if (contextRef.get() == null || contextRef.get().getOverlayStore() == null) {
			LOG.warn("addOverlay: RentatixContext or OverlayStore are null, for failed to download id: " + overlay.getId());
			reportDownloadFailure(overlay.getId());
			return;
		}
		contextRef.get().getOverlayStore().add(overlay);
	}

	/**
	 * Writes downloaded augmentation data for the id at the given revision via insertOverlayData,
	 * with the same failure fallback as storeOverlay.
	 */
	private void storeOverlayData(byte[] overlayData, String id, String revision) {
		if (contextRef.get() == null || contextRef.get().getOverlayStore() == null) {
			LOG.warn("addOverlayData: RentatixContext or OverlayStore are null, for failed to download id: " + id);
			reportDownloadFailure(id);
			return;
		}
		contextRef.get().getOverlayStore().insertOverlayData(overlayData, id, revision);
	}

	/**
	 * Calls cancel(false) on every tracked task whose flag marks it as a preload, data tasks
	 * first. Non-preload tasks and the map entries themselves are left in place.
	 */
	public final void cancelPreloadRequests() {
		for (Map.Entry<String, Pair<RequestTask<byte[]>, Boolean>> dataRequest : dataRequests
				.entrySet()) {
			if (dataRequest.getValue().second) {
				dataRequest.getValue().first.cancel(false);
			}
		}
		for (Map.Entry<String, Pair<RequestTask<Overlay>, Boolean>> overlayRequest : overlayRequests
				.entrySet()) {
			if (overlayRequest.getValue().second) {
				overlayRequest.getValue().first.cancel(false);
			}
		}
	}

	@Override
	final long nativePointer()
	{
		return dataEventHandler;
	}

	/**
	 * Clears the context reference before destroyNative, so callbacks arriving later find no
	 * context and take the logging paths.
	 */
	public final void destroy()
	{
		contextRef.clear();
		destroyNative();
	}

	public final void enablePreload()
	{
		preloadEnabled = true;
	}

	public final void disablePreload()
	{
		preloadEnabled = false;
	}

	private native void init();
	private native void destroyNative();

}
