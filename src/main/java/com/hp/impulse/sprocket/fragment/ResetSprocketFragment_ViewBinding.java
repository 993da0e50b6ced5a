/*
 * Binds ResetSprocketFragment's four views by id, typed as Toolbar, TextView or ImageView. It also
 * sets the integer text size and the title string, read from the source view's context resources.
 * unbind nulls only the view fields; the two resource values stay on the fragment as plain data. A
 * second unbind throws because the target has already been cleared.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class ResetSprocketFragment_ViewBinding implements Unbinder {
    private ResetSprocketFragment target;

    public ResetSprocketFragment_ViewBinding(ResetSprocketFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.reset_tool_bar, "field 'toolbar'", Toolbar.class);
        target.resetText = Utils.findRequiredViewAsType(source, R.id.reset_toolbar_title, "field 'resetText'", TextView.class);
        target.imageResetPrinter = Utils.findRequiredViewAsType(source, R.id.image_reset_printer, "field 'imageResetPrinter'", ImageView.class);
        target.resetSprocketContent = Utils.findRequiredViewAsType(source, R.id.reset_sprocket_printer_content, "field 'resetSprocketContent'", TextView.class);

        // Resources come from the inflated view's context, so the text size and title resolve
        // under the same configuration and locale as the layout.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.resetSprocketTextSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
        target.actionBarTitle = res.getString(R.string.reset_sprocket_printer);
    }

    @Override
    public void unbind() {
        ResetSprocketFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.resetText = null;
        target.imageResetPrinter = null;
        target.resetSprocketContent = null;
    }
}
