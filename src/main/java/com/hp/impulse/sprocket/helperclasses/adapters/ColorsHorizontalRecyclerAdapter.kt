/*
 * Shows a horizontal strip of color swatches and marks one of them as selected by enlarging it and
 * showing its selection images. Taps are reported through OnColorClickListener. The selection
 * lives in globalPosition: each tap updates it, then calls notifyDataSetChanged so every row
 * rebinds, then calls the listener. When openFrom is not "dialog", the companion fields remember
 * the last tapped position, so a second tap on it switches back to previousPosition and
 * previousColorCode through onDoubleClick.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.editview.model.Colors

/**
 * openFrom picks the tap behaviour, and horizontalList supplies each swatch's image resource and
 * tint color by position.
 */
class ColorsHorizontalRecyclerAdapter(
    val openFrom: String,
    private var horizontalList: java.util.ArrayList<Colors>,
    private val context: Context,
    private val onColorClickListener: OnColorClickListener
) : RecyclerView.Adapter<ColorsHorizontalRecyclerAdapter.ColorsViewHolder>() {
    @JvmField
    var globalPosition: Int = 0

    /**
     * Because these live in the companion, their values outlive any one adapter and are shared by
     * every instance.
     */
    companion object {
        var previousPosition: Int = -1
        var previousColorCode: Int = -1
        /**
         * The value -10 means no tap has been recorded yet, and the repeat-tap check skips it.
         */
        var lastClickedPosition: Int = -10
    }

    private var previousFilterModel: java.util.ArrayList<Colors> = java.util.ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_colors, parent, false)
        return ColorsViewHolder(itemView)
    }

    /**
     * Scales dp down on narrow screens. At density 2.0 and 1080 px width the screen is 540 dp,
     * below 600, so the multiplier is 0.8 and 64 dp gives 64 × 0.8 × 2.0 = 102.4, truncated to 102
     * px. At 1600 px the screen is 800 dp, so the result is 128 px.
     */
    private fun dpToSdp(dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        val screenWidth = displayMetrics.widthPixels
        val screenWidthDp = screenWidth / density
        val multiplier = if (screenWidthDp >= 600.0f) 1.0f else 0.8f
        return (dp * multiplier * density).toInt()
    }

    /**
     * Both branches set the same sizes and visibilities, because a recycled holder keeps whatever
     * its previous bind left.
     */
    override fun onBindViewHolder(holder: ColorsViewHolder, position: Int) {
        val selectedColorInListImageViewLayoutParams =
            holder.selectedColorInListImageView.layoutParams
        val colorsImageViewLayoutParams = holder.colorsImageView.layoutParams
        val headerLayoutLayoutParams = holder.headerLayout.layoutParams
        if (position == globalPosition) {

            holder.selectedColorInListImageView.visibility = View.VISIBLE
            holder.selectedColorImageView.visibility = View.VISIBLE
            holder.selectedFilterRelativeLayout1.visibility = View.VISIBLE

            // The selected row grows to a 64 header with a 60 frame, while unselected rows use 56
            // and 55. The swatch itself stays about 54 in both states.
            headerLayoutLayoutParams.width = dpToSdp(64f)
            selectedColorInListImageViewLayoutParams.width = dpToSdp(60f)
            selectedColorInListImageViewLayoutParams.height = dpToSdp(60f)
            colorsImageViewLayoutParams.width = dpToSdp(54f)
            colorsImageViewLayoutParams.height = dpToSdp(54f)

            holder.headerLayout.layoutParams = headerLayoutLayoutParams
            holder.selectedColorInListImageView.layoutParams =
                selectedColorInListImageViewLayoutParams
            holder.colorsImageView.layoutParams = colorsImageViewLayoutParams
            holder.selectedFilterRelativeLayout1.visibility = View.VISIBLE
            holder.selectedFilterRelativeLayout.visibility = View.GONE
        } else {

            headerLayoutLayoutParams.width=dpToSdp(56f)
            selectedColorInListImageViewLayoutParams.width=dpToSdp(55f)
            selectedColorInListImageViewLayoutParams.height=dpToSdp(55f)

            colorsImageViewLayoutParams.width = dpToSdp(54.5f)
            colorsImageViewLayoutParams.height = dpToSdp(54.5f)

            holder.selectedColorInListImageView.layoutParams =
                selectedColorInListImageViewLayoutParams
            holder.colorsImageView.layoutParams = colorsImageViewLayoutParams
            holder.headerLayout.layoutParams = headerLayoutLayoutParams
            holder.selectedFilterRelativeLayout.visibility = View.GONE
            holder.selectedFilterRelativeLayout1.visibility = View.GONE
            holder.selectedColorInListImageView.visibility = View.VISIBLE
            holder.selectedColorImageView.visibility = View.GONE
        }
        // The drawable from colorSelectedImageId is tinted with the item's colorCode.
        holder.colorsImageView.setImageResource(horizontalList[position].colorSelectedImageId)
        holder.colorsImageView.setColorFilter(horizontalList[position].colorCode)

        holder.colorsLinearLayout.setOnClickListener {
            // Outside the dialog, clicking the same color twice restores the previous color
            if (openFrom == "dialog") {
                // absoluteAdapterPosition gives the row's current position, while the callback
                // receives the position captured when this row was bound.
                globalPosition = holder.absoluteAdapterPosition
                notifyDataSetChanged()
                onColorClickListener!!.onColorItemClick(
                    position,
                    horizontalList[position].colorCode
                )
            } else {
                // A tap on the same position as the last recorded tap takes this branch.
                if (lastClickedPosition!=-10 && lastClickedPosition == position) {
                    onDoubleClick(previousPosition, previousColorCode)
                    globalPosition = previousPosition
                    notifyDataSetChanged()
                    // The values -1 and -3 are not list indices, so the stored previousColorCode
                    // is sent instead of reading horizontalList.
                    if (previousPosition != -1 && previousPosition!=-3) {
                        onColorClickListener!!.onColorItemClick(
                            previousPosition,
                            horizontalList[previousPosition].colorCode
                        )
                    } else {
                        onColorClickListener!!.onColorItemClick(
                            previousPosition,
                            previousColorCode
                        )
                    }
                } else {
                    globalPosition = holder.absoluteAdapterPosition
                    notifyDataSetChanged()
                    // The tap is recorded here so that the next tap on this same position counts
                    // as a repeat.
                    lastClickedPosition = position
                    onColorClickListener!!.onColorItemClick(
                        position,
                        horizontalList[position].colorCode
                    )
                }
            }

        }
    }

    /**
     * Highlights the given position and reports it through onColorItemClick1. The repeat-tap
     * caller then also sends onColorItemClick, so the listener receives onColorItemClick1 first
     * and onColorItemClick second.
     */
    private fun onDoubleClick(
        position: Int,
        colorCode: Int
    ) {
        globalPosition = position
        notifyDataSetChanged()
        onColorClickListener!!.onColorItemClick1(
            position,
            colorCode
        )


    }

    override fun getItemCount(): Int {
        return horizontalList.size
    }

    /**
     * onColorItemClick fires on every tap, while onColorItemClick1 fires only when a repeated tap
     * restores the earlier selection.
     */
    interface OnColorClickListener {
        fun onColorItemClick(position: Int, colorCode: Int)
        fun onColorItemClick1(position: Int, colorCode: Int)
    }

    /**
     * selectedColorInListImageView is visible in both states and only its size changes.
     * selectedColorImageView and selectedFilterRelativeLayout1 show only for the selected row, and
     * selectedFilterRelativeLayout is hidden in both.
     */
    inner class ColorsViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        var selectedColorInListImageView: ImageView =
            view.findViewById(R.id.selectedColorInListImageView) as ImageView
        var colorsImageView: ImageView = view.findViewById(R.id.colorsImageView) as ImageView
        var selectedColorImageView: ImageView =
            view.findViewById(R.id.selectedColorImageView) as ImageView
        var colorsLinearLayout: FrameLayout = view.findViewById(R.id.colorsLinearLayout)
        var selectedFilterRelativeLayout1: RelativeLayout =
            view.findViewById(R.id.selectedFilterRelativeLayout1)
        var selectedFilterRelativeLayout: RelativeLayout =
            view.findViewById(R.id.selectedFilterRelativeLayout)
        var headerLayout: RelativeLayout = view.findViewById(R.id.headerLayout)
    }
}
