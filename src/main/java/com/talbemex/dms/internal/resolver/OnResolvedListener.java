/*
 * Callback contract for resolve outcomes: ResolverConsumer calls onResolvedWithPayoff with content
 * from a successful result, or onError with the payload and error type.
 */
package com.talbemex.dms.internal.resolver;

import com.talbemex.dms.resolver.PayoffContent;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.payload.Payload;

public interface OnResolvedListener {
    void onResolvedWithPayoff(PayoffContent payoffContent);
    void onResolvedUnknown(PayoffContent payoffContent);
    void onError(Payload payload, Resolver.ErrorType errCode);
}
