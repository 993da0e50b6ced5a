/*
 * Mutable holder letting components share one TokenProvider reference; getTokenProvider returns
 * null until setTokenProvider runs.
 */
package com.cyvotia.core;

import com.cyvotia.authentication.interfaces.TokenProvider;

public class TokenProviderContainer {
	private TokenProvider mTokenProvider;

	public TokenProvider getTokenProvider() {
		return mTokenProvider;
	}

	public void setTokenProvider(TokenProvider tokenProvider) {
		mTokenProvider = tokenProvider;
	}
}
