/*
 * Shows a row of filter thumbnails and reports taps through NewFilterListener with the tapped
 * index and its Filter. Each row draws the item's imageEdit bitmap through a colour matrix looked
 * up by filterName. Selection lives in each ThumbnailItem's isSelected flag, which
 * updateFilterImageFooterView rewrites before redrawing every row. Index 0 is the no-filter entry:
 * it shows a caption and never the selection indicator. When isViewEnable is true, binding
 * attaches no click listener, so taps never reach the listener.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.FilterMatrixList
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.ThumbnailItem
import com.hp.impulse.sprocket.helperclasses.utils.MatrixHelper
import com.zomato.photofilters.imageprocessors.Filter

class NewFilterListAdapter(private var filterArrayList: List<ThumbnailItem>,
                           private val context: Context,
                           private val listener: NewFilterListener, private val isViewEnable: Boolean)
    : RecyclerView.Adapter<NewFilterListAdapter.NewFiltersViewHolder>() {

    /**
     * Overwritten by every onBindViewHolder call, so it refers to whichever holder was bound last.
     */
    private var newFiltersViewHolder: NewFiltersViewHolder? = null

    private inner class AdapterClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.imageViewFilter -> {
                    // The tag is the adapter position written in onBindViewHolder; a view without
                    // that Int tag would make this cast throw.
                    val selectedIndex = view.tag as Int
                    listener.onFilterSelected(selectedIndex, filterArrayList[selectedIndex].filter)
                }
            }
        }
    }


    interface NewFilterListener {
        fun onFilterSelected(position: Int, filters: Filter)
    }

    inner class NewFiltersViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is cast without a null check, so the filter_adapter layout must hold all
         * four ids with these view types, or creating the holder throws.
         */
        val relativeLayoutbackground = view.findViewById<View>(R.id.relativeLayoutbackground) as RelativeLayout
        val imageViewFilter = view.findViewById<View>(R.id.imageViewFilter) as ImageView
        val filterIV = view.findViewById<View>(R.id.filterIV) as ImageView
        val noFilterTextView = view.findViewById<View>(R.id.noFilterTextView) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewFiltersViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_adapter, parent, false)

        return NewFiltersViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewFiltersViewHolder, position: Int) {
        newFiltersViewHolder = holder
        val filter = filterArrayList[position]
        holder.imageViewFilter.setImageBitmap(filter.imageEdit)
        // filterName must be non-null here, or the !! throws during binding.
        holder.imageViewFilter.colorFilter =  MatrixHelper.customisedColorMatrixColorFilter(FilterMatrixList.getFilter(filter.filterName!!))

        // SHOW THE SELECTION INDICATOR FOR THE SELECTED FILTER
        if (filter.isSelected == true)
            // A null isSelected counts as not selected, since only true shows the indicator.
            holder.filterIV.visibility = View.VISIBLE
        else
            holder.filterIV.visibility = View.GONE

        //FOR NO FILTER SHOW TEXT UNDER IMAGE VIEW
        if (position == 0){
            holder.noFilterTextView.visibility = View.VISIBLE
            // Overrides the indicator set just above, so index 0 never shows it even when its flag
            // is true.
            holder.filterIV.visibility = View.GONE
        }else{
            holder.noFilterTextView.visibility = View.GONE
        }
        // Read back by AdapterClickListener to find which item was tapped.
        holder.imageViewFilter.tag = position

        if(isViewEnable){
            holder.relativeLayoutbackground.isClickable = false
        }else{
            // A fresh listener object is created on every bind.
            holder.imageViewFilter.setOnClickListener(AdapterClickListener())
            holder.relativeLayoutbackground.isClickable = true
        }
    }

    override fun getItemCount(): Int {
        return filterArrayList.size
    }

    /**
     * Example: with four items and position 2, the flags become false, false, true, false; a
     * negative or out-of-range position clears them all. notifyDataSetChanged then rebinds every
     * row so the indicators follow the flags.
     */
    fun updateFilterImageFooterView(position: Int) {
        for ((index, element) in filterArrayList.withIndex())
        {
            if(position == index)element.isSelected = true else element.isSelected = false
        }
        notifyDataSetChanged()
    }

}
