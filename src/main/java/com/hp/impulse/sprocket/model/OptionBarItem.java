/*
 * Describes one tappable option-bar entry and inflates its view from the view_option_bar layout.
 * The three constructors fill different subsets: an icon only, text only, or an icon with icon
 * text and a Fragment. Fields they leave unset stay 0 or null. inflate puts the stored id and
 * click listener on the inflated root. The fragment is only stored and handed back.
 */
package com.hp.impulse.sprocket.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class OptionBarItem {
    private int id;

    private int drawable;
    private int iconText;
    private String content;
    private View.OnClickListener clickListener;
    private Fragment fragment;

    /**
     * Icon-only form: iconText stays 0 and content null, so inflate shows just the image.
     */
    public OptionBarItem(int id, int drawable, View.OnClickListener clickListener) {
        this.setId(id);
        this.setDrawable(drawable);
        this.setClickListener(clickListener);
    }

    /**
     * Text-only form: drawable stays 0, so inflate hides the image.
     */
    public OptionBarItem(int id, String content, View.OnClickListener clickListener) {
        this.setId(id);
        this.setContent(content);
        this.setClickListener(clickListener);
    }

    public OptionBarItem(int id, int drawable, int iconText, View.OnClickListener clickListener, Fragment fragment) {
        this.setId(id);
        this.setDrawable(drawable);
        this.setIconText(iconText);
        this.setClickListener(clickListener);
        this.setFragment(fragment);
    }

    /**
     * Inflates view_option_bar and shows each child only when its value is set: drawable 0,
     * iconText 0 or null content hides that view.
     */
    public ViewGroup inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // When attachToRoot is true and parent is non-null, LayoutInflater returns the parent
        // rather than the new layout, so the id, listener and child lookups below act on the
        // parent.
        ViewGroup optionBar = (ViewGroup)inflater.inflate(R.layout.view_option_bar, parent, attachToRoot);
        // The root view takes the item's id, so two items with the same id give bars with the same
        // view id.
        optionBar.setId(this.getId());
        optionBar.setOnClickListener(this.getClickListener());

        AppCompatImageView image = optionBar.findViewById(R.id.option_bar_image);
        HPTextView iconText = optionBar.findViewById(R.id.option_bar_icon_text);
        HPTextView text = optionBar.findViewById(R.id.option_bar_text);

        // Set before the visibility check; with 0 no image resource is loaded and the view is
        // hidden next.
        image.setImageResource(this.getDrawable());
        image.setVisibility(this.getDrawable() == 0 ?
            View.GONE :
            View.VISIBLE
        );

        iconText.setVisibility(this.getIconText() == 0 ?
            View.GONE :
            View.VISIBLE
        );
        // Guarded because 0 is not a string resource, and setText with it would fail the resource
        // lookup.
        if (this.getIconText() != 0) {
            iconText.setText(this.getIconText());
        }

        text.setVisibility(this.getContent() == null ?
            View.GONE :
            View.VISIBLE
        );
        if (this.getContent() != null) {
            text.setText(this.getContent());
        }

        return optionBar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getIconText() {
        return iconText;
    }

    public void setIconText(int iconText) {
        this.iconText = iconText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
