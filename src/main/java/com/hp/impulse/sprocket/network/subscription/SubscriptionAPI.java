/*
 * Declares an empty interface; it has no methods, constants or behavior.
 */
package com.hp.impulse.sprocket.network.subscription;

public interface SubscriptionAPI {
}
