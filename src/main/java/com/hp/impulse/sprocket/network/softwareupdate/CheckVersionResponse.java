/*
 * Gson model of the firmware version check; each Update entry names a firmware part, its version,
 * its size and its download token.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The firmware server's answer to a version check: the printer it is about (reference) and the
 * updates available, one file per update, each fetched by its token.
 */
public class CheckVersionResponse {

    @SerializedName("reference")
    private CheckVersionRequestData.Reference reference;

    /**
     * The initializer covers a missing updates key. An explicit JSON null still sets the field to
     * null, and getUpdates answers that with a fresh empty list.
     */
    @SerializedName("updates")
    private List<Update> updates = new ArrayList<>();

    public CheckVersionRequestData.Reference getReference() {
        return reference;
    }

    public List<Update> getUpdates() {
        // The fresh list is not stored, so adding to it changes nothing.
        return updates == null ? new ArrayList<>() : updates;
    }

    public void setUpdates(List<Update> updates) {
        this.updates = updates;
    }

    /** One firmware file: which part it updates, its version, and the token to download it. */
    public static class Update {
        @SerializedName("scope")
        private FirmwareType scope;

        @SerializedName("version")
        private String version;

        @SerializedName("token")
        private String token;

        @SerializedName("size")
        private long size;

        public FirmwareType getScope() {
            return scope;
        }

        public String getVersion() {
            return version;
        }

        public String getToken() {
            return token;
        }

        public long getSize() {
            return size;
        }
    }
}
