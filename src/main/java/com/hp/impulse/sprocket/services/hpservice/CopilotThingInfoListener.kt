/*
 * Takes the list of Copilot things fetched for a printer and decides whether to associate the
 * printer or update its record. The address is the part of printerName after the last space. If
 * the list is null or empty, the printer is sent to checkIfCanAssociate. Otherwise only the first
 * thing's physicalId is compared with the address: if they match, updateThingId runs, and if not,
 * association is tried. Error cases have no action.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.util.Log
import com.cyvotia.core.network.interfaces.RequestListener
import com.cyvotia.thing.model.ThingModel
import com.cyvotia.thing.model.enums.FetchThingsError
import com.hp.impulselib.device.SprocketDeviceType
import com.hp.impulselib.util.AppUtil

class CopilotThingInfoListener(
    private val printerName: String,
    private val cpsc: CP4ServiceClass,
    private val firmwareVersion: String
) : RequestListener<List<ThingModel?>, FetchThingsError> {
    override fun success(thingModels: List<ThingModel?>?) {


        if (AppUtil.isCollectionEmpty(thingModels) ){
            // For "HP sprocket AA:BB", lastIndexOf returns 11, so the address is "AA:BB". A name
            // with no space gives -1 + 1 = 0, so the whole name is used.
            var printerAddress= printerName.substring(printerName.lastIndexOf(" ")+1)
            cpsc.checkIfCanAssociate(
                printerAddress,
                firmwareVersion,
                SprocketDeviceType.HP600.name
            )
            Log.e("SUKH", "HP600 device address1792> " + printerAddress)

        }else{
            var printerAddress= printerName.substring(printerName.lastIndexOf(" ")+1)
            if(thingModels?.get(0)?.thingInfo?.physicalId ==printerAddress ){
                Log.e("SUKH", "HP600 device address1768> " + thingModels?.get(0)?.thingInfo?.physicalId)

            // The id is passed only when it is non-null. The 100 is forwarded as is.
            thingModels?.get(0)?.thingInfo?.physicalId?.let {
                cpsc.updateThingId(
                    it,
                    firmwareVersion, SprocketDeviceType.HP600.name, 100
                )
            }
            } else {
                // The printer is not the one already known to Copilot, so try to associate it
                cpsc.checkIfCanAssociate(
                    printerAddress,
                    firmwareVersion,
                    SprocketDeviceType.HP600.name
                )
                Log.e("SUKH", "HP600 device address1792> " + printerAddress)
            }}

        }



    override fun error(thingError: FetchThingsError?) {
        when (thingError) {
            FetchThingsError.RequiresRelogin -> {
            }
            FetchThingsError.ConnectivityError -> {
            }
            FetchThingsError.GeneralError -> {
            }
            else -> {
            }
        }

    }
}
