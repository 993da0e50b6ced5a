/*
 * Lists fonts horizontally, rendering each entry's name in its own typeface loaded from the
 * new_font_list asset folder. The row whose index equals globalPosition is marked as selected. A
 * click moves that mark, rebinds all rows, then hands the position, the typeface and the font file
 * name to the OnFontClickListener.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.editview.model.Fonts

class FontsHorizontalRecyclerAdapter(private var horizontalList:  ArrayList<Fonts>, private val context: Context, private val onFontClickListener:OnFontClickListener) :RecyclerView.Adapter<FontsHorizontalRecyclerAdapter.FontsViewHolder>() {
    /**
     * Exposed as a plain field so Java callers can preset the selection; starting at 0 marks the
     * first font until a click or caller changes it.
     */
    @JvmField
    var globalPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_fonts, parent, false)
        return FontsViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontsViewHolder, position: Int) {
        if(position==globalPosition)
        {
            // GONE rather than INVISIBLE collapses the marker's space on unselected rows.
            holder.selectedFontImageView.visibility = View.VISIBLE
        }
        else
        {
            holder.selectedFontImageView.visibility = View.GONE
        }
        // Each row previews its own font, read from assets on every bind using the entry's
        // fontString as the file name.
        val typeface=Typeface.createFromAsset(context.assets,"new_font_list/${horizontalList[position].fontString}")
        holder.fontsTextView.typeface=typeface
        holder.fontsLinearLayout.setOnClickListener {
            globalPosition=holder.absoluteAdapterPosition
            // A full rebind clears the marker from the previously selected row.
            notifyDataSetChanged()
            // Passes the typeface already applied to the text view instead of loading it again; a
            // null fontString is reported as an empty string.
            onFontClickListener.onFontItemClick(position,holder.fontsTextView.typeface,horizontalList[position].fontString.orEmpty())
        }

    }

    override fun getItemCount(): Int {
        return horizontalList.size
    }
    inner class FontsViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        var fontsTextView=view.findViewById(R.id.fontsTextView) as TextView
        var fontsLinearLayout=view.findViewById(R.id.fontsLinearLayout) as LinearLayout
        var selectedFontImageView=view.findViewById(R.id.selectedFontImageView) as ImageView

    }
    interface OnFontClickListener
    {
        fun onFontItemClick(position:Int,typeface:Typeface,fontName:String)
    }

}
