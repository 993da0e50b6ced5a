/*
 * Reads the reply to a feature-discovery request: a file-handle byte followed by a byte that
 * selects the FeatureTable format.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;

/**
 * Response message from a {@link FeatureDiscoveryRequestMessage}
 */
public class FeatureDiscoveryResponseMessage extends BaseMessage {

    private byte mFileHandle;
    private FeatureTable.Format mDiscoveryFormat;

    public FeatureDiscoveryResponseMessage() {
        super(CommandCode.FEATURE_DISCOVERY_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        mFileHandle = sprocketByteBuffer.readByte();

        // A null result from FeatureTable.Format.fromValue is turned into a
        // DeserializeParseException, so after a successful parse getDiscoveryFormat never returns
        // null.
        mDiscoveryFormat = FeatureTable.Format.fromValue(sprocketByteBuffer.readByte());
        if(mDiscoveryFormat == null){
            throw new DeserializeParseException("Got invalid feature discovery format");
        }
    }

    public byte getFileHandle() {
        return mFileHandle;
    }

    public FeatureTable.Format getDiscoveryFormat() {
        return mDiscoveryFormat;
    }
}
