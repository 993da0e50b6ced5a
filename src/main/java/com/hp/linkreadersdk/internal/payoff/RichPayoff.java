/*
 * Wraps a coins-format Payoff.RichPayoff as an LPP rich payoff that can travel in a Parcel. Every
 * way in goes through setRich: parse from JSON, the two-argument constructor and the Parcel
 * creator. setRich stores the wrapped object and copies its layout version and its "private" JSON
 * section into the LppRichPayoff fields, which keeps the two views in step. Almost every getter
 * delegates to the wrapped object, so rich must be set before they are called. getSource, isValid
 * and getErrorMessage are the ones that check for a null rich.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.google.common.base.Optional;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffData;
import com.hp.linkreadersdk.coins.payoff.PayoffDataContent;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.internal.payoffs.ParcelablePayoff;
import com.hp.linkreadersdk.models.payoffs.LppRichPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * A rich payoff (layout with content and action coins) read from the resolver's JSON:
 * {"richPayoff": {"version": 1, "private": {"data": {"label", "content", "actions"}}}}.
 */
public class RichPayoff extends LppRichPayoff implements ParcelablePayoff, com.hp.linkreadersdk.core.payoff.RichPayoff {
    /**
     * This Gson instance is shared with RichPayoffFactory. Its naming strategy maps the Java field
     * privateData to the JSON key "private", for both reading and writing, and leaves every other
     * name unchanged.
     */
    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            return field.getName().equals("privateData") ? "private" : field.getName();
        }
    }).create();

    /**
     * The wrapped coins payoff. It is null only on an instance made with the no-argument
     * constructor, before parse or setRich has run.
     */
    private Payoff.RichPayoff rich;

    public RichPayoff() {
    }

    public RichPayoff(Payoff.RichPayoff rich, TriggerType source) throws JSONException {
        // The trigger type is set after setRich, so it lands on the same object that the
        // delegating getters read.
        setRich(rich);
        this.rich.setTriggerType(source);
    }

    public RichPayoff parse(String json) throws JSONException {
        // The "richPayoff" member is read as text and handed to GSON. The JSONException below is
        // thrown both when the lookup gives null and when Gson maps the text to null.
        String richJson = JSONHelper.getString(new JSONObject(json), "richPayoff");
        Payoff.RichPayoff parsed = richJson != null ? GSON.fromJson(richJson, Payoff.RichPayoff.class) : null;
        if (parsed == null) {
            throw new JSONException("no richPayoff");
        }
        setRich(parsed);
        return this;
    }

    /**
     * The layout version is stored as decimal text, so 1 becomes "1". The object is then
     * serialized back through GSON, so the private section is read under the same "private" key
     * the naming strategy writes. The stored map is whatever PrivateDataPayoffTranslator.toMap
     * makes of that section, or null when the serialized object has no "private" object.
     */
    private void setRich(Payoff.RichPayoff rich) throws JSONException {
        this.rich = rich;
        setVersion(Integer.toString(rich.getLayoutVersion()));
        JSONObject all = new JSONObject(GSON.toJson(rich));
        JSONObject priv = all.optJSONObject("private");
        setPrivateDataData(priv != null ? PrivateDataPayoffTranslator.toMap(priv) : null);
    }

    public Payoff.RichPayoff getRich() { return rich; }

    @Override public PayoffType getPayoffType() { return PayoffType.LAYOUT; }
    @Override public Map<String, Object> getPrivateData() { return getPrivateDataData(); }
    @Override public TriggerType getSource() { return rich != null ? rich.getTriggerType() : null; }
    @Override public void setSource(TriggerType source) { setTriggerType(source); }
    /**
     * Validity needs both a wrapped object and its payoff data. RichPayoffFactory returns null for
     * any payoff that fails this check.
     */
    @Override public boolean isValid() { return rich != null && rich.getPayoffData() != null; }
    @Override public String getErrorMessage() { return isValid() ? null : "Missing rich payoff data"; }

    @Override public PayoffData getPayoffData() { return rich.getPayoffData(); }
    @Override public List<PayoffAction> getActions() { return rich.getActions(); }
    @Override public void removeAction(PayoffAction action) { rich.removeAction(action); }
    @Override public int getLayoutVersion() { return rich.getLayoutVersion(); }
    @Override public String getLabel() { return rich.getLabel(); }
    @Override public ContentType getContentType() throws com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException { return rich.getContentType(); }
    @Override public Optional<PayoffDataContent.ContentData.ContentDataPayoff> getContentDataPayoff() { return rich.getContentDataPayoff(); }
    @Override public String getButtonImageUrl() { return rich.getButtonImageUrl(); }
    @Override public boolean shouldSkipAnimation() { return rich.shouldSkipAnimation(); }
    @Override public void setTriggerType(TriggerType triggerType) { rich.setTriggerType(triggerType); }
    @Override public TriggerType getTriggerType() { return rich.getTriggerType(); }
    @Override public String getDeserializedStringData() { return rich.getDeserializedStringData(); }
    @Override public String getImageUrl() { return rich.getImageUrl(); }
    @Override public String getVideoUrl() { return rich.getVideoUrl(); }
    @Override public boolean isAutoplay() { return rich.isAutoplay(); }
    @Override public boolean isStartInFullscreen() { return rich.isStartInFullscreen(); }
    @Override public String getPreviewImageUrl() { return rich.getPreviewImageUrl(); }
    @Override public boolean isAutoPlay() { return rich.isAutoPlay(); }
    @Override public boolean isAutoFullscreen() { return rich.isAutoFullscreen(); }
    @Override public String getContentUrl() { return rich.getContentUrl(); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped object is written, as a Serializable. The version and private data are
        // derived from it, and the reading side rebuilds them through setRich.
        dest.writeSerializable(rich);
    }

    public static final Creator<RichPayoff> CREATOR = new Creator<RichPayoff>() {
        @Override
        public RichPayoff createFromParcel(Parcel in) {
            RichPayoff p = new RichPayoff();
            try {
                // Going through setRich rebuilds the version and private data. A JSONException
                // here is rethrown as an unchecked IllegalStateException because createFromParcel
                // cannot declare checked exceptions.
                p.setRich((Payoff.RichPayoff) in.readSerializable());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return p;
        }

        @Override
        public RichPayoff[] newArray(int size) {
            return new RichPayoff[size];
        }
    };
}
