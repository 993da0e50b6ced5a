/*
 * Immutable event object holding one int position, fixed when it is constructed.
 */
package com.hp.impulse.sprocket.event;

public class ImageLoadedEvent {

    private final int position;

    public ImageLoadedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
