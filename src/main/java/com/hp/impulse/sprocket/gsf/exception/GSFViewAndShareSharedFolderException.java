/*
 * Empty checked exception type, so callers must catch or declare this failure.
 */
package com.hp.impulse.sprocket.gsf.exception;

public class GSFViewAndShareSharedFolderException extends Exception {
}
