package com.cyvotia.core;

import android.content.Context;

import timber.log.Timber;

public class FlavorInitialization {
	/**
	 * Nothing to initialize in this flavor; only logs.
	 */
	public static void flavorInitialization(Context context) {
		// This flavor does no setup beyond the log line.
		Timber.d("Will do noting");
	}
}
