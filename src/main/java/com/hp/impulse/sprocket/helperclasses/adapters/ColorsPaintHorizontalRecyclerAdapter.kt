/*
 * Shows a horizontal row of color swatches, draws the selected one larger with a check mark, and
 * reports taps to a listener. The selection state lives in companion-object fields, so every
 * instance of this adapter shares it. A tap on a swatch frame updates that state and calls
 * notifyDataSetChanged, so that onBindViewHolder redraws every row with the selected or unselected
 * sizes. Only then is the listener called. All sizes pass through dpToSdp, which shrinks them on
 * narrow screens.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.editview.model.Colors

class ColorsPaintHorizontalRecyclerAdapter(// LISTS
    private val horizontalList: ArrayList<Colors>,
    // CONTEXT
    private val context: Context,
    private val onColorPaintClickListener: OnColorPaintClickListener
) : RecyclerView.Adapter<ColorsPaintHorizontalRecyclerAdapter.ColorsViewHolder?>() {

    interface OnColorPaintClickListener{
        fun onColorPaintItemClick(position: Int, colorCode: Int)
        fun onColorPaintItemClick1(position: Int, colorCode: Int)
    }

    /**
     * These values outlive any one adapter. globalPosition is the highlighted row.
     * lastClickedPosition starts at -10 to mean no tap yet. isneedShowDots decides whether the
     * selected row shows its dots overlay.
     */
    companion object {
        var isneedShowDots: Boolean = true
        var globalPosition = 0
        var lastClickedPosition = -10
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_color_paint, parent, false)

        return ColorsViewHolder(view)
    }

    /**
     * Converts dp to pixels, scaled down by 0.8 when the screen is under 600dp wide, and truncates
     * the result. Example: 720px wide at density 2 is 360dp, so 60dp becomes 60 × 0.8 × 2 = 96px.
     */
    private fun dpToSdp(dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        val dWidthDp = displayMetrics.widthPixels / density
        val scale_factor = if (dWidthDp >= 600) 1.0f else .8f
        val px = dp * scale_factor * density
        return px.toInt()
    }

    override fun onBindViewHolder(holder: ColorsViewHolder, position: Int) {
        // Keeps this holder out of the recycled pool. Every bind still rewrites all sizes and
        // visibilities, so no state from an earlier row can leak in.
        holder.setIsRecyclable(false)

        val params = holder.selectedColorInListImageView.getLayoutParams()
        val params1 = holder.colorsImageView.getLayoutParams()
        val params2 = holder.headerLayout.getLayoutParams()

        // The selected row gets a 64 header, a 60 ring and a 54 swatch. Other rows get 56, 55 and
        // 54.5, so the selection visibly grows.
        if (position == globalPosition) {
            holder.selectedColorInListImageView.setVisibility(View.VISIBLE)
            holder.selectedColorImageView.setVisibility(View.VISIBLE)
            params2.width = dpToSdp(64f)
            params.width = dpToSdp(60f)
            params.height = dpToSdp(60f)
            params1.width = dpToSdp(54f)
            params1.height = dpToSdp(54f)
            holder.selectedColorInListImageView.setLayoutParams(params)
            holder.colorsImageView.setLayoutParams(params1)
            holder.headerLayout.setLayoutParams(params2)

            // The dots overlay can only appear on the selected row, and only while isneedShowDots
            // is true.
            if (isneedShowDots) {
                holder.selectedFilterRelativeLayout1.setVisibility(View.VISIBLE)
            } else {
                holder.selectedFilterRelativeLayout1.setVisibility(View.GONE)
            }

            holder.selectedFilterRelativeLayout.setVisibility(View.GONE)
        } else {
            params2.width = dpToSdp(56f)
            params.width = dpToSdp(55f)
            params.height = dpToSdp(55f)
            params1.width = dpToSdp(54.5f)
            params1.height = dpToSdp(54.5f)
            holder.selectedColorInListImageView.setLayoutParams(params)
            holder.colorsImageView.setLayoutParams(params1)
            holder.headerLayout.setLayoutParams(params2)
            holder.selectedFilterRelativeLayout1.setVisibility(View.GONE)
            holder.selectedFilterRelativeLayout.setVisibility(View.GONE)
            holder.selectedColorInListImageView.setVisibility(View.VISIBLE)
            holder.selectedColorImageView.setVisibility(View.GONE)
            holder.selectedFilterRelativeLayout1.setVisibility(View.GONE)
        }

        // The drawable is set first and then tinted with the item's colorCode, so the color shown
        // comes from colorCode, not from the image.
        holder.colorsImageView.setImageResource(horizontalList[position].colorSelectedImageId)
        holder.colorsImageView.setColorFilter(horizontalList[position].colorCode)
    }

    override fun getItemCount(): Int {
        return horizontalList.size
    }

    inner class ColorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectedColorInListImageView: ImageView = itemView.findViewById(R.id.selectedColorInListImageView)
        var colorsImageView: ImageView = itemView.findViewById(R.id.colorsImageView)
        var selectedColorImageView: ImageView = itemView.findViewById(R.id.selectedColorImageView)
        var colorsLinearLayout: FrameLayout = itemView.findViewById(R.id.colorsLinearLayout)
        var selectedFilterRelativeLayout1: RelativeLayout = itemView.findViewById(R.id.selectedFilterRelativeLayout1)
        var selectedFilterRelativeLayout: RelativeLayout = itemView.findViewById(R.id.selectedFilterRelativeLayout)
        var headerLayout: RelativeLayout = itemView.findViewById(R.id.headerLayout)

        init {
            // A second click on the already clicked item counts as a double click
            colorsLinearLayout.setOnClickListener {
                // The first tap, or a tap on a different row, is a single click. Tapping the same
                // row again goes to onDoubleClick. lastClickedPosition is not reset afterwards, so
                // each further tap on that row also counts as a double click.
                if (lastClickedPosition == -10 || lastClickedPosition != absoluteAdapterPosition) {
                    lastClickedPosition = absoluteAdapterPosition
                    onItemClick(absoluteAdapterPosition)
                } else {
                    onDoubleClick(absoluteAdapterPosition)
                }
            }
        }
    }

    private fun onItemClick(p: Int) {
        // Skips NO_POSITION (-1), which is returned while the holder is detached or its row is
        // pending removal.
        if (p != -1) {
            globalPosition = p
            notifyDataSetChanged()
            onColorPaintClickListener.onColorPaintItemClick(p, horizontalList[p].colorCode)
        }
    }

    /**
     * Reselects the row like a single click but reports through onColorPaintItemClick1.
     */
    private fun onDoubleClick(p: Int) {
        globalPosition = p
        notifyDataSetChanged()
        onColorPaintClickListener.onColorPaintItemClick1(p, horizontalList[p].colorCode)
    }
}
