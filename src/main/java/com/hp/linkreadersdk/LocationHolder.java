package com.hp.linkreadersdk;

import android.location.Location;

/**
 * The interface Location holder.
 */
public interface LocationHolder {

    /**
     * Gets user location.
     *
     * @return the user location
     */
    public Location getUserLocation();
}
