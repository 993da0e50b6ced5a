/*
 * Turns print-queue events into analytics entries that are built first and sent later. One builder
 * fills a print-metrics entry from PrintMetricsData, a QueueItem and a flag for the hardware
 * queue. The other fills an analytics event with a category, an action string, a label and a
 * count. Both builders mutate a single prototype and return that same object from build(). The
 * caller then invokes post() on the result, which sends only if the required fields have been set.
 */
package com.hp.impulse.sprocket.services.metrics;

import android.content.Context;

import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;

/**
 * Holds only static nested builders and entry types, so as an abstract class it serves as a
 * namespace and is never instantiated for its own state.
 */
public abstract class QueueMetrics {

    // queue actions
    private static final String QUEUE_ACTION_TILE = "Print-Tile";
    /**
     * Action names used by setQueueAction under the QUEUE category; shared-queue guest items map
     * to the Party value.
     */
    private static final String QUEUE_ACTION_SINGLE = "Print-Single";
    private static final String QUEUE_ACTION_MULTI = "Print-MultiSelect";
    private static final String QUEUE_ACTION_COPIES = "Print-Copies";
    private static final String QUEUE_ACTION_REPRINT = "Print-Reprint";
    private static final String QUEUE_ACTION_COLLAGE = "Print-Collage";
    private static final String QUEUE_ACTION_PARTY = "Print-Party";
    /**
     * Appended by appendPartyToAction, so "Add-Single" becomes "Add-Single-Party" when the party
     * check for that call is true.
     */
    private static final String QUEUE_ACTION_PARTY_SUFFIX = "-Party";

    /**
     * Delete actions; there is no reprint variant, so a REPRINT item removed through GABuilder
     * leaves the action null and its entry is never sent.
     */
    private static final String DELETE_ACTION_SINGLE = "Delete-Single";
    private static final String DELETE_ACTION_MULTI = "Delete-MultiSelect";
    private static final String DELETE_ACTION_COLLAGE = "Delete-Collage";
    private static final String DELETE_ACTION_COPIES = "Delete-Copies";
    private static final String DELETE_ACTION_TILE = "Delete-Tile";

    /**
     * Add actions; shared-queue guest items have no add name and fall through to a null action.
     */
    private static final String ADD_QUEUE_ACTION_MULTI = "Add-MultiSelect";
    private static final String ADD_QUEUE_ACTION_SINGLE = "Add-Single";
    private static final String ADD_QUEUE_ACTION_TILE = "Add-Tile";
    private static final String ADD_QUEUE_ACTION_COPIES = "Add-Copies";
    private static final String ADD_QUEUE_ACTION_REPRINT = "Add-Reprint";
    private static final String ADD_QUEUE_ACTION_COLLAGE = "Add-Collage";

    // print job actions
    private static final String PRINT_JOB_ACTION_MULTI = "Print-MultiSelect";
    /**
     * A single-selection print job reports plain "Print", while setQueueAction reports
     * "Print-Single". Several of these strings equal the queue-action strings, but they are sent
     * under the PRINT_JOB category instead.
     */
    private static final String PRINT_JOB_ACTION_SINGLE = "Print";
    private static final String PRINT_JOB_ACTION_TILE = "Print-Tile";
    private static final String PRINT_JOB_ACTION_COPIES = "Print-Copies";
    private static final String PRINT_JOB_ACTION_REPRINT = "Print-Reprint";
    private static final String PRINT_JOB_ACTION_COLLAGE = "Print-Collage";
    private static final String PRINT_JOB_ACTION_PARTY = "Print-Party";

    /**
     * Builds a PrintMetrics entry. setPrintMetricsData must come before setQueueMetrics,
     * setPrintMetrics or setService, because those three dereference the data object, which starts
     * out null.
     */
    public static class PrintMetricsBuilder {
        /**
         * The one entry this builder edits and hands out; build() returns it without copying, so
         * later setter calls still change an entry already returned.
         */
        private final PrintMetrics mPrototype;

        public PrintMetricsBuilder(final Context context) {
            mPrototype = new PrintMetrics();
            mPrototype.mContext = context;
        }

        /**
         * Replaces any data object set earlier, so metrics collected into the previous object by
         * the other setters are no longer attached.
         */
        public PrintMetricsBuilder setPrintMetricsData(final PrintMetricsData data) {
            mPrototype.mPrintMetricsData = data;
            return this;
        }

        /**
         * Delegates to PrintMetricsData.collectQueueMetrics with the current queue size and
         * service; throws NullPointerException if no data object has been set yet.
         */
        public PrintMetricsBuilder setQueueMetrics(final int noOfItemsInQueue, final SprocketService service) {
            mPrototype.mPrintMetricsData.collectQueueMetrics(noOfItemsInQueue, service);
            return this;
        }

        public PrintMetricsBuilder setPrintMetrics(final SprocketService service) {
            mPrototype.mPrintMetricsData.collectPrintMetrics(service);
            return this;
        }

        public PrintMetricsBuilder setService(final SprocketService service) {
            mPrototype.mPrintMetricsData.setSprocketService(service);
            return this;
        }

        /**
         * Chooses the action type for a print from the queue item's type and records its share
         * source app; a null item leaves the entry unchanged.
         */
        public PrintMetricsBuilder setSourceQueueItemPrint(final QueueItem queueItem) {
            if(queueItem != null) {
                mPrototype.mShareSource = queueItem.getShareImageSourceApp();
                // Each item type picks one action type, and a later call overwrites any value an
                // earlier setter chose.
                switch(queueItem.getQueueItemType()) {
                    case MULTI_SELECTION:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_MULTI;
                        break;

                    case SINGLE_SELECTION:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_SINGLE;
                        break;

                    case TILE:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_TILE;
                        break;

                    case COPIES:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_COPIES;
                        break;

                    case REPRINT:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_REPRINT;
                        break;

                    case COLLAGE:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_COLLAGE;
                        break;

                    // Shared-queue guest prints are reported as single prints.
                    case SHARED_QUEUE_GUEST:
                        mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                .ACTION_TYPE_PRINT_SINGLE;
                        break;

                    // Unlisted types keep whatever action type was already set; if none was,
                    // isValid fails and post() sends nothing, even though mShareSource was updated
                    // above.
                    default:
                        break;
                }
            }
            return this;
        }

        /**
         * Same mapping as the print variant but for adding to a queue; isHardwareQueue selects the
         * _HW action type, e.g. a TILE item with true gives ACTION_TYPE_ADD_PRINT_TILE_HW.
         */
        public PrintMetricsBuilder setSourceQueueItemAdd(final QueueItem queueItem, final boolean isHardwareQueue) {
            if(queueItem != null) {
                mPrototype.mShareSource = queueItem.getShareImageSourceApp();
                switch(queueItem.getQueueItemType()) {
                    case MULTI_SELECTION:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_MULTI_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_MULTI;
                        }
                        break;

                    case SINGLE_SELECTION:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_SINGLE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_SINGLE;
                        }
                        break;

                    case TILE:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_TILE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_TILE;
                        }
                        break;

                    case COPIES:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_COPIES_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_COPIES;
                        }
                        break;

                    case REPRINT:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_REPRINT_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_REPRINT;
                        }
                        break;

                    case COLLAGE:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_COLLAGE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_ADD_PRINT_COLLAGE;
                        }
                        break;

                    // SHARED_QUEUE_GUEST has no case here, so a guest item added to a queue lands
                    // in this branch and keeps the earlier action type, or none.
                    default:
                        break;
                }
            }
            return this;
        }

        /**
         * Picks the delete action type for a queue item, choosing the _HW type when
         * isHardwareQueue is true.
         */
        public PrintMetricsBuilder setSourceQueueItemDelete(final QueueItem queueItem, final boolean isHardwareQueue) {
            if(queueItem != null) {
                mPrototype.mShareSource = queueItem.getShareImageSourceApp();
                switch(queueItem.getQueueItemType()) {
                    case MULTI_SELECTION:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_MULTI_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_MULTI;
                        }
                        break;

                    case SINGLE_SELECTION:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_SINGLE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_SINGLE;
                        }
                        break;

                    case TILE:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_TILE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_TILE;
                        }
                        break;

                    case COPIES:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_COPIES_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_COPIES;
                        }
                        break;

                    case REPRINT:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_REPRINT_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_REPRINT;
                        }
                        break;

                    case COLLAGE:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_COLLAGE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_COLLAGE;
                        }
                        break;

                    // Guest items removed from a queue are counted as single deletions, just as
                    // they count as single prints.
                    case SHARED_QUEUE_GUEST:
                        if(isHardwareQueue) {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_SINGLE_HW;
                        } else {
                            mPrototype.mMetricsActionType = MetricsManager.MetricsActionType
                                    .ACTION_TYPE_DELETE_PRINT_SINGLE;
                        }
                        break;

                    default:
                        break;
                }
            }
            return this;
        }

        /**
         * Returns the shared prototype itself; the caller then calls post(), which is a no-op
         * until context, data and action type are all non-null.
         */
        public MetricsEntry build() {
            return mPrototype;
        }
    }

    // GA Queue metrics
    public static class GABuilder {

        /**
         * The event under construction; every setter writes into it, and the last setter that
         * touches mEvent, mAction or mLabel wins.
         */
        protected GAMetrics mPrototype;

        public GABuilder(final Context ctx) {
            mPrototype = new GAMetrics();
            mPrototype.mContext = ctx;
        }

        /**
         * The label combines the device's MD5 id and the item id, e.g. md5 "ab12" and item id 7
         * give "ab12-7"; it needs mContext, which the constructor sets.
         */
        private void setQueueItemLabel(final QueueItem item) {
            mPrototype.mLabel = ClientMetricsData.getMd5DeviceId(mPrototype.mContext) + "-" + item.getQueueItemId();
        }

        /**
         * Adds the party suffix only when the flag is set and an action was found, so a null
         * action stays null and the entry stays unsendable.
         */
        private String appendPartyToAction(final String originalAction, final boolean isHostModeOnly) {
            if (isHostModeOnly && originalAction != null) {
                return originalAction + QUEUE_ACTION_PARTY_SUFFIX;
            } else {
                return originalAction;
            }
        }

        /**
         * Sets a QUEUE event for adding an item, with the item label; a null item changes nothing.
         */
        public GABuilder setAddToQueueItem(final QueueItem item) {
            if (item != null) {
                String action = null;
                switch (item.getQueueItemType()) {
                    case MULTI_SELECTION:
                        action = ADD_QUEUE_ACTION_MULTI;
                        break;
                    case SINGLE_SELECTION:
                        action = ADD_QUEUE_ACTION_SINGLE;
                        break;
                    case TILE:
                        action = ADD_QUEUE_ACTION_TILE;
                        break;
                    case COPIES:
                        action = ADD_QUEUE_ACTION_COPIES;
                        break;
                    case REPRINT:
                        action = ADD_QUEUE_ACTION_REPRINT;
                        break;
                    case COLLAGE:
                        action = ADD_QUEUE_ACTION_COLLAGE;
                        break;
                    default:
                        break;
                }
                // Adding uses the host-or-guest check, so a guest adding an item also gets the
                // "-Party" suffix.
                boolean inPartyMode = SharedQueueUtil.isHostOrGuestModeActive(mPrototype.mContext);
                action = appendPartyToAction(action, inPartyMode);
                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.QUEUE;
                mPrototype.mAction = action;
                setQueueItemLabel(item);
            }
            return this;
        }

        /**
         * Sets a QUEUE event for removing an item; guest items count as single deletions.
         */
        public GABuilder setRemoveFromQueueItem(final QueueItem item) {
            if( item != null) {
                String action = null;
                switch(item.getQueueItemType()) {
                    case MULTI_SELECTION:
                        action = DELETE_ACTION_MULTI;
                        break;
                    case SINGLE_SELECTION:
                    case SHARED_QUEUE_GUEST:
                        action = DELETE_ACTION_SINGLE;
                        break;
                    case TILE:
                        action = DELETE_ACTION_TILE;
                        break;
                    case COPIES:
                        action = DELETE_ACTION_COPIES;
                        break;
                    case COLLAGE:
                        action = DELETE_ACTION_COLLAGE;
                        break;
                    default:
                        break;
                }
                // Removal checks host mode only, so while in guest mode a deletion is reported
                // without the suffix.
                boolean inPartyMode = SharedQueueUtil.isHostModeActive(mPrototype.mContext);
                action = appendPartyToAction(action, inPartyMode);
                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.QUEUE;
                mPrototype.mAction = action;
                setQueueItemLabel(item);
            }
            return this;
        }

        /**
         * Sets a PRINT_JOB event; it needs both an item and a device, and if either is null it
         * leaves any earlier event, action and label in place.
         */
        public GABuilder setPrintJobAction(final QueueItem item, final SprocketDevice device) {
            if((item != null) && (device != null)) {
                String action = null;

                switch(item.getQueueItemType()) {
                    case MULTI_SELECTION:
                        action = PRINT_JOB_ACTION_MULTI;
                        break;
                    case SINGLE_SELECTION:
                        action = PRINT_JOB_ACTION_SINGLE;
                        break;
                    case TILE:
                        action = PRINT_JOB_ACTION_TILE;
                        break;
                    case COPIES:
                        action = PRINT_JOB_ACTION_COPIES;
                        break;
                    case REPRINT:
                        action = PRINT_JOB_ACTION_REPRINT;
                        break;
                    case COLLAGE:
                        action = PRINT_JOB_ACTION_COLLAGE;
                        break;
                    case SHARED_QUEUE_GUEST:
                        action = PRINT_JOB_ACTION_PARTY;
                        break;
                    default:
                        break;
                }
                // The label names the printer here rather than the queue item, unlike the QUEUE
                // setters.
                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.PRINT_JOB;
                mPrototype.mLabel = GoogleAnalyticsUtil.getPrinterLabel(device);
                mPrototype.mAction = action;
            }
            return this;
        }

        /**
         * Sets a QUEUE event for the print-from-queue action; unlike the add and remove setters,
         * it never appends the party suffix, because guest items already map to "Print-Party".
         */
        public GABuilder setQueueAction(final QueueItem item) {
            if( item != null) {
                String action = null;
                switch(item.getQueueItemType()) {
                    case MULTI_SELECTION:
                        action = QUEUE_ACTION_MULTI;
                        break;
                    case SINGLE_SELECTION:
                        action = QUEUE_ACTION_SINGLE;
                        break;
                    case TILE:
                        action = QUEUE_ACTION_TILE;
                        break;
                    case COPIES:
                        action = QUEUE_ACTION_COPIES;
                        break;
                    case REPRINT:
                        action = QUEUE_ACTION_REPRINT;
                        break;
                    case COLLAGE:
                        action = QUEUE_ACTION_COLLAGE;
                        break;
                    case SHARED_QUEUE_GUEST:
                        action = QUEUE_ACTION_PARTY;
                        break;
                    default:
                        break;
                }

                mPrototype.mEvent = GoogleAnalyticsUtil.CategoryName.QUEUE;
                mPrototype.mAction = action;
                setQueueItemLabel(item);
            }
            return this;
        }

        /**
         * Without this call, mValue stays -1 and is sent as -1.
         */
        public GABuilder setValue(final int numberOfItems) {
            mPrototype.mValue = numberOfItems;
            return this;
        }

        /**
         * Returns the shared prototype unchanged; post() sends only when context, event, action
         * and label are all set.
         */
        public MetricsEntry build() {
            return mPrototype;
        }
    }


    /**
     * A single analytics event; its values are written directly by GABuilder, since the fields are
     * private but visible to the enclosing class.
     */
    private static class GAMetrics implements MetricsEntry {
        private Context mContext;
        /**
         * -1 marks that no count was supplied; isValid does not check it, so an event with -1 can
         * still be sent.
         */
        private int     mValue  = -1;
        private String  mAction;
        private String  mLabel;
        private GoogleAnalyticsUtil.CategoryName mEvent;

        public GAMetrics() { }

        /**
         * The label is required, so an event that only had setValue called, or whose item type
         * mapped to no action, fails here.
         */
        private boolean isValid() {
            return (mContext != null) && (mAction != null) && (mEvent != null) && (mLabel != null);
        }

        @Override
        public void post() {
            // An invalid entry is dropped silently: no exception and no log.
            if (isValid()) {
                MetricsManager.getInstance(mContext).sendEvent(mEvent, mAction, mLabel, mValue);
            }
        }
    }

    /**
     * One print-related metrics record sent through MetricsManager.postPrint, along with the
     * item's share source app.
     */
    private static class PrintMetrics implements MetricsEntry {
        private Context mContext;
        private String mShareSource;
        private PrintMetricsData mPrintMetricsData;
        private MetricsManager.MetricsActionType mMetricsActionType;

        public PrintMetrics() { }

        /**
         * mShareSource is not required, so an entry built without a queue item can still be posted
         * with a null source.
         */
        private boolean isValid() {
            return (mContext != null) && (mPrintMetricsData != null) && (mMetricsActionType != null);
        }

        @Override
        public void post() {
            // postPrint receives the PrintMetricsData object itself, so changes made to it after
            // build() but before post() are included in what is sent.
            if (isValid()) {
                MetricsManager.getInstance(mContext).postPrint(mPrintMetricsData, mMetricsActionType, mShareSource);
            }
        }
    }

    /**
     * The common result of both builders; callers hold this type and call post() when the event
     * should be sent.
     */
    public interface MetricsEntry {
        public void post();
    }
}
