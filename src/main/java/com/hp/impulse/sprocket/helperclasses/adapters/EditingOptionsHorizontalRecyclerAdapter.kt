/*
 * Fills a horizontal RecyclerView with editing options, one row per EditingOptions entry, each
 * showing its rejected-state image and its name in a font loaded from assets. Binding tints each
 * row gray, white or selectedAuto. The tint depends on the clicked position held in
 * globalPosition, the shared isAuto() state, the one-shot isCheck flag and the item's own
 * isAutoSelected. A click stores the new position and rebinds every row so old highlights are
 * repainted. It then reports the view and position to the OnEditingClickListener.
 */
package com.hp.impulse.sprocket.helperclasses.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity.Companion.isAuto
import com.hp.impulse.sprocket.helperclasses.editview.model.EditingOptions

/**
 * Rows are read from horizontalList by index, so any position passed around is an index into it;
 * only item 0 gets the auto-related coloring.
 */
class EditingOptionsHorizontalRecyclerAdapter(private var horizontalList:  ArrayList<EditingOptions>, private val context: Context, private val onEditingClickListener:OnEditingClickListener, isCheckAuto:Boolean) :RecyclerView.Adapter<EditingOptionsHorizontalRecyclerAdapter.EditingOptionsViewHolder>(){
    // Position of the last clicked option
    private var globalPosition: Int = 15
    /**
     * Copied from the constructor and cleared to false the first time row 0 is bound while
     * selected and grayed, so the caller's flag alone grays that row at most once.
     */
    private var isCheck: Boolean = isCheckAuto

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditingOptionsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_editing_options,parent,false)
        return EditingOptionsViewHolder(view)
    }

    override fun onBindViewHolder(holder: EditingOptionsViewHolder, position: Int) {
        holder.editingOptionsImageView.setImageResource(horizontalList[position].editingOptionRejectedImageId)
        holder.editingOptionsTextView.text=horizontalList[position].editingOptionName
        // Example: after a click on row 0, globalPosition is 0. If isAuto() returns false and
        // isCheck is already false, row 0 turns white; otherwise it turns gray. A selected row
        // other than 0 is always white.
        if (position == globalPosition) {
            if (globalPosition == 0) {
                if (isAuto() || isCheck)
                {
                    holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.gray), PorterDuff.Mode.MULTIPLY)
                    holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
                    isCheck=false}
                else {
                    holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY)
                    holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            } else {
                holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY)
                holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        } else {
            // Unselected row 0 follows isAuto() alone; isCheck is not consulted on this path.
            if (position == 0) {
                if (isAuto()) {
                    holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.gray), PorterDuff.Mode.MULTIPLY)
                    holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
                } else {
                    holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY)
                    holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            } else {
                holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY)
                holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
        // Options at positions 10 and 11 are hidden
        if(position==10|| position==11)
            holder.editingOptionsLinearLayout.visibility= View.GONE
        else
            holder.editingOptionsLinearLayout.visibility=View.VISIBLE

        // The font is read from assets again on every bind.
        var typeface=Typeface.createFromAsset(context.assets,"font_all/HPSimplified_Lt.ttf")
        holder.editingOptionsTextView.setTypeface(typeface)
        // Holders are recycled, so the listener is replaced on each bind to carry the position it
        // was bound with.
        holder.editingOptionsLinearLayout.setOnClickListener {
            globalPosition=holder.absoluteAdapterPosition
            // A full rebind is needed because the row highlighted before the click must be
            // repainted too.
            notifyDataSetChanged()
            onEditingClickListener.onEditingOptionItemClick(holder.editingOptionsLinearLayout,position)
        }
        // Reset first, since a recycled holder may still show the indicator left from another row.
        holder.isAutoSelected.visibility=View.INVISIBLE
        // Runs after the tint logic, so for row 0 it overrides whatever color was set above and
        // swaps in the filled image.
        if(horizontalList[position].isAutoSelected&& position==0)
        {
            holder.isAutoSelected.visibility=View.VISIBLE
            holder.editingOptionsImageView.setColorFilter(ContextCompat.getColor(context, R.color.selectedAuto), PorterDuff.Mode.MULTIPLY)
            holder.editingOptionsTextView.setTextColor(ContextCompat.getColor(context, R.color.selectedAuto))
            holder.editingOptionsImageView.setImageResource(R.drawable.ic_filled_auto)
        }
    }

    override fun getItemCount(): Int {
        return horizontalList.size
    }
    /**
     * Child views are looked up once per holder; the casts throw if the inflated layout lacks
     * these ids.
     */
    inner class EditingOptionsViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        var editingOptionsImageView=view.findViewById(R.id.editingOptionsImageView) as ImageView
        var isAutoSelected=view.findViewById(R.id.isAutoSelected) as ImageView
        var editingOptionsTextView=view.findViewById(R.id.editingOptionsTextView) as TextView
        var editingOptionsLinearLayout=view.findViewById(R.id.editingOptionsLinearLayout) as LinearLayout

    }
    /**
     * Called after the adapter has already moved its highlight and requested a rebind.
     */
    interface OnEditingClickListener
    {
        fun onEditingOptionItemClick(view: View, position: Int)
    }

}
