/*
 * Package-private Impulse packet type that passes length, command, optional offset or raw bytes
 * straight to MantaPacket without adding behavior.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.bt.common.MantaPacket;

class ImpulsePacket extends MantaPacket {
    ImpulsePacket(int len, short cmd) {
        super(len, cmd);
    }

    ImpulsePacket(int len, short cmd, int offset) {
        super(len, cmd, offset);
    }

    ImpulsePacket(byte data[]) {
        super(data);
    }
}
