package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

/**
 * Contains a collection of global options and settings for the Rentatix SDK.  These options reflect
 * the SDK usage, allowing users to choose which recognition methods to run.
 * <p>
 * Users must set and retrieve a GlobalOptions object using the {@link RentatixContext} with which
 * it is associated.
 *
 * @see com.rentatix.aurasmasdk.RentatixContext#setGlobalOptions(GlobalOptions)
 * @see com.rentatix.aurasmasdk.RentatixContext#getGlobalOptions()
 */
@KeepBasicSDK
public final class GlobalOptions {

	/**
	 * Pre-downloading is on by default, because this starts false.
	 */
	private boolean preDownloadingDisabled;

	// Visual and Code detection are enabled by default.
	private boolean visualDetectionEnabled = true;
	private boolean codeDetectionEnabled = true;
	/**
	 * No method ever sets this field, so isUnsetFlag always returns false.
	 */
	private boolean unsetFlag;
    /**
     * Geographic and link reader detection start off and can only be turned on. Visual detection,
     * code detection and GPS start on and can only be turned off. No method reverses either kind
     * of change on the same object.
     */
    private boolean geographicDetectionEnabled;
    private boolean linkReaderDetectionEnabled;
    private boolean gpsEnabled = true;

    /** Disables the default behavior of preemptively downloading overlay data */
    @KeepBasicSDK
    public final void disablePreDownloadingOverlayData() {
        this.preDownloadingDisabled = true;
    }

    /** Checks whether the pre-download feature is disabled. Returns {@code true} if it is.
     * @see #disablePreDownloadingOverlayData
     */
    @KeepBasicSDK
    public final boolean hasDisabledPreDownloadingOverlayData() {
        return this.preDownloadingDisabled;
    }

	@KeepBasicSDK
	public final void disableVisualDetection() {
		this.visualDetectionEnabled = false;
	}

	@KeepBasicSDK
	public final boolean willRunVisualDetection() {
		return this.visualDetectionEnabled;
	}

	@KeepBasicSDK
	public final void disableCodeDetection() {
		this.codeDetectionEnabled = false;
	}

	@KeepBasicSDK
	public final boolean willRunCodeDetection() {
		return this.codeDetectionEnabled;
	}

	/**
	 * Return an unset flag.
	 */
    public final boolean isUnsetFlag() {
        return unsetFlag;
    }

    @KeepBasicSDK
    public final void enableGeographicDetection() {
        this.geographicDetectionEnabled = true;
    }

    @KeepBasicSDK
    public final boolean willRunGeographicDetection() {
        return this.geographicDetectionEnabled;
    }

    @KeepBasicSDK
    public final void enableLinkReaderDetection() {
        this.linkReaderDetectionEnabled = true;
    }

    @KeepBasicSDK
    public final boolean willRunLinkReaderDetection() {
        return this.linkReaderDetectionEnabled;
    }

    /**
     * Allow the application to exclude GPS from its use in the SDK
     */
    @KeepBasicSDK
    public final void disableGPS() {
        this.gpsEnabled = false;
    }

    /**
     * Returns true if the application has not disabled the use of GPS location sensing
     */
    @KeepBasicSDK
    public final boolean shouldUseGPS() {
        return this.gpsEnabled;
    }

}
