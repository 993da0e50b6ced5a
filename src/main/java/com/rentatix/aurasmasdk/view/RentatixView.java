/*
 * Hosts the camera preview, web aug views and an optional scanning animation in one FrameLayout,
 * and ties them to an ARController across the host's lifecycle. Calls are expected in the order
 * onCreate, onResume(controller), onPause, onStop, onDestroy. onResume throws unless onCreate ran,
 * then attaches the controller and a pitch sensor; onPause releases both and clears controller, so
 * a later onResume can attach again. onMeasure sizes every child to cover the view at the
 * preview's aspect ratio. onLayout then centres the camera in that oversized frame and passes the
 * crop offsets to the controller and the web aug views. Screenshots and recording go through the
 * GlRenderer given to setGLRenderer.
 */
package com.rentatix.aurasmasdk.view;

import android.content.Context;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import aurasmasdkobfuscated.CameraSource;
import aurasmasdkobfuscated.CameraView;
import aurasmasdkobfuscated.CreateTrackingWebViewTask;
import aurasmasdkobfuscated.CreateWebAugTask;
import aurasmasdkobfuscated.GlRenderer;
import aurasmasdkobfuscated.LocationProvider;
import aurasmasdkobfuscated.PitchSensor;
import aurasmasdkobfuscated.PreviewSize;
import aurasmasdkobfuscated.ScanningAnimation;
import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.StartScanningRunnable;
import aurasmasdkobfuscated.StopScanningRunnable;
import aurasmasdkobfuscated.WebAugView;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.ScreenshotBitmap;
import com.rentatix.aurasmasdk.ScreenshotInfo;
import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

@KeepBasicSDK
public class RentatixView extends FrameLayout
{
	/**
	 * All lifecycle state below is guarded by the RentatixView class lock, so it is shared across
	 * every instance in the process.
	 */
	private static final SdkLogger LOG = new SdkLogger("RentatixView");
	
	private CameraView cameraView;

	private ARController controller;
	private PreviewSize previewSize;
	private ScanningAnimation scanningAnimation;
	private GlRenderer glRenderer;
	private PitchSensor pitchSensor;
	/**
	 * Camera rotation in degrees from setCamera; used when laying out web aug views, for
	 * screenshots and for recording.
	 */
	private int baseRotation;
	private final List<WebAugView> webViews = new ArrayList<WebAugView>();
	/**
	 * viewsCleared stops detachWebViews from repeating, resumed and paused make repeated onResume
	 * and onPause calls return early, and created gates onResume.
	 */
	private boolean viewsCleared = false;
	private boolean resumed = false;
	private boolean paused = false;
	private boolean created = false;
	
	/**
	 * Set by the last onMeasure and read by onLayout, so layout relies on a prior measure pass.
	 */
	private int childWidth, childHeight;
	
	// Static accessors for the helper tasks living outside this package
	public static ScanningAnimation getScanningAnimation(RentatixView view)
	{
		return view.scanningAnimation;
	}
	
	/**
	 * Returns the field itself rather than a copy, so changes made through it affect webViews.
	 */
	public static List getWebViews(RentatixView view)
	{
		return view.webViews;
	}
	
	@KeepBasicSDK
	public RentatixView(Context context)
	{
		super(context);
	}
	
	@KeepBasicSDK
	public RentatixView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	@KeepBasicSDK
	public RentatixView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
    
	
    @KeepBasicSDK
    public void onCreate() 		
	{
		// Resets the flags so the next onResume is not skipped as a repeat.
		synchronized (RentatixView.class) 
		{
			created = true;
			
			viewsCleared = false;
			paused = false;
			resumed = false;
		}
	}
    
    @KeepBasicSDK
    public void onPause() 
    {   	
    	if (paused)
    		return;
 
        synchronized (RentatixView.class) 
        {
        	if (controller != null) 
        	{
        		// onPause pauses the controller and onResume resumes it.
        		controller.onPause();    
        	}
        	
		// Ensure all web augs are marked as dead
        	for (WebAugView wv : webViews) 
        	{
        		// Each web aug is told its surface is gone and stops taking touches, but it stays
        		// attached until onStop.
        		wv.onSurfaceTextureDestroyed(wv.getSurfaceTexture());
        		
                wv.setIgnoreTouches(true);
 
        	}
        	
            // Clearing controller lets the next onResume attach one without
            // CONTROLLER_ALREADY_SET, and makes measure and layout fall back to FrameLayout
            // defaults.
            PitchSensor.release(pitchSensor);
            controller = null;
            
            paused = true;
            resumed = false;
        }
    }
    
    @KeepBasicSDK
    public void onStop() 
    {        
        detachWebViews(true);
    }
    

    private void detachWebViews(boolean isOnStop)
    {
    	// On stop with no renderer there is nothing to tear down; once cleared, nothing happens
    	// until onCreate or onResume resets viewsCleared.
    	if ( (isOnStop && glRenderer == null) ||viewsCleared)
    		return;
    	
        synchronized (RentatixView.class) 
        {
			// Ensure all web augs are marked as dead
	        for (WebAugView wv : webViews) 
	        {
	            wv.onDetachedFromWindow();
	            removeView(wv);
	        }
	        
	        webViews.clear();
	        // With the renderer dropped, stopRecording does nothing and web view creation and
	        // screenshots need a new setGLRenderer.
	        glRenderer = null;
	        
	        viewsCleared = true;
        }
    }
    
    /**
     * Only the created flag changes; the controller, web views and sensor are released by onPause
     * and onStop.
     */
    @KeepBasicSDK
	public void onDestroy() 
    {
    	// The next onResume throws RENTATIX_VIEW_NOT_CREATED until onCreate runs again.
    	created = false;
	}
    
    @KeepBasicSDK
    public void onResume(ARController arController) throws RentatixException
    {
    	// A null controller is rejected before the repeat check, so it throws even when already
    	// resumed.
    	if (arController == null)
    		throw new RentatixException(null, new NullPointerException("arController is null"), RentatixErrorType.PARAMETER_IS_NULL);
    	
    	if (resumed)
    		return;
    	
    	// Web views tied to a renderer left from an earlier session are detached before the new
    	// session starts.
    	if (glRenderer != null)
    	{
    		detachWebViews(false);
    	}

    	viewsCleared = false;
    	
    	if (!created) {
    		throw new RentatixException("Resumed Rentatix view without calling onCreate first", null, RentatixErrorType.RENTATIX_VIEW_NOT_CREATED);
    	}
        synchronized (RentatixView.class) 
        {
        	if (arController == null) {
        		throw new RentatixException(null, new NullPointerException("arController cannot be null"), RentatixErrorType.CONTROLLER_IS_NULL);
        	}
            if (controller != null) {
                throw new RentatixException("Cannot reset an arController after onCreate", null, RentatixErrorType.CONTROLLER_ALREADY_SET);
            }
            controller = arController;            
            // The controller gets the view only through a WeakReference, so it does not keep the
            // view reachable.
            controller.attachView(new WeakReference<RentatixView>(this));
            controller.onResume();     
            pitchSensor = PitchSensor.create(getContext());
            
			resumed = true;
			paused = false;
        }
    }
	
	public final void setGLRenderer(GlRenderer renderer) 
    {
        synchronized (RentatixView.class) 
        {
            glRenderer = renderer;
        }
    }
    
	/**
	 * Replaces any earlier camera view and records the preview size and base rotation used by
	 * measure, layout and screenshots; index 0 puts the camera beneath the other children.
	 */
	public final void setCamera(CameraSource camera) throws RentatixException
	{
		if (cameraView != null)
		{
			this.removeView(cameraView);
		}
	
		previewSize = new PreviewSize(camera.getPreviewSize());
		baseRotation = camera.getRotation();
		cameraView = new CameraView(getContext());
		cameraView.setCamera(camera);
		
		this.addView(cameraView, 0, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	};
	
    @KeepBasicSDK
    public void addScanningAnimation()
    {
    	// Created and added once; later calls only restart it.
    	if (scanningAnimation == null)
    	{
    		scanningAnimation = new ScanningAnimation(this.getContext());
        	addView(scanningAnimation);
        }
    	
    	startScanningAnimation();
    }
    
    public final void startScanningAnimation() 
    {
    	if (scanningAnimation != null)
    	{
    		// Start and stop are posted, so they run on the UI thread after the current call
    		// returns.
    		post(new StartScanningRunnable(this));
    	}
    }
    
    public final void stopScanningAnimation()
    {
    	if (scanningAnimation != null)
    	{
    		post(new StopScanningRunnable(this));
    	}
    }
    
    public final WebAugView createWebView(RentatixViewOrientation orientation)
    {
    	synchronized (RentatixView.class) 
        {    		
			// Needs setGLRenderer to have run first, because the new view shares the renderer's
			// EGL context.
			return new WebAugView(controller, getContext(), glRenderer.getEglContext(), orientation);
        }
    }
    
    public final synchronized void createWebAugView(int index, RentatixViewOrientation orientation) throws RentatixException 
    {
    	CreateWebAugTask task = new CreateWebAugTask(RentatixView.this, index, orientation, (byte) 0);
        // On the main thread the task runs inline, because posting it and then blocking in
        // awaitResult would wait on the very thread that must run it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
        	task.run();
        }            
        else {
        	post(task);
        }            

		try 
		{
			// Blocks until the task finishes; interruption and task failure both become
			// GL_CONTAINERS exceptions, the latter carrying the task's own cause.
			task.awaitResult();
		} 
		catch (InterruptedException e) 
		{
			LOG.error("Interrupted creating webview for web aug!", e, new Object[0]);
			throw new RentatixException("Interrupted creating webview for web aug!", e, RentatixErrorType.GL_CONTAINERS);

		}
		catch (ExecutionException e) 
		{
			Log.e("Rentatix", "Exception creating webview for web aug: ", e.getCause());
			throw new RentatixException("Interrupted creating webview for web aug!", e.getCause(), RentatixErrorType.GL_CONTAINERS);
		}
    }
    
    public final TrackingWebView createTrackingWebView()
    {
    	// Always posted to the UI thread and then awaited; failures are logged and give null
    	// instead of throwing.
    	CreateTrackingWebViewTask task = new CreateTrackingWebViewTask(RentatixView.this, (byte) 0);
		post(task);
		
		try 
		{
			return task.awaitResult();
		} 
		catch (InterruptedException e) 
		{
			Log.e("Rentatix", "Interrupted creating webview for web aug!");
			return null;
		}
		catch (ExecutionException e) 
		{
			Log.e("Rentatix", "Exception creating webview for web aug: " + e.getMessage());
			return null;
		}
    }

	@KeepFullSDK
	public final void createScreenshot(ResultHandler<ScreenshotBitmap> bitmapCallback) throws RentatixException
	{
		// Only a null callback throws; every later failure, including a null RentatixContext, is
		// delivered to the callback with a null bitmap.
		if (bitmapCallback == null)
			throw new RentatixException(null, new NullPointerException("Callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
		
		try
		{
			ScreenshotInfo info = buildScreenshotInfo(
					controller.getRentatixContext(), 
					LocationProvider.of(getContext(), controller.getRentatixContext().getOptions()).getLocation());
			
			glRenderer.captureScreenshot(getRotationDependentOnPitch(), info, bitmapCallback);
		}
		catch (ExecutionException e)
		{
			// The ExecutionException is unwrapped, so the callback sees the underlying cause.
			bitmapCallback.handleResult(null, e.getCause());
		}
		catch (Exception e)
		{
			bitmapCallback.handleResult(null, e);
		}
	}
	
	@KeepFullSDK 
	public void startRecording(ResultHandler<String> resultHandler) throws RentatixException
	{
		if (resultHandler == null)
			throw new RentatixException(null, new NullPointerException("Callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
		
		// Recording uses the fixed camera rotation, whereas screenshots add pitch and display
		// rotation.
		glRenderer.startRecording(resultHandler, baseRotation);
	}
	
	@KeepFullSDK 
	public void stopRecording() throws RentatixException
	{
		if (glRenderer == null)
			return;
		
		glRenderer.stopRecording();
	}
	
	@KeepFullSDK 
	public boolean supportsRecording()
	{
		// Recording needs API level 18 or later.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	private int getRotationDependentOnPitch()
	{
		// -1 from the sensor, or no sensor at all, means the camera rotation is used alone.
		int rotation = -1;
		if (pitchSensor != null)
		{
			rotation = pitchSensor.getRotation();
		}
		
		if (rotation == -1)
		{
			return baseRotation;
		}

		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Otherwise camera, pitch and display rotations are summed modulo 360; e.g. base 90, pitch
		// 180 and ROTATION_270 give (90+180+270)%360 = 180.
		switch (display.getRotation()) 
		{
			case Surface.ROTATION_90: 
				return (baseRotation + rotation + 90)%360;
			case Surface.ROTATION_180: 
				return (baseRotation + rotation + 180)%360;
			case Surface.ROTATION_270: 
				return (baseRotation + rotation + 270)%360;
			case Surface.ROTATION_0:
			default:
				return (baseRotation + rotation + 0)%360;
		}
	}
	
	private ScreenshotInfo buildScreenshotInfo(RentatixContext rentatixContext, Location location) throws RentatixException
	{
		List<String> auraIds = controller.getDrawnAuraIds();
		List<String> triggerUrns = new ArrayList<String>();

		if (rentatixContext == null)
			throw new RentatixException(null, new NullPointerException("rentatixContext is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);

		// Each drawn aura id is looked up in the aura store and its trigger URN added, so both
		// lists keep the same order.
		for (String auraId : auraIds)
		{
			Aura aura = rentatixContext.getAuraStore().getById(auraId);
			triggerUrns.add(rentatixContext.getDataManager().getTriggerUrn(aura.getTriggerId()));
		}
		return new ScreenshotInfo(triggerUrns, auraIds, location);
	}
	

	
	@Override
	public void onMeasure (int	widthMeasureSpec, int heightMeasureSpec)
	{
		// Without a controller (before onResume or after onPause) the default FrameLayout
		// measuring is used.
		if (controller == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// orientationLandscape is true for PORTRAIT and REVERSE_PORTRAIT; when it is false the
		// measured width is made at least the height.
		final boolean orientationLandscape = RentatixViewOrientation.PORTRAIT.equals(controller.getOrientation()) 
				|| RentatixViewOrientation.REVERSE_PORTRAIT.equals(controller.getOrientation());
				
		if(!orientationLandscape && height > width) {
			int temp = width;
			width = height;
			height = temp;
		}
		
		setMeasuredDimension(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		
		if (previewSize != null) 
		{
			// Preview dimensions are swapped when orientationLandscape is true, so both aspects
			// are compared on the same axes.
			int pWidth = orientationLandscape ? previewSize.height : previewSize.width;
			int pHeight = orientationLandscape ? previewSize.width : previewSize.height;
			
			// Cross-multiplying compares view and preview aspects without division; the child
			// fills one side and overflows the other. Example: view 1920x1080 and preview 640x480
			// give 921600 against 691200, so the child is 1920x1440 (921600/640).
			int newWidth = width * pHeight;
			int newHeight = height * pWidth;

			if (newWidth > newHeight) 
			{
				childWidth = width;
				childHeight = newWidth / pWidth;
			}
			else {
				childWidth = newHeight / pHeight;
				childHeight = height;
			}
		}
		else {
			childWidth = width;
			childHeight = height;
		}
			
		for (int i = 0; i < getChildCount(); ++i) 
		{
			View child = getChildAt(i);
			// Gone children are skipped; every other child gets the same exact oversized spec.
			if (child.getVisibility() != GONE) 
			{
				measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), 0,
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY), 0);
			}
		}
	}


	@Override
	public void onLayout (boolean changed, int l, int t, int r, int b)
	{
		if (controller == null)
		{
			super.onLayout(changed, l, t, r, b);
			return;
		}
		
		// need to centre the child video
		int width = (r - l);
		int height = (b - t);

		// Half the overflow goes on each side. A 1440-high child in a 1080 view gives yOffset 180,
		// so the camera spans -180 to 1260 and is cropped equally at top and bottom.
		int xOffset = (childWidth - width) / 2;
		int yOffset = (childHeight - height) / 2;
		controller.setFullscreenLayout(xOffset, yOffset, width, height, baseRotation);
		
		for (int i = 0; i < getChildCount(); ++i) 
		{
			View child = getChildAt(i);
			if (child instanceof CameraView)
				child.layout(-xOffset, -yOffset, childWidth - xOffset, childHeight - yOffset);
			else if (child instanceof WebAugView)
			{
				// Web aug views fill the visible area but receive the camera's oversized rectangle
				// as their viewport.
				child.layout(0, 0, width, height);
				
	            // Rotated about the centre by the camera rotation; at 0 no transform is set.
	            if (baseRotation != 0) 
	            {
	            	Matrix transformMatrix = new Matrix();
                    transformMatrix.postRotate(baseRotation, width / 2, height / 2);
                    ((WebAugView)child).setTransform(transformMatrix);
	            }
	            
	            ((WebAugView)child).setViewport(-xOffset, -yOffset, childWidth - xOffset, childHeight - yOffset);		            	
			}
			else
			{
				// Other children, such as the scanning animation, fill the visible area.
				child.layout(0, 0, width, height);
			}
		}
	}
}
