/*
 * Applies one of four bundled fonts to a TextView. The FontType selects a string resource that
 * holds the font asset path, and Calligraphy's TypefaceUtils loads that asset as a Typeface.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.widget.TextView

import com.hp.impulse.sprocket.R

import io.github.inflationx.calligraphy3.TypefaceUtils

object FontTextUtil {
    enum class FontType {
        HPSimplified_Lt,
        HPSimplified_Rg,
        HPSimplified_Bd,
        Lucida_Grande
    }

    /**
     * The when covers every FontType, so adding a constant requires a new branch here. The light
     * weight maps to default_font.
     */
    private fun getStringFont(fontType: FontType, context: Context): String {
        return when (fontType) {
            FontType.HPSimplified_Rg -> context.resources.getString(R.string.regular_font)
            FontType.HPSimplified_Lt -> context.resources.getString(R.string.default_font)
            FontType.HPSimplified_Bd -> context.resources.getString(R.string.bold_font)
            FontType.Lucida_Grande -> context.resources.getString(R.string.lucida_grande)
        }
    }

    fun setFont(textView: TextView?, fontType: FontType, context: Context) {
        // A null view is logged and skipped instead of throwing.
        if (textView == null) {
            com.hp.impulse.sprocket.helperclasses.utils.Log.e("SPROCKET_LOG", "Arg textView is null")
            return
        }
        val font: String = getStringFont(fontType, context)
        val typeface = TypefaceUtils.load(context.assets, font)
        textView.typeface = typeface
    }
}
