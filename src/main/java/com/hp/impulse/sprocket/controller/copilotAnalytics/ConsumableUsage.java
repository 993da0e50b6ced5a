/*
 * Captures editor state held in static ApplicationController fields, together with the print count
 * passed in, as a "consumable_usage" event for the print_preview screen. The constructor reads
 * those fields only once, so they must be set before the event is built, and later changes do not
 * reach it.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import android.util.Log;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;
import com.hp.impulse.sprocket.ApplicationController;

@Grouping(groups = {ProviderGroup.All})
public class ConsumableUsage extends AnalyticsEvent {
    @CustomEventParameter("printingCount")
    private int printingCount;

    @CustomEventParameter("text_printed")
    private boolean text_printed;

    @CustomEventParameter("sticker_printed")
    private String sticker_printed;

    @CustomEventParameter("sticker_is_used")
    private boolean sticker_is_used;

    @CustomEventParameter("frame_printed")
    private String frame_printed;


    @CustomEventParameter("frame_is_used")
    private boolean frame_is_used;


    @CustomEventParameter("photobooth_printed")
    private boolean photobooth_printed;


    // Both imglySticker and imglyFrame must be non-null, since equals is called on them directly.
    public ConsumableUsage(int printingCount) {
        super("consumable_usage","print_preview");
        this.printingCount = printingCount;
        this.text_printed = ApplicationController.imglyStickerisText;
        // A non-empty sticker name is copied and marks the sticker as used; otherwise
        // sticker_printed stays null and sticker_is_used is false.
        if(!ApplicationController.imglySticker.equals("")) {
            this.sticker_printed = ApplicationController.imglySticker;
            this.sticker_is_used=true;
            // Logs at error level under the "Catalog" tag for diagnostics only; nothing reads it
            // back.
            Log.e("Catalog",ApplicationController.imglySticker);
        }else{
            this.sticker_is_used=false;
        }
        // The frame follows the same rule: frame_printed stays null and frame_is_used is false
        // when the frame name is empty.
        if(!ApplicationController.imglyFrame.equals("")) {
            this.frame_printed = ApplicationController.imglyFrame;
            this.frame_is_used=true;
            Log.e("Catalog",ApplicationController.imglyFrame);
        }else{
            this.frame_is_used=false;
        }

        Log.e("Catalog",    String.valueOf(ApplicationController.imglyStickerisText));


        this.photobooth_printed = ApplicationController.photoboothEvenet;

        Log.e("Catalog",    String.valueOf(ApplicationController.photoboothEvenet));
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
