package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.HashMap;
import java.util.Map;

/**
 *  Reasons for a subscription.
 *
 *  Unknown - any key without a matching reason.
 *  User - subscription due to user input.
 *  Auto - subscription due to automatic actions ("nearby").
 *  Viewed - subscription because the content has been viewed.
 *  Studio - subscription due to an add operation from Studio.
 */
@Keep
public enum SubscriptionReason
{
    @Keep Unknown,
    @Keep User,
    @Keep Auto,
    @Keep Viewed,
    @Keep Studio;

    /**
     * Server keys differ from the constant names: "nearby" maps to Auto. The key lookup is
     * case-sensitive.
     */
    private static Map<String, SubscriptionReason> keyToReason = new HashMap<String, SubscriptionReason>();
    static
    {
        keyToReason.put("user", User);
        keyToReason.put("nearby", Auto);
        keyToReason.put("viewed", Viewed);
        keyToReason.put("studio", Studio);
    }

    /**
     * Used by Jackson for deserialisation. A null or unrecognised key yields Unknown rather than
     * failing, and no key maps to Unknown itself.
     */
    @JsonCreator
    @Keep
    public static SubscriptionReason forKey(String stringValue)
    {
        if (keyToReason.containsKey(stringValue))
        {
            return keyToReason.get(stringValue);
        }

        return Unknown;
    }
}
