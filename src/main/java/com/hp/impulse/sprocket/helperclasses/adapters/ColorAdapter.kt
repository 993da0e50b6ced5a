/*
 * Shows a fixed list of color items, each row inflated from item_color with the item's name as its
 * text and its color value as the box background. A tap on a row hands that row's item to the
 * lambda given at construction.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewBase

class ColorAdapter(
    private val colors: List<CAEditViewBase.ColorItem>,
    private val itemClickListener: (CAEditViewBase.ColorItem) -> Unit
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * Both child views are looked up once, when the row is inflated, so each later bind only sets
     * values on them.
     */
    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvColorName: TextView = itemView.findViewById(R.id.tvColorName)
        val vColorBox: View = itemView.findViewById(R.id.vColorBox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val item = colors[position]
        holder.tvColorName.text = item.colorName
        holder.vColorBox.setBackgroundColor(item.colorValue)

        // A new listener replaces the old one each time a recycled row is rebound, so a tap always
        // reports the item from that row's latest bind.
        holder.itemView.setOnClickListener {
            itemClickListener(item)
        }
    }

    override fun getItemCount(): Int = colors.size
}
