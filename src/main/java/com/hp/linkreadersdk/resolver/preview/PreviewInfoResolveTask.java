/*
 * Resolves a preview for one URL off the main thread. A HEAD request picks the path: HTML pages
 * are fetched in full and handed to PreviewInfoResolver, JSON yields nothing, and any other type
 * becomes a preview built from the URL and MIME type. doInBackground leaves its outcome in fields
 * (response, error, illegalArgumentException, httpResponseError). onPostExecute reads those fields
 * on the main thread to choose which Listener callback, if any, to invoke. Caught exceptions are
 * only logged and are never reported to the listener.
 */
package com.hp.linkreadersdk.resolver.preview;

import android.content.Context;
import android.os.AsyncTask;

import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.HttpStatusValidator;
import com.hp.linkreadersdk.utils.Log;

import java.io.IOException;
import java.net.URISyntaxException;

public class PreviewInfoResolveTask extends AsyncTask<Void, Void, PreviewInfo> {

	public interface Listener {
		void onPreviewInfoRetrieved(String url, PreviewInfo previewInfo);
		void onHttpResponseError(String responseUrl);
	}

	private String payloadUrl;
	private final Listener listener;
	private PreviewInfoResolver previewInfoResolver;
	private MimeTypeResolver mimeTypeResolver;
	private Context context;
	private Exception error;
	/**
	 * Response whose request URL is passed to the listener; it is set by the HTML GET or, for
	 * non-HTML types, to the HEAD response.
	 */
	private LinkHttpResponse response;
	private boolean httpResponseError = false;
	private IllegalArgumentException illegalArgumentException;

	public PreviewInfoResolveTask(String payloadUrl, Listener listener, PreviewInfoResolver previewInfoResolver, Context context,
	                              MimeTypeResolver mimeTypeResolver) {
		super();
		this.context = context;
		this.payloadUrl = payloadUrl;
		this.listener = listener;
		this.previewInfoResolver = previewInfoResolver;
		this.mimeTypeResolver = mimeTypeResolver;
	}

	@Override
	protected PreviewInfo doInBackground(Void... params) {
		try {
			// The HEAD response decides the branch, so the body is only downloaded for HTML.
			LinkHttpResponse headResponse = LinkHttpCalls.head(payloadUrl, null);
			String mimeType = mimeTypeResolver.resolveMimeType(headResponse);

			if(mimeTypeResolver.isHtmlMimeType(headResponse)) {
				if(response == null) {
					// The isFromLPP flag on PreviewInfoFragment selects getWithLppHeader, which
					// also takes the context, instead of the plain GET.
					if(PreviewInfoFragment.isFromLPP) {
						response = LinkHttpCalls.getWithLppHeader(context, payloadUrl, null);
					} else {
						response = LinkHttpCalls.get(payloadUrl, null);
					}
				}
				// An error status ends with null plus the flag, so onPostExecute reports
				// onHttpResponseError instead of parsing the body.
				if(HttpStatusValidator.isErrorStatus(response.getCode())) {
					httpResponseError = true;
					return null;
				} else {
					return previewInfoResolver.resolvePreviewInfo(response);
				}
			} else if(mimeType.contains("application/json")) {
				return null;
			} else {
				// Kept so onPostExecute can read its request URL, which would otherwise be null on
				// this path.
				response = headResponse;
				return PreviewInfo.fromUrlAndMimeType(payloadUrl, mimeType);
			}
		}  catch (URISyntaxException e) {
			setUnexpectedError(e);
		} catch (IOException e) {
			setNetworkError(e);
		} catch (IllegalArgumentException e) {
			setIllegalArgumentError(e);
		}

		return null;
	}

	private void setIllegalArgumentError(IllegalArgumentException illegalArgumentException) {
		logError(illegalArgumentException);
		this.illegalArgumentException = illegalArgumentException;
	}

	private void setNetworkError(IOException error) {
		logError(error);
		this.error = error;
	}

	private void setUnexpectedError(Exception error) {
		logError(error);
		this.error = error;
	}

	private void logError(Exception e) {
		Log.e(PreviewInfoResolveTask.class.getSimpleName(), "while resolving mime type", e);
	}

	@Override
	protected void onPostExecute(PreviewInfo previewInfo) {
		// A preview goes to the listener only when no exception was caught; a null preview without
		// the error flag, as for JSON, triggers no callback.
		if(error == null && illegalArgumentException == null) {
			if(shouldUpdateTitleAndIcon(previewInfo)) {
				listener.onPreviewInfoRetrieved(response.getRequestUrl(), previewInfo);
			} else if (httpResponseError) {
				listener.onHttpResponseError(payloadUrl);
			}
		} else {
			errorOccured();
		}
	}

	private void errorOccured() {
		if(error != null) {
			if (error instanceof IOException) {
				Log.e(PreviewInfoResolveTask.class.getSimpleName(), "Network Error:", error);
			} else {
				Log.e(PreviewInfoResolveTask.class.getSimpleName(), "Unexpected Error:", error);
			}
		} else if(illegalArgumentException != null){
			Log.e(PreviewInfoResolveTask.class.getSimpleName(), "Illegal Argument Exception:", illegalArgumentException);
		}
	}

	private boolean shouldUpdateTitleAndIcon(PreviewInfo previewInfo) {
		return previewInfo != null;
	}

}
