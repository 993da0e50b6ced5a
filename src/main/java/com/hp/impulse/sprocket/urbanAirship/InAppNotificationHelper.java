package com.hp.impulse.sprocket.urbanAirship;

/**
 * Has no members.
 */
public class InAppNotificationHelper {
}
