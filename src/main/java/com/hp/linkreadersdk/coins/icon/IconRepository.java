/*
 * Gson model of the icon repository, with a lookup by id. Gson fills version and icons from JSON.
 * etag is transient, so Gson neither reads nor writes it, and it is set separately through
 * setEtag.
 */
package com.hp.linkreadersdk.coins.icon;

import java.util.ArrayList;
import java.util.List;

/**
 * The repository of coin icons (read from the icon service's JSON): its version, the icons, and
 * the ETag it was served with.
 */
public class IconRepository {
    private int version;
    /**
     * The list starts empty, but it can still be null after deserialization, which is why
     * getIconById checks for null.
     */
    private List<Icon> icons = new ArrayList<>();
    private transient String etag;

    public int getVersion() { return version; }
    public String getEtag() { return etag; }
    public void setEtag(String etag) { this.etag = etag; }

    public boolean hasId(String id) {
        return getIconById(id) != null;
    }

    public Icon getIconById(String id) {
        if (id == null || icons == null) {
            return null;
        }
        for (Icon icon : icons) {
            // Ids match without regard to case and the first match wins; an icon with a null id
            // never matches.
            if (id.equalsIgnoreCase(icon.getId())) {
                return icon;
            }
        }
        return null;
    }
}
