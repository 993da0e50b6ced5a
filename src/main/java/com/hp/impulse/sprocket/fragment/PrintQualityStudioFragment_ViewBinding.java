/*
 * Wires PrintQualityStudioFragment to its layout for ButterKnife: the constructor finds each
 * required view and assigns it to the fragment's fields, sets debounced click listeners that call
 * scrollToItem or scrollToTopClick, and reads the toolbar text size and title from resources. The
 * clicked views are kept in fields so unbind can take their listeners off again. unbind clears the
 * target first, then nulls every view field on the fragment and releases the kept click views, and
 * it may run only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.res.Resources;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

/**
 * Binding class for the PrintQualityStudioFragment.
 */
public class PrintQualityStudioFragment_ViewBinding implements Unbinder {

    /**
     * The fragment being bound; null after unbind, which is how a second unbind is detected.
     */
    private PrintQualityStudioFragment target;
    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners.
     */
    private View coloredCardButton;
    private View updateFirmwareButton;
    private View embeddedExperiencesButton;
    private View editPhotosButton;
    private View hpPaperButton;
    private View coolDownButton;
    private View scrollToTopButton;

    public PrintQualityStudioFragment_ViewBinding(PrintQualityStudioFragment target,
                                                  View source) {
        this.target = target;
        // findRequiredViewAsType fails when the view is missing or has the wrong type; the quoted
        // text names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.paperImage = Utils.findRequiredViewAsType(source, R.id.paper_image, "field 'paperImage'",
                ImageView.class);

        target.coloredCard = Utils.findRequiredViewAsType(source, R.id.colored_card,
                "field 'coloredCard'", LinearLayout.class);
        target.updateFirmware = Utils.findRequiredViewAsType(source, R.id.update_firmware,
                "field 'updateFirmware'", LinearLayout.class);
        target.embeddedExperiences = Utils.findRequiredViewAsType(source, R.id.embedded_experiences,
                "field 'embeddedExperiences'", LinearLayout.class);
        target.editPhotos = Utils.findRequiredViewAsType(source, R.id.edit_photos,
                "field 'editPhotos'", LinearLayout.class);
        target.hpPaper = Utils.findRequiredViewAsType(source, R.id.hp_paper,
                "field 'hpPaper'", LinearLayout.class);
        target.hpPaperText = Utils.findRequiredViewAsType(source, R.id.hp_paper_text,
                "field 'hpPaperText'", TextView.class);
        target.coolDown = Utils.findRequiredViewAsType(source, R.id.cool_down,
                "field 'coolDown'", LinearLayout.class);
        target.floatingButton = Utils.findRequiredViewAsType(source, R.id.floating_button,
                "field 'floatingButton'", FrameLayout.class);
        target.scrollViewContainer = Utils.findRequiredViewAsType(source,
                R.id.print_quality_scroll_view,
                "field 'scrollViewContainer'", ScrollView.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source,
                R.id.textbutton_container,
                "field 'buttonsContainer'", LinearLayout.class);

        // Each topic text gets a debouncing listener that collapses repeated clicks before calling
        // scrollToItem.
        View coloredCard = Utils.findRequiredView(source, R.id.colored_card_text,
                "method 'scrollToItem'");
        coloredCardButton = coloredCard;
        coloredCard.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is cast to HPTextView as scrollToItem expects; the method name
                // and indexes only describe the call in the error if the cast fails.
                target.scrollToItem(Utils.castParam(clickedView, "doClick", 0, "scrollToItem", 0,
                        HPTextView.class));
            }
        });
        View updateFirmware = Utils.findRequiredView(source, R.id.update_firmware_text,
                "method 'scrollToItem'");
        updateFirmwareButton = updateFirmware;
        updateFirmware.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.scrollToItem(Utils.castParam(clickedView, "doClick", 0, "scrollToItem", 0,
                        HPTextView.class));
            }
        });
        View embeddedExperiences = Utils.findRequiredView(source, R.id.embedded_experiences_text,
                "method 'scrollToItem'");
        embeddedExperiencesButton = embeddedExperiences;
        embeddedExperiences.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.scrollToItem(Utils.castParam(clickedView, "doClick", 0, "scrollToItem", 0,
                        HPTextView.class));
            }
        });
        View editPhotos = Utils.findRequiredView(source, R.id.edit_photos_text,
                "method 'scrollToItem'");
        editPhotosButton = editPhotos;
        editPhotos.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.scrollToItem(Utils.castParam(clickedView, "doClick", 0, "scrollToItem", 0,
                        HPTextView.class));
            }
        });
        // Routes to scrollToItem like the others; it scrolls only if the clicked view's id matches
        // one of that method's cases.
        View hpPaper = Utils.findRequiredView(source, 2131296813, "method 'scrollToItem'");
        hpPaperButton = hpPaper;
        hpPaper.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.scrollToItem(Utils.castParam(clickedView, "doClick", 0, "scrollToItem", 0,
                        HPTextView.class));
            }
        });
        View coolDown = Utils.findRequiredView(source, R.id.cool_down_text, "method 'scrollToItem'");
        coolDownButton = coolDown;
        coolDown.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.scrollToItem(Utils.castParam(clickedView, "doClick", 0, "scrollToItem", 0,
                        HPTextView.class));
            }
        });

        // The back-to-top frame calls scrollToTopClick, which takes no view argument, so no cast
        // is needed.
        View scrollToTop = Utils.findRequiredView(source, R.id.back_to_top_frame,
                "method 'scrollToTopClick'");
        scrollToTopButton = scrollToTop;
        scrollToTop.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.scrollToTopClick();
            }
        });
        // Fills the fragment's resource-bound fields from the source view's context, so they are
        // set before setupToolbar reads them.
        Resources resources = source.getContext().getResources();
        target.textSize = resources.getInteger(R.integer.toolbar_text_size);
        target.actionBarTitle = resources.getString(R.string.print_quality_title);
    }

    @Override
    public void unbind() {
        PrintQualityStudioFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later unbind hits the check above and throws.
        this.target = null;

        // Nulling the view fields stops the fragment from holding on to views that belong to the
        // destroyed layout.
        target.toolbar = null;
        target.paperImage = null;
        target.coloredCard = null;
        target.updateFirmware = null;
        target.embeddedExperiences = null;
        target.editPhotos = null;
        target.hpPaper = null;
        target.hpPaperText = null;
        target.coolDown = null;
        target.floatingButton = null;
        target.scrollViewContainer = null;
        target.buttonsContainer = null;

        // Removing each listener drops the views' reference to the anonymous listeners, which
        // capture target.
        coloredCardButton.setOnClickListener(null);
        coloredCardButton = null;
        updateFirmwareButton.setOnClickListener(null);
        updateFirmwareButton = null;
        embeddedExperiencesButton.setOnClickListener(null);
        embeddedExperiencesButton = null;
        editPhotosButton.setOnClickListener(null);
        editPhotosButton = null;
        hpPaperButton.setOnClickListener(null);
        hpPaperButton = null;
        coolDownButton.setOnClickListener(null);
        coolDownButton = null;
        scrollToTopButton.setOnClickListener(null);
        scrollToTopButton = null;
    }
}
