/*
 * Gson model for the "extra" object of a message URL payload. It maps four JSON string keys onto
 * private fields, including dotted keys that can't be Java names. @Expose keeps each field when
 * Gson is built with excludeFieldsWithoutExposeAnnotation. A key absent from the JSON leaves its
 * field null. Getters return what was parsed or set, and setters only assign, with no checks.
 */
package com.hp.impulse.sprocket.model.urbanairship.messageurl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Extra {

    @SerializedName("TEST")
    @Expose
    private String tEST;
    /**
     * Gson matches the whole dotted string as one key; it is not read as a path into nested
     * objects.
     */
    @SerializedName("com.urbanairship.listing.template")
    @Expose
    private String comUrbanairshipListingTemplate;
    /**
     * field2 and field1 are separate keys with no link between them in this class.
     */
    @SerializedName("com.urbanairship.listing.field2")
    @Expose
    private String comUrbanairshipListingField2;
    @SerializedName("com.urbanairship.listing.field1")
    @Expose
    private String comUrbanairshipListingField1;

    /**
     * 
     * @return
     *     The tEST
     */
    public String getTEST() {
        return tEST;
    }

    /**
     * 
     * @param tEST
     *     The TEST
     */
    public void setTEST(String tEST) {
        this.tEST = tEST;
    }

    /**
     * 
     * @return
     *     The comUrbanairshipListingTemplate
     */
    public String getComUrbanairshipListingTemplate() {
        return comUrbanairshipListingTemplate;
    }

    /**
     * 
     * @param comUrbanairshipListingTemplate
     *     The com.urbanairship.listing.template
     */
    public void setComUrbanairshipListingTemplate(String comUrbanairshipListingTemplate) {
        this.comUrbanairshipListingTemplate = comUrbanairshipListingTemplate;
    }

    /**
     * 
     * @return
     *     The comUrbanairshipListingField2
     */
    public String getComUrbanairshipListingField2() {
        return comUrbanairshipListingField2;
    }

    /**
     * 
     * @param comUrbanairshipListingField2
     *     The com.urbanairship.listing.field2
     */
    public void setComUrbanairshipListingField2(String comUrbanairshipListingField2) {
        this.comUrbanairshipListingField2 = comUrbanairshipListingField2;
    }

    /**
     * 
     * @return
     *     The comUrbanairshipListingField1
     */
    public String getComUrbanairshipListingField1() {
        return comUrbanairshipListingField1;
    }

    /**
     * 
     * @param comUrbanairshipListingField1
     *     The com.urbanairship.listing.field1
     */
    public void setComUrbanairshipListingField1(String comUrbanairshipListingField1) {
        this.comUrbanairshipListingField1 = comUrbanairshipListingField1;
    }

}
