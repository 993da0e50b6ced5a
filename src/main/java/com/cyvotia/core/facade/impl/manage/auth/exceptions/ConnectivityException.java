/*
 * An IOException subtype that declares no members, so it only adds a distinct type for
 * connectivity failures that callers can catch.
 */
package com.cyvotia.core.facade.impl.manage.auth.exceptions;

import java.io.IOException;

public class ConnectivityException extends IOException {
}
