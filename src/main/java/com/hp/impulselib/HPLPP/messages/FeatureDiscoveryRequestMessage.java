package com.hp.impulselib.HPLPP.messages;

/**
 * Message to discover the printer's capabilities
 */
public class FeatureDiscoveryRequestMessage extends RequestMessage<FeatureDiscoveryResponseMessage> {

    /**
     * Only the command byte is sent.
     */
    public FeatureDiscoveryRequestMessage() {
        super(CommandCode.FEATURE_DISCOVERY_REQ);
    }
}
