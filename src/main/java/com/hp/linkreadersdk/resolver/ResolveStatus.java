/*
 * Exception that carries a StatusCode and, for generic HTTP failures, the response code. Static
 * factories map HTTP error codes and thrown exceptions onto these statuses, and equality compares
 * both fields.
 */
package com.hp.linkreadersdk.resolver;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ResolveStatus extends Exception {

	private static final int NOT_FOUND_ERROR_CODE = 404;
	private static final int NOT_ACCEPTABLE_ERROR_CODE = 406;
	private static final int UNPROCESSABLE_ENTITY_ERROR_CODE = 422;
	private StatusCode statusCode;
	/**
	 * Stays 0 unless the two-argument constructor is used, which only the HTTP_ERROR branch does.
	 */
	private int code;

	public ResolveStatus(final StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public ResolveStatus(final StatusCode statusCode, final int code) {
		this.statusCode = statusCode;
		this.code = code;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public int getCode() {
		return code;
	}

	public static ResolveStatus createByResponseError(final int responseErrorCode) {
		ResolveStatus resolveStatus;
		// 404 and 406 mean the link is gone and 422 means out of range; any other code of 400 or
		// more, e.g. 500, becomes HTTP_ERROR keeping 500, while codes below 400, e.g. 302, become
		// UNEXPECTED.
		if (responseErrorCode == NOT_FOUND_ERROR_CODE || responseErrorCode == NOT_ACCEPTABLE_ERROR_CODE) {
			resolveStatus = new ResolveStatus(StatusCode.LINK_NO_LONGER_ACTIVE);
		} else if (responseErrorCode == UNPROCESSABLE_ENTITY_ERROR_CODE) {
			resolveStatus = new ResolveStatus(StatusCode.LINK_OUT_OF_RANGE);
		} else if (responseErrorCode >= 400) {
			resolveStatus = new ResolveStatus(StatusCode.HTTP_ERROR, responseErrorCode);
		} else {
			resolveStatus = new ResolveStatus(StatusCode.UNEXPECTED);
		}
		return resolveStatus;
	}

	public static ResolveStatus getByException(final Throwable exception) {
		ResolveStatus resolveStatus;
		// SocketTimeoutException is a subclass of IOException, so it must be tested first or
		// timeouts would report NETWORK_ERROR; a null argument fails both instanceof tests and
		// gives UNEXPECTED.
		if(exception instanceof SocketTimeoutException){
			resolveStatus = new ResolveStatus(StatusCode.NETWORK_TIMEOUT);
		} else if (exception instanceof IOException) {
			resolveStatus = new ResolveStatus(StatusCode.NETWORK_ERROR);
		} else {
			resolveStatus = new ResolveStatus(StatusCode.UNEXPECTED);
		}
		return resolveStatus;
	}

	/**
	 * Compares only code and statusCode, ignoring message and cause, so two NETWORK_ERROR
	 * instances are equal; hashCode combines the same two fields to stay consistent.
	 */
	@Override
	public boolean equals(Object other) {
		boolean result;
		if (this == other) {
			result = true;
		} else if (other != null && getClass() == other.getClass()) {
			ResolveStatus that = (ResolveStatus) other;
			if (code != that.code) {
				result = false;
			} else {
				result = !(statusCode != that.statusCode);
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = statusCode != null ? statusCode.hashCode() : 0;
		result = 31 * result + code;
		return result;
	}

	public enum StatusCode {
		NON_LPP_TYPE,
		OK,
		NETWORK_ERROR,
		LINK_NO_LONGER_ACTIVE,
		LINK_OUT_OF_RANGE,
		UNEXPECTED,
		NETWORK_TIMEOUT,
		HTTP_ERROR,
		UNKNOWN_HOST
	}
}
