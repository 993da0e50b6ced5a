/*
 * Binds the image and two text views of PopupLoadPaperFragment from its inflated layout and nulls
 * them again on unbind. The three ids must match the @BindView ids declared on the fragment's
 * fields.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class PopupLoadPaperFragment_ViewBinding implements Unbinder {
    private PopupLoadPaperFragment target;

    public PopupLoadPaperFragment_ViewBinding(final PopupLoadPaperFragment target, View source) {
        this.target = target;

        target.popupPaperImage = Utils.findRequiredViewAsType(source, R.id.tip_load_img_paper, "field 'popupPaperImage'", ImageView.class);
        target.popupPaperDescription = Utils.findRequiredViewAsType(source, R.id.tip_load_txt_body, "field 'popupPaperDescription'", HPTextView.class);
        target.popupPaperTip = Utils.findRequiredViewAsType(source, R.id.tip_load_txt_tip, "field 'popupPaperTip'", HPTextView.class);
    }

    @Override
    public void unbind() {
        PopupLoadPaperFragment target = this.target;
        // Nulling target before the fields means any later unbind call throws
        // IllegalStateException rather than repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.popupPaperImage = null;
        target.popupPaperDescription = null;
        target.popupPaperTip = null;
    }
}
