/*
 * Adds navigation handler registration to session lifecycle listening for the manager.
 */
package com.cyvotia.inapp

import com.cyvotia.authentication.interfaces.SessionLifeTimeListener
import com.cyvotia.inapp.appNavigation.AppNavigationHandler

interface InappManagerPrivateApi: SessionLifeTimeListener {
    fun registerAppNavigationHandler(appNavigationHandler: AppNavigationHandler?)
}
