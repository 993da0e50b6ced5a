/*
 * Holds one augmentation action: what it does (type), its argument (value), and when it fires
 * (trigger plus triggerValue). The JSON constructor turns the type and trigger strings into enums
 * through ActionType.getActionType and ActionTrigger.parseTrigger, so any unmatched string becomes
 * Unknown. getSubActions separately parses a JSON array string into type-value pairs.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.BaseModel;
import aurasmasdkobfuscated.SdkLog;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Action extends BaseModel implements Serializable {
    public static final long serialVersionUID = 9837535000001L;
    private static final SdkLog LOG = new SdkLog("Action");
    private ActionType type;
    private String value;
    private ActionTrigger trigger;
    private String triggerValue;

    public Action(ActionType type, String value, ActionTrigger trigger, String triggerValue) {
        this.type = type;
        this.value = value;
        this.trigger = trigger;
        this.triggerValue = triggerValue;
    }

    @JsonCreator
    public Action(@JsonProperty("trigger") String trigger, @JsonProperty("value") String value, @JsonProperty("type") String type, @JsonProperty("triggerValue") String triggerValue) {
        this.type = ActionType.getActionType(type);
        this.value = value;
        this.trigger = ActionTrigger.parseTrigger(trigger);
        // A missing triggerValue is stored as an empty string, whereas the first constructor keeps
        // whatever it is given, null included.
        this.triggerValue = triggerValue == null ? "" : triggerValue;
    }

    @Keep
    public static Action$ActionTypeValuePair[] getSubActions(String subactions) {
        try {
            JSONArray parsed = new JSONArray(subactions);
            Action$ActionTypeValuePair[] actions = new Action$ActionTypeValuePair[parsed.length()];

            for(int i = 0; i < parsed.length(); ++i) {
                JSONObject o = parsed.getJSONObject(i);
                ActionType type = ActionType.getActionType(o.getString("type"));
                String value = o.getString("value");
                actions[i] = new Action$ActionTypeValuePair(type, value);
            }

            return actions;
        } catch (JSONException e) {
            LOG.warnWithCause("JSon error getting subactions", e, new Object[0]);
            return null;
        }
    }
}
