package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;

import java.io.Serializable;
import java.util.Map;

/**
 * LinkReader SDK Payoff: the content delivered after a trigger has been resolved.
 */

public interface Payoff extends Serializable{
    /**
     * Gets the payoff type.
     * @return The payoff type.
     */
    PayoffType getPayoffType();

    /***
     * Access to the underlying data associated with the trigger of the payoff.
     * @return Trigger data.
     */
    Map<String, Object> getPrivateData();

    /**
     * The payoff source.
     * @return The source of the payoff.
     */

    TriggerType getSource();

    /***
     * Sets the payoff source.
     * @param source The source of the payoff.
     */
    void setSource(TriggerType source);


    /**
     * Shared key string for a payoff entry.
     */
    String PAYOFF = "payoff";

}
