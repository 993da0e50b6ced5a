/*
 * Runs an update transfer over up to three payloads in the order DEFAULT, CONEXANT, TMD, skipping
 * any that are not supplied. A caller starts with getFirstUpdateType, stages that payload with
 * stageUpdateType and sets the packet size. It then takes getCurrentPage and confirms each page
 * until isCurrentTransferDone, and moves on through getNextUpdateType. Overall progress is
 * measured against the summed length of all payloads. On failure, markRetryAndIncreaseDelay resets
 * the transfer and raises the extra delay, and canIncreaseDelay caps how many times that can
 * happen.
 */
package com.hp.impulselib.bt.maui.helpers;

import com.hp.impulselib.bt.maui.MauiPacket;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.util.Arrays;
import java.util.Map;

public class MauiUpdateInfo {
    private static final int DELAY_INTERVAL = 50;
    /**
     * Starting from 0 and stepping by DELAY_INTERVAL, canIncreaseDelay allows six raises (0, 50,
     * …, 250 → 300); at 300 it returns false.
     */
    private static final int MAX_DELAY = 300;
    /**
     * getFirstUpdateType and getNextUpdateType walk this array in order and pass over types that
     * have no data.
     */
    private static final SprocketUpdateParameters.UpdateType[] UPDATE_ORDER = new SprocketUpdateParameters.UpdateType[] {
        SprocketUpdateParameters.UpdateType.DEFAULT,
        SprocketUpdateParameters.UpdateType.CONEXANT,
        SprocketUpdateParameters.UpdateType.TMD
    };
    private final SprocketUpdateParameters mUpdateData;
    private final MauiUpgradeType mUpgradeType;
    private int mTotalLength;
    private Status mStatus;
    private int mAdditionalDelay;
    private int mTotalPosition;
    private int mCurrentPosition;
    private boolean mWaitingRetry;
    private int mPacketsize;
    private byte[] mCurrentData;
    private SprocketUpdateParameters.UpdateType mCurrentUpdateType;
    private MauiPacket pendingPacket;

    public MauiUpdateInfo(SprocketUpdateParameters updateData) {
        mStatus = Status.IDLE;
        mUpdateData = updateData;
        mAdditionalDelay = 0;
        mPacketsize = 0;
        mCurrentPosition = 0;
        mWaitingRetry = false;
        mTotalPosition = 0;
        mTotalLength = 0;
        
        // Sums every supplied payload, so getProgress covers the whole update rather than one part
        // of it.
        for(byte[] data : updateData.getAllData().values()) {
            mTotalLength += data.length;
        }
        // determineUpgradeType reads mUpdateData, so this call must come after that field is
        // assigned.
        mUpgradeType = determineUpgradeType();
    }

    public MauiPacket getPendingPacket() {
        return pendingPacket;
    }

    public void setPendingPacket(MauiPacket pendingPacket) {
        this.pendingPacket = pendingPacket;
    }

    public int getTotalLength() {
        return mTotalLength;
    }
    public MauiUpdateInfo.Status getStatus() {
        return mStatus;
    }
    public void setStatus(MauiUpdateInfo.Status status) {
        mStatus = status;
    }
    public int getAdditionalDelay() {
        return mAdditionalDelay;
    }
    public void setAdditionalDelay(int additionalDelay) {
        mAdditionalDelay = additionalDelay;
    }
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getPacketsize() {
        return mPacketsize;
    }

    public void setPacketsize(int packetsize) {
        mPacketsize = packetsize;
    }

    public int remaining() {
        // Needs a staged payload; mCurrentData is null before stageUpdateType and after a retry
        // reset.
        return mCurrentData.length - mCurrentPosition;
    }
    public void confirmPage(int pageLength) {
        // The new position is clamped to the payload end, and only the bytes actually advanced are
        // added to the total. For example, at 90 of a 100-byte payload, confirming 20 moves to 100
        // and adds 10.
        int currentPosition = Math.min(mCurrentData.length, mCurrentPosition + pageLength);
        mTotalPosition += (currentPosition - mCurrentPosition);
        mCurrentPosition = currentPosition;
    }
    public byte[] getCurrentPage() {
        // With a packet size of 0 the page is empty and no progress can be made, so setPacketsize
        // must come first.
        int pageLength = Math.min(mPacketsize, remaining());
        return Arrays.copyOfRange(mCurrentData, mCurrentPosition, mCurrentPosition + pageLength);
    }

    public float getProgress() {
        // The total position accumulates across payloads; for example, 150 of 600 bytes gives
        // 0.25.
        return (float) mTotalPosition / (float) mTotalLength;
    }
    public boolean canIncreaseDelay() {
        return mAdditionalDelay < MAX_DELAY; 
    }
    public boolean isWaitingRetry() {
        return mWaitingRetry;
    }
    public void clearWaitingRetry(){
        mWaitingRetry=false;
    }
    public void markRetryAndIncreaseDelay() {
        // Clears the staged payload and both positions so the next attempt starts over from the
        // first payload; only the extra delay is kept, and it is raised.
        mCurrentData = null;
        mCurrentUpdateType = null;
        mWaitingRetry = true;
        mTotalPosition = 0;
        mCurrentPosition = 0;
        mStatus = MauiUpdateInfo.Status.IDLE;
        mAdditionalDelay += DELAY_INTERVAL;
    }
    public enum MauiUpgradeType {
        FIRMWARE(0x00),
        CONEXANT(0x01),
        TMD(0x02),
        FW_CONEXANT(0x03),
        FW_TMD(0x04),
        CONEXANT_TMD(0x05),
        FW_CONEXANT_TMD(0x06);

        private final int value;

        MauiUpgradeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps which payload types are present to a combined upgrade kind; when neither DEFAULT nor
     * CONEXANT is present, it falls through to TMD.
     */
    private MauiUpgradeType determineUpgradeType(){
        Map<SprocketUpdateParameters.UpdateType, byte[]> updateData = mUpdateData.getAllData();
        if (updateData.containsKey(SprocketUpdateParameters.UpdateType.DEFAULT)){
            if (updateData.containsKey(SprocketUpdateParameters.UpdateType.CONEXANT)){
                if (updateData.containsKey(SprocketUpdateParameters.UpdateType.TMD)){
                    return MauiUpgradeType.FW_CONEXANT_TMD;
                }
                return MauiUpgradeType.FW_CONEXANT;
            }
            if (updateData.containsKey(SprocketUpdateParameters.UpdateType.TMD)){
                return MauiUpgradeType.FW_TMD;
            }
            return MauiUpgradeType.FIRMWARE;
        }

        if (updateData.containsKey(SprocketUpdateParameters.UpdateType.CONEXANT)){
            if (updateData.containsKey(SprocketUpdateParameters.UpdateType.TMD)) {
                return MauiUpgradeType.CONEXANT_TMD;
            }
            return MauiUpgradeType.CONEXANT;
        }

        return MauiUpgradeType.TMD;
    }

    public byte getUpdateTypeCommand() {
        // The enum's numeric value, from 0x00 to 0x06, narrowed to a byte for the command.
        return (byte) mUpgradeType.getValue();
    }

    public byte[] getCurrentBytes() { return mCurrentData; }

    public boolean isCurrentTransferDone() {
        return remaining() == 0;
    }

    public void stageUpdateType(SprocketUpdateParameters.UpdateType updateType) {
        mCurrentUpdateType = updateType;
        mCurrentData = mUpdateData.getUpdateData(updateType);
        // Only the per-payload position is reset; mTotalPosition carries over, so progress keeps
        // growing across payloads.
        mCurrentPosition = 0;
    }

    public SprocketUpdateParameters.UpdateType getFirstUpdateType() {
        for (SprocketUpdateParameters.UpdateType type :UPDATE_ORDER) {
            if (mUpdateData.getUpdateData(type) != null) {
                return type;
            }
        }
        return null;
    }

    public SprocketUpdateParameters.UpdateType getNextUpdateType() {
        // Types up to and including the current one are passed over, and the first later type with
        // data is returned. If no type is staged, equals(null) never matches and the method
        // returns null.
        boolean foundCurrent = false;
        for (SprocketUpdateParameters.UpdateType type : UPDATE_ORDER) {
            if (type.equals(mCurrentUpdateType)) {
                foundCurrent = true;
            }
            else if (foundCurrent && mUpdateData.getUpdateData(type) != null) {
                return type;
            }
        }
        return null;
    }
    /**
     * Callers set these states; markRetryAndIncreaseDelay is the only place here that puts the
     * status back to IDLE.
     */
    public enum Status {
        IDLE, TRANSFERRING, APPLYING
    }
}
