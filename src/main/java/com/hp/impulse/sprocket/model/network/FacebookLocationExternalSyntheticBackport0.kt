/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.hp.impulse.sprocket.model.network

class FacebookLocationExternalSyntheticBackport0
