/*
 * Gson model for the raw message's icons object, carrying the list_icon value as a string that is
 * null when absent.
 */
package com.hp.impulse.sprocket.model.urbanairship.rawmessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Icons {

    @SerializedName("list_icon")
    @Expose
    private String listIcon;

    /**
     * 
     * @return
     *     The listIcon
     */
    public String getListIcon() {
        return listIcon;
    }

    /**
     * 
     * @param listIcon
     *     The list_icon
     */
    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

}
