/*
 * Turns raw touch events on a view into swipe, pinch-zoom, rotate and double-tap calls on the
 * controller's TouchWrapper, after mapping every coordinate into camera preview pixels. onTouch
 * runs a small state machine held in gestureType. A down starts PRESS, moving past a threshold
 * makes it PAN, a second finger makes it MULTI, and each later move picks ZOOM or ROTATE. The
 * wrapper's start calls are sent on the first qualifying move, guarded by gestureStarted, and
 * endGesture sends the matching end call and resets to NONE. Taps go through the Handler: a first
 * tap schedules a delayed LongPressRunnable, and a second tap before it runs cancels it and
 * reports a double tap.
 */
package com.rentatix.aurasmasdk.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import aurasmasdkobfuscated.LongPressRunnable;
import aurasmasdkobfuscated.PreviewSize;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.jni.TouchWrapper;

public final class GLTouchListener implements View.OnTouchListener
{
	private final RentatixViewOrientation orientation;
	private final Handler handler;
	
	/**
	 * These are Android pointer ids, not indices; getPointerDelta resolves them to the current
	 * event's indices, because indices shift as fingers lift.
	 */
	private int primaryPointerId;
	private int secondaryPointerId;
	
	/**
	 * Gesture origin in preview pixels: the press point for one finger, the two-finger midpoint
	 * used as pivot for zoom and rotate, or -1 when idle.
	 */
	private float touchStartX;
	private float touchStartY;
	
	private Rect viewport;
	
	private GLTouchListener$GestureType gestureType = GLTouchListener$GestureType.NONE;
	
	/**
	 * The initial values are the baseline for zoom ratio and rotation delta, and the last values
	 * are the previous move event, used for each event's zoom-or-rotate choice.
	 */
	private float initialSpan;
	private float lastSpan;
	private float initialAngle;
	private float lastAngle;
	
	private boolean gesturesDisabled;
	private boolean touchDisabled;
	private boolean gestureStarted = false;
	
	/**
	 * Holds the runnable from a first tap while it is pending; non-null means the next tap counts
	 * as a double tap.
	 */
	private Runnable longPressRunnable;
	
	private ARController controller;
	private TouchWrapper touchWrapper;
	private PreviewSize previewSize;
	
	// Static accessors for the delayed tap runnable living outside this package
	public static TouchWrapper getTouchWrapper(GLTouchListener listener)
	{
		return listener.touchWrapper;
	}
	
	/**
	 * Always returns null; clearing the field makes the next tap be treated as a first tap again.
	 */
	public static Runnable clearLongPressRunnable(GLTouchListener listener)
	{
		listener.longPressRunnable = null;
		return null;
	}
	
	private GLTouchListener(ARController controller, RentatixViewOrientation orientation, Handler handler, Rect viewport)
	{
		this.controller = controller;
		this.previewSize = controller.getSdkConfig();
		this.touchWrapper = controller.getTouchWrapper();
		this.orientation = orientation;
		this.handler = handler;
		this.viewport = viewport;
	}
	
	public GLTouchListener(ARController controller, RentatixViewOrientation orientation)
	{
		// new Handler() binds to the looper of the constructing thread, where delayed tap
		// runnables will run; the viewport stays 640x480 until setViewport is called.
		this(controller, orientation, new Handler(), new Rect(0,0,640,480));
	}
	
	public final void setViewport(int l, int t, int r, int b)
	{
		this.viewport = new Rect(l, t, r, b);
	}
	
	public final void setTouchDisabled(boolean touchState)
	{
		touchDisabled = touchState;
	}
	
	public final void setGesturesDisabled(boolean gestureState)
	{
		gesturesDisabled = gestureState;
	}
	
	
	@Override
	public final boolean onTouch(View v, MotionEvent ev)
	{
	
		// Returning false leaves the event unconsumed for other handlers; events carrying this
		// exact meta state are passed on the same way.
		if (gesturesDisabled || ev.getMetaState() == 4291)
			return false;
		
		// Touch disabled still consumes the event, so it is swallowed rather than passed on.
		if (touchDisabled)
			return true;
		
		try
		{
			// A cancel drops the gesture without any end call to the wrapper and without tap
			// handling.
			if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
			{
				touchStartX = -1;
				touchStartY = -1;
				gestureType = GLTouchListener$GestureType.NONE;
				gestureStarted = false;
				return true;
			}
			
			float[] xyPos = mapToPreview(ev.getX(), ev.getY());
			
			float x = xyPos[0];
			float y = xyPos[1];
			
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			{
				// A gesture left over from a missed up is finished first, at the new down
				// position.
				if (getGestureType() != GLTouchListener$GestureType.NONE)
				{
					endGesture(x,y);
				}
				
				touchStartX = x;
				touchStartY = y;
				gestureType = GLTouchListener$GestureType.PRESS;
				
				return true;
			}
			else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
			{
				switch (getGestureType())
				{
					case PRESS:
						float d_x = x - touchStartX;
						float d_y = y - touchStartY;
					
						// Sum of the x and y movement in preview pixels; for example 6 across and
						// 5 down (11) becomes a pan, while 5 and 5 (10) stays a press.
						if (Math.abs(d_x) + Math.abs(d_y) > 10)
						{
							gestureType = GLTouchListener$GestureType.PAN;						
						}
					break;
					case PAN:
						if (!gestureStarted)
						{
							// The swipe starts from the original press point, not from the point
							// that crossed the threshold.
							touchWrapper.startSwipe(touchStartX, touchStartY);
							gestureStarted = true;
						}
						touchWrapper.continueSwipe(x, y);
					break;
					case MULTI:
					case ZOOM:
					case ROTATE:
						
						float newSpan = getSpan(ev);
						float newAngle = getAngle(ev);
					
						// Both deltas are measured against the previous event: pinch in steps of
						// 10 pixels of span, rotation in steps of 5 degrees, going the short way
						// round. So a turn from 3.1 to -3.1 radians counts as about 0.08, not 6.2.
						// A 30-pixel span change (3.0) beats a 0.1 radian turn (about 1.15), so
						// that event zooms.
						float deltaPinch = Math.abs(newSpan - lastSpan)/10.0f;
						double deltaRotate = Math.min(Math.abs(newAngle - lastAngle), (2*Math.PI) - Math.abs(newAngle - lastAngle))/ (5 * (float) (Math.PI/180.0f)); 
						
						if (deltaPinch > deltaRotate)
						{
							// Switching from rotate ends it and rebases both baselines on the last
							// values, so the new zoom's ratio starts near 1.
							if (getGestureType() == GLTouchListener$GestureType.ROTATE)
							{
								touchWrapper.endRotate(touchStartX, touchStartY, lastAngle - initialAngle);
								gestureStarted = false;
							
								initialAngle = lastAngle;
								initialSpan = lastSpan;
							}
							
							float ratio = newSpan/initialSpan;
							
							if (!gestureStarted)
							{
								touchWrapper.startZoom(touchStartX, touchStartY, 1, initialAngle);
								gestureStarted = true;
							}
							
							touchWrapper.continueZoom(touchStartX, touchStartY, ratio, initialAngle);
							
							gestureType = GLTouchListener$GestureType.ZOOM;
						}
						else
						{
							// The zoom is ended and the baselines rebased the same way, so the
							// rotation delta starts near 0.
							if (getGestureType() == GLTouchListener$GestureType.ZOOM)
							{
								touchWrapper.endZoom(touchStartX, touchStartY, lastSpan/initialSpan, lastAngle);
								gestureStarted = false;
								
								initialAngle = lastAngle;
								initialSpan = lastSpan;
							}
							
							if (!gestureStarted)
							{
								touchWrapper.startRotate(touchStartX, touchStartY, 0);
								gestureStarted = true;
							}
							
							touchWrapper.continueRotate(touchStartX, touchStartY, newAngle - initialAngle);
							gestureType = GLTouchListener$GestureType.ROTATE;
						}
						
						lastSpan = newSpan;
						lastAngle = newAngle;

					break;	
				}
				return true;
			}
			else if (ev.getAction() == MotionEvent.ACTION_UP)
			{
				endGesture(x, y);
				return true;
			}
			// Only the step to exactly two pointers starts a multi-touch gesture; a third finger
			// is not tracked.
			if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2)
			{
				primaryPointerId = ev.getPointerId(0);
				secondaryPointerId = ev.getPointerId(1);
				
				float span = getSpan(ev);
				
				// Fingers closer than 10 preview pixels leave gestureType as it was.
				if (span > 10)
				{
					gestureType = GLTouchListener$GestureType.MULTI;
					initialSpan = span;
					
					lastSpan = initialSpan;

					float angle = getAngle(ev);
					lastAngle = angle;
					initialAngle = angle;
					
					float[] xyPos2 = mapToPreview(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex()));
					float x2 = xyPos2[0];
					float y2 = xyPos2[1];
	
					// The pivot is the midpoint of pointer 0 and the finger that just went down.
					touchStartX = (x + x2) / 2.0f;
					touchStartY = (y + y2) / 2.0f;
				}
				
				return true;
			}
			else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
			{
				int pointerId = ev.getPointerId(ev.getActionIndex());
				// Lifting either tracked finger ends the gesture; any other pointer falls through
				// to the unconsumed return.
				if (pointerId == primaryPointerId || pointerId == secondaryPointerId)
				{
					// Once it has gone into a multi-finger gesture, end the gesture.
					endGesture(x, y);
					
					return true;
				}
			}
		}
		catch (Exception e) {}
		
		// Reached for unhandled actions, untracked pointer ups and any exception while handling;
		// all leave the event unconsumed.
		return false;
	}
	
	/**
	 * Normalises the point to 0..1 within the viewport, mirrors x when the rotation mode is
	 * non-zero, then scales into preview pixels, swapping or flipping axes per orientation.
	 * Example: viewport and preview both 640x480, touch (160,120) gives 0.25, 0.25. That maps to
	 * (160,120) in LANDSCAPE_LEFT and to (160,360) in PORTRAIT.
	 */
	private float[] mapToPreview(float x, float y)
	{
		float[] returnXY = new float[2];
		
		float newX = (x - viewport.left)/viewport.width();       
		float newY = (y - viewport.top)/viewport.height();
		
		if (controller.getRotationMode() != 0)
		{
			newX = 1 - newX;
		}
		
		switch (orientation)
		{
			case LANDSCAPE_RIGHT:
			{
				returnXY[0] = previewSize.width * (1-newX);
				returnXY[1] = previewSize.height * (1-newY);
				break;
			}
			case PORTRAIT:
			{
				returnXY[0] = previewSize.width * newY;  
				returnXY[1] = previewSize.height * (1-newX); 
				break;
			}
			case REVERSE_PORTRAIT:
			{
				returnXY[0] = previewSize.width * (1-newY);
				returnXY[1] = previewSize.height * newX;
				break;
			}
			case LANDSCAPE_LEFT:
			{
				returnXY[0] = previewSize.width * newX;
				returnXY[1] = previewSize.height * newY;
				break;
			}
		}

		return returnXY;
	}
	
	private float getSpan(MotionEvent ev)
	{
		float[] deltaPoint = getPointerDelta(ev);
		return (float) Math.sqrt((deltaPoint[0] * deltaPoint[0]) + (deltaPoint[1] * deltaPoint[1]));
	}
	
	/**
	 * atan2 of the primary-minus-secondary vector, in radians from -pi to pi.
	 */
	private float getAngle(MotionEvent ev)
	{
		float[] deltaPoint = getPointerDelta(ev);
		return (float) Math.atan2(deltaPoint[1], deltaPoint[0]);
	}
	
	/**
	 * Both fingers are mapped to preview pixels before subtracting, so span and angle are in the
	 * same space as touchStart.
	 */
	private float[] getPointerDelta(MotionEvent ev)
	{
		float[] returnDelta = new float[2];
		
		int fp = ev.findPointerIndex(primaryPointerId);
		int sp = ev.findPointerIndex(secondaryPointerId);
				
		float[] xyPos1 = mapToPreview(ev.getX(fp), ev.getY(fp));
		float[] xyPos2 = mapToPreview(ev.getX(sp), ev.getY(sp));

		returnDelta[0] = xyPos1[0] - xyPos2[0];
		returnDelta[1] = xyPos1[1] - xyPos2[1];
		
		return returnDelta;
	}
	
	private GLTouchListener$GestureType getGestureType() 
	{
        return gestureType;
    }

	
	/**
	 * MULTI and NONE send nothing to the wrapper; every case ends with the reset to NONE.
	 */
	private void endGesture(float x, float y)
	{
		gestureStarted = false;
		
		switch (getGestureType())
		{
			case PRESS:
				// A pending runnable means a first tap came within the last 500 ms, so it is
				// cancelled and a double tap is reported at the second tap's position.
				if (longPressRunnable != null)
				{
					handler.removeCallbacks(longPressRunnable);
					longPressRunnable = null; 
					touchWrapper.didDoubleTap(x, y);
				}
				else
				{
					longPressRunnable = new LongPressRunnable(this, x, y);
								
					handler.postDelayed(longPressRunnable, 500L);
				}
				
				break;
				
			case PAN:
				touchWrapper.endSwipe(x, y);								
				break;
				
			case ZOOM:
				// The ratio is measured from the zoom's baseline, e.g. lastSpan 150 over
				// initialSpan 100 gives 1.5.
				touchWrapper.endZoom(touchStartX, touchStartY, lastSpan/initialSpan, initialAngle);
				break;
				
			case ROTATE:
				touchWrapper.endRotate(touchStartX, touchStartY, (lastAngle - initialAngle));
				break;
		} 
		touchStartX = -1;
		touchStartY = -1;
		gestureType = GLTouchListener$GestureType.NONE;
	}
}
