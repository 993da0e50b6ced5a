/*
 * An option-bar item whose view holds a multi-select control instead of the stock icon and text.
 * inflate builds the view from view_option_bar, gives it the base item's id and click listener,
 * hides the stock views and appends multi_select_layout. setMultipleSelectMode and
 * unsetMultipleSelectMode then update that control's count, icon and click listener. They find its
 * views by id across the whole OptionsBarView rather than within this item's view.
 */
package com.hp.impulse.sprocket.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.OptionsBarView;

public class GallerySelectionOptionBarItem extends OptionBarItem {

    public GallerySelectionOptionBarItem(int id, View.OnClickListener clickListener) {
        super(id, null, clickListener);
    }

    @Override
    public ViewGroup inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.view_option_bar, parent, attachToParent);
        itemView.setId(super.getId());
        itemView.setOnClickListener(super.getClickListener());
        AppCompatImageView icon = (AppCompatImageView) itemView.findViewById(R.id.option_bar_image);
        HPTextView iconText = (HPTextView) itemView.findViewById(R.id.option_bar_icon_text);
        HPTextView text = (HPTextView) itemView.findViewById(R.id.option_bar_text);
        // Hiding the three stock views leaves only the appended multi-select layout visible.
        icon.setVisibility(View.GONE);
        iconText.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        // Inflated without attaching, then added as the last child of the item view.
        View layout = inflater.inflate(R.layout.multi_select_layout, itemView, false);
        itemView.addView(layout);

        return itemView;
    }

    /**
     * Returns the control to its idle look: blank count, ic_select icon, and the given listener on
     * action_select.
     */
    public void unsetMultipleSelectMode(OptionsBarView optionsBarView, View.OnClickListener clickListener) {
        TextView multiSelectTxt = (TextView) optionsBarView.findViewById(R.id.multi_select_txt);
        multiSelectTxt.setText("");
        ImageView multiSelectImg = (ImageView) optionsBarView.findViewById(R.id.multi_select_ic);
        multiSelectImg.setImageResource(R.drawable.ic_select);
        View actionSelect = optionsBarView.findViewById(R.id.action_select);
        actionSelect.setOnClickListener(clickListener);
    }

    public void setMultipleSelectMode(OptionsBarView optionsBarView, int selectCount, View.OnClickListener clickListener) {
        TextView multiSelectTxt = (TextView) optionsBarView.findViewById(R.id.multi_select_txt);
        ImageView multiSelectImg = (ImageView) optionsBarView.findViewById(R.id.multi_select_ic);
        // A count of 0 to 9 shows the number with the 1_9 icon, and 10 or more uses the 10 icon. A
        // negative count clears the text and shows the multiple-select icon; e.g. 12 shows "12"
        // with options_bar_select_icon_10.
        if (selectCount >= 0) {
            multiSelectTxt.setText(String.valueOf(selectCount));
            if (selectCount < 10) {
                multiSelectImg.setImageResource(R.drawable.options_bar_select_icon_1_9);
            } else {
                multiSelectImg.setImageResource(R.drawable.options_bar_select_icon_10);
            }
        } else {
            multiSelectTxt.setText("");
            multiSelectImg.setImageResource(R.drawable.ic_select_multiple);
        }

        // The listener is replaced on each call, so the latest one handles taps.
        View actionSelect = optionsBarView.findViewById(R.id.action_select);
        actionSelect.setOnClickListener(clickListener);
    }
}
