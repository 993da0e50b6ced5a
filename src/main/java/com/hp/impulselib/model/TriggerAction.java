/*
 * Lists the two actions, RESUME and REBOOT, with no data attached.
 */
package com.hp.impulselib.model;

public enum TriggerAction {
    RESUME,
    REBOOT
}
