/*
 * Hosts a camera scanning view and a tracking controller from the Rentatix SDK, turns the
 * controller's events into aura objects, and passes them on to an AuraListener through the main
 * handler. When an aura starts, a placeholder BaseAura is kept while the aura is queried and
 * cached. It is then replaced by a GlanceableAura, PlainAura or BaseAura chosen from the aura's
 * channel id. A GlanceableAura remembers the last printer queue, status, power level and user
 * count it was given and sends only the differences into the aura, as named data strings and image
 * assets. All insertions share one timeline, lastScheduledTime, so they reach the controller in
 * call order, spaced by the optional demo delay. Resume creates the controller, and pause destroys
 * it, uncaches the aura and stops the session.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.QueryOptions;
import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.ScreenshotBitmap;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.TrackingState;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;
import com.google.zxing.client.result.ParsedResult;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.rentatix.RentatixSessionManager;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.manager.metrics.ScanMetricsManager;
import com.hp.impulse.sprocket.services.metar.payoff.Experience;
import com.hp.impulse.sprocket.services.metar.payoff.PayoffConstants;
import com.hp.impulse.sprocket.util.AppLog;
import com.hp.impulse.sprocket.util.DrawableUris;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.view.HPToast;
import com.hp.impulselib.HPLPP.messages.model.ColorCode;
import com.hp.impulselib.HPLPP.messages.model.PrinterModel;
import com.hp.impulselib.device.GrandBahamaDevice;
import com.hp.impulselib.device.IbizaDevice;
import com.hp.impulselib.device.LuzonDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.linkreadersdk.payoff.Payoff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Payoff fragment for the Rentatix experience. The aura classes are inner classes, so they reach
 * this fragment's mainHandler and its scheduling methods.
 */
public class RentatixFragment extends Experience.PayoffFragment {
    private static final String TAG = "RentatixFragment";

    /**
     * Set by ButterKnife in onCreateView and null before that.
     */
    @BindView(R.id.rentatix_view)
    RentatixView rentatixView;

    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    /**
     * Created in onCreateView. Every post, postDelayed and postAtTime in this class runs on the
     * looper of the thread that created the view.
     */
    private Handler mainHandler;

    /**
     * Receives tracking and aura events. Each call this class makes on it runs inside a runnable
     * posted to mainHandler.
     */
    public interface AuraListener {
        void onTrackingStateChanged(TrackingState state);

        void onGlanceableAuraStarted(GlanceableAura aura);

        void onPlainAuraStarted(PlainAura aura);

        void onPayoffFound(Payoff payoff);

        void onGlanceableAuraFinished(GlanceableAura aura);

        void onPlainAuraFinished(PlainAura aura);
    }

    /**
     * Says whether a glanceable aura shows the print queue or the printer status. setMode sends a
     * "mode" event only when the value actually changes.
     */
    public enum GlanceableMode {
        QUEUE,

        STATUS
    }

    /**
     * Layout of the queue inside the aura. toggleQueueType sends the type string as data.
     */
    public enum GlanceableQueueType {
        VERTICAL("vertical"),
        SLANTED("slanted");

        private final String typeString;

        GlanceableQueueType(String typeString) {
            this.typeString = typeString;
        }

        public String getTypeString() {
            return typeString;
        }
    }

    /**
     * Each type string is "status" plus a suffix; for example, PAPER_JAM gives "statuspaperjam".
     * sendStatusImage appends the change counter to this string to name the image asset.
     */
    public enum GlanceableStatusEventType {
        OUT_OF_PAPER(String.format(Locale.US, "status%s", "paper")),
        PAPER_JAM(String.format(Locale.US, "status%s", "paperjam")),
        COOLING(String.format(Locale.US, "status%s", "cooling")),
        FINISHED(String.format(Locale.US, "status%s", "finished"));

        private final String typeString;

        GlanceableStatusEventType(String typeString) {
            this.typeString = typeString;
        }

        public String getTypeString() {
            return typeString;
        }

        /**
         * Maps a printer status to a status image type. FINISHED is never returned here. Any
         * status outside the three listed cases returns null, which setPrinterStatus treats as
         * having no status.
         */
        public static GlanceableStatusEventType getGlanceableStatusForPrinterStatus(SprocketDeviceState.PrinterStatus status) {
            switch(status) {
                case COOLING:
                    return COOLING;
                case PAPER_JAM:
                    return PAPER_JAM;
                case OUT_OF_PAPER:
                    return OUT_OF_PAPER;
                default:
                    // Other printer states have no glanceable status image
                    return null;
            }
        }
    }

    /**
     * Aura used when the channel is null or not yet resolved. It notifies no one, and handleUrl
     * accepts every URL by returning true.
     */
    public class BaseAura {
        private String auraId;

        BaseAura(String auraId) {
            this.auraId = auraId;
        }

        public String getAuraId() {
            return auraId;
        }

        public void notifyStarted(final AuraListener listener) {
            AppLog.debug("SPROCKET_LOG", "Aura:notifyStarted do nothing");
        }

        public void notifyFinished(AuraListener listener) {
            AppLog.debug("SPROCKET_LOG", "Aura:notifyFinished do nothing");
        }

        public boolean handleUrl(AuraListener listener, String url) {
            return true;
        }
    }

    /**
     * Aura for the plain channel. It posts start and finish notifications to the listener and
     * returns false for every URL.
     */
    public class PlainAura extends BaseAura {
        PlainAura(String auraId) {
            super(auraId);
        }

        @Override
        public void notifyStarted(final AuraListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlainAuraStarted(PlainAura.this);
                    }
                }
            });
        }

        @Override
        public void notifyFinished(final AuraListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlainAuraFinished(PlainAura.this);
                    }
                }
            });
        }

        @Override
        public boolean handleUrl(AuraListener listener, String url) {
            return false;
        }
    }

    /**
     * Aura for the glanceable channel. It keeps the last state sent to the aura (queue, mode,
     * queue type, status, power, user count, device type and color), so each setter sends only
     * what changed. It learns the printer family and color from URLs passed to handleUrl.
     */
    public class GlanceableAura extends BaseAura {
        private List<QueueItem> queueItems;
        private int userCount;
        private GlanceableMode mode;
        private GlanceableQueueType queueType;
        private int imageIndex;
        private GlanceableStatusEventType printerStatusEvent;
        private int powerLevel;
        private int statusChangeCount;
        private SprocketDeviceType deviceType;
        /**
         * Zero means no color has been recognised yet, and handleUrl notifies the listener only
         * once this is non-zero. -1 is the value set for the nonprod variants.
         */
        private short colorCode;
        private SprocketAccessoryKey.BatteryStatus batteryStatus;

        GlanceableAura(String auraId) {
            super(auraId);
        }

        /**
         * Resets all tracked state to its defaults and does not notify the listener; the listener
         * hears of the start only when handleUrl recognises a device color. Queue type starts as
         * SLANTED and power as 100, so a first setPowerLevel(100) sends nothing.
         */
        @Override
        public void notifyStarted(final AuraListener listener) {
            mode = GlanceableMode.QUEUE;
            queueType = GlanceableQueueType.SLANTED;
            queueItems = new ArrayList<>();
            imageIndex = 0;
            userCount = 0;
            printerStatusEvent = null;
            statusChangeCount = 0;
            powerLevel = 100;  // Full battery default
            deviceType = null;
            colorCode = 0;
        }

        @Override
        public void notifyFinished(final AuraListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListenerFinished(listener);
                }
            });
        }

        private void notifyListenerFinished(final AuraListener listener) {
            if (listener != null) {
                listener.onGlanceableAuraFinished(GlanceableAura.this);
            }
        }

        @Override
        public boolean handleUrl(final AuraListener listener, final String url) {
            // Checks are substring matches and run in this order. A URL containing "viewingimage"
            // is handled by the first branch even if it also names a device family.
            if (url.contains("viewingimage")) {
                // Restart the detached aura after a short delay
                restartDetachedAura();
                return true;
            } else if (url.contains("script_loaded")) {
                return true;
            } else if (url.contains("ibiza")) {
                deviceType = SprocketDeviceType.IBIZA;
                // Longer names are tested inside each family branch. A family URL with no known
                // color leaves colorCode as it was; if it is still 0, the method falls through and
                // returns false.
                if (url.contains("ibizanoir")) {
                    colorCode = 1;
                } else if (url.contains("ibizablueviolet")) {
                    colorCode = 2;
                } else if (url.contains("ibizablush")) {
                    colorCode = 5;
                } else if (url.contains("ibizacherrytomato")) {
                    colorCode = 4;
                } else if (url.contains("ibizaechowhite")) {
                    colorCode = 6;
                } else if (url.contains("ibizalilac")) {
                    colorCode = 7;
                } else if (url.contains("ibizamoss")) {
                    colorCode = 3;
                } else if (url.contains("ibizanonprod")) {
                    colorCode = -1;
                }
                // The start notification is posted, so it reaches the listener after handleUrl has
                // already returned true.
                if (colorCode != 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyIbizaStarted(listener);
                        }
                    });
                    return true;
                }
            } else if (url.contains("luzon")) {
                deviceType = SprocketDeviceType.LUZON;
                if (url.contains("luzonsnow")) {
                    colorCode = 1;
                } else if (url.contains("luzonsage")) {
                    colorCode = 2;
                } else if (url.contains("luzonblush")) {
                    colorCode = 3;
                } else if (url.contains("luzonnonprod")) {
                    colorCode = -1;
                }
                if (colorCode != 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLuzonStarted(listener);
                        }
                    });
                    return true;
                }
            } else if (url.contains("grandbahama")) {
                deviceType = SprocketDeviceType.GRAND_BAHAMA;
                if (url.contains("grandbahamaeclipse")) {
                    colorCode = 1;
                } else if (url.contains("grandbahamamist")) {
                    colorCode = 2;
                } else if (url.contains("grandbahamanonprod")) {
                    colorCode = -1;
                }
                if (colorCode != 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGrandBahamaStarted(listener);
                        }
                    });
                    return true;
                }
            }
            // Reached for unrecognised URLs, and for device URLs without a known color while
            // colorCode is still 0.
            return false;
        }

        private void notifyIbizaStarted(final AuraListener listener) {
            if (listener != null) {
                listener.onGlanceableAuraStarted(GlanceableAura.this);
            }
        }

        private void notifyLuzonStarted(final AuraListener listener) {
            if (listener != null) {
                listener.onGlanceableAuraStarted(GlanceableAura.this);
            }
        }

        private void notifyGrandBahamaStarted(final AuraListener listener) {
            if (listener != null) {
                listener.onGlanceableAuraStarted(GlanceableAura.this);
            }
        }

        public SprocketDeviceType getDeviceType() {
            return deviceType;
        }

        public short getDeviceColorCode() {
            return colorCode;
        }

        public GlanceableMode getMode() {
            return mode;
        }

        /**
         * The "mode" event carries no value, so the aura receives one event per actual change. The
         * event is scheduled before the field is updated.
         */
        public void setMode(GlanceableMode mode) {
            if (getMode() != mode) {
                scheduleDataInsert("mode", getAuraId());
                this.mode = mode;
            }
        }

        /**
         * Flips between SLANTED and VERTICAL and sends the new type string. For example, starting
         * from SLANTED it sends "vertical".
         */
        public void toggleQueueType() {
            queueType = (getQueueType() == GlanceableQueueType.SLANTED) ? GlanceableQueueType.VERTICAL : GlanceableQueueType.SLANTED;
            scheduleDataInsert(getQueueType().getTypeString(), getAuraId());
        }

        public GlanceableQueueType getQueueType() {
            return queueType;
        }

        /**
         * Sorts the incoming list in place by position, then sends removals, additions and the
         * print event, comparing against the previous list. Each step schedules onto the shared
         * timeline in call order, so the aura receives them in that order. The sorted incoming
         * list itself becomes the stored queue.
         */
        public void updateQueue(List<QueueItem> newQueueItems, PrinterModel printerModel) {
            sortQueue(newQueueItems);

            List<QueueItem> oldJobItems = queueItems;
            List<QueueItem> newJobItems = newQueueItems;

            removeStaleItems(oldJobItems, newJobItems);
            addNewItems(oldJobItems, newJobItems, printerModel);
            checkPrintingTransition(oldJobItems, newJobItems);

            queueItems = newQueueItems;
        }

        /**
         * The comparator returns -1, 0 or 1 by position. Items with equal positions keep their
         * relative order, because Collections.sort is stable.
         */
        private void sortQueue(List<QueueItem> queueItems) {
            Collections.sort(queueItems, new Comparator<QueueItem>() {
                @Override
                public int compare(QueueItem lItem, QueueItem rItem) {
                    return compareByPosition(lItem, rItem);
                }
            });
        }

        private int compareByPosition(final QueueItem lItem, final QueueItem rItem) {
            int comparison = 0;
            if (lItem.getPosition() > rItem.getPosition()) {
                comparison = 1;
            } else if (lItem.getPosition() < rItem.getPosition()) {
                comparison = -1;
            }

            return comparison;
        }

        /**
         * Items are matched by position. An old position missing from the new list is removed
         * unless that item was printing. The index sent is the item's slot among the non-printing
         * items, minus the removals already sent in this pass, because each earlier removal shifts
         * later slots down. Example: old positions 1 (printing), 2, 3 and 4, new positions 1 and
         * 4. Position 2 has index 1, minus 1 for the printing head, so it sends remove0. Position
         * 3 has index 2, minus 1 for the head and 1 for the earlier removal, so it also sends
         * remove0.
         */
        private void removeStaleItems(List<QueueItem> oldQueueItems, List<QueueItem> newQueueItems) {
            int removeCount = 0;
            for (QueueItem oldQueueItem : oldQueueItems) {
                boolean itemNotFound = true;
                for (QueueItem newQueueItem : newQueueItems) {
                    if (Objects.equals(oldQueueItem.getPosition(), newQueueItem.getPosition()) ) {
                        itemNotFound = false;
                        break;
                    }
                }

                if (itemNotFound && oldQueueItem.getItemStatusEnum() != QueueItem.ItemStatusEnum.PRINTING) {
                    // indexOf returns the first element equal to this item under QueueItem.equals.
                    int itemIndex = oldQueueItems.indexOf(oldQueueItem);

                    if (oldQueueItems.get(0).getItemStatusEnum() == QueueItem.ItemStatusEnum.PRINTING) {
                        itemIndex--;
                    }

                    itemIndex -= removeCount;

                    removeCount++;
                    sendRemoveEvent(itemIndex);
                }
            }
        }

        /**
         * Every new position not found in the old list is shown as a job image. Additions follow
         * the sorted order of the new list, so each one takes the next imageIndex.
         */
        private void addNewItems(List<QueueItem> oldQueueItems, List<QueueItem> newQueueItems, PrinterModel printerModel) {
            for (QueueItem newQueueItem : newQueueItems) {
                boolean itemNotFound = true;
                for (QueueItem oldQueueItem : oldQueueItems) {
                    if (Objects.equals(oldQueueItem.getPosition(), newQueueItem.getPosition())) {
                        itemNotFound = false;
                        break;
                    }
                }

                if (itemNotFound) {
                    showJobImage(newQueueItem, printerModel);
                }
            }
        }

        /**
         * Sends a print event in four cases: the same head item switches to printing; a different
         * item is printing at the head; something is printing and the old queue was empty; or the
         * queue has become empty. Example: old head at position 3 waiting and new head at position
         * 3 printing sends print, while position 3 printing in both lists sends nothing.
         */
        private void checkPrintingTransition(List<QueueItem> oldQueueItems, List<QueueItem> newQueueItems) {
            QueueItem oldFirstItem = oldQueueItems.isEmpty() ? null : oldQueueItems.get(0);

            QueueItem newFirstItem = newQueueItems.isEmpty() ? null : newQueueItems.get(0);

            if (newFirstItem != null && newFirstItem.getItemStatusEnum() == QueueItem.ItemStatusEnum.PRINTING) {
                if (oldFirstItem != null
                        && oldFirstItem.getItemStatusEnum() != QueueItem.ItemStatusEnum.PRINTING
                        && Objects.equals(newFirstItem.getPosition(), oldFirstItem.getPosition())) {
                    sendPrintEvent();
                } else if (oldFirstItem != null
                        && !Objects.equals(newFirstItem.getPosition(), oldFirstItem.getPosition())) {
                    sendPrintEvent();
                } else if (oldFirstItem == null) {
                    sendPrintEvent();
                }
            } else if (newFirstItem == null && oldFirstItem != null) {
                sendPrintEvent();
            }
        }

        /**
         * Uses the job's own image file when it has one, and otherwise the color's fallback
         * drawable. The border always comes from the color resource. imageIndex is
         * post-incremented, so the first job gets image_0 and border_0, and only notifyStarted
         * resets the counter.
         */
        public void showJobImage(QueueItem item, PrinterModel printerModel) {
            JobColor jobColor = resolveJobColor(item.getColor(), item.getDeviceType(), printerModel);
            Uri colorOnlyBorderUri = DrawableUris.fromResource(jobColor.getColorResourceId());
            Uri primaryJobImageUri = (item.getImageFileUri() != null) ? Uri.parse(item.getImageFileUri()) : DrawableUris.fromResource(jobColor.getFallbackImageResourceId());
            sendJobImage(primaryJobImageUri, colorOnlyBorderUri, imageIndex++);
        }

        /**
         * A null printer model is replaced by the default model of the item's device type; every
         * type other than LUZON and GRAND_BAHAMA uses the IbizaDevice model. The model matches the
         * item's ink color, or null when the item has none, to a color it supports, and that value
         * selects the JobColor. Any value outside 1 to 6 gives IBIZA_WHITE.
         */
        private JobColor resolveJobColor(final Integer itemInkColorId, final SprocketDeviceType deviceType, PrinterModel printerModel) {
            if (printerModel == null) {
                switch (deviceType) {
                    case LUZON:
                        printerModel = LuzonDevice.getPrinterModel();
                        break;

                    case GRAND_BAHAMA:
                        printerModel = GrandBahamaDevice.getPrinterModel();
                        break;

                    default:
                        printerModel = IbizaDevice.getPrinterModel();
                        break;
                }
            }

            ColorCode itemColorCode = (itemInkColorId != null) ? ColorCode.fromValue(itemInkColorId.intValue()) : null;
            ColorCode printerColorCode = printerModel.getMatchingColor(itemColorCode);

            switch (printerColorCode.getValue()) {
                case 5:
                    return JobColor.IBIZA_YELLOW;

                case 1:
                    return JobColor.IBIZA_INDIGO;

                case 2:
                    return JobColor.IBIZA_BLUE;

                case 3:
                    return JobColor.IBIZA_PURPLE;

                case 4:
                    return JobColor.IBIZA_PINK;

                case 6:
                    return JobColor.IBIZA_GREEN;

                default:
                    return JobColor.IBIZA_WHITE;
            }
        }

        /**
         * Image and border share one scheduled slot, and the border is added only after the image
         * insert succeeds.
         */
        private void sendJobImage(Uri primaryJobImageUri, Uri colorOnlyBorderUri, int imageIndex) {
            Uri primaryUri = primaryJobImageUri != null ? primaryJobImageUri : colorOnlyBorderUri;
            scheduleImageAndBorderInsert(primaryUri, String.format(Locale.US, "image_%d", imageIndex), colorOnlyBorderUri, String.format(Locale.US, "border_%d", imageIndex), getAuraId());
        }

        private void sendPrintEvent() {
            scheduleDataInsert("print", getAuraId());
        }

        /**
         * The event name carries the index, for example "remove2".
         */
        private void sendRemoveEvent(int itemIndex) {
            scheduleDataInsert(String.format(Locale.US, "remove%d", itemIndex), getAuraId());
        }

        /**
         * Ignored for LUZON devices. Out-of-range values and repeats send nothing. Example: with
         * the default of 100, setPowerLevel(80) sends "power80", while a second 80 or a 120 sends
         * nothing.
         */
        public void setPowerLevel(final int powerLevel) {
            if (deviceType != SprocketDeviceType.LUZON) {
                boolean isValidPowerLevel = powerLevel >= 0 && powerLevel <= 100;

                if (isValidPowerLevel && powerLevel != this.powerLevel) {
                    this.powerLevel = powerLevel;
                    scheduleDataInsert(String.format(Locale.US, "power%d", powerLevel), getAuraId());
                }
            }
        }

        public void setBatteryStatus(SprocketAccessoryKey.BatteryStatus status) {
            this.batteryStatus = status;
            switch (this.batteryStatus)  {
                default:
                    break;
            }
        }

        /**
         * Zero is ignored. Otherwise the loop depends on sendUserConnected and
         * sendUserDisconnected changing this.userCount by one per call, so it sends one event per
         * step. From 1 to 3 it sends userconnected2 and userconnected3; from 3 to 1 it sends
         * userdisconnected3 and userdisconnected2.
         */
        public void setUserCount(int userCount) {
            if (userCount == 0) {
                return;
            }

            if (this.userCount != userCount) {
                while (userCount != this.userCount) {
                    if (userCount > this.userCount) {
                        sendUserConnected();
                    } else {
                        sendUserDisconnected();
                    }
                }
            }
        }

        /**
         * Pre-increment, so the name carries the new count.
         */
        private void sendUserConnected() {
            scheduleDataInsert(String.format(Locale.US, "userconnected%d", ++userCount), getAuraId());
        }

        /**
         * Post-decrement, so the name carries the count from before the user left.
         */
        private void sendUserDisconnected() {
            scheduleDataInsert(String.format(Locale.US, "userdisconnected%d", userCount--), getAuraId());
        }

        /**
         * A new status first re-sends the previous status image under its old name, then
         * increments the counter and sends the new image. Clearing the status re-sends the current
         * image once more and then forgets it. Example from no status: COOLING sends
         * statuscooling1; PAPER_JAM then sends statuscooling1 again, followed by statuspaperjam2;
         * a status with no image then sends statuspaperjam2 and clears it. Repeating the current
         * status sends nothing.
         */
        public void setPrinterStatus(SprocketDeviceState.PrinterStatus status) {
            GlanceableStatusEventType statusEvent = GlanceableStatusEventType.getGlanceableStatusForPrinterStatus(status);

            if (statusEvent != null && statusEvent != printerStatusEvent) {  // Send status img only if there is a status
                AppLog.debug("SPROCKET_LOG", "Changing glanceable status to " + statusEvent.toString());

                if (printerStatusEvent != null) {
                    sendStatusImage(getStatusImageUri(printerStatusEvent), printerStatusEvent);
                }

                Uri statusImage = getStatusImageUri(statusEvent);

                // Counter is appended to the status image name
                statusChangeCount++;

                printerStatusEvent = statusEvent;
                sendStatusImage(statusImage, printerStatusEvent);
            } else if (statusEvent == null && printerStatusEvent != null) {
                sendStatusImage(getStatusImageUri(printerStatusEvent), printerStatusEvent);
                printerStatusEvent = null;
            }
        }

        /**
         * FINISHED and the default case both return the finished image.
         */
        private Uri getStatusImageUri(GlanceableStatusEventType status) {
            switch (status) {
                case OUT_OF_PAPER:
                    return getOutOfPaperImage();
                case PAPER_JAM:
                    return getPaperJamImage();
                case COOLING:
                    return getCoolingImage();
                case FINISHED:
                    return getFinishedImage();
                default:
                    return getFinishedImage();
            }
        }

        private Uri getPaperJamImage() {
            return DrawableUris.fromResource(R.drawable.printer_status_paper_jam);
        }

        private Uri getFinishedImage() {
            return DrawableUris.fromResource(R.drawable.printer_status_finished);
        }

        private Uri getCoolingImage() {
            return DrawableUris.fromResource(R.drawable.printer_status_cooling);
        }

        private Uri getOutOfPaperImage() {
            return DrawableUris.fromResource(R.drawable.printer_status_out_of_paper);
        }

        /**
         * The name uses the counter's current value. For a new status the counter is incremented
         * first; for the previous status it is read before incrementing, so the re-sent image
         * keeps its earlier name.
         */
        private void sendStatusImage(Uri image, GlanceableStatusEventType statusType) {
            String imageName = statusType.getTypeString() + statusChangeCount;
            AppLog.debug("SPROCKET_LOG", "Sending image name for printer status: " + imageName);
            scheduleImageInsert(image, imageName, getAuraId());
        }
    }

    /**
     * Chooses the aura class from the channel id returned by the query. A null id gives a
     * BaseAura, the two ids below give a GlanceableAura and a PlainAura, and any other id gives
     * null, which leaves no current aura.
     */
    public class AuraFactory {
        /**
         * Builds the placeholder aura that is stored as soon as tracking reports an aura start,
         * before its channel is known.
         */
        private BaseAura createBaseAura(String auraId) {
            return new BaseAura(auraId);
        }

        public BaseAura createAura(String channelId, String auraId) {
            if(channelId == null) {
                return new BaseAura(auraId);
            } else if ("1a2ef554f63a09ff0b589e0b1d61f835".equals(channelId)) {
                return new GlanceableAura(auraId);
            } else if ("24e28baa1e8838a7da6cf4db4254a355".equals(channelId)) {
                return new PlainAura(auraId);
            }
            return null;
        }
    }

    /**
     * Each color has a border drawable and a fallback job image; the fallback is used when a queue
     * item has no image file.
     */
    private enum JobColor {
        IBIZA_BLUE(R.drawable.blue, R.drawable.glanceable_job_blue),
        IBIZA_INDIGO(R.drawable.indigo, R.drawable.glanceable_job_indigo),
        IBIZA_PURPLE(R.drawable.purple, R.drawable.glanceable_job_purple),
        IBIZA_YELLOW(R.drawable.yellow, R.drawable.glanceable_job_yellow),
        IBIZA_GREEN(R.drawable.green, R.drawable.glanceable_job_green),
        IBIZA_PINK(R.drawable.pink, R.drawable.glanceable_job_pink),
        IBIZA_WHITE(R.drawable.white, R.drawable.glanceable_job_white);

        private final int colorResourceId;
        private final int fallbackImageResourceId;

        JobColor(int colorResourceId, int fallbackImageResourceId) {
            this.colorResourceId = colorResourceId;
            this.fallbackImageResourceId = fallbackImageResourceId;
        }

        public int getColorResourceId() {
            return colorResourceId;
        }

        public int getFallbackImageResourceId() {
            return fallbackImageResourceId;
        }

    }

    /**
     * Written by the tracking handler and read by the uncache and detached-aura methods. It may be
     * a placeholder BaseAura while the query and cache are still pending.
     */
    private BaseAura currentAura;
    /**
     * Set when a watermark payoff is found and not cleared anywhere in this class. Once it is set,
     * startRentatixTracking stops the link reader instead of starting it.
     */
    private Payoff payoff;
    /**
     * Uptime in milliseconds of the latest scheduled insertion. Every schedule method moves it
     * forward, so inserts run in call order, at least one delay apart.
     */
    private long lastScheduledTime;

    private TrackingController trackingController;

    /**
     * Receives events from the tracking controller. Listener notifications are posted to
     * mainHandler.
     */
    private TrackingControllerEventHandler trackingEventHandler = new TrackingControllerEventHandler() {

        // Event Handlers
        @Override
        public void auraStarted(final String auraId) {
            AppLog.debug(TAG, "auraStarted: " + auraId);
            // The placeholder is stored at once, so handleURL and the uncache paths already have
            // the aura id while the query and cache run.
            currentAura = new AuraFactory().createBaseAura(auraId);
            try {
                // The query result is passed on even when the query reports an error. A null aura
                // later gives a null channel id, and so a BaseAura.
                QueryService.getService(RentatixSessionManager.getInstance().getRentatixContext()).getAura(auraId, new QueryOptions(), (aura, throwable) -> onAuraQueried(auraId, aura, throwable));
            } catch (RentatixException e) {
                AppLog.debug("SPROCKET_LOG", "RentatixFragment::auraStarted - Error calling query service with aura id " + auraId);
            }
        }

        private void onAuraQueried(String auraId, Aura auraResponse, Throwable queryError) {
            try {
                AppLog.debug("SPROCKET_LOG", "RentatixFragment:auraStarted waiting cache service for " + auraId);
                // The aura is cached before use, and only a successful cache leads to onAuraReady.
                RentatixSessionManager.getInstance().cacheAura(auraId, (result, throwable) -> onAuraCached(auraResponse, auraId, result, throwable));
            } catch (RentatixException e) {
                AppLog.debug("SPROCKET_LOG", "RentatixFragment::auraStarted - Error caching aura id " + auraId);
            }
        }

        private void onAuraCached(Aura auraResponse, String auraId, Void aVoid, Throwable cacheError) {
            AppLog.debug("SPROCKET_LOG", "RentatixFragment:auraStarted got cache service response for " + auraId);
            if (cacheError == null) {
                mainHandler.post(() -> onAuraReady(auraResponse, auraId));
            }
        }

        // Runs on mainHandler. The factory returns null for an unknown channel, which clears the
        // current aura. The tooltip is hidden whether or not the response was kept.
        private void onAuraReady(Aura auraResponse, String auraId) {
            String channelId = (auraResponse != null) ? auraResponse.getChannelId() : null;
            // Discard the response if the current aura was cleared or replaced in the meantime
            if(currentAura != null && auraId.equals(currentAura.getAuraId())) {
                currentAura = new AuraFactory().createAura(channelId, auraId);
                if (currentAura != null && auraListener != null) {
                    currentAura.notifyStarted(auraListener);
                }
            }

            // hide detection tooltip
            hideTooltipAsync();
        }

        // Posted to mainHandler. currentAura is cleared only there, and only when a listener is
        // set.
        @Override
        public void auraFinished(String rentatixId) {
            AppLog.debug(TAG, "auraFinished: " + rentatixId);
            mainHandler.post(() -> notifyAuraFinished());
        }

        private void notifyAuraFinished() {
            if (currentAura != null && auraListener != null) {
                currentAura.notifyFinished(auraListener);
                currentAura = null;
            }
        }

        @Override
        public void trackingStateChange(final TrackingState trackingState) {
            AppLog.debug(TAG, "trackingStateChanged: " + trackingState);
            mainHandler.post(() -> dispatchTrackingState(trackingState));
        }

        private void dispatchTrackingState(TrackingState trackingState) {
            if (auraListener != null) {
                auraListener.onTrackingStateChanged(trackingState);
            }
        }

        @Override
        public void foundCode(ParsedResult code) {
            AppLog.debug(TAG, "foundCode: " + code.toString());
        }

        @Override
        public void droppedCode(ParsedResult code) {
            AppLog.debug(TAG, "droppedCode: " + code.toString());
        }

        // The payoff is stored immediately, so hasPayoff is already true before the posted
        // dispatch stops the link reader and notifies the listener.
        @Override
        public void foundLinkReaderWatermarkPayoff(final Payoff payoff) {
            AppLog.debug(TAG, "foundLinkReaderWatermarkPayoff: " + payoff.getPayoffType() + " " + payoff.getSource());
            RentatixFragment.this.payoff = payoff;
            mainHandler.post(() -> dispatchPayoff(payoff));
        }

        private void dispatchPayoff(Payoff payoff) {
            stopLinkReader();
            if (auraListener != null) {
                auraListener.onPayoffFound(payoff);
            }
        }

        // Any URL arriving for a non-glanceable aura, including the placeholder and a PlainAura,
        // replaces it with a GlanceableAura of the same id. notifyStarted resets that aura's state
        // before the URL is handled. With no current aura, every URL is reported as handled.
        @Override
        public boolean handleURL(final String url) {
            AppLog.debug(TAG, "handleURL: " + url);
            if (currentAura != null) {
                if(currentAura instanceof GlanceableAura) {
                    AppLog.debug("SPROCKET_LOG", "RentatixFragment:handleURL aura already loaded... calling handleUrl");
                    return currentAura.handleUrl(auraListener, url);
                } else {
                    AppLog.debug("SPROCKET_LOG", "RentatixFragment:handleURL aura were not loaded... instantiating LidAura auraId - url " +  currentAura.getAuraId() + " - "  + url);
                    currentAura = new GlanceableAura(currentAura.getAuraId());
                    currentAura.notifyStarted(auraListener);
                    return currentAura.handleUrl(auraListener, url);
                }
            } else {
                AppLog.debug("SPROCKET_LOG", "RentatixFragment:handleURL currentAura is null");
                return true;
            }
        }

        // Defers to the handler interface's own handleSubscribe.
        @Override
        public boolean handleSubscribe(final String subscriptionId) {
            AppLog.debug(TAG, "handleSubscribe: " + subscriptionId);
            return super.handleSubscribe(subscriptionId);
        }
    };

    /**
     * The configured injection delay applies only in glanceable demo mode. Otherwise inserts are
     * not spaced, and the detached aura restarts with no delay.
     */
    private long getDelay(final Context context) {
        if (context != null && FeaturesController.getInstance().isGlanceableDemoEnabled(context)) {
            return FeaturesController.getInstance().getGlanceableInjectionDelay(context);
        }
        return 0;
    }

    private RentatixFragment.AuraListener auraListener;

    /**
     * The listener is stored only in a field, not in the fragment arguments.
     */
    public static RentatixFragment newInstance(RentatixFragment.AuraListener auraListener) {
        RentatixFragment auraFragment = new RentatixFragment();
        auraFragment.auraListener = auraListener;
        return auraFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Handler() binds to the calling thread's looper, which is the main thread for fragment
        // callbacks.
        mainHandler = new Handler();
        View contentView = inflater.inflate(R.layout.fragment_rentatix, container, false);

        // Binding must happen before rentatixView is used, because ButterKnife sets that field.
        ButterKnife.bind(this, contentView);
        rentatixView.onCreate();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login is asynchronous and its result is only logged. Tracking starts without waiting for
        // it.
        RentatixSessionManager.getInstance().login((result, throwable) -> onLoginResult(result, throwable));
        startRentatixTracking();
    }

    private static void onLoginResult(Void result, Throwable error) {
        if (error != null) {
            AppLog.debug("SPROCKET_LOG", "Error attempting to login rentatix service");
        } else {
            AppLog.debug("SPROCKET_LOG", "Successfully logged in rentatix service");
        }
    }

    /**
     * Returns early when there is no activity. A failure creating the controller is logged and
     * leaves trackingController unchanged, which is null on first start or after onPause. Handler
     * registration and view resume are then skipped, but the animation, link reader and network
     * steps still run.
     */
    protected void startRentatixTracking() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        RentatixViewOrientation orientation = getOrientation(activity);
        try {
            AppLog.debug("SPROCKET_LOG", "RentatixFragment:onResume ARCoreTrackingController.isSLAMSupported false");
            trackingController = new TrackingController(getContext(), RentatixSessionManager.getInstance().getRentatixContext(), orientation);
        } catch (RentatixException ae) {
            AppLog.error(TAG, "Failed to create tracking controller with error type: " + ae.getErrorType(), ae);
        } catch (Exception e) {
            AppLog.error(TAG, "Failed to create tracking controller", e);
        }

        if (trackingController != null) {
            trackingController.setDetachingAurasAvailability(true);
            trackingController.addHandler(trackingEventHandler);
            try {
                rentatixView.onResume(trackingController);
                AppLog.debug(TAG, "Resumed rentatix view");
            } catch (RentatixException e) {
                AppLog.error(TAG, "Failed to resume rentatix view with error type: " + e.getErrorType(), e);
            } catch (Exception e) {
                AppLog.error(TAG, "Failed to resume rentatix view", e);
            }
        }

        showScanningAnimation(R.raw.anim_1_scanning);

        // If a payoff was already found, the link reader stays off after resuming.
        if (!hasPayoff()) {
            startLinkReader();
        } else {
            stopLinkReader();
        }

        // Only a CameraKitActivity is told the current network state.
        if (activity instanceof CameraKitActivity) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                ((CameraKitActivity) activity).onNetworkConnected();
            } else {
                ((CameraKitActivity) activity).onNetworkDisconnected();
            }
        }
    }

    /**
     * Maps the activity's requested orientation. Any value other than the three listed, such as
     * unspecified or sensor, falls back to PORTRAIT.
     */
    private RentatixViewOrientation getOrientation(Activity activity) {
        RentatixViewOrientation orientation;
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientation = RentatixViewOrientation.REVERSE_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = RentatixViewOrientation.LANDSCAPE_RIGHT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = RentatixViewOrientation.LANDSCAPE_LEFT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            default:
                orientation = RentatixViewOrientation.PORTRAIT;
                break;
        }

        return orientation;
    }

    /**
     * The link reader is stopped before the controller is destroyed and nulled, because
     * stopLinkReader does nothing once trackingController is null. The scan-stop metric is
     * recorded only when a controller existed.
     */
    @Override
    public void onPause() {
        super.onPause();
        uncacheCurrentAura();
        rentatixView.onPause();
        stopLinkReader();
        hideTooltipAsync();

        if (trackingController != null) {
            try {
                trackingController.destroy();
            } catch (Exception e) {
                AppLog.debug("SPROCKET_LOG", "RentatixFragment::onPause - Error to destroy trackingController ");
            }

            trackingController = null;
            ScanMetricsManager.getInstance().stopScanByUser(getContext());
        }
    }

    /**
     * onPause, onStop and onDestroyView each uncache the current aura and stop the session
     * manager.
     */
    @Override
    public void onStop() {
        super.onStop();
        uncacheCurrentAura();
        rentatixView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        uncacheCurrentAura();
        rentatixView.onDestroy();
    }

    /**
     * Does nothing before the controller exists. Each start is recorded as a scan start.
     */
    public void startLinkReader() {
        if (trackingController != null) {
            trackingController.startLinkReader();
            ScanMetricsManager.getInstance().startScan(getContext());
        }
    }

    /**
     * Skipped when the fragment has no activity. The work runs on the UI thread through
     * runOnUiThread.
     */
    public void showScanningAnimation(final int scanningAnimation) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showAnimationTooltip(activity, scanningAnimation));
        }
    }

    /**
     * With the scan-animation feature on, plays the given raw animation and shows the
     * centre-over-photo tooltip beneath it; the tooltip's condition holds it back while
     * CameraKitActivity shows its no-permission screen. With the feature off, the animation is
     * hidden and the tooltip dismissed.
     */
    private void showAnimationTooltip(Activity activity, int scanningAnimation) {
        if (FeaturesController.getInstance().isGlanceableScanAnimation(activity)) {
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation(scanningAnimation);
            animationView.playAnimation();
            FeatureTooltipUtil.showTooltip(getActivity(),
                    "HANDLER_REVEAL_PHOTO_TOOLTIP", 1,
                    R.string.tooltip_center_over_photo,
                    animationView, HPToast.Position.BOTTOM,
                    () -> shouldShowTooltip(activity),
                    false, true);
        } else {
            animationView.setVisibility(View.GONE);
            animationView.cancelAnimation();
            FeatureTooltipUtil.dismissTooltip("HANDLER_REVEAL_PHOTO_TOOLTIP", true);
        }
    }

    private boolean shouldShowTooltip(Activity activity) {
        return !isCameraKitFlow(activity);
    }

    private boolean isCameraKitFlow(Activity activity) {
        if (activity instanceof CameraKitActivity) {
            return ((CameraKitActivity) activity).isNoPermissionScreenVisible();
        } else {
            return false;
        }
    }

    public void stopLinkReader() {
        if (trackingController != null) {
            trackingController.stopLinkReader();
        }
    }

    public void hideTooltipAsync() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> hideTooltipNow());
        }
    }

    private void hideTooltipNow() {
        animationView.setVisibility(View.GONE);
        animationView.cancelAnimation();
        FeatureTooltipUtil.dismissTooltip("HANDLER_REVEAL_PHOTO_TOOLTIP", false);
    }

    public boolean hasPayoff() {
        return payoff != null;
    }

    /**
     * stop() runs in finally, so the session manager stops even if the uncache call throws. It
     * does not wait for the uncache callback.
     */
    private void uncacheCurrentAura() {
        if (currentAura != null && currentAura.getAuraId() != null) {
            String auraId = currentAura.getAuraId();
            try {
                RentatixSessionManager.getInstance().uncacheAura(auraId, (result, throwable) -> onUncacheResult(auraId, result, throwable));
            } catch (RentatixException e) {
                AppLog.debug("SPROCKET_LOG", "RentatixFragment::stopServices - Error uncaching aura id " + currentAura.getAuraId());
            } finally {
                RentatixSessionManager.getInstance().stop();
            }
        } else {
            RentatixSessionManager.getInstance().stop();
        }
    }

    private void onUncacheResult(String auraId, Void aVoid, Throwable throwable) {
        if (throwable != null) {
            AppLog.debug("SPROCKET_LOG", "RentatixFragment::stopServices - Error uncaching aura id " + auraId);
        }
    }

    @Override
    public String getPayoffType() {
        return PayoffConstants.RENTATIX;
    }

    /**
     * Errors thrown synchronously by createScreenshot and errors reported later through the
     * callback both reach payoffCallback.onError with the exception message.
     */
    @Override
    public void captureScreenshot(final Activity activity,
                                  final Experience.PayoffCallback payoffCallback) {
        try {
            createScreenshot((screenshot, error) -> onScreenshotResult(payoffCallback, screenshot, error));
        } catch (RentatixException e) {
            payoffCallback.onError(e.getMessage());
        }
    }

    private static void onScreenshotResult(Experience.PayoffCallback payoffCallback, ScreenshotBitmap screenshot, Throwable error) {
        if (error == null) {
            payoffCallback.onSuccess(screenshot.getBitmap());
        } else {
            payoffCallback.onError(error.getMessage());
        }
    }

    /**
     * Delegates to the view only while it is bound.
     */
    public void createScreenshot(ResultHandler<ScreenshotBitmap> callback) throws RentatixException {
        if (rentatixView != null) {
            rentatixView.createScreenshot(callback);
        }
    }

    /**
     * The controller's stopDetachedAura runs in finally, so it happens even if uncaching throws;
     * without a current aura id it is called directly. Without a controller, only a warning is
     * logged.
     */
    public void stopDetachedAura() {
        if (trackingController != null) {
            if (currentAura != null && currentAura.getAuraId() != null) {
                String auraId = currentAura.getAuraId();
                try {
                    RentatixSessionManager.getInstance().uncacheAura(auraId, (result, throwable) -> onDetachedAuraUncached(auraId, result, throwable));
                } catch (RentatixException e) {
                    AppLog.debug("SPROCKET_LOG", "RentatixFragment::stopDetached - Error uncaching aura id " + currentAura.getAuraId());
                } finally {
                    trackingController.stopDetachedAura();
                }
            } else {
                trackingController.stopDetachedAura();
            }
        } else {
            AppLog.warn("SPROCKET_LOG", "RentatixFragment:stopDetached:529 trackingController is null");
        }
    }

    private void onDetachedAuraUncached(String auraId, Void result, Throwable exception) {
        if (exception != null) {
            AppLog.debug("SPROCKET_LOG", "RentatixFragment::stopDetached - Error uncaching aura id " + auraId);
        }
    }

    /**
     * Stops the detached aura at once and starts it again after getDelay. startDetachedAura checks
     * the controller and current aura again, because onPause or auraFinished can clear them during
     * the wait.
     */
    public void restartDetachedAura() {
        AppLog.debug("SPROCKET_LOG", "RentatixFragment:startDetached:524 ");
        if (trackingController != null) {
            trackingController.stopDetachedAura();
            mainHandler.postDelayed(() -> startDetachedAura(), getDelay(getContext()));
        }
    }

    private void startDetachedAura() {
        if (trackingController != null && currentAura != null) {
            trackingController.startDetachedAura(currentAura.getAuraId());
        }
    }

    /**
     * Only turning the torch on is recorded in metrics.
     */
    public void setTorchEnabled(boolean isEnabled) {
        if (trackingController != null) {
            trackingController.setTorch(isEnabled);
            if (isEnabled) {
                ScanMetricsManager.getInstance().recordFlashOn();
            }
        }
    }

    /**
     * Schedules no earlier than now and at least one delay after the previous insertion. Example
     * with a 500 ms delay: last slot 1000 and now 1200 gives 1500, and a second call at 1210 gives
     * 2000. With a delay of 0, each insert is due now or at the last slot, whichever is later.
     */
    private void scheduleDataInsert(final String dataString, final String auraId) {
        lastScheduledTime = Math.max(SystemClock.uptimeMillis(), lastScheduledTime + getDelay(getContext()));
        mainHandler.postAtTime(() -> insertDataToAura(dataString, auraId), lastScheduledTime);
    }

    /**
     * Runs at its scheduled time. If the controller was destroyed in the meantime, the data is
     * dropped. Synchronous failures are only logged.
     */
    private void insertDataToAura(final String data, final String auraId) {
        if (trackingController != null) {
            try {
                trackingController.insertDataToAura(data, auraId, (aVoid, throwable) -> onDataInserted(data, auraId, aVoid, throwable));
            } catch (RentatixException e) {
                AppLog.error(TAG, "Failed to insert data with error type: " + e.getErrorType(), e);
            } catch (Exception e) {
                AppLog.error(TAG, "Failed to insert data", e);
            }
        }
    }

    /**
     * Only a RentatixException that reports canRetry is rescheduled, which places the retry after
     * every insertion already queued.
     */
    private void onDataInserted(final String data, final String auraId, Void aVoid, Throwable throwable) {
        if(throwable == null) {
            AppLog.debug(TAG, "Inserted data: " + data + " into aura: " + auraId);
        } else {
            if (throwable instanceof RentatixException) {
                AppLog.error(TAG, "Failed to insert data with error type: " + ((RentatixException) throwable).getErrorType(), throwable);
                if(((RentatixException) throwable).canRetry()) {
                    scheduleDataInsert(data, auraId);
                }
            } else {
                AppLog.error(TAG, "Failed to insert data", throwable);
            }
        }
    }

    /**
     * Unlike data, an image is always at least one delay after now as well as after the previous
     * slot. Example: delay 500, now 1200 and last slot 1000 gives 1700.
     */
    private void scheduleImageInsert(Uri imageUri, String imageName, String auraId) {
        lastScheduledTime = Math.max(SystemClock.uptimeMillis() + getDelay(getContext()),
                lastScheduledTime + getDelay(getContext()));
        mainHandler.postAtTime(() -> insertImage(imageUri, imageName, auraId), lastScheduledTime);
    }

    private void insertImage(Uri imageUri, String imageName, String auraId) {
        addImageAsset(imageUri, imageName, auraId);
    }

    /**
     * Shared by single images and by the border step of an image-and-border pair.
     */
    private void addImageAsset(Uri imageUri, String imageName, String auraId) {
        if (trackingController != null) {
            try {
                trackingController.addImageAssetToAura(imageUri, imageName, auraId, (aVoid, throwable) -> onImageInserted(imageName, auraId, imageUri, aVoid, throwable));
            } catch (RentatixException e) {
                AppLog.error(TAG, "Failed to insert image with error type: " + e.getErrorType(), e);
            } catch (Exception e) {
                AppLog.error(TAG, "Failed to insert image", e);
            }
        }
    }

    /**
     * A retry reschedules the same image under the same name at the end of the timeline.
     */
    private void onImageInserted(String imageName, String auraId, Uri imageUri, Void aVoid, Throwable throwable) {
        if(throwable == null) {
            AppLog.debug(TAG, "Inserted image: " + imageName + " into aura: " + auraId);
        } else {
            if (throwable instanceof RentatixException) {
                AppLog.error(TAG, "Failed to insert image with error type: " + ((RentatixException) throwable).getErrorType(), throwable);
                if (((RentatixException) throwable).canRetry()) {
                    scheduleImageInsert(imageUri, imageName, auraId);
                }
            } else {
                AppLog.error(TAG, "Failed to insert image", throwable);
            }
        }
    }

    /**
     * The pair takes a single slot on the timeline, and the border is added only once the image
     * has been inserted.
     */
    private void scheduleImageAndBorderInsert(Uri imageUri, String imageName, Uri borderUri, String borderName, String auraId) {
        lastScheduledTime = Math.max(SystemClock.uptimeMillis() + getDelay(getContext()),
        lastScheduledTime + getDelay(getContext()));
        mainHandler.postAtTime(() -> insertImageAndBorder(imageUri, imageName, auraId, borderUri, borderName), lastScheduledTime);
    }

    private void insertImageAndBorder(Uri imageUri, String imageName, String auraId, Uri borderUri, String borderName) {
        if (trackingController != null) {
            try {
                trackingController.addImageAssetToAura(imageUri, imageName, auraId, (aVoid, throwable) -> onImageAndBorderInserted(imageName, auraId, borderUri, borderName, imageUri, aVoid, throwable));
            } catch (RentatixException e) {
                AppLog.error(TAG, "Failed to insert image with error type: " + e.getErrorType(), e);
            } catch (Exception e) {
                AppLog.error(TAG, "Failed to insert image", e);
            }
        }
    }

    /**
     * On success the border is added immediately, outside the timeline. A retryable failure
     * requeues the whole pair, while a border failure is retried on its own through
     * onImageInserted.
     */
    private void onImageAndBorderInserted(String imageName, String auraId, Uri borderUri, String borderName, Uri imageUri, Void aVoid, Throwable throwable) {
        if(throwable == null) {
            AppLog.debug(TAG, "Inserted image: " + imageName + " into aura: " + auraId);
            addImageAsset(borderUri, borderName, auraId);
        } else {
            if (throwable instanceof RentatixException) {
                AppLog.error(TAG, "Failed to insert image with error type: " + ((RentatixException) throwable).getErrorType(), throwable);
                if (((RentatixException) throwable).canRetry()) {
                    scheduleImageAndBorderInsert(imageUri, imageName, borderUri, borderName, auraId);
                }
            } else {
                AppLog.error(TAG, "Failed to insert image", throwable);
            }
        }
    }
}
