/*
 * Serializable value object describing an icon by id, client id and URL, with field-by-field
 * equality and hashing.
 */
package com.hp.linkreadersdk.coins.icon;

import java.io.Serializable;
import java.util.Locale;

public class Icon implements Serializable {

    private String id;
    private String clientId;

    private String URL;

    /**
     * Normalizes on read by trimming surrounding whitespace and lowercasing with English rules, so
     * " Abc " returns "abc"; null stays null.
     */
    public String getId() {
        return id != null ? id.trim().toLowerCase(Locale.ENGLISH) : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUrl() {
        return URL;
    }

    public void setUrl(String url) {
        this.URL = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Icon icon = (Icon) o;

        // Compares the stored fields in the order URL, client id, id, treating two nulls as equal.
        if (URL != null ? !URL.equals(icon.URL) : icon.URL != null) {
            return false;
        } else if (clientId != null ? !clientId.equals(icon.clientId) : icon.clientId != null) {
            return false;
        } else if (id != null ? !id.equals(icon.id) : icon.id != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines id, client id and URL with the multiply-by-31 scheme, using 0 for a null field,
        // over the same fields equals compares.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (clientId != null ? clientId.hashCode() : 0);
        result = 31 * result + (URL != null ? URL.hashCode() : 0);
        return result;
    }
}
