/*
 * Builds the tap_print event on edit_photo, combining the copy count, timestamp setting and tile
 * mode passed in with editor state read from static fields of ApplicationController at
 * construction time. Those static fields must be set before the event is created, because the
 * constructor copies their values once and later changes are not reflected. The constructor also
 * logs the values it reads under the Catalog tag.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import android.util.Log;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.fragment.PreviewFragment;

/**
 * Triggered when user print a photo
 */
@Grouping(groups = ProviderGroup.All)
public class TapPrintEvent extends AnalyticsEvent {

    /**
     * 1...N -- an integer of how many photos are printed based on the format selected and
     * the number of copies created
     */
    @CustomEventParameter("num_of_copies")
    private int num_of_copies;

    /**
     * Holds the constructor's timestampOn argument unchanged.
     */
    @CustomEventParameter("timestamp")
    private int timestamp;

    @CustomEventParameter("tiles")
    private PreviewFragment.TileMode tiles;
    @CustomEventParameter("text_printed")
    private boolean text_printed;

    /**
     * Left null when no sticker name is set in ApplicationController.
     */
    @CustomEventParameter("sticker_printed")
    private String sticker_printed;
    @CustomEventParameter("sticker_is_used")
    private boolean sticker_is_used;

    /**
     * Left null when no frame name is set.
     */
    @CustomEventParameter("frame_printed")
    private String frame_printed;

    @CustomEventParameter("frame_is_used")
    private boolean frame_is_used;

    /**
     * Left null when ApplicationController.fontfamily is empty; there is no matching is-used flag.
     */
    @CustomEventParameter("fontfamily")
    private String fontfamily;

    @CustomEventParameter("photobooth_printed")
    private boolean photobooth_printed;

    public TapPrintEvent(int num_of_copies, int timestampOn, PreviewFragment.TileMode tiles) {
        super("tap_print", "edit_photo");
        this.num_of_copies = num_of_copies;
        this.timestamp = timestampOn;
        this.tiles = tiles;
        this.text_printed = ApplicationController.imglyStickerisText;
        // imglySticker must be non-null, since equals is called on it; an empty string means no
        // sticker, so "" gives sticker_is_used false and leaves sticker_printed null.
        if (!ApplicationController.imglySticker.equals("")) {
            this.sticker_printed = ApplicationController.imglySticker;
            this.sticker_is_used = true;
            Log.e("Catalog", ApplicationController.imglySticker);
        } else {
            this.sticker_is_used = false;
        }

        // Same rule as the sticker check: a non-null, non-empty imglyFrame sets both frame fields.
        if (!ApplicationController.imglyFrame.equals("")) {
            this.frame_printed = ApplicationController.imglyFrame;
            this.frame_is_used = true;
            Log.e("Catalog", ApplicationController.imglyFrame);
        } else {
            this.frame_is_used = false;
        }

        if (!ApplicationController.fontfamily.equals("")) {
            this.fontfamily = ApplicationController.fontfamily;
            Log.e("Catalog", ApplicationController.fontfamily);
        }

        Log.e("Catalog", String.valueOf(ApplicationController.imglyStickerisText));
        // Copied from the static photoboothEvenet flag as it stands at construction.
        this.photobooth_printed = ApplicationController.photoboothEvenet;
        Log.e("Catalog", String.valueOf(ApplicationController.photoboothEvenet));
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

    /**
     * String constants for print orientation values.
     */
    public static class Format {

        public static final String PORTRAIT = "portrait";
        public static final String LANDSCAPE = "landscape";
    }

    public static class Timestamp {

        public static final String ON = "on";
        public static final String OFF = "off";
    }
}
