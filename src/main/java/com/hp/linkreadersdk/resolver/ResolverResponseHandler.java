/*
 * Callback contract for resolving a trigger: three success forms (a parsed response, a payload
 * string or a rich payoff), plus resolver errors, network errors, unsupported types and invalid
 * payoffs. PayloadResolveTask calls onSuccess(PayoffResponse), onError and onNetworkError.
 */
package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.resolving.NetworkError;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.models.responses.PayoffResponse;
import com.hp.linkreadersdk.payoff.ResolveError;

public interface ResolverResponseHandler {

    void onSuccess(PayoffResponse triggerResponse);

    void onSuccess(String payloadDataAsString);

    void onSuccess(Payoff.RichPayoff payoffForData);

    void onError(ResolveError resolveError);

    void onNetworkError(NetworkError networkError);

    void onUnsupportedType();

    void onInvalidPayoff(InvalidRichPayoffException e, String payloadData);

}
