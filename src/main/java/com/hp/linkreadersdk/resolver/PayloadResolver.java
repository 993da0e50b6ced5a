/*
 * Empty class whose only member is an injectable no-argument constructor.
 */
package com.hp.linkreadersdk.resolver;

import javax.inject.Inject;

public class PayloadResolver {
    @Inject
    public PayloadResolver() {
    }

}
