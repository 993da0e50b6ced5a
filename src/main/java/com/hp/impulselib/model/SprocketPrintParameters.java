/*
 * Image bytes for a print job, plus a copy count that defaults to 1 and an optional timestamp.
 */
package com.hp.impulselib.model;

@SuppressWarnings("unused")
public class SprocketPrintParameters {

    private final byte [] mImageData;

    private int numCopies = 1;
    private Long timestamp;

    public SprocketPrintParameters(byte[] pickledImage) {
        this.mImageData = pickledImage;
    }

    public int getNumCopies() {
        return numCopies;
    }

    public void setNumCopies(int copies) {
        // Values below 1 are ignored and the previous count is kept; for example, setNumCopies(0)
        // on a new object leaves the count at 1.
        if (copies>=1){
            this.numCopies = copies;
        }
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public byte [] getImageData() { return this.mImageData; }
}
