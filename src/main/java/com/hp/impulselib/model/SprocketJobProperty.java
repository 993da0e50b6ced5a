/*
 * Mutable record of a print job's ID with an optional RgbColor and timestamp; both stay null when
 * the single-argument constructor is used.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.HPLPP.messages.model.RgbColor;

public class SprocketJobProperty {

    private RgbColor rgbColor = null;
    private int jobID;
    /**
     * A boxed Long, so null means no timestamp was given, which is distinct from zero.
     */
    private Long timestamp;



    public SprocketJobProperty(int jobID) {
        this.jobID = jobID;
    }

    public SprocketJobProperty(int jobID, RgbColor rgbColor, Long timestamp) {
        this.jobID = jobID;
        this.rgbColor = rgbColor;
        this.timestamp = timestamp;
    }

    public RgbColor getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(RgbColor rgbColor) {
        this.rgbColor = rgbColor;
    }

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
