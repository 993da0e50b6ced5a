/*
 * Describes one option-bar button and inflates it from the view_option_bar layout. An item is
 * built with the no-argument constructor, then one of the same-named setup methods fills the id,
 * listener and either an image, text, or image with icon text and a fragment. inflate then creates
 * the view, gives it the item's id and listener, and shows only the image, icon text and text
 * whose values were set.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.view.HPTextView

class OptionBarItem {

    /**
     * An ordinary member function, not a constructor; it only assigns fields on an existing
     * instance.
     */
    fun OptionBarItem(
        id: Int,
        drawable: Int,
        clickListener: View.OnClickListener?
    ) {
        this.id = id
        this.drawable = drawable
        this.clickListener = clickListener
    }

    /**
     * Text-only setup: drawable and iconText keep 0, so inflate hides the image and the icon text.
     */
    fun OptionBarItem(
        id: Int,
        content: String?,
        clickListener: View.OnClickListener?
    ) {
        this.id = id
        this.content = content
        this.clickListener = clickListener
    }

    /**
     * The only setup method that assigns fragment, whose setter is private.
     */
    fun OptionBarItem(
        id: Int,
        drawable: Int,
        iconText: Int,
        clickListener: View.OnClickListener?,
        fragment: Fragment?
    ) {
        this.id = id
        this.drawable = drawable
        this.iconText = iconText
        this.clickListener = clickListener
        this.fragment = fragment
    }

   var id: Int = 0
    var drawable: Int = 0
    var iconText: Int = 0
    /**
     * Private, so the setup methods are the only way to attach a listener.
     */
    private var clickListener: View.OnClickListener? = null
    private var content: String? = null
    var fragment: Fragment? = null
        private set

    fun inflate(
        inflater: LayoutInflater,
        root: ViewGroup?,
        attachToRoot: Boolean
    ): ViewGroup {
        val view: ViewGroup =
            inflater.inflate(R.layout.view_option_bar, root, attachToRoot) as ViewGroup
        // Each button view takes the item's id, so a shared listener can tell the buttons apart;
        // it stays 0 if no setup method ran.
        view.id= id
        view.setOnClickListener(clickListener)

        val imageView: AppCompatImageView =
            view.findViewById(R.id.option_bar_image) as AppCompatImageView
        val iconTextView: HPTextView =
            view.findViewById(R.id.option_bar_icon_text) as HPTextView
        val textView: HPTextView =
            view.findViewById(R.id.option_bar_text) as HPTextView

        // A drawable of 0 loads no image, and the next line hides the view.
        imageView.setImageResource(drawable)
        imageView.visibility =
            if (drawable != 0) View.VISIBLE else View.GONE
        // A zero iconText hides the view and sets no text.
        iconTextView.visibility =
            if (iconText != 0) View.VISIBLE else View.GONE
        if (iconText != 0) {
            iconTextView.setText(iconText)
        }
        // Only null hides the text; an empty string still leaves the view visible.
        textView.visibility =
            if (content == null) View.GONE else View.VISIBLE
        content?.let {
            textView.text = it
        }
        return view
    }
}
