/*
 * Extends Throwable directly, so it is checked yet is neither an Exception nor an Error.
 */
package com.hp.impulse.sprocket.exception;

public class WifiNetworkNotAvailableException extends Throwable {

}
