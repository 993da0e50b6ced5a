/*
 * Mutable holder for one queued job's properties. Optional fields stay null until set, except the
 * copy count, which starts at 1.
 */
package com.hp.impulselib.HPLPP.messages.model;

/**
 * The properties of one print job in the printer's queue: its id, and the optional name, colour
 * label, copy count, submission time and auxiliary URL.
 */
public class JobProperty {
    /**
     * Defaults to 0 when the no-argument constructor is used.
     */
    private short jobID;
    private String jobName;
    private RgbColor rgbColor;
    private byte numCopies = 1;
    private Long timestamp;
    private String auxiliaryURL;

    public JobProperty() {
    }

    public JobProperty(short jobID) {
        this.jobID = jobID;
    }

    public short getJobID() {
        return jobID;
    }

    public void setJobID(short jobID) {
        this.jobID = jobID;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public RgbColor getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(RgbColor rgbColor) {
        this.rgbColor = rgbColor;
    }

    public byte getNumCopies() {
        return numCopies;
    }

    public void setNumCopies(int numCopies) {
        // The cast keeps only the low byte: 300 becomes 44 and 128 becomes -128.
        this.numCopies = (byte) numCopies;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAuxiliaryURL() {
        return auxiliaryURL;
    }

    public void setAuxiliaryURL(String auxiliaryURL) {
        this.auxiliaryURL = auxiliaryURL;
    }
}
