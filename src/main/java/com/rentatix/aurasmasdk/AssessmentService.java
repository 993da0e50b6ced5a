package com.rentatix.aurasmasdk;

import android.graphics.Bitmap;

import aurasmasdkobfuscated.AssessmentTask;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * These service is responsible for running assessment tasks.
 * 
 * @see com.rentatix.aurasmasdk.AssessmentService#getService(RentatixContext)
 */
@KeepFullSDK
public final class AssessmentService
{
	/**
	 * The map of each Sdk App to their services.
	 */
	private static Map<RentatixContext, AssessmentService> servicesByContext = new HashMap<RentatixContext, AssessmentService>();

	/**
	 * Creates an AssessmentService.
	 * Private because it has no state to be initialized.
	 */
	private AssessmentService()
	{
	}

	/**
	 * Returns the AssessmentService for the Sdk App.
	 * 
	 * @param rentatixContext The {@link RentatixContext} for this App.
	 * @return The {@link AssessmentService} for this Context.
	 * @throws RentatixException Thrown when Rentatix context is <code>null</code>.
	 */
	@KeepFullSDK
	public static AssessmentService getService(final RentatixContext rentatixContext) throws RentatixException
	{

		// A null context throws instead of being reported, because there is no callback to report
		// it to.
		if (rentatixContext == null)
		{
			throw new RentatixException(
				null,
				new NullPointerException("rentatixContext is null"),
				RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
		}

		// If the service exists for this context return it.
		AssessmentService service = AssessmentService.servicesByContext.get(rentatixContext);
		// One service per context, keyed by the context's equals/hashCode; the map holds every
		// context passed in for the life of the process.
		if (service != null)
		{
			return service;
		}

		// Otherwise, create it.
		service = new AssessmentService();
		AssessmentService.servicesByContext.put(rentatixContext, service);

		// Return the service.
		return service;
	}

	/**
	 * Initiates a background operation to generate deployment assessment (e.g. trackability) on specified image.
	 * Parameter image has to be of the type ARGB_8888.
	 * 
	 * @param image An image to be assessed.
	 * @param callback The callback to be invoked when the operation completes.
	 * @throws RentatixException {@link RentatixErrorType#CALLBACK_IS_NULL} is thrown when callback is <code>null</code>.
	 * A <code>null</code> image ({@link RentatixErrorType#PARAMETER_IS_NULL}) or an image that is not an ARGB_8888
	 * bitmap ({@link RentatixErrorType#PARAMETER_INVALID}) is reported to the callback instead.
	 */
	@KeepFullSDK
	public final void assessment(final Bitmap image, final ResultHandler<List<AssessmentResult>> callback)
		throws RentatixException
	{

		// Only a null callback throws, because every other failure is delivered through the
		// callback.
		if (callback == null)
		{
			throw new RentatixException(
				null,
				new NullPointerException("Callback cannot be null"),
				RentatixErrorType.CALLBACK_IS_NULL);
		}

		if (image == null)
		{
			// The callback runs synchronously on the caller's thread here, unlike the success
			// path.
			callback.handleResult(
				null,
				new RentatixException(
					null,
					new NullPointerException("There isn't an image to assess."),
					RentatixErrorType.PARAMETER_IS_NULL));
			return;
		}

		// Other bitmap configurations such as RGB_565 are rejected before any thread is started.
		if (image.getConfig() != Bitmap.Config.ARGB_8888)
		{
			// Error
			callback.handleResult(
				null,
				new RentatixException("Bitmap is required to be of format ARGB_8888", null,
					RentatixErrorType.PARAMETER_INVALID));
			return;
		}
		// A new thread per call, with no pooling or limit; the callback comes back on this
		// background thread.
		final Thread backgroundThread = new Thread(new AssessmentTask(this, image, callback));
		backgroundThread.start();
	}

}
