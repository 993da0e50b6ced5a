/*
 * Mutable holder that describes one polling result for the printer and its jobs, filled field by
 * field through setters. The constructor sets nothing, so object fields read as null and both
 * booleans as false until their setters run.
 */
package com.hp.impulselib.model;

import java.util.Collection;

public class SprocketPollingResult {

    private Collection<SprocketJobProperty> jobPropertyCollection;
    /**
     * Boxed, so null means no current job ID was set, which is distinct from job 0.
     */
    private Integer currentJobID;

    private SprocketDeviceState.PrinterStatus printStatus;
    private boolean canSendNextJob;
    private ErrorState errorState;
    private boolean isHardwarePaused;

    public SprocketPollingResult() {
    }

    /**
     * Returns the stored collection itself, so changes the caller makes to it show up in this
     * result.
     */
    public Collection<SprocketJobProperty> getJobPropertyCollection() {
        return jobPropertyCollection;
    }

    public void setJobPropertyCollection(Collection<SprocketJobProperty> jobPropertyCollection) {
        this.jobPropertyCollection = jobPropertyCollection;
    }

    public Integer getCurrentJobID() {
        return currentJobID;
    }

    public void setCurrentJobID(Integer currentJobID) {
        this.currentJobID = currentJobID;
    }

    public SprocketDeviceState.PrinterStatus getPrintStatus() {

        return printStatus;
    }

    public void setPrintStatus(SprocketDeviceState.PrinterStatus printStatus) {
        this.printStatus = printStatus;
    }

    public boolean getCanSendNextJob() {
        return canSendNextJob;
    }

    public void setCanSendNextJob(boolean canSendNextJob) {
        this.canSendNextJob = canSendNextJob;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public void setErrorState(ErrorState errorState) {
        this.errorState = errorState;
    }

    public boolean isHardwarePaused() {
        return isHardwarePaused;
    }

    public void setHardwarePaused(boolean hardwarePaused) {
        isHardwarePaused = hardwarePaused;
    }
}
