/*
 * Pairs an options request with a queue of packets. getNextPacket hands them out in queue order
 * and returns null once the queue is empty, so the caller can send them one at a time.
 */
package com.hp.impulselib.bt.maui.helpers;

import com.hp.impulselib.bt.maui.MauiDeviceOptionsRequest;
import com.hp.impulselib.bt.maui.MauiPacket;

import java.util.Queue;

public class MauiSetOptionsInfo {
    private final MauiDeviceOptionsRequest mRequest;
    private final Queue<MauiPacket> mPendingPackets;

    public MauiSetOptionsInfo(MauiDeviceOptionsRequest request, Queue<MauiPacket> packetQueue) {
        mRequest = request;
        // Keeps the caller's queue itself, so polling here also drains the queue the caller holds.
        mPendingPackets = packetQueue;
    }

    public MauiPacket getNextPacket() {
        return mPendingPackets.poll();
    }

    public MauiDeviceOptionsRequest getRequest() {
        return mRequest;
    }
}
