package com.rentatix.aurasmasdk;

import android.content.Context;

import aurasmasdkobfuscated.ViewSize;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.StaticTrackerInterface;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

/**
 * Instantiate this class to preview a single Aura using a static tracker.
 */
@KeepBasicSDK
public final class AuraPreviewController extends ARController
{
	/**
	 * The static tracker used for the preview.
	 */
	private final StaticTrackerInterface trackerInterface;

	/**
	 * Constructs a {@code AuraPreviewController}.
	 *
	 * @param context The Android Context object.
	 * @param sdkApp The internal SDK app.
	 * @param orientation The view orientation.
	 * @param auraId The auraId of the aura to preview.
	 * @param triggerViewWidth The trigger width.
	 * @param triggerViewHeight The trigger height.
	 * @throws RentatixException Thrown when {@code auraId} is {@code null}, the aura is not stored,
	 * or the trigger width or height is not positive.
	 */
	@KeepFullSDK
	public AuraPreviewController(final Context context,
		final RentatixContext sdkApp,
		final RentatixViewOrientation orientation,
		final String auraId,
		final int triggerViewWidth,
		final int triggerViewHeight
		)
		throws RentatixException
	{
		// Java requires the superclass constructor to run first, so the checks below run after the
		// base controller already exists.
		super(
			context,
			sdkApp,
			orientation,
			// Fixed placeholder view size
			new ViewSize(640, 480)
			);

		if (auraId == null)
		{
			throw new RentatixException(
				null,
				new NullPointerException("There is no auraId to access"),
				RentatixErrorType.PARAMETER_IS_NULL);
		}

		// This assumes that sdkApp is not null; a null sdkApp throws NullPointerException, not
		// RentatixException.
		if (!sdkApp.getAuraStore().containsObjectWithId(auraId))
		{
			throw new RentatixException(
				null,
				null,
				RentatixErrorType.AURA_MISSING);
		}

		if (triggerViewHeight <= 0 || triggerViewWidth <= 0)
		{
			throw new RentatixException(
				"triggerHeight and triggerWidth are required to be positive",
				null,
				RentatixErrorType.PARAMETER_INVALID);
		}

		// The real trigger size goes to the tracker, not the fixed 640x480 passed to the base
		// class.
		this.trackerInterface = new StaticTrackerInterface(
			auraId,
			sdkApp.getAuraStore(),
			orientation,
			new ViewSize(
				triggerViewWidth,
				triggerViewHeight
				));

		// This must come after trackerInterface is assigned, because the view tracker uses it from
		// now on.
		this.viewTracker.addTracker(this.trackerInterface);
	}

	/**
	 * Destroys the controller and releases the static tracker.
	 */
	@Override
	@KeepFullSDK
	public final void destroy()
	{
		// The base class is torn down before the tracker is released, so nothing uses the tracker
		// after release.
		super.destroy();
		this.trackerInterface.release();
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void onPause()
	{
		// Do nothing
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void onResume()
	{
		// Do nothing
	}

	/**
	 * Returns {@code 0}.
	 */
	@Override
	public final int getRotationMode()
	{
		// The preview is static and ignores rotation, so it always reports mode 0.
		return 0;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void onSurfaceCreated()
	{
		// Do nothing
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void onSurfaceChanged()
	{
		// Do nothing
	}
}
