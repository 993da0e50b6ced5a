/*
 * Obtains a job color from the device in up to two requests and remembers it per device.
 * allocJobColor first reuses a cached color if the device disconnected no more than an hour ago.
 * Failing that, and if the device supports it, it reads the user color from the device's system
 * config. The resulting preference, possibly still null, goes into the allocation request. The
 * color the device grants is mapped through the device's color map, reported to the listener, and
 * then written back to the cache so that a quick reconnect can ask for the same color.
 */
package com.hp.impulselib.HPLPP.util;

import com.hp.impulselib.HPLPP.Controller;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigResponseMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.HPLPP.messages.ResAllocJobColorRequestMessage;
import com.hp.impulselib.HPLPP.messages.ResAllocJobColorResponseMessage;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;

/**
 * Allocates a job color on the device, reusing a cached color when possible
 */
public class JobColorAllocationHelper {
    // 1 hour session time
    private final static int SESSION_TIME_MILLISECONDS = 1000 * 3600;

    public interface Listener {
        /**
         * Job color was allocated
         * @param colorAllocated Color that was allocated
         */
        void onAllocatedJobColor(RgbColor colorAllocated);

        /**
         * Couldn't allocate job color
         * @param ex Error that happened during job color allocation
         */
        void onAllocationFailed(Exception ex);
    }

    private final Controller mController;
    private final DeviceSupportHelper mSupportHelper;
    private final Listener mListener;
    private final SprocketDevice mSprocketDevice;
    private final SprocketContext mSprocketContext;

    /**
     * Kept between calls and only ever overwritten, so a color set through setPreferredColor is
     * sent unless replaced, and it also skips the config read.
     */
    private RgbColor mPreferredColor;

    public JobColorAllocationHelper(Controller controller, DeviceSupportHelper supportHelper, Listener listener,
                                    SprocketDevice mSprocketDevice, SprocketContext mSprocketContext) {
        mController = controller;
        mSupportHelper = supportHelper;
        mListener = listener;
        this.mSprocketDevice = mSprocketDevice;
        this.mSprocketContext = mSprocketContext;
    }

    public void setPreferredColor(RgbColor color) {
        mPreferredColor = color;
    }

    private void requestJobColor() {
        {
            ResAllocJobColorRequestMessage msg = new ResAllocJobColorRequestMessage();
            msg.setColor(mPreferredColor);

            // The listener runs before the cache is updated, so the cache holds the granted color
            // only after onAllocatedJobColor returns.
            mController.queueMessage(msg.createQueueItem(new RequestListener<ResAllocJobColorResponseMessage>() {
                @Override
                public void onResponse(ResAllocJobColorResponseMessage message) {
                    // mSprocketDevice must be an HPLPPDevice here or the cast throws; the color in
                    // the reply is translated through its color map before use.
                    RgbColor colorAllocated = ((HPLPPDevice)(mSprocketDevice)).getColorMap().getLatestFWColor(message.getColor());
                    mListener.onAllocatedJobColor(colorAllocated);

                    // Rebuilds the cached entry with the new color and saves it; checkCachedColor
                    // reads this entry on a later allocation.
                    CachedKnownDevice cachedKnownDevice = mSprocketContext.getCache().getCachedKnownDevice(mSprocketDevice.getDevice());
                    CachedKnownDevice.Builder builder = new CachedKnownDevice.Builder(cachedKnownDevice);
                    builder.setColor(colorAllocated);
                    mSprocketContext.getCache().addDevice(builder.build());
                    mSprocketContext.getCache().save();
                }

                @Override
                public void onError(Exception ex) {
                    mListener.onAllocationFailed(ex);
                }
            }));
        }
    }

    /**
     * Checks whether the device is connecting shortly after it was last disconnected,
     * and also if the device has a stored job color. If that's the case, it will
     * use that job color as the preferred color.
     */
    private void checkCachedColor() {
        CachedKnownDevice cachedKnownDevice = mSprocketContext.getCache().getCachedKnownDevice(mSprocketDevice.getDevice());
        if (cachedKnownDevice != null) {
            Long lastDisconnection = cachedKnownDevice.getLastDisconnected();
            if (lastDisconnection != null) {
                // Example: a disconnection 30 minutes ago gives 1,800,000 ms, inside the 3,600,000
                // ms window, so the cached color is reused; 61 minutes gives 3,660,000 ms and the
                // cache is ignored.
                if (System.currentTimeMillis() - lastDisconnection <= SESSION_TIME_MILLISECONDS) {
                    RgbColor lastColor = cachedKnownDevice.getColor();
                    if (lastColor != null) {
                        setPreferredColor(lastColor);
                    }
                }
            }
        }
    }

    public void allocJobColor() {
        checkCachedColor();

        // The config read happens only when there is no preference yet and USER_COLOR is
        // supported; otherwise the allocation is sent at once, with a null color if nothing was
        // found.
        if (mPreferredColor == null && mSupportHelper.supportsSystemConfig(SystemConfigAttribute.USER_COLOR)) {
            {
                ReadSystemConfigRequestMessage msg = new ReadSystemConfigRequestMessage();
                msg.addAttribute(SystemConfigAttribute.USER_COLOR);

                mController.queueMessage(msg.createQueueItem(new RequestListener<ReadSystemConfigResponseMessage>() {
                    @Override
                    public void onResponse(ReadSystemConfigResponseMessage message) {
                        // The returned user color replaces the preference before allocation
                        // continues; an error here ends the flow without any allocation attempt.
                        setPreferredColor(message.getUserColor());
                        requestJobColor();
                    }

                    @Override
                    public void onError(Exception ex) {
                        mListener.onAllocationFailed(ex);
                    }
                }));
            }
        } else {
            requestJobColor();
        }
    }
}
