/*
 * Holds what a printer supports as lists of protocol ids, plus optional colour palettes.
 * createFromData decodes the discovery file into a private mirror class of plain integers. It then
 * maps each integer to its enum and keeps only the ids the lookups recognise. A device's base
 * table is built with the Builder instead. The supports methods just check whether a list contains
 * the id, and the getters hand out the table's own lists.
 */
package com.hp.impulselib.HPLPP.messages.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.HPLPP.exception.HPLPPException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What an HPLPP printer supports: the system attributes, configs, job properties and status
 * fields it answers, its trigger actions, metrics databases, firmware update types and timings,
 * and its colour palettes. Devices build a base table; the printer's own table comes from feature
 * discovery (a file read from the printer) and is cached by family, keyed by its version.
 */
public class FeatureTable {

    /** Encoding of the discovery file, announced in the feature discovery response. */
    public enum Format {
        /**
         * JSON is the only format; its wire byte is 0x01.
         */
        JSON((byte) 0x01);

        private final byte value;

        Format(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        public static Format fromValue(byte value) {
            // An unknown byte gives null, and createFromData rejects a null format with an
            // exception.
            for (Format f : values()) {
                if (f.value == value) {
                    return f;
                }
            }
            return null;
        }
    }

    @SerializedName("version")
    private Short version;
    @SerializedName("attributes")
    private List<SystemAttributeFields> attributes = new ArrayList<>();
    @SerializedName("configs")
    private List<SystemConfigAttribute> configs = new ArrayList<>();
    @SerializedName("jobProperties")
    private List<JobPropertyFields> jobProperties = new ArrayList<>();
    @SerializedName("status")
    private List<StatusFields> status = new ArrayList<>();
    @SerializedName("triggerActions")
    private List<TriggerActionIdentifier> triggerActions = new ArrayList<>();
    /**
     * Raw database ids with no enum lookup, so any byte value is kept.
     */
    @SerializedName("metricsDatabases")
    private List<Byte> metricsDatabases = new ArrayList<>();
    @SerializedName("updateTypes")
    private List<UpdateTypeIdentifier> updateTypes = new ArrayList<>();
    @SerializedName("updateTimings")
    private List<UpdateTimingIdentifier> updateTimings = new ArrayList<>();
    /**
     * This has no default and stays null unless set, which supportsColorPalette treats as
     * unsupported.
     */
    @SerializedName("colorPalette")
    private List<String> colorPalette;
    @SerializedName("colorPaletteUX")
    private List<String> colorPaletteUX;

    /** Wire form of the discovery file: every id as its protocol number. */
    private static class Discovered {
        Short version;
        List<Integer> attributes;
        List<Integer> configs;
        List<Integer> jobProperties;
        List<Integer> status;
        List<Integer> triggerActions;
        List<Integer> metricsDatabases;
        List<Integer> updateTypes;
        List<Integer> updateTimings;
        List<String> colorPalette;
        List<String> colorPaletteUX;
    }

    /**
     * Parses the feature discovery file. Unknown ids are skipped; a file that can't be read throws.
     */
    public static FeatureTable createFromData(byte[] data, Format format) throws HPLPPException {
        // A null payload is rejected here along with any format other than JSON, before any
        // decoding.
        if (format != Format.JSON || data == null) {
            throw new HPLPPException("Unsupported feature table format");
        }
        Discovered d;
        try {
            // Gson returns null for empty input, which the check below turns into an exception.
            d = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), Discovered.class);
        } catch (JsonParseException e) {
            // Gson's syntax and I/O errors both extend JsonParseException, so any malformed file
            // ends up here.
            throw new HPLPPException("Feature table parse error", e);
        }
        if (d == null) {
            throw new HPLPPException("Empty feature table");
        }
        FeatureTable t = new FeatureTable();
        // The version is copied as is and stays null if the file omits it.
        t.version = d.version;
        // The int is narrowed to a byte first, which keeps only its low 8 bits: 257 becomes 1.
        // addKnown then drops every id whose lookup yields null.
        if (d.attributes != null) for (int v : d.attributes) addKnown(t.attributes, SystemAttributeFields.valueOf((byte) v));
        if (d.configs != null) for (int v : d.configs) addKnown(t.configs, SystemConfigAttribute.valueOf((byte) v));
        if (d.jobProperties != null) for (int v : d.jobProperties) addKnown(t.jobProperties, JobPropertyFields.valueOf((byte) v));
        if (d.status != null) for (int v : d.status) addKnown(t.status, StatusFields.valueOf((byte) v));
        // Trigger actions are narrowed to short instead, and update types below are looked up from
        // the full int.
        if (d.triggerActions != null) for (int v : d.triggerActions) addKnown(t.triggerActions, TriggerActionIdentifier.valueOf((short) v));
        // These are narrowed to byte only, with no lookup, so no entry is ever dropped.
        if (d.metricsDatabases != null) for (int v : d.metricsDatabases) t.metricsDatabases.add((byte) v);
        if (d.updateTypes != null) for (int v : d.updateTypes) addKnown(t.updateTypes, UpdateTypeIdentifier.valueOf(v));
        if (d.updateTimings != null) for (int v : d.updateTimings) addKnown(t.updateTimings, UpdateTimingIdentifier.valueOf((byte) v));
        // The palettes are taken as is, and a missing key leaves them null.
        t.colorPalette = d.colorPalette;
        t.colorPaletteUX = d.colorPaletteUX;
        return t;
    }

    /**
     * Filters out failed lookups, so the lists only ever hold recognised values.
     */
    private static <T> void addKnown(List<T> list, T value) {
        if (value != null) {
            list.add(value);
        }
    }

    public Short getVersion() {
        return version;
    }

    public boolean supportsJobProperty(JobPropertyFields field) {
        return jobProperties.contains(field);
    }

    public boolean supportsSystemAttribute(SystemAttributeFields field) {
        return attributes.contains(field);
    }

    public boolean supportsStatusField(StatusFields field) {
        return status.contains(field);
    }

    public boolean supportsSystemConfig(SystemConfigAttribute attribute) {
        return configs.contains(attribute);
    }

    public boolean supportsTriggerAction(TriggerActionIdentifier action) {
        return triggerActions.contains(action);
    }

    public boolean supportsUpdateType(UpdateTypeIdentifier type) {
        return updateTypes.contains(type);
    }

    public boolean supportsUpdateTiming(UpdateTimingIdentifier timing) {
        return updateTimings.contains(timing);
    }

    public boolean supportsColorPalette() {
        // A null palette and an empty one both count as no palette.
        return colorPalette != null && !colorPalette.isEmpty();
    }

    public List<String> getColorPalette() {
        return colorPalette;
    }

    public List<String> getColorPaletteUX() {
        return colorPaletteUX;
    }

    /**
     * This returns the table's own list, so a caller who changes it changes the table.
     */
    public List<Byte> getMetricsDatabases() {
        return metricsDatabases;
    }

    /** Builds a device's base table; each setter replaces that list. */
    public static class Builder {
        private final FeatureTable mTable = new FeatureTable();

        public Builder setVersion(Short version) {
            mTable.version = version;
            return this;
        }

        public Builder setAttributes(SystemAttributeFields... fields) {
            mTable.attributes = new ArrayList<>(Arrays.asList(fields));
            return this;
        }

        public Builder setConfigs(SystemConfigAttribute... fields) {
            mTable.configs = new ArrayList<>(Arrays.asList(fields));
            return this;
        }

        public Builder setJobProperties(JobPropertyFields... fields) {
            mTable.jobProperties = new ArrayList<>(Arrays.asList(fields));
            return this;
        }

        public Builder setStatus(StatusFields... fields) {
            mTable.status = new ArrayList<>(Arrays.asList(fields));
            return this;
        }

        public Builder setTriggerActions(TriggerActionIdentifier... actions) {
            mTable.triggerActions = new ArrayList<>(Arrays.asList(actions));
            return this;
        }

        public Builder setMetricsDatasets(Byte... datasets) {
            mTable.metricsDatabases = new ArrayList<>(Arrays.asList(datasets));
            return this;
        }

        public Builder setUpdateTypes(UpdateTypeIdentifier... types) {
            mTable.updateTypes = new ArrayList<>(Arrays.asList(types));
            return this;
        }

        public Builder setUpdateTimings(UpdateTimingIdentifier... timings) {
            mTable.updateTimings = new ArrayList<>(Arrays.asList(timings));
            return this;
        }

        public Builder setColorPalette(String... colors) {
            mTable.colorPalette = new ArrayList<>(Arrays.asList(colors));
            return this;
        }

        public Builder setColorPaletteUX(String... colors) {
            mTable.colorPaletteUX = new ArrayList<>(Arrays.asList(colors));
            return this;
        }

        public FeatureTable build() {
            return mTable;
        }
    }
}
