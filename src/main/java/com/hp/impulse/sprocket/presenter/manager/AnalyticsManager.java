/*
 * Turns user actions in the edit dialog, printing, the print queue and the preview picker into
 * analytics events, each sent through ApplicationController.trackEvent as a category, an action
 * and a label, some with a numeric value as well. Names come either from string literals or from
 * the CategoryName, ActionName and LabelName enums of GoogleAnalyticsUtil through getValue(). The
 * class holds no fields, so its methods can be called in any order and on any instance.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.content.Context;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.LabelName;

public class AnalyticsManager {

    public enum QueueOrigin {
        MENU, PREVIEW
    }

    // EDIT DIALOG EXIT
    public void trackDismissEditsOk () {
        ApplicationController.trackEvent("DismissEdits", "OK", "X");
    }

    public void trackSaveProject () {
        // One save sends two events, the dialog exit first and then the project save with a null
        // label, so both reports count it.
        ApplicationController.trackEvent("DismissEdits", "Save", "X");
        ApplicationController.trackEvent("SaveProject", "Save", null);
    }

    public void trackDismissEditsCancel () {
        ApplicationController.trackEvent("DismissEdits", "Cancel", "X");
    }

    /**
     * Sends exactly the same category, action and label as trackDismissEditsOk, so reports cannot
     * tell the two calls apart.
     */
    public void trackDismissEditsOkAlt(){
        ApplicationController.trackEvent("DismissEdits", "OK", "X");
    }

    public void trackSaveFromDismiss(){
        ApplicationController.trackEvent(CategoryName.DISMISS_EDITS.getValue(), ActionName.SAVE_FROM_DISMISS.getValue(), "X");
        ApplicationController.trackEvent(CategoryName.SAVE_PROJECT.getValue(), ActionName.SAVE.getValue(), null);
    }

    /**
     * Package-private; the tile count goes out as the event value, for example 4 for a four-tile
     * project.
     */
    void trackSaveMulti(int tileSize){
        ApplicationController.trackEvent(CategoryName.SAVE_PROJECT.getValue(), ActionName.SAVE.getValue(), LabelName.SAVE_FROM_PREVIEW_MULTI.getValue(), tileSize);

    }

    void trackShareMulti(int tileSize){
        ApplicationController.trackEvent("Share","Share-Multi","ShareButton", tileSize);

    }

    // CONNECTION FLOW
    public void trackPrint () {
        ApplicationController.trackEvent("Print", "Print", "PrintButton");
    }
    public void trackPrinterNotConnected () {
        // The label is always "Print", marking that the prompt appeared during a print attempt.
        ApplicationController.trackEvent(CategoryName.PRINTER_NOT_CONNECTED.getValue(), ActionName.OK.getValue(), "Print");
    }

    // WARNINGS ERRORS
    public void trackPrintError (Context context, Printer selectedPrinter, int errorType) {

        ApplicationController.trackEvent(CategoryName.PRINT_JOB.getValue(), ActionName.ERROR.getValue(), GoogleAnalyticsUtil.getPrinterLabel(selectedPrinter));
        ApplicationController.trackEvent(CategoryName.PRINT_JOB_ERROR.getValue(), PrinterError.getErrorName(context.getApplicationContext(), errorType), GoogleAnalyticsUtil.getPrinterLabel(selectedPrinter));
    }

    // QUEUE
    public void trackDeleteAllFromQueue (String label, long count, QueueOrigin origin){
        // The count goes out as the event value, so deleting 3 jobs from the menu queue reports 3
        // under the menu queue category.
        ApplicationController.trackEvent(queueCategory(origin), ActionName.DELETE_ALL.getValue(), label, count);
    }

    public void trackQueuePrint (String label, QueueOrigin origin){
        ApplicationController.trackEvent(queueCategory(origin), ActionName.PRINT.getValue(), label);
    }

    /**
     * Only MENU selects the menu category; PREVIEW and also a null origin both fall through to the
     * preview category.
     */
    private String queueCategory (QueueOrigin origin) {
        return origin == QueueOrigin.MENU ? CategoryName.PRINT_QUEUE_MENU.getValue() : CategoryName.PRINT_QUEUE_PREVIEW.getValue();
    }


    // PREVIEW PICKER EVENTS
    public void trackPreviewPickerCancel () {
        // A cancel carries the blank label, while every other picker event uses the SELECT action
        // with a label naming the chosen option.
        ApplicationController.trackEvent(CategoryName.PREVIEW_PICKER.getValue(), ActionName.CANCEL.getValue(), LabelName.BLANK.getValue());
    }

    public void trackPreviewPickerExit () {
        ApplicationController.trackEvent(CategoryName.PREVIEW_PICKER.getValue(), ActionName.SELECT.getValue(), LabelName.EXIT_PREVIEW.getValue());
    }

    public void trackPreviewPickerSave () {
        ApplicationController.trackEvent(CategoryName.PREVIEW_PICKER.getValue(), ActionName.SELECT.getValue(), LabelName.SAVE.getValue());
    }

    public void trackPreviewPickerShare () {
        ApplicationController.trackEvent(CategoryName.PREVIEW_PICKER.getValue(), ActionName.SELECT.getValue(), LabelName.SHARE.getValue());
    }

    public void trackPreviewPickerPrint () {
        ApplicationController.trackEvent(CategoryName.PREVIEW_PICKER.getValue(), ActionName.SELECT.getValue(), LabelName.PRINT.getValue());
    }

    public void trackPreviewPickerEdit () {
        ApplicationController.trackEvent(CategoryName.PREVIEW_PICKER.getValue(), ActionName.SELECT.getValue(), LabelName.EDIT.getValue());
    }

}
