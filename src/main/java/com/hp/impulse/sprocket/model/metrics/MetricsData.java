/*
 * Base type for metrics records that travel both as Android Parcels and as a JSON array built with
 * Gson. Each record carries a class key, written first to a parcel and stored as "classKey" in
 * JSON. When reading, CREATOR reads that key to pick the subclass's parcel constructor, and the
 * Gson deserializer looks it up in CLASS_MAP to pick the concrete class for each array element.
 * serialize and deserialize are the entry points for whole lists, and writeToMap, fillMap and
 * addMetrics let a record copy its fields into a string map.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.presenter.manager.metrics.ConnectionMetricsData;
import com.hp.impulse.sprocket.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MetricsData implements Parcelable {
    private static final String TAG = "SPROCKET_LOG";

    /**
     * Maps each class key to the concrete class that Gson builds or writes; the Deserializer and
     * the Serializer both read it.
     */
    private static final Map<String, Class> CLASS_MAP = new HashMap<>();

    static final String PRIVACY_METRICS_DATA_CLASS_KEY = "PrivacyMetricsData";
    protected static final String CONNECTION_METRICS_DATA_CLASS_KEY = "ConnectionMetricsData";
    protected static final String SCAN_METRICS_TYPE = "ScanMetricsData";
    protected static final String EXPERIENCES_METRICS_TYPE = "ExperiencesMetricsData";
    /** The key of watermark records, which name it their uuid. */
    protected static final String defaultUuid = "WatermarkMetricsData";

    static {
        // A new subclass needs an entry here and a matching branch in getConcreteClass, or it
        // cannot be read back from JSON or from a Parcel.
        CLASS_MAP.put(PRIVACY_METRICS_DATA_CLASS_KEY, PrivacyMetricsData.class);
        CLASS_MAP.put(CONNECTION_METRICS_DATA_CLASS_KEY, ConnectionMetricsData.class);
        CLASS_MAP.put(SCAN_METRICS_TYPE, ScanMetricsData.class);
        CLASS_MAP.put(EXPERIENCES_METRICS_TYPE, ExperiencesMetricsData.class);
        CLASS_MAP.put(defaultUuid, WatermarkMetricsData.class);
    }

    /**
     * Used to help with the Serialize/Deserialize of the GSON serializer.
     */
    @SerializedName("classKey")
    private final String mClassKey;

    /**
     * classKey should be one of the keys registered above; any other key makes parcel reading
     * return null and JSON reading drop the record.
     */
    protected MetricsData(String classKey) {
        mClassKey = classKey;
    }

    public static final Creator<MetricsData> CREATOR = new Creator<MetricsData>() {

        @Override
        public MetricsData createFromParcel(Parcel source) {
            return getConcreteClass(source);
        }

        @Override
        public MetricsData[] newArray(int size) {
            return new MetricsData[size];
        }
    };

    /**
     * Reads the key that writeToParcel wrote first, then hands the same parcel to the subclass
     * constructor so it reads its own fields next, in order. A null or unknown key returns null.
     */
    private static MetricsData getConcreteClass(Parcel source) {
        String classKey = source.readString();
        if (classKey != null && classKey.equals(PRIVACY_METRICS_DATA_CLASS_KEY)) {
            return new PrivacyMetricsData(classKey, source);
        } else if (classKey != null && classKey.equals(CONNECTION_METRICS_DATA_CLASS_KEY)) {
            return new ConnectionMetricsData(classKey, source);
        } else if (classKey != null && classKey.equals(SCAN_METRICS_TYPE)) {
            return new ScanMetricsData(classKey, source);
        } else if (classKey != null && classKey.equals(EXPERIENCES_METRICS_TYPE)) {
            return new ExperiencesMetricsData(classKey, source);
        } else if (classKey != null && classKey.equals(defaultUuid)) {
            return new WatermarkMetricsData(classKey, source);
        }
        return null;
    }

    private String getSerializeClassKey() {
        return mClassKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first, so the key always comes before their own fields in the
        // parcel.
        dest.writeString(mClassKey);
    }

    /**
     * Both adapters are registered for the raw ArrayList class (list.getClass()), so they only
     * apply when the runtime type is ArrayList. A new Gson instance is built on every call.
     */
    private static Gson createGsonHelper() {
        ArrayList<MetricsData> list = new ArrayList<MetricsData>();
        return new GsonBuilder().registerTypeAdapter(list.getClass(), new Deserializer())
          .registerTypeAdapter(list.getClass(), new Serializer()).create();
    }

    /**
     * Null input gives null. Otherwise each element is written using its own runtime class.
     */
    public static String serialize(List<MetricsData> md) {
        if (md != null){
            return createGsonHelper().toJson(md);
        }
        return null;
    }

    /**
     * Null input, empty input and JSON that raises JsonParseException all give an empty list; the
     * parse error is logged.
     */
    public static List<MetricsData> deserialize(String serialized) {
        if (serialized != null && !serialized.isEmpty()){
            ArrayList<MetricsData> list = new ArrayList<MetricsData>();
            try {
                return createGsonHelper().fromJson(serialized, list.getClass());
            } catch (JsonParseException e) {
                Log.e(TAG, "error loading metrics data", e);
            }
        }
        return new ArrayList<>();
    }

    private static class Deserializer implements JsonDeserializer<ArrayList<MetricsData>> {

        @Override
        public ArrayList<MetricsData> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            ArrayList<MetricsData> list = new ArrayList<>();
            // Each element must be a JSON object that holds a string "classKey".
            for (JsonElement e : json.getAsJsonArray()) {
                String classKey = e.getAsJsonObject().get("classKey").getAsString();
                Class cls = CLASS_MAP.get(classKey);
                // An unknown key is logged and the element is skipped, so the result can be
                // shorter than the JSON array.
                if (cls == null) {
                    Log.e(TAG, "Deserializer:deserialize:140 unknown class key: " + classKey);
                    continue;
                }
                // Deserializing into the concrete class fills the subclass fields and also
                // mClassKey, through its @SerializedName.
                MetricsData md = context.deserialize(e, cls);
                list.add(md);
            }
            return list;
        }
    }

    private static class Serializer implements JsonSerializer<ArrayList<MetricsData>> {

        @Override
        public JsonElement serialize(ArrayList<MetricsData> src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            JsonArray array = new JsonArray();

            for (MetricsData md : src) {
                // This lookup is only used for logging; a record with an unknown key is still
                // written.
                Class cls = CLASS_MAP.get(md.getSerializeClassKey());
                if (cls == null) {
                    Log.e(TAG, "Serializer:serialize:160 unknown class key: " + md.getSerializeClassKey());
                }
                // Serializing by runtime type includes the subclass fields as well as "classKey".
                array.add(context.serialize(md));
            }

            return array;
        }
    }

    /**
     * Empty here; PrivacyMetricsData overrides it and calls super first.
     */
    public void writeToMap(Map<String, String> outputMap) {

    }

    /**
     * Adds the record's fields to map; scan and experience records fill it this way.
     */
    public void fillMap(Map<String, String> map) {
        // addMetrics is empty in this class, so nothing is added unless a subclass overrides it.
        addMetrics(map);
    }

    /**
     * Adds the fields of a watermark record to map.
     */
    public void addMetrics(Map<String, String> map) {
    }
}
