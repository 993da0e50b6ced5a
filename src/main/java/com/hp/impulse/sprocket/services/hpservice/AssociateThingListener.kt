/*
 * Handles the reply to a request that associates a thing with the account. success ignores the
 * returned model, and error sorts the error into its enum cases; a null error falls to the else
 * branch. Every branch is empty.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.cyvotia.core.network.interfaces.RequestListener
import com.cyvotia.thing.model.ThingModel
import com.cyvotia.thing.model.enums.AssociateThingError

class AssociateThingListener  : RequestListener<ThingModel, AssociateThingError> {
    override fun success(thingModel: ThingModel?) {
    }

    override fun error(error: AssociateThingError?) {
        when (error) {
            AssociateThingError.ThingAlreadyAssociated -> {
            }
            AssociateThingError.ThingNotAllowed -> {
            }
            AssociateThingError.InvalidParameters -> {
            }
            AssociateThingError.RequiresRelogin -> {
            }
            AssociateThingError.ConnectivityError -> {
            }
            AssociateThingError.GeneralError -> {
            }
            else -> {
            }
        }
    }
}
