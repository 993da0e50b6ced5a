/*
 * Adds a suspending extension on CP4ServiceClass that returns without doing anything.
 */
package com.hp.impulse.sprocket.services.hpservice

internal suspend fun CP4ServiceClass.printerModeTypeCoroutine(

) {

}
