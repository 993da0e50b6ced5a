/*
 * Stores the bound SprocketService in the static CP4ServiceClass.sprocketService when binding
 * succeeds, and clears it to null on disconnect. The cast throws if the IBinder is not a
 * SprocketServiceBinder.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.hp.impulselib.SprocketService

class SprocketServiceConnection : ServiceConnection {

    override fun onServiceConnected(className: ComponentName, service: IBinder) {

        val binder = service as SprocketService.SprocketServiceBinder
        CP4ServiceClass.sprocketService = binder.service

    }

    override fun onServiceDisconnected(className: ComponentName) {
        CP4ServiceClass.sprocketService = null
    }

}
