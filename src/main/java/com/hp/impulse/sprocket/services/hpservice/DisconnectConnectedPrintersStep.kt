package com.hp.impulse.sprocket.services.hpservice

// Empty coroutine step; does no work
internal suspend fun CP4ServiceClass.disconnectConnectedPrintersStep() {
}
