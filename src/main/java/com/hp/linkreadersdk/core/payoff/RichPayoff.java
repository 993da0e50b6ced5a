/*
 * Declares the full view of a rich payoff that the payoff screen uses. It joins the video-view
 * interface, the public model interface and Parcelable, so a rich payoff can travel in an intent.
 * Callers read the payoff data, label, layout version and content type. They may also remove
 * actions from the action list and change the trigger type after creation.
 */
package com.hp.linkreadersdk.core.payoff;

import android.os.Parcelable;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffData;
import com.hp.linkreadersdk.coins.payoff.PayoffDataContent;
import com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException;
import com.hp.linkreadersdk.payload.TriggerType;

import java.util.List;

/**
 * A rich payoff (a layout with a main content and action coins) as the payoff screen shows it.
 * Its implementation is {@link com.hp.linkreadersdk.coins.payoff.Payoff.RichPayoff}.
 */
public interface RichPayoff extends com.hp.linkreadersdk.internal.model.RichPayoff,
        com.hp.linkreadersdk.model.payoff.RichPayoff, Parcelable {
    PayoffData getPayoffData();

    List<PayoffAction> getActions();

    void removeAction(PayoffAction action);

    int getLayoutVersion();

    String getLabel();

    ContentType getContentType() throws UnsupportedContentTypeException;

    /**
     * Wrapped in Guava's Optional, so an absent button payoff is expressed as an absent value in
     * the contract rather than as null.
     */
    Optional<PayoffDataContent.ContentData.ContentDataPayoff> getContentDataPayoff();

    String getButtonImageUrl();

    boolean shouldSkipAnimation();

    void setTriggerType(TriggerType triggerType);

    TriggerType getTriggerType();

    String getDeserializedStringData();
}
