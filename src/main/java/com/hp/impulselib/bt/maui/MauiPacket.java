/*
 * A Maui packet type that adds nothing to MantaPacket; its protected constructors pass raw bytes,
 * or a type, a characteristic id and an optional data size, straight to the base class.
 */
package com.hp.impulselib.bt.maui;

import com.hp.impulselib.bt.common.MantaPacket;

public class MauiPacket extends MantaPacket {

    protected MauiPacket(byte[] packet) {
        super(packet);
    }

    protected MauiPacket(int packetType, short characteristicId) {
        super(packetType, characteristicId);
    }

    protected MauiPacket(int packetType, short characteristicId, int dataSize) {
        super(packetType, characteristicId, dataSize);
    }
}
