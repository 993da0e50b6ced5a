/*
 * Callbacks reporting a printer connection's success, failure, or an error message.
 */
package com.hp.impulse.sprocket.services.hpservice;

/**
 * AP onboarding Interface
 */

public interface APModeFunctionClass {
    void onConnectPrinter();

    void onConnectFailedPrinter();

    void onPrinterError(String errorMessage);
}
